/*
 * Requests report arrangement data for one report type and date range, and turns the response
 * array into ReportExtractArrangeInfo objects. setReportType and setStartDateAndEndDate add form
 * parameters before sending. onSuccess passes each array element through setJson and appends it to
 * the list that getArrangeInfos returns.
 */
package com.bravivia.home.request;

import android.content.Context;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.R;
import com.bravivia.home.info.ReportExtractArrangeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportExtractArrangeRequest extends BasicHttpRequest {
    
    private ArrayList<ReportExtractArrangeInfo> arrangeInfos = new ArrayList<>();

    public ReportExtractArrangeRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, context.getString(R.string.report_today_url));
    }
    
    public void setReportType(String reportType) {
        addParam("reportType", reportType);
    }

    public void setStartDateAndEndDate(String startDate, String endDate) {
        addParam("startDate", startDate);
        addParam("endDate", endDate);
    }

    @Override
    public void onSuccess(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            // The list is never cleared, so a second successful response is appended after the
            // first. A body that is not a JSON array adds nothing.
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                arrangeInfos.add(new ReportExtractArrangeInfo()
                        .setJson(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void onError(String message, int errorCode) {
        
    }

    public ArrayList<ReportExtractArrangeInfo> getArrangeInfos() {
        return arrangeInfos;
    }
    
    

}
