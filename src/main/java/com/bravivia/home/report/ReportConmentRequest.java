/*
 * POSTs to the comment-by-work endpoint and parses the JSON array reply into ReportDisInfo
 * records. It reports the outcome over the default EventBus: a failure is posted as a
 * RequestFailedInfo with its message and code. On success the request itself is posted so
 * subscribers can read getResult. Each record's attachment array is passed raw to its
 * ReportDisInfo.
 */
package com.bravivia.home.report;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.AttachmentItem;
import com.bravivia.home.info.ReportDisInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportConmentRequest extends BasicHttpRequest {

    private List<ReportDisInfo> recordInfos;
    private JSONArray responseData;
    //新增附件
    ArrayList<AttachmentItem> mAccDatas = null;

    public ReportConmentRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/phone/workReport/getCommentByWorkId");
    }

    @Override
    public void send() {

        super.send();
    }

    @Override
    public void onError(String msg, int code) {
        // Subscribers tell failures apart from successes by event type, since success posts this
        // request object instead.
        EventBus.getDefault().post(new RequestFailedInfo(msg, code));
    }

    @Override
    public void onSuccess(String result) {
        try {
            responseData = new JSONArray(result);
            // A fresh list per reply; an empty array yields an empty list and still posts success.
            recordInfos = new ArrayList<ReportDisInfo>();
            for (int i = 0; i < responseData.length(); i++) {
                ReportDisInfo reportDisInfo = new ReportDisInfo();
                JSONObject recordInfo = responseData.optJSONObject(i);
                if (recordInfo.optString("documentInfoDTOs") != null) {
                    mAccDatas = new ArrayList<AttachmentItem>();
                    recordInfo.optJSONArray("documentInfoDTOs");
                    // optJSONArray gives null when the key is missing or not an array, so
                    // setJsonObject may receive null.
                    reportDisInfo.setJsonObject(recordInfo.optJSONArray("documentInfoDTOs"));
                }
                reportDisInfo.setContent(recordInfo.optString("comment"));
                reportDisInfo.setId(recordInfo.optString("id"));
                // optLong yields 0 when createTime is absent or not numeric.
                reportDisInfo.setCreatTime(recordInfo.optLong("createTime"));
                reportDisInfo.setUsercode(recordInfo.optString("userCode"));
                reportDisInfo.setUsername(recordInfo.optString("userName"));
                recordInfos.add(reportDisInfo);
            }
            // Posted only after every record is added, so subscribers see the full list; a
            // JSONException skips this and posts nothing.
            EventBus.getDefault().post(this);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until a reply has been parsed successfully.
     */
    public List<ReportDisInfo> getResult() {
        return recordInfos;
    }
    /**
     * 获取附件数据
     */
    public ArrayList<AttachmentItem> getDocument(){
        return mAccDatas;
    }
}
