/*
 * Fetches the user's board list by POST and turns each element of the JSON array into a
 * SettingInfo holding an id and a name. A successful non-empty response fills infoList and then
 * posts this request on the EventBus, so subscribers read getSettingInfoList from the event. An
 * empty body goes to onError, which posts a RequestFailedInfo instead. The constructor builds a
 * progress dialog from the given context.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.info.SettingInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoradSettingRequest extends BasicHttpRequest{

    ArrayList<SettingInfo> infoList = new ArrayList<>();
    JSONObject json;

    private ProgressDialog mProgressDialog;
    public BoradSettingRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/index/getUserBoardListInfoByCode?interfaceVersion=20160609");
        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
    }

    @Override
    public void onSuccess(String response) {
        try {
            // An empty or null body counts as a failure with code 6544, so subscribers receive a
            // RequestFailedInfo rather than an empty list.
            if (!TextUtils.isEmpty(response)) {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i ++) {
                    json = array.optJSONObject(i);
                    SettingInfo info = new SettingInfo();
                    info.setId(json.optString("id"));
                    info.setName(json.optString("boardName"));
                    infoList.add(info);
                }
                // Posted only after every element has been added, so a subscriber sees the
                // complete list.
                EventBus.getDefault().post(this);
            } else {
                onError("没有数据", 6544);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error, int errorCode) {
        EventBus.getDefault().post(new RequestFailedInfo(error, errorCode));
    }

    public ArrayList<SettingInfo> getSettingInfoList() {
        return infoList;
    }
}
