/*
 * Wraps a saved draft that can hold a Note, a shared News item, or both, together with an integer
 * type. Nothing here ties the type value to which field is filled.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

public class Draft implements Serializable {

    private Note note;
    private News share_news;
    private int type;

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public News getShare_news() {
        return share_news;
    }

    public void setShare_news(News share_news) {
        this.share_news = share_news;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
