/*
 * Shows each bitmap in the list as one image in the horizontal strip, with the same layout at
 * every position.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;

import java.util.List;

/**
 * 
 * 
 * ClassName: ChooseImageAdapter
 * 
 * Function: 发布分享、意见反馈时已选图片（及末尾的加号）的横向列表adapter
 * 
 */
public class ChooseImageAdapter extends AdapterImpl<Bitmap> {

	public ChooseImageAdapter(Context context, List<Bitmap> list) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_horizontal_list;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// Sets the bitmap straight from the list, so any entry the caller appends, such as a plus
		// image, is shown the same way.
		holder.pic_iv.setImageBitmap(list.get(position));
	}

	class ViewHolder {
		ImageView pic_iv;
	}
}
