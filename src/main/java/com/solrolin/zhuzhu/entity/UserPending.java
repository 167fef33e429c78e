/*
 * Personal to-do entry: its id, when it was added and the post it refers to, all read-only.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 个人待办
 */
public class UserPending implements Serializable {

    private int id;
    private long created;
    private UserPost userPost;

    public int getId() {
        return id;
    }

    public long getCreated() {
        return created;
    }

    public UserPost getUserPost() {
        return userPost;
    }
}
