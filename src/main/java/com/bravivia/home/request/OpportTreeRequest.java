/*
 * Fetches a customer's opportunities by POST in a single page. It appends each one as an
 * OpportInfo with its id plus the code and name read from a nested JSON string. The list is not
 * cleared between responses, so sending twice repeats entries.
 */
package com.bravivia.home.request;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.OpportInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpportTreeRequest extends BasicHttpRequest{
	
	private static String TAG = "OpportTreeRequest";
	List<OpportInfo> mOpportInfos = new ArrayList<OpportInfo>();

	public OpportTreeRequest() {
		super(HttpRequest.HttpMethod.POST, "/home/proxbox/pc/proxbox/getOpportunityTree");
		// Integer.MAX_VALUE goes out as pageLength 2147483647, so every entry fits in one page.
		setPageSize(Integer.MAX_VALUE);
	}
	
	public OpportTreeRequest setCustomerId(String cid){
		Log.d(TAG, "setCustomerId id:"+cid);
		// An empty or null id sends no customerId param.
		if(!TextUtils.isEmpty(cid)){
			addParam("customerId", cid);
		}
		
		return this;
	}
	
	public void setPageSize(int PageSize) {
		setPageSize(String.valueOf(PageSize));
	}
	
	public void setPageSize(String PageSize) {
		addParam("pageLength", PageSize);
	}

	@Override
	public void onError(String msg, int code) {
		
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			for(int i=0; i<jsonArray.length(); i++){
				OpportInfo info = new OpportInfo();
				JSONObject job = jsonArray.optJSONObject(i);
				info.setOId(job.optString("id"));
				String cstmStr = job.optString("data");
				// data holds JSON as text, so it is parsed again; if that text is not an object,
				// the exception ends the loop and earlier entries remain.
				JSONObject datajson = new JSONObject(cstmStr);
				info.setCode(datajson.optString("code"));
				info.setContent(datajson.optString("name"));
				mOpportInfos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public List<OpportInfo> getOpportInfos(){
		return mOpportInfos;
	}
}
