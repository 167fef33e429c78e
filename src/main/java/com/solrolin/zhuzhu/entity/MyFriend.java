/*
 * Wraps one contact entry: a header string, the friend's Account, and a boolean isgroup flag that
 * starts false.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

public class MyFriend implements Serializable {

    private String header;
    private Account friend;

    private boolean isgroup;

    public String getHeader() {
        return header;
    }

    public boolean isIsgroup() {
        return isgroup;
    }

    public void setIsgroup(boolean isgroup) {
        this.isgroup = isgroup;
    }

    /**
     * getUserResult and setUserResult read and write the same friend field as getFriend and
     * setFriend. The two pairs are therefore interchangeable views of one value.
     */
    public Account getUserResult() {
        return friend;
    }

    public void setUserResult(Account userResult) {
        this.friend = userResult;
    }
    public void setHeader(String header) {
        this.header = header;
    }

    public Account getFriend() {
        return friend;
    }

    public void setFriend(Account friend) {
        this.friend = friend;
    }

}
