/*
 * Result of registering or logging in: session tokens, the signed-in account, a friend flag kept
 * as an int and a list of circles. Both tokens have setters so they can be replaced, while the
 * account and circles are read-only here.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 注册或登录的结果
 */
public class Register implements Serializable {

    private String token;
    private String wizbanktoken;
    private Account user;
    private int isfriend;
    private List<Circle> circles;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWizbanktoken() {
        return wizbanktoken;
    }

    public void setWizbanktoken(String wizbanktoken) {
        this.wizbanktoken = wizbanktoken;
    }

    public Account getUser() {
        return user;
    }

    public int getIsfriend() {
        return isfriend;
    }

    public List<Circle> getCircles() {
        return circles;
    }
}
