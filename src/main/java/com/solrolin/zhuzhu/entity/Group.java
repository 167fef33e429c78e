/*
 * Chat group record, passed between screens as a Serializable. ChatFragment reads its name, url,
 * creator id and pics1 for the title, outgoing message attributes and the settings screen, and
 * fills name, id and url on a new instance when the group is known only from a message.
 */
package com.solrolin.zhuzhu.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 小组
 */
public class Group implements Serializable {

    private int id;
    private String name;
    private String pic;
    private String url;
    private String imid;
    private int creatorid;
    private int membercount;
    private int total;
    private List<Account> users;
    /**
     * Two picture fields coexist: pics is a string map and pics1 a single string; ChatFragment
     * uses pics1 as the group picture.
     */
    private Map<String, String> pics;
    private String pics1;
    /**
     * transient, so the Bitmaps are left out of serialization and a deserialized Group has this
     * list as null.
     */
    private transient ArrayList<Bitmap> bitmaps;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImid() {
        return imid;
    }

    public int getCreatorid() {
        return creatorid;
    }

    public int getMembercount() {
        return membercount;
    }

    public int getTotal() {
        return total;
    }

    public List<Account> getUsers() {
        return users;
    }

    public Map<String, String> getPics() {
        return pics;
    }

    public String getPics1() {
        return pics1;
    }

    public ArrayList<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }
}
