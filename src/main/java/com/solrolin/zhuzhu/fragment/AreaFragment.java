/*
 * Lists four fixed areas, each an Area holding a name and a number string, and returns the one the
 * user taps to the previous screen. initView adds the entries to the list, and the inner
 * AuditAdapter shows one item_area row per entry.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Area;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaFragment extends ZhuzhuBaseFragment {

	private ListView listView;
	private List<Area> list = new ArrayList<Area>();
	private AuditAdapter adapter;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		listView = (ListView) getView(R.id.area_lv);
		// The order in which entries are added sets the row order, and the tapped position indexes
		// this same list.
		Area a0 =new Area();
		a0.setArea("中国");
		a0.setNum("86");
		list.add(a0);
		Area a1 =new Area();
		a1.setArea("中国香港");
		a1.setNum("852");
		list.add(a1);
		Area a2 =new Area();
		a2.setArea("中国澳门");
		a2.setNum("853");
		list.add(a2);
		Area a3 =new Area();
		a3.setArea("中国台湾");
		a3.setNum("886");
		list.add(a3);
		adapter = new AuditAdapter(list, baseactivity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("area", (Serializable) list.get(arg2));
				// The chosen Area goes back under the key "area" through back(bundle), so the
				// screen that opened this one reads it from the bundle it gets back.
				baseactivity.back(bundle);
			}
		});
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_area;
	}

	@Override
	public String getTitle() {
		return baseactivity.getResources().getString(R.string.select_location);
	}

	/**
	 * Binds each Area to an item_area row; getViewId gives the row layout and getHold a new
	 * ViewHolder.
	 */
	public class AuditAdapter extends AdapterImpl<Area> {

		public AuditAdapter(List<Area> list, Context context) {
			super(list, context);
		}

		@Override
		public int getViewId(int position) {
			return R.layout.item_area;
		}

		@Override
		public Object getHold() {
			return new ViewHolder();
		}

		@Override
		public void initView(View view, int arg0) {
			// The view's tag is cast to ViewHolder, so it must already be one with area_tv and
			// num_tv assigned; a null entry leaves the row's texts unchanged.
			Area area = list.get(arg0);
			ViewHolder holder = (ViewHolder) view.getTag();
			if (area != null) {
				holder.area_tv.setText(area.getArea());
				holder.num_tv.setText(area.getNum());
			}
		}

		/**
		 * Keeps a row's name and number TextViews together so initView can reach them through the
		 * tag.
		 */
		public class ViewHolder {
			TextView area_tv, num_tv;
		}
	}
}
