/*
 * Shows an action sheet for an item, with a first button, a copy button and a cancel button. When
 * isMy is true, the first button reads "Delete" and calls Operation.delete; otherwise it reads
 * "Reply" and calls Operation.reply. Copy always calls Operation.copy. Every button and any
 * unconsumed background touch dismisses the popup. Text colour for the first two buttons follows
 * the signed-in account's sex value from Constants.account.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;

public class ChoosePopupWindows extends PopupWindow{

	private Context mContext;
	private final String action = "cn.xm.hanley.language";// 设置语言action
	private SharedPreferences preferences;
	private BaseActivity baseActivity;
	private final static int SIMPLIFIED_CHINESE = 0;
	private final static int English = 1;

	/**
	 * The operation is final so the anonymous listeners can capture it; it is never null-checked,
	 * so a null value fails only when reply, delete or copy is tapped. The popup is shown before
	 * this returns.
	 */
	@SuppressWarnings("deprecation")
	public ChoosePopupWindows(Context mContext, View parent,final Operation operation,final boolean isMy) {
		this.mContext = mContext;
		this.baseActivity = (BaseActivity) mContext;
		View view = View.inflate(mContext, R.layout.dialog_choose, null);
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
		Button reply = (Button) view.findViewById(R.id.reply);
		Button copy = (Button) view.findViewById(R.id.copy);
		Button bt2 = (Button) view.findViewById(R.id.cancel);
		// Only an existing account with sex value 1 gets blue text; a null account or any other
		// value gets pink. Cancel keeps its layout colour.
		if (Constants.account != null && Constants.account.getSex() == 1) {
			reply.setTextColor(baseActivity.getResources().getColor(R.color.control_text_blue));
			copy.setTextColor(baseActivity.getResources().getColor(R.color.control_text_blue));
		} else {
			reply.setTextColor(baseActivity.getResources().getColor(R.color.pink));
			copy.setTextColor(baseActivity.getResources().getColor(R.color.pink));
		}
		// The label set here and the action chosen in the click handler both read the same isMy
		// flag, so the button text always matches what it does.
		if(isMy){
			reply.setText(baseActivity.getResources().getString(R.string.Delete));
		}else{
			reply.setText(baseActivity.getResources().getString(R.string.Reply_1));
		}
		reply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isMy){
					operation.delete();
				}else{
					operation.reply();
				}
				dismiss();
			}
		});
		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operation.copy();
				dismiss();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Closes on touches no button consumes; returning false leaves the event unconsumed.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}
	
	/**
	 * Callbacks for the sheet's actions; each instance calls either reply or delete, never both,
	 * depending on isMy, and may call copy.
	 */
	public interface Operation{
		public void reply();
		public void copy();
		public void delete();
	}
}
