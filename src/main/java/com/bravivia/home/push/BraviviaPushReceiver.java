package com.bravivia.home.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravivia.home.push.notfy.BraviviaMsgNotify;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the custom messages JPush delivers (a JSON payload: taskType, operType, dataType,
 * dataId, title, alert) and shows each as a notification that opens its screen.
 */
public class BraviviaPushReceiver extends BroadcastReceiver {

    /**
     * The first message gets 1. Distinct ids keep one notification from replacing the last, but
     * the count restarts with the process.
     */
    private static int notifyId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only custom messages are handled; other JPush broadcasts are ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            BraviviaMsgNotify.messageNotifiShow(context, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), ++notifyId);
        }
    }
}
