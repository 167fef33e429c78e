// 代替环信 SDK 的 com.easemob.chat.EMChat：SDK 初始化。进程内的代替品无需初始化。
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
	}
}
