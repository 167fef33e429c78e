/*
 * Wraps the list of form comments returned by a comment query; the list sits in rows and has no
 * setter.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 表单评论查询结果
 */
public class CommentForm implements Serializable {

    private List<FormComment> rows;

    public List<FormComment> getRows() {
        return rows;
    }
}
