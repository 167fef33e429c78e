// 代替环信 SDK 的 com.easemob.chat.EMContactListener（好友变化）。进程内的代替品没有好友服务器，不会发出这些回调。
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {

	void onContactAdded(List<String> usernameList);

	void onContactDeleted(List<String> usernameList);

	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
