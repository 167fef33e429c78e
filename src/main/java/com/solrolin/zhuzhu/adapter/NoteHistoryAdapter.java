/*
 * Lists a note's saved versions in item_note_history rows, each showing the editor's avatar and
 * name, a version number and the creation date. Position 0 is labelled as the current version and
 * gets the highest number. Every other row gets a 查看 link that opens NoteHistoryFragment for that
 * version. After opening it, the link asks the host to close its dialog through the DismissDialog
 * callback.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.NoteHistory;
import com.solrolin.zhuzhu.fragment.NoteHistoryFragment;
import com.solrolin.zhuzhu.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteHistoryAdapter extends AdapterImpl<NoteHistory> {
	private String oldGrpupName = "";
	private List<String> HeaderTexts = new ArrayList<String>();
	/**
	 * Callback invoked after a version has been opened.
	 */
	private DismissDialog dd;

	public NoteHistoryAdapter(List<NoteHistory> list, Context baseActivity,
			DismissDialog dd) {
		super(list, baseActivity);
		this.dd = dd;
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_note_history;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, final int position) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		final NoteHistory nh = list.get(position);
		if (nh != null) {
			baseActivity.LoadImage(Constants.BASE_URL + nh.getEditor().getPic(),
					holder.avatar, R.drawable.default_avatar,
					R.drawable.default_avatar, 1);
			holder.name_tv.setText(nh.getEditor().getRealname());
			nh.getIscur();
			// Position 0 gets no click listener, so the current version cannot be opened from this
			// list.
			if (position == 0) {
				holder.type_tv.setTextColor(baseActivity.getResources()
						.getColor(R.color.Recent_chat_text));
				holder.type_tv.setText("当前版本");
			} else {
				// The link is blue for an account with sex 1 and pink otherwise, including when no
				// account is set.
				if (Constants.account != null
						&& Constants.account.getSex() == 1) {
					holder.type_tv.setTextColor(baseActivity.getResources()
							.getColor(R.color.control_text_blue));
					holder.type_tv.setText("查看");
				} else {
					holder.type_tv.setTextColor(baseActivity.getResources()
							.getColor(R.color.pink));
					holder.type_tv.setText("查看");
				}
				holder.type_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putSerializable("nh", nh);
						// The label counts down from the list size. With 4 entries, position 1 is
						// 第3版 and position 3 is 第1版.
						bundle.putString("num","第"+(list.size()-position)+"版 ");
						baseActivity.add(NoteHistoryFragment.class, bundle);
						// Called after add, so the history fragment is pushed before the dialog is
						// closed.
						dd.dismissDialog();
					}
				});
			}
			holder.date_tv.setText("第" + (list.size() - position) + "版 "
					+ TimeUtil.getDateT(nh.getCreated() + ""));
		}
	}

	class ViewHolder {
		TextView name_tv, type_tv, date_tv;
		ImageView avatar;
	}

	public interface DismissDialog {
		public void dismissDialog();

	}

}
