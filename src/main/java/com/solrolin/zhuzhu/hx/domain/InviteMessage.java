/*
 * Plain data holder for one invite notice, either built before InviteMessgeDao.saveMessage stores
 * it or filled from a table row.
 */
package com.solrolin.zhuzhu.hx.domain;

/**
 * 好友邀请等通知消息
 */
public class InviteMessage {
	/**
	 * 对方的环信id
	 */
	private String from;
	/**
	 * 收到的时间
	 */
	private long time;
	/**
	 * 附言
	 */
	private String reason;
	/**
	 * Persisted by InviteMessgeDao as the enum ordinal.
	 */
	private InviteMesageStatus status;
	/**
	 * 群id，好友邀请时为null
	 */
	private String groupId;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Rows store these constants by position, so a new constant must go after BEAGREED or stored
	 * rows change meaning.
	 */
	public enum InviteMesageStatus {
		/**
		 * 被邀请
		 */
		BEINVITEED,
		/**
		 * 对方同意了自己的好友请求
		 */
		BEAGREED
	}
}
