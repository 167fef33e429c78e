/*
 * Binds Account entries to rows of the colleague item layout. getViewId names the layout and
 * getHold supplies an empty ViewHolder, which initView reads back from the row's tag. initView
 * fills it with the real name, a remote avatar and a sex icon, and hides the job and department
 * fields.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.util.HttpUrl;

import java.util.List;

public class ChooseShareFriendAdapter extends AdapterImpl<Account> implements
		HttpUrl {
	class ViewHolder {
		ImageView avatar_iv;
		TextView name_tv;
		ImageView sex_iv;
		TextView job_tv;
		TextView dep_tv;
	}

	public int index;

	public ChooseShareFriendAdapter(List<Account> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewId(int index) {
		return R.layout.item_my_colleague;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View v, final int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		Account user = list.get(position);
		holder.name_tv.setText(user.getRealname());
		// The avatar URL is BASE_URL followed by the account's pic path, and default_avatar is
		// passed for both fallback image arguments.
		baseActivity.LoadImage(Constants.BASE_URL + user.getPic(),
				holder.avatar_iv, R.drawable.default_avatar,
				R.drawable.default_avatar, 1);
		holder.job_tv.setVisibility(View.GONE);
		holder.dep_tv.setVisibility(View.GONE);
		// A sex value of 1 shows the m icon; every other value, including 0, shows the f icon.
		if (user.getSex() == 1)
			holder.sex_iv.setImageResource(R.drawable.m);
		else
			holder.sex_iv.setImageResource(R.drawable.f);
	}

}
