// 代替 ShareSDK 的 cn.sharesdk.framework.Platform：一个分享平台（微信好友、朋友圈）。
// 微信拿不到：分享记在 ShareSDK.shares 里，随后在主线程上告诉监听器分享完成。
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.HashMap;

public abstract class Platform {

	/** 分享的类型：文字、图片、网页 */
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	/** 监听器收到的动作：分享 */
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 分享：记下平台名和内容，随后在主线程上告诉监听器完成了 */
	public void share(ShareParams params) {
		ShareSDK.shares.add(new AbstractMap.SimpleEntry<String, ShareParams>(getName(), params));
		if (listener != null) {
			final PlatformActionListener l = listener;
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					// Only onComplete is ever called here, with an empty result map; the real
					// ShareSDK can also call onError or onCancel when a share fails or is
					// cancelled.
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			});
		}
	}

	/**
	 * 分享的内容
	 */
	public static class ShareParams {

		private String title;
		private String text;
		private String url;
		private String imageUrl;
		private String imagePath;
		private Bitmap imageData;
		private int shareType;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public Bitmap getImageData() {
			return imageData;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
