package com.seldevel.eqf.bean;

import java.util.List;

/**
 * A server answer whose data is a list.
 */
public class BaseCodeList<T> extends BaseCode<List<T>> {
}
