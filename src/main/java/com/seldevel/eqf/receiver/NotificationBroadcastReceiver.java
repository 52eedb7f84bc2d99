/*
 * Receiver that reacts only to the "notification_clicked" action, forwarding the "extras" and
 * "from" extras to PushMessageReceiver.processActionEvent.
 */
package com.seldevel.eqf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A tapped notification of the app's own: runs the action in its "extras".
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored; the constant comes first so a null action cannot throw.
        if ("notification_clicked".equals(intent.getAction())) {
            PushMessageReceiver.processActionEvent(context, intent.getStringExtra("extras"), intent.getStringExtra("from"));
        }
    }
}
