/*
 * Confirmation sheet for leaving a group chat. Confirming deletes the local conversation for the
 * given chat id, then asks the previous fragment, which must be a GroupSetting, to carry out the
 * exit. The button label depends on type: 2 shows delete and quit, and any other value shows quit.
 * Cancel, confirm and any touch on the content all dismiss the sheet.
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

import com.easemob.chat.EMChatManager;
import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.fragment.GroupSetting;

// 群设置里删除并退出群：确认后删掉本地群会话，由群设置页向服务器退群
public class ChooseDeleteGroupPopupWindows extends PopupWindow {

	/**
	 * @param imid 群的聊天id
	 * @param type 1 普通成员退出群，2 群主删除并退出
	 */
	@SuppressWarnings("deprecation")
	public ChooseDeleteGroupPopupWindows(Context mContext, View parent, final String imid, int type) {
		// The context must be a BaseActivity, because getOldFragment is read from it when delete
		// is pressed.
		final BaseActivity baseActivity = (BaseActivity) mContext;
		View view = View.inflate(mContext, R.layout.dialog_choose_delete_group, null);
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
		Button delete = (Button) view.findViewById(R.id.delete);
		// setText receives a string resource id here, not text.
		delete.setText(type == 2 ? R.string.Delete_and_Quit : R.string.quit_group);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The local conversation is deleted before exitGrop is called; the cast throws
				// ClassCastException if the previous fragment is not a GroupSetting.
				EMChatManager.getInstance().deleteConversation(imid, true, true);
				((GroupSetting) baseActivity.getOldFragment()).exitGrop();
				dismiss();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}
}
