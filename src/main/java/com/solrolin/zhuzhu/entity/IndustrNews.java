/*
 * Read-only item from an industry circle feed with its counts and the viewer's like and favourite
 * flags; the only writable field is a transient Bitmap cache that Java serialization skips.
 */
package com.solrolin.zhuzhu.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 行业圈子消息
 */
public class IndustrNews implements Serializable {

    private int id;
    private String title;
    private String content;
    private String imglink;
    private long created;
    private int likes;
    private int replies;
    private boolean like;
    private boolean favour;
    /**
     * Set only through setBitmap; it stays null until a caller supplies an image and is dropped
     * again whenever the object is serialized.
     */
    private transient Bitmap bitmap;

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

    public int getLikes() {
        return likes;
    }

    public int getReplies() {
        return replies;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isFavour() {
        return favour;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
