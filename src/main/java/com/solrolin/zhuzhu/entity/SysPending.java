/*
 * Pairs one SysWait record with an integer total, both passed through plain accessors.
 */
package com.solrolin.zhuzhu.entity;

//系统待办累计
public class SysPending {

    /**
     * SysWait : {"poster":7,"finish":0,"id":0,"dataid":174,"topic":59,"notetitle":"wzc2","creator":3,"type":"note_review","state":0,"creatdate":1452501747698,"content":"","token":""}
     * total : 3
     */

    private SysWait SysWait;
    private int total;

    public SysWait getSysWait() {
        return SysWait;
    }

    /**
     * The field has the same name as its type, and the parameter shadows it, so this.SysWait is
     * needed to assign the field.
     */
    public void setSysWait(SysWait SysWait) {
        this.SysWait = SysWait;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
