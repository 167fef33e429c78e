/*
 * Settings screen whose rows open other fragments or popups through one onClick switch on the view
 * id. onShow locks the sliding menu, hides a control and colours the exit button by the account's
 * sex. The exit button opens the inner PopupWindows. On confirm it logs out of the chat service,
 * clears the saved password and the static data in Constants, then shows LoginFragment.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.easemob.chat.EMChatManager;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.view.ChooseDeleteRecordPopupWindows;
import com.solrolin.zhuzhu.view.ChooseLanguagePopupWindows;

public class SettingFragment extends ZhuzhuBaseFragment implements View.OnClickListener {

	private View exit_tv;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When this is the only fragment in the list there is nothing to go back to, so
				// HomeFragment is opened instead.
				if(baseactivity.getList().size() == 1){
					baseactivity.add(HomeFragment.class);
				}
				else
				baseactivity.back();
			}
		});
		exit_tv = getView(R.id.exit_tv);
		exit_tv.setOnClickListener(this);
		getView(R.id.Language).setOnClickListener(this);
		getView(R.id.About_ll).setOnClickListener(this);
		getView(R.id.feedback_ll).setOnClickListener(this);
		getView(R.id.Privacy_ll).setOnClickListener(this);
		getView(R.id.clear_chat_history_ll).setOnClickListener(this);
		getView(R.id.Notification_ll).setOnClickListener(this);
	}

	@Override
	public void onShow() {
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		 
		// The exit button is blue only for a logged-in account with sex 1; with no account it gets
		// the pink colour.
		boolean is_blue = Constants.account != null && Constants.account.getSex() == 1;
		if (is_blue) {
			exit_tv.setBackgroundResource(R.drawable.blue_background_2);
		} else {
			exit_tv.setBackgroundColor(getResources().getColor(R.color.pink));
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_setting;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.Config);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_tv:
			// PopupWindows shows itself from its constructor, so creating it is enough.
			new PopupWindows(baseactivity, exit_tv);
			break;
		case R.id.Language:
			// The language popup is anchored to exit_tv, not to the tapped row.
			new ChooseLanguagePopupWindows(baseactivity, exit_tv);
			break;
		case R.id.About_ll:
			baseactivity.add(AboutFragment.class);
			break;
		case R.id.feedback_ll:
			// 跳到客服 在线咨询
			Bundle bundle = new Bundle();
			// Opens the support chat with the account's group id as the chat partner;
			// Constants.account must be set when this row is tapped.
			bundle.putString("toChatUsername", Constants.account.getGroupid());
			baseactivity.add(ChatServiceFragment.class, bundle);
			break;
		case R.id.Privacy_ll:
			baseactivity.add(PrivacyFragment.class);
			break;
		case R.id.clear_chat_history_ll:
			new ChooseDeleteRecordPopupWindows(baseactivity,v,"");
			break;
		case R.id.Notification_ll:
			baseactivity.add(NewRemindFragment.class);
			break;

		default:
			break;
		}

	}
	/**
	 * Full-screen logout confirmation that shows itself at the bottom of the given anchor as soon
	 * as it is built.
	 */
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(final Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.dialog_exit_remind, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is set so that, with outside touch enabled, a touch outside
			// the popup dismisses it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.sure);
			Button bt2 = (Button) view.findViewById(R.id.cancel);
			if(Constants.account != null && Constants.account.getSex() == 1){
				bt1.setTextColor(getResources().getColor(R.color.control_text_blue));
			}else{
				bt1.setTextColor(getResources().getColor(R.color.pink));
			}
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The chat logout runs first, then login state is cleared. The cached account,
					// contacts, circles, conversations and form are set to null, so no earlier
					// session data stays in Constants.
					EMChatManager.getInstance().logout();
					Constants.isLogin = false;
					baseactivity.add(LoginFragment.class);
					SharedPreferences sp = baseactivity.getSharedPreferences("weTeam", Context.MODE_PRIVATE);
					sp.edit().putString("pwd", "").commit();// 退出登陆 清空密码
					Constants.account = null;
					Constants.allContact = null;
					Constants.circles = null;
					Constants.conversationList = null;
					Constants.jsForm = null;
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	

}
