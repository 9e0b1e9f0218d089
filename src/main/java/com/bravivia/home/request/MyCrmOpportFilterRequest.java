/*
 * Fetches the filter fields for CRM opportunities with a GET request and turns each returned array
 * into a list of code/name items keyed by a Chinese display label. It then adds a fixed
 * linked-order list and posts this object on the EventBus for subscribers to read through
 * getFilterItemMap. Every array is read with isNull and optJSONArray, so a missing key only skips
 * that label instead of aborting the parse. Failures are posted as a RequestFailedInfo.
 */
package com.bravivia.home.request;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.RequestFailedInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求，查询crm商机
 */
public class MyCrmOpportFilterRequest extends BasicHttpRequest {
    public static final String TAG = MyCrmOpportFilterRequest.class.getSimpleName();

    //存放http得到的返回值
    private HashMap<String ,ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<String ,ArrayList<CrmFilterItemInfo>> ();

    /**
     * These values only pick the label in createFilterMap; they are not sent to the server.
     */
    private static final int KEY_SOURCE = 2;
    private static final int KEY_TYPE = 1;
    private static final int KEY_PERIOD = 3;
    private static final int KEY_TEAM = 4;

    public MyCrmOpportFilterRequest() {
        super(HttpRequest.HttpMethod.GET, "/home/phone/crm/new-opportunity/filterField");
        Log.d(TAG,"url:" + getUrl());
    }


    @Override
    public void onError(String msg, int code) {
        Log.d(TAG,"onError:" + msg + code);
        RequestFailedInfo item = new RequestFailedInfo(msg,code);
        EventBus.getDefault().post(item);
    }

    @Override
    public void onSuccess(String data) {
        Log.d(TAG,"onSuccess data:" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                // The result is null when the key is missing, JSON null or not an array.
                // createFilterMap then returns without storing anything for that label.
                JSONArray opportunitySources = obj.isNull("opportunitySources") ? null : obj.optJSONArray("opportunitySources");
                JSONArray opportunityPeriods = obj.isNull("opportunityPeriods") ? null : obj.optJSONArray("opportunityPeriods");
                JSONArray opportunityTypes = obj.isNull("opportunityTypes") ? null : obj.optJSONArray("opportunityTypes");
                JSONArray teamList = obj.isNull("teamList") ? null : obj.optJSONArray("teamList");

                createFilterMap(opportunitySources,KEY_SOURCE);
                createFilterMap(opportunityPeriods,KEY_PERIOD);
                createFilterMap(opportunityTypes,KEY_TYPE);

                if (teamList != null) {
                    createFilterMap(teamList,KEY_TEAM);
                }

                // This list is added only when the body is non-empty and parses as a JSON object;
                // empty or invalid data skips it.
                ArrayList<CrmFilterItemInfo> list = new ArrayList<CrmFilterItemInfo>();
                CrmFilterItemInfo info1 = new CrmFilterItemInfo("00","未关联");
                CrmFilterItemInfo info2 = new CrmFilterItemInfo("01","已关联");
                list.add(info1);list.add(info2);

                mFilterItemMap.put("关联订单",list);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Posted even for empty or invalid data, so subscribers may receive an empty map or one
        // with only earlier results.
        EventBus.getDefault().post(this);
    }

    /**
     * crm商机筛选所需数据
     */
    private void createFilterMap(JSONArray array,int type) {
        ArrayList<CrmFilterItemInfo> list = new ArrayList<CrmFilterItemInfo>();
        // A null or empty array leaves its label absent from the map, and the team list then also
        // lacks its extra empty item.
        if (array == null || array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i ++) {
            CrmFilterItemInfo info = null;
            try {
                JSONObject obj = array.getJSONObject(i);
                // "code" is preferred and "id" is the fallback when code is missing or null. For
                // example {"id":"5","name":"B"} gives ("5","B").
                if (obj.isNull("code")) {
                    info = new CrmFilterItemInfo(obj.optString("id"),obj.optString("name"));
                } else {
                    info = new CrmFilterItemInfo(obj.optString("code"),obj.optString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When an element is not an object, a null entry is added to the list.
            list.add(info);
        }

        switch (type) {
            case KEY_SOURCE:
                mFilterItemMap.put("商机来源",list);
                break;

            case KEY_TYPE:
                mFilterItemMap.put("商机类型",list);
                break;

            case KEY_PERIOD:
                mFilterItemMap.put("商机阶段",list);
                break;

            case KEY_TEAM:
                // The "empty" item is appended after the server items, so it is always last in the
                // team list.
                CrmFilterItemInfo info = new CrmFilterItemInfo("empty","空");
                list.add(info);
                mFilterItemMap.put("所属团队",list);
                break;

            default:
                break;
        }
    }

    public HashMap<String ,ArrayList<CrmFilterItemInfo>> getFilterItemMap() {
        // Returns the live map, which keeps labels from every earlier response on this instance.
        return mFilterItemMap;
    }

}
