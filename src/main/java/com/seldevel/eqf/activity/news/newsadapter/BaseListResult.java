/*
 * Generic page result; TaskApiService.getAllUser returns staff pages in this shape.
 */
package com.seldevel.eqf.activity.news.newsadapter;

import java.util.List;

/**
 * One page of a list, with the count of the whole list.
 */
public class BaseListResult<T> {
    public int listCount;
    public List<T> list;
}
