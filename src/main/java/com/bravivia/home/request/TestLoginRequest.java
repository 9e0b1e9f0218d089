/*
 * Logs a user in with email and password, keeps the session cookie and bypasses the disk cache. On
 * success it fills a Login with user code, name, account id, phone number and current organization
 * code, passes the user id to YopRongIM, and rebuilds the organization list. It then posts itself
 * on EventBus, so subscribers read the results through getLoginInfo and getOrgInfos. Errors post a
 * RequestFailedInfo instead.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.db.Login;
import com.bravivia.home.db.Org;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.rongim.YopRongIM;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前类表注释说明：
 *  登录的信息：
 *		email:'',								//账号（登录邮箱或手机号）
 *		password:'',							//	密码
 */
public class TestLoginRequest extends BasicHttpRequest{
	private static String TAG = "TestLoginRequest";
	private static String api = "/home/phone/login";
	private List<Org> orgInfos = new ArrayList<Org>();
	private Login loginInfo;
	public TestLoginRequest(HttpRequest.HttpMethod httpMethod, String urlString) {
		super(httpMethod, urlString);
	}

	public TestLoginRequest() {
		this(HttpRequest.HttpMethod.POST, api);
	}
	
	/**
	 * Restores the default login path after the URL has been set to something else.
	 */
	public void changeUrl() {
		this.setUrl(api);
	}

	@Override
	protected Boolean cacheDiskEnable() {
		return false;
	}

	@Override
	public void onError(String message, int errorCode) {
		EventBus.getDefault().post(new RequestFailedInfo(message, errorCode));
		Log.d(TAG, "onError message:" + message + "\tcode:" + errorCode);
	}

	@Override
	public Boolean saveCookie() {
		return true;
	}

	@Override
	public void onSuccess(String str) {
		Log.d(TAG, "onsuccess message:" + str);
		JSONObject json;
		try {
			String userCode;
			String userName;
			json = new JSONObject(str);
			loginInfo = new Login();
			// isNull is true for a missing key or a JSON null, so either case yields Java null
			// rather than the text "null".
			userCode = json.isNull("userCode") ? null : json.optString("userCode");
			userName = json.isNull("userName") ? null : json.optString("userName");
			loginInfo.setUserCode(userCode);
			loginInfo.setName(userName);
			loginInfo.setAccountId(json.isNull("accountId") ? null : json.optString("accountId"));
			loginInfo.setPhoneNumber(json.isNull("phoneNO") ? null : json.optString("phoneNO"));
			
			// 获取组织Code
			JSONObject orgJson = json.isNull("currentOrg") ? null : json.optJSONObject("currentOrg");
			// Without a currentOrg object, the org code is left unset.
			if (orgJson != null) {
				String orgCode = orgJson.optString("code");
				loginInfo.setOrgCode(orgCode);
			}
			
			// 获取 userId
			String userId;
			userId = json.isNull("userId") ? null : json.optString("userId");
			YopRongIM.getInstace().userId = userId;
			
			// 获取企业列表
			orgInfos.clear();
			// orgInfos was just cleared, so a repeated login replaces the organizations instead of
			// adding to them. A missing "orgs" array leaves the list empty.
			JSONArray orgsJsonArray = json.optJSONArray("orgs");
			if (orgsJsonArray != null) {
				for(int i=0; i<orgsJsonArray.length(); i++) {
					JSONObject orgJsonObject = orgsJsonArray.optJSONObject(i);
					Org orgInfo = new Org();
					orgInfo.setCode(orgJsonObject.optString("code"));
					// optLong gives 0 for a missing or non-numeric value, so only positive
					// timestamps become a create time.
					Long createTime = orgJsonObject.optLong("createtime");
					if (createTime > 0) {
						orgInfo.setCreateTime(new Date(createTime));
					}
					orgInfo.setDesc(orgJsonObject.optString("description"));
					orgInfo.setName(orgJsonObject.optString("name"));
					orgInfo.setOid(orgJsonObject.optString("id"));
					orgInfo.setSort(orgJsonObject.optLong("sort"));
					orgInfo.setStatus(orgJsonObject.optLong("status"));
					orgInfos.add(orgInfo);
				}
			}
			// Posted only after every field is filled. If the body is not valid JSON, the
			// exception skips this post, and any earlier loginInfo stays in place.
			EventBus.getDefault().post(this);
			Log.d(TAG, "onSuccess json:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加登录必要的参数
	 * @param eMail
	 * @param userPassword
	 */	
	public void addLoginInfo(String eMail, String userPassword) {
		this.addParam("email", eMail);
		this.addParam("password", userPassword);
	}

	/**
	 * Null until the first successful response.
	 */
	public Login getLoginInfo() {
		return loginInfo;
	}

	public List<Org> getOrgInfos() {
		return orgInfos;
	}

}
