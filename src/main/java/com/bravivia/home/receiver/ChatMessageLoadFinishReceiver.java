/*
 * Passes a chat-messages-loaded broadcast on to the main activity, which shows its
 * new-chat-message dot; the intent's contents are not read.
 */
package com.bravivia.home.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.MainActivityNeo;

public class ChatMessageLoadFinishReceiver extends BroadcastReceiver {

    private MainActivityNeo mDependencyActivity;

    /**
     * Only a MainActivityNeo is kept; any other activity leaves the field unset.
     */
    public ChatMessageLoadFinishReceiver(Activity dependencyActivity) {
        if (dependencyActivity instanceof MainActivityNeo) {
            mDependencyActivity = (MainActivityNeo)dependencyActivity;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mDependencyActivity.newChatMessageDot();
    }
}
