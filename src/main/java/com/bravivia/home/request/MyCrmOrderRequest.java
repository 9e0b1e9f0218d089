/*
 * Loads a pageable list of orders. Without an id it reads the general order list by item offset
 * ("begin"); built with an id, it reads the related-order endpoint by 1-based page ("pageNo").
 * refresh, search and seniorSearch set pageCount and call send. onSuccess parses the JSON array
 * into MyCrmOrderInfo items, replacing the list on the first page and appending otherwise, then
 * posts this object; failures post a RequestFailedInfo. Both constructors create the progress
 * dialog, which send shows only in list mode and the callbacks dismiss.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.MyCrmOrderInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单列表请求
 */
public class MyCrmOrderRequest extends BasicHttpRequest {
    private static String TAG = MyCrmOrderRequest.class.getSimpleName();
    private boolean isResetPage;
    public static final String CUSTOMER_CHARGE_TYPE = "charge";
    public static final String CUSTOMER_FOLLOW_TYPE = "follow";
    private String id;
    private ProgressDialog mProgressDialog;

    private List<MyCrmOrderInfo> orderInfoList = new ArrayList<MyCrmOrderInfo>();
    /**
     * Holds the offset in list mode and the page number in related mode; isRefresh reads it to
     * decide whether a response replaces the list.
     */
    private int pageCount = 0;

    /**
     * Keeps every key passed through addParam, paging keys included, for getSearchParams.
     */
    private HashMap<String, String> mDefaultSearchParams = new HashMap<String, String>();

    public MyCrmOrderRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/crm/new-order/list");
        Log.d(TAG, "url:" + getUrl());
        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
    }

    public MyCrmOrderRequest(Context context, String id, String type) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/crm/common/relatedOrder?id=" + id + "&type=" + type);
        this.id = id;
        Log.d(TAG, "url:" + getUrl());
        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);

    }

    public void refresh(Boolean refresh) {
        if(!TextUtils.isEmpty(id)){
            if (refresh) {
                pageCount = 1;
                isResetPage = true;
            } else {
                // Related mode moves to the next page and treats 0 as page 1: 0 or 1 leads to 2,
                // and 2 leads to 3.
                if(pageCount == 0) {
                    pageCount = 1;
                }
                pageCount += 1;
                isResetPage = false;
            }
        }else {
            if (refresh) {
                pageCount = 0;
                isResetPage = true;
            } else {
                // Like the other lists, the offset is the number of items already held.
                pageCount = orderInfoList.size();
                isResetPage = false;
            }
        }

        send();
    }

    @Override
    public BasicHttpRequest addParam(String key, String value) {
        mDefaultSearchParams.put(key, value);
        return super.addParam(key, value);
    }

    public void seniorSearch(HashMap<String, String> params) {
        addParam(params);
        refresh(true);
    }

    public void search(String searchText) {
        addParam("name", searchText.trim());
        refresh(true);
    }

    /**
     * The first page is pageCount 1 with an id and 0 without one.
     */
    public Boolean isRefresh() {
        if(!TextUtils.isEmpty(id)){
            return pageCount <= 1;
        }
        return pageCount <= 0;
    }

    @Override
    public void send() {
        if(!TextUtils.isEmpty(id)){
            // In related mode the body parameters are cleared before pageNo is added, and the
            // dialog is not shown.
            clearBodyParams();
            addParam("pageNo", String.valueOf(pageCount));
            super.send();
        }else {
            addParam("begin", String.valueOf(pageCount));
            mProgressDialog.show();
            super.send();
        }
    }

    @Override
    public void onError(String message, int code) {
        Log.d(TAG, "onError:" + message + code);
        // Only a failed first page empties the list; pageCount is left as it was.
        if (isRefresh()) {
            orderInfoList.clear();
        }
        mProgressDialog.dismiss();
        EventBus.getDefault().post(new RequestFailedInfo(message, code));
    }

    @Override
	public void onSuccess(String data) {
        Log.d(TAG, "onSuccess data:" + data);
        // The list is cleared before parsing, so a first page replaces it even if parsing later
        // fails.
        if (isRefresh()) {
            orderInfoList.clear();
        }

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                // An empty array goes through onError, which dismisses the dialog and posts a
                // failure; the loop then runs zero times, and this object is still posted.
                if (jsonArray.length() == 0) {
                    onError("没有数据!", -1);
                }
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    MyCrmOrderInfo info = new MyCrmOrderInfo();
                    info.setId(json.isNull("id") ? null : json.optString("id"));
                    info.setOrderCode(json.isNull("orderCode") ? null : json.optString("orderCode"));
                    info.setOrderName(json.isNull("orderName") ? null : json.optString("orderName"));
                    info.setChargePersonName(json.isNull("chargePersonName") ? null : json.optString("chargePersonName"));
                    info.setCustomerName(json.isNull("customerName") ? null : json.optString("customerName"));
                    info.setStatus(json.isNull("status") ? null : json.optString("status"));
                    // The last update time is read from the lostUpdateDate key.
                    info.setLastUpdateTime(json.isNull("lostUpdateDate") ? null : json.optString("lostUpdateDate"));
                    Double moneyDb = null;
                    if(!json.isNull("amont")){
                        moneyDb = json.optDouble("amont");
                    }
                    // A missing amont gives 0.00, and 99.9 gives 99.90.
                    DecimalFormat myformat = new DecimalFormat("0.00");
                    String moneyStr = myformat.format(moneyDb != null ? moneyDb : 0);
                    info.setAmont(moneyStr);

                    orderInfoList.add(info);
				}
                // Posted only after a full parse; when a JSONException occurs, neither this object
                // nor a failure is posted.
                EventBus.getDefault().post(this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
            // Empty data posts the failure directly rather than through onError, so nothing more
            // is cleared on this branch.
            EventBus.getDefault().post(new RequestFailedInfo("没有数据！", -1));
		}
        // Dismissed on every path, including related mode, where send never showed the dialog.
        mProgressDialog.dismiss();
	}
    
    public List<MyCrmOrderInfo> getOrderInfoList() {
    	return orderInfoList;
    }

    /**
     * Replaces the list reference; later appends, clears and getOrderInfoList all act on the list
     * passed in.
     */
    public void setOrderInfoList(List<MyCrmOrderInfo> infoList) {
        this.orderInfoList = infoList;
    }


    public void clearOrderInfoList() {
    	orderInfoList.clear();
    }

    public CrmRequestParamsMap getSearchParams(){
        return new CrmRequestParamsMap(mDefaultSearchParams);
    }

    public void clearSearchParams(){
        mDefaultSearchParams.clear();
    }

    /**
     * True when the last refresh restarted from the first page.
     */
    public boolean getResetPage(){
        return isResetPage;
    }

}
