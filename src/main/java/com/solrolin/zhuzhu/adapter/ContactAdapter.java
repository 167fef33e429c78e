/*
 * Shows friends already sorted by header letter, with the letter shown above the first friend of
 * each run. It implements SectionIndexer by using the first character of the header as the section
 * number. The caller supplies the row layout id.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.MyFriend;

import java.util.List;

/**
 * 
 * 
 * ClassName: ContactAdapter
 * 
 * Function: 按首字母排好的联系人列表adapter，每组第一位上方显示字母；分区即首字母，供右侧字母索引条定位
 * 
 */
public class ContactAdapter extends AdapterImpl<MyFriend> implements SectionIndexer {

	private int resource;

	public ContactAdapter(Context context, int resource, List<MyFriend> list) {
		super(list, context);
		this.resource = resource;
	}

	@Override
	public int getViewId(int position) {
		return resource;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		MyFriend friend = list.get(position);
		Account user = friend.getFriend();
		// The header is shown only when it differs from the previous row's header. The list must
		// therefore be grouped by header, or a letter will appear more than once.
		if (position == 0 || !friend.getHeader().equals(list.get(position - 1).getHeader())) {
			holder.header.setText(friend.getHeader());
			holder.header.setVisibility(View.VISIBLE);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		holder.name_tv.setText(user.getRealname());
		holder.job_tv.setText(user.getTitle());
		holder.sex_iv.setImageResource(user.getSex() == 1 ? R.drawable.m : R.drawable.f);
		baseActivity.LoadImage(Constants.BASE_URL + user.getPic(), holder.avatar,
				R.drawable.default_avatar, R.drawable.default_avatar, 1);
	}

	/**
	 * 以该字母开头的第一位联系人的位置，没有时为-1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Sections are character codes, so section 'B' (66) returns the first friend whose header
		// starts with B. A linear scan finds it.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getHeader().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code itself, matching what getPositionForSection expects. An empty
		// header would fail here.
		return list.get(position).getHeader().charAt(0);
	}

	@Override
	public Object[] getSections() {
		// No section labels are given, so lookups rely only on the two position methods.
		return new String[0];
	}

	class ViewHolder {
		TextView header, name_tv, job_tv;
		ImageView avatar, sex_iv;
	}
}
