// 代替环信 SDK 的 com.easemob.chat.ImageMessageBody：图片消息内容（本地图片文件）。
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

	private String localUrl;

	public ImageMessageBody(File localFile) {
		this.localUrl = localFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
