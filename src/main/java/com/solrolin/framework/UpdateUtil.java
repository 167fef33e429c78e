/*
 * Checks for an app update by fetching update data over the network through the current activity.
 * The data is cached as JSON in SharedPreferences along with its runtime class name, and that
 * cache is used when a request returns no data. A single shared instance is rebound to whichever
 * activity last called getInstance. Once data is held, later calls skip the network and only ask
 * the application's update handler to show its prompt when isShow is set.
 */
package com.solrolin.framework;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

public class UpdateUtil {

	private BaseActivity baseActivity;
	public static UpdateUtil instance;
	private Updata updata;
	private Gson gson;
	private boolean isShow;
	private UpdateUtil(BaseActivity base) {
		this.baseActivity = base;
		gson = new Gson();
	}

	public static UpdateUtil getInstance(BaseActivity base) {
		if (instance == null) {
			synchronized (UpdateUtil.class) {
				if (instance == null) {
					instance = new UpdateUtil(base);
				}
			}
		}
		// Rebinding on every call means callbacks and preference access use the most recently
		// passed activity.
		instance.baseActivity = base;
		return instance;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			baseActivity.dissLoding(msg.what);
			@SuppressWarnings("unchecked")
			Result<Updata> result = (Result<Updata>) msg.obj;
			if (!result.isSu()) {
				baseActivity.showToast(result.getErrorMsg());
				return;
			}
			onResult(result.getRe());
		}
	};

	/**
	 * 请求结果
	 * 
	 * @param udata
	 */
	private void onResult(Updata udata) {
			this.updata = udata;
			if (udata == null) {
				loadUp();
			} else {
				saveUp();
				PackageManager manager = baseActivity.getPackageManager();
				PackageInfo info = null;
				try {
					info = manager.getPackageInfo(
							baseActivity.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// The prompt appears only when this request asked for display and isUpdate accepts
				// the installed versionCode.
				if (isShow && udata.isUpdate(info.versionCode)) {
					if (baseActivity.getBaseApplication().getUpdateImpl() != null)
						baseActivity.getBaseApplication().getUpdateImpl()
								.show("");
				}
			}
	}
	
	/**
	 * 联网请求
	 * 
	 */
	public void rulConnection(boolean isShow) {
		this.isShow = isShow;
		// The network is used only while no data is held, so the first successful result is reused
		// until the process ends.
		if (updata == null) {
			baseActivity.getDataWithHandler(HttpUrl.Update, null, isShow, handler);
		} else {
			if (isShow && baseActivity.getBaseApplication().getUpdateImpl() != null) {
				baseActivity.getBaseApplication().getUpdateImpl().show("");
			}
		}
	}

	private void loadUp() {
		SharedPreferences preferences = baseActivity.getSharedPreferences(baseActivity.getPackageName(), 0);
		String st = preferences.getString("udate", "");
		if (!st.equals("")) {
			try {
				// The stored class name lets Gson rebuild the same Updata subclass that saveUp
				// wrote.
				updata = (Updata) gson.fromJson(st, Class.forName(preferences.getString("udate_type", "")));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void saveUp() {
		SharedPreferences.Editor edit = baseActivity.getSharedPreferences(baseActivity.getPackageName(), 0).edit();
		edit.putString("udate", gson.toJson(updata));
		edit.putString("udate_type", updata.getClass().getName());
		edit.commit();
	}

	public Updata getUpdata() {
		return updata;
	}
	

}
