/*
 * Describes a user under review. It pairs department and company text with two long timestamps and
 * the Account it refers to, and every accessor passes values straight through.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 审核的用户
 */
public class AuditUser implements Serializable {
    private int id;
    private String depart;
    private String company;
    /**
     * Both dates are longs, so an unset date reads as 0. The code here does not fix their unit.
     */
    private long creatdate;
    private long authdate;
    /**
     * The class is Serializable, so serializing an instance works only if this field is null or
     * holds a serializable Account.
     */
    private Account user;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public long getCreatdate() {
        return creatdate;
    }

    public void setCreatdate(long creatdate) {
        this.creatdate = creatdate;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public long getAuthdate() {
        return authdate;
    }

    public void setAuthdate(long authdate) {
        this.authdate = authdate;
    }

    public Account getUser() {
        return user;
    }

    public void setUser(Account user) {
        this.user = user;
    }
}
