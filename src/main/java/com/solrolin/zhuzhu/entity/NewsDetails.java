/*
 * Detail view of a post or a note, with its comment list and the viewer's to-do and favourite
 * flags. The comments and both flags are writable so a screen can update them, while the post and
 * note are read-only; ChatFragment.sendNote reads the note's title, id and url from it.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 动态或便签详情
 */
public class NewsDetails implements Serializable {

    private UserPost user;
    private Note note;
    private List<Comment> comments;
    private boolean iswait; // 已加入待办
    private boolean isfav; // 已收藏

    public UserPost getUser() {
        return user;
    }

    public Note getNote() {
        return note;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public boolean isIswait() {
        return iswait;
    }

    public void setIswait(boolean iswait) {
        this.iswait = iswait;
    }

    public boolean isIsfav() {
        return isfav;
    }

    public void setIsfav(boolean isfav) {
        this.isfav = isfav;
    }
}
