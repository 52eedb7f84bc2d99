/*
 * Stand-in for the push SDK's CustomMessage (not served): a message that the SDK hands to the
 * app without posting a notification of its own.
 */
package cn.jpush.android.api;

/**
 * Holds only title, message and extra; the SDK's class also carries the message id and content
 * type.
 */
public class CustomMessage {
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message=" + message + "}";
    }
}
