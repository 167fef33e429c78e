/*
 * Groups three lists that arrive together, each stored and returned as the same reference. Any of
 * them stays null until its setter is called, so callers must check before iterating.
 */
package com.solrolin.zhuzhu.entity;

import java.util.List;

/**
 * 待办返回的数据
 */
public class Pending {

    private List<UserPending> listUser; //个人待办
    private List<SysPending> listSys; //系统待办
    private List<Undocount> undocount; //未读

    public List<UserPending> getListUser() {
        return listUser;
    }

    public void setListUser(List<UserPending> listUser) {
        this.listUser = listUser;
    }

    public List<SysPending> getListSys() {
        return listSys;
    }

    public void setListSys(List<SysPending> listSys) {
        this.listSys = listSys;
    }

    public List<Undocount> getUndocount() {
        return undocount;
    }

    public void setUndocount(List<Undocount> undocount) {
        this.undocount = undocount;
    }
}
