/*
 * Pages through personal items by POST, reading the workList array of the response object into
 * mSecrets as MySecretInfo entries. Unlike the other list requests, the page goes out as pageNum.
 * Two search modes share the param set: search sends a text filter and seinorSearch sends a map of
 * advanced filters. Each blanks the other's keys before calling refresh, which clears mSecrets and
 * restarts at page 1.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.MySecretInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySecretRequest extends BasicHttpRequest{

	public List<MySecretInfo> mSecrets = new ArrayList<MySecretInfo>();
	
	private int pageNo = 1;
	/**
	 * Remembers which advanced keys were last sent, so a later search or seinorSearch can blank
	 * them.
	 */
	private HashMap<String, String> mSeniorSearchParams = new HashMap<String, String>();
	
	public MySecretRequest() {
		super(HttpRequest.HttpMethod.POST, "/home/phone/PersonalItem/getPersonalItemList");
	}
	
	@Override
	public void onError(String msg, int code) {
		if(pageNo > 1){
			pageNo--;
		}
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONArray workList = jsonObject.optJSONArray("workList");
			if(null != workList && workList.length() != 0){
				for(int i=0; i<workList.length(); i++){
					JSONObject job = workList.optJSONObject(i);
					MySecretInfo info = new MySecretInfo();
					info.setContent(job.optString("content"));
					info.setCreateTime(job.optLong("createTime"));
					info.setHasAttachment(job.optBoolean("haveDocuments", false));
					info.setId(job.optString("id"));
					info.setTilte(job.optString("title"));
					info.setUserCode(job.optString("creatorCode"));
					info.setUserName(job.optString("creatorName"));
					mSecrets.add(info);
				}
			}else {
				// onError steps pageNo back, so a missing or empty workList does not skip a page.
				onError("没有更多数据",6544);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addMore(){
		pageNo++;
		send();
	}
	
	public void refresh(){
		pageNo = 1;
		if(mSecrets.size() > 0){
			mSecrets.clear();
		}		
		send();
	}
	
	public void search(String str){
		// The stored keys are blanked but not forgotten, so every later text search blanks them
		// again until seinorSearch replaces the map.
		Set<Map.Entry<String, String>> set = mSeniorSearchParams.entrySet();
    	for (Map.Entry<String, String> entry : set){
    		addParam(entry.getKey(), "");
    	}
		addParam("thingName", str);
		refresh();
	}

	public void seinorSearch(HashMap<String, String> seiniorParams){
		// The old advanced keys and the search text are blanked before the new keys are set.
		for (Map.Entry<String, String> entry : mSeniorSearchParams.entrySet()){
			addParam(entry.getKey(), "");
		}
		addParam("thingName", "");
		// The caller's map is kept by reference, so changing it afterwards changes which keys the
		// next search blanks.
		mSeniorSearchParams = seiniorParams;
    	Set<Map.Entry<String, String>> set = seiniorParams.entrySet();
    	for (Map.Entry<String, String> entry : set){
    		addParam(entry.getKey(), entry.getValue());
    	}
    	refresh();
	}
	
	@Override
	public void send() {
		addParam("pageNum", String.valueOf(pageNo));
		super.send();
	}
	
	public void setState(String state){
		addParam("statusType", state);
	}

}
