// 代替环信 SDK 的 com.easemob.chat.MessageBody：消息内容的父类。
package com.easemob.chat;

public abstract class MessageBody {
}
