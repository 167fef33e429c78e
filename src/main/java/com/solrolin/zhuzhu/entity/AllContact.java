/*
 * Groups, departments and users delivered together as one contact directory. With no setters, each
 * list is null unless it was filled when the object was created or deserialised.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 全部联系人
 */
public class AllContact implements Serializable {

    private List<Group> group;
    private List<Department> depart;
    private List<Account> user;

    public List<Group> getGroup() {
        return group;
    }

    public List<Department> getDepart() {
        return depart;
    }

    public List<Account> getUser() {
        return user;
    }
}
