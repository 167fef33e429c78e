/*
 * Feed entry for a post or note with its comments, the accounts that liked it and the viewer's
 * like, to-do and favourite flags. Everything except type can be replaced, so a list screen can
 * update likes, comments and flags in place after an action.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 动态
 */
public class UserNews implements Serializable {

    private int type; // -1便签，其他为动态
    private UserPost userPost;
    private List<Comment> comments;
    /**
     * likes lists accounts, while like is the viewer's own flag; nothing in this class keeps the
     * two in step.
     */
    private List<Account> likes;
    private boolean like;
    private boolean iswait; // 已加入待办
    private boolean isfav; // 已收藏

    public int getType() {
        return type;
    }

    public UserPost getUserPost() {
        return userPost;
    }

    public void setUserPost(UserPost userPost) {
        this.userPost = userPost;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public List<Account> getLikes() {
        return likes;
    }

    public void setLikes(List<Account> likes) {
        this.likes = likes;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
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
