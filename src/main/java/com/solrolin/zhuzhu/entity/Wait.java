/*
 * Pending recommendation awaiting approval: the account involved and the post concerned.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 等待同意的推荐
 */
public class Wait implements Serializable {

    private Account user;
    private UserPost userPost;

    public Account getUser() {
        return user;
    }

    public UserPost getUserPost() {
        return userPost;
    }
}
