/*
 * Bottom sheet shown when leaving an editor, with save, discard and cancel. Save runs the caller's
 * SaveInterface and then goes back through the BaseActivity, discard goes back directly, and
 * cancel or a touch on the content only closes the sheet. The context must be a BaseActivity.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;

// 离开编辑页时：保存草稿后返回、不保存直接返回、或取消留在本页
public class ChooseSavePopupWindows extends PopupWindow implements OnClickListener {

	private BaseActivity baseActivity;
	private SaveInterface saveInterface;

	/**
	 * @param type 草稿类型：1 笔记，2 分享
	 */
	@SuppressWarnings("deprecation")
	public ChooseSavePopupWindows(Context mContext, View parent, int type, SaveInterface saveInterface) {
		this.baseActivity = (BaseActivity) mContext;
		this.saveInterface = saveInterface;
		View view = View.inflate(mContext, R.layout.dialog_choose_save, null);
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
		update();
		Button save = (Button) view.findViewById(R.id.save);
		// Blue is used when the account's sex value is 1, and pink otherwise, including when no
		// account is set.
		if (Constants.account != null && Constants.account.getSex() == 1) {
			save.setTextColor(baseActivity.getResources().getColor(R.color.control_text_blue));
		} else {
			save.setTextColor(baseActivity.getResources().getColor(R.color.pink));
		}
		save.setOnClickListener(this);
		view.findViewById(R.id.unSave).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// save() runs before back(), so the caller's draft handling finishes before the page
			// is left.
			saveInterface.save();
			baseActivity.back();
			break;
		case R.id.unSave:
			baseActivity.back();
			break;
		}
		// Every case, including cancel, ends by closing the popup.
		dismiss();
	}

	/**
	 * The caller implements this; it is invoked only for the save button.
	 */
	public interface SaveInterface {
		public void save();
	}
}
