/*
 * Sends a POST that binds a phone number to an account, carrying the phoneNO and accountId
 * parameters. Both callbacks are empty, so the outcome is not passed on from here. The number last
 * given to bindPhone is kept for getPhoneNumber.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;

public class BindPhoneRequest extends BasicHttpRequest {


    private String phoneNumber;

    public BindPhoneRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/phone/account/bundingphone");
    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onError(String error, int errorCode) {

    }

    public void bindPhone(String phoneNumber) {
        addParam("phoneNO", phoneNumber);
        this.phoneNumber = phoneNumber;
    }

    public void setAccountId(String accountId) {
        addParam("accountId", accountId);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

}
