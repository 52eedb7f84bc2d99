/*
 * Plain data holder for one quick-access entry: its ID, the target url or action, the display name
 * and logo, and the integer display flags.
 */
package com.seldevel.eqf.manage;

/**
 * <p>Description:我的快捷访问记录 </p>
 */
 public class UserQuickAccessBean{
    //快捷访问的ID
    public String _id;
    //快捷访问的url路径,可以是action
    public String url;
    //快捷访问的名称
    public String name;
    //图片logo
    public String logo;
    //0手机   1手机  可能为数组
    public String terminaltype;
    public int defaultdisplay;
    public int system;
    public int col;
    //0app内部   1web外部
    public int newwindow;
    public String action;

    /**
     * This selection flag sits beside the record fields and starts as false.
     */
    public boolean selected;
}
