/*
 * Resolves apply notifications to the intent that CheckDetailWebview builds from the context, task
 * type and data id; the data type and title are unused.
 */
package com.bravivia.home.push.notfy;

import android.content.Intent;

import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;

public class ApplyMsgType extends BaseMsgType{

    @Override
    public Intent getPendingIntent(String dataType, String id, String taskType, String title) {
        return CheckDetailWebview.getCheckDetailWebviewIntent(context,taskType,id);
    }
}
