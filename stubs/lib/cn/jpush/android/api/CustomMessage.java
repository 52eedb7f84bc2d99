/*
 * Stand-in for the push SDK's CustomMessage (not served): a message that shows no notification.
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    @Override
    public String toString() {
        return "CustomMessage{message=" + message + "}";
    }
}
