/*
 * Posted message with its author, location, counts, the viewer's like and favourite flags,
 * attachments and draft photos. Content, time, praise and reply counts, like and draft photos have
 * setters, so a draft, or a post after a like or reply, can be updated in place; the rest is
 * read-only.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 发布的消息
 */
public class UserPost implements Serializable {

    private int id;
    private int posttype; // 1分享 2签到
    private String title;
    private String content;
    private long created;
    /**
     * creator and creatorid both identify the author; either may be filled, and this class does
     * not keep them in step.
     */
    private Account creator;
    private int creatorid;
    /**
     * lat and lng are strings, so callers must parse them before any numeric use.
     */
    private String lat;
    private String lng;
    private int praises;
    private int replies;
    /**
     * like has a setter but favour does not, so only the like state can be flipped locally.
     */
    private boolean like;
    private boolean favour;
    private List<PostAttachmentResult> postAttachmentResults;
    private List<String> draft_photo; // 草稿的图片（base64）

    public int getId() {
        return id;
    }

    public int getPosttype() {
        return posttype;
    }

    public String getTitle() {
        return title;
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

    public Account getCreator() {
        return creator;
    }

    public int getCreatorid() {
        return creatorid;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isFavour() {
        return favour;
    }

    public List<PostAttachmentResult> getPostAttachmentResults() {
        return postAttachmentResults;
    }

    public List<String> getDraft_photo() {
        return draft_photo;
    }

    public void setDraft_photo(List<String> draft_photo) {
        this.draft_photo = draft_photo;
    }
}
