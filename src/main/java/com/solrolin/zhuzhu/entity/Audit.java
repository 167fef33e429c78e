/*
 * Holds one audit request as a flat set of text values plus a numeric id, each read and written
 * only through a matching getter and setter with no checks or conversion. Every string field
 * starts as null and the id as 0 until its setter is called. Because all field types are strings
 * or an int, an instance can be serialized as it stands.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

public class Audit implements Serializable {
    private String checkTitle;
    private String checkCompany;
    /**
     * This is the only numeric field. An instance that was never given an id reports 0, which
     * callers cannot tell apart from a real id of 0.
     */
    private int checkId;
    private String checkDepart;
    private String checkJob;
    private String checkUrl;
    /**
     * The date is kept as a string, not a number, so whatever text is stored comes back unchanged
     * and no parsing happens here.
     */
    private String checkDate;
    private String checkPhone;
    private String checkImageUrl;

    public String getCheckTitle() {
        return checkTitle;
    }

    public void setCheckTitle(String checkTitle) {
        this.checkTitle = checkTitle;
    }

    public String getCheckCompany() {
        return checkCompany;
    }

    public void setCheckCompany(String checkCompany) {
        this.checkCompany = checkCompany;
    }

    public int getCheckId() {
        return checkId;
    }

    public void setCheckId(int checkId) {
        this.checkId = checkId;
    }

    public String getCheckDepart() {
        return checkDepart;
    }

    public void setCheckDepart(String checkDepart) {
        this.checkDepart = checkDepart;
    }

    public String getCheckJob() {
        return checkJob;
    }

    public void setCheckJob(String checkJob) {
        this.checkJob = checkJob;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public void setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
    }

    public String getCheckPhone() {
        return checkPhone;
    }

    public void setCheckPhone(String checkPhone) {
        this.checkPhone = checkPhone;
    }

    public String getCheckImageUrl() {
        return checkImageUrl;
    }

    public void setCheckImageUrl(String checkImageUrl) {
        this.checkImageUrl = checkImageUrl;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }
}
