/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface, a device and cloud push service that
 * can't run here: starting, stopping and pausing push do nothing, and setting an alias and tags
 * answers its callback at once with result 0 (success). A custom message from the push server
 * arrives as a broadcast ACTION_MESSAGE_RECEIVED with its text in EXTRA_MESSAGE.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
