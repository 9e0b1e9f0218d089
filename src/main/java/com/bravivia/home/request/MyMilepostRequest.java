/*
 * Loads a project's milestones a page at a time by POST and appends each JSON array entry to
 * mMileposts as a MyMilepostInfo. refresh clears the list and restarts at page 1, addMore moves to
 * the next page, and send attaches pageNo before handing over to the base class. onSuccessRootData
 * reads the caller's permission flags from the root JSON. Empty or unparsable pages go through
 * onError, which steps the page back.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.MyMilepostInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMilepostRequest extends BasicHttpRequest{

	private static String TAG = "MyMilepostRequest";
	
	private int pageNo = 1;
	public Boolean isCharge = false;
	public Boolean isAdmin = false;
	public Boolean proChange = false;
	
	public List<MyMilepostInfo> mMileposts = new ArrayList<MyMilepostInfo>();
	
	public MyMilepostRequest() {
		super(HttpRequest.HttpMethod.POST, "/home/phone/project/getMilepostByProjectId");
		setPageSize(20);
	}
	
	@Override
	public void onError(String msg, int code) {
		Log.d(TAG, msg + code);
		// Stepping back keeps a page retryable: if addMore moves from 2 to 3 and page 3 fails,
		// pageNo returns to 2 and the next addMore asks for 3 again, while page 1 is never stepped
		// below.
		if(pageNo > 1){
			pageNo--;
		}
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			if(jsonArray.length() == 0){
				onError("没有数据",6544);
			}else {
				for(int i=0;i<jsonArray.length();i++){
					MyMilepostInfo info = new MyMilepostInfo();
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					info.setComplete(jsonObject.optString("status"));
					info.setMilepostContent(jsonObject.optString("description"));
					info.setMilepostEndtime(jsonObject.optLong("milepostDate"));
					info.setMilepostId(jsonObject.optString("id"));
					info.setMilepostName(jsonObject.optString("name"));
					mMileposts.add(info);
				}
			}
		} catch (JSONException e) {
			onError("字符串非法",-1);
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccessRootData(JSONObject json) {
		super.onSuccessRootData(json);
		// Each flag defaults to false when its key is absent.
		isAdmin = json.optBoolean("isadmin",false);
		isCharge = json.optBoolean("ischargeperson",false);
		proChange = json.optBoolean("proedit",false);
	}
	
	public void setPageSize(int size) {
		addParam("pageSize", String.valueOf(size));
	}
	
	public void setNavi(String topnacNo){
		addParam("showid", topnacNo);
	}
	
	public void setProjectId(String id) {
		addParam("dataId", id);
	}
	
	public void addMore(){
		pageNo++;
		send();
	}
	
	public void refresh(){
		mMileposts.clear();;
		pageNo = 1;
		send();
	}
	
	@Override
	public void send() {
		addParam("pageNo", String.valueOf(pageNo));
		super.send();
	}

}
