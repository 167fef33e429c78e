/*
 * Friend request entry holding the other account, an int isfirst flag and a status; status alone
 * has a setter, so a request can be marked handled in place.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 新的朋友
 */
public class NewFriend implements Serializable {

    private int id;
    private Account friend;
    private int isfirst;
    private int status; // 0待同意 1已同意 2已拒绝

    public int getId() {
        return id;
    }

    public Account getFriend() {
        return friend;
    }

    public int getIsfirst() {
        return isfirst;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
