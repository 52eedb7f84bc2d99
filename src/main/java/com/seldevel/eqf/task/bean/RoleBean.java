/*
 * One role; isSelect holds whether TaskUserGroupAdapter shows it ticked.
 */
package com.seldevel.eqf.task.bean;

public class RoleBean {
    public String _id;
    public String name;
    public boolean isSelect;
}
