/*
 * Lists one row per form, showing the form name, the total count and the date. Tapping a row opens
 * DataDetailsFragment with the form id and the form name as its title.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.CommitRecord;
import com.solrolin.zhuzhu.fragment.DataDetailsFragment;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.util.List;

/**
 * 
 * 
 * ClassName: DataAdapter
 * 
 * Function: 数据统计列表adapter：每个表单的提交总数和最近提交时间，点击查看该表单的数据
 * 
 */
public class DataAdapter extends AdapterImpl<CommitRecord> {

	public DataAdapter(List<CommitRecord> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_data1;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		final CommitRecord cr = list.get(position);
		holder.form_name_tv.setText(cr.getFormname());
		holder.num_tv.setText(cr.getTotal() + "");
		// The numeric date is turned into text before TimeUtil formats it.
		holder.date_tv.setText(TimeUtil.getDate(cr.getDate() + ""));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a fresh bundle with the formId and title keys that the detail
				// fragment reads.
				Bundle bundle = new Bundle();
				bundle.putString("formId", cr.getFormid());
				bundle.putString("title", cr.getFormname());
				baseActivity.add(DataDetailsFragment.class, bundle);
			}
		});
	}

	class ViewHolder {
		TextView form_name_tv, num_tv, date_tv;
	}
}
