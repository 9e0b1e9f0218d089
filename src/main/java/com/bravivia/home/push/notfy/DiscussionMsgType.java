/*
 * Routes discussion and reply notifications by data type. "1" and "2" go to MatterMsgType and "9"
 * goes to ReportMsgType, each given this context because a new instance has none. Any other value
 * yields null, which BraviviaMsgNotify replaces with an empty intent.
 */
package com.bravivia.home.push.notfy;

import android.content.Intent;

public class DiscussionMsgType extends BaseMsgType {

    @Override
    public Intent getPendingIntent(String dataType, String dataId, String taskType, String title) {
        if ("2".equals(dataType) || "1".equals(dataType)){
           return new MatterMsgType().setContext(context).getPendingIntent(dataType, dataId, taskType, title) ;
        }else if("9".equals(dataType)){
            return new ReportMsgType().setContext(context).getPendingIntent(dataType, dataId, taskType, title) ;
        }else {
            return null;
        }


    }
}
