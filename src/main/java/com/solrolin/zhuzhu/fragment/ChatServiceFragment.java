/*
 * Runs the customer-service group chat. onShow reads the group id from the bundle under
 * "toChatUsername", opens that group conversation, marks it read and binds a MessageAdapter to the
 * list. The send button, the photo and camera buttons and the chooser's activity result all end in
 * send. send stamps the current account's profile and the service group's name and picture onto
 * the message, then ChatFragment.send delivers it. refreshUIWithNewMessage gets incoming messages
 * from outside and either refreshes this list or raises a notification. conversation, adapter and
 * toChatUsername are only set in onShow, so send and refreshUIWithNewMessage need the page to have
 * been shown first.
 */
package com.solrolin.zhuzhu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.MessageAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.hx.controller.HXSDKHelper;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.io.File;

/**
 * 在线客服：与客服群（Account.getGroupid()）的群聊，可发文字、图片，也可报告问题
 */
public class ChatServiceFragment extends ZhuzhuBaseFragment implements View.OnClickListener {

	// 客服群的头像
	private static final String SERVICE_PIC = "static/img/zhuzhudaren.png";

	/**
	 * Group id of the chat, read from the bundle again on every show, so the same fragment can be
	 * pointed at a different group.
	 */
	private String toChatUsername;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private ListView listView;
	private EditText input_et;
	/**
	 * Shared ImageChooseUtil instance; it is given the activity right before each gallery or
	 * camera call.
	 */
	private ImageChooseUtil icu;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		listView = (ListView) getView(R.id.message_lv);
		input_et = (EditText) getView(R.id.input_et);
		// These four buttons are all handled by this fragment's onClick.
		getView(R.id.send_tv).setOnClickListener(this);
		getView(R.id.photo_ll).setOnClickListener(this);
		getView(R.id.shoot_ll).setOnClickListener(this);
		getView(R.id.bug_tv).setOnClickListener(this);
		icu = ImageChooseUtil.getInstance();
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_chat_service;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.weTeam_Service);
	}

	@Override
	public void onShow() {
		// The host must be MainActivity; any other activity makes the two casts below throw
		// ClassCastException.
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		toChatUsername = getBundle().getString("toChatUsername");
		// The conversation is looked up as a group chat for the current id each time the page is
		// shown.
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
				EMConversationType.GroupChat);
		conversation.markAllMessagesAsRead();
		// A new adapter is built on each show, so it always belongs to the group id just read.
		adapter = new MessageAdapter(baseactivity, toChatUsername, MainActivity.CHATTYPE_GROUP);
		listView.setAdapter(adapter);
		adapter.refreshSelectLast();
	}

	/**
	 * 新消息到达（MainActivity的EMEventListener转来）：客服的刷新列表，其他会话的发通知（免打扰的群除外）
	 */
	public void refreshUIWithNewMessage(final String username, final EMMessage message) {
		// The list and adapter are only touched inside this Runnable, which runOnUiThread runs on
		// the UI thread whatever thread called this method.
		baseactivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Messages for the open service group refresh the list and are marked read at
				// once. Any other sender goes to the do-not-disturb check. That check reads the
				// key "sender id followed by dnd" from the "weTeam" preferences with a default of
				// 1, so a group with no stored value is notified and any stored value other than 1
				// silences it.
				if (username.equals(toChatUsername)) {
					conversation.markAllMessagesAsRead();
					adapter.refreshSelectLast();
				} else if (baseactivity.getSharedPreferences("weTeam", Context.MODE_PRIVATE)
						.getInt(username + "dnd", 1) == 1) {
					// 设了免打扰的群（GroupSetting）不提醒
					HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
				}
			}
		});
	}

	/**
	 * 发给客服群的消息，带上自己的资料和客服群的名字、头像
	 */
	private void send(EMMessage message) {
		// The sender's profile comes from the logged-in account held in Constants.account; its id
		// is converted to text for the attribute.
		Account account = Constants.account;
		// Every message sent from here is a group message, and the attributes below carry the
		// sender's picture, name, id and url plus the group's title and picture along with it.
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setAttribute("chatUserImage", account.getPic());
		message.setAttribute("chatUserName", account.getRealname());
		message.setAttribute("chatUserId", account.getId() + "");
		message.setAttribute("chatUserUrl", account.getUrl());
		message.setAttribute("chatGroupName", getResources().getString(R.string.weTeam_Service));
		message.setAttribute("chatGroupPic", SERVICE_PIC);
		// The receiver is the group id taken in onShow.
		message.setReceipt(toChatUsername);
		// Delivery and adding the message to this page's list are left to ChatFragment.send with
		// this adapter.
		ChatFragment.send(baseactivity, adapter, message);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only camera and gallery results are handled here; other request codes are left to the
		// superclass call above.
		if (requestCode == ImageChooseUtil.TAKE_PHOTO || requestCode == ImageChooseUtil.CHOOSE_PHOTO) {
			// The chooser turns the result into a file path, and resultComplete wraps that file in
			// an image message sent the same way as typed text.
			icu.onActivityResult(requestCode, data, false, null, 0,
					new ImageChooseUtil.OnActivityResultListener() {
						@Override
						public void resultComplete(String filePath, ImageView imageView) {
							EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
							message.addBody(new ImageMessageBody(new File(filePath)));
							send(message);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_tv:
			String text = input_et.getText().toString();
			// Empty input sends nothing and leaves the field untouched; the field is cleared only
			// after a message went out.
			if (!TextUtils.isEmpty(text)) {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.addBody(new TextMessageBody(text));
				send(message);
				input_et.setText("");
			}
			break;
		case R.id.photo_ll:
			// The chooser needs the current activity before it starts the gallery or camera; the
			// picture comes back through onActivityResult.
			icu.setActivity(baseactivity);
			icu.choosePhoto();
			break;
		case R.id.shoot_ll:
			icu.setActivity(baseactivity);
			icu.takePhoto();
			break;
		// 报告问题
		case R.id.bug_tv:
			Bundle bundle = new Bundle();
			// Opens BugFragment on top with type 1 in its bundle.
			bundle.putInt("type", 1);
			baseactivity.add(BugFragment.class, bundle);
			break;
		}
	}
}
