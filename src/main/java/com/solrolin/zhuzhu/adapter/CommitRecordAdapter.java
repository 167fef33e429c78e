/*
 * Renders a flat list of CommitRecord rows through the AdapterImpl hooks for the layout id, a
 * holder instance and per-row binding. Rows sharing a group name show that name as a header only
 * on the earliest row. Each row shows the form name, a total, a date and a time, plus a
 * one-character badge coloured by the account's sex. Tapping a row clears the current fragment's
 * "isRefresh" flag and opens FormGroupDetailsFragment with the record and "isRefresh" set to true.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.CommitRecord;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.fragment.ActivitySubmitRecordFragment;
import com.solrolin.zhuzhu.fragment.FormGroupDetailsFragment;
import com.solrolin.zhuzhu.util.TimeUtil;
import com.solrolin.zhuzhu.view.FormTextView;

import java.util.List;

public class CommitRecordAdapter extends AdapterImpl<CommitRecord> {

	public CommitRecordAdapter(List<CommitRecord> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		// Every row uses the same layout, whatever its position.
		return R.layout.item_commit_record;
	}

	@Override
	public Object getHold() {
		// Supplies a fresh holder for a row, and initView later reads it back from the view's tag.
		return new ViewHolder();
	}

	@Override
	public void initView(View v, int position) {

		ViewHolder holder = (ViewHolder) v.getTag();
		final CommitRecord cr = list.get(position);
		if (cr != null) {
			String groupName = cr.getGroupname();
			boolean isSame = false;
			// Scans every earlier row, so binding row n costs n comparisons. For group names [A,
			// A, B, A], headers appear only on rows 0 and 2. A null group name never matches, so
			// each such row shows its own "未分组" header, while empty names do match each other.
			for (int i = 0; i < position; i++) {
				CommitRecord prev = list.get(i);
				String HeaderText = prev == null ? null : prev.getGroupname();
				if (groupName != null) {
					if (groupName.equals(HeaderText)) {
						isSame = true;
					}
				}
			}
			if (isSame) {
				holder.groupNamen_tv.setVisibility(View.GONE);
			} else {
				// Null and empty group names both get the "未分组" label.
				if (groupName == null || groupName.equals("")) {
					holder.groupNamen_tv.setText("未分组");
				} else {
					holder.groupNamen_tv.setText(groupName);
				}
				holder.groupNamen_tv.setVisibility(View.VISIBLE);
			}
			holder.form_name_tv.setText(cr.getFormname());
			// Appending "" turns the int into text. Passing it as an int would make setText treat
			// it as a string resource id.
			holder.travel_num.setText(cr.getTotal() + "");
			holder.travel_date_tv.setText(TimeUtil.getDateY(cr.getDate() + ""));
			holder.travel_time_tv.setText(TimeUtil.getDateH(cr.getDate() + ""));
			// The badge's size, shape and transparent fill are reset on every bind because views
			// are reused between rows.
			holder.form_tv.setTextSize(14);
			holder.form_tv.setFillet(true);
			holder.form_tv.setShape(1);
			holder.form_tv.setBackColor(baseActivity.getResources().getColor(R.color.transparency));
			if (Constants.account.getSex() == 1) {
				holder.form_tv.setStroke(baseActivity.getResources().getColor(R.color.control_text_blue));
				holder.groupNamen_tv.setBackground(baseActivity.getResources().getDrawable(R.drawable.round_blue));
				holder.travel_num.setTextColor(baseActivity.getResources().getColor(R.color.control_text_blue));
				holder.form_tv.setTextColori(baseActivity.getResources().getColor(R.color.control_text_blue));
			} else {
				holder.groupNamen_tv.setBackground(baseActivity.getResources().getDrawable(R.drawable.round_pink));
				holder.form_tv.setStroke(baseActivity.getResources().getColor(R.color.pink));
				holder.travel_num.setTextColor(baseActivity.getResources().getColor(R.color.pink));
				holder.form_tv.setTextColori(baseActivity.getResources().getColor(R.color.pink));
			}
			holder.form_tv.setFillet(true);
			// The badge shows the first character of the form name, or nothing when the name is
			// null.
			holder.form_tv.setText(cr.getFormname() == null ? "" : cr.getFormname().subSequence(0, 1));

			holder.all_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ActivitySubmitRecordFragment) baseActivity.getOldFragment()).getBundle().putBoolean("isRefresh", false);

					Bundle bundle = new Bundle();
					bundle.putSerializable("CommitRecord", cr);
					bundle.putBoolean("isRefresh", true);
					baseActivity.add(FormGroupDetailsFragment.class, bundle);
				}
			});
		}

	}

	class ViewHolder {
		TextView	travel_time_tv, form_name_tv, travel_date_tv, groupNamen_tv,travel_num;
		LinearLayout	all_ll;
		FormTextView form_tv;

	}

}
