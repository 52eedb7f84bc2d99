/*
 * Stand-in for the push SDK's JPushMessage (not served): the result of an alias, tag or mobile
 * number operation, none of which this app starts.
 */
package cn.jpush.android.api;

/**
 * Empty here; the SDK's class carries the operation's alias or tags, error code and sequence
 * number.
 */
public class JPushMessage {
}
