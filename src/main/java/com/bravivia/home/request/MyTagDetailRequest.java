/*
 * Pages through the items under one of the user's labels by POST, showing a progress dialog from
 * send until onSuccess or onError. refresh(true) restarts at page 0 and refresh(false) moves one
 * page on; isRefresh tells the two apart by begin being 0 or less. Results accumulate in
 * mTagDetailInfoList. The request posts itself on EventBus once parsed, or posts a
 * RequestFailedInfo on error.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.MyTagDetailInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTagDetailRequest extends BasicHttpRequest{

	private static String TAG = "MyTagDetailRequest";
	
	private ArrayList<MyTagDetailInfo> mTagDetailInfoList = new ArrayList<MyTagDetailInfo>();
	private int begin = 1;
	private ProgressDialog mProgressDialog;
	private boolean isResetPage;
	
	public MyTagDetailRequest(Context context) {
		super(HttpRequest.HttpMethod.POST, "/home/phone/index/myLabelList?interfaceVersion=20160609");
		Log.d(TAG, "url:"+getUrl());
		mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
	}
	
	/**
	 * begin starts at 1, so calling refresh(false) first asks for page 2, while after
	 * refresh(true) the pages run 0, 1, 2.
	 */
	public void refresh(Boolean reflash){
		if (reflash) {
			begin = 0;
			isResetPage = true;
		}else {
			begin++;
			isResetPage = false;
		}
		send();
	}
	
	public Boolean isRefresh(){
		return (begin <= 0);
	}
	
	@Override
	public void send() {
		addParam("pageNo", String.valueOf(begin));
		mProgressDialog.show();
		Log.d(TAG, "url:"+getUrl());
		super.send();
	}

	@Override
	public void onError(String msg, int code) {
		Log.d(TAG, "error:"+msg);
		// A failed reset empties the list, and a failed next page steps begin back so the same
		// page is asked for next time.
		if(isRefresh()){
			mTagDetailInfoList.clear();
		}else {
			begin--;
		}
		mProgressDialog.dismiss();
		EventBus.getDefault().post(new RequestFailedInfo(msg, code));
	}

	@Override
	public void onSuccess(String response) {
		Log.d(TAG, "onSuccess:"+response);
		try {
			if(isRefresh()){
				mTagDetailInfoList.clear();
			}
			JSONArray jsonArray = new JSONArray(response);
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				MyTagDetailInfo info = new MyTagDetailInfo();
				info.setId(jsonObject.optString("id"));
				info.setName(jsonObject.optString("title"));
				info.setPerson(jsonObject.optString("creatorName"));
				info.setType(jsonObject.optString("srcName"));
				info.setTime(jsonObject.optString("createTime"));
				mTagDetailInfoList.add(info);
			}
			EventBus.getDefault().post(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The dialog is dismissed even when parsing throws, and in that case nothing is posted on
		// EventBus.
		mProgressDialog.dismiss();
	}
	
	public boolean isResetPage(){
		return isResetPage;
	}
	
	public ArrayList<MyTagDetailInfo> getTagDetailInfoList(){
		return mTagDetailInfoList;
	}
}
