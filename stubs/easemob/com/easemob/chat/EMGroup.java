// 代替环信 SDK 的 com.easemob.chat.EMGroup：一个聊天群，以群 id（应用里 Group.getImid()）标识。
package com.easemob.chat;

public class EMGroup {

	private String groupId;

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
