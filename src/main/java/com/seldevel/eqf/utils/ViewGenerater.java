/*
 * Eagerly created shared instance whose goWebView forwards all four arguments unchanged to
 * PushMessageReceiver.goWebView.
 */
package com.seldevel.eqf.utils;

import android.content.Context;

import com.seldevel.eqf.receiver.PushMessageReceiver;

public class ViewGenerater {
    private static final ViewGenerater instance = new ViewGenerater();

    public static ViewGenerater getInstance() {
        return instance;
    }

    public void goWebView(Context context, String url, String title, int headTrans) {
        PushMessageReceiver.goWebView(context, url, title, headTrans);
    }
}
