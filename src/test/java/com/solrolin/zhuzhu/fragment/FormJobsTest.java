/*
 * Robolectric tests drive a scripted Phone against an in-process AppServer through three areas:
 * the workbench form grid, the side menu's submission records with their comment thread, and the
 * statistics and report lists. Each test starts its own Phone and logs in as a seeded user. It
 * then taps views by id name and checks adapter counts, screen text, toasts, the WebView's last
 * loaded URL and rows in the server's tables. The phone is stopped in finally, even when an
 * assertion fails.
 */
package com.solrolin.zhuzhu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solrolin.zhuzhu.entity.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;
import server.AppServer;

/** 工作台和公司表单：表单分组和表单、学习页；我的提交记录和评论；统计和报表 */
@RunWith(RobolectricTestRunner.class)
public class FormJobsTest {

	/**
	 * Reads the item count from the adapter of the view found under this id name; a view that is
	 * not an AdapterView makes the cast throw.
	 */
	private static int count(Phone phone, String list) {
		return ((AdapterView<?>) phone.find(list)).getAdapter().getCount();
	}

	private static String page(Phone phone) {
		// Robolectric's shadow only records the URL handed to the WebView, so this returns what
		// the app asked to load rather than a fetched page.
		return shadowOf((WebView) phone.find("form_wv")).getLastLoadedUrl();
	}

	@Test
	public void workbenchGroupsFormsAndLearning() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("control_windmill_ll");
			// 学习、笔记、未分组，和公司的两个分组
			assertEquals(5, count(phone, "form_gv"));
			assertTrue(phone.screen().contains("name_tv: 行政"));
			phone.item("form_gv", 0);
			// Grid item 0 opens the learning entry, whose personal-learning URL ends in the md5 of
			// the account's learning password.
			phone.tap("personage_ll");
			assertEquals(Constants.individuallearning + AppServer.md5("wizbank1"), page(phone));
			// 学习的令牌在网址里，只走 https
			assertTrue(page(phone).startsWith("https://"));
			phone.back();
			// 行政里的请假申请：表单网页带上我和我的部门
			phone.item("form_gv", 3);
			phone.item("form_gv", 0);
			assertEquals("FormFragment", phone.currentFragment());
			assertEquals(Constants.jsformUrl + "web/formview/qingjia?ex=1,101", page(phone));
		} finally {
			phone.stop();
		}
	}

	@Test
	public void mySubmissionsFieldsAndComments() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000002", "123456");
			phone.tap("default_avatar");
			phone.tap("sideslip_record_ll");
			assertEquals(2, count(phone, "listView1"));
			phone.item("listView1", 0);
			assertEquals("FormGroupDetailsFragment", phone.currentFragment());
			assertEquals(1, count(phone, "group_lv"));
			phone.tap("find_ll");
			phone.type("editText1", "请假");
			phone.item("seek_list", 0);
			assertEquals("FormDetailsFragment", phone.currentFragment());
			String screen = phone.screen();
			assertTrue(screen, screen.contains("label_tv: 请假事由\nvalue_tv: 回老家探亲"));
			assertEquals("1条评论", ((TextView) phone.find("comment_num_tv")).getText().toString());
			// 空评论被表单服务器拒绝：不加上
			phone.tap("send_tv");
			assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
			phone.type("input_et", "谢谢，已交接");
			phone.tap("send_tv");
			assertEquals("2条评论", ((TextView) phone.find("comment_num_tv")).getText().toString());
			// The seeded comment plus the new one make two rows for entry 401, so the failed empty
			// send stored nothing.
			assertEquals(2, phone.server.findAll("formcomments", "entryid", 401).size());
			assertEquals("李娜", phone.server.find("formcomments", "comment", "谢谢，已交接").get("create_name").getAsString());
		} finally {
			phone.stop();
		}
	}

	@Test
	public void statisticsRecordsAndReports() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("default_avatar");
			phone.tap("see_msg_ll");
			assertTrue(phone.screen().contains("form_name_tv: 请假申请\nnum_tv: 2"));
			phone.item("listView1", 0);
			assertEquals("DataDetailsFragment", phone.currentFragment());
			assertTrue(phone.screen().contains("办理房产手续"));
			assertTrue(phone.screen().contains("同意，注意交接好手头工作"));
			phone.tap("back_iv");
			// form_tv switches listView1 from per-form statistics to the four reports.
			phone.tap("form_tv");
			assertEquals(4, count(phone, "listView1"));
			phone.item("listView1", 0);
			assertEquals(Constants.ReportUrl + "302", page(phone));
			// 不再是管理员：看不到报表
			phone.server.table("companyadmins").remove(0);
			// Both backs are needed to leave the report page and the list, so reopening statistics
			// repeats the admin check.
			phone.back();
			phone.back();
			phone.tap("default_avatar");
			phone.tap("see_msg_ll");
			phone.tap("form_tv");
			assertEquals("没有权限访问", ShadowToast.getTextOfLatestToast());
		} finally {
			phone.stop();
		}
	}
}
