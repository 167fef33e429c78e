/*
 * Shows new chat messages as a single status-bar notification that each new message replaces, and
 * separately vibrates and plays a tone. The constructor registers the notification channel on
 * Android 8 and later. A HXNotificationInfoProvider must be set before onNewMsg, which asks it for
 * the icon, title, text, ticker and launch intent. onNewMsg and reset share the message count and
 * sender set under the object's lock, so the numbers only grow until reset clears them and removes
 * the notification.
 */
package com.solrolin.zhuzhu.hx.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * 新消息提醒：状态栏通知、震动和提示音
 * 
 * 通知的标题、图标、文字和点击后打开的页面由HXNotificationInfoProvider给出
 */
public class HXNotifier {
	/**
	 * One fixed id for every message, so a new notification replaces the one shown; it also serves
	 * as the PendingIntent request code.
	 */
	private static final int NOTIFY_ID = 341;
	private static final String CHANNEL_ID = "zhuzhu_new_message";
	/**
	 * Vibrator pattern in milliseconds: start at once, vibrate 180, pause 80, vibrate 120; the -1
	 * passed with it plays the pattern once without repeating.
	 */
	private static final long[] VIBRATE_PATTERN = { 0, 180, 80, 120 };

	private Context appContext;
	private NotificationManager notificationManager;
	private HXNotificationInfoProvider notificationInfoProvider;
	/**
	 * 上次reset后的新消息条数
	 */
	private int notificationNum;
	/**
	 * 上次reset后发来新消息的人（群消息为群id）
	 */
	private Set<String> fromUsers = new HashSet<String>();

	public HXNotifier(Context context) {
		appContext = context.getApplicationContext();
		notificationManager = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels only exist from Android 8; creating the same channel id again later changes
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(
					CHANNEL_ID, "新消息", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
		notificationInfoProvider = provider;
	}

	/**
	 * 收到新消息：在状态栏显示发送人和消息内容
	 * 
	 * @param message
	 */
	public synchronized void onNewMsg(EMMessage message) {
		notificationNum++;
		// One-to-one messages count their sender, group messages count the group in getTo. Three
		// messages from user A and two in group G give notificationNum 5 and a set of size 2.
		if (message.getChatType() == EMMessage.ChatType.Chat) {
			fromUsers.add(message.getFrom());
		} else {
			fromUsers.add(message.getTo());
		}
		// Using the same request code with FLAG_UPDATE_CURRENT replaces the extras of the earlier
		// intent, so a tap opens what the newest message's intent names.
		PendingIntent pendingIntent = PendingIntent.getActivity(appContext,
				NOTIFY_ID, notificationInfoProvider.getLaunchIntent(message),
				PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_IMMUTABLE);
		// The channel-aware builder is needed from Android 8; older versions use the plain
		// builder.
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(
				appContext, CHANNEL_ID) : new Notification.Builder(appContext);
		// setAutoCancel removes the notification when tapped, but the counters stay until reset is
		// called.
		builder.setSmallIcon(notificationInfoProvider.getSmallIcon(message))
				.setContentTitle(notificationInfoProvider.getTitle(message))
				.setContentText(
						notificationInfoProvider.getLatestText(message,
								fromUsers.size(), notificationNum))
				.setTicker(notificationInfoProvider.getDisplayedText(message))
				.setWhen(message.getMsgTime()).setAutoCancel(true)
				.setContentIntent(pendingIntent);
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	/**
	 * 震动并播放提示音（静音模式下不提醒，震动模式下只震动）
	 * 
	 * @param message 新消息，没有时为null
	 */
	public void viberateAndPlayTone(EMMessage message) {
		AudioManager audioManager = (AudioManager) appContext
				.getSystemService(Context.AUDIO_SERVICE);
		// Silent mode returns before any vibration or sound; vibrate mode passes this check and
		// only vibrates, and normal mode also plays the default notification tone.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			return;
		}
		((Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE))
				.vibrate(VIBRATE_PATTERN, -1);
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			Ringtone ringtone = RingtoneManager.getRingtone(appContext,
					RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			// 没有可用的提示音时getRingtone返回null
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}

	/**
	 * 清除通知和计数（用户已打开应用查看消息）
	 */
	public synchronized void reset() {
		// After this the next onNewMsg passes counts of 1 to getLatestText again.
		notificationNum = 0;
		fromUsers.clear();
		notificationManager.cancel(NOTIFY_ID);
	}

	/**
	 * 通知的内容由使用者设置
	 */
	public interface HXNotificationInfoProvider {
		/**
		 * 状态栏滚动显示的文字
		 */
		String getDisplayedText(EMMessage message);

		/**
		 * 通知的内容文字
		 * 
		 * @param fromUsersNum 发来新消息的人数
		 * @param messageNum 新消息条数
		 */
		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		/**
		 * 通知的标题
		 */
		String getTitle(EMMessage message);

		/**
		 * 通知的小图标
		 */
		int getSmallIcon(EMMessage message);

		/**
		 * 点击通知打开的页面
		 */
		Intent getLaunchIntent(EMMessage message);
	}
}
