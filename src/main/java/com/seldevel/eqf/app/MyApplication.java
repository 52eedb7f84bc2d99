/*
 * Process-wide start-up. It first stores this instance and context in statics that helpers such as
 * SharedValues and LogMa read, and derives the debug flag. It then starts Fresco image loading,
 * the audio service and the socket client.
 */
package com.seldevel.eqf.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.seldevel.eqf.client.JWebSocketClientUtil;
import com.seldevel.eqf.service.AudioService;

public class MyApplication extends Application {
    public static Context context;
    public static boolean IS_DEBUG;
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        // Reads the debuggable flag at run time, so LogMa writes logs only in debuggable builds.
        IS_DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Fresco.initialize(this);
        startService(new Intent(this, AudioService.class));
        // Runs after the statics are set, so any code it reaches can use MyApplication.context.
        JWebSocketClientUtil.getInstance().initSocketClient();
    }
}
