/*
 * Fetches announcements by POST while a progress dialog is shown, keeping the raw response text
 * for subscribers. send shows the dialog, and both outcome callbacks dismiss it; success posts the
 * request itself on the EventBus, failure posts a RequestFailedInfo.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import org.greenrobot.eventbus.EventBus;

public class AnnonceRequest extends BasicHttpRequest {
	private String jsonStr;
    private static final String TAG = AnnonceRequest.class.getSimpleName();
    private ProgressDialog mProgressDialog;
    public AnnonceRequest(Context context) {
		super(HttpRequest.HttpMethod.POST,"/announcement/phone/home/getAnnouncement");
		Log.d(TAG, "url:"+getUrl());
		// The dialog is only created here and shown later in send, so the given Context must be
		// able to host it.
		mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
	}
	@Override
	public void onError(String error, int errorNo) {
		Log.d(TAG, "error:"+error);
		mProgressDialog.dismiss();
		EventBus.getDefault().post(new RequestFailedInfo(error, errorNo));
	}

	@Override
	public void onSuccess(String data) {
		Log.d(TAG, "onSuccess:"+data);
		// Kept unparsed; getJsonStr returns null until a success arrives.
		jsonStr = data;
		EventBus.getDefault().post(this);
		mProgressDialog.dismiss();
	}
	@Override
	public void send(){
		mProgressDialog.show();
		super.send();
	}
	public String getJsonStr() {
		return jsonStr;
	}
	
}
