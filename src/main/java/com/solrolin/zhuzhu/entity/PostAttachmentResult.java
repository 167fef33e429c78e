/*
 * One attachment of a post, described only by its file path.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 动态的附件
 */
public class PostAttachmentResult implements Serializable {

    private String filepath;

    public String getFilepath() {
        return filepath;
    }
}
