// 代替 ShareSDK 的 cn.sharesdk.wechat.moments.WechatMoments：分享到微信朋友圈。
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	@Override
	public String getName() {
		return NAME;
	}
}
