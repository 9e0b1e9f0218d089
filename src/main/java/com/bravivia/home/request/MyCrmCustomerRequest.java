/*
 * Loads pages of CRM customers with POST requests, using the number of customers already loaded as
 * the "begin" offset, and keeps the accumulated list. refresh(true) restarts at offset 0 and
 * refresh(false) continues from the current list size. Both go through send, which records the
 * offset and shows a progress dialog before the base send. onSuccess clears the list on a
 * first-page load, appends the parsed customers and posts this object on the EventBus; onError
 * posts a RequestFailedInfo. Parameters passed through the two-argument addParam are also
 * remembered so that getSearchParams can hand them on.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求，查询crm客户
 */
public class MyCrmCustomerRequest extends BasicHttpRequest {

    public static final String CUSTOMER_FOLLOW_TYPE = "follow";
    public static final String CUSTOMER_CHARGE_TYPE = "charge";
    private static String TAG = "MyCrmCustomerRequest";

    private ProgressDialog mProgressDialog;

    private List<MyCrmCustomerInfo> customerInfoList= new ArrayList<MyCrmCustomerInfo>();

    /**
     * The offset sent as "begin". A value of 0 marks a first-page load, which isRefresh uses to
     * decide whether to clear the list.
     */
    private int pageCount = 0;
    
    /**
     * Records whether the latest refresh call restarted from the first page; it is read through
     * getResetPage.
     */
    private boolean isResetPage;
    
    /**
     * Holds every name/value passed to the overridden addParam, including "begin", because send
     * adds the offset through that same method.
     */
    private HashMap<String, String> mDefaultSearchParams = new HashMap<String, String>();

    public MyCrmCustomerRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/crm/new-customer/list");
        Log.d(TAG, "url:" + getUrl());
        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
    }

    public MyCrmCustomerRequest(HttpRequest.HttpMethod post, String testApiAddrCrmCustomerUrl) {
        super(post, testApiAddrCrmCustomerUrl);
    }
    
    public void refresh(Boolean isRefresh) {
    	if (isRefresh) {
    		pageCount = 0;
    		isResetPage = true;
    	} else {
    		// The next offset equals the number of items already loaded. For example, 20 customers
    		// loaded gives begin=20.
    		pageCount = customerInfoList.size();
    		isResetPage = false;
    	}
    	
    	send();
    }
    
    @Override
    public BasicHttpRequest addParam(String name, String value) {
    	// A later call with the same name replaces the earlier value in this map.
    	mDefaultSearchParams.put(name, value);
    	return super.addParam(name, value);
    }
    
    public void seniorSearch(HashMap<String, String> seniorInfo) {
        addParam(seniorInfo);
    	// Advanced search always restarts from offset 0.
    	refresh(true);
    }
    
    public void search(String searchText) {
    	// Blank text adds no "name", so a name added by an earlier search stays in
    	// mDefaultSearchParams.
    	if (!TextUtils.isEmpty(searchText)) {
    		addParam("name", searchText.trim());
    	} 
    	
    	refresh(true);
    }
    
    public Boolean isRefresh() {
    	// True only when the offset is 0, that is after refresh(true) or after refresh(false) with
    	// an empty list.
    	return pageCount == 0 ? true : false;
    }

    @Override
    public void send() {
    	// Set just before super.send so the request carries the current offset.
    	addParam("begin", String.valueOf(pageCount));
        mProgressDialog.show();
        super.send();
    }

    @Override
    public void onError(String arg1, int code) {
        Log.d(TAG,"onError:" + arg1 + code);
        
        // A first-page failure empties the list. A later-page failure keeps the loaded items, and
        // the next refresh(false) recomputes the same offset from the list size.
        if (isRefresh()) {
        	customerInfoList.clear();
        }
        mProgressDialog.dismiss();

        RequestFailedInfo item = new RequestFailedInfo(arg1,code);
        EventBus.getDefault().post(item);
    }

    @Override
    public void onSuccess(String data) {
        Log.d(TAG,"onSuccess data:" + data);
        
        if (isRefresh()) {
        	customerInfoList.clear();
        }

        // An empty body posts only a failure event; this object is not posted.
        if (TextUtils.isEmpty(data)) {
        	EventBus.getDefault().post(new RequestFailedInfo("没有数据！", -1));
        } else {
        	MyCrmCustomerInfo item = null;
        	JSONArray arr = null;
			try {
				arr = new JSONArray(data);
				// An empty array calls onError, which posts a RequestFailedInfo. The loop then
				// runs zero times and this is posted too, so subscribers receive both events.
				if (arr.length() == 0) {
					onError("没有数据!",-1);
				}
				for (int i = 0;i < arr.length() ; i++) {
	                 JSONObject jobj = arr.optJSONObject(i);
	                 item = new MyCrmCustomerInfo();
	                 item.setCid(jobj.optString("id"));
	                 item.setName(jobj.optString("name"));
	                 // The address joins location, location1 and location2 with no separator and
	                 // skips null or empty parts. For example "A", null, "C" gives "AC".
	                 String location = (!jobj.isNull("location") && !TextUtils.isEmpty(jobj.optString("location"))) ? jobj.optString("location") : "";
	           	  	 location += (!jobj.isNull("location1") && !TextUtils.isEmpty(jobj.optString("location1"))) ? jobj.optString("location1") : "";
	           	  	 location += (!jobj.isNull("location2") && !TextUtils.isEmpty(jobj.optString("location2"))) ? jobj.optString("location2") : "";
	                 item.setAddress(location);
	                 item.setCustomerState(jobj.optString("statusName"));
	                 // The relation person is null, not an empty string, when chargePersonName is
	                 // missing or null.
	                 item.setRelationPerson(jobj.isNull("chargePersonName") ? null : jobj.optString("chargePersonName"));
	                 item.setLastUpdateTime(jobj.optString("lastUpdateDate"));
	                 item.setCreateTime(jobj.optString("createDate"));
	                 customerInfoList.add(item);
	            }
				EventBus.getDefault().post(this);
			} catch (JSONException e) {
				// A parse failure is only printed; no event is posted, and the dialog is still
				// dismissed below.
				e.printStackTrace();
			}
        }
        mProgressDialog.dismiss();
    }

    public List<MyCrmCustomerInfo> getCrmCustomerInfoList() {
        return customerInfoList;
    }
    
    public CrmRequestParamsMap getSearchParams() {
    	// Wraps the remembered parameters, including the last "begin" offset.
    	return new CrmRequestParamsMap(mDefaultSearchParams);
    }
    
    public void clearSearchParams() {
    	// Clears only the remembered copy; values already passed to super.addParam are not removed
    	// here.
    	mDefaultSearchParams.clear();
    }

    public boolean getResetPage() {
        return isResetPage;
    }
}
