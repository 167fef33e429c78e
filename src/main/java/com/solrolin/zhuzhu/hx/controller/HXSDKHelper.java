/*
 * Process-wide helper for the chat SDK's login state. The constructor registers the instance for
 * getInstance, and onInit must run before anything that reads preferences or the notifier. The
 * chat id and password are cached in fields and mirrored to the default SharedPreferences, and the
 * contact map is loaded from UserDao on first use. logout clears the password, contacts and
 * notifications before leaving the SDK.
 */
package com.solrolin.zhuzhu.hx.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.solrolin.zhuzhu.hx.db.UserDao;
import com.solrolin.zhuzhu.hx.domain.User;
import com.solrolin.zhuzhu.hx.model.HXNotifier;

import java.util.Map;

/**
 * 环信帮助类：当前环信账号和密码、内存中的好友list、新消息提醒、退出登录
 */
public class HXSDKHelper {
	private static final String PREF_USERNAME = "hx_username";
	private static final String PREF_PWD = "hx_pwd";

	private static HXSDKHelper me;

	protected Context appContext;
	private SharedPreferences preferences;
	private String hxId;
	private String password;
	private Map<String, User> contactList;
	private HXNotifier notifier;

	public HXSDKHelper() {
		// Each construction replaces the shared instance, so getInstance returns the latest one,
		// including a subclass such as DemoHXSDKHelper.
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 初始化，在Application的onCreate中调用
	 * 
	 * @param context
	 */
	public void onInit(Context context) {
		appContext = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		notifier = new HXNotifier(context);
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/**
	 * 当前登录的环信id
	 */
	public String getHXId() {
		// A null field means not read yet; if nothing is stored, the preference read is repeated
		// on every call.
		if (hxId == null) {
			hxId = preferences.getString(PREF_USERNAME, null);
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
		// commit writes the value out before returning.
		preferences.edit().putString(PREF_USERNAME, hxId).commit();
	}

	/**
	 * 当前登录的环信密码
	 */
	public String getPassword() {
		if (password == null) {
			password = preferences.getString(PREF_PWD, null);
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		preferences.edit().putString(PREF_PWD, password).commit();
	}

	/**
	 * 内存中的好友list，第一次取时从本地数据库读出
	 */
	public Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = new UserDao(appContext).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 退出环信登录：清除密码、内存中的好友和通知
	 * 
	 * @param callback
	 */
	public void logout(EMCallBack callback) {
		// Putting a null value removes the preference key, so getPassword returns null afterwards,
		// while the stored chat id is kept.
		setPassword(null);
		// A null map makes the next getContactList reload from the database.
		setContactList(null);
		notifier.reset();
		EMChatManager.getInstance().logout();
		// The callback is called directly and at once after the SDK logout, so it must not be
		// null.
		callback.onSuccess();
	}
}
