/*
 * Shows a full-screen bottom popup for choosing which sex to show nearby: one button reports 1,
 * another 2, and the "all" button 0. The choice is sent to a ChooseFindSex callback that the
 * caller sets with setCfs after construction, by which time the popup is already visible. Until a
 * callback is set, the three choice buttons do nothing and leave the popup open; cancel and
 * background touches always dismiss it.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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

public class ChooseNearbySexWindows extends PopupWindow {

	private Context mContext;

	private BaseActivity baseActivity;

	private ChooseFindSex cfs;

	/**
	 * The Context must be a BaseActivity for the cast, and the popup is displayed before this
	 * constructor returns.
	 */
	@SuppressWarnings("deprecation")
	public ChooseNearbySexWindows(Context mContext, View parent) {
		this.mContext = mContext;
		this.baseActivity = (BaseActivity) mContext;
		View view = View.inflate(mContext, R.layout.dialog_choose_nearby_sex, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		view.findViewById(R.id.f_bt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback is checked on each tap rather than at construction, because it is
				// normally attached only after the constructor has shown the popup.
				if (cfs != null) {
					cfs.setSex(1);
					dismiss();
				}
			}
		});

		view.findViewById(R.id.m_bt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cfs != null) {
					cfs.setSex(2);
					dismiss();
				}
			}
		});
		
		view.findViewById(R.id.all_bt).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cfs != null) {
					cfs.setSex(0);
					dismiss();
				}
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Background touches that no button consumes close the popup without notifying the
		// callback; returning false leaves the event unconsumed.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		update();
	}

	public ChooseFindSex getCfs() {
		return cfs;
	}

	public void setCfs(ChooseFindSex cfs) {
		this.cfs = cfs;
	}

	/**
	 * Receives the chosen filter code: 1, 2, or 0 for all. It is called at most once per tap, just
	 * before the popup closes.
	 */
	public interface ChooseFindSex {
		public void setSex(int sex);
	}
}
