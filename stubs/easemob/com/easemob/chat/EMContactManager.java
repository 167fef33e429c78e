// 代替环信 SDK 的 com.easemob.chat.EMContactManager：只记下好友监听（没有好友服务器，不会回调）。
package com.easemob.chat;

public class EMContactManager {

	private static EMContactManager instance = new EMContactManager();

	private EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener contactListener) {
		this.contactListener = contactListener;
	}
}
