/*
 * Shows a full-screen bottom popup listing eight industries. Each row is bound to a number from 1
 * to 8. Tapping a row passes that number to the owning CompileMsgFragment through setIndustr, then
 * dismisses the popup. The cancel button's colour follows the signed-in account's sex value, which
 * is read from the shared Constants.account.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.fragment.CompileMsgFragment;

// 选择行业
public class ChooseIndustryPopupWindows extends PopupWindow implements OnClickListener {

	private Context mContext;
	private final String action = "cn.xm.hanley.language";// 设置语言action
	private SharedPreferences preferences;
	private BaseActivity baseActivity;
	private CompileMsgFragment fragment;
	private final static int SIMPLIFIED_CHINESE = 0;
	private final static int English = 1;

	/**
	 * Creating the popup also shows it; the parent view must be attached, and the Context must be
	 * a BaseActivity for the cast below.
	 */
	@SuppressWarnings("deprecation")
	public ChooseIndustryPopupWindows(Context mContext, View parent, CompileMsgFragment fragment) {
		this.mContext = mContext;
		this.baseActivity = (BaseActivity) mContext;
		this.fragment = fragment;
		View view = View.inflate(mContext, R.layout.dialog_choose_industry, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		View cancel = view.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		// Blue is used only when an account exists and its sex value is 1; a null account or any
		// other value falls to pink.
		if (Constants.account != null && Constants.account.getSex() == 1) {
			cancel.setBackgroundColor(baseActivity.getResources().getColor(R.color.control_text_blue));
		} else {
			cancel.setBackgroundColor(baseActivity.getResources().getColor(R.color.pink));
		}
		// These numbers are what setIndustr receives, so changing or reordering them changes the
		// stored industry for each row.
		view.findViewById(R.id.financial_ll).setOnClickListener(new MyListener(1));
		view.findViewById(R.id.Beauty_ll).setOnClickListener(new MyListener(2));
		view.findViewById(R.id.Auto_ll).setOnClickListener(new MyListener(3));
		view.findViewById(R.id.it_ll).setOnClickListener(new MyListener(4));
		view.findViewById(R.id.Property_ll).setOnClickListener(new MyListener(5));
		view.findViewById(R.id.Travel_ll).setOnClickListener(new MyListener(6));
		view.findViewById(R.id.Medical_ll).setOnClickListener(new MyListener(7));
		view.findViewById(R.id.Training_ll).setOnClickListener(new MyListener(8));
		// Fires for touches that no clickable child consumes, closing the popup; returning false
		// leaves the event unconsumed.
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
	
	private class MyListener implements OnClickListener{
		
		private int type;
		
		public MyListener(int type) {
			this.type = type;
		}
		
		@Override
		public void onClick(View v) {
			// Uses the fragment given to the constructor, which is never null-checked, so a null
			// fragment fails only at tap time.
			fragment.setIndustr(type);
			dismiss();
		}
	}
}
