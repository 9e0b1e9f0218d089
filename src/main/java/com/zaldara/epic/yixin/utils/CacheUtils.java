package com.zaldara.epic.yixin.utils;

import android.content.Context;
import android.provider.Settings;

import com.zaldara.epic.yixin.data.dto.request.BaseRequest;

/**
 * Values the IM requests share.
 */
public class CacheUtils {

	/** The BaseRequest for this device, identified by its ANDROID_ID. */
	public static BaseRequest getBaseRequest(Context context) {
		BaseRequest baseRequest = new BaseRequest();
		// Only DeviceID is filled; the other BaseRequest fields keep their defaults.
		baseRequest.DeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return baseRequest;
	}
}
