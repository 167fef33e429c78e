/*
 * Read-only profile of a nearby user: display fields, a creation time and the distance to them as
 * a double; no field has a setter.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 附近的人
 */
public class NearUser implements Serializable {

    private String realname;
    /**
     * sex is an int code, and its values are not interpreted anywhere in this class.
     */
    private int sex;
    private String pic;
    private String url;
    private String title;
    private String signature;
    private long created;
    private double jsdistance; // 公里

    public String getRealname() {
        return realname;
    }

    public int getSex() {
        return sex;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSignature() {
        return signature;
    }

    public long getCreated() {
        return created;
    }

    public double getJsdistance() {
        return jsdistance;
    }
}
