/*
 * A full-screen popup menu for starting a group chat, adding a friend or inviting friends, placed
 * just below the anchor view. The context must be a BaseActivity, because each entry opens its
 * fragment through that activity's add method. Every click on an entry, and any touch on the
 * content view, closes the popup.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.fragment.AddFriendFragment;
import com.solrolin.zhuzhu.fragment.AddFriendToGroupFragment;
import com.solrolin.zhuzhu.fragment.ShareFragment;

// 首页右上角“+”：发起群聊、添加好友、邀请好友
public class AddPopupWindows extends PopupWindow implements OnClickListener {

	private BaseActivity baseActivity;

	@SuppressWarnings("deprecation")
	public AddPopupWindows(Context mContext, View parent, int px) {
		// The cast throws ClassCastException if the context is not a BaseActivity.
		this.baseActivity = (BaseActivity) mContext;
		View view = View.inflate(mContext, R.layout.dialog_home_add, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// An empty BitmapDrawable gives the window a background, which PopupWindow relies on for
		// dismissal by outside touches and the back key.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// 菜单出现在标题栏下方
		int[] location = new int[2];
		parent.getLocationInWindow(location);
		// The y offset is the anchor's top in the window plus its height; a bar at y 75 with
		// height 96 puts the menu at 171.
		showAtLocation(parent, Gravity.TOP, 0, location[1] + parent.getHeight());
		update();
		view.findViewById(R.id.start_chat_ll).setOnClickListener(this);
		view.findViewById(R.id.add_friend_ll).setOnClickListener(this);
		view.findViewById(R.id.Invite_friend_ll).setOnClickListener(this);
		// Returning false leaves the touch unconsumed after dismissing, so any touch on the
		// content closes the menu.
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
		case R.id.start_chat_ll:
			// 发起群聊：选人建群
			Bundle bundle = new Bundle();
			// Type 1 is the value passed to AddFriendToGroupFragment for starting a new group
			// chat.
			bundle.putInt("type", 1);
			baseActivity.add(AddFriendToGroupFragment.class, bundle);
			break;
		case R.id.add_friend_ll:
			baseActivity.add(AddFriendFragment.class);
			break;
		case R.id.Invite_friend_ll:
			baseActivity.add(ShareFragment.class);
			break;
		}
		// Every branch, including an unmatched id, ends by closing the menu.
		dismiss();
	}
}
