/*
 * Loads project milestones page by page, either across all projects or, with the second
 * constructor, under one project whose ID goes in the URL. refresh picks the page and calls send,
 * which POSTs the body params and pageNo while a progress dialog shows. onSuccess turns the JSON
 * array into PROJMilestoneInfo objects, replacing the list on page 1 and appending on later pages,
 * then posts this request on EventBus. onError posts a RequestFailedInfo and undoes the page step.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.PROJMilestoneInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//里程碑列表接口
public class PROJMilestoneRequest extends BasicHttpRequest {
    private static String TAG = PROJMilestoneRequest.class.getSimpleName();

    /**
     * One list shared across pages and returned as-is by getMilestoneInfoList, so later responses
     * change what callers already hold.
     */
    private List<PROJMilestoneInfo> PROJMilestoneInfoList = new ArrayList<>();
    /**
     * Mirrors each addParam call, so it also holds pageNo after every send.
     */
    private HashMap<String, String> mDefaultSearchParams = new HashMap<>();
    private boolean isResetPage;

    private int pageNo = 1;
    private String mProjectID;

    private ProgressDialog mProgressDialog;

    public PROJMilestoneRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/project/mile/list");
        Log.d(TAG, "url:" + getUrl());

        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
    }

    public PROJMilestoneRequest(Context context, String projectID) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/project/pro/sublist/mile?id=" + projectID);
        mProjectID = projectID;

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
     * Page 1 on true. On false the counter goes up by one before sending, for example 1 to 2.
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

    /**
     * Page 1 or below counts as a fresh load. onSuccess and onError use this to decide between
     * replacing and appending, or clearing and rolling back.
     */
    public Boolean isRefresh() {
        return pageNo <= 1;
    }

    @Override
    public void send() {
        if(TextUtils.isEmpty(mProjectID)) {
            addParam("pageNo", String.valueOf(pageNo));
        }
        else {
            // For a single project the body keeps only pageNo, which drops any name or
            // advanced-search params added earlier.
            clearBodyParams();
            addParam("pageNo", String.valueOf(pageNo));
        }

        mProgressDialog.show();
        super.send();
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        Log.d(TAG, "error:" + errorMsg);
        if(isRefresh()) {
            PROJMilestoneInfoList.clear();
        } else {
            // Undoing the step keeps pageNo on the last page that loaded, so paging on asks for
            // the failed page again.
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
                PROJMilestoneInfoList.clear();
            }

            if (!TextUtils.isEmpty(message)) {
                JSONArray teamArray = new JSONArray(message);
                for (int i = 0; i < teamArray.length(); i++) {
                    JSONObject json = teamArray.optJSONObject(i);
                    PROJMilestoneInfo info = new PROJMilestoneInfo();
                    // Each field is null when its key is missing or JSON null, instead of the text
                    // optString would give.
                    info.setMilestoneID(json.isNull("id")?null:json.optString("id"));
                    info.setBlongtoProjectID(json.isNull("dataId")?null:json.optString("dataId"));
                    info.setBelongToProject(json.isNull("projectName")?null:json.optString("projectName"));
                    info.setMilestoneName(json.isNull("name")?null:json.optString("name"));
                    info.setMilestoneDate(json.isNull("milepostDate")?null:json.optString("milepostDate"));
                    info.setStepName(json.isNull("projectTypeName")?null:json.optString("projectTypeName"));

                    PROJMilestoneInfoList.add(info);
                }

                EventBus.getDefault().post(this);
            } else {
                // An empty body counts as no results and reports code 6544 through onError, which
                // also rolls the page back.
                onError("没有您要搜索的项目，请换个搜索条件试试吧", 6544);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is dismissed here as well, so it closes even when parsing throws.
        mProgressDialog.dismiss();
    }

    public List<PROJMilestoneInfo> getMilestoneInfoList() {
        return PROJMilestoneInfoList;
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
