/*
 * Pairs a form submitter's account with a department given as a plain string rather than a
 * Department object.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 表单提交人
 */
public class FormUser implements Serializable {

    private Account user;
    private String dep;

    public Account getUser() {
        return user;
    }

    public String getDep() {
        return dep;
    }
}
