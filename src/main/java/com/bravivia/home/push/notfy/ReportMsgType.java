/*
 * Builds an intent for NewReportDetailActivity carrying the data id under the "id" extra. The
 * extra is whatever MatterHomeInfo.getDataId returns after setDataId(dataId) and a fixed data type
 * of "9". The dataType argument, task type and title are ignored.
 */
package com.bravivia.home.push.notfy;

import android.content.Intent;

import com.bravivia.home.activity.NewReportDetailActivity;
import com.bravivia.home.info.MatterHomeInfo;

public class ReportMsgType extends BaseMsgType {
    @Override
    public Intent getPendingIntent(String dataType, String dataId, String taskType, String title) {
        MatterHomeInfo matterinfo=new MatterHomeInfo();
        matterinfo.setDataId(dataId);
        matterinfo.setDataType("9");

        Intent i=new Intent(context,NewReportDetailActivity.class);
        i.putExtra("id",matterinfo.getDataId());

        return i;
    }
}
