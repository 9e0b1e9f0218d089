/*
 * Asks the server with a GET whether a photo is required and stores the photoMust flag. It posts
 * this object on the EventBus after any response, including an empty or unreadable one. Failures
 * post a RequestFailedInfo.
 */
package com.bravivia.home.request;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCrmOutWorkNeedPhotoRequest extends BasicHttpRequest {
	public static final String TAG = MyCrmOutWorkNeedPhotoRequest.class
			.getSimpleName();
	private boolean needPhoto = false;

	public MyCrmOutWorkNeedPhotoRequest() {
		super(HttpRequest.HttpMethod.GET, "/home/phone/crm/crmPositionNeedPhoto");
		Log.d(TAG, "url:" + getUrl());
	}

	@Override
	public void onError(String message, int code) {
		Log.d(TAG, "onError:" + message + code);
		EventBus.getDefault().post(new RequestFailedInfo(message, code));
	}

	@Override
	public void onSuccess(String data) {
		Log.d(TAG, "onSuccess data:" + data);
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject responseJSON = new JSONObject(data);
				// getBoolean throws when photoMust is missing or not a boolean, which leaves
				// needPhoto at its earlier value (false at first); this object is still posted.
				needPhoto = responseJSON.getBoolean("photoMust");
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}

		EventBus.getDefault().post(this);

	}

	public boolean needPhoto() {
		return needPhoto;
	}
}
