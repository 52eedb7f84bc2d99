/*
 * Shape of the organize/tree answer, read row by row by TaskOrganizeAdapter.
 */
package com.seldevel.eqf.task.bean;

import java.util.List;

/**
 * One node of the organization tree: its child organizations and one page of its users.
 */
public class OrganizetreeBean {
    public List<OrganizeBean> organize;
    public UBean u;

    public static class OrganizeBean {
        public String _id;
        public String name;
    }

    public static class UBean {
        /**
         * The server's total user count; the adapter shows load-more while list is shorter.
         */
        public int listCount;
        public List<UserBean> list;

        public static class UserBean {
            public String _id;
            public String realname;
            /**
             * Set by the picker when a row is tapped; it is false when the answer omits it.
             */
            public boolean isSelect;
        }
    }
}
