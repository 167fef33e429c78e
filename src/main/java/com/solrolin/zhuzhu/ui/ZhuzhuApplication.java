/*
 * Sets up the app process: on start it stores a static instance, starts the chat, sharing and
 * other SDKs, loads the city list from a raw XML resource on a background thread, and picks the UI
 * locale. The locale comes from a saved "LanguageType" preference or, if none is saved, from the
 * device country, and the choice is recorded in Constants.LanguageType. Contacts, login name,
 * password and logout are all handed to one shared static helper. Started activities are tracked
 * so that termination can finish them before the process ends. getInstance returns null until
 * onCreate has run.
 */
package com.solrolin.zhuzhu.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.solrolin.framework.FrameworkApplication;
import com.solrolin.framework.LoadingDataFragmentImpl;
import com.solrolin.framework.ParseImpl;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.CityData;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.hx.domain.User;
import com.solrolin.zhuzhu.hx.receiver.DemoHXSDKHelper;
import com.solrolin.zhuzhu.util.ParseUitl;
import com.solrolin.zhuzhu.util.XmlUtil;

import im.fir.sdk.FIR;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ZhuzhuApplication extends FrameworkApplication<ZhuzhuApplication>{
	private static ZhuzhuApplication instance;
	private ParseUitl parseUitl;
	private SharedPreferences preferences;
	public static DemoHXSDKHelper hxSDKHelper=new DemoHXSDKHelper();
	private MainActivity activity;
	private LoadingDataFragmentImpl impl;
	private List<Activity> activities=new ArrayList<Activity>();
	
	@Override
	public void addActivity(Activity activity) {
		// Walks backwards so that removing an index does not shift entries still to be checked.
		// Finished activities are pruned before the new one is appended, so the list holds only
		// live activities plus the new one.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		this.activities.add(activity);
	}
	
	public MainActivity getActivity() {
		return activity;
	}

	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public ParseImpl getParseImpl() {
		return parseUitl;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		for (Activity activity : activities) {
			activity.finish();
		}		
		// Runs only after every tracked activity has been asked to finish; it then ends the whole
		// process.
		System.exit(0);
	}
	
	/**
	 * Starts empty and is replaced wholesale by the loader thread in onCreate. Callers that read
	 * it before parsing finishes, or after parsing throws, get this empty list.
	 */
	private List<CityData> cityList=new ArrayList<CityData>();
	public List<CityData> getCityList() {
		return cityList;
	}
	
	public void setCityList(List<CityData> cityList) {
		this.cityList = cityList;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FIR.init(this);
		// Must be set before hxSDKHelper.onInit(getInstance()) below, or that call would receive
		// null.
		instance = this;
		parseUitl=new ParseUitl();
		preferences = getSharedPreferences("zhuzhu", MODE_PRIVATE);
		EMChat.getInstance().init(this);
		
		
		
		new Thread(){
			public void run() {
				try {
					// Parsing runs off the main thread so startup does not wait on the XML. Any
					// exception is printed and leaves the list unchanged.
					cityList=XmlUtil.readMenuXML(getResources().openRawResource(R.raw.china));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		Configuration config = getResources().getConfiguration();// 获得设置对象
		DisplayMetrics dm = getResources().getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		if(preferences!=null){
			// An empty default means no language was saved, so the device country decides. For
			// example, "TW" gives Locale.TAIWAN and "zh_tw", and any country other than CN or TW
			// gives Locale.US and "en_gb". A saved value other than the three known codes changes
			// neither the locale nor Constants.LanguageType.
			String LanguageType=preferences.getString("LanguageType", "");
			if(LanguageType.equals("")){
				String language=getResources().getConfiguration().locale.getCountry();
				Log.i("zhuzhu", language+"-*-");
				if(language.equals("CN")){
					config.locale = Locale.CHINESE;
					Constants.LanguageType="zh_cn";
				}else if(language.equals("TW")){
					config.locale = Locale.TAIWAN;
					getResources().updateConfiguration(config, dm);
					Constants.LanguageType="zh_tw";
				}else{
					config.locale = Locale.US;
					getResources().updateConfiguration(config, dm);
					Constants.LanguageType="en_gb";
				}
			}else if(LanguageType.equals("zh_cn")){
				config.locale = Locale.CHINESE;
				getResources().updateConfiguration(config, dm);
				Constants.LanguageType="zh_cn";
			}else if(LanguageType.equals("en_gb")){
				config.locale = Locale.US;
				getResources().updateConfiguration(config, dm);
				Constants.LanguageType="en_gb";
			}else if(LanguageType.equals("zh_tw")){
				config.locale = Locale.TAIWAN;
				getResources().updateConfiguration(config, dm);
				Constants.LanguageType="zh_tw";
			}
		}else{
			// Without preferences, the locale's language code chooses among the same three
			// settings, with en_gb as the fallback.
			Locale locale = getResources().getConfiguration().locale;
			final String language = locale.getLanguage();	
			if (language.endsWith("zh_cn"))
			{
				config.locale = Locale.CHINESE;
				Constants.LanguageType="zh_cn";
			}
			else if(language.endsWith("zh_tw")){
				config.locale = Locale.TAIWAN;
				getResources().updateConfiguration(config, dm);
				Constants.LanguageType="zh_tw";
			}
			else{
				config.locale = Locale.US;
				getResources().updateConfiguration(config, dm);
				Constants.LanguageType="en_gb";
			}
		}
		// 初始化环信SDK
		hxSDKHelper.onInit(getInstance());
		ShareSDK.initSDK(this);
	}
	public static ZhuzhuApplication getInstance() {
		return instance;
	}
	
	@Override
	public String getCacheName() {
		return "weTeam/Cache";
	}
	

	@Override
	public void exitApp() {
		super.exitApp();
		// Ends the process once the framework's own exit handling has run.
		System.exit(0);
	}
	
	/**
	 * 获取内存中好友user list
	 */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	/**
	 * 设置好友user list到内存中
	 * 
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登陆用户名
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}
	
	/**
	 * 退出登录
	 */
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}
	
}
