/*
 * Turns a message date into a display string whose detail grows with age: time only for today, a
 * "yesterday" prefix for the previous calendar day, month and day within the current year, and the
 * full date otherwise.
 */
package com.solrolin.zhuzhu.hx.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天消息的时间显示
 */
public class DateUtils {

	/**
	 * 消息时间：今天只显示时分，昨天显示"昨天 时分"，今年显示月日时分，更早的显示年月日时分
	 * 
	 * @param date
	 * @return String
	 */
	public static String getTimestampString(Date date) {
		Calendar msg = Calendar.getInstance();
		msg.setTime(date);
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		// Adding -1 to DAY_OF_YEAR rolls across year boundaries, so on January 1 this calendar
		// lands on December 31 of the year before.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String pattern;
		if (isSameDay(msg, today)) {
			pattern = "HH:mm";
		} else if (isSameDay(msg, yesterday)) {
			pattern = "昨天 HH:mm";
		} else if (msg.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			pattern = "M月d日 HH:mm";
		} else {
			pattern = "yyyy年M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		// Both fields must match, because the same day-of-year in different years is a different
		// day.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
