/*
 * Posts to the SMS-sending path with an optional phone number; both callbacks are empty.
 */
package com.bravivia.home.request;

import android.text.TextUtils;

import com.lidroid.xutils.http.client.HttpRequest;

public class SendSmsRequest extends BasicHttpRequest {

	public SendSmsRequest() {
		super(HttpRequest.HttpMethod.POST, "/home/phone/account/sendsms");
	}

	@Override
	public void onSuccess(String data) {
		
	}

	@Override
	public void onError(String message, int errorCode) {
		
	}
	
	public void addPhoneNumber(String phoneNumber) {
		// TextUtils.isEmpty is true for null or "", and in that case no phoneNO parameter is
		// added.
		if (!TextUtils.isEmpty(phoneNumber)) {
			addParam("phoneNO", phoneNumber);
		}
	}
}
