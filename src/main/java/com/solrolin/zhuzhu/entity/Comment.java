/*
 * Comment on a post, with its author and a nested list of replies that are themselves Comment
 * objects, so a thread forms a tree of any depth; every field is read and written through plain
 * accessors.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 评论
 */
public class Comment implements Serializable {

    private int id;
    private String content;
    private long created;
    private int isprivate; // 1私密
    private Account user;
    /**
     * Replies to this comment; null until a list is set, and each child can hold its own
     * childComments in turn.
     */
    private List<Comment> childComments;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getIsprivate() {
        return isprivate;
    }

    public void setIsprivate(int isprivate) {
        this.isprivate = isprivate;
    }

    public Account getUser() {
        return user;
    }

    public void setUser(Account user) {
        this.user = user;
    }

    public List<Comment> getChildComments() {
        return childComments;
    }

    public void setChildComments(List<Comment> childComments) {
        this.childComments = childComments;
    }
}
