/*
 * Resolves contact notifications to a DetailWebViewActivity intent built from the context, data
 * type and data id; the task type and title are unused.
 */
package com.bravivia.home.push.notfy;

import android.content.Intent;

import com.bravivia.home.activity.DetailWebViewActivity;

public class ContactMsgType extends BaseMsgType {

    @Override
    public Intent getPendingIntent(String dataType, String dataId, String taskType, String title) {
        return DetailWebViewActivity.getDetailWebActivityIntent(this.context, dataType, dataId) ;
    }
}
