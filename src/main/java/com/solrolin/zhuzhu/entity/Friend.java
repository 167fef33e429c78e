package com.solrolin.zhuzhu.entity;

// 好友
public class Friend {
}
