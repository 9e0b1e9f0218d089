/*
 * Fetches the filter fields for the CRM customer list with a GET request and turns each returned
 * JSON array into a list of code/name items, keyed in one map by a Chinese display label.
 * onSuccess parses the response, calls createFilterMap once per array, then adds fixed option
 * lists that depend on mIsNormal, and finally posts this request object on the EventBus.
 * Subscribers then read the result through getFilterItemMap. Failures are posted as a
 * RequestFailedInfo instead.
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
 * 网络请求，查询crm客户
 */
public class MyCrmCustomerFilterRequest extends BasicHttpRequest {
    public static final String TAG = MyCrmCustomerFilterRequest.class.getSimpleName();

    //存放http得到的返回值
    private HashMap<String ,ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<String ,ArrayList<CrmFilterItemInfo>>();

    /**
     * Chooses the fixed lists that onSuccess adds: customer nature and linked-order options when
     * true, the assignment option when false.
     */
    private boolean mIsNormal;

    /**
     * These keys only select the label that createFilterMap stores a list under; they are never
     * sent to the server.
     */
    private static final int KEY_TYPE = 0;
    private static final int KEY_STATU = 1;
    private static final int KEY_LEVEL = 2;
    private static final int KEY_TEAM = 3;

    public MyCrmCustomerFilterRequest(boolean isNormal) {
        super(HttpRequest.HttpMethod.GET, "/home/phone/crm/new-customer/filterField");
        mIsNormal = isNormal;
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

        // Empty data skips parsing but still falls through to the fixed lists and the post at the
        // end.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                // getJSONArray throws if any of these three keys is missing or not an array. In
                // that case no server list is stored, because every createFilterMap call comes
                // after these reads; teamList alone is optional.
                JSONArray customerTypes = obj.getJSONArray("customerTypes");
                JSONArray customerStatus = obj.getJSONArray("customerStatus");
                JSONArray customerLevels = obj.getJSONArray("customerLevels");
                JSONArray teamList = obj.isNull("teamList") ? null : obj.getJSONArray("teamList");

                createFilterMap(customerStatus,KEY_STATU);
                createFilterMap(customerTypes,KEY_TYPE);
                createFilterMap(customerLevels,KEY_LEVEL);
                if (teamList != null) {
                    createFilterMap(teamList,KEY_TEAM);
                }
            } catch (JSONException e) {
                // The exception is only printed. The fixed lists are still added and the success
                // event is still posted.
                e.printStackTrace();
            }
        }

        //若是普通客户，增加客户性质跟关联订单
        if (mIsNormal) {
            ArrayList<CrmFilterItemInfo> list1 = new ArrayList<CrmFilterItemInfo>();
            CrmFilterItemInfo info1 = new CrmFilterItemInfo("02","公海客户");
            CrmFilterItemInfo info2 = new CrmFilterItemInfo("01","非公海客户");
            list1.add(info1);list1.add(info2);

            ArrayList<CrmFilterItemInfo> list2 = new ArrayList<CrmFilterItemInfo>();
            CrmFilterItemInfo info3 = new CrmFilterItemInfo("true","已关联");
            CrmFilterItemInfo info4 = new CrmFilterItemInfo("false","未关联");
            list2.add(info3);list2.add(info4);

            // put replaces any earlier list under the same label. The map is never cleared, so on
            // a reused instance a label from an earlier response, such as the team list, stays in
            // the map.
            mFilterItemMap.put("客户性质",list1);
            mFilterItemMap.put("关联订单",list2);
        } else {
            ArrayList<CrmFilterItemInfo> list = new ArrayList<CrmFilterItemInfo>();
            CrmFilterItemInfo info1 = new CrmFilterItemInfo("true","已分配");
            CrmFilterItemInfo info2 = new CrmFilterItemInfo("false","未分配");
            list.add(info1);list.add(info2);
            mFilterItemMap.put("是否分配",list);
        }

        // The request itself is the event, posted whether or not parsing succeeded; subscribers
        // call getFilterItemMap on it.
        EventBus.getDefault().post(this);
    }


    /**
     * crm客户筛选所需数据
     */
    private void createFilterMap(JSONArray array,int type) {
        ArrayList<CrmFilterItemInfo> list = new ArrayList<CrmFilterItemInfo>();
        // A null or empty array returns before any put, so its label is absent from the map rather
        // than mapped to an empty list. The team list then also lacks its extra empty item.
        if (array == null || array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i ++) {
            CrmFilterItemInfo info = null;
            try {
                JSONObject obj = array.getJSONObject(i);
                // The value prefers "code" and falls back to "id" when code is missing or null.
                // For example {"id":"7","name":"A"} gives ("7","A"), and
                // {"code":"X","id":"7","name":"A"} gives ("X","A").
                if (obj.isNull("code")) {
                    info = new CrmFilterItemInfo(obj.optString("id"),obj.optString("name"));
                } else {
                    info = new CrmFilterItemInfo(obj.optString("code"),obj.optString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If an element is not an object, info is still null and null is added, so a list can
            // contain null entries.
            list.add(info);
        }

        switch (type) {
            case KEY_TYPE:
                mFilterItemMap.put("客户类型",list);
                break;

            case KEY_STATU:
                mFilterItemMap.put("客户状态",list);
                break;

            case KEY_LEVEL:
                mFilterItemMap.put("客户级别",list);
                break;

            case KEY_TEAM:
                // An extra item with value "empty" is appended after the server items, so it is
                // always last in the team list.
                CrmFilterItemInfo info = new CrmFilterItemInfo("empty","空");
                list.add(info);
                mFilterItemMap.put("所属团队",list);
                break;

            default:
                break;
        }
    }

    /**
     * 返回已经组织好的数据
     */
    public HashMap<String ,ArrayList<CrmFilterItemInfo>> getFilterItemMap() {
        // Returns the live map, not a copy; changes made by a caller alter this request's state.
        return mFilterItemMap;
    }
}
