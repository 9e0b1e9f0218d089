/*
 * Posts to the discussion endpoint, turns the JSON array reply into ReportDisInfo objects, and
 * reports the outcome on the default EventBus: a RequestFailedInfo on error, or the request itself
 * on success. Subscribers then read the parsed list through getResult.
 */
package com.bravivia.home.report;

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

public class ReportDiscussRequest extends BasicHttpRequest {

    public ReportDiscussRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/phone/thing/getdiscussion");
    }
    @Override
    public void send() {
        super.send();
    }

    @Override
    public void onError(String error, int id) {
        EventBus.getDefault().post(new RequestFailedInfo(error, id));
    }

    private JSONArray responseData;

    @Override
    public void onSuccess(String result) {

        try {
            // If the body is not a JSON array, the exception is only printed, recordInfos keeps
            // its earlier value and no event is posted.
            responseData = new JSONArray(result);
            recordInfos = new ArrayList<>();
            for (int i = 0; i < responseData.length(); i++) {
                ReportDisInfo info =new ReportDisInfo();
                JSONObject json=responseData.optJSONObject(i);
                info.setContent(json.optString("content"));
                info.setContenthtml(json.optString("contentHtml"));
                info.setId(json.optString("id"));
                info.setTime(json.optString("addDateStr"));
                info.setUsercode(json.optString("userCode"));
                info.setUsername(json.optString("userName"));
                recordInfos.add(info);

            }
            // Posting this object lets subscribers match on the request type and pull the list
            // from getResult.
            EventBus.getDefault().post(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Returns null until a reply has parsed successfully.
     */
    public List<ReportDisInfo> getResult() {
        return recordInfos;
    }

    private List<ReportDisInfo> recordInfos;

}
