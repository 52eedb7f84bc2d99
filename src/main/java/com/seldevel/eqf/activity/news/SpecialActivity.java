/*
 * Special screen; getInstance starts it rather than returning one, carrying type, id and action as
 * same-named extras under NEW_TASK.
 */
package com.seldevel.eqf.activity.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SpecialActivity extends Activity {
    public static void getInstance(Context context, String type, String id, String action) {
        context.startActivity(new Intent(context, SpecialActivity.class).putExtra("type", type).putExtra("id", id)
                .putExtra("action", action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
