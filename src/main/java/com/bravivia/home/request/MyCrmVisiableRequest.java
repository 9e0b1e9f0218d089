/*
 * Request type whose error and success callbacks both do nothing.
 */
package com.bravivia.home.request;

public class MyCrmVisiableRequest extends BasicHttpRequest {

	@Override
	public void onError(String message, int code) {

	}

	@Override
	public void onSuccess(String data) {

	}

}
