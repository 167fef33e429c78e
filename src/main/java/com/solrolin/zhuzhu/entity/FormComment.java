/*
 * One comment on a submitted form: the text, a creator name and an author string; the text and
 * creator name are writable, the author is read-only.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 表单评论
 */
public class FormComment implements Serializable {

    private String comment;
    private String create_name;
    private String auther;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreate_name() {
        return create_name;
    }

    public void setCreate_name(String create_name) {
        this.create_name = create_name;
    }

    public String getAuther() {
        return auther;
    }
}
