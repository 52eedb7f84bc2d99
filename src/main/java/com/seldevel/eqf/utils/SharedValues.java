/*
 * Typed access to the private "eqf" preferences file. Every call reopens it through
 * MyApplication.context, so it works only after the application's onCreate.
 */
package com.seldevel.eqf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldevel.eqf.app.MyApplication;

/**
 * The app's stored values. The token is written by the sign-in, which is outside this code.
 */
public class SharedValues {
    private static SharedPreferences preferences() {
        return MyApplication.context.getSharedPreferences("eqf", Context.MODE_PRIVATE);
    }

    public static String getToken() {
        // Missing values read as empty strings, which isLogin treats as signed out.
        return preferences().getString("token", "");
    }

    public static String getIMEI() {
        return preferences().getString("imei", "");
    }

    public static String getTerminalId() {
        return preferences().getString("terminalId", "");
    }

    public static boolean isLogin() {
        // Signed in means any non-empty stored token; the token's content is not checked.
        return !StringUtil.isEmpty(getToken());
    }

    public static boolean getIsBack() {
        return preferences().getBoolean("isBack", false);
    }

    public static void setIsShow(boolean isShow) {
        // apply writes to disk in the background, and a read right after it already sees the new
        // value.
        preferences().edit().putBoolean("isShow", isShow).apply();
    }
}
