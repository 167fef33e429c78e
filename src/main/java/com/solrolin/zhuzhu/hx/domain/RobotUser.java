package com.solrolin.zhuzhu.hx.domain;

/**
 * 环信机器人（自动回复的账号），和好友一样有环信id和昵称
 */
public class RobotUser extends User {
}
