/*
 * Static terms-of-service page: it shows its layout under a title from the string resources, and
 * its back button returns through the host activity.
 */
package com.solrolin.zhuzhu.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.solrolin.zhuzhu.R;

/**
 * 服务条款
 */
public class TermOfServiceFragment extends ZhuzhuBaseFragment {

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_term_of_service;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Term_of_Service);
	}

}
