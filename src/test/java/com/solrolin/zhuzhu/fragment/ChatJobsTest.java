package com.solrolin.zhuzhu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrolin.zhuzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** 聊天的事：最近的会话、聊天、聊天设置、聊天记录和资源、系统消息、首页的计数和查找 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/** 最近的会话：收到的消息带最后一条和未读数，关掉应用再打开都还在；打开后已读，置顶的排在前面，侧滑删除 */
	@Test
	public void recentChats() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			// A null group means a direct message to the logged-in user.
			receive(phone, "u2", null, "明天几点开会？");
			// A group id starting with d is also sent as a department chat.
			receive(phone, "u2", "d101", "图纸发群里了");
			// (?s) lets .* cross line breaks; the order of the name lines is the order of the
			// rows.
			String recent = "(?s).*name: 技术部\n.*message: 图纸发群里了\nunread_msg_number: 1\n"
					+ "name: 李娜\n.*message: 明天几点开会？\nunread_msg_number: 1\n.*";
			String home = phone.screen();
			// 新的在前：部门群，然后李娜，各有一条未读
			assertTrue(home, home.matches(recent));
			// 新的进程：会话、消息和未读数从手机上存的读回
			phone.reopen();
			home = phone.screen();
			assertTrue(home, home.matches(recent));
			// 打开李娜的会话后已读；在聊天设置里置顶，回到首页排在最前
			phone.item("chat_history_listView", 2);
			assertEquals("ChatFragment", phone.currentFragment());
			assertTrue(phone.screen().contains("tv_chatcontent: 明天几点开会？"));
			phone.tap("right_setting_ll");
			phone.tap("top_ll");
			// Two backs: out of chat settings, then out of the chat.
			phone.back();
			phone.back();
			home = phone.screen();
			assertTrue(home, home.matches("(?s).*name: 李娜\n.*message: 明天几点开会？\nname: 技术部\n.*"));
			// 侧滑技术部那行，点删除：会话没了
			swipe(phone, (ListView) phone.find("chat_history_listView"), 2);
			phone.tap("删除");
			assertFalse(phone.screen().contains("技术部"));
			// Deleting removes the conversation from the chat library as well as from the list.
			assertNull(EMChatManager.getInstance().getAllConversations().get("d101"));
		} finally {
			phone.stop();
		}
	}

	/** 聊天：从同事列表和李娜聊天，发文字和相册里的图片；她发来的消息出现在列表里，别人发来的发通知 */
	@Test
	public void chat() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("control_contacts_ll");
			phone.tap("my_colleague_ll");
			// Item 1 of the colleague list opens the chat with u2.
			phone.item("group_lv", 1);
			phone.type("input_et", "图纸看了吗");
			phone.tap("send_tv");
			phone.tap("add_iv");
			phone.tap("photo_ll");
			phone.photo("stubs/phone/avatar.png");
			receive(phone, "u2", null, "看过了");
			ListView list = (ListView) phone.find("message_lv");
			// The text, the picture and the reply.
			assertEquals(3, list.getCount());
			// 图片那行显示选的图（占位图不是位图）
			assertTrue(((ImageView) list.getChildAt(1).findViewById(R.id.iv_sendPicture))
					.getDrawable() instanceof BitmapDrawable);
			String screen = phone.screen();
			assertTrue(screen, screen.matches("(?s).*tv_chatcontent: 图纸看了吗\n.*tv_userid: 李娜\ntv_chatcontent: 看过了\n.*"));
			// 别的会话来的消息：状态栏通知
			receive(phone, "u3", null, "周报交了吗");
			Notification notification = shadowOf((NotificationManager) phone.activity
					.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
			assertEquals("周报交了吗", shadowOf(notification).getContentText());
			// A message for another conversation must not be added to the open chat.
			assertEquals(3, list.getCount());
		} finally {
			phone.stop();
		}
	}

	/**
	 * 聊天设置：单聊里清空记录、看对方的主页、拉人建群；群设置（19）里免打扰、改名（58）、移人（59）、退群（96）；
	 * 部门群的成员（74）和二维码（93）
	 */
	@Test
	public void chatSettings() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("control_contacts_ll");
			phone.tap("my_colleague_ll");
			phone.item("group_lv", 1);
			phone.type("input_et", "拉个群吧");
			phone.tap("send_tv");
			phone.tap("right_setting_ll");
			phone.tap("delete_ll");
			phone.tap("delete");
			// Clearing the record empties the local conversation.
			assertEquals(0, EMChatManager.getInstance().getConversation("u2").getMsgCount());
			// 点她看主页，从主页进聊天，再返回到她的主页（重新取她的资料，没有“用户不存在”）
			phone.item("user_gv", 0);
			phone.tap("chat_rl");
			assertEquals("ChatFragment", phone.currentFragment());
			int toasts = ShadowToast.shownToastCount();
			phone.back();
			assertEquals("UserCenterFragment", phone.currentFragment());
			assertEquals(toasts, ShadowToast.shownToastCount());
			phone.back();
			// 单聊设置的“+”：和李娜建群，进群聊，看群设置
			phone.item("user_gv", 1);
			phone.tap("add_tv");
			// A live object in the server table, so later asserts see the changes made through the
			// app.
			JsonObject group = phone.server.table("groups").get(0).getAsJsonObject();
			assertEquals("[1,2]", group.get("members").toString());
			phone.tap("right_setting_ll");
			String screen = phone.screen();
			assertTrue(screen, screen.contains("name_tv: 张伟\nname_tv: 李娜\ngroup_name_tv: 张伟创建的群\n"));
			// 免打扰，改群名，返回时保存：群里发一条改名的消息
			phone.tap("DND_ll");
			phone.tap("name_ll");
			phone.type("input_et", "项目一组");
			phone.tap("完成");
			// Back is what saves the settings; name and alarm are checked only after it.
			phone.back();
			assertEquals("项目一组", group.get("name").getAsString());
			// Tapping DND_ll stores isalarm 0 in this member's settings.
			assertEquals(0, group.getAsJsonObject("settings").getAsJsonObject("1").get("isalarm").getAsInt());
			assertTrue(phone.screen().contains("tv_chatcontent: 张伟将群名称修改为项目一组"));
			// 在首页：免打扰的群来消息不发通知，单聊来的发
			phone.back();
			receive(phone, "u2", group.get("imid").getAsString(), "收到");
			ShadowNotificationManager notifications = shadowOf((NotificationManager) phone.activity
					.getSystemService(Context.NOTIFICATION_SERVICE));
			// Nothing is posted for the muted group.
			assertEquals(0, notifications.size());
			receive(phone, "u2", null, "群名改得好");
			assertEquals(1, notifications.size());
			// 群主移出李娜（点最后一格“-”，再点她），然后解散群
			assertTrue(phone.screen().contains("name: 项目一组\ntime:"));
			phone.item("chat_history_listView", 2);
			phone.tap("right_setting_ll");
			phone.item("group_menber_gv", 3);
			phone.item("group_menber_gv", 1);
			assertEquals("[1]", group.get("members").toString());
			phone.tap("del_tv");
			phone.tap("delete");
			// Deleting as the owner removes the group from the server and returns to home.
			assertEquals(0, phone.server.table("groups").size());
			assertEquals("HomeFragment", phone.currentFragment());
			// 部门群的设置：部门和下级部门的全部成员，部门二维码
			phone.tap("control_contacts_ll");
			phone.tap("department_ll");
			phone.tap("right_setting_ll");
			screen = phone.screen();
			assertTrue(screen, screen.contains("name_tv: 张伟\nname_tv: 李娜\nname_tv: 王强\nname_tv: 刘洋\ngroup_name_tv: 技术部\n"));
			phone.tap("code_ll");
			assertEquals("MyCodeFragment", phone.currentFragment());
		} finally {
			phone.stop();
		}
	}

	/** 查找一个会话的聊天记录；会话里的图片和笔记（聊天资源），笔记可以再发到会话里 */
	@Test
	public void searchHistoryAndResources() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("control_contacts_ll");
			phone.tap("my_colleague_ll");
			phone.item("group_lv", 1);
			phone.type("input_et", "三号楼的图纸改了");
			phone.tap("send_tv");
			phone.type("input_et", "明天开会");
			phone.tap("send_tv");
			phone.tap("add_iv");
			phone.tap("photo_ll");
			phone.photo("stubs/phone/avatar.png");
			// 李娜改了一篇笔记发过来（她的聊天页的sendNote带的属性）
			receive(phone, "u2", null, "编辑了笔记", "notetitle", "施工方案", "shareId", "7", "noteurl", "u2");
			phone.tap("right_setting_ll");
			phone.tap("search_chat_history_ll");
			// ime runs the search, as the keyboard's action key would.
			phone.type("editText1", "图纸");
			phone.ime("editText1");
			ListView found = (ListView) phone.find("seek_list");
			// Only the first text contains the keyword.
			assertEquals(1, found.getCount());
			assertEquals("三号楼的图纸改了", ((TextView) found.getChildAt(0).findViewById(R.id.message)).getText().toString());
			// Closes search, then two backs return to the chat that has the resource button.
			phone.tap("Cancel");
			phone.back();
			phone.back();
			phone.tap("right_resource_ll");
			// The first resource page holds the single picture sent.
			assertEquals(1, ((GridView) phone.find("pull_gv")).getCount());
			phone.item("resource_vp", 2);
			// The notes page's list reuses the pull_gv id.
			ListView notes = (ListView) ((ViewGroup) phone.find("resource_vp")).getChildAt(2).findViewById(R.id.pull_gv);
			assertEquals("施工方案", ((TextView) notes.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
			// 把笔记再发到会话
			notes.getChildAt(0).findViewById(R.id.send_tv).performClick();
			// performClick bypasses Phone, so settle is run by hand to finish the switch to the
			// chat.
			phone.settle();
			assertEquals("ChatFragment", phone.currentFragment());
			EMMessage last = EMChatManager.getInstance().getConversation("u2").getLastMessage();
			// SEND shows the note went out from this user rather than being the received copy.
			assertEquals(EMMessage.Direct.SEND, last.direct);
			assertEquals("施工方案", last.getStringAttribute("notetitle", ""));
		} finally {
			phone.stop();
		}
	}

	/** 系统消息：weTeamFeed的通知（和服务器的未读通知数27），weTeamTrain的培训消息，与客服群的在线客服 */
	@Test
	public void systemFeeds() throws Exception {
		Phone phone = Phone.start();
		try {
			// 服务器上给张伟的一条未读通知（同事评论他时留下的）
			phone.server.table("feeds").add(JsonParser.parseString("{id: 9001, uid: 1, read: 0}"));
			phone.login("13800000001", "123456");
			// Integer values are set as int attributes by receive.
			receive(phone, "weTeamFeed", null, "你收藏的微信文章已存为笔记", "notifiNoteType", 1, "notifiNoteTitle", "微信笔记");
			receive(phone, "weTeamTrain", null, "请填写安全培训问卷", "notifiEduType", 1, "notifiEduPaperTitle", "安全培训问卷");
			// 客服在张伟的客服群里回了一句
			receive(phone, "kefu", "kf1", "您好，有什么可以帮您？");
			// 2 is the unread server notification plus the weTeamFeed message; the service and
			// training messages do not count.
			assertEquals("2", text(phone, "not_num_tv"));
			phone.tap("notification_ll");
			String screen = phone.screen();
			assertTrue(screen, screen.contains("msg_num_tv: 1条新消息\n"));
			assertTrue(screen, screen.contains("groupName_tv: 微信笔记\n"));
			assertTrue(screen, screen.contains("HelpConten_tv: 你收藏的微信文章已存为笔记\n"));
			phone.back();
			// Opening the list reads the feed message, leaving only the server's one.
			assertEquals("1", text(phone, "not_num_tv"));
			// 系统的会话在列表最后：客服、培训达人，各有一条未读
			screen = phone.screen();
			assertTrue(screen, screen.matches("(?s).*name: weTeam客服\n.*message: 您好，有什么可以帮您？\nunread_msg_number: 1\n"
					+ "name: 培训达人\n.*message: 请填写安全培训问卷\nunread_msg_number: 1\n.*"));
			// Item 2 is the training chat and item 1 the service chat, in the order asserted
			// above.
			phone.item("chat_history_listView", 2);
			assertEquals("TrainFragment", phone.currentFragment());
			assertTrue(phone.screen().contains("questionnaire_title_tv: 安全培训问卷\n"));
			phone.back();
			phone.item("chat_history_listView", 1);
			assertEquals("ChatServiceFragment", phone.currentFragment());
			phone.type("input_et", "怎么建部门？");
			phone.tap("send_tv");
			screen = phone.screen();
			assertTrue(screen, screen.contains("tv_chatcontent: 您好，有什么可以帮您？\ntv_chatcontent: 怎么建部门？\n"));
			EMMessage sent = EMChatManager.getInstance().getConversation("kf1").getLastMessage();
			// Replies in the service chat go out as group chat.
			assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
			phone.back();
			// Both system chats are read once opened.
			assertFalse(phone.screen().contains("unread_msg_number"));
		} finally {
			phone.stop();
		}
	}

	/** 首页的计数和查找：通知数是服务器的未读通知（27）加“weTeamFeed”的未读消息，待办数（28）；查找（54）动态和人 */
	@Test
	public void homeCountersAndSearch() throws Exception {
		Phone phone = Phone.start();
		try {
			// 服务器上给张伟的一条未读通知和一条未办的待办（同事评论他、他加入待办时留下的）
			phone.server.table("feeds").add(JsonParser.parseString("{id: 9001, uid: 1, read: 0}"));
			phone.server.table("waits").add(JsonParser.parseString("{id: 9002, uid: 1, read: 0}"));
			phone.login("13800000001", "123456");
			// Both counts come from the server at login.
			assertEquals("1", text(phone, "not_num_tv"));
			assertEquals("1", text(phone, "pen_num_tv"));
			receive(phone, "weTeamFeed", null, "你的笔记有新评论");
			assertEquals("2", text(phone, "not_num_tv"));
			receive(phone, "u2", null, "在吗");
			// A direct message leaves the notification count unchanged.
			assertEquals("2", text(phone, "not_num_tv"));
			// 在技术部的动态里发一条，回首页查找
			phone.tap("control_contacts_ll");
			phone.tap("company_ll");
			phone.tap("more_iv");
			phone.type("publish_text_et", "明天上午验收");
			phone.tap("publist_tv");
			phone.back();
			phone.back();
			phone.tap("control_chat_ll");
			phone.tap("find_ll");
			phone.type("editText1", "验收");
			phone.ime("editText1");
			String screen = phone.screen();
			assertTrue(screen, screen.contains("title_tv: 明天上午验收\ndate_tv: 来自张伟\n"));
			// 找人：点结果和她聊天
			phone.type("editText1", "李娜");
			phone.ime("editText1");
			// findViewById on the list finds the first row's title.
			assertEquals("李娜", ((TextView) phone.find("seek_lv").findViewById(R.id.title_tv)).getText().toString());
			phone.item("seek_lv", 0);
			assertEquals("ChatFragment", phone.currentFragment());
			assertTrue(phone.screen().contains("tv_chatcontent: 在吗"));
		} finally {
			phone.stop();
		}
	}

	/**
	 * 另一个用户from给登录的用户（group不为null时给这个群）发一条文字，在主线程上，如同消息到达；
	 * 带上对方的应用发消息时带的资料，和attributes（名、值交替）
	 */
	private static void receive(Phone phone, String from, String group, String text, Object... attributes) {
		// Built as a send message but with another sender, so it is stored as arriving from that
		// user.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		if (group == null) {
			message.setReceipt(EMChatManager.getInstance().getCurrentUser());
		} else {
			message.setChatType(EMMessage.ChatType.GroupChat);
			message.setReceipt(group);
			message.setAttribute("chatGroupUrl", group);
			if (group.startsWith("d")) {
				message.setAttribute("chatDepartUrl", group);
			}
		}
		// Only u-digit senders carry user data; system senders such as weTeamFeed get none, and
		// any such sender but u2 gets the second name.
		if (from.matches("u\\d")) {
			message.setAttribute("chatUserName", from.equals("u2") ? "李娜" : "王强");
			message.setAttribute("chatUserUrl", from);
		}
		for (int i = 0; i < attributes.length; i += 2) {
			// Integers keep their type so they are read back as int attributes; any other value is
			// cast to String and fails if it is not one.
			if (attributes[i + 1] instanceof Integer) {
				message.setAttribute((String) attributes[i], (Integer) attributes[i + 1]);
			} else {
				message.setAttribute((String) attributes[i], (String) attributes[i + 1]);
			}
		}
		message.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Lets the app handle the message on the main looper before the test looks at the screen.
		phone.settle();
	}

	private static String text(Phone phone, String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/** 手指在列表的第position行上从右往左滑 */
	private static void swipe(Phone phone, ListView list, int position) {
		// getChildAt counts from the first visible row, so the position is offset.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		// Right to left across 80% of the list width, starting near the right edge.
		float[] xs = { list.getWidth() * 0.9f, list.getWidth() * 0.6f, list.getWidth() * 0.1f };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			// All three events share the down time and are 50 ms apart.
			MotionEvent event = MotionEvent.obtain(time, time + i * 50, actions[i], xs[i], y, 0);
			list.dispatchTouchEvent(event);
			// Obtained events go back to the pool once dispatched.
			event.recycle();
		}
		phone.settle();
	}
}
