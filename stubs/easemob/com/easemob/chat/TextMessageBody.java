// 代替环信 SDK 的 com.easemob.chat.TextMessageBody：文本消息内容。
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
