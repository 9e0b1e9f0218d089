/*
 * Posts the user's board order as repeated URL query values and hands the whole response back
 * through EventBus. appendURL rebuilds the URL from the SettingInfo ids, and send logs the final
 * URL. onSuccessRootData keeps the root JSON as text in result and then posts this request;
 * failures post a RequestFailedInfo.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.info.SettingInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SettingConfirmRequest extends BasicHttpRequest {
	ArrayList<SettingInfo> infoList = new ArrayList<SettingInfo>();
	private ProgressDialog mProgressDialog;
	private String result;
	JSONObject json;
	public  SettingConfirmRequest(Context mContext) {
		super(HttpRequest.HttpMethod.POST, "/home/phone/index/setUserBoardSort?interfaceVersion=20160609");
		// The progress dialog is obtained when the request is constructed, not when it is sent.
		mProgressDialog = Util.showBaseProgressDialog(mContext,"正在请求数据，请稍后...","提示",false);
	}
	@Override
	public void onError(String message, int errorCode) {
		EventBus.getDefault().post(new RequestFailedInfo(message, errorCode));
	}

	@Override
	public void onSuccess(String data) {

	}
	@Override
	public void onSuccessRootData(JSONObject rootData) {
		result = rootData.toString();
		EventBus.getDefault().post(this);
	}
	@Override
	public void send() {
		LogUtils.d(getUrl());
		super.send();
	}
	public SettingConfirmRequest appendURL(ArrayList<SettingInfo> infos) {
		StringBuilder sb = new StringBuilder();
		// Strips the root-host prefix from the full URL, then adds one newli[] pair per info after
		// the existing query. Ids 3 and 7 give
		// ...setUserBoardSort?interfaceVersion=20160609&newli[]=3&newli[]=7.
		sb.append(this.getUrl().substring(this.getRootHost().length()));
		for(SettingInfo info:infos){
			sb.append("&newli[]=" + info.getId());
		}
		this.setUrl(sb.toString());
		return this;
	}
	public String getResult(){
		return result;
	}
}
