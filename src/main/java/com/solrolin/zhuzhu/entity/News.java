/*
 * Feed entry whose type tells a note from a post and which wraps the UserPost; only the post can
 * be replaced.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 动态
 */
public class News implements Serializable {

    private int type; // -1便签，其他为动态
    private UserPost userPost;

    public int getType() {
        return type;
    }

    public UserPost getUserPost() {
        return userPost;
    }

    public void setUserPost(UserPost userPost) {
        this.userPost = userPost;
    }
}
