/*
 * Chat list screen with a static starter; NEW_TASK lets a service, receiver or application context
 * start it.
 */
package com.seldevel.eqf.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ChatListActivity extends Activity {
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ChatListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
