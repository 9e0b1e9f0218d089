/*
 * Clears every notification from the app's default NotificationManager when a broadcast carries a
 * true "delete" extra. A missing or false extra leaves the notifications untouched, because
 * getBooleanExtra then yields false.
 */
package com.bravivia.home.push.notfy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravivia.home.MainApplication;

public class NotifyCancelReceiver extends BroadcastReceiver{

    private static String TAG = NotifyCancelReceiver.class.getSimpleName() ;

    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean onDelete = intent.getBooleanExtra("delete", false) ;

        if (onDelete){
            MainApplication.getInstance().getDefaultNotificationManager().cancelAll() ;
        }
    }
}
