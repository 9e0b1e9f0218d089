/*
 * Downloads the organisation's groups from the shared getAll endpoint with type "group" and stores
 * each one through DbManager. onSuccess parses the body as a JSON array and copies the code, name,
 * orgCode and parentCode of each entry into a Group before inserting it.
 */
package com.bravivia.home.request;

import android.content.Context;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupRequest extends BasicHttpRequest {

    Context mContext;
    public GroupRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/mobile/mobile/oug/getAll");
        addParam("type","group");
        addParam("orgCode",MainApplication.getInstance().lastLogin().getOrgCode());
        mContext = context;

    }

    @Override
    public void onError(String message, int code) {

    }

    @Override
    public void onSuccess(String data) {
        try {
            // Only this constructor can throw JSONException here, because the opt getters return
            // defaults, so a malformed body inserts no groups at all.
            JSONArray array =new JSONArray(data);
            for(int i=0;i<array.length();i++){
                JSONObject json =array.optJSONObject(i);
                Group group=new Group();
                group.setCode(json.optString("code"));
                group.setName(json.optString("name"));
                group. setOrgCode(json.optString("orgCode"));
                group.setParentCode(json.optString("parentCode"));
                DbManager.getInstance().insertGroup(mContext,group);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
