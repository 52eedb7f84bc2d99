/*
 * Stand-in for the push SDK's receiver (not served). The SDK delivers each event to the app as a
 * broadcast with action ACTION and the event's name in extra "event"; onReceive turns it into the
 * matching callback.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_EVENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = String.valueOf(intent.getStringExtra("event"));
        switch (event) {
            case "message":
                CustomMessage customMessage = new CustomMessage();
                customMessage.title = intent.getStringExtra("title");
                customMessage.message = intent.getStringExtra("message");
                customMessage.extra = intent.getStringExtra("extra");
                onMessage(context, customMessage);
                break;
            case "opened":
                onNotifyMessageOpened(context, notification(intent));
                break;
            case "arrived":
                onNotifyMessageArrived(context, notification(intent));
                break;
            case "dismissed":
                onNotifyMessageDismiss(context, notification(intent));
                break;
            case "register":
                onRegister(context, intent.getStringExtra("registrationId"));
                break;
            case "connected":
                onConnected(context, intent.getBooleanExtra("connected", false));
                break;
            case "command":
                CmdMessage cmdMessage = new CmdMessage();
                cmdMessage.cmd = intent.getIntExtra("cmd", 0);
                cmdMessage.msg = intent.getStringExtra("msg");
                onCommandResult(context, cmdMessage);
                break;
            case "multiAction":
                onMultiActionClicked(context, intent);
                break;
            case "settingsCheck":
                onNotificationSettingsCheck(context, intent.getBooleanExtra("isOn", false), intent.getIntExtra("source", 0));
                break;
        }
    }

    private static NotificationMessage notification(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = intent.getStringExtra("extras");
        return message;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }

    /**
     * The stub's onReceive never calls this or the other alias, tag and mobile-number callbacks;
     * the SDK calls them with the result of such operations.
     */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
