/*
 * Resolves attend notifications to NewCheckWorkActivity's intent, built from the context alone, so
 * every payload field is ignored.
 */
package com.bravivia.home.push.notfy;

import android.content.Intent;

import com.bravivia.home.checkwork.NewCheckWorkActivity;

public class CheckWorkType extends BaseMsgType {
    @Override
    public Intent getPendingIntent(String dataType, String id, String taskType, String title) {
        return NewCheckWorkActivity.getNewCheckWorkActivityIntent(context) ;
    }
}
