/*
 * Read-only search hit: a type telling a note from a post, plus the post itself.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 查找结果
 */
public class SeekResult implements Serializable {

    private int type; // -1便签 1动态
    private UserPost userPost;

    public int getType() {
        return type;
    }

    public UserPost getUserPost() {
        return userPost;
    }
}
