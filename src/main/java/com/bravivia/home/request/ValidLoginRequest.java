/*
 * Posts with no parameters and discards the response, since both callbacks are empty.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 当前类表注释说明：
 * 验证是否已登录
 */
public class ValidLoginRequest extends BasicHttpRequest {
	
	public ValidLoginRequest() {
		super(HttpRequest.HttpMethod.POST, "/home/phone/personcenter/validLogin");
	}

	@Override
	public void onSuccess(String data) {
		
	}

	@Override
	public void onError(String message, int errorCode) {
		
	}

	
}
