/*
 * Robolectric host's side of the app, not app code: Fresco's native loader has no native library
 * folder on the JVM, so it is put in test mode before the real MyApplication.onCreate runs.
 */
package com.seldevel.eqf.host;

import com.facebook.soloader.SoLoader;
import com.seldevel.eqf.app.MyApplication;

public class HostApp extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
