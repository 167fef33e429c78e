/*
 * Runs one chat conversation screen on the Easemob SDK. onShow first resolves the conversation and
 * the partner or group through onConversationInit, then binds a new MessageAdapter to it. Every
 * outgoing message is built by createMessage, which stamps profile attributes on it, and leaves
 * through the static send. onConversationInit reads those same attributes back from the last
 * message when the partner is found neither in the arguments nor in the contacts.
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

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.MessageAdapter;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;
import com.solrolin.zhuzhu.entity.NewsDetails;
import com.solrolin.zhuzhu.hx.controller.HXSDKHelper;
import com.solrolin.zhuzhu.ui.MainActivity;
import com.solrolin.zhuzhu.util.FindContact;

import java.io.File;

/**
 * 聊天页面：与一个用户（单聊）、一个小组或一个部门（群聊）的会话。
 * 发出的消息带上自己和对方（或群）的资料，收到的一方靠这些属性显示。
 */
public class ChatFragment extends ZhuzhuBaseFragment implements View.OnClickListener {

	/**
	 * A chatType equal to this is sent as a ChatRoom message in createMessage; any other
	 * non-single type is sent as GroupChat.
	 */
	private static final int CHATTYPE_CHATROOM = 3;

	/**
	 * Easemob id of the partner or group; it keys the conversation, the adapter, the message
	 * receipt and the settings screens.
	 */
	private String toChatUsername;
	private int chatType;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private ListView listView;
	private EditText input_et;
	private View all_resource_ll;
	private View right_resource_ll;
	private ImageChooseUtil icu;
	/**
	 * Title returned by getTitle, resolved in onConversationInit and shortened there for group
	 * chats.
	 */
	private String name;

	// 单聊的对方
	private Account user;
	// 群聊的小组或部门，二者只有一个
	private Group group;
	private Department dep;
	/**
	 * Sent as chatGroupPic on every group message; null when no department, group or last message
	 * supplied one.
	 */
	private String groupPic;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		// 标题栏右边：资源、聊天设置
		View chat_right = baseactivity.getLayoutInflater().inflate(R.layout.chat_right, null);
		// Kept in a field so onShow can hide the resource button in group chats.
		right_resource_ll = chat_right.findViewById(R.id.right_resource_ll);
		right_resource_ll.setOnClickListener(this);
		chat_right.findViewById(R.id.right_setting_ll).setOnClickListener(this);
		setRightCustomView(chat_right, null);

		listView = (ListView) getView(R.id.message_lv);
		input_et = (EditText) getView(R.id.input_et);
		all_resource_ll = getView(R.id.all_resource_ll);
		getView(R.id.send_tv).setOnClickListener(this);
		getView(R.id.add_iv).setOnClickListener(this);
		getView(R.id.photo_ll).setOnClickListener(this);
		getView(R.id.shoot_ll).setOnClickListener(this);
		icu = ImageChooseUtil.getInstance();
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_chat;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public void onShow() {
		// Runs first so that chatType, name, toChatUsername and conversation are set before they
		// are read below and through getTitle.
		onConversationInit();
		super.onShow();
		((MainActivity) baseactivity).slidingMenuCanScroll(false);
		((MainActivity) baseactivity).setHideControl(true);
		// Chat resources are offered only in one-to-one chats, and the attachment panel always
		// starts closed.
		right_resource_ll.setVisibility(chatType == MainActivity.CHATTYPE_SINGLE ? View.VISIBLE : View.GONE);
		all_resource_ll.setVisibility(View.GONE);
		// A new adapter is built on each show, so the list follows whatever conversation the
		// current arguments name.
		adapter = new MessageAdapter(baseactivity, toChatUsername, chatType);
		listView.setAdapter(adapter);
		adapter.refreshSelectLast();
	}

	/**
	 * 取会话（标为已读）和聊天对象：先用传来的对象，再找通讯录，最后用最近一条消息带的资料
	 */
	private void onConversationInit() {
		Bundle bundle = getBundle();
		// A missing chatType defaults to single chat; CHATTYPE_GROUP maps to a group conversation
		// and any other value to a chat room.
		chatType = bundle.getInt("chatType", MainActivity.CHATTYPE_SINGLE);
		toChatUsername = bundle.getString("toChatUsername");
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
				chatType == MainActivity.CHATTYPE_SINGLE ? EMConversationType.Chat
						: chatType == MainActivity.CHATTYPE_GROUP ? EMConversationType.GroupChat
								: EMConversationType.ChatRoom);
		conversation.markAllMessagesAsRead();
		EMMessage last = conversation.getLastMessage();
		name = bundle.getString("name", toChatUsername);

		if (chatType == MainActivity.CHATTYPE_SINGLE) { // 单聊
			user = (Account) bundle.getSerializable("user");
			if (user == null) {
				// Second source: the local contacts, matched by the Easemob id.
				user = FindContact.findUserByImid(toChatUsername);
			}
			if (user == null) {
				// Last resort: a stub account named from the arguments, enriched from the latest
				// message when there is one.
				user = new Account();
				user.setImid(toChatUsername);
				user.setRealname(name);
				if (last != null) {
					// Each message carries chatUser* for its sender and chatObj* for its
					// single-chat target, so a received last message describes the partner through
					// chatUser* and a sent one through chatObj*; a missing id parses as 0.
					String prefix = last.direct == EMMessage.Direct.RECEIVE ? "chatUser" : "chatObj";
					user.setRealname(last.getStringAttribute(prefix + "Name", name));
					user.setPic(last.getStringAttribute(prefix + "Image", ""));
					user.setUrl(last.getStringAttribute(prefix + "Url", ""));
					user.setId(Integer.parseInt(last.getStringAttribute(prefix + "Id", "0")));
				}
			}
			// A known real name replaces the passed title; a null one keeps it.
			if (user.getRealname() != null) {
				name = user.getRealname();
			}
		} else { // 群聊
			group = (Group) bundle.getSerializable("group");
			dep = (Department) bundle.getSerializable("dep");
			// With neither group nor department in the arguments, a department match on the id
			// wins over a group match.
			if (group == null && dep == null) {
				dep = FindContact.findDepartmentByImid(toChatUsername);
				if (dep == null) {
					group = FindContact.findGroupByImid(toChatUsername);
				}
			}
			if (dep != null) {
				groupPic = dep.getPic();
			} else if (group != null) {
				groupPic = group.getPics1();
			} else {
				// Nothing found: rebuild from the last message, or from the id and passed name
				// alone when there is no message.
				String url = last == null ? "" : last.getStringAttribute("chatDepartUrl", "");
				String id = last == null ? "0" : last.getStringAttribute("chatGroupId", "0");
				String name_str = last == null ? name : last.getStringAttribute("chatGroupName", name);
				groupPic = last == null ? null : last.getStringAttribute("chatGroupPic", "");
				// Only department messages carry chatDepartUrl, so a non-empty one means a
				// department; otherwise a group is assumed, even with no message at all, and a
				// missing chatGroupId gives id 0.
				if (!url.equals("")) {
					dep = new Department();
					dep.setImid(toChatUsername);
					dep.setName(name_str);
					dep.setUrl(url);
					dep.setId(Integer.parseInt(id));
					dep.setPic(groupPic);
				} else {
					group = new Group();
					group.setName(name_str);
					group.setId(Integer.parseInt(id));
					if (last != null) {
						group.setUrl(last.getStringAttribute("chatGroupUrl", ""));
					}
				}
			}
			// By here at least one of dep and group is set, and dep wins when both came in the
			// arguments, so group is read only when dep is null.
			String name_str = dep != null ? dep.getName() : group.getName();
			// A found name replaces the title; names over 11 characters then keep only their first
			// and last five around "...", so ABCDEFGHIJKLMNO (15 characters) becomes
			// ABCDE...KLMNO, while an 11-character name stays whole.
			if (name_str != null) {
				name = name_str;
			}
			// 长群名只显示头尾
			name = name.length() > 11 ? name.substring(0, 5) + "..."
					+ name.substring(name.length() - 5) : name;
		}
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/**
	 * 新消息到达（MainActivity的EMEventListener转来）：本会话的刷新列表，其他会话的发通知（免打扰的群除外）
	 */
	public void refreshUIWithNewMessage(final String username, final EMMessage message) {
		// Handling is posted to the UI thread because it touches the adapter and the conversation
		// shown on screen.
		baseactivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only messages for the open id refresh the list and are marked read at once;
				// others go to the notifier unless the stored flag for that id differs from 1, and
				// a missing flag reads as 1, so conversations never configured still notify.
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
	 * 改了群名（GroupSetting），通知群里的人
	 */
	public void sendChangeGroupName(String groupName) {
		// Needs group to be set. Renaming it first lets createMessage stamp the new name as
		// chatGroupName on this very message.
		group.setName(groupName);
		EMMessage message = createMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(Constants.account.getRealname()
				+ getResources().getString(R.string.change_group_name_to) + groupName));
		send(baseactivity, adapter, message);
	}

	/**
	 * 把改过的笔记（RevampNoteFragment）发到本会话
	 */
	public void sendNote(NewsDetails note) {
		// Note messages are plain text with notetitle, shareId and noteurl attributes, the same
		// keys the other sendNote reads back; shareId is stored as a string.
		EMMessage message = createMessage(EMMessage.Type.TXT);
		message.setAttribute("notetitle", note.getNote().getTitle());
		message.setAttribute("shareId", note.getNote().getId() + "");
		message.setAttribute("noteurl", note.getNote().getUrl());
		message.addBody(new TextMessageBody(getResources().getString(R.string.edited_note)));
		send(baseactivity, adapter, message);
	}

	/**
	 * 把聊天资源里的一条笔记消息（ResourceNoteAdapter）再发到本会话
	 */
	public void sendNote(EMMessage note) {
		EMMessage message = createMessage(EMMessage.Type.TXT);
		message.setAttribute("notetitle", note.getStringAttribute("notetitle", ""));
		message.setAttribute("shareId", note.getStringAttribute("shareId", "0"));
		// Falls back to the original sender's chatUserUrl when the note message has no noteurl.
		message.setAttribute("noteurl", note.getStringAttribute("noteurl",
				note.getStringAttribute("chatUserUrl", "")));
		// Reuses the original text, so note must be a text message or the cast fails.
		message.addBody(new TextMessageBody(((TextMessageBody) note.getBody()).getMessage()));
		send(baseactivity, adapter, message);
	}

	/**
	 * 新建要发出的消息：带上自己的资料，以及对方或群的资料
	 */
	private EMMessage createMessage(EMMessage.Type type) {
		EMMessage message = EMMessage.createSendMessage(type);
		Account account = Constants.account;
		// Sender fields always describe Constants.account, whatever the chat type.
		message.setAttribute("chatUserImage", account.getPic());
		message.setAttribute("chatUserName", account.getRealname());
		message.setAttribute("chatUserId", account.getId() + "");
		message.setAttribute("chatUserUrl", account.getUrl());
		// Single chats add the partner as chatObj*, which onConversationInit reads back when the
		// partner is unknown.
		if (chatType == MainActivity.CHATTYPE_SINGLE) {
			message.setAttribute("chatObjUrl", user.getUrl());
			message.setAttribute("chatObjImage", user.getPic());
			message.setAttribute("chatObjName", user.getRealname());
			message.setAttribute("chatObjId", user.getId() + "");
		} else {
			message.setChatType(chatType == CHATTYPE_CHATROOM ? EMMessage.ChatType.ChatRoom
					: EMMessage.ChatType.GroupChat);
			if (dep != null) {
				// 部门的群消息带chatDepartUrl
				message.setAttribute("chatDepartUrl", dep.getUrl());
				message.setAttribute("chatGroupUrl", dep.getUrl());
				message.setAttribute("chatGroupName", dep.getName());
				message.setAttribute("chatGroupId", dep.getId());
			} else {
				message.setAttribute("chatGroupUrl", group.getUrl());
				message.setAttribute("chatGroupName", group.getName());
				message.setAttribute("chatGroupId", group.getId());
			}
			message.setAttribute("chatGroupPic", groupPic);
		}
		// The receipt is the partner's or group's Easemob id, which the SDK uses as the recipient.
		message.setReceipt(toChatUsername);
		return message;
	}

	/** 发送消息，成功后列表刷新到最后一条，失败提示（客服聊天也用） */
	static void send(final BaseActivity baseactivity, final MessageAdapter adapter, EMMessage message) {
		// The SDK calls back outside the fragment's control, so both outcomes are posted to the UI
		// thread before touching the list or showing a toast; progress is ignored.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				baseactivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.refreshSelectLast();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				baseactivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						baseactivity.showToast(baseactivity.getResources().getString(R.string.send_fail));
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void sendPicture(String filePath) {
		EMMessage message = createMessage(EMMessage.Type.IMAGE);
		message.addBody(new ImageMessageBody(new File(filePath)));
		send(baseactivity, adapter, message);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only photo-taking and photo-choosing results are handled; ImageChooseUtil resolves the
		// file and hands its path back, and sendPicture sends it as an image message at once.
		if (requestCode == ImageChooseUtil.TAKE_PHOTO || requestCode == ImageChooseUtil.CHOOSE_PHOTO) {
			icu.onActivityResult(requestCode, data, false, null, 0,
					new ImageChooseUtil.OnActivityResultListener() {
						@Override
						public void resultComplete(String filePath, ImageView imageView) {
							sendPicture(filePath);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.send_tv:
			String text = input_et.getText().toString();
			// Empty input sends nothing; the field is cleared as soon as the message is handed to
			// send, not when sending succeeds.
			if (!TextUtils.isEmpty(text)) {
				EMMessage message = createMessage(EMMessage.Type.TXT);
				message.addBody(new TextMessageBody(text));
				send(baseactivity, adapter, message);
				input_et.setText("");
			}
			break;
		case R.id.add_iv:
			all_resource_ll.setVisibility(all_resource_ll.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		case R.id.photo_ll:
			all_resource_ll.setVisibility(View.GONE);
			// The panel closes and the ImageChooseUtil instance from getInstance is bound to the
			// current activity before each pick.
			icu.setActivity(baseactivity);
			icu.choosePhoto();
			break;
		case R.id.shoot_ll:
			all_resource_ll.setVisibility(View.GONE);
			icu.setActivity(baseactivity);
			icu.takePhoto();
			break;
		case R.id.right_resource_ll:
			bundle.putString("toChatUsername", toChatUsername);
			baseactivity.add(ChatResourceFragment.class, bundle);
			break;
		case R.id.right_setting_ll:
			bundle.putBoolean("isRefresh", true);
			if (chatType == MainActivity.CHATTYPE_SINGLE) {
				bundle.putSerializable("user", user);
				bundle.putString("imid", toChatUsername);
				baseactivity.add(SingleSetting.class, bundle);
			} else {
				bundle.putString("toChatUsername", toChatUsername);
				// isGroup is true whenever there is no department, so a group passes its url,
				// creator id and object, and a department its url and object.
				bundle.putBoolean("isGroup", dep == null);
				if (dep == null) {
					bundle.putString("url", group.getUrl());
					bundle.putInt("Creatorid", group.getCreatorid());
					bundle.putSerializable("group", group);
				} else {
					bundle.putString("url", dep.getUrl());
					bundle.putSerializable("dep", dep);
				}
				baseactivity.add(GroupSetting.class, bundle);
			}
			break;
		}
	}
}
