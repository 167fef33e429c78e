/*
 * Binds report forms into list rows, each with a round badge holding the first character of the
 * report name and a group heading that only the first row with its group name shows. Badge and
 * heading colours follow the account's sex value. Tapping a row clears a flag on the previous
 * fragment and opens the form in FormFragment.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.FormGroup;
import com.solrolin.zhuzhu.fragment.FormFragment;
import com.solrolin.zhuzhu.fragment.SeeActivitySubmitRecordFragment;
import com.solrolin.zhuzhu.view.FormTextView;

import java.util.List;

public class StatementAdapter extends AdapterImpl<FormGroup> {
	public StatementAdapter(List<FormGroup> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_statement;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View v, int position) {
		// Set when any earlier row has the same group name. A null name also counts as a match
		// with any earlier non-null row, so a null-group row shows its heading only when no
		// earlier row is non-null.
		boolean isSame = false;

		final ViewHolder holder = (ViewHolder) v.getTag();

		final FormGroup fg = list.get(position);
		if (fg != null) {
			String groupName = fg.getGroup_name();
			// Scans every earlier row, so binding row n costs n comparisons. For group names A, B,
			// A, the third row hides its heading because row 0 matches.
			for (int i = 0; i < position; i++) {
				FormGroup prev = list.get(i);
				if (prev == null) {
					continue;
				}
				String HeaderText = prev.getGroup_name();
				if (groupName == null) {
					isSame = true;
				} else {
					if (groupName.equals(HeaderText)) {
						isSame = true;
					}
				}
			}

			if (isSame) {
				holder.groupNamen_tv.setVisibility(View.GONE);
			} else {
				// A null or empty group name gets a fixed placeholder heading instead of a blank
				// one.
				if (groupName == null || groupName.equals("")) {
					holder.groupNamen_tv.setText("未分组");
				} else {
					holder.groupNamen_tv.setText(groupName);
				}
				holder.groupNamen_tv.setVisibility(View.VISIBLE);
			}

			holder.form_tv.setTextSize(14);
			holder.form_tv.setFillet(true);
			holder.form_tv.setShape(1);
			holder.form_tv
					.setBackColor(baseActivity.getResources().getColor(
							R.color.transparency));
			// A sex value of 1 selects blue for the badge stroke, the badge text and the heading
			// background. Any other value selects pink.
			if (Constants.account.getSex() == 1) {
				holder.form_tv.setStroke(baseActivity.getResources().getColor(
						R.color.control_text_blue));
				holder.groupNamen_tv.setBackground(baseActivity.getResources()
						.getDrawable(R.drawable.round_blue));
				holder.form_tv.setTextColori(baseActivity.getResources()
						.getColor(R.color.control_text_blue));
			} else {

				holder.groupNamen_tv.setBackground(baseActivity.getResources()
						.getDrawable(R.drawable.round_pink));
				holder.form_tv.setStroke(baseActivity.getResources().getColor(
						R.color.pink));
				holder.form_tv.setTextColori(baseActivity.getResources()
						.getColor(R.color.pink));
			}
			holder.form_tv.setFillet(true);
			if (fg.getReport_name() != null) {
				holder.form_name.setText(fg.getReport_name());
				// The badge shows only the first character of the name. When the report name is
				// null, both texts are left as they were.
				holder.form_tv.setText(fg.getReport_name().subSequence(0, 1));
			}
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//设置刷新标志
					SeeActivitySubmitRecordFragment sfragment = (SeeActivitySubmitRecordFragment)baseActivity.getOldFragment();
					// The fragment shown before must be a SeeActivitySubmitRecordFragment, or the
					// cast throws. Its refresh flag is set to false before the new fragment is
					// pushed.
					sfragment.getBundle().putBoolean("isRefresh", false);
					Bundle bundle = new Bundle();
					// The type 5 code and the serialized group are handed to FormFragment through
					// the bundle.
					bundle.putInt("type", 5);
					bundle.putSerializable("form", fg);
					baseActivity.add(FormFragment.class, bundle);
				}
			});
		}
	}

	class ViewHolder {
		TextView groupNamen_tv;
		FormTextView form_tv;
		TextView form_name;
	}
}
