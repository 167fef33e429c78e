/*
 * Reads and writes the users table of friends. getContactList loads every row into a map keyed by
 * username, which HXSDKHelper caches as its contact list. saveContact inserts or overwrites by
 * username, and deleteContact removes one row.
 */
package com.solrolin.zhuzhu.hx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrolin.zhuzhu.hx.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地好友表
 */
public class UserDao {
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	/**
	 * 获取好友list，以环信id为key
	 * 
	 * @return Map<String, User>
	 */
	public Map<String, User> getContactList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A HashMap keyed by username, so row order is not kept; username is the primary key, so
		// no two rows collide on a key.
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			User user = new User();
			user.setUsername(cursor.getString(cursor
					.getColumnIndex(COLUMN_NAME_ID)));
			user.setNick(cursor.getString(cursor
					.getColumnIndex(COLUMN_NAME_NICK)));
			user.setHeader(cursor.getString(cursor
					.getColumnIndex(COLUMN_NAME_HEADER)));
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	/**
	 * 删除一个好友
	 * 
	 * @param username
	 */
	public void deleteContact(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deleting a username that has no row changes nothing.
		db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?",
				new String[] { username });
	}

	/**
	 * 保存一个好友（已有则覆盖）
	 * 
	 * @param user
	 */
	public void saveContact(User user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_NICK, user.getNick());
		values.put(COLUMN_NAME_HEADER, user.getHeader());
		// replace runs INSERT OR REPLACE on the username key, so saving an existing username
		// overwrites its nick and header.
		db.replace(TABLE_NAME, null, values);
	}
}
