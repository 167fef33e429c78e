/*
 * Read-only access grant for a form server: a key string and an admin flag.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 表单服务器的授权
 */
public class Jsform implements Serializable {

    private String key;
    private boolean isadmin;

    public String getKey() {
        return key;
    }

    public boolean isIsadmin() {
        return isadmin;
    }
}
