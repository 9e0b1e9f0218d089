/*
 * POSTs to the same reg endpoint as RegisterCreateAccountRequest, but both callbacks are empty, so
 * nothing is done with the reply or an error.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 注册接口
 */
public class RegisterRequest extends BasicHttpRequest {
    public RegisterRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/pc/register/reg");
    }

    @Override
    public void onError(String error, int errorCode) {

    }

    @Override
    public void onSuccess(String result) {

    }
}
