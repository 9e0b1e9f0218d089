/*
 * Fetches the order filter options with a GET and turns the response into a map from a display
 * label to its selectable items. The map holds teams when the response has them, order statuses,
 * and a fixed contract yes/no pair. onSuccess fills mFilterItemMap through createFilterMap and
 * then posts this object on the EventBus, also when the data is empty or fails to parse. onError
 * posts a RequestFailedInfo.
 */
package com.bravivia.home.request;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.RequestFailedInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCrmOrderFilterRequest extends BasicHttpRequest {
	public static final String TAG = MyCrmOrderFilterRequest.class
			.getSimpleName();
	private static final int TYPE_TEAM = 1;
	private static final int TYPE_STATUS = 3;
	/**
	 * Not cleared between responses, so a later success overwrites the labels it writes again and
	 * keeps any label it does not.
	 */
	private HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<String, ArrayList<CrmFilterItemInfo>>();

	public MyCrmOrderFilterRequest() {
		super(HttpRequest.HttpMethod.GET, "/home/phone/crm/new-order/orderScreening");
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

				JSONArray orderTeamList = responseJSON.optJSONArray("orderTeamList");
				JSONArray orderStatus = responseJSON.optJSONArray("orderStatus");

				if(orderTeamList != null) {
					createFilterMap(orderTeamList, TYPE_TEAM);
				}		
				createFilterMap(orderStatus, TYPE_STATUS);
				ArrayList<CrmFilterItemInfo> orderContract = new ArrayList<CrmFilterItemInfo>();
				CrmFilterItemInfo hasContract = new CrmFilterItemInfo("yes", "有合同");
				CrmFilterItemInfo noContract = new CrmFilterItemInfo("no", "无合同");
				orderContract.add(hasContract);;
				orderContract.add(noContract);
				mFilterItemMap.put("订单合同", orderContract);			
			}catch (JSONException e) {
				e.printStackTrace();
				
			}
		}

		EventBus.getDefault().post(this);

	}

	private void createFilterMap(JSONArray array, int type) {

		ArrayList<CrmFilterItemInfo> list = new ArrayList<CrmFilterItemInfo>();

		// A null or empty array puts no entry, so that label is absent from the map.
		if (array == null) {
			return;
		}

		if (array.length() == 0) {
			return;
		}

		for (int i = 0; i < array.length(); i++) {
			CrmFilterItemInfo filterInfo = null;
			try {
				JSONObject obj = array.getJSONObject(i);
				// The item value is code when that key is present and not null, otherwise id; the
				// label is name in both cases.
				if (obj.isNull("code")) {
					filterInfo = new CrmFilterItemInfo(obj.optString("id"),
							obj.optString("name"));
				} else {
					filterInfo = new CrmFilterItemInfo(obj.optString("code"),
							obj.optString("name"));
				}
			} catch (JSONException e) {
				// If an element is not an object, null is added in its slot, which keeps the list
				// the same length as the array.
				e.printStackTrace();
			}
			list.add(filterInfo);
		}

		switch (type) {
		case TYPE_TEAM:
			// The team list gets an extra "empty" choice after the server's items.
			list.add(new CrmFilterItemInfo("empty", "空"));
			mFilterItemMap.put("所属团队", list);
			break;
		case TYPE_STATUS:
			mFilterItemMap.put("订单状态", list);
			break;

		default:
			break;
		}
	}

	public HashMap<String, ArrayList<CrmFilterItemInfo>> getFilterItemMap() {
		return mFilterItemMap;
	}

}
