/*
 * Sends an OPTIONS request to the login-log path with no parameters and ignores every response.
 * The constructor takes no context; setContext stores one, and only getContext reads it.
 */
package com.bravivia.home.request;

import android.content.Context;

import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class RunningStatisticsRequest extends BasicHttpRequest {
	private Context mContext;

	public RunningStatisticsRequest(){
		super(HttpRequest.HttpMethod.OPTIONS, "/home/pc/dataCollection/writeLoginLog");
}

	@Override
	public void onSuccess(String data) {}
	
	@Override
	public void onSuccessRootData(JSONObject rootData) {
		
	}

	@Override
	public void onError(String message, int errorCode) {}
	
	public void setContext(Context context) {
		this.mContext = context;
	}
	public Context getContext() {
		return mContext;
	}
}
