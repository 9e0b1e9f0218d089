/*
 * Fetches the to-do counts shown on the home screen and copies them into one ArrangementCountInfo,
 * which is reused and overwritten on each success. A non-empty response posts this request on the
 * EventBus, and an empty one posts a RequestFailedInfo through onError.
 */
package com.bravivia.home.request;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.ArrangementCountInfo;
import com.bravivia.home.info.RequestFailedInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrangeNumRequest extends BasicHttpRequest {

	JSONObject json;
	ArrangementCountInfo info;

	public ArrangeNumRequest(Context context) {
		super(HttpRequest.HttpMethod.POST, "/home/phone/index/getToDoCount?interfaceVersion=20160609");
		info = new ArrangementCountInfo();
	}

	@Override
	public void send() {
		super.send();
	}

	@Override
	public void onError(String errorMes, int statusCode) {
		EventBus.getDefault().post(new RequestFailedInfo(errorMes, statusCode));
	}

	@Override
	public void onSuccess(String result) {
		try {
			if (TextUtils.isEmpty(result)) {
				onError("没有数据", 6544);
			} else {
				json = new JSONObject(result);
				// Counts stay strings, and a missing key becomes an empty string through
				// optString.
				info.setTotalCount(json.optString("totalCount"));
				info.setStarCount(json.optString("starCount"));
				info.setTodayCount(json.optString("todayCount"));
				info.setTomorrowCount(json.optString("tomorrowCount"));
				info.setOverCount(json.optString("overCount"));
				EventBus.getDefault().post(this);
			}
		} catch (JSONException e) {
			// A malformed body is only printed, so no event of either kind is posted.
			e.printStackTrace();
		}
	}

	public ArrangementCountInfo getInfo() {
		return info;
	}
}
