/*
 * Fetches the stage options of one project, whose ID goes in the GET URL. Each JSON object in the
 * reply becomes a CrmFilterItemInfo from its id and name, the list is stored in a one-entry map
 * under a fixed label, and this request is posted on EventBus. A failure posts a RequestFailedInfo
 * instead.
 */
package com.bravivia.home.request;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.RequestFailedInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PROJMissionFilterRequest2 extends BasicHttpRequest {
    public final static String TAG = PROJProjectFiterRequest.class.getSimpleName();

    /**
     * Only one key is ever written, and each response replaces its list.
     */
    private HashMap<String, ArrayList<CrmFilterItemInfo>> mCrmContactInfoList = new HashMap<>();

    public PROJMissionFilterRequest2(String projectID) {
        super(HttpRequest.HttpMethod.GET, "/home/phone/project/stepList?id=" + projectID);
        Log.d(TAG, "url:" + getUrl());
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        Log.d(TAG, "onError:" + errorMsg + errorCode);
        EventBus.getDefault().post(new RequestFailedInfo(errorMsg, errorCode));
    }

    @Override
    public void onSuccess(String message) {
        Log.d(TAG, "onSuccess data:" + message);

        ArrayList<CrmFilterItemInfo> typeList = new ArrayList<>();
        // An empty reply still yields an empty list, and the event is posted anyway.
        if(!TextUtils.isEmpty(message)) {
            try {
                JSONArray json = new JSONArray(message);
                for (int i = 0; i < json.length(); ++i) {
                    // A non-object element throws and ends parsing, but the items already read are
                    // still stored and posted.
                    JSONObject type = json.getJSONObject(i);
                    CrmFilterItemInfo info = new CrmFilterItemInfo(type.optString("id"), type.optString("name"));
                    typeList.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mCrmContactInfoList.put("项目阶段",typeList);

        EventBus.getDefault().post(this);
    }

    public HashMap<String, ArrayList<CrmFilterItemInfo>> getFilterItemMap() {
        return mCrmContactInfoList;
    }
}
