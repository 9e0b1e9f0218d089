/*
 * Loads pages of tasks related to one CRM record. The id and type go into the URL query string as
 * given, and the 1-based page number is sent as "pageNo". refresh(true) resets to page 1 and
 * refresh(false) advances one page. onError steps the page back after a failed next-page load, so
 * a retry asks for the same page. onSuccess clears the list on page 1, appends the parsed tasks
 * and posts this object on the EventBus.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.MyCrmMissionInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCrmMissionRequest extends BasicHttpRequest {

    private static String TAG = "MyCrmMissionRequest";

    private ProgressDialog mProgressDialog;
    private int pageNo = 1;

    private boolean isResetPage;

    private List<MyCrmMissionInfo> crmMissionInfoList = new ArrayList<MyCrmMissionInfo>();

    public MyCrmMissionRequest(Context context, String id, String type) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/crm/common/relatedTask?id=" + id + "&type=" + type);
        Log.d(TAG, "url:" + getUrl());
        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
    }

    //search
    public void seniorSearch(HashMap<String, String> seniorInfo) {
        addParam(seniorInfo);
        refresh(true);
    }

    @Override
    public BasicHttpRequest addParam(String name, String value) {
        return super.addParam(name, value);
    }

    public void refresh(Boolean isRefresh) {
        if (isRefresh) {
            pageNo = 1;
            isResetPage = true;
        } else {
            // This increments pageNo by exactly one, for example from 3 to 4.
            pageNo = ++pageNo;
            isResetPage = false;
        }

        send();
    }

    public void search(String searchText) {
        // The text is trimmed, and the search always restarts at page 1.
        addParam("name", searchText.trim());
        Log.d(TAG, "searchClick:" + searchText);
        refresh(true);
    }

    public Boolean isRefresh() {
        // True for page 1, which marks a load that replaces the list instead of appending.
        return pageNo <= 1 ? true : false;
    }

    @Override
    public void send() {
        // Set just before super.send so the request carries the current page.
        addParam("pageNo", String.valueOf(pageNo));
        mProgressDialog.show();
        super.send();
    }

    @Override
    public void onError(String msg, int code) {
        Log.d(TAG, "error:" + msg);

        if (isRefresh()) {
            crmMissionInfoList.clear();
        }
        // This undoes the increment from refresh(false). For example, a failed load of page 4 sets
        // pageNo back to 3, so the next refresh(false) asks for page 4 again.
        if (!isResetPage) {
            pageNo--;
        }
        mProgressDialog.dismiss();

        RequestFailedInfo item = new RequestFailedInfo(msg, code);
        EventBus.getDefault().post(item);
    }

    @Override
    public void onSuccess(String data) {
        Log.d(TAG, "onSuccess:" + data);
        try {
            // The list is cleared before parsing, so on page 1 it is emptied even if the body
            // turns out empty or invalid.
            if (isRefresh()) {
                crmMissionInfoList.clear();
            }
            if (!TextUtils.isEmpty(data)) {
                JSONArray teamArray = new JSONArray(data);
                for (int i = 0; i < teamArray.length(); i++) {
                    JSONObject teamObj = teamArray.optJSONObject(i);
                    MyCrmMissionInfo info = new MyCrmMissionInfo();
                    info.setId(teamObj.optString("id"));
                    info.setTitle(teamObj.optString("title"));
                    info.setChargePersonName(teamObj.optString("chargePersonName"));
                    info.setStatus(teamObj.optString("status"));
                    crmMissionInfoList.add(info);
                }
                EventBus.getDefault().post(this);
            } else {
                // An empty body goes through onError, which rolls back the page and dismisses the
                // dialog; the dismiss below then runs a second time.
                onError("没有您要搜索的任务", 6544);
            }

        } catch (JSONException e) {
            // A parse failure posts no event and does not roll back the page number.
            e.printStackTrace();
        }
        mProgressDialog.dismiss();
    }

    public List<MyCrmMissionInfo> getMissionInfoList() {
        return crmMissionInfoList;
    }

    public boolean getResetPage() {
        return isResetPage;
    }
}
