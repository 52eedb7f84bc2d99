/*
 * Page request parameters: the caller sets page, and limit is a public field it may override.
 */
package com.seldevel.eqf.bean;

/**
 * One page of a list request, 20 entries a page.
 */
public class Pagination {
    public int page;
    public int limit = 20;

    public Pagination(int page) {
        this.page = page;
    }
}
