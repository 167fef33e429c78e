/*
 * Department record used both as a contact and as a group-chat target: ChatFragment passes it
 * through a Bundle as a Serializable, and builds a fresh one from message attributes when no
 * stored department matches.
 */
package com.solrolin.zhuzhu.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 部门
 */
public class Department implements Serializable {

    private int id;
    private String name;
    private String realname;
    private String pic;
    private String url;
    private String imid;
    private int membercount;
    /**
     * Member accounts of the department; membercount is stored separately and is not derived from
     * the size of this list.
     */
    private List<Account> depMen;
    /**
     * transient keeps the Bitmaps out of Java serialization, since Bitmap is not Serializable; a
     * deserialized copy has this list as null and it must be rebuilt.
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

    public String getRealname() {
        return realname;
    }

    public String getPic() {
        return pic;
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

    public void setImid(String imid) {
        this.imid = imid;
    }

    public int getMembercount() {
        return membercount;
    }

    public List<Account> getDepMen() {
        return depMen;
    }

    public void setDepMen(List<Account> depMen) {
        this.depMen = depMen;
    }

    public ArrayList<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }
}
