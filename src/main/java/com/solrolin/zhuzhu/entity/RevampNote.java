/*
 * Result of editing a note, carrying just the note's id.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 编辑便签的结果
 */
public class RevampNote implements Serializable {

    private int id;

    public int getId() {
        return id;
    }
}
