/*
 * Lets the user pick simplified Chinese, US English or Taiwan Chinese from a full-screen bottom
 * popup. Every button, including cancel, sets the shared Constants.isLanguage flag. A language
 * choice calls setLanguage, which changes the app resources' locale, records a language code in
 * Constants, saves it to SharedPreferences, then starts a fresh MainActivity and finishes the
 * current activity so screens reload in the new language.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.Locale;

public class ChooseLanguagePopupWindows extends PopupWindow {

	private Context mContext;
	private final String action = "cn.xm.hanley.language";// 设置语言action
	private SharedPreferences preferences;
	private BaseActivity baseActivity;
	private final static int SIMPLIFIED_CHINESE = 0;
	private final static int English = 1;
	private final static int TW = 2;

	/**
	 * The popup is shown inside the constructor, before the button listeners are attached, and the
	 * Context must be a BaseActivity.
	 */
	@SuppressWarnings("deprecation")
	public ChooseLanguagePopupWindows(Context mContext, View parent) {
		this.mContext = mContext;
		this.baseActivity = (BaseActivity) mContext;
		View view = View.inflate(mContext, R.layout.dialog_choose_language, null);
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
		update();
		Button SIMPLIFIED_CHINESE_bt = (Button) view.findViewById(R.id.SIMPLIFIED_CHINESE);
		Button English_bt = (Button) view.findViewById(R.id.English);
		Button bt2 = (Button) view.findViewById(R.id.cancel);
		Button SIMPLIFIED_TW = (Button) view.findViewById(R.id.SIMPLIFIED_TW);
		// The three language buttons use blue text only when an account exists with sex value 1,
		// and pink otherwise; the cancel button keeps its layout colour.
		if (Constants.account != null && Constants.account.getSex() == 1) {
			SIMPLIFIED_CHINESE_bt.setTextColor(baseActivity.getResources().getColor(R.color.control_text_blue));
			English_bt.setTextColor(baseActivity.getResources().getColor(R.color.control_text_blue));
			SIMPLIFIED_TW.setTextColor(baseActivity.getResources().getColor(R.color.control_text_blue));
		} else {
			SIMPLIFIED_CHINESE_bt.setTextColor(baseActivity.getResources().getColor(R.color.pink));
			English_bt.setTextColor(baseActivity.getResources().getColor(R.color.pink));
			SIMPLIFIED_TW.setTextColor(baseActivity.getResources().getColor(R.color.pink));
		}
		SIMPLIFIED_CHINESE_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.isLanguage=true;
				setLanguage(SIMPLIFIED_CHINESE);
				dismiss();
			}
		});
		English_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.isLanguage=true;
				setLanguage(English);
				dismiss();
			}
		});
		SIMPLIFIED_TW.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.isLanguage=true;
				setLanguage(TW);
				dismiss();
			}
		});
		// Cancel sets the same flag as a language choice but does not call setLanguage, so nothing
		// is saved and no restart happens.
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.isLanguage=true;
				dismiss();
			}
		});
		// Closes the popup on touches that no button consumes; it returns false so the event is
		// not consumed.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}

	/**
	 * Takes one of the three constants above. For a value outside them the switch changes nothing,
	 * but the current Constants.LanguageType is still saved and the activity still restarts.
	 */
	public void setLanguage(int Language){
		preferences = mContext.getSharedPreferences("zhuzhu", Context.MODE_PRIVATE);
		String country = mContext.getResources().getConfiguration().locale.getCountry();// 原来语言
		
		// The new locale is set on the resources' configuration and applied with
		// updateConfiguration together with the current display metrics, so later resource lookups
		// resolve in that language.
		Configuration config = mContext.getResources().getConfiguration(); // 获取设置对象
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics(); // 获取屏幕参数：分辨率
		switch (Language) {
		case SIMPLIFIED_CHINESE:
			// Example: SIMPLIFIED_CHINESE (0) gives Locale.CHINESE and the code "zh_cn"; English
			// (1) gives Locale.US with "en_gb"; TW (2) gives Locale.TAIWAN with "zh_tw".
			config.locale = Locale.CHINESE;
			mContext.getResources().updateConfiguration(config, dm);
			Constants.LanguageType="zh_cn";
			break;
		case English:
			config.locale = Locale.US;
			mContext.getResources().updateConfiguration(config, dm);
			Constants.LanguageType="en_gb";
			break;
		case TW:
			config.locale = Locale.TAIWAN;
			mContext.getResources().updateConfiguration(config, dm);
			Constants.LanguageType="zh_tw";
			break;
		}
		// The code goes into the "zhuzhu" preferences file under "LanguageType". commit writes it
		// synchronously, so it is stored before the activity restart below.
		preferences.edit().putString("LanguageType",Constants.LanguageType).commit();
		// Starting MainActivity anew and finishing the current one rebuilds the UI so strings load
		// in the updated locale.
		Intent intetnt = new Intent(baseActivity, MainActivity.class);
		baseActivity.startActivity(intetnt);
		baseActivity.finish();
	}
}
