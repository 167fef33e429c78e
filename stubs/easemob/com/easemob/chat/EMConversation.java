// 代替环信 SDK 的 com.easemob.chat.EMConversation：与一个用户或一个群的会话。
// 会话的全部消息都在内存里（getAllMessages；每有改变由 EMChatManager 写进用户的文件），所以 loadMoreMsgFromDB
// 找不到更早的消息。
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	// 对方的用户名或群 id
	private String username;
	private List<EMMessage> messages;
	private EMConversationType type;
	private int unreadMsgCount;

	public EMConversation(String username, List<EMMessage> messages,
			EMConversationType type, long unreadMsgCount) {
		this.username = username;
		this.messages = messages;
		this.type = type;
		this.unreadMsgCount = (int) unreadMsgCount;
	}

	/**
	 * 加入一条消息，收到的消息记为未读
	 */
	void addMessage(EMMessage message) {
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
		EMChatManager.getInstance().save();
	}

	public String getUserName() {
		return username;
	}

	public EMConversationType getType() {
		return type;
	}

	public boolean isGroup() {
		return type != EMConversationType.Chat;
	}

	/**
	 * 按时间先后的全部消息
	 */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getMsgCount() {
		return messages.size();
	}

	/**
	 * Equal to getMsgCount here because every message is in memory. In the SDK this also counts
	 * messages stored in the local database but not yet loaded.
	 */
	public int getAllMsgCount() {
		return messages.size();
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void resetUnreadMsgCount() {
		unreadMsgCount = 0;
		EMChatManager.getInstance().save();
	}

	public void markAllMessagesAsRead() {
		unreadMsgCount = 0;
		EMChatManager.getInstance().save();
	}

	/**
	 * 取 startMsgId 之前的一页消息并放入内存：消息全在内存里，没有更早的了
	 */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}

	public void removeMessage(String msgId) {
		Iterator<EMMessage> it = messages.iterator();
		while (it.hasNext()) {
			if (msgId.equals(it.next().getMsgId())) {
				it.remove();
			}
		}
		EMChatManager.getInstance().save();
	}

	public void clear() {
		messages.clear();
		unreadMsgCount = 0;
		EMChatManager.getInstance().save();
	}
}
