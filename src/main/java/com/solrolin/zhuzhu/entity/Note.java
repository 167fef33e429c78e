/*
 * Mutable note holding its text, summary, url, creation time, category, the viewer's favourite and
 * like state, and praise and reply counts. Every field except categoryid has a setter, so a note
 * can be edited or built on the client; ChatFragment shares one by sending its title, id and url
 * as message attributes.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 便签
 */
public class Note implements Serializable {

    private int id;
    private String title;
    private String content;
    private String summary;
    private String url;
    private long created;
    /**
     * categoryid can only be read here; setCategoryname changes the name alone and leaves this id
     * as it was.
     */
    private int categoryid;
    private String categoryname;
    private boolean favour;
    /**
     * like and praises are separate fields; setting like does not adjust praises, so callers
     * change both.
     */
    private boolean like;
    private int praises;
    /**
     * replies is a stored count and is not derived from any comment list.
     */
    private int replies;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public boolean isFavour() {
        return favour;
    }

    public void setFavour(boolean favour) {
        this.favour = favour;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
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
}
