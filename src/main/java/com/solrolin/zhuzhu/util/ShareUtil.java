/*
 * Sends content out of the app in several ways: a webpage share through ShareSDK with toast
 * feedback, SMS and email compose intents, a plain-text clipboard copy, and saving a bitmap as a
 * JPEG that the media scanner is told about. Each method takes the calling BaseActivity, which
 * supplies the context, and the share also uses it for the UI thread and the toast.
 */
package com.solrolin.zhuzhu.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.solrolin.framework.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享：微信好友/朋友圈（ShareSDK）、短信、邮件、复制、保存图片
 */
public class ShareUtil {

	/**
	 * 以网页形式分享到微信（Wechat.NAME 好友，WechatMoments.NAME 朋友圈）
	 */
	public static void share(String platformName, String title, String url, String text, String imagePath,
			Bitmap bitmap, final BaseActivity activity) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// All fields go into one webpage-type share; title, text, url and both image sources are
		// set as given, with no checks.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setText(text);
		sp.setUrl(url);
		sp.setImagePath(imagePath);
		sp.setImageData(bitmap);
		Platform platform = ShareSDK.getPlatform(activity, platformName);
		// Each of the three outcomes shows one toast through the helper below, which switches to
		// the UI thread first.
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				toast(activity, "分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				toast(activity, "分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				toast(activity, "取消分享");
			}
		});
		// The listener is set before share() so that the result callbacks reach it.
		platform.share(sp);
	}

	// 回调可能不在主线程
	private static void toast(final BaseActivity activity, final String st) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				activity.showToast(st);
			}
		});
	}

	/**
	 * 打开短信，内容为text
	 */
	public static void shareMsg(String text, BaseActivity activity) {
		// The bare smsto: and mailto: URIs leave the recipient empty for the user to fill in the
		// app that opens; the extras carry only the content.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		activity.startActivity(intent);
	}

	/**
	 * 打开邮件，主题title，正文text
	 */
	public static void shareEmail(String text, BaseActivity activity, String title) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(intent);
	}

	/**
	 * 复制到剪贴板
	 */
	public static void copyMsg(String text, BaseActivity activity) {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is null; only the text is stored for pasting.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * 图片存为jpeg文件path，并通知图库；没有图片或写入失败返回false
	 */
	public static boolean saveMyBitmap(Bitmap bitmap, String path, BaseActivity activity) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality 100 is the maximum for JPEG; the finally block closes the stream even
				// when compress or flush throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// An IOException from opening, writing or closing returns false and skips the media
			// scan.
			e.printStackTrace();
			return false;
		}
		// The scan broadcast asks the system to index the new file so it shows up in the gallery.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}
}
