/*
 * Read-only result of an image upload, holding the stored id and the picture URL.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 上传的图片
 */
public class ImageLoad implements Serializable {

    private int id;
    private String picurl;

    public int getId() {
        return id;
    }

    public String getPicurl() {
        return picurl;
    }
}
