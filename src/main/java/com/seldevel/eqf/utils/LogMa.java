/*
 * Log wrappers that write only when MyApplication has marked the build debuggable; before its
 * onCreate the flag is false and nothing is logged.
 */
package com.seldevel.eqf.utils;

import android.util.Log;

import com.seldevel.eqf.app.MyApplication;

public class LogMa {
    public static void logd(String msg) {
        if (MyApplication.IS_DEBUG) {
            Log.d("LogMa", msg);
        }
    }

    public static void e(String tag, String msg) {
        if (MyApplication.IS_DEBUG) {
            Log.e(tag, msg);
        }
    }
}
