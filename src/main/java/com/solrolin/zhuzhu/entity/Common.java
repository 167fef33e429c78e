/*
 * Holds one selected contact in a user, group or department slot; the slots are set independently
 * and nothing here stops more than one from being filled, so callers check each for null.
 */
package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 选中的联系人：用户、小组或部门
 */
public class Common implements Serializable {

    private Account user;
    private Group group;
    private Department dep;

    public Account getUser() {
        return user;
    }

    public void setUser(Account user) {
        this.user = user;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Department getDep() {
        return dep;
    }

    public void setDep(Department dep) {
        this.dep = dep;
    }
}
