/*
 * Read-only company profile with display fields, a department list and a staff list of plain
 * strings; no field has a setter.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 公司
 */
public class Company implements Serializable {

    private boolean iscompany;
    private String companyname;
    /**
     * The getter keeps the same compnayno spelling as the field, so the two must be renamed
     * together.
     */
    private String compnayno;
    private String logo;
    private String circleString;
    private List<Department> departname;
    private List<String> staff;

    public boolean isIscompany() {
        return iscompany;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCompnayno() {
        return compnayno;
    }

    public String getLogo() {
        return logo;
    }

    public String getCircleString() {
        return circleString;
    }

    public List<Department> getDepartname() {
        return departname;
    }

    public List<String> getStaff() {
        return staff;
    }
}
