/*
 * Checks a login name for registration by POST. Any successful response posts this request on the
 * EventBus without the body being read, and a failure posts a RequestFailedInfo. The constructor
 * logs the resolved URL under the class tag.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;

import org.greenrobot.eventbus.EventBus;

public class CheckRegisterNameRequest extends BasicHttpRequest {
    public static final String TAG = CheckRegisterNameRequest.class.getSimpleName();
    public CheckRegisterNameRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/pc/register/isLoginNameValidate");
        Log.d(TAG, "url:" + getUrl());
    }

    @Override
    public void onError(String error, int errorCode) {
        EventBus.getDefault().post(new RequestFailedInfo(error, errorCode));
    }

    @Override
    public void onSuccess(String response) {
        EventBus.getDefault().post(this);
    }
}
