/*
 * Posts to the version-check path. Success posts the request itself on EventBus and failure posts
 * a RequestFailedInfo; the response data is not stored.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 检查是否有新版本
 */
public class UserRequest extends BasicHttpRequest{
	public  UserRequest() {
		super(HttpRequest.HttpMethod.POST, "/home/phone/appVersion/hasNewVersion?interfaceVersion=20160609");
	}
	@Override
	public void onError(String message, int errorCode) {
		EventBus.getDefault().post(new RequestFailedInfo(message, errorCode));
	}
	
	@Override
	public void send() {
		super.send();
	}
	@Override
	public void onSuccess(String data) {
		EventBus.getDefault().post(this);
	}

}
