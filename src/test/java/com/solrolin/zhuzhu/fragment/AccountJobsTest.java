/*
 * Runs end-to-end account flows through a simulated Phone, which boots the app and drives its
 * screens by view id names or, in places, by visible text. The Phone exposes the fake AppServer's
 * tables for checks. Each test starts its own Phone and stops it in finally, so a failed assertion
 * still shuts it down. The flows cover first launch with automatic login, sign-up with an SMS
 * code, a new user's profile, a wrong and then a right password, password reset, and logout. The
 * assertions read what the screen shows, rows on the server, and static Constants and chat state
 * left behind by the app.
 */
package com.solrolin.zhuzhu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;
import server.AppServer;

/** 帐号的各项工作：从应用的启动开始，经由应用自己的页面 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private static String text(Phone phone, String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/** 从引导页进注册页，取验证码 */
	private static void askCode(Phone phone, String mobile) {
		// Selects item 3 of the start banner and then taps bt_rl, the same sequence every flow
		// here uses to get past the guide pages.
		phone.item("start_bannerVp", 3);
		phone.tap("bt_rl");
		phone.tap("new_user_tv");
		// The sign-up page's mobile field is photo_tv, while the login page uses photo_et.
		phone.type("photo_tv", mobile);
		phone.type("pw_et", "123456");
		// Leaves the user on the registration page with a code requested for this mobile. Callers
		// fill code_et themselves afterwards.
		phone.tap("get_code_tv");
	}

	/** 第一次打开：引导页之后没有保存的密码，是登录页；登录过后再打开应用，用保存的手机号和密码自动登录 */
	@Test
	public void firstLaunchThenAutomaticLogin() throws Exception {
		Phone phone = Phone.start();
		try {
			// A fresh Phone opens on StartFragment, which is why every flow first steps past the
			// banner.
			assertEquals("StartFragment", phone.currentFragment());
			phone.item("start_bannerVp", 3);
			phone.tap("bt_rl");
			assertEquals("LoginFragment", phone.currentFragment());
			phone.type("photo_et", "13800000001");
			phone.type("pw_et", "123456");
			phone.tap("login_tv");

			// reopen starts the app again with what it saved. Landing on HomeFragment without
			// typing anything shows that the earlier login stored the mobile and password.
			phone.reopen();
			assertEquals("HomeFragment", phone.currentFragment());
			assertEquals("张伟", text(phone, "user_name_tv"));
			// Departments are already loaded into Constants.allContact by the time the home page
			// shows.
			assertTrue(Constants.allContact.getDepart().size() > 0);
		} finally {
			phone.stop();
		}
	}

	/** 注册：选区号；没填验证码、填错验证码都被拒，填短信里的验证码才注册 */
	@Test
	public void signUpWithSmsCode() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.item("start_bannerVp", 3);
			phone.tap("bt_rl");
			phone.tap("new_user_tv");
			phone.tap("area_ll");
			// Row 1 of the area list sets the code +852.
			phone.item("area_lv", 1);
			assertEquals("+852", text(phone, "serial_number_tv"));
			phone.type("photo_tv", "13900000009");
			phone.type("pw_et", "123456");
			// Submitting with no code entered gives the marked_words3 toast. It is compared
			// through the resource so a change of wording does not break the test.
			phone.tap("sure_tv");
			assertEquals(phone.activity.getString(R.string.marked_words3), ShadowToast.getTextOfLatestToast());

			phone.tap("get_code_tv");
			// 000000 is a code the server rejects. The page stays on RegisterFragment, and no user
			// row is created for that mobile.
			phone.type("code_et", "000000");
			phone.tap("sure_tv");
			assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
			assertEquals("RegisterFragment", phone.currentFragment());
			assertNull(phone.server.find("users", "mobile", "13900000009"));

			phone.sms("13900000009", "code_et");
			phone.tap("sure_tv");
			assertEquals("CreationUserFragment", phone.currentFragment());
			// The server stores the MD5 of the password, so the row is compared against
			// AppServer.md5 and not against the plain text.
			assertEquals(AppServer.md5("123456"), phone.server.find("users", "mobile", "13900000009").get("pwd").getAsString());
		} finally {
			phone.stop();
		}
	}

	/** 新用户的资料：相册里的头像、性别、昵称，再选行业圈，进主页；编辑资料里是选的行业 */
	@Test
	public void setUpNewProfile() throws Exception {
		Phone phone = Phone.start();
		try {
			askCode(phone, "13900000009");
			phone.sms("13900000009", "code_et");
			phone.tap("sure_tv");
			phone.tap("sex_f_rl");
			// Picks avatar slot 0 and then the album option. The photo call supplies the image
			// file as the one chosen from the album.
			phone.item("avatar_gv", 0);
			phone.tap("photo_album");
			phone.photo("stubs/phone/avatar.png");
			phone.type("name_tv", "朱小珠");
			// The next-step button is reached by its label rather than by an id.
			phone.tap("下一步");
			assertEquals("RegisterFinishFragment", phone.currentFragment());
			// Choosing Travel_ll is saved as circles "6" and later shown as 旅游 on the edit-profile
			// page.
			phone.tap("Travel_ll");

			assertEquals("HomeFragment", phone.currentFragment());
			assertEquals("朱小珠", text(phone, "user_name_tv"));
			JsonObject user = phone.server.find("users", "mobile", "13900000009");
			assertEquals("朱小珠", user.get("realname").getAsString());
			// sex 0 is the value stored after tapping the sex_f_rl option above.
			assertEquals(0, user.get("sex").getAsInt());
			assertEquals("6", user.get("circles").getAsString());
			String pic = user.get("pic").getAsString();
			// pic ends in an image id. The part after the last slash must match a row in images,
			// which proves the avatar reached the server.
			assertNotNull(phone.server.find("images", "id", pic.substring(pic.lastIndexOf('/') + 1)));
			phone.tap("personal_ll");
			phone.tap("compile_rl");
			assertEquals("旅游", text(phone, "Industry_tv"));
		} finally {
			phone.stop();
		}
	}

	/** 登录：密码错了显示服务器的提示、留在登录页；对了进主页，载入我的资料、联系人、表单key，并登录聊天 */
	@Test
	public void logIn() throws Exception {
		Phone phone = Phone.start();
		try {
			// With the wrong password, the server's message 密码错误 shows as the toast and the app
			// stays on the login page.
			phone.login("13800000001", "654321");
			assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
			assertEquals("LoginFragment", phone.currentFragment());

			// Only the password is retyped; the mobile entered by login is still in its field.
			phone.type("pw_et", "123456");
			phone.tap("login_tv");
			assertEquals("HomeFragment", phone.currentFragment());
			assertEquals("张伟", text(phone, "user_name_tv"));
			assertTrue(Constants.allContact.getDepart().size() > 0);
			// The form key is the MD5 of form1, set during login.
			assertEquals(AppServer.md5("form1"), Constants.jsForm.getKey());
			// Chat logs in with the server user id u1, not with the mobile number.
			assertEquals("u1", EMChatManager.getInstance().getCurrentUser());
		} finally {
			phone.stop();
		}
	}

	/** 忘记密码：填错的验证码被拒；核对过验证码后设新密码，新密码能登录，旧的不能 */
	@Test
	public void forgottenPassword() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.item("start_bannerVp", 3);
			phone.tap("bt_rl");
			phone.tap("forget_pw_tv");
			phone.type("photo_et", "13800000002");
			phone.tap("get_code_tv");
			phone.type("code_et", "000000");
			phone.tap("next_tv");
			// A wrong code keeps the user on ForgetPWFragment, which the next assertion checks.
			assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
			assertEquals("ForgetPWFragment", phone.currentFragment());
			phone.sms("13800000002", "code_et");
			phone.tap("next_tv");
			phone.type("pw_et", "654321");
			phone.tap("sure_tv");
			assertEquals("LoginFragment", phone.currentFragment());

			phone.type("photo_et", "13800000002");
			phone.type("pw_et", "123456");
			phone.tap("login_tv");
			// After the reset the old password is refused, and only the new one reaches
			// HomeFragment.
			assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
			phone.type("pw_et", "654321");
			phone.tap("login_tv");
			assertEquals("HomeFragment", phone.currentFragment());
		} finally {
			phone.stop();
		}
	}

	/** 退出登录：退出聊天，清掉保存的密码，回到登录页；再打开应用也不再自动登录 */
	@Test
	public void logOut() throws Exception {
		Phone phone = Phone.start();
		try {
			phone.login("13800000001", "123456");
			phone.tap("setting_ll");
			phone.tap("exit_tv");
			phone.tap("sure");
			assertEquals("LoginFragment", phone.currentFragment());
			// Logging out leaves the chat manager with no current user.
			assertNull(EMChatManager.getInstance().getCurrentUser());

			phone.reopen();
			assertEquals("LoginFragment", phone.currentFragment());
			// After reopen, the login page still shows the saved mobile even though it no longer
			// logs in by itself.
			assertEquals("13800000001", text(phone, "photo_et"));
		} finally {
			phone.stop();
		}
	}
}
