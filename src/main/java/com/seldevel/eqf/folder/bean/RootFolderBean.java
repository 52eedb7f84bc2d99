/*
 * Holds a root folder's ID together with the ID of the user who owns it.
 */
package com.seldevel.eqf.folder.bean;

public class RootFolderBean {

    //根文件夹ID
    public String folderid;
    //根文件夹的归属用户ID
    public String createuser;
}
