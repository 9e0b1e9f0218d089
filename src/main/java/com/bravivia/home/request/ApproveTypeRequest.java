/*
 * Fetches the approval templates offered as item types and turns each into a
 * MatterTypeSelectChildInfo tagged with the code approve. A parsed response posts this request on
 * the EventBus, and request failures post a RequestFailedInfo. A body that is not a JSON array is
 * only logged, so listeners receive neither event.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.MatterTypeSelectChildInfo;
import com.bravivia.home.info.RequestFailedInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveTypeRequest extends BasicHttpRequest {

	private static String TAG = "ApproveTypeRequest";
	private ArrayList<MatterTypeSelectChildInfo> approveTypeInfoList = new ArrayList<MatterTypeSelectChildInfo>();

    public ApproveTypeRequest(){
        super(HttpRequest.HttpMethod.POST,"/home/phone/thing/getapproveTemp");
    }

    @Override
	public void onError(String errorMes, int statusCode) {
		Log.d(TAG, "onError message" + errorMes);
		EventBus.getDefault().post(new RequestFailedInfo(errorMes, statusCode));
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONArray array = new JSONArray(result);

			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.optJSONObject(i);
					String typeid = null;
					// Missing or null id, content and type stay null instead of becoming the empty
					// string that optString alone would return.
					if (!json.isNull("id")) {
						typeid = json.optString("id");
					}
					String typeName = null;
					if (!json.isNull("content")) {
						typeName = json.optString("content");
					}
					String type = null;
					if (!json.isNull("type")) {
						type = json.optString("type");
					}

					// Entries are appended, so a second send adds to the earlier list.
					approveTypeInfoList.add(new MatterTypeSelectChildInfo()
							.setContent(typeName).setType(type)
							.setTypeId(typeid)
							.setCode("approve"));
				}
			}

			EventBus.getDefault().post(this);
		} catch (JSONException e) {
			Log.d(TAG, "onSuccess JsonException :" + e.getMessage());
			e.printStackTrace();
		}

	}

	public ArrayList<MatterTypeSelectChildInfo> getApproveInfoList() {
		return approveTypeInfoList;
	}

}
