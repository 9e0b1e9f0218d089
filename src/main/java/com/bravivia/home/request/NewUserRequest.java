/*
 * Downloads all users by POST and writes each one to the local database through DbManager as a
 * NewUser, with one insert per array entry. Group and unit names are joined into comma-separated
 * strings. A missing groups or units array leaves that field unset.
 */
package com.bravivia.home.request;

import android.content.Context;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.NewUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUserRequest extends BasicHttpRequest{

	private Context mContext;
	public NewUserRequest(Context mContext) {
		super(HttpRequest.HttpMethod.POST, "/home/phone/index/allUsers?interfaceVersion=20160609");
		this.mContext = mContext;
	}

	@Override
	public void send() {
		super.send();
	}

	@Override
	public void onError(String msg, int code) {
		
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.optJSONObject(i);
				NewUser user = new NewUser();
				user.setCode(jobj.optString("code"));
				
				// For groups named A and B the loop yields "A,B": the first name is appended bare
				// and each later one with a leading comma.
				JSONArray groupArray = jobj.optJSONArray("groups");
				if (groupArray != null) {
					StringBuilder stringBuilder = new StringBuilder();
					for (int j = 0; j < groupArray.length(); j++) {
						// getJSONObject throws if an entry is not an object, which ends the whole
						// import; users already inserted stay stored.
						JSONObject temp = groupArray.getJSONObject(j);
						if (j == 0) {
							stringBuilder.append(temp.optString("name"));
						}else {
							stringBuilder.append(","+temp.optString("name"));
						}
					}
					user.setGroups(stringBuilder.toString());
				}
				
				JSONArray unitArray = jobj.optJSONArray("units");
				if (unitArray != null) {
					StringBuilder stringBuilder = new StringBuilder();
					for (int j = 0; j < unitArray.length(); j++) {
						JSONObject temp = unitArray.optJSONObject(j);
						if (j == 0) {
							stringBuilder.append(temp.optString("name"));
						}else {
							stringBuilder.append(","+temp.optString("name"));
						}
					}
					user.setUnits(stringBuilder.toString());
				}
				
				user.setOrgCode(jobj.optString("orgCode"));
				DbManager.getInstance().insertNewUser(mContext, user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
