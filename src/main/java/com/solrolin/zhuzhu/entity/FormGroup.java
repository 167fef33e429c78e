/*
 * Read-only description of one form: its id and several display names, including the group and
 * report it belongs to, all kept as strings with snake_case getters that mirror the field names.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 表单
 */
public class FormGroup implements Serializable {

    private String id;
    private String name;
    private String formname;
    private String group_name;
    private String report_name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFormname() {
        return formname;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getReport_name() {
        return report_name;
    }
}
