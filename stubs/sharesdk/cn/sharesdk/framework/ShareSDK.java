// 代替 ShareSDK 的 cn.sharesdk.framework.ShareSDK：取分享平台。
// 分享服务拿不到：每次分享记在 shares 里（测试读取），像发到了微信一样。
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/** 分享过的内容，按先后：平台名和分享的内容 */
	public static final List<Map.Entry<String, Platform.ShareParams>> shares = new ArrayList<Map.Entry<String, Platform.ShareParams>>();

	/** 这里不用登记应用，什么也不做 */
	public static void initSDK(Context context) {
	}

	/** 按名称取平台（Wechat.NAME、WechatMoments.NAME），没有这个平台时为 null */
	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		// Only the two WeChat platforms are known here, so any other name gives null.
		return null;
	}
}
