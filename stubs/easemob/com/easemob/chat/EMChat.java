// 代替环信 SDK 的 com.easemob.chat.EMChat：SDK 初始化。记下应用的 Context：每个用户的会话存在它的文件目录里（见 EMChatManager）。
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static EMChat instance = new EMChat();

	// 应用的 Context，init 之前为 null
	Context context;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}
}
