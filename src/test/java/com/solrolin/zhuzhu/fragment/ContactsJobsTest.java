/*
 * Runs contacts and friendship flows on a simulated Phone. Each test starts a fresh boot, logs in
 * as a seeded user and walks through the app's own screens. Several tests switch accounts with the
 * private logout and login helpers, which always use the password 123456, so that one user's
 * action can be checked from another user's screens. Results are checked three ways: text and
 * visibility on the current fragment, the peer of the ChatFragment that opens, and rows in the
 * fake server's friendrequests and friends tables. The private helpers at the end name the
 * navigation paths the tests repeat.
 */
package com.solrolin.zhuzhu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.solrolin.zhuzhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** 通讯录和好友：每个测试从开机走一件事，经应用自己的页面 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

	/** 通讯录：公司、我的部门和部门群聊；聊过的部门出现在常用联系人里 */
	@Test
	public void contactsHub() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("control_contacts_ll");
			assertEquals("筑筑建设有限公司", text(phone, "company_name"));
			assertEquals("技术部", text(phone, "department_name_tv"));
			// Before any department chat, the frequent-contacts area common_ll is not visible.
			assertFalse(shown(phone, R.id.common_ll));
			phone.tap("department_ll");
			// department_ll opens the department's group chat, whose peer id is d101.
			assertEquals("d101", ((ChatFragment) phone.activity.getOldFragment()).getToChatUsername());
			phone.type("input_et", "大家好");
			phone.tap("send_tv");
			// Back, then switching tabs away and back, rebuilds the contacts page so its frequent
			// list can include the department just used.
			phone.back();
			phone.tap("control_chat_ll");
			phone.tap("control_contacts_ll");
			// Page 2 of common_vp is where the department that was chatted with appears.
			phone.item("common_vp", 2);
			assertEquals("技术部", text(phone, "name_tv"));
			View cell = phone.find("name_tv");
			// Walks up from the name label to the view that is a direct child of the GridView, and
			// clicks that cell rather than the label inside it.
			while (!(cell.getParent() instanceof GridView)) {
				cell = (View) cell.getParent();
			}
			cell.performClick();
			// settle lets the chat fragment open before its peer is checked.
			phone.settle();
			assertEquals("d101", ((ChatFragment) phone.activity.getOldFragment()).getToChatUsername());
		} finally {
			phone.stop();
		}
	}

	/** 找人加好友：找不到不让人找的人；要验证的发出请求，不要的直接成为好友；已是好友的提示 */
	@Test
	public void findPeopleAndAskToBeFriends() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("control_contacts_ll");
			phone.tap("添加好友");
			// 刘洋 gets no search result, while 李娜 gets exactly one row.
			search(phone, "刘洋");
			assertEquals(0, rows(phone, "result_listView"));
			search(phone, "李娜");
			assertEquals(1, rows(phone, "result_listView"));
			phone.tap("add_tv");
			// The request text comes prefilled with the sender's name.
			assertEquals("我是张伟，请求添加你为好友", text(phone, "input_et"));
			phone.tap("发送");
			assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
			// 李娜 needs verification, so sending creates a request row from uid 1 to fid 2 with
			// status 0, and no friends row yet.
			JsonObject request = phone.server.find("friendrequests", "uid", 1);
			assertEquals(2, request.get("fid").getAsInt());
			assertEquals(0, request.get("status").getAsInt());
			assertFalse(friends(phone, 1, 2));
			// 王强 needs no verification, so sending writes friends rows in both directions at once.
			search(phone, "王强");
			phone.tap("add_tv");
			phone.tap("发送");
			assertEquals("已添加为好友", ShadowToast.getTextOfLatestToast());
			assertTrue(friends(phone, 1, 3) && friends(phone, 3, 1));
			// 回到主页后通讯录更新：再加王强，提示已是好友
			phone.back();
			phone.tap("control_chat_ll");
			phone.tap("control_contacts_ll");
			phone.tap("添加好友");
			search(phone, "王强");
			phone.tap("add_tv");
			assertEquals("你们已经是好友!", ShadowToast.getTextOfLatestToast());
			assertEquals("AddFriendFragment", phone.currentFragment());
		} finally {
			phone.stop();
		}
	}

	/** 同意好友请求：对方登录后看到新的朋友，同意后两人互为好友 */
	@Test
	public void acceptFriendRequest() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("control_contacts_ll");
			phone.tap("添加好友");
			search(phone, "李娜");
			phone.tap("add_tv");
			phone.tap("发送");
			phone.back();
			// Switches to 李娜 on the same Phone. logout starts from the contacts page, which back
			// has just returned to.
			logout(phone);
			login(phone, "13800000002");
			phone.tap("control_contacts_ll");
			// One pending request shows as 1 on new_friend_num_tv.
			assertEquals("1", text(phone, "new_friend_num_tv"));
			phone.tap("new_friend_ll");
			assertEquals("张伟", text(phone, "name_tv"));
			phone.tap("add_tv");
			// Accepting relabels the button as 已同意 and writes friends rows both ways. Going back
			// to contacts then hides the count.
			assertEquals("已同意", text(phone, "add_tv"));
			assertTrue(friends(phone, 1, 2) && friends(phone, 2, 1));
			phone.tap("back");
			assertFalse(shown(phone, R.id.new_friend_num_tv));
			phone.tap("my_friend_ll");
			assertEquals("张伟", text(phone, "name_tv"));
			phone.back();
			logout(phone);
			login(phone, "13800000001");
			phone.tap("control_contacts_ll");
			phone.tap("my_friend_ll");
			assertEquals("李娜", text(phone, "name_tv"));
		} finally {
			phone.stop();
		}
	}

	/** A–Z列表：同事、好友、群组、群成员、部门成员，点一个人或群打开聊天 */
	@Test
	public void alphabeticalLists() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("control_contacts_ll");
			phone.tap("my_colleague_ll");
			// There are five colleagues, and the first section header is C. Row 0 opens a chat
			// with u5.
			assertEquals(5, rows(phone, "group_lv"));
			assertEquals("C", text(phone, "header"));
			phone.item("group_lv", 0);
			assertEquals("u5", ((ChatFragment) phone.activity.getOldFragment()).getToChatUsername());
			phone.back();
			// Two backs leave the chat and the colleague list, returning to contacts where 添加好友 is
			// tapped.
			phone.back();
			phone.tap("添加好友");
			search(phone, "王强");
			phone.tap("add_tv");
			phone.tap("发送");
			phone.back();
			phone.tap("my_friend_ll");
			assertEquals("王强", text(phone, "name_tv"));
			// Row 0 of the friend list is 王强, whose chat peer is u3.
			phone.item("list", 0);
			assertEquals("u3", ((ChatFragment) phone.activity.getOldFragment()).getToChatUsername());
			phone.back();
			phone.back();
			// 和王强建个群：主页的“+”，发起群聊
			phone.tap("control_chat_ll");
			// Builds a group from the home page's + menu. It picks friends, ticks the checkBox
			// found, confirms, and add_tv opens the new group's chat. That chat's peer id is kept
			// to match against the group list.
			phone.tap("and");
			phone.tap("start_chat_ll");
			phone.tap("friend_ll");
			phone.tap("checkBox");
			phone.tap("确定");
			phone.tap("add_tv");
			String group = ((ChatFragment) phone.activity.getOldFragment()).getToChatUsername();
			phone.back();
			phone.tap("control_contacts_ll");
			phone.tap("my_group_ll");
			// The default group name is the creator's name followed by 创建的群.
			assertEquals("张伟创建的群", text(phone, "group_name"));
			phone.item("group_lv", 0);
			assertEquals(group, ((ChatFragment) phone.activity.getOldFragment()).getToChatUsername());
			phone.back();
			// From the group list, avatar_iv and then menber_iv open the member list. It has two
			// members, and row 0 is u3.
			phone.tap("avatar_iv");
			phone.tap("menber_iv");
			assertEquals(2, rows(phone, "list"));
			phone.item("list", 0);
			assertEquals("u3", ((ChatFragment) phone.activity.getOldFragment()).getToChatUsername());
			// 部门成员：技术部直属的两人
			for (int i = 0; i < 4; i++) {
				phone.back();
			}
			phone.tap("company_ll");
			phone.tap("logo_iv");
			phone.tap("menber_iv");
			assertEquals(2, rows(phone, "list"));
			phone.item("list", 0);
			// Row 0 of 技术部's direct members opens a chat with u2.
			assertEquals("u2", ((ChatFragment) phone.activity.getOldFragment()).getToChatUsername());
		} finally {
			phone.stop();
		}
	}

	/** 公司组织：一级部门，部门下的子部门和成员，成员的资料 */
	@Test
	public void companyOrganisation() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("control_contacts_ll");
			phone.tap("company_ll");
			// There are two top-level departments. 技术部 lists three rows, and row 0 opens the
			// sub-department 研发组.
			assertEquals(2, rows(phone, "dep_lv"));
			phone.item("dep_lv", 0);
			assertEquals("技术部", text(phone, "menber_name_tv"));
			assertEquals(3, rows(phone, "menber_lv"));
			phone.item("menber_lv", 0);
			assertEquals("研发组", text(phone, "menber_name_tv"));
			// Inside 研发组, row 1 opens 刘洋's profile with her department and position.
			phone.item("menber_lv", 1);
			assertEquals("UserCenterFragment", phone.currentFragment());
			assertEquals("刘洋", text(phone, "name_tv"));
			assertEquals("研发组", text(phone, "Department_name_tv"));
			assertEquals("测试工程师", text(phone, "Position_name_tv"));
			// 从研发组退回技术部，“更多”打开技术部的动态
			phone.back();
			phone.item("dep_lv", 0);
			phone.item("menber_lv", 0);
			phone.tap("back");
			// menber_more_iv on 技术部 opens its news page, titled with the department name.
			phone.tap("menber_more_iv");
			assertEquals("UserNewsHomeFragment", phone.currentFragment());
			assertEquals("技术部", text(phone, "name_tv"));
		} finally {
			phone.stop();
		}
	}

	/** 某人的资料：好友的详情和最近的动态、聊天；非好友可复制号码、加好友 */
	@Test
	public void userProfile() throws Exception {
		Phone phone = Phone.start();
		try {
			// 王强加张伟为好友，发一条给张伟看的分享
			phone.login("13800000003", "123456");
			phone.tap("control_contacts_ll");
			phone.tap("添加好友");
			search(phone, "张伟");
			phone.tap("add_tv");
			phone.tap("发送");
			phone.back();
			phone.tap("control_centre_ll");
			phone.tap("shate_ll");
			phone.type("input_et", "今天三号楼封顶了");
			phone.tap("send_ll");
			phone.tap("friend_ll");
			phone.tap("checkBox");
			phone.tap("确定");
			phone.tap("add_tv");
			phone.tap("发布");
			// Returns to contacts, where logout starts.
			phone.tap("control_contacts_ll");
			logout(phone);
			login(phone, "13800000001");
			phone.tap("control_contacts_ll");
			phone.tap("company_ll");
			// In 研发组, row 0 is 王强 and row 1 is 刘洋.
			openMember(phone, 0);
			assertEquals("王强", text(phone, "name_tv"));
			assertEquals("13800000003", text(phone, "Mobile_tv"));
			assertEquals("筑筑建设有限公司", text(phone, "Company_name_tv"));
			assertEquals("今天三号楼封顶了", text(phone, "Friends_News_content_tv"));
			// As a friend, 王强's profile hides the add button and shows his latest share.
			assertFalse(shown(phone, R.id.add_rl));
			phone.tap("chat_rl");
			assertEquals("u3", ((ChatFragment) phone.activity.getOldFragment()).getToChatUsername());
			phone.back();
			phone.back();
			// 刘洋还不是好友
			openMember(phone, 1);
			// Someone who is not yet a friend shows no news section.
			assertFalse(shown(phone, R.id.user_news_ll));
			// A long press on the mobile copies 13800000004 to the clipboard.
			phone.hold("Mobile_tv");
			assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
			ClipboardManager clipboard = (ClipboardManager) phone.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals("13800000004", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
			// Adding 刘洋 needs no verification, so a friends row from 1 to 4 appears at once. The
			// page stays on UserCenterFragment with the add button hidden.
			phone.tap("add_rl");
			phone.tap("发送");
			assertEquals("已添加为好友", ShadowToast.getTextOfLatestToast());
			assertTrue(friends(phone, 1, 4));
			assertEquals("UserCenterFragment", phone.currentFragment());
			assertFalse(shown(phone, R.id.add_rl));
		} finally {
			phone.stop();
		}
	}

	/** 好友设置：备注，把好友推荐给另一个好友（名片消息），删除好友 */
	@Test
	public void friendSettings() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("control_contacts_ll");
			phone.tap("添加好友");
			search(phone, "王强");
			phone.tap("add_tv");
			phone.tap("发送");
			search(phone, "陈静");
			phone.tap("add_tv");
			phone.tap("发送");
			phone.back();
			phone.tap("company_ll");
			openMember(phone, 0);
			// three_point opens the friend settings page for 王强.
			phone.tap("three_point");
			assertEquals("王强", text(phone, "name_tv"));
			phone.tap("set_name_ll");
			phone.type("input_et", "小王");
			// The remark 小王 replaces the name shown on the settings page.
			phone.tap("完成");
			assertEquals("小王", text(phone, "name_tv"));
			phone.tap("rec_ll");
			phone.tap("friend_ll");
			// Row 1 of the choose list opens a chat with u5. That chat's last message carries the
			// card attribute cardName 王强.
			phone.item("choose_list", 1);
			assertEquals("u5", ((ChatFragment) phone.activity.getOldFragment()).getToChatUsername());
			assertEquals("王强", EMChatManager.getInstance().getConversation("u5").getLastMessage()
					.getStringAttribute("cardName", ""));
			phone.back();
			phone.tap("control_contacts_ll");
			phone.tap("company_ll");
			openMember(phone, 0);
			phone.tap("three_point");
			// Deleting the friend removes the rows in both directions and returns to HomeFragment.
			phone.tap("del");
			assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
			assertEquals("HomeFragment", phone.currentFragment());
			assertFalse(friends(phone, 1, 3) || friends(phone, 3, 1));
		} finally {
			phone.stop();
		}
	}

	/** 隐私：加我要验证、不让人找到，别人的查找和加好友随之改变 */
	@Test
	public void privacy() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("default_avatar");
			phone.tap("setting_ll");
			phone.tap("Privacy_ll");
			// Both switches start visible. Tapping each one stores isauth 1 and cansearch 0 on the
			// server.
			assertTrue(phone.find("close_add").isShown() && phone.find("open_find").isShown());
			phone.tap("close_add");
			phone.tap("open_find");
			phone.tap("back");
			JsonObject me = phone.server.find("users", "id", 1);
			assertEquals(1, me.get("isauth").getAsInt());
			assertEquals(0, me.get("cansearch").getAsInt());
			// exit_tv is tapped on the page back returns to, without reopening the side menu.
			phone.tap("exit_tv");
			phone.tap("sure");
			login(phone, "13800000003");
			phone.tap("control_contacts_ll");
			phone.tap("添加好友");
			search(phone, "张伟");
			// cansearch 0 hides 张伟 from search, yet the company list still reaches him. With
			// isauth 1, adding him sends a request instead of making him a friend.
			assertEquals(0, rows(phone, "result_listView"));
			phone.back();
			phone.tap("company_ll");
			phone.item("dep_lv", 0);
			phone.item("menber_lv", 1);
			phone.tap("add_rl");
			phone.tap("发送");
			assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
			assertFalse(friends(phone, 3, 1));
		} finally {
			phone.stop();
		}
	}

	/** 公司通讯录里：技术部→研发组→第row个成员的资料 */
	private static void openMember(Phone phone, int row) {
		// Row 0 is tapped twice: first it opens 技术部, then 研发组 inside it.
		phone.item("dep_lv", 0);
		phone.item("menber_lv", 0);
		phone.item("menber_lv", row);
	}

	/** 在通讯录或主页上，从侧滑菜单的设置退出登录 */
	private static void logout(Phone phone) {
		// Starts from default_avatar, so it only works on a page that shows that view.
		phone.tap("default_avatar");
		phone.tap("setting_ll");
		phone.tap("exit_tv");
		phone.tap("sure");
	}

	/**
	 * The caller must already be on the login page. The password is always 123456.
	 */
	private static void login(Phone phone, String mobile) {
		phone.type("photo_et", mobile);
		phone.type("pw_et", "123456");
		phone.tap("login_tv");
	}

	/**
	 * Types the key and then triggers seek_et's IME action to run the search.
	 */
	private static void search(Phone phone, String key) {
		phone.type("seek_et", key);
		phone.ime("seek_et");
	}

	private static String text(Phone phone, String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/** 显示中的页面上这个view看得见 */
	private static boolean shown(Phone phone, int id) {
		View view = phone.activity.getOldFragment().getView().findViewById(id);
		return view != null && view.isShown();
	}

	private static int rows(Phone phone, String id) {
		return ((AdapterView<?>) phone.find(id)).getAdapter().getCount();
	}

	/**
	 * Checks one direction only, a friends row with this uid and fid. Callers test the reverse
	 * direction themselves when it matters.
	 */
	private static boolean friends(Phone phone, int uid, int fid) {
		for (JsonObject f : phone.server.findAll("friends", "uid", uid)) {
			if (f.get("fid").getAsInt() == fid) {
				return true;
			}
		}
		return false;
	}
}
