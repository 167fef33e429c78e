/*
 * Exercises the home-screen conversation adapter against the chat manager inside a Robolectric
 * host. The logged-in user wang receives one text message from li, and the adapter's first row
 * must show the sender's display name, the text and an unread count of 1. An outgoing picture then
 * changes the row's summary to the picture string while the count stays at 1. The no-op callback
 * and the text helper are static so that MessageAdapterTest can import them.
 */
package com.solrolin.zhuzhu.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 首页会话条目：对方、最后一条消息的摘要、未读数 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatAllHistoryAdapterTest {
	/**
	 * Callback that ignores success, error and progress alike. Every assertion runs straight after
	 * the call it checks, and nothing is awaited through this object.
	 */
	static final EMCallBack DONE = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	@Test
	public void rowShowsLastMessageAndUnreadCount() {
		AdapterHost host = AdapterHost.start();
		// Gives the static account a group id before the adapter is built. Only groupid comes from
		// the JSON; every other Account field keeps whatever Gson leaves for absent keys.
		Constants.account = new Gson().fromJson("{\"groupid\":\"service\"}", Account.class);
		EMChatManager chat = EMChatManager.getInstance();
		// The message below names wang as receiver and li as sender, which is why it appears as
		// unread for the user logged in here.
		chat.login("wang", "", DONE);
		// 李四发来一条
		EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
		hello.setFrom("li");
		hello.setReceipt("wang");
		hello.addBody(new TextMessageBody("你好"));
		// The row's name comes from this chatUserName attribute, not from the from field, so the
		// test expects 李四 rather than li.
		hello.setAttribute("chatUserName", "李四");
		chat.sendMessage(hello, DONE);
		// Snapshot of the conversations handed to the adapter. With a single peer so far, index 0
		// is the conversation with li.
		List<EMConversation> list = new ArrayList<EMConversation>(chat.getAllConversations().values());
		ListView listView = new ListView(host);
		ChatAllHistoryAdapter adapter = new ChatAllHistoryAdapter(host, R.layout.item_chat_all_history,
				list, listView);

		// A null convertView makes the adapter inflate a fresh row from item_chat_all_history.
		View row = adapter.getView(0, null, listView);
		assertEquals("李四", text(row, R.id.name));
		assertEquals("你好", text(row, R.id.message));
		assertEquals("1", text(row, R.id.unread_msg_number));
		assertEquals(View.VISIBLE, row.findViewById(R.id.unread_msg_number).getVisibility());

		// 回一张图片：摘要为图片，未读数不变
		EMMessage picture = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		picture.setReceipt("li");
		picture.addBody(new ImageMessageBody(new File("p.png")));
		chat.sendMessage(picture, DONE);
		// Passes the old row back as convertView, so this checks that a recycled row is rebound to
		// the new last message and does not keep the old text.
		row = adapter.getView(0, row, listView);
		// Compared through host.getString, so the test follows whatever the picture resource holds
		// instead of hard-coding its wording.
		assertEquals(host.getString(R.string.picture), text(row, R.id.message));
		assertEquals("1", text(row, R.id.unread_msg_number));
	}

	/**
	 * Text of a TextView found by id inside a row. A missing id fails with a NullPointerException,
	 * and a non-TextView fails with a ClassCastException.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
