/*
 * Posts to the reg register endpoint and announces the outcome on the default EventBus: a
 * RequestFailedInfo on error, or this request object on success. The response body itself is never
 * read.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册接口
 */
public class RegisterCreateAccountRequest extends BasicHttpRequest {

    public static final String TAG = RegisterCreateAccountRequest.class.getSimpleName();

    public RegisterCreateAccountRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/pc/register/reg");
        Log.d(TAG, "url:" + getUrl());
    }

    @Override
    public void onError(String error, int errorCode) {
        EventBus.getDefault().post(new RequestFailedInfo(error, errorCode));
    }

    @Override
    public void onSuccess(String result) {
        EventBus.getDefault().post(this);
    }
}
