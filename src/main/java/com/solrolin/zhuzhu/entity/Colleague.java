/*
 * Holds one colleague entry as a header string next to the person's account and department; only
 * the header can be written here, the other two have getters only.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 同事
 */
public class Colleague implements Serializable {

    private String header;
    private Account user;
    private Department depart;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public Account getUser() {
        return user;
    }

    public Department getDepart() {
        return depart;
    }
}
