/*
 * About screen. getInstance starts it with url, title and action as same-named extras, using
 * NEW_TASK so any context can launch it.
 */
package com.seldevel.eqf.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AboutActivity extends Activity {
    public static void getInstance(Context context, String url, String title, String action) {
        context.startActivity(new Intent(context, AboutActivity.class).putExtra("url", url).putExtra("title", title)
                .putExtra("action", action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
