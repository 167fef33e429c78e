/*
 * A read-only id and name pair; without setters, both keep their initial values.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 行业圈子
 */
public class Circle implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
