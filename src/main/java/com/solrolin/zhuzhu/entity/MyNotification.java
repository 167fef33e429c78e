/*
 * Bundles four notification lists: one of NotificationMsg items and three separate Like lists for
 * reply, like and atme. Each list is stored and returned as the same reference.
 */
package com.solrolin.zhuzhu.entity;

import java.util.List;

public class MyNotification {
    /**
     * The field name starts with a capital letter, so the setter assigns it without this. The
     * lowercase parameter name keeps the two apart.
     */
    private List<NotificationMsg> NotificationMsgs;
    private List<Like> reply;
    private List<Like> like;
    private List<Like> atme;

    public List<NotificationMsg> getNotificationMsgs() {
        return NotificationMsgs;
    }

    public void setNotificationMsgs(List<NotificationMsg> notificationMsgs) {
        NotificationMsgs = notificationMsgs;
    }

    public List<Like> getReply() {
        return reply;
    }

    public void setReply(List<Like> reply) {
        this.reply = reply;
    }

    public List<Like> getLike() {
        return like;
    }

    public void setLike(List<Like> like) {
        this.like = like;
    }

    public List<Like> getAtme() {
        return atme;
    }

    public void setAtme(List<Like> atme) {
        this.atme = atme;
    }
}
