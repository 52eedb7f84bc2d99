/*
 * Generic data holder: two string fields and a payload of type T.
 */
package com.seldevel.eqf.client;

public class SendMessageBean<T> {
    public String c;
    public String command;
    public T data;
}
