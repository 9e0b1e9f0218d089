/*
 * Loads the approvers offered when adding an item of a given approveType as a flat list of User
 * objects, each checked or disabled through the selection lists held by the parent. The response
 * must be a bare JSON array of objects with name and code. onSuccess posts no event, so callers
 * read getProcessPresonList themselves, and errors are dropped.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.db.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 添加单据
 * 
 *
 */
public class ApproveFixedSingleRequest extends ApproveFixedUserRequest {
	/**
	 * Rows are appended and never cleared, so a second response adds to the first.
	 */
	private List<User> processPeronList=new ArrayList<>();
	public ApproveFixedSingleRequest(String approveType) {
		super(HttpRequest.HttpMethod.POST, "/home/phone/thing/getapprover4add");
		addParam("approveType", approveType);
	}



	@Override
	public void onError(String message, int statusCode) {
	}



	@Override
	public void onSuccess(String response) {
		try {
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws on an entry that is not an object, which ends parsing and
				// reaches the empty onError.
				JSONObject json = array.getJSONObject(i);
				String name = json.optString("name");
				String cod = json.optString("code");
				User info = new User();
				info.name = name;
				info.code = cod;
				isSelect(info);
				processPeronList.add(info);
			}
		} catch (JSONException e) {
			onError("解析json失败:" + e.getMessage(), -1);
			e.printStackTrace();
		}
	}



	public List<User> getProcessPresonList() {
		return processPeronList;
	}
}
