/*
 * Formats millisecond timestamps passed as decimal strings: a relative "how long ago" label,
 * several fixed patterns in the China locale, and the reverse parse from a full date-time string.
 * Every formatting call goes through one helper that builds a new SimpleDateFormat each time.
 * Non-numeric input throws NumberFormatException from parseLong.
 */
package com.solrolin.zhuzhu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示：服务器和环信消息的时间都是毫秒数，调用处以字符串传入
 */
public class TimeUtil {

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 相对现在的时间：刚刚、N分钟前、N小时前、N天前，一个月以上显示日期
	 */
	public static String getStandardDate(String time) {
		long t = Long.parseLong(time);
		long diff = System.currentTimeMillis() - t;
		// Integer division truncates, so 150000 ms ago gives 2 minutes and 90 minutes ago gives 1
		// hour; a future timestamp has a negative diff and also lands in this first branch.
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		// At 30 days or more the label switches to an absolute yyyy-MM-dd date.
		return getDateY(time);
	}

	/**
	 * 完整时间 yyyy-MM-dd HH:mm:ss（调用处截取日期、时分）
	 */
	public static String getDateT(String time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/**
	 * 日期 yyyy-MM-dd
	 */
	public static String getDateY(String time) {
		return format("yyyy-MM-dd", time);
	}

	/**
	 * 时分 HH:mm
	 */
	public static String getDateH(String time) {
		return format("HH:mm", time);
	}

	/**
	 * 日期和时分 yyyy-MM-dd HH:mm
	 */
	public static String getDate(String time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转为毫秒数，格式不对时为0
	 */
	public static long getTimes(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparseable text yields 0, the epoch instant, instead of an exception.
			return 0;
		}
	}

	private static String format(String pattern, String time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(time)));
	}
}
