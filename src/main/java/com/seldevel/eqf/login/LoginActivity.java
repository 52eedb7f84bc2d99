/*
 * Login screen; startActivity adds NEW_TASK so a service, receiver or application context can open
 * it.
 */
package com.seldevel.eqf.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class LoginActivity extends Activity {
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
