/*
 * One staff member; isSelect holds the tick TaskAllUserItemAdapter shows.
 */
package com.seldevel.eqf.task.bean;

public class TaskPersonBean {
    public String _id;
    public String realname;
    public boolean isSelect;
}
