/*
 * Pages through project briefing records for a list screen. Callers set filters with search,
 * seniorSearch or addParam, then call refresh, which sets the page number and calls send to POST
 * it. onSuccess parses the server's JSON array into PROJBriefingInfo objects in one list and posts
 * this request on EventBus, while a failure posts a RequestFailedInfo and rolls the page back. The
 * project-ID constructor puts the ID in the URL, so only the page number goes in the body.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.PROJBriefingInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PROJBriefingRequest extends BasicHttpRequest {
    private static String TAG = PROJBriefingRequest.class.getSimpleName();

    /**
     * Collects parsed briefings across pages. getBriefingInfoList hands out this same list, so its
     * contents change with each later response.
     */
    private List<PROJBriefingInfo> PROJBriefingInfoList = new ArrayList<>();
    /**
     * Records every key passed through addParam, including the pageNo that send adds, so
     * getSearchParams reflects the last request sent.
     */
    private HashMap<String, String> mDefaultSearchParams = new HashMap<>();
    /**
     * True when the last refresh started over at page 1, so subscribers can tell a replaced list
     * from an appended one.
     */
    private boolean isResetPage;

    private int pageNo = 1;
    private String mProjID;

    private ProgressDialog mProgressDialog;

    public PROJBriefingRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/project/briefing/list");
        Log.d(TAG, "url:" + getUrl());

        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
    }

    public PROJBriefingRequest(Context context, String id) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/project/briefing/list?projectid=" + id);
        mProjID = id;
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
     * true resets to page 1, while false moves to the next page, for example from 2 to 3. Either
     * way the request is sent at once.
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
        // With a project ID the body is cleared first, so only pageNo goes out alongside the ID
        // already in the URL. Without one, earlier search params stay in the body.
        if (TextUtils.isEmpty(mProjID)) {
            addParam("pageNo", String.valueOf(pageNo));
        } else {
            clearBodyParams();
            addParam("pageNo", String.valueOf(pageNo));
        }

        mProgressDialog.show();
        super.send();
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        Log.d(TAG, "error:" + errorMsg);
        // On page 1 the list is emptied. On a later page the counter steps back, so a failed load
        // of page 3 leaves pageNo at 2 and the next refresh(false) asks for page 3 again.
        if(isRefresh()) {
            PROJBriefingInfoList.clear();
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
                PROJBriefingInfoList.clear();
            }

            if (!TextUtils.isEmpty(message)) {
                JSONArray teamArray = new JSONArray(message);
                for (int i = 0; i < teamArray.length(); i++) {
                    JSONObject json = teamArray.optJSONObject(i);
                    PROJBriefingInfo info = new PROJBriefingInfo();
                    // isNull is true for a missing key and for JSON null, so such fields become
                    // Java null rather than text.
                    info.setBriefingID(json.isNull("id") ? null : json.optString("id"));
                    info.setBriefingName(json.isNull("name") ? null : json.optString("name"));
                    info.setBelongtoProjectID(json.isNull("dataId") ? null : json.optString("dataId"));
                    info.setBelongtoProjectName(json.isNull("pName") ? null : json.optString("pName"));
                    info.setBriefingType(json.isNull("type") ? null : json.optString("type"));
                    info.setStartTime(json.isNull("startDate") ? null : json.optString("startDate"));
                    info.setEndTime(json.isNull("endDate") ? null : json.optString("endDate"));

                    PROJBriefingInfoList.add(info);
                }

                EventBus.getDefault().post(this);
            } else {
                // An empty reply is treated as a failure with code 6544 and gets the same rollback
                // as a network error.
                onError("没有您要搜索的项目，请换个搜索条件试试吧", 6544);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after success and after a JSON parse failure alike. A parse failure is only
        // logged and posts no event.
        mProgressDialog.dismiss();
    }


    public List<PROJBriefingInfo> getBriefingInfoList() {
        return PROJBriefingInfoList;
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
