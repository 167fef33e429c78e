/*
 * These Robolectric tests drive the personal side of the app: the personal centre and profile
 * editing, people nearby, joining a company by scan and approving the request, invitations,
 * enterprise settings, general settings and language. Tests reach pages through menu(), which
 * opens the side menu from the home title bar. logout() and login() switch accounts on one phone.
 * scan() hands a scan result to MainActivity as an activity result, started() returns the last
 * intent the app sent out, and position() seeds the positions table before login. Each test stops
 * the phone in finally.
 */
package com.solrolin.zhuzhu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.JsonObject;
import com.solrolin.framework.BaseFragment;
import com.solrolin.framework.TitleLayoutView;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.ui.MainActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	/** 个人中心：我的资料、最新动态（刚发的分享）、公司；改职位存到服务器 */
	@Test
	public void personalCentre() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("control_centre_ll");
			// Publishes a share first, so the personal centre has a latest post to display in
			// my_new_content_tv.
			phone.tap("shate_ll");
			phone.type("input_et", "今天三号楼封顶了");
			phone.tap("send_ll");
			phone.tap("department_ll");
			phone.tap("checkBox");
			phone.tap("确定");
			phone.tap("add_tv");
			phone.tap("发布");
			phone.tap("control_chat_ll");
			menu(phone, "personal_ll");
			assertEquals("PersonalCenterFragment", phone.currentFragment());
			assertEquals("张伟", text(phone, "name_tv"));
			assertEquals("筑筑建设有限公司", text(phone, "Company_name_tv"));
			assertEquals("技术部", text(phone, "Department_name_tv"));
			assertEquals("今天三号楼封顶了", text(phone, "my_new_content_tv"));
			phone.tap("Position_ll");
			phone.type("input_et", "总工程师");
			phone.tap("完成");
			assertEquals("总工程师", text(phone, "Position_name_tv"));
			// Editing the position updates both the page and the title field of the logged-in
			// user's server row.
			assertEquals("总工程师", phone.server.find("users", "id", 1).get("title").getAsString());
		} finally {
			phone.stop();
		}
	}

	/** 编辑资料：姓名、微信号（SetMsgFragment），所在地（省市滚轮），头像，行业；返回时保存，再打开是存下的 */
	@Test
	public void editProfile() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			menu(phone, "personal_ll");
			phone.tap("compile_rl");
			phone.tap("name_tv");
			phone.type("input_et", "张伟伟");
			phone.tap("完成");
			phone.tap("WeChat_ll");
			phone.type("input_et", "zhangwei_wx");
			phone.tap("完成");
			phone.tap("Location_ll");
			// The city picker holds two wheels, set directly by index: child 0 is the province and
			// child 1 the city. Indexes 1 and 2 give the location asserted below.
			ViewGroup city = (ViewGroup) phone.find("city");
			((WheelView) city.getChildAt(0)).setCurrentItem(1);
			((WheelView) city.getChildAt(1)).setCurrentItem(2);
			phone.tap("ok");
			assertEquals("上海 浦东新区", text(phone, "Location_tv"));
			phone.tap("avatar_iv");
			phone.tap("photo_album");
			phone.photo("stubs/phone/avatar.png");
			phone.tap("Industry_ll");
			phone.tap("it_ll");
			// Leaving the edit page with back is what saves the profile, so every server assertion
			// comes after it.
			phone.back();
			assertEquals("PersonalCenterFragment", phone.currentFragment());
			assertEquals("张伟伟", text(phone, "name_tv"));
			assertEquals("zhangwei_wx", text(phone, "WeChat_tv"));
			JsonObject me = phone.server.find("users", "id", 1);
			assertEquals("张伟伟", me.get("realname").getAsString());
			// realname changes while name, the login mobile, is untouched.
			assertEquals("13800000001", me.get("name").getAsString());
			assertEquals("上海", me.get("province").getAsString());
			assertEquals("浦东新区", me.get("city").getAsString());
			// The uploaded avatar is stored as a server path under /attach/img/.
			assertTrue(me.get("pic").getAsString().startsWith("/attach/img/"));
			phone.tap("compile_rl");
			// The industry is checked after reopening the editor, to prove it was saved and not
			// only shown.
			assertEquals("IT", text(phone, "Industry_tv"));
		} finally {
			phone.stop();
		}
	}

	/** 附近的人：我的位置存到服务器，列出10公里内的人（远的不在），按性别筛选 */
	@Test
	public void peopleNearby() throws Exception {
		// Set before Phone.start() and cleared in finally, so later tests in the same JVM do not
		// inherit this location.
		System.setProperty("amap.lat", "31.2304");
		System.setProperty("amap.lng", "121.4737");
		Phone phone = Phone.start();
		try {
			// 别人先前看附近的人时记下的位置
			position(phone, 2, 31.2404, 121.4737);
			position(phone, 3, 31.2304, 121.4837);
			position(phone, 5, 31.7304, 121.4737);
			phone.login("13800000001", "123456");
			menu(phone, "People_Nearby_ll");
			String all = phone.screen();
			assertTrue(all, all.contains("李娜") && all.contains("王强") && !all.contains("陈静"));
			// Opening the page stores our own position, with the latitude from the system
			// property, on the server.
			assertEquals(31.2304, phone.server.find("positions", "uid", 1).get("lat").getAsDouble(), 1e-9);
			phone.tap("three_point");
			phone.tap("f_bt");
			assertTrue(phone.screen().contains("李娜") && !phone.screen().contains("王强"));
			phone.tap("three_point");
			phone.tap("m_bt");
			assertTrue(!phone.screen().contains("李娜") && phone.screen().contains("王强"));
		} finally {
			phone.stop();
			System.clearProperty("amap.lat");
			System.clearProperty("amap.lng");
		}
	}

	/** 加入公司：赵敏扫公司二维码申请（企业号不对的被拒），管理员张伟审核同意，她进了公司的第一个部门 */
	@Test
	public void joinCompany() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000007", "123456");
			// An enterprise number that matches no company gets the rejection text instead of an
			// application.
			scan(phone, "{\"cno\":\"ZZ9999\",\"did\":\"d101\"}");
			assertEquals("企业号不存在\n无法继续申请", text(phone, "content_tv"));
			phone.tap("remind_ok");
			scan(phone, "{\"cno\":\"ZZ0001\",\"did\":\"d101\"}");
			assertEquals("已申请加入筑筑建设有限公司\n请等待管理员审核", text(phone, "content_tv"));
			phone.tap("remind_ok");
			// The approval is done by another account on the same phone, so the test logs out and
			// back in.
			logout(phone);
			login(phone, "13800000001");
			menu(phone, "invite_ll");
			phone.tap("audit_ll");
			assertEquals("赵敏", text(phone, "name_tv"));
			phone.item("listView1", 0);
			assertEquals("AuditFragment", phone.currentFragment());
			assertEquals("13800000007", text(phone, "Mobile_tv"));
			phone.tap("consent_ll");
			assertEquals("审核已同意", ShadowToast.getTextOfLatestToast());
			JsonObject user = phone.server.find("users", "id", 7);
			// Approval sets the user's joindefault and adds the user to the department's member
			// list.
			assertEquals("c100", user.get("joindefault").getAsString());
			assertTrue(phone.server.find("departs", "id", 101).get("members").toString().contains("7"));
			phone.back();
			// After approval, the entry is reached again through consent_ll and opens the details
			// page, which names the reviewer.
			phone.tap("consent_ll");
			phone.item("listView1", 0);
			assertEquals("AuditDetailsFragment", phone.currentFragment());
			assertEquals("审核人:张伟", text(phone, "audit_user_tv"));
		} finally {
			phone.stop();
		}
	}

	/** 邀请：企业管理员（要公司名；短信），同事（微信、邮件），好友（首页“+”，复制） */
	@Test
	public void invite() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			menu(phone, "invite_ll");
			phone.tap("invite_admin_ll");
			phone.tap("msg_ll");
			// An empty company name blocks sending and only raises a toast.
			assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
			phone.type("name_et", "华建集团");
			phone.tap("msg_ll");
			Intent sms = started(phone);
			// The SMS intent has no recipient, and its body includes the typed company name.
			assertEquals("smsto:", sms.getDataString());
			assertTrue(sms.getStringExtra("sms_body").contains("华建集团"));
			phone.back();
			phone.tap("invite_colleague_ll");
			phone.tap("WeChat_ll");
			Platform.ShareParams wechat = ShareSDK.shares.get(ShareSDK.shares.size() - 1).getValue();
			// The WeChat link is the invite URL constant followed by the enterprise number.
			assertEquals(Constants.InviteColleagueUrl + "ZZ0001", wechat.getUrl());
			assertTrue(wechat.getTitle().contains("筑筑建设有限公司"));
			phone.tap("mail_ll");
			assertTrue(started(phone).getStringExtra(Intent.EXTRA_TEXT).endsWith("cno=ZZ0001"));
			phone.back();
			phone.back();
			phone.tap("and");
			phone.tap("Invite_friend_ll");
			phone.tap("copy_ll");
			// The copy action puts the invitation text on the system clipboard.
			ClipboardManager clipboard = (ClipboardManager) phone.activity.getSystemService(Context.CLIPBOARD_SERVICE);
			assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("张伟邀请您加入"));
		} finally {
			phone.stop();
		}
	}

	/** 企业配置：公司、企业号、部门、职位，改职位存到服务器；个人用户看到的是个人用户，企业表单处提醒成为企业用户 */
	@Test
	public void enterpriseConfig() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			menu(phone, "Enterprise_Config_ll");
			assertEquals("ZZ0001", text(phone, "enterprise_num_tv"));
			assertEquals("技术部", text(phone, "Department_tv"));
			// 先清空职位，再填上（没有职位时填的，返回时也存下并离开本页）
			for (String title : new String[] { "", "项目经理" }) {
				phone.tap("Position_ll");
				phone.type("input_et", title);
				phone.tap("完成");
				phone.tap("back");
				assertEquals("HomeFragment", phone.currentFragment());
				assertEquals(title, phone.server.find("users", "id", 1).get("title").getAsString());
				menu(phone, "Enterprise_Config_ll");
			}
			phone.back();
			logout(phone);
			login(phone, "13800000007");
			menu(phone, "Enterprise_Config_ll");
			// The newly joined account sees itself as a personal user on the enterprise config
			// page.
			assertEquals("我当前的注册状态:个人用户", text(phone, "type_tv"));
			phone.back();
			phone.tap("control_windmill_ll");
			phone.item("form_gv", 0);
			phone.tap("company_ll");
			// A personal user opening the company form is sent to the page prompting them to
			// become an enterprise user.
			assertEquals("RemindBecomeEnterpriseFragment", phone.currentFragment());
			phone.tap("mail_ll");
			assertEquals(Intent.ACTION_SENDTO, started(phone).getAction());
		} finally {
			phone.stop();
		}
	}

	/** 设置：清空聊天记录，新消息提醒，关于，带图的意见反馈，万能助手；语言存下来，下次打开应用时用它 */
	@Test
	public void settings() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("control_contacts_ll");
			phone.tap("department_ll");
			phone.type("input_et", "大家好");
			phone.tap("send_tv");
			phone.back();
			phone.tap("control_chat_ll");
			menu(phone, "setting_ll");
			// The message was sent in the department chat opened from contacts, so its
			// conversation holds exactly one message before clearing.
			EMConversation chat = EMChatManager.getInstance().getConversation("d101");
			assertEquals(1, chat.getMsgCount());
			phone.tap("clear_chat_history_ll");
			phone.tap("delete");
			assertEquals(0, chat.getMsgCount());
			phone.tap("Notification_ll");
			assertEquals("NewRemindFragment", phone.currentFragment());
			phone.back();
			phone.tap("About_ll");
			phone.tap("Term_of_Service_tv");
			assertEquals("TermOfServiceFragment", phone.currentFragment());
			phone.back();
			phone.back();
			phone.tap("feedback_ll");
			phone.tap("bug_tv");
			phone.item("grid", 0);
			phone.photo("stubs/phone/avatar.png");
			phone.type("input_et", "打开通讯录时有点慢");
			phone.tap("send");
			assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
			JsonObject report = phone.server.table("bugreports").get(0).getAsJsonObject();
			assertEquals("打开通讯录时有点慢", report.get("content").getAsString());
			// The single photo picked becomes one file id on the report.
			assertEquals(1, report.getAsJsonArray("fileids").size());
		} finally {
			phone.stop();
		}
	}

	/** 语言：选English，应用重新打开，回到设置页，是英文；下次打开应用时也是 */
	@Test
	public void language() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			menu(phone, "setting_ll");
			assertEquals("退出登录", text(phone, "exit_tv"));
			// Keeps the old activity, because changing the language finishes it and a new
			// MainActivity takes its place.
			MainActivity before = (MainActivity) phone.activity;
			phone.tap("Language");
			phone.tap("English");
			assertTrue(before.isFinishing() && phone.activity != before);
			assertEquals("SettingFragment", phone.currentFragment());
			assertEquals("Log out", text(phone, "exit_tv"));
			// After reopening the app, the stored language type is read back and the menu text is
			// still English.
			phone.reopen();
			assertEquals("en_gb", Constants.LanguageType);
			menu(phone, "setting_ll");
			assertEquals("Log out", text(phone, "exit_tv"));
		} finally {
			phone.stop();
		}
	}

	/** 打开侧滑菜单（首页标题栏左边的头像，没有id名），点其中一项 */
	private static void menu(Phone phone, String item) {
		((BaseFragment) phone.activity.getOldFragment()).getImpl().getLeftCustomView()
				.findViewById(TitleLayoutView.LEFTID).performClick();
		// Lets the menu finish opening before tapping an item inside it.
		phone.settle();
		phone.tap(item);
	}

	/** 设置里退出登录，回到登录页 */
	private static void logout(Phone phone) {
		// Relies on menu(), so the current fragment must be a BaseFragment with a title bar.
		menu(phone, "setting_ll");
		phone.tap("exit_tv");
		phone.tap("sure");
	}

	/** 登录页上登录（密码都是123456） */
	private static void login(Phone phone, String mobile) {
		phone.type("photo_et", mobile);
		phone.type("pw_et", "123456");
		phone.tap("login_tv");
	}

	private static String text(Phone phone, String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/** 应用最后交给别的应用的页面（短信、邮件……） */
	private static Intent started(Phone phone) {
		// Throws IndexOutOfBoundsException if the app has sent no intent yet.
		return phone.sent.get(phone.sent.size() - 1);
	}

	/** 扫码页扫到二维码后交回MainActivity的结果（扫码页不在应用里） */
	private static void scan(Phone phone, String code) {
		// Calls onActivityResult with request code 0 and RESULT_FIRST_USER, and passes the code
		// text as the "data" extra with "type" 2. settle() then runs the work the result starts.
		shadowOf(phone.activity).callOnActivityResult(0, Activity.RESULT_FIRST_USER,
				new Intent().putExtra("type", 2).putExtra("data", code));
		phone.settle();
	}

	/** 服务器上某人先前看附近的人时记下的位置 */
	private static void position(Phone phone, int uid, double lat, double lng) {
		// Rows are added straight to the server table before login, so they are already present
		// when the nearby list loads.
		JsonObject position = new JsonObject();
		position.addProperty("uid", uid);
		position.addProperty("lat", lat);
		position.addProperty("lng", lng);
		position.addProperty("created", System.currentTimeMillis());
		phone.server.table("positions").add(position);
	}
}
