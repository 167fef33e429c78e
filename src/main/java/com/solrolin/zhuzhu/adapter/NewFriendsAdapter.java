/*
 * Lists friend requests, showing each friend's real name, mobile number and avatar. For first-time
 * requests it also styles an action label by status: 0 is an agree button tinted by the account's
 * sex, 1 reads agreed, 2 reads refused. Tapping the label while the status is 0 hands the request
 * and its row position to the owning NewFriendFragment's consent method. Taps at any other status
 * do nothing.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.NewFriend;
import com.solrolin.zhuzhu.fragment.NewFriendFragment;
import com.solrolin.zhuzhu.util.HttpUrl;

import java.util.List;

public class NewFriendsAdapter extends AdapterImpl<NewFriend> implements
		HttpUrl {

	public int index;
	private View indexView;

	/**
	 * Receives consent calls from label clicks on status-0 rows.
	 */
	private NewFriendFragment fragment;

	public NewFriendsAdapter(List<NewFriend> list, Context context,
			NewFriendFragment fragment) {
		super(list, context);
		this.fragment = fragment;
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_seek_result;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView(View view, final int position) {
		final ViewHolder holder = (ViewHolder) view.getTag();

		final NewFriend newFriend = list.get(position);

		holder.name_tv.setText(newFriend.getFriend().getRealname());
		holder.job_tv.setText(newFriend.getFriend().getMobile());
		// The avatar is requested only when a picture path exists. default_avatar is passed as
		// both the loading and the failure image.
		if (newFriend.getFriend().getPic() != null) {
			String url = newFriend.getFriend().getPic();
			baseActivity.LoadImage(Constants.BASE_URL + url, holder.avatar_iv,
					R.drawable.default_avatar, R.drawable.default_avatar, 1);

		}

		// The label is restyled only when isfirst is 1. Otherwise it keeps whatever the layout or
		// an earlier binding gave it.
		if (newFriend.getIsfirst() == 1) {
			switch (newFriend.getStatus()) {
			case 0:
				if (Constants.account.getSex() == 1) {
					holder.add_tv.setBackgroundResource(R.drawable.blue_background);
				} else {
					holder.add_tv.setBackgroundResource(R.drawable.pink_background);
				}
				holder.add_tv.setText("同意");
				holder.add_tv.setTextColor(baseActivity.getResources().getColor(
						R.color.WHITE));
				break;
			case 1:
				holder.add_tv.setBackgroundColor(baseActivity.getResources()
						.getColor(R.color.WHITE));
				holder.add_tv.setText("已同意");
				holder.add_tv.setTextColor(baseActivity.getResources().getColor(
						R.color.Recent_chat_text));
				break;
			case 2:
				holder.add_tv.setBackgroundColor(baseActivity.getResources()
						.getColor(R.color.WHITE));
				holder.add_tv.setText("已拒绝");
				holder.add_tv.setTextColor(baseActivity.getResources().getColor(
						R.color.Recent_chat_text));
				break;
			default:
				break;
			}
		} else {
			newFriend.getIsfirst();
		}

		// A new listener is attached on every binding, capturing this row's item and position, so
		// a reused view never acts on an earlier item. The status is read at click time, not at
		// bind time.
		holder.add_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (newFriend.getStatus()) {
				case 0:
					fragment.consent(newFriend, position);
					break;

				default:
					break;
				}
			}
		});
	}

	class ViewHolder {
		TextView name_tv;
		ImageView avatar_iv;
		TextView job_tv;
		TextView add_tv;
	}

}
