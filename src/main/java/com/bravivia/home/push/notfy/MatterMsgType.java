package com.bravivia.home.push.notfy;

import android.content.Intent;

import com.bravivia.home.activity.DetailWebViewActivity;

/**
 * Routes most task notifications. Data type "9" is handed to ReportMsgType, which is given this
 * context first because a new instance has none. Every other data type opens DetailWebViewActivity
 * with the data type and id.
 */
public class MatterMsgType extends BaseMsgType {

    @Override
    public Intent getPendingIntent(String dataType, String dataId, String taskType, String title) {
        if ("9".equals(dataType)){
            return new ReportMsgType().setContext(context).getPendingIntent(dataType, dataId, taskType, title) ;
        }else {
            return DetailWebViewActivity.getDetailWebActivityIntent(this.context, dataType, dataId);
        }
    }
}
