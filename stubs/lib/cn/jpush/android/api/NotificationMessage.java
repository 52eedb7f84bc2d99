/*
 * Stand-in for the push SDK's NotificationMessage (not served): a notification and its extras
 * JSON.
 */
package cn.jpush.android.api;

/**
 * Holds only the extras; the SDK's class also carries the notification's id, title and content.
 */
public class NotificationMessage {
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{extras=" + notificationExtras + "}";
    }
}
