/*
 * Generic server answer; RxSubscriber reads its code to detect token expiry.
 */
package com.seldevel.eqf.bean;

/**
 * A server answer: its code ("200" on success) and its data.
 */
public class BaseCode<T> {
    public String code;
    public T data;
}
