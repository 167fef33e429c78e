/*
 * System to-do item that exposes its creatdate field through getCreated.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 系统待办
 */
public class SysWait implements Serializable {

    private long creatdate;

    public long getCreated() {
        return creatdate;
    }
}
