/*
 * Loads task records page by page for all projects, or for one project when the second constructor
 * puts its ID in the URL. refresh sets the page and calls send, which adds pageNo to the body and
 * POSTs it. onSuccess maps the JSON array to PROJMissionInfo objects in one list, replaced on page
 * 1 and appended afterwards, and posts this request on EventBus. onError posts a RequestFailedInfo
 * and steps the page back.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.PROJMissionInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PROJMissionRequest extends BasicHttpRequest {
    private static String TAG = PROJMissionRequest.class.getSimpleName();

    /**
     * One list shared by all pages. getMissionInfoList returns this same list.
     */
    private List<PROJMissionInfo> PROJMissionInfoList = new ArrayList<>();
    /**
     * Every addParam key lands here, pageNo included, and getSearchParams wraps it in a new
     * CrmRequestParamsMap.
     */
    private HashMap<String, String> mDefaultSearchParams = new HashMap<>();
    /**
     * Set by refresh: true when the last request restarted at page 1.
     */
    private boolean isResetPage;

    private int pageNo = 1;

    private ProgressDialog mProgressDialog;

    public PROJMissionRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/project/arrange/list");
        Log.d(TAG, "url:" + getUrl());

        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
    }

    public PROJMissionRequest(Context context, String projectID) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/pro/work/getProjectWork?id=" + projectID);
        Log.d(TAG, "url:" + getUrl());

        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
    }

    public void seniorSearch(HashMap<String, String> params) {
        addParam(params);
        refresh(true);
    }

    @Override
    public BasicHttpRequest addParam(String key, String value) {
        mDefaultSearchParams.put(key, value);
        return super.addParam(key, value);
    }

    /**
     * true restarts at page 1; false advances, for example 2 to 3. send follows immediately.
     */
    public void refresh(Boolean refresh) {
        if(refresh) {
            pageNo = 1;
            isResetPage = true;
        }
        else {
            pageNo ++;
            isResetPage = false;
        }

        send();
    }

    public void search(String searchText) {
        addParam("name",searchText.trim());
        Log.d(TAG, "searchClick:" + searchText);

        refresh(true);
    }

    public Boolean isRefresh() {
        return pageNo <= 1;
    }

    @Override
    public void send() {
            // Both constructors keep the body params here, so a project-ID request also carries
            // any search params added earlier.
            addParam("pageNo", String.valueOf(pageNo));

        mProgressDialog.show();
        super.send();
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        Log.d(TAG, "error:" + errorMsg);
        // A failed first page empties the list. A failed later page rolls pageNo back, for example
        // 3 to 2, so paging on retries page 3.
        if(isRefresh()) {
            PROJMissionInfoList.clear();
        } else {
            pageNo --;
        }

        mProgressDialog.dismiss();

        EventBus.getDefault().post(new RequestFailedInfo(errorMsg, errorCode));
    }

    @Override
    public void onSuccess(String message) {
        Log.d(TAG, "onSuccess:" + message);

        try {
            if(isRefresh()) {
                PROJMissionInfoList.clear();
            }

            if (!TextUtils.isEmpty(message)) {
                JSONArray teamArray = new JSONArray(message);
                for (int i = 0; i < teamArray.length(); i++) {
                    JSONObject json = teamArray.optJSONObject(i);
                    PROJMissionInfo info = new PROJMissionInfo();
                    // Keys that are missing or JSON null become Java null.
                    info.setMissionID(json.isNull("id")?null:json.optString("id"));
                    info.setMissionName(json.isNull("title")?null:json.optString("title"));
                    info.setBelongtoProjectName(json.isNull("projectName")?null:json.optString("projectName"));
                    info.setBelongtoProjectState(json.isNull("status")?null:json.optString("status"));
                    info.setEndTime(json.isNull("endTime")?null:json.optString("endTime"));
                    info.setChargePersonName(json.isNull("chargePersonName")?null:json.optString("chargePersonName"));
                    // typeName is read without the isNull check, so a missing key gives an empty
                    // string.
                    info.setBelongtoProjectProcess(json.optString("typeName"));

                    PROJMissionInfoList.add(info);
                }

                EventBus.getDefault().post(this);
            } else {
                // An empty reply goes through onError with code 6544, which clears or rolls back
                // as for a network error.
                onError("没有您要搜索的项目，请换个搜索条件试试吧", 6544);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Closes the dialog on success and on a JSON parse failure. The parse failure posts no
        // event.
        mProgressDialog.dismiss();
    }

    public List<PROJMissionInfo> getMissionInfoList() {
        return PROJMissionInfoList;
    }

    public CrmRequestParamsMap getSearchParams() {
        return new CrmRequestParamsMap(mDefaultSearchParams);
    }

    public void clearSearchParams() {
        mDefaultSearchParams.clear();
    }

    public boolean getResetPage(){
        return isResetPage;
    }
}
