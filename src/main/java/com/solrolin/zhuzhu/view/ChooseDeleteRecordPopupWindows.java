/*
 * Confirmation sheet that clears chat history through the chat SDK's manager: one conversation
 * when an id is given, or every known conversation when the id is the empty string. The sheet
 * slides up at the bottom, and confirm, cancel or any touch on the content closes it.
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

import com.easemob.chat.EMChatManager;
import com.solrolin.zhuzhu.R;

import java.util.ArrayList;

// 清空聊天记录：imid为某个会话，为空串时清空全部会话
public class ChooseDeleteRecordPopupWindows extends PopupWindow {

	@SuppressWarnings("deprecation")
	public ChooseDeleteRecordPopupWindows(Context mContext, View parent, final String imid) {
		View view = View.inflate(mContext, R.layout.dialog_choose_delete_record, null);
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
		view.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EMChatManager manager = EMChatManager.getInstance();
				// imid must not be null, since equals is called on it.
				if (imid.equals("")) {
					// The keys are copied into a new list first, so the loop never walks the
					// manager's live key set while conversations are being cleared.
					for (String username : new ArrayList<String>(manager.getAllConversations().keySet())) {
						manager.clearConversation(username);
					}
				} else {
					manager.clearConversation(imid);
				}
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
