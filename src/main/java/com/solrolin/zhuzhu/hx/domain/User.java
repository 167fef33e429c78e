/*
 * Plain data holder for one friend: username, nick and header map to the users table through
 * UserDao, while unreadMsgCount lives only in memory and is not stored.
 */
package com.solrolin.zhuzhu.hx.domain;

/**
 * 环信好友
 */
public class User {
	/**
	 * 环信id
	 */
	private String username;
	/**
	 * 昵称
	 */
	private String nick;
	/**
	 * 分组首字母（"#"为数字或其他字符开头）
	 */
	private String header;
	/**
	 * 未读消息数
	 */
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
