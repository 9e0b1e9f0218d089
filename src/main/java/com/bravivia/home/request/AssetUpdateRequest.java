/*
 * Asks the server whether a newer app build exists and posts this object on the EventBus when it
 * answers. A body of exactly "true" sets needUpdate, onSuccessRootData fills url and remark from
 * the root JSON, and an empty body is reported as a RequestFailedInfo.
 */
package com.bravivia.home.request;

import android.text.TextUtils;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AssetUpdateRequest extends BasicHttpRequest {

	String url;
	String remark;
	boolean needUpdate; 
	
	public AssetUpdateRequest() {
		super(HttpRequest.HttpMethod.POST, "/home/phone/appVersion/newDownloadUrl?interfaceVersion=20160609");
	}
	
	@Override
	public void send() {
		super.send();
	}
	
	@Override
	public void onError(String err, int errId) {
		EventBus.getDefault().post(new RequestFailedInfo(err, errId));
	}

	@Override
	public void onSuccess(String data) {
		if(TextUtils.isEmpty(data)){
			//没有数据
			onError("没有数据", 6544);
		}else{
			// Any non-empty body other than "true" leaves needUpdate false but still posts the
			// event.
			if(data.equals("true")){
				needUpdate = true;
			}
			
			EventBus.getDefault().post(this);
		}
		
	}
	
	@Override
	public void onSuccessRootData(JSONObject rootData) {
		url = rootData.optString("url");
		remark = rootData.optString("remark");
	}
	
	public boolean isNeedUpdate(){
		return needUpdate;
	}
	
	@Override
	public String getUrl() {
		return url;
	}
	
	public String getRemark() {
		return remark;
	}
}
