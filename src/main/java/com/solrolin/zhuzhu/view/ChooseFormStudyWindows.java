/*
 * Shows a full-screen bottom popup with two choices: a personal one and a company one. Each choice
 * opens a form fragment in the hosting BaseActivity and then closes the popup. The personal choice
 * always opens FormFragment with type 1. The company choice opens FormFragment with type 2 only
 * when the caller says the user is an enterprise user; otherwise it opens
 * RemindBecomeEnterpriseFragment instead. Cancel, or a touch that no child consumes, only
 * dismisses.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.fragment.FormFragment;
import com.solrolin.zhuzhu.fragment.RemindBecomeEnterpriseFragment;
import com.solrolin.zhuzhu.fragment.WeTeamFragment;

// 选择加入个人企业爱好
public class ChooseFormStudyWindows extends PopupWindow implements OnClickListener {

	private Context mContext;
	private final String action = "cn.xm.hanley.language";// 设置语言action
	private SharedPreferences preferences;
	private BaseActivity baseActivity;
	private final static int SIMPLIFIED_CHINESE = 0;
	private final static int English = 1;
	private boolean isEnterpriseUser;
	private WeTeamFragment fragment;

	/**
	 * Building an instance also displays it: layout, animations, window flags and listeners are
	 * all set up here, so callers never call show. The popup fills the screen, and its inner panel
	 * slides in from the bottom while the whole view fades in.
	 */
	@SuppressWarnings("deprecation")
	public ChooseFormStudyWindows(Context mContext, View parent, WeTeamFragment weTeamFragment, boolean isEnterpriseUser) {
		this.mContext = mContext;
		// The Context must be a BaseActivity, because fragment navigation goes through it; any
		// other Context throws ClassCastException here.
		this.baseActivity = (BaseActivity) mContext;
		this.isEnterpriseUser = isEnterpriseUser;
		this.fragment = weTeamFragment;
		View view = View.inflate(mContext, R.layout.dialog_form_study, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// An empty drawable gives the popup a non-null background, which PopupWindow needs before
		// outside touches and the back key can dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// The parent view only anchors the window and must already be attached to a window when
		// this runs.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// The numbers 1 and 2 pick the branch in MyListener and become the "type" extra passed to
		// FormFragment.
		view.findViewById(R.id.personage_ll).setOnClickListener(new MyListener(1));
		view.findViewById(R.id.company_ll).setOnClickListener(new MyListener(2));
		view.findViewById(R.id.cancel).setOnClickListener(this);
		// This listener only fires for touches no clickable child consumes, such as the area
		// around the panel. It returns false so the root view still handles the event normally.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.dismiss();
			break;
		}
	}

	/**
	 * Carries the fixed choice number for one option row, so both rows share one handler.
	 */
	private class MyListener implements OnClickListener {

		private int type;

		public MyListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Trace: type 2 with isEnterpriseUser false sends no bundle and shows
			// RemindBecomeEnterpriseFragment; type 2 with true puts type=2 and opens the form.
			switch (type) {
			case 1:
				bundle.putInt("type", type);
				baseActivity.add(FormFragment.class, bundle);
				break;
			case 2:
				if (isEnterpriseUser) {
					bundle.putInt("type", type);
					baseActivity.add(FormFragment.class, bundle);
				} else {
					baseActivity.add(RemindBecomeEnterpriseFragment.class);
				}
				break;
			}
			// Runs after every branch, including a type that matches no case, so a tap on either
			// row always closes the popup.
			dismiss();
		}
	}
}
