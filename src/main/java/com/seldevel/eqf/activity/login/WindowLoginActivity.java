/*
 * Login window screen; getInstance starts it rather than returning an instance, passing code as
 * the "code" extra with NEW_TASK.
 */
package com.seldevel.eqf.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WindowLoginActivity extends Activity {
    public static void getInstance(Context context, String code) {
        context.startActivity(new Intent(context, WindowLoginActivity.class).putExtra("code", code).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
