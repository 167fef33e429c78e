/*
 * End-to-end tests that drive the app through scripted UI steps on a simulated phone, then check
 * both the screen and the records the fake server holds. Each test starts a Phone, logs in, and
 * feeds it lines such as "tap id", "type id text" or "item list index". It then asserts on the
 * current fragment, the latest toast, the screen dump, or rows looked up with phone.server.find.
 * The steps shared by the tests, such as quick posting, switching accounts and faking a location,
 * live in small static helpers. Every test stops the phone in a finally block.
 */
package com.solrolin.zhuzhu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** 动态、信息流、通知、待办和收藏：从应用的开始，经应用自己的页面 */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

	/**
	 * Runs the script lines in the given order through phone.step, so each line acts on whatever
	 * screen the previous one left.
	 */
	private static void steps(Phone phone, String... lines) throws Exception {
		for (String line : lines) {
			phone.step(line);
		}
	}

	/** 在技术部的动态里发一条快速分享（117） */
	private static void quickPost(Phone phone, String text) throws Exception {
		steps(phone, "tap control_contacts_ll", "tap company_ll", "tap more_iv", "type publish_text_et " + text,
				"tap publist_tv");
	}

	/** 从侧滑菜单的设置退出，用另一个帐号登录 */
	private static void switchTo(Phone phone, String mobile) throws Exception {
		steps(phone, "tap default_avatar", "tap setting_ll", "tap exit_tv", "tap sure", "type photo_et " + mobile,
				"type pw_et 123456", "tap login_tv");
	}

	/**
	 * Looks up a row in the server's "posts" table whose content equals the given text exactly, so
	 * the text must match what the app stored, including any mention suffix.
	 */
	private static JsonObject post(Phone phone, String content) {
		return phone.server.find("posts", "content", content);
	}

	/**
	 * Sets system properties that fake the device position and city, and must be called before
	 * Phone.start. Only the tests that pick a nearby place call it.
	 */
	private static void location() {
		System.setProperty("amap.lat", "39.9840");
		System.setProperty("amap.lng", "116.3100");
		System.setProperty("amap.city", "北京市");
	}

	@Test
	public void publishShare() throws Exception {
		location();
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			steps(phone, "tap control_centre_ll", "tap shate_ll", "type input_et 今天三号楼封顶了", "item grid 0",
					"photo stubs/phone/avatar.png", "item grid 0");
			// Tapping the first grid cell after a photo is added opens the big-photo preview
			// rather than the picker again.
			assertEquals("BigPhotoFragment", phone.currentFragment());
			steps(phone, "tap back_iv", "tap 发布");
			// 没选收信人：不发
			assertEquals("请选择发送对象", ShadowToast.getTextOfLatestToast());
			steps(phone, "tap send_ll", "tap department_ll", "tap checkBox", "tap 确定", "tap add_tv", "tap a_iv",
					"tap department_ll", "tap checkBox", "tap 确定", "tap add_tv", "tap location", "item listView1 0");
			// Choosing the first nearby place writes it into location_tv, and the place name later
			// becomes the post's title.
			assertTrue(phone.screen().contains("location_tv: 我的位置：中关村广场"));
			steps(phone, "tap 发布");
			assertEquals("CentreFragment", phone.currentFragment());
			JsonObject post = post(phone, "今天三号楼封顶了@技术部,");
			assertEquals("中关村广场", post.get("title").getAsString());
			// 101 is the department id the server stores for the picked department; checkIn and
			// publishNote expect the same id.
			assertEquals(new JsonPrimitive(101), post.getAsJsonArray("departs").get(0));
			// Builds the attachment path from the first uploaded file id, for example id 5 gives
			// "/attach/img/5". The notice's img must equal it exactly.
			String picture = "/attach/img/" + post.getAsJsonArray("fileids").get(0).getAsInt();
			// 提到的技术部的人收到通知，带分享的图
			JsonObject notice = phone.server.find("feeds", "uid", 2);
			assertEquals("atme", notice.get("datatype").getAsString());
			assertEquals(picture, notice.get("img").getAsString());
		} finally {
			// Runs even when an assertion fails, so the phone started by this test is always
			// stopped.
			phone.stop();
		}
	}

	@Test
	public void publishNote() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			steps(phone, "tap control_centre_ll", "tap note_ll", "type input_et 三号楼楼板覆盖保温被。", "tap 发布");
			// Publishing a note with a body but no title is refused with this toast, and the
			// script goes on filling in the same screen.
			assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
			steps(phone, "type title_et 混凝土养护记录", "tap photo", "tap photo_album", "photo stubs/phone/avatar.png",
					"tap send_ll", "tap department_ll", "tap checkBox", "tap 确定", "tap add_tv", "tap 发布");
			assertEquals("CentreFragment", phone.currentFragment());
			// Notes are looked up by title, because their content is HTML and not the typed text.
			JsonObject note = phone.server.find("notes", "title", "混凝土养护记录");
			assertEquals(new JsonPrimitive(101), note.getAsJsonArray("departs").get(0));
			// 正文里插入的是上传后的图
			assertTrue(note.get("content").getAsString().contains("/attach/img/"));
			assertTrue(note.get("content").getAsString().contains("三号楼楼板覆盖保温被。"));
		} finally {
			phone.stop();
		}
	}

	@Test
	public void checkIn() throws Exception {
		location();
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			// 先在技术部的动态里签到：发给技术部；之后中心的签到又要选收信人
			steps(phone, "tap control_contacts_ll", "tap company_ll", "tap more_iv", "tap add_iv", "tap sign_ll",
					"item listView1 0", "type input_et 部门签到", "tap 发布", "back", "back");
			// A check-in made from inside the department's feed goes to that department without a
			// recipient step; the two backs return to the main tabs.
			assertEquals(new JsonPrimitive(101), post(phone, "部门签到").getAsJsonArray("departs").get(0));
			// Searches nearby places for a keyword; "ime editText1" submits the search from the
			// keyboard action.
			steps(phone, "tap control_centre_ll", "tap sign_ll", "tap find_ll", "type editText1 地铁", "ime editText1");
			// After the search, the default nearby place is no longer listed.
			assertFalse(phone.screen().contains("中关村广场"));
			steps(phone, "item listView1 0", "type input_et 到工地了", "tap send_ll", "tap department_ll",
					"tap checkBox", "tap 确定", "tap add_tv", "tap 发布");
			JsonObject post = post(phone, "到工地了");
			// A check-in is stored as posttype 2.
			assertEquals(2, post.get("posttype").getAsInt());
			assertEquals("中关村地铁站", post.get("title").getAsString());
			// The stored latitude is the chosen place's value and not the faked device latitude of
			// 39.9840 set by location().
			assertEquals("39.9839", post.get("lat").getAsString());
		} finally {
			phone.stop();
		}
	}

	@Test
	public void drafts() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			// Cancelling the share with a photo attached and tapping save keeps it as a draft,
			// which is then opened from the side menu.
			steps(phone, "tap control_centre_ll", "tap shate_ll", "type input_et 塔吊检查记录", "item grid 0",
					"photo stubs/phone/avatar.png", "tap 取消", "tap save", "tap control_chat_ll", "tap default_avatar",
					"tap drafts_ll");
			assertTrue(phone.screen().contains("title_tv: 塔吊检查记录"));
			steps(phone, "tap send");
			// Sending a draft reopens the share editor with its text restored.
			assertEquals("PublishShareFragment", phone.currentFragment());
			assertTrue(phone.screen().contains("input_et: 塔吊检查记录"));
			// 草稿的图和“加一张”
			assertEquals(2, ((GridView) phone.find("grid")).getAdapter().getCount());
			// Edit mode, delete the draft, confirm the prompt, then leave edit mode.
			steps(phone, "back", "tap 编辑", "tap del_iv", "tap remind_ok", "tap 已完成");
			assertFalse(phone.screen().contains("塔吊检查记录"));
			// With no drafts left, the empty-drafts placeholder is shown.
			assertNotNull(phone.find("default_draft_ll"));
		} finally {
			phone.stop();
		}
	}

	@Test
	public void feeds() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			quickPost(phone, "明天上午验收");
			// Likes the post and then comments on it from the feed list.
			steps(phone, "tap good_iv", "tap comment_iv", "type input_et 我准时到", "tap send_tv");
			assertTrue(phone.screen().contains("comment_tv: 张伟:我准时到"));
			assertTrue(phone.screen().contains("good_tv_2: 张伟1人觉得很赞"));
			JsonObject post = post(phone, "明天上午验收");
			// The server counts one praise and one reply for the post.
			assertEquals(1, post.get("praises").getAsInt());
			assertEquals(1, post.get("replies").getAsInt());
			// 匿名评论署名神秘人，我自己的名字不变
			steps(phone, "tap comment_iv", "tap lock_iv", "type input_et 我也去", "tap send_tv");
			assertTrue(phone.screen().contains("comment_tv: 神秘人:我也去"));
			assertTrue(phone.screen().contains("comment_tv: 张伟:我准时到"));
			// 我的动态（20）里也是它
			steps(phone, "back", "back", "tap default_avatar", "tap personal_ll", "tap my_new_all_rl");
			assertEquals("UserNewsHomeFragment", phone.currentFragment());
			assertTrue(phone.screen().contains("content_tv: 明天上午验收"));
			assertTrue(phone.screen().contains("comment_tv: 张伟:我准时到"));
		} finally {
			phone.stop();
		}
	}

	@Test
	public void postDetails() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			quickPost(phone, "三号楼封顶");
			// Inside the detail page: add a comment and delete it, like, add to to-dos, then add
			// to favourites.
			steps(phone, "item news_lv 1", "tap comment_rl", "type input_et 发错了", "tap send_tv", "tap delete_iv",
					"tap good_ll", "tap three_point", "tap pend_tv", "tap three_point", "tap Collect_tv");
			assertEquals("ShareNewDetailsFragment", phone.currentFragment());
			assertTrue(phone.screen().contains("good_num_tv: 1"));
			int id = post(phone, "三号楼封顶").get("id").getAsInt();
			// The deleted comment leaves no comment row whose rootid is the post id.
			assertNull(phone.server.find("comments", "rootid", id));
			assertNotNull(phone.server.find("waits", "dataid", id));
			assertNotNull(phone.server.find("favourites", "dataid", id));
			steps(phone, "tap three_point", "tap delete_tv", "tap remind_ok");
			assertEquals("UserNewsHomeFragment", phone.currentFragment());
			assertNull(post(phone, "三号楼封顶"));
			// Deleting the post also removes its favourite row.
			assertNull(phone.server.find("favourites", "dataid", id));
			// 笔记的详情：赞、看全文，再删掉
			steps(phone, "tap add_iv", "tap note_ll", "type title_et 周例会纪要", "type input_et 外墙施工。", "tap 发布",
					"item news_lv 1", "tap good_ll", "tap note_ll");
			assertEquals("NoteFragment", phone.currentFragment());
			steps(phone, "back", "tap three_point", "tap delete_tv", "tap remind_ok");
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
			assertNull(phone.server.find("notes", "title", "周例会纪要"));
		} finally {
			phone.stop();
		}
	}

	@Test
	public void notifications() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			quickPost(phone, "明天上午验收");
			steps(phone, "back", "back");
			// Logs out and back in as the second account, which likes and comments on the first
			// account's post.
			switchTo(phone, "13800000002");
			steps(phone, "tap control_contacts_ll", "tap company_ll", "tap more_iv", "item news_lv 1", "tap good_ll", "tap comment_rl", "type input_et 我准时到", "tap send_tv", "back",
					"back", "back");
			switchTo(phone, "13800000001");
			// The badge shows 2, one for the like and one for the comment.
			assertTrue(phone.screen().contains("not_num_tv: 2"));
			steps(phone, "tap notification_ll", "tap new_msg_ll");
			String screen = phone.screen();
			assertTrue(screen.contains("title_tv: 李娜：我准时到"));
			assertTrue(screen.contains("title_tv: 李娜赞了你的分享"));
			steps(phone, "tap reply_ll");
			// The reply picker lists a single entry.
			assertEquals(1, ((android.widget.ListView) phone.find("choose_list")).getCount());
			steps(phone, "item choose_list 0");
			assertTrue(phone.screen().contains("content_tv: 我准时到"));
			// 离开通知页时标为已读
			steps(phone, "back", "back", "tap back", "back");
			// After leaving the notification pages, the badge is gone and the reply feed is stored
			// with read set to 1.
			assertFalse(phone.screen().contains("not_num_tv"));
			assertEquals(1, phone.server.find("feeds", "datatype", "reply").get("read").getAsInt());
		} finally {
			phone.stop();
		}
	}

	@Test
	public void todos() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			quickPost(phone, "检查脚手架");
			// Adds the post to to-dos from its detail page, then opens the to-do list from the
			// side menu.
			steps(phone, "item news_lv 1", "tap three_point", "tap pend_tv", "back", "back", "back",
					"tap control_chat_ll", "tap Pending_ll");
			assertTrue(phone.screen().contains("HelpConten_tv: 检查脚手架"));
			// Finishing a to-do removes it from the open list; the finished tab still shows it.
			steps(phone, "tap finish");
			assertFalse(phone.screen().contains("HelpConten_tv: 检查脚手架"));
			// 列表下是管理端派给张伟的系统待办：完成了3成
			assertTrue(phone.screen().contains("plan_num_tv: 30%"));
			steps(phone, "tap 已完成");
			assertTrue(phone.screen().contains("title: 检查脚手架"));
			// 企业发来的邀请：杨帆确认，加入研发组
			steps(phone, "back", "back");
			switchTo(phone, "13800000006");
			// Pushes an invitation notice whose payload carries the check id, department and job
			// title. The detail link opens the audit page.
			steps(phone, "notice weTeamFeed {\"text\":\"筑筑建设有限公司邀请你加入研发组\",\"checkId\":901,"
					+ "\"checkCompany\":\"筑筑建设有限公司\",\"checkDepart\":\"研发组\",\"checkJob\":\"产品经理\",\"checkUrl\":\"u6\"}",
					"tap notification_ll", "tap detalis_tv");
			assertEquals("AuditFragment", phone.currentFragment());
			steps(phone, "tap consent_ll");
			assertEquals("已加入", ShadowToast.getTextOfLatestToast());
			// Accepting adds user 6, the account logged in with the number ending in 6, to
			// department 103 and sets that user's title to the invited job.
			assertTrue(phone.server.find("departs", "id", 103).getAsJsonArray("members").contains(new JsonPrimitive(6)));
			assertEquals("产品经理", phone.server.find("users", "id", 6).get("title").getAsString());
		} finally {
			phone.stop();
		}
	}

	@Test
	public void favourites() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			quickPost(phone, "三号楼封顶");
			// Adds the user's own post to favourites, then an industry article from pull_gv, and
			// then opens the favourites list.
			steps(phone, "item news_lv 1", "tap three_point", "tap Collect_tv", "back", "back", "back",
					"tap control_industry_group_ll", "item pull_gv 0", "tap collect_iv", "back", "tap default_avatar",
					"tap collect_ll");
			String screen = phone.screen();
			assertTrue(screen.contains("title_tv: 三号楼封顶"));
			assertTrue(screen.contains("title_tv: 新版施工现场安全检查标准发布"));
			// Opening the first favourite shows the share detail page.
			steps(phone, "item collect_lv 0");
			assertEquals("ShareNewDetailsFragment", phone.currentFragment());
		} finally {
			phone.stop();
		}
	}
}
