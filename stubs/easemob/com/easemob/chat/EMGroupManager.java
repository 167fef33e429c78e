// 代替环信 SDK 的 com.easemob.chat.EMGroupManager。
// 群由应用自己的服务器建立（/group/add），这里没有群服务器：一个群在第一条群消息经过本机时
// （自己发出或收到，见 EMChatManager）成为已知的群；新的进程里 loadAllGroups 从当前用户存下的群聊会话读回。
package com.easemob.chat;

import com.easemob.EMGroupChangeListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static EMGroupManager instance = new EMGroupManager();

	private Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private List<EMGroupChangeListener> groupChangeListeners = new ArrayList<EMGroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * 当前用户存下的群聊会话的群
	 */
	public void loadAllGroups() {
		for (EMConversation conversation : EMChatManager.getInstance().load().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
				addGroup(conversation.getUserName());
			}
		}
	}

	public List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups.values());
	}

	public EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	public void addGroupChangeListener(EMGroupChangeListener listener) {
		groupChangeListeners.add(listener);
	}

	void addGroup(String groupId) {
		if (!groups.containsKey(groupId)) {
			groups.put(groupId, new EMGroup(groupId));
		}
	}
}
