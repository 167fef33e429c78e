/*
 * Read-only holder for one favourited item, pairing the post's text and metadata with its creator
 * account and its attachment list; every field has a getter and none has a setter, so the class
 * never changes its own state.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏
 */
public class Collect implements Serializable {

    private int id;
    private String title;
    private String content;
    private String imglink;
    private long created;
    private Account creator;
    private int posttype; // 1分享 2签到
    private String categoryname;
    private boolean favour;
    /**
     * Attachments use the same PostAttachmentResult type as UserPost, and each one carries only a
     * file path.
     */
    private List<PostAttachmentResult> postAttachmentResults;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImglink() {
        return imglink;
    }

    public long getCreated() {
        return created;
    }

    public Account getCreator() {
        return creator;
    }

    public int getPosttype() {
        return posttype;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public boolean isFavour() {
        return favour;
    }

    public List<PostAttachmentResult> getPostAttachmentResults() {
        return postAttachmentResults;
    }
}
