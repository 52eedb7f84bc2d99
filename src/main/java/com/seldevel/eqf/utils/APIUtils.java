/*
 * Non-final statics, so a run can point later connections elsewhere, as LiveChannelTest does.
 */
package com.seldevel.eqf.utils;

/**
 * Server addresses. They default to the stand-in servers on this machine (see README); a run may
 * assign other ones before the app uses them.
 */
public class APIUtils {
    public static String DOMAIN_API = "http://127.0.0.1:8088/";
    //必须以/结尾
    public static String DOMAIN_WS_URL = "ws://127.0.0.1:8089/";
}
