/*
 * Releases the phone binding of an account through a POST carrying accountId. setAccountId returns
 * this for chaining, and both callbacks ignore the response.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;

public class DisBindPhoneRequest extends BasicHttpRequest {

    public DisBindPhoneRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/phone/account/releasebundingphone");
    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onError(String error, int errorCode) {

    }

    public DisBindPhoneRequest setAccountId(String accountId) {
        addParam("accountId", accountId);
        return this;
    }
}
