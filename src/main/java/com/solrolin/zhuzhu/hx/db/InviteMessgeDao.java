/*
 * Stores and reads invite notices in the new_friends_msgs table. Each DAO builds its own
 * DbOpenHelper and opens the database through it on every call. saveMessage always adds a row,
 * getMessagesList returns all rows newest first, and deleteMessage removes every row from one
 * sender.
 */
package com.solrolin.zhuzhu.hx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrolin.zhuzhu.hx.domain.InviteMessage;
import com.solrolin.zhuzhu.hx.domain.InviteMessage.InviteMesageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地邀请消息表（好友邀请、好友同意等）
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_GROUP_ID = "groupid";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_STATUS = "status";
	public static final String COLUMN_NAME_TIME = "time";

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	/**
	 * 保存一条邀请消息
	 * 
	 * @param message
	 */
	public void saveMessage(InviteMessage message) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_FROM, message.getFrom());
		values.put(COLUMN_NAME_GROUP_ID, message.getGroupId());
		values.put(COLUMN_NAME_REASON, message.getReason());
		// The status is stored as its ordinal, so the order of the InviteMesageStatus constants
		// must stay fixed: BEINVITEED is 0 and BEAGREED is 1.
		values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
		values.put(COLUMN_NAME_TIME, message.getTime());
		// Plain insert with an autoincrement id, so a second invite from the same user adds a
		// second row rather than replacing the first.
		db.insert(TABLE_NAME, null, values);
	}

	/**
	 * 获取全部邀请消息，新的在前
	 * 
	 * @return List<InviteMessage>
	 */
	public List<InviteMessage> getMessagesList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		// Reads every column of every row ordered by time descending; rows with equal times come
		// back in no defined order.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				COLUMN_NAME_TIME + " DESC");
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setFrom(cursor.getString(cursor
					.getColumnIndex(COLUMN_NAME_FROM)));
			msg.setGroupId(cursor.getString(cursor
					.getColumnIndex(COLUMN_NAME_GROUP_ID)));
			msg.setReason(cursor.getString(cursor
					.getColumnIndex(COLUMN_NAME_REASON)));
			// Maps the stored ordinal back to the enum: 1 gives BEAGREED, and a value outside the
			// enum throws ArrayIndexOutOfBoundsException.
			msg.setStatus(InviteMesageStatus.values()[cursor.getInt(cursor
					.getColumnIndex(COLUMN_NAME_STATUS))]);
			msg.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}

	/**
	 * 删除来自某人（或某群）的邀请消息
	 * 
	 * @param from
	 */
	public void deleteMessage(String from) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Matches only the username column, so that sender's rows for every group are removed too;
		// a sender with no rows deletes nothing.
		db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
	}
}
