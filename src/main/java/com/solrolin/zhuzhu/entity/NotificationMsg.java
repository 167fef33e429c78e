package com.solrolin.zhuzhu.entity;

//通知消息
public class NotificationMsg {
}
