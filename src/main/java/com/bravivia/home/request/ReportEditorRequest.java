/*
 * Builds the JSON body for creating or updating a report and posts it as one form parameter.
 * Setters fill three objects: workDTO holds report type, client name, title and work id; reportDTO
 * holds range, plan and summary times, description and report id; a top-level object holds the
 * to-do users and report list. Nothing is sent until send, which nests workDTO and reportDTO into
 * the top-level object and serializes it under "jsonStr". The URL starts as the create resource
 * and can be switched to the update resource by setUpdate or createRequest.
 */
package com.bravivia.home.request;

import android.content.Context;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.R;
import com.bravivia.home.db.User;
import com.bravivia.home.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportEditorRequest extends BasicHttpRequest {
    
    /**
     * Report type codes. setReportType stores one as "reportType" in workDTO, and the summary-time
     * setters choose their date format by it.
     */
    public static final String DAY_REPORT = "10";
    public static final String WEEK_REPORT = "20";
    public static final String MONTH_REPORT = "30";
    public static final String CUSTOM_DEPORT = "40";
    
    private Context mContext;
    /**
     * Top-level body. workDtoJson and reportDtoJson are nested into it only during send, so setter
     * calls made before send still reach the request.
     */
    private JSONObject paramJson;
    private JSONObject workDtoJson;
    private JSONObject reportDtoJson;
    
    public  ReportEditorRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, context.getString(R.string.report_create_url));
        mContext = context;
        paramJson = new JSONObject();
        workDtoJson = new JSONObject();
        reportDtoJson = new JSONObject();
        this.setCheckRange("1");
        this.setClientName("phone端");
        // Defaults the plan window to the next day. 24 * 60 * 60 * 1000 = 86,400,000 ms is added
        // to now, and the start and end setters append 00:00:00 and 23:59:59 to that date.
        this.setPlanStartTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        this.setPlanEndTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
    }
    
    /**
     * Only true changes the URL. False leaves the current URL in place, and a null argument fails
     * when it is unboxed.
     */
    public void setUpdate(Boolean isUpdate) {
        if (isUpdate)
            this.setUrl(mContext.getString(R.string.report_update_url));
    }
    
    @Override
    public void onSuccess(String data) {
        
    }

    @Override
    public void onError(String message, int errorCode) {
        
    }
    
    public void setReportType(String type) {
        try {
            // Kept in a field as well because setSummarizeStartTime and setSummarizEndTime switch
            // on it. Call this first, since switching on a null String throws
            // NullPointerException.
            this.reprotType = type;
            workDtoJson.put("reportType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setCheckRange(String range) {
        try {
            reportDtoJson.put("checkTheRange", range);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setClientName(String clientName) {
        try {
            workDtoJson.put("clientName", clientName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setTitle(String title) {
        try {
            workDtoJson.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setPlanStartTime(long planStartTime) {
        try {
            reportDtoJson.put("planStartTime", Util.getYearTime(planStartTime) + " 00:00:00");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setPlanEndTime(long planEndTime) {
        try {
            reportDtoJson.put("planTimeEnd", Util.getYearTime(planEndTime) + " 23:59:59");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setWorkId(String workId) {
        try {
            workDtoJson.put("id", workId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setReportContent(String content) {
        try {
            reportDtoJson.put("description", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setReportId(String reportId) {
        try {
            reportDtoJson.put("id", reportId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier to-do list with one entry per user, shaped as {"name": ..., "value":
     * ...}. String.valueOf turns a null name or code into the text "null". The list itself must
     * not be null.
     */
    public void settodoUsersSet(List<User> todoUsersSet) {
        
        try {
            JSONArray jsonArray = new JSONArray();
            for (User user : todoUsersSet) {
                JSONObject userJson = new JSONObject();
                userJson.put("name", String.valueOf(user.name));
                userJson.put("value", String.valueOf(user.code));
                jsonArray.put(userJson);
            }
            paramJson.put("todoUsersSet", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setReportList(JSONArray jsonArray) {
        try {
            // A null array is sent as the string "[]", not as an empty JSONArray.
            if (jsonArray == null)
                paramJson.put("reportListDTO", "[]");
            else 
                paramJson.put("reportListDTO", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes to the same "reportListDTO" key as setReportList, so whichever runs later wins.
     * ["a","b"] becomes "a,b". A non-null empty list stores an empty string, so pass null to
     * skip.
     */
    public void setLables(List<String> labelIds) {
        if (labelIds == null)
            return;
        String labelIdsStr = "";
        for (String labelId : labelIds)
            labelIdsStr += labelId + ",";
        if (!labelIds.isEmpty())
            labelIdsStr = labelIdsStr.substring(0, labelIdsStr.length() - 1);
        try {
            paramJson.put("reportListDTO", labelIdsStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void send() {
        // Hook for subclasses to adjust fields. It must run before the objects are nested and
        // serialized, or its changes would be missed.
        prpareSend();
        
        try {
            paramJson.put("workDTO", workDtoJson);
            paramJson.put("reportDTO", reportDtoJson);
            // The whole structure travels as a single string parameter, built from the objects as
            // they stand at this moment.
            addParam("jsonStr", paramJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.send();
    }
    
    protected void prpareSend() {}
    
    /**
     * Formats by report type. Day, week and custom reports take the date from Util.getYearTime,
     * monthly reports use SimpleDateFormat("yyyy-MM-dd"), and both get " 00:00:00" appended.
     */
    public void setSummarizeStartTime(long time) {
        String timeStr = null;
        switch (reprotType) {
        case DAY_REPORT:
        case WEEK_REPORT:
        case CUSTOM_DEPORT:
            timeStr = Util.getYearTime(time);
            timeStr += " 00:00:00";
            break;
        case MONTH_REPORT:
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            timeStr = simpleDateFormat.format(new Date(time));
            timeStr += " 00:00:00";
            break;
            

        // An unknown type leaves timeStr null, and that null is what gets put under
        // "summarizeStartTime".
        default:
            break;
        }
        try {
            reportDtoJson.put("summarizeStartTime", timeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Works like setSummarizeStartTime but appends " 23:59:59". There is no default branch, so an
     * unknown type likewise leaves timeStr null.
     */
    public void setSummarizEndTime(long time) {
        String timeStr = null;
        switch (reprotType) {
        case DAY_REPORT:
        case WEEK_REPORT:
        case CUSTOM_DEPORT:
            timeStr = Util.getYearTime(time);
            timeStr += " 23:59:59";
            break;
        case MONTH_REPORT:
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            timeStr = simpleDateFormat.format(new Date(time));
            timeStr += " 23:59:59";
            break;
        }
        try {
            reportDtoJson.put("summarizeEndTime", timeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Set only by setReportType and read only by the two summary-time setters.
     */
    private String reprotType;
    
    /**
     * Chooses the create or update URL using the given context rather than the stored one, and
     * returns this for chaining. Unlike setUpdate, false here switches to the update URL.
     */
    public ReportEditorRequest createRequest(Boolean isCreate, Context context) {
        if (isCreate)
            this.setUrl(context.getString(R.string.report_create_url));
        else
            this.setUrl(context.getString(R.string.report_update_url));
        return this;
    }
}
