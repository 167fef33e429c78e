/*
 * Carries a group's settings: three integer options, a name, an admin flag and the member
 * accounts, each exposed through plain accessors.
 */
package com.solrolin.zhuzhu.entity;

import java.util.List;

public class GroupSettingMsg {

    private int top;
    private int alarm;
    private int contact;
    private String groupName;
    private boolean isadmin;

    public List<Account> getUsers() {
        return users;
    }

    public void setUsers(List<Account> users) {
        this.users = users;
    }

    /**
     * This field is declared after its accessors, which has no effect on behaviour. The list stays
     * null until setUsers is called.
     */
    private List<Account> users;

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public int getContact() {
        return contact;
    }

    public void setContact(int contact) {
        this.contact = contact;
    }

    /**
     * The groupName field is read and written only through the getGropuname and setGropuname pair,
     * so callers must use that spelling rather than groupName.
     */
    public String getGropuname() {
        return groupName;
    }

    public void setGropuname(String gropuname) {
        this.groupName = gropuname;
    }

    public boolean isIsadmin() {
        return isadmin;
    }

    public void setIsadmin(boolean isadmin) {
        this.isadmin = isadmin;
    }

}
