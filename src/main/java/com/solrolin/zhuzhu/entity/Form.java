/*
 * Form group holding a name, a group id and its forms as rows; id can be written but has no getter
 * here.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 表单分组
 */
public class Form implements Serializable {

    private int id;
    private String name;
    private String groupid;
    /**
     * Each row is one form, despite the FormGroup type name.
     */
    private List<FormGroup> rows;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupid() {
        return groupid;
    }

    public List<FormGroup> getRows() {
        return rows;
    }
}
