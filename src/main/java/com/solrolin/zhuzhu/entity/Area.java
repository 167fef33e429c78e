/*
 * Both values are strings with getters and setters, so a code keeps any leading plus sign or
 * zeros.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 国家或地区及其电话区号
 */
public class Area implements Serializable {

    private String area;
    private String num;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
