/*
 * Fetches an activity list by POST and turns each element of the returned JSON array into a
 * ReportDisInfo record. When the whole array is converted, the request itself is posted on the
 * default EventBus, so subscribers read the records through getResult. On failure a
 * RequestFailedInfo carrying the error text and number is posted instead.
 */
package com.bravivia.home.report;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.ReportDisInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDynamicRequest extends BasicHttpRequest{
    /**
     * Replaced by a new list on every successful response and null until the first one arrives, so
     * getResult returns null before then.
     */
    private List<ReportDisInfo> recordInfos;
    private JSONArray responseData;

    public ReportDynamicRequest(){
        super(HttpRequest.HttpMethod.POST,"/home/phone/thing/getactivitylst");
    }

    @Override
    public void send(){
        super.send();
    }

    @Override
    public  void onError(String error, int errorNo){
        EventBus.getDefault().post(new RequestFailedInfo(error,errorNo));
    }
    @Override
    public void onSuccess(String data){

        try {
            // A body that is not a JSON array throws here; the exception is only printed and
            // nothing is posted on the bus.
            responseData = new JSONArray(data);
            recordInfos = new ArrayList<ReportDisInfo>();
            Log.d("dasdwased","数据"+data);
            for(int i=0;i<responseData.length();i++) {
                ReportDisInfo recordInfo = new ReportDisInfo();
                JSONObject info = responseData.optJSONObject(i);
                recordInfo.setContent(info.optString("allInfo"));
                Log.d("dasdwased","内容"+info.optString("allInfo"));
                recordInfo.setId(info.optString("id"));
                // createTime is read as a long, and a missing key gives 0.
                recordInfo.setCreatTime(info.optLong("createTime"));
                recordInfo.setUsercode(info.optString("operatorId"));
                recordInfo.setUsername(info.optString("operatorName"));
                recordInfos.add(recordInfo);
            }

            // Posted only after the loop ends, so subscribers always see the complete list.
            EventBus.getDefault().post(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<ReportDisInfo> getResult(){
        return recordInfos;
    }
}
