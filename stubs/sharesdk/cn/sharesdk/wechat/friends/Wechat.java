// 代替 ShareSDK 的 cn.sharesdk.wechat.friends.Wechat：分享给微信好友。
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}
}
