/*
 * Posts to the units path and, on success, parses the response array and writes one Unit per
 * element through DbManager.insertUnit, using the context given at construction. Errors are
 * ignored, and nothing is posted or returned.
 */
package com.bravivia.home.request;

import android.content.Context;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取全部单元并写入Unit表
 */
public class UnitRequest extends BasicHttpRequest {
    Context mContext;
    public UnitRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/index/units?interfaceVersion=20160609");
        mContext = context;
    }

    @Override
    public void onError(String message, int errorCode) {
        
    }
    
    @Override
    public void send() {
        super.send();
      
    }

    @Override
    public void onSuccess(String data) {
        JSONArray array;
        try {
            array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                Unit unit = new Unit();
                // optString gives an empty string for a missing field, so incomplete entries are
                // still inserted with blank values.
                unit.setCode(obj.optString("code"));
                unit.setName(obj.optString("name"));
                unit.setParentCode(obj.optString("parentCode"));
                unit.setOrgCode(obj.optString("orgCode"));
                DbManager.getInstance().insertUnit(mContext, unit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
