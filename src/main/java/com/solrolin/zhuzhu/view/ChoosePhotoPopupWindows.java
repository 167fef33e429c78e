/*
 * Bottom sheet offering the camera or the album as an image source; each choice is passed to the
 * given ImageChooseUtil, and the picked image comes back through the page's onActivityResult.
 * Every button, and any touch on the content, dismisses the sheet after its action.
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

import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.zhuzhu.R;

// 选择图片来源：拍照或相册，结果回到页面的onActivityResult
public class ChoosePhotoPopupWindows extends PopupWindow implements OnClickListener {

	private ImageChooseUtil icu;

	@SuppressWarnings("deprecation")
	public ChoosePhotoPopupWindows(Context mContext, View parent, ImageChooseUtil icu) {
		this.icu = icu;
		View view = View.inflate(mContext, R.layout.dialog_choose_photo, null);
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
		view.findViewById(R.id.take).setOnClickListener(this);
		view.findViewById(R.id.photo_album).setOnClickListener(this);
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
		case R.id.take:
			// The capture or gallery request starts before the sheet closes.
			icu.takePhoto();
			break;
		case R.id.photo_album:
			icu.choosePhoto();
			break;
		}
		// Cancel matches no case and only dismisses.
		dismiss();
	}
}
