/*
 * Groups a department name with its member accounts and two integer settings, top and alarm. The
 * code does not give those settings any meaning.
 */
package com.solrolin.zhuzhu.entity;

import java.util.List;

public class DepMenber {
    private String depart;
    private int top;
    private int alarm;
    /**
     * The getter returns the same list object that was set, with no copy, so changes made through
     * it show up in this instance.
     */
    private List<Account> users;

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public List<Account> getUsers() {
        return users;
    }

    public void setUsers(List<Account> users) {
        this.users = users;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
