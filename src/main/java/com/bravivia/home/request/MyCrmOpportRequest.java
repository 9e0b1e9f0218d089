/*
 * Loads a pageable list of opportunities in one of two modes. With no id it posts to the general
 * list endpoint and pages by item offset in a "begin" parameter. With an id it posts to the
 * related-opportunity endpoint and pages by a 1-based "pageNo". Callers go through refresh, search
 * or seniorSearch, which set the counter and call send. The callbacks then rebuild or extend
 * opportInfoList, dismiss the dialog and post either this object or a RequestFailedInfo on the
 * EventBus.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.OpportInfo;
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
 * 获取我的商机请求
 */
public class MyCrmOpportRequest extends BasicHttpRequest {
	public static final String CUSTOMER_FORME = "forMe";
	public static final String CUSTOMER_MINE = "mine";
	private static String TAG = MyCrmOpportRequest.class.getSimpleName();
	/**
	 * Accumulates items across pages; it is cleared only while the counter is on its first page,
	 * so later pages append to it.
	 */
	List<OpportInfo> opportInfoList = new ArrayList<OpportInfo>();
	private boolean isResetPage;
	public static final String OPPORT_CHARGE_TYPE = "charge";
	public static final String OPPORT_FOLLOW_TYPE = "follow";
    private String id;
	/**
	 * Records every key passed through addParam, the paging key included, so getSearchParams can
	 * hand back the current search state.
	 */
	private HashMap<String, String> mDefaultSearchParams = new HashMap<String, String>();
	/**
	 * Holds the item offset when there is no id and the page number when there is one.
	 */
	private int begin = 0;

	public MyCrmOpportRequest(HttpRequest.HttpMethod httpMethod, String url) {
		super(httpMethod, url);
	}
	
	public MyCrmOpportRequest(Context context) {
		super(HttpRequest.HttpMethod.POST, "/home/phone/crm/new-opportunity/list");
		Log.d(TAG, "url:" + getUrl());
		// The dialog is created here but shown only by send in list mode; the two-argument
		// constructor leaves it null, which is why later uses check for null.
		mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
	}

    public MyCrmOpportRequest(Context context, String id, String type) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/crm/common/relatedOpportunity?id=" + id + "&type=" + type);
        this.id = id;
        Log.d(TAG, "url:" + getUrl());
        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
    }

    @Override
	public BasicHttpRequest addParam(String key, String value) {
		mDefaultSearchParams.put(key, value);
		return super.addParam(key, value);
	}

	public Boolean isRefresh() {
        // The first page is begin 1 in related mode and offset 0 in list mode.
        if(!TextUtils.isEmpty(id)){
            return begin <= 1;
        }
		return begin <= 0;
	}

	public void refresh(Boolean refresh) {
        if(!TextUtils.isEmpty(id)){
            if (refresh) {
                begin = 1;
                isResetPage = true;
            } else {
                // Related mode moves to the next page and treats 0 as page 1: from begin 0 or 1 it
                // goes to 2, and from 2 it goes to 3.
                if(begin == 0) {
                    begin = 1;
                }
                begin += 1;
                isResetPage = false;
            }
        }else {
            if (refresh) {
                begin = 0;
                isResetPage = true;
            } else {
                // The offset equals the items already held: with 20 loaded, the next request asks
                // from begin 20.
                begin = opportInfoList.size();
                isResetPage = false;
            }
        }
		send();
	}
	
	public void seniorSearch(HashMap<String, String> params) {
		addParam(params);
		refresh(true);
	}

	public void search(String searchText) {
		addParam("name", searchText.trim());
		refresh(true);
	}

	@Override
	public void send() {
        if(!TextUtils.isEmpty(id)){
		    // In related mode the body parameters are cleared before pageNo is added, and no
		    // progress dialog is shown in this branch.
		    clearBodyParams();
			addParam("pageNo", String.valueOf(begin));
			super.send();
		}else {
			addParam("begin", String.valueOf(begin));
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
			super.send();
		}
	}

	@Override
	public void onError(String message, int code) {
		Log.d(TAG, "onError :" + message);
		// A failed first page empties the list. A failed later page in related mode steps begin
		// back, so the next load asks for that page again. In list mode begin is recomputed from
		// the list size anyway.
		if (isRefresh()) {
			opportInfoList.clear();
		} else if (!TextUtils.isEmpty(id)) {
			begin -= 1;
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		EventBus.getDefault().post(
				new RequestFailedInfo(message, code));
	}

	@Override
	public void onSuccess(String data) {
		Log.d(TAG, "onSuccess data:" + data);
		if (data != null) {
			try {
				// Clearing on the first page makes a refresh replace the list rather than append
				// to it.
				if (isRefresh()) {
					opportInfoList.clear();
				}

				if (!TextUtils.isEmpty(data)) {
					JSONArray jsonArray = new JSONArray(data);
					// An empty array goes through onError, which dismisses the dialog and posts a
					// RequestFailedInfo; execution then continues, and this object is also posted
					// below.
					if (jsonArray.length() == 0) {
						onError("没有数据!", -1);
					}
					int count = jsonArray.length();
					for (int i = 0; i < count; i++) {
						JSONObject json = jsonArray.optJSONObject(i);
						OpportInfo info = new OpportInfo();
						info.setOpportunityName(json.isNull("name") ? null : json
								.optString("name"));
						info.setOId(json.isNull("id") ? null : json
								.optString("id"));
						info.setChargePerson(json.isNull("chargeName") ? null
								: json.optString("chargeName"));
						info.setState(json.isNull("periodName") ? null : json
								.optString("periodName"));
						info.setLastUpdateTime(json.isNull("lastUpdateDate") ? null
								: json.optString("lastUpdateDate"));
						info.setExceptTurnoverTime(json.isNull("dealDate") ? null
								: json.optString("dealDate"));
						info.setWinRate(json.isNull("winRate") ? null
								: json.optString("winRate"));
                        // A missing amont counts as 0, and the value is formatted to two decimals:
                        // 1234.5 becomes 1234.50, and a missing amount becomes 0.00.
                        Double moneyDb = null;
                        if(!json.isNull("amont")){
                            moneyDb = json.optDouble("amont");
                        }
                        DecimalFormat myformat = new DecimalFormat("0.00");
						String moneyStr = myformat.format(moneyDb != null ? moneyDb : 0);
						info.setExceptSum(moneyStr);
						opportInfoList.add(info);
					}
				} else {
					onError("没有数据！", -1);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		EventBus.getDefault().post(this);
    }

    private ProgressDialog mProgressDialog;

    public List<OpportInfo> getOpportInfoList() {
        return opportInfoList;
    }

    public CrmRequestParamsMap getSearchParams(){
        return new CrmRequestParamsMap(mDefaultSearchParams);
    }

    public void clearSearchParams(){
        mDefaultSearchParams.clear();
    }

    /**
     * Reports whether the last refresh started again from the first page, which lets listeners
     * tell a replaced list from an appended page.
     */
    public boolean getResetPage(){
        return isResetPage;
    }

}
