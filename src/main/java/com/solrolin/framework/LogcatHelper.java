/*
 * Starts a logcat process that writes timestamped lines for this app's process id only into a new
 * file in the cache directory.
 */
package com.solrolin.framework;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * 调试模式下把本应用的logcat输出保存到缓存目录
 */
public class LogcatHelper {
	private static LogcatHelper instance;
	private final File dir;
	private Process process;

	private LogcatHelper(Context context) {
		dir = context.getCacheDir();
	}

	public static synchronized LogcatHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LogcatHelper(context);
		}
		return instance;
	}

	public void start() {
		// A running process blocks further starts. A failed start leaves process null, so a later
		// call tries again.
		if (process != null) {
			return;
		}
		try {
			ProcessBuilder builder = new ProcessBuilder("logcat", "-v", "time", "--pid",
					String.valueOf(android.os.Process.myPid()));
			builder.redirectOutput(new File(dir, "logcat-" + System.currentTimeMillis() + ".log"));
			process = builder.start();
		} catch (Exception e) {
			Log.e("LogcatHelper", "start logcat", e);
		}
	}
}
