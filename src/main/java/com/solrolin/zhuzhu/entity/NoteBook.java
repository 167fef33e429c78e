/*
 * Notebook in a tree: each one has a parent id, a data count and child notebooks of the same type,
 * so nesting can go to any depth; only id and name are writable.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 笔记本
 */
public class NoteBook implements Serializable {

    private int id;
    private String name;
    private int parentid;
    private int datacount;
    private List<NoteBook> childNote;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentid() {
        return parentid;
    }

    public int getDatacount() {
        return datacount;
    }

    public List<NoteBook> getChildNote() {
        return childNote;
    }
}
