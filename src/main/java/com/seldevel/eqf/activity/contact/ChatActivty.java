/*
 * Chat screen with a static starter that puts id in the "id" extra; NEW_TASK lets a non-activity
 * context start it.
 */
package com.seldevel.eqf.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ChatActivty extends Activity {
    public static void startActivity(Context context, String id) {
        context.startActivity(new Intent(context, ChatActivty.class).putExtra("id", id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
