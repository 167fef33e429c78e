/*
 * Shows the new-remind layout with only a back button that returns through the host activity.
 */
package com.solrolin.zhuzhu.fragment;

import android.view.View;

import com.solrolin.zhuzhu.R;

public class NewRemindFragment extends ZhuzhuBaseFragment {

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
	}
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_new_remind;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Notification);
	}

}
