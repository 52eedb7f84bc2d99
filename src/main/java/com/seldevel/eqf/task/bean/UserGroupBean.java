/*
 * Group from usergroup/list; TaskUserGroupAdapter lists its roles right after it.
 */
package com.seldevel.eqf.task.bean;

import java.util.List;

/**
 * A user group and its roles.
 */
public class UserGroupBean {
    public String _id;
    public String name;
    public List<RoleBean> roles;
}
