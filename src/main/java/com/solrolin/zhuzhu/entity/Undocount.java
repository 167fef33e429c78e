/*
 * Marks a date that has to-do items, given as a long created value.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 有待办的日期
 */
public class Undocount implements Serializable {

    private long created;

    public long getCreated() {
        return created;
    }
}
