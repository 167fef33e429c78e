/*
 * Shows place search results, one row per PoiItem with its title and snippet text. Rows are filled
 * through the shared adapter base, using the holder that getHold returns.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.util.HttpUrl;

import java.util.List;

/**
 * 
 * 
 * ClassName: SearchAdapter
 * 
 * Function: 地点搜索结果列表adapter
 * 
 */
public class SearchAdapter extends AdapterImpl<PoiItem> implements HttpUrl {

	/**
	 * Decoded once per adapter from the default avatar drawable, through the activity held by the
	 * base class.
	 */
	private Bitmap defaultAvatar = BitmapFactory
			.decodeResource(baseActivity.getResources(), R.drawable.default_avatar);
	public int index;
	private View indexView;

	public SearchAdapter(List<PoiItem> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_search;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();

		// The item is not null-checked here, so every entry in the list must be non-null.
		PoiItem poiItem = list.get(position);
		
		holder.title_tv.setText(poiItem.getTitle());
		holder.snippet_tv.setText(poiItem.getSnippet());

	}

	class ViewHolder {

		TextView title_tv;
		TextView snippet_tv;
		
	}
}
