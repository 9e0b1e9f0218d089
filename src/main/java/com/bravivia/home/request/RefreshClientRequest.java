package com.bravivia.home.request;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;
import com.bravivia.home.db.Login;

import java.util.HashMap;

/**
 * Registers this device and its client id with the server for the last logged-in user.
 */
public class RefreshClientRequest extends BasicHttpRequest {

	private static String TAG = "RefreshClientRequest";
	private String newClientId = null;
	public RefreshClientRequest() {
		super(HttpRequest.HttpMethod.POST,"/mobile/mobile/devicereg");

		 String deviceType = Build.MANUFACTURER;
		 String deviceVersion = Build.MODEL;
		 String osVersion = Build.VERSION.RELEASE;
		 String appVersion = MainApplication.getInstance().getVersionName();
		String oldClientId = MainApplication.getInstance().getClientId();
		newClientId = MainApplication.getInstance().getDeviceId_2();
		// With no stored id, the old and new codes sent are the same.
		if (TextUtils.isEmpty(oldClientId)) {
			//使用新的机器码
			oldClientId = newClientId;
		}
		// Final copies so the anonymous HashMap initialiser can use them.
		final String soldClientId = oldClientId;
		final Login login = MainApplication.getInstance().lastLogin();
		// Without a login, no parameters are added at all.
		if (login != null) {
			HashMap<String, String> param = new HashMap<String, String>() {
				private static final long serialVersionUID = 7364096727155745296L;

				{
					put("clientCode", soldClientId);
					put("userCode", login.getUserCode());
					put("clientId", newClientId);
					put("deviceType", deviceType);
					put("deviceVersion", deviceVersion);
					put("orgCode", login.getOrgCode());
					put("osVersion", osVersion);
					put("sysType", "ANDROID");
					put("appVersion", appVersion);
				}
			};
			addParam(param);
		}
	}
	/**
	 * Replaces both the clientId parameter and the id saved on success; null is ignored.
	 */
	public RefreshClientRequest changeClientId(String newClientId) {
		if (newClientId != null) {
			addParam("clientId",newClientId);
			this.newClientId = newClientId;
		}
		return this;
	}
	@Override
	public void onError(String error, int errorCode) {
		Log.d(TAG,"refresh client error:"+error);

	}

	/**
	 * Only a successful registration stores newClientId. After a failure the stored id stays as it
	 * was and is sent again as clientCode.
	 */
	@Override
	public void onSuccess(String response) {
		Log.d(TAG, "refresh client onSuccess:" + response);
		//保存新的ClientId
		MainApplication.getInstance().saveClientId(newClientId);
	}
}
