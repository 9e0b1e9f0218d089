/*
 * Loads the fixed approval process of an existing item as groups of users, one group per step.
 * Callers set dataId and the selected and locked user codes before the response arrives, since
 * onSuccess applies them while parsing: a selected code marks a User checked, a locked code
 * disables it. Results stay in processGroupList for getGroupList; no event is posted and errors
 * are dropped.
 */
package com.bravivia.home.request;

import android.text.TextUtils;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.db.User;
import com.bravivia.home.info.FixProcessPersonGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 获取固定审批流程中的用户
 * 
 *
 */
public class ApproveFixedUserRequest extends BasicHttpRequest {
	List<FixProcessPersonGroup> processGroupList = new ArrayList<>();

	List<String> selectUserCodes = new ArrayList<>();
	List<String> lockUserCodes = new ArrayList<>();

	public ApproveFixedUserRequest() {
		super(HttpRequest.HttpMethod.POST, "/home/phone/thing/getapprover4change");
	}

	public ApproveFixedUserRequest(HttpRequest.HttpMethod method, String urlPath) {
		super(method, urlPath);
	}

	public void setDataId(String dataId) {
		// A null or empty id is skipped, so the request goes out without dataId.
		if (TextUtils.isEmpty(dataId)) {
			return;
		}
		addParam("dataId", dataId);
	}

	public void addSelectUsetList(List<String> selectUserList,
			List<String> isImportList) {
		// A null list keeps the earlier codes; a non-null one, even if empty, replaces them.
		if (selectUserList != null) {
			selectUserCodes.clear();
			selectUserCodes.addAll(selectUserList);
		}
		if (isImportList != null) {
			lockUserCodes.clear();
			lockUserCodes.addAll(isImportList);
		}

	}

	@Override
	public void onError(String message, int statusCode) {

	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				String title = json.optString("title");
				String id = json.optString("id");
				FixProcessPersonGroup group = new FixProcessPersonGroup(title,
						id);
				group.step = json.optInt("step");
				JSONArray childArray = json.optJSONArray("participantUsers");
				List<User> childList = new ArrayList<>();
				// Groups whose participantUsers is missing or not an array are left out entirely
				// rather than added empty.
				if (childArray != null) {
					for (int j = 0; j < childArray.length(); j++) {
						JSONObject childJson = childArray.optJSONObject(j);
						String name = childJson.optString("name");
						String cod = childJson.optString("code");
						User info = new User();
						info.name = name;
						info.code = cod;
						isSelect(info);
						childList.add(info);
					}
					group.children = childList;
					processGroupList.add(group);
				}
			}
		} catch (JSONException e) {
			onError("解析json数据失败", -1);
		}
	}

	/**
	 * Matching is by exact code, and a code present in both lists leaves the user checked and
	 * disabled.
	 */
	protected void isSelect(User info) {
		if (info == null) {
			return;
		}
		for (String code : selectUserCodes) {
			if (code.equals(info.code)) {
				info.setCheck(true);
			}
		}
		for (String code : lockUserCodes) {
			if (code.equals(info.code)) {
				info.setEnable(false);
			}
		}
	}

	public List<FixProcessPersonGroup> getGroupList() {
		return processGroupList;
	}
}
