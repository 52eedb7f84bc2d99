/*
 * Robolectric host's side of the app, not app code: the app as a signed-in user starts it, with the
 * stand-in servers running on this machine and APIUtils pointed at them. The sign-in is outside
 * this code, so the token that it would leave is stored here.
 */
package com.seldevel.eqf.host;

import com.seldevel.eqf.utils.APIUtils;

public class SignedInApp extends HostApp {
    public static final String TOKEN = "token-of-user-1";
    public static StubWsServer wsServer;
    public static StubApiServer apiServer;

    @Override
    public void onCreate() {
        getSharedPreferences("eqf", MODE_PRIVATE).edit().putString("token", TOKEN).commit();
        try {
            if (wsServer == null) {
                wsServer = StubWsServer.start(0);
                apiServer = StubApiServer.start(0);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        APIUtils.DOMAIN_WS_URL = "ws://127.0.0.1:" + wsServer.getPort() + "/";
        APIUtils.DOMAIN_API = "http://127.0.0.1:" + apiServer.getPort() + "/";
        super.onCreate();
    }
}
