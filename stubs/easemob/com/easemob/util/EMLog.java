// 代替环信 SDK 的 com.easemob.util.EMLog：写到 Android 日志。
package com.easemob.util;

import android.util.Log;

public class EMLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
