/*
 * These Robolectric tests drive the app through a Phone harness to cover group chats: creating a
 * group, inviting people into one, showing and sharing QR codes, joining by scan, and sharing a
 * contact card or news item into a chat. Each test starts a phone and seeds server tables. It then
 * logs in and taps views by id name or visible label, and checks toasts, the current fragment,
 * screen text and server rows. Every test stops the phone in finally, so a failed assertion still
 * shuts it down. Several assertions read the JsonObject that group() returned, so they only see
 * membership changes if the server edits that stored object in place.
 */
package com.solrolin.zhuzhu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import phone.Phone;

/** 群和分享到聊天：建群、拉人进群、二维码、扫码入群、推荐名片和分享资讯到聊天 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	/** 服务器上已有的群：第一个成员是群主 */
	private static JsonObject group(Phone phone, String name, int... members) {
		// Builds one group row, adds it to the "groups" table and returns that same object for
		// later assertions.
		JsonObject g = new JsonObject();
		// The id comes from the server, and both url and imid are "g" plus that id, so an id of 12
		// gives "g12" for both. joinGroupByScan scans the url, and chatWith is compared against
		// imid.
		int id = phone.server.newId();
		g.addProperty("id", id);
		g.addProperty("name", name);
		g.addProperty("pic", "");
		g.addProperty("url", "g" + id);
		g.addProperty("imid", "g" + id);
		// The creator is members[0], so at least one member must be passed; an empty varargs call
		// throws ArrayIndexOutOfBoundsException here.
		g.addProperty("creatorid", members[0]);
		JsonArray list = new JsonArray();
		// Members keep argument order, and the expected lists in the tests (such as [1,5,2])
		// assume new members are appended after the seeded ones.
		for (int m : members) {
			list.add(m);
		}
		g.add("members", list);
		g.add("settings", new JsonObject());
		phone.server.table("groups").add(g);
		return g;
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView.
	 */
	private static String text(Phone phone, String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/**
	 * Casts the fragment currently shown to ChatFragment, so it is only called after the test has
	 * reached a chat; any other fragment throws ClassCastException.
	 */
	private static String chatWith(Phone phone) {
		return ((ChatFragment) phone.activity.getOldFragment()).getToChatUsername();
	}

	@Test
	public void createGroupChat() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			// 首页右上角“+”发起群聊，选一个部门（技术部，含下级研发组），再从另一个部门（市场部）里选一个人（杨帆）：
			// 选人后部门列表重画，已勾的部门要留着
			phone.tap("and");
			phone.tap("start_chat_ll");
			phone.tap("department_ll");
			phone.tap("checkBox");
			phone.tap("确定");
			phone.tap("department_ll");
			phone.item("dep_lv", 1);
			phone.item("menber_lv", 1);
			phone.tap("确定");
			phone.tap("add_tv");
			// The toast and the new row are both checked. The row is looked up by the generated
			// group name rather than by id, because the app picks the id.
			assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
			JsonObject g = phone.server.find("groups", "name", "张伟创建的群");
			// The member list puts the creator first, followed by the members the app added from
			// the picked department and person.
			assertEquals("[1,6,2,3,4]", g.get("members").toString());
			assertEquals("ChatFragment", phone.currentFragment());
			// The chat that opens must be the new group's chat, identified by its imid.
			assertEquals(g.get("imid").getAsString(), chatWith(phone));
		} finally {
			phone.stop();
		}
	}

	@Test
	public void inviteIntoGroup() throws Exception {
		Phone phone = Phone.start();
		try {
			group(phone, "项目一部", 1, 2);
			JsonObject market = group(phone, "市场群", 1, 5);
			phone.login("13800000001", "123456");
			phone.tap("control_contacts_ll");
			phone.tap("my_group_ll");
			phone.item("group_lv", 1);
			phone.tap("right_setting_ll");
			// 群主的成员格子：张伟、陈静、“+”、“-”
			phone.item("group_menber_gv", 2);
			phone.tap("group_ll");
			phone.item("choose_list", 0);
			assertEquals("GroupMenbersFragment", phone.currentFragment());
			phone.tap("checkBox");
			phone.tap("确定");
			phone.tap("确定");
			phone.tap("add_tv");
			assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
			// The invited member is appended after the existing two. This is visible through
			// `market` only because the server changed the stored object.
			assertEquals("[1,5,2]", market.get("members").toString());
			assertEquals("GroupSetting", phone.currentFragment());
			// After inviting, the member grid of the settings page is redrawn and lists the new
			// member.
			assertTrue(phone.screen().contains("name_tv: 李娜"));
		} finally {
			phone.stop();
		}
	}

	@Test
	public void codesShownSharedAndSaved() throws Exception {
		Phone phone = Phone.start();
		try {
			group(phone, "项目一部", 1, 2);
			phone.login("13800000001", "123456");
			// 我的二维码：侧滑菜单里，分享到微信，保存
			phone.tap("default_avatar");
			phone.tap("code_iv");
			assertEquals("张伟", text(phone, "name_tv"));
			assertNotNull(((BitmapDrawable) phone.find("code_iv").getBackground()).getBitmap());
			// Takes the size before tapping, so the assertions check exactly one new share entry
			// whatever the list already held.
			int shares = ShareSDK.shares.size();
			phone.tap("WeChat_ll");
			assertEquals(shares + 1, ShareSDK.shares.size());
			// Each shares entry pairs a platform name (the key) with its share parameters.
			assertEquals(Wechat.NAME, ShareSDK.shares.get(shares).getKey());
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			phone.tap("pic_ll");
			assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
			// 群的二维码：群的聊天设置里
			phone.back();
			phone.tap("control_contacts_ll");
			phone.tap("my_group_ll");
			phone.item("group_lv", 0);
			phone.tap("right_setting_ll");
			phone.tap("code_ll");
			assertEquals("MyCodeFragment", phone.currentFragment());
			assertEquals("项目一部", text(phone, "name_tv"));
			assertNotNull(((BitmapDrawable) phone.find("code_iv").getBackground()).getBitmap());
			// 部门的二维码：部门群的聊天设置里
			phone.back();
			phone.back();
			phone.back();
			phone.back();
			phone.tap("department_ll");
			phone.tap("right_setting_ll");
			phone.tap("code_ll");
			assertEquals("技术部", text(phone, "name_tv"));
			assertNotNull(((BitmapDrawable) phone.find("code_iv").getBackground()).getBitmap());
		} finally {
			phone.stop();
		}
	}

	@Test
	public void joinGroupByScan() throws Exception {
		Phone phone = Phone.start();
		try {
			JsonObject g = group(phone, "项目一部", 1, 2);
			String url = g.get("url").getAsString();
			phone.login("13800000005", "123456");
			// The scanned payload carries the group's url, so the app can resolve which group to
			// show.
			phone.scan(3, "userUrl", url);
			assertEquals("AddGroupFragment", phone.currentFragment());
			assertEquals("项目一部", text(phone, "groupName_tv"));
			// The count reflects the two seeded members, because the scanning user has not joined
			// yet.
			assertEquals("(共2人)", text(phone, "num_tv"));
			phone.tap("add_tv");
			// The scanning user is appended after the seeded members, and the chat opened is the
			// group's.
			assertEquals("[1,2,5]", g.get("members").toString());
			assertEquals("ChatFragment", phone.currentFragment());
			assertEquals(g.get("imid").getAsString(), chatWith(phone));
			// 已在群里：扫码直接进群聊
			phone.back();
			// A second scan by a member skips the join page and goes straight to the chat.
			phone.scan(3, "userUrl", url);
			assertEquals("ChatFragment", phone.currentFragment());
			// 群已解散
			phone.back();
			// Removing the row simulates a dissolved group; `url` is still held locally, so the
			// same code can be scanned again.
			phone.server.table("groups").remove(g);
			phone.scan(3, "userUrl", url);
			assertEquals("该群已解散", ShadowToast.getTextOfLatestToast());
			assertEquals("HomeFragment", phone.currentFragment());
		} finally {
			phone.stop();
		}
	}

	@Test
	public void recommendCardAndShareNewsIntoChats() throws Exception {
		Phone phone = Phone.start();
		try {
			JsonObject g = group(phone, "项目一部", 1, 2);
			// Friendship is stored as two rows, one per direction.
			for (int[] pair : new int[][] { { 1, 3 }, { 3, 1 } }) {
				JsonObject f = new JsonObject();
				f.addProperty("uid", pair[0]);
				f.addProperty("fid", pair[1]);
				phone.server.table("friends").add(f);
			}
			phone.login("13800000001", "123456");
			// 好友王强的主页（从和他的单聊设置里点他）：设置，推荐给群“项目一部”
			phone.tap("control_contacts_ll");
			phone.tap("my_colleague_ll");
			phone.item("group_lv", 3);
			phone.tap("right_setting_ll");
			phone.item("user_gv", 0);
			phone.tap("three_point");
			phone.tap("rec_ll");
			phone.tap("group_ll");
			phone.item("choose_list", 0);
			// Recommending a card to a group opens that group's chat, showing the card's name and
			// job fields.
			assertEquals("ChatFragment", phone.currentFragment());
			assertEquals(g.get("imid").getAsString(), chatWith(phone));
			assertEquals("王强", text(phone, "name"));
			assertEquals("开发工程师", text(phone, "job_tv"));
			EMMessage card = EMChatManager.getInstance().getConversation(chatWith(phone)).getLastMessage();
			// The card message carries the recommended user's url, in the same "u" plus id form
			// that chatWith returns for a one-to-one chat at the end of this test.
			assertEquals("u3", card.getStringAttribute("cardUserUrl", ""));
			// 行业圈的一篇资讯分享给好友王强
			phone.back();
			phone.tap("control_industry_group_ll");
			phone.item("pull_gv", 0);
			// Captures the article title before sharing, so the chat card can be compared against
			// it.
			String title = text(phone, "title_tv");
			phone.tap("three_point");
			phone.tap("weteam_ll");
			phone.item("choose_list", 0);
			// Sharing to a friend opens the one-to-one chat with that friend.
			assertEquals("u3", chatWith(phone));
			assertEquals(title, text(phone, "title"));
		} finally {
			phone.stop();
		}
	}
}
