/*
 * Shows a modal loading dialog whose background frame animation runs while it is visible. initView
 * starts the animation and keeps it in the view tag, dismiss reads it back from that tag to stop
 * it, and isCanVisible reports the flag that show sets and dismiss clears.
 */
package com.solrolin.zhuzhu.fragment;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;

import com.easemob.util.EasyUtils;
import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseDialogFragment;
import com.solrolin.framework.LoadingDataImpl;
import com.solrolin.zhuzhu.R;

/**
 * 描述:加载框
 */
public class LoadingFragment extends BaseDialogFragment implements LoadingDataImpl{
	private boolean visible=false;
	public LoadingFragment() {
	}
	public LoadingFragment(BaseActivity activity) {
		this.baseactivity=activity;
	}
	
	@Override
	protected void initView() {
		View loading = view.findViewById(R.id.LodingLayout);
		AnimationDrawable amin = (AnimationDrawable) loading.getBackground();
		amin.start();
		// Kept in the tag so that dismiss can stop this same animation.
		loading.setTag(amin);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		return dialog;
	}
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_loading;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		View loading = view.findViewById(R.id.LodingLayout);
		AnimationDrawable amin = (AnimationDrawable) loading.getTag();
		visible=false;
		loading.clearAnimation();
		if(amin != null)amin.stop();
	}
	@Override
	public void show(String tag) {
		// Only shows while the app is in the foreground; otherwise nothing is added and visible
		// stays false.
		if(EasyUtils.isAppRunningForeground(baseactivity)){
			visible=true;
			this.show(baseactivity.getSupportFragmentManager(), "loading");
		}
	}

	@Override
	public boolean isCanVisible() {
		return visible;
	}
}
