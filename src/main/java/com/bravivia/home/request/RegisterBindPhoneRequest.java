/*
 * Sends a POST to the isNeedBindPhone register endpoint and reports the outcome over the default
 * EventBus. A failure posts a RequestFailedInfo with the message and code, and success posts this
 * request itself so subscribers can read isNeedToBindPhone.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册接口
 */
public class RegisterBindPhoneRequest extends BasicHttpRequest {

    public static final String TAG = RegisterBindPhoneRequest.class.getSimpleName();
    private boolean mIsNeedToBindPhone;

    public RegisterBindPhoneRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/pc/register/isNeedBindPhone");
        Log.d(TAG, "url:" + getUrl());
    }

    @Override
    public void onError(String error, int errorCode) {
        EventBus.getDefault().post(new RequestFailedInfo(error, errorCode));
    }

    @Override
    public void onSuccess(String result) {
        // Only the exact body "true" sets the flag; any other body leaves it false.
        if (result.equals("true")) {
            mIsNeedToBindPhone = true;
        }
        EventBus.getDefault().post(this);
    }

    public boolean isNeedToBindPhone() {
        return mIsNeedToBindPhone;
    }
}
