/*
 * POSTs to the sendValiCode endpoint; both callbacks are empty, so neither the response nor a
 * failure reaches anyone through this class.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 发送短信接口
 */
public class RegisterSendsmsRequest extends BasicHttpRequest {

    public RegisterSendsmsRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/pc/register/sendValiCode");
    }

    @Override
    public void onError(String error, int errorCode) {

    }

    @Override
    public void onSuccess(String result) {

    }
}
