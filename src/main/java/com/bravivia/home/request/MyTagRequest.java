/*
 * Loads the user's labels by POST and rebuilds mInfoList from the response array on each success.
 * It then posts the request itself on EventBus so subscribers can read getTagInfoList, and
 * failures post a RequestFailedInfo instead. send shows the progress dialog made in the
 * constructor, while refresh calls the base send directly and skips showing it.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.MyTagInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTagRequest extends BasicHttpRequest{

	private static String TAG = "MyTagRequest";
	
	private ArrayList<MyTagInfo> mInfoList = new ArrayList<MyTagInfo>();
	
	private ProgressDialog mProgressDialog;
	public MyTagRequest(Context context) {
		super(HttpRequest.HttpMethod.POST, "/home/phone/index/myLabels?interfaceVersion=20160609");
		Log.d(TAG, "url:"+getUrl());
		mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
	}
	
	@Override
	public void send() {
		mProgressDialog.show();
		super.send();
	}
	
	public void refresh(){
		super.send();
	}

	@Override
	public void onError(String msg, int code) {
		Log.d(TAG, "error:"+msg);
		mProgressDialog.dismiss();
		EventBus.getDefault().post(new RequestFailedInfo(msg, code));
	}

	@Override
	public void onSuccess(String response) {
		Log.d(TAG, "onSuccess:"+response);
		mProgressDialog.dismiss();
		// Clearing here means each response replaces the list, even when parsing then throws and
		// leaves it empty.
		mInfoList.clear();
		
		try {
			JSONArray jsonArray = new JSONArray(response);
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jobj = jsonArray.optJSONObject(i);
				MyTagInfo info = new MyTagInfo();
				info.setTitle(jobj.optString("label"));
				info.setId(jobj.optString("id"));
				// optInt gives 0 when countWork is missing.
				info.setNum(jobj.optInt("countWork"));
				mInfoList.add(info);
			}
			
			// Posted only after the whole array has parsed.
			EventBus.getDefault().post(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<MyTagInfo> getTagInfoList(){
		return mInfoList;
	}

}
