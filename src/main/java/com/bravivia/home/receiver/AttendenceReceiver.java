/*
 * Passes an attendance broadcast on to the main activity: the boolean extra "isSignIn" (false when
 * absent) picks the sign-in or the sign-out handler, and either one is called with true.
 */
package com.bravivia.home.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.MainActivityNeo;

public class AttendenceReceiver extends BroadcastReceiver {

    private MainActivityNeo mDependencyActivity;

    /**
     * Keeps the activity only when it is a MainActivityNeo; any other activity leaves the field
     * unset.
     */
    public AttendenceReceiver(Activity dependencyActivity) {
        if (dependencyActivity instanceof MainActivityNeo) {
            mDependencyActivity = (MainActivityNeo)dependencyActivity;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isSignIn = intent.getBooleanExtra("isSignIn", false);
        if (isSignIn) {
            mDependencyActivity.isSignIn(true);
        } else {
            mDependencyActivity.isSignOut(true);
        }
    }
}
