/*
 * Solar term screen, started through startSolarTermActivity with id and title as same-named extras
 * and NEW_TASK for non-activity callers.
 */
package com.seldevel.eqf.activity.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SolarTermActivity extends Activity {
    public static void startSolarTermActivity(Context context, String id, String title) {
        context.startActivity(new Intent(context, SolarTermActivity.class).putExtra("id", id).putExtra("title", title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
