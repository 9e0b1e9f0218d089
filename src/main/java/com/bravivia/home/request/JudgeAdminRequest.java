/*
 * Asks the attendance service whether the current user is an admin and announces the outcome on
 * the default EventBus. The "data" flag of the root JSON is stored by onSuccessRootData; onSuccess
 * posts this request so subscribers can read isAdmin(), and failures are posted as
 * RequestFailedInfo instead.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JudgeAdminRequest extends BasicHttpRequest {

    private static String TAG = "JudgeAdminRequest";
    private Boolean isAdmin = false;

    public JudgeAdminRequest() {
        super(HttpRequest.HttpMethod.POST, "/attendance/phone/attend/isAdmin");
    }

    @Override
    public void onError(String message, int code) {
        Log.d(TAG, "error:" + message);
        EventBus.getDefault().post(new RequestFailedInfo(message,code));
    }

    @Override
    public void onSuccessRootData(JSONObject rootData) {
        // A missing or non-boolean "data" field gives false, the same as the initial value.
        isAdmin = rootData.optBoolean("data", false);
    }

    @Override
    public void onSuccess(String data) {
        EventBus.getDefault().post(this);
    }

    public Boolean isAdmin() {
        return isAdmin;
    }
}
