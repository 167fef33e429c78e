/*
 * These Robolectric tests cover notes and notebooks through the app's own pages. They write, open,
 * edit, favourite, share, delete and search notes, and create, rename, move and delete notebooks.
 * The last test passes a note through a chat between two accounts on one phone. openNotes() opens
 * the notes tile, write() creates and saves a note, and editor() focuses the body to reveal its
 * toolbar. switchUser() changes account through the side menu, and friends() seeds mutual friend
 * rows. last() and deliver() replay a message sent by one account so the other account receives
 * it. Each test stops the phone in finally.
 */
package com.solrolin.zhuzhu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.ui.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** 笔记和笔记本：从应用的开始，经应用自己的页面 */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {

	/** 新建笔记：标题、正文、选的笔记本、插入的图片（26），保存（108）后出现在我的笔记里 */
	@Test
	public void writeNote() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			openNotes(phone);
			phone.tap("and");
			phone.type("title_et", "周报");
			// The body must have focus before the notebook and picture buttons can be tapped.
			editor(phone);
			phone.type("input_et", "本周完成了图纸会审");
			phone.tap("noteBook_tv");
			phone.tap("微信笔记");
			// Focus is requested again after the notebook picker closes, so the picture button is
			// showing for the next tap.
			editor(phone);
			assertEquals("微信笔记", text(phone, "noteBook_tv"));
			phone.tap("note_photo");
			phone.tap("photo_album");
			phone.photo("stubs/phone/avatar.png");
			phone.tap("保存");
			assertEquals("MyNoteFragment", phone.currentFragment());
			assertEquals("周报", text(phone, "title_tv"));
			JsonObject note = phone.server.find("notes", "title", "周报");
			// The note is stored under the chosen notebook's category id.
			assertEquals(2, note.get("categoryid").getAsInt());
			String content = note.get("content").getAsString();
			// An inserted picture is saved as an img tag pointing under BASE_URL/attach/img/, next
			// to the typed text.
			assertTrue(content, content.contains("<img src=\"" + Constants.BASE_URL + "/attach/img/")
					&& content.contains("本周完成了图纸会审"));
		} finally {
			phone.stop();
		}
	}

	/** 打开笔记（62）、改了保存（69）、收藏（51）、分享后回来、删除（53） */
	@Test
	public void openEditFavouriteShareDelete() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			openNotes(phone);
			write(phone, "周报", "本周完成了图纸会审");
			phone.item("note_gv", 0);
			assertEquals("周报", text(phone, "title_et"));
			phone.type("title_et", "周报（改）");
			phone.tap("保存");
			assertEquals("MyNoteFragment", phone.currentFragment());
			assertEquals("周报（改）", text(phone, "title_tv"));
			int id = phone.server.find("notes", "title", "周报（改）").get("id").getAsInt();
			// Saving an edit keeps the old title in notehistory, keyed by the note's id.
			assertEquals("周报", phone.server.find("notehistory", "noteid", id).get("title").getAsString());

			phone.item("note_gv", 0);
			phone.tap("collect_iv");
			assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
			// The favourite row refers to the note by dataid.
			assertNotNull(phone.server.find("favourites", "dataid", id));
			// 分享给weTeam好友，没选人就返回：还是这条笔记
			phone.tap("share_iv");
			phone.tap("weteam_ll");
			assertEquals("ChooseShareFriendFragment", phone.currentFragment());
			phone.back();
			assertEquals("周报（改）", text(phone, "title_et"));
			phone.tap("delete_iv");
			phone.tap("remind_ok");
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
			// After deletion, both the grid and the server row are empty.
			assertEquals(0, ((AdapterView<?>) phone.find("note_gv")).getCount());
			assertNull(phone.server.find("notes", "id", id));
		} finally {
			phone.stop();
		}
	}

	/** 我的笔记（77）和查找（98）；一个笔记本里的笔记（77），在那里新建的笔记归这个笔记本 */
	@Test
	public void myNotesSearchAndOneNotebook() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			openNotes(phone);
			write(phone, "周报", "本周完成了图纸会审");
			write(phone, "采购单", "钢筋二十吨");
			assertEquals(2, ((AdapterView<?>) phone.find("note_gv")).getCount());
			phone.tap("find_ll");
			phone.type("editText1", "钢筋");
			// The search runs on the keyboard's action, not while typing.
			phone.ime("editText1");
			assertEquals(1, ((AdapterView<?>) phone.find("seek_list")).getCount());
			phone.item("seek_list", 0);
			assertEquals("NewNoteFragment", phone.currentFragment());
			assertEquals("采购单", text(phone, "title_et"));

			phone.back();
			phone.tap("note_booke_ll");
			phone.tap("邮箱笔记");
			assertEquals("MyNoteBookFragment", phone.currentFragment());
			// The chosen notebook starts empty, so the count of 1 below comes only from the note
			// written inside it.
			assertEquals(0, ((AdapterView<?>) phone.find("note_gv")).getCount());
			write(phone, "会议纪要", "周一例会");
			assertEquals(1, ((AdapterView<?>) phone.find("note_gv")).getCount());
			assertEquals("会议纪要", text(phone, "title_tv"));
			// A note created inside a notebook page belongs to that notebook.
			assertEquals(3, phone.server.find("notes", "title", "会议纪要").get("categoryid").getAsInt());
		} finally {
			phone.stop();
		}
	}

	/** 笔记本：新建（97）、重命名（113）、移到另一个下面（115，不能移进自己）、删除连同下级（114） */
	@Test
	public void notebooks() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			openNotes(phone);
			phone.tap("note_booke_ll");
			for (String name : new String[] { "项目", "图纸" }) {
				phone.tap("add_new_note_book_ll");
				phone.type("name_et", name);
				phone.tap("remind_ok");
			}
			// A long press opens a notebook's actions.
			phone.hold("图纸");
			phone.tap("more");
			phone.tap("ren");
			phone.type("name_et", "施工图");
			phone.tap("remind_ok");
			assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
			JsonObject drawings = phone.server.find("notebooks", "name", "施工图");
			int project = phone.server.find("notebooks", "name", "项目").get("id").getAsInt();

			// 移动：列表是“无”和顶层的笔记本
			phone.hold("施工图");
			phone.tap("more");
			phone.tap("shift");
			phone.item("now_book_lv", 4);
			phone.tap("确定");
			assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
			// The moved notebook's parentid becomes the project notebook's id.
			assertEquals(project, drawings.get("parentid").getAsInt());
			phone.hold("项目");
			phone.tap("more");
			phone.tap("shift");
			// The project notebook is moved into itself using the same row index, which is
			// refused; its parentid stays 0.
			phone.item("now_book_lv", 4);
			phone.tap("确定");
			assertEquals("不能移到它自己或它的下级笔记本里", ShadowToast.getTextOfLatestToast());
			assertEquals(0, phone.server.find("notebooks", "id", project).get("parentid").getAsInt());

			phone.back();
			phone.hold("项目");
			phone.tap("delete");
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
			// Deleting the parent also removes the child notebook moved under it.
			assertNull(phone.server.find("notebooks", "id", project));
			assertNull(phone.server.find("notebooks", "name", "施工图"));
			assertEquals(3, ((AdapterView<?>) phone.find("book_lv")).getCount());
		} finally {
			phone.stop();
		}
	}

	/**
	 * 聊天里的笔记：张伟把笔记分享给李娜，李娜打开（90）、改了发回（69，ChatFragment.sendNote），
	 * 存一份到自己的笔记（88），删不了别人的；张伟看到改过的笔记和它的版本（89、62），删除（53）
	 */
	@Test
	public void noteSharedInChatEditedAndSentBack() throws Exception {
		Phone phone = Phone.start();
		try {
			friends(phone, 1, 2);
			phone.login("13800000001", "123456");
			openNotes(phone);
			write(phone, "周报", "本周完成了图纸会审");
			phone.item("note_gv", 0);
			phone.tap("share_iv");
			phone.tap("weteam_ll");
			phone.item("choose_list", 0);
			assertEquals("ChatFragment", phone.currentFragment());
			// The shared message is captured before leaving, so it can be delivered to the other
			// account.
			EMMessage shared = last("u2");
			phone.back();

			switchUser(phone, "13800000002");
			deliver(phone, shared, "u2");
			phone.tap("ll_chatcontent");
			assertEquals("RevampNoteFragment", phone.currentFragment());
			assertEquals("周报", text(phone, "title_et"));
			phone.type("title_et", "周报（李娜补充）");
			phone.type("input_et", "本周完成了图纸会审和现场交底");
			phone.tap("发送");
			assertEquals("ChatFragment", phone.currentFragment());
			EMMessage edited = last("u1");
			assertEquals("周报（李娜补充）", edited.getStringAttribute("notetitle", ""));
			// Sending the edited note back changes the owner's note on the server, not a copy.
			JsonObject note = phone.server.find("notes", "uid", 1);
			assertEquals("周报（李娜补充）", note.get("title").getAsString());
			phone.tap("ll_chatcontent");
			phone.tap("save_ll");
			assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
			// Saving from the chat stores a separate copy owned by the receiving user.
			assertEquals("周报（李娜补充）", phone.server.find("notes", "uid", 2).get("title").getAsString());
			phone.tap("delete_ll");
			assertEquals("只能删除自己的笔记", ShadowToast.getTextOfLatestToast());
			phone.back();

			switchUser(phone, "13800000001");
			deliver(phone, edited, "u1");
			ListView messages = (ListView) phone.find("message_lv");
			// getChildAt counts visible rows, so this click assumes the message list is shown from
			// its top.
			messages.getChildAt(1).findViewById(R.id.ll_chatcontent).performClick();
			phone.settle();
			assertEquals("本周完成了图纸会审和现场交底", text(phone, "input_et"));
			phone.tap("history_ll");
			// The history holds two versions: the original title and the edited one.
			assertEquals(2, ((AdapterView<?>) phone.find("history")).getCount());
			phone.tap("查看");
			assertEquals("NoteHistoryFragment", phone.currentFragment());
			assertEquals("周报", text(phone, "title_tv"));
			phone.back();
			phone.tap("delete_ll");
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
			// The owner can delete the note, which removes their row.
			assertNull(phone.server.find("notes", "uid", 1));
		} finally {
			phone.stop();
		}
	}

	/** 风车（weTeam）里的“笔记” */
	private static void openNotes(Phone phone) {
		phone.tap("control_windmill_ll");
		phone.item("form_gv", 1);
	}

	/** 标题栏的“+”新建一条笔记并保存 */
	private static void write(Phone phone, String title, String text) {
		phone.tap("and");
		phone.type("title_et", title);
		phone.type("input_et", text);
		phone.tap("保存");
	}

	/** 手指点进正文编辑器：得到焦点，显示笔记本和插图等按钮 */
	private static void editor(Phone phone) {
		phone.find("input_et").requestFocus();
		phone.settle();
	}

	private static String text(Phone phone, String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/** 首页：侧滑菜单的设置里退出登录，换一个人登录 */
	private static void switchUser(Phone phone, String mobile) {
		phone.tap("default_avatar");
		phone.tap("setting_ll");
		phone.tap("exit_tv");
		phone.tap("sure");
		phone.type("photo_et", mobile);
		phone.type("pw_et", "123456");
		phone.tap("login_tv");
	}

	/**
	 * Adds one row per direction, so each user has the other as a friend.
	 */
	private static void friends(Phone phone, int a, int b) {
		for (int[] pair : new int[][] { { a, b }, { b, a } }) {
			JsonObject row = new JsonObject();
			row.addProperty("uid", pair[0]);
			row.addProperty("fid", pair[1]);
			phone.server.table("friends").add(row);
		}
	}

	private static EMMessage last(String with) {
		List<EMMessage> all = EMChatManager.getInstance().getConversation(with).getAllMessages();
		// Throws IndexOutOfBoundsException if the conversation has no messages.
		return all.get(all.size() - 1);
	}

	/**
	 * Only these string attributes are copied by deliver(); any other attribute on the sent
	 * message is dropped.
	 */
	private static final String[] KEYS = { "chatUserImage", "chatUserName", "chatUserId", "chatUserUrl",
			"chatObjUrl", "chatObjImage", "chatObjName", "chatObjId", "shareTitle", "shareNewSimg", "notestatue",
			"notecategoryid", "shareStatue", "shareId", "notetitle", "noteurl" };

	/** 环信把对方手机发出的消息送到这台手机，用户在首页打开这个会话 */
	private static void deliver(Phone phone, EMMessage sent, String to) {
		// Copies the type and sender, and addresses the copy to `to`. The body is cast to
		// TextMessageBody, so only text messages can be replayed; any other body type throws
		// ClassCastException.
		EMMessage message = EMMessage.createSendMessage(sent.getType());
		message.setFrom(sent.getFrom());
		message.setReceipt(to);
		for (String key : KEYS) {
			if (sent.getStringAttribute(key, null) != null) {
				message.setAttribute(key, sent.getStringAttribute(key, null));
			}
		}
		message.addBody(new TextMessageBody(((TextMessageBody) sent.getBody()).getMessage()));
		// The callback ignores both success and error; the test checks the outcome through the
		// screen afterwards.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		phone.settle();
		// 退出登录时打开的侧滑菜单还开着：用户先点一下收起它；首页列表的第0行是列表头
		if (((MainActivity) phone.activity).getSlidingMenu().isOpen()) {
			phone.item("chat_history_listView", 1);
		}
		// Row 1 is the first conversation below the header, which this method assumes is the
		// delivered one.
		phone.item("chat_history_listView", 1);
	}
}
