/*
 * Checks that the chat notifier posts one status-bar notification built from a custom info
 * provider, and that reset removes it. The provider returns fixed text so the notification's title
 * and body can be compared exactly. Two messages from the same sender are sent, so the text also
 * shows how many senders and messages the notifier passed along.
 */
package com.solrolin.zhuzhu.hx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.solrolin.zhuzhu.hx.model.HXNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 新消息在状态栏显示发送人和内容，reset后清除 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HXNotifierTest {

	@Test
	public void newMessageIsNotifiedWithSenderAndText() {
		Application app = RuntimeEnvironment.getApplication();
		HXNotifier notifier = new HXNotifier(app);
		// The provider decides the notification's title, text, icon and launch intent for each
		// message.
		notifier.setNotificationInfoProvider(new HXNotifier.HXNotificationInfoProvider() {
			public String getDisplayedText(EMMessage message) {
				// Delegates with counts of 1 and 1, so the displayed text and the latest text use
				// the same format.
				return getLatestText(message, 1, 1);
			}

			public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
				// Formats the text as body, sender count and message count, for example "你好/1/1".
				return ((TextMessageBody) message.getBody()).getMessage() + "/" + fromUsersNum + "/" + messageNum;
			}

			public String getTitle(EMMessage message) {
				// The title comes from the message's chatUserName attribute, with a default when
				// it is absent.
				return message.getStringAttribute("chatUserName", "匿名用户");
			}

			public int getSmallIcon(EMMessage message) {
				return android.R.drawable.sym_def_app_icon;
			}

			public Intent getLaunchIntent(EMMessage message) {
				return new Intent(Intent.ACTION_MAIN);
			}
		});
		notifier.onNewMsg(message("u1", "你好"));
		// A second message from the same sender updates the notification instead of adding a
		// sender.
		notifier.onNewMsg(message("u1", "在吗"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("李四", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// "在吗/1/2" means the latest text, one sender and two messages.
		assertEquals("在吗/1/2", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		notifier.reset();
		// reset leaves no notifications with the manager.
		assertEquals(0, shadowOf(manager).size());
	}

	private EMMessage message(String from, String text) {
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setFrom(from);
		msg.addBody(new TextMessageBody(text));
		// Sets the attribute that getTitle reads, which is why the expected title is that name.
		msg.setAttribute("chatUserName", "李四");
		return msg;
	}
}
