/*
 * Loads finished-work entries page by page from a fixed endpoint, using a 1-based pageNo. refresh
 * and search set begin and call send, which adds pageNo, shows the progress dialog and sends.
 * onSuccess parses each array element into an ArrangementInfo, replacing the list on page 1 and
 * appending otherwise, then posts this object on the EventBus. A failure steps a later page back
 * and posts a RequestFailedInfo.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.ArrangementInfo;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的完成工作请求
 */
public class MyFinishWorkRequest extends BasicHttpRequest {
    private static final String TAG = MyFinishWorkRequest.class.getSimpleName();
	
	private ProgressDialog mProgressDialog;
    private ArrayList<ArrangementInfo> arrangeInfoList = new ArrayList<ArrangementInfo>();
	private HashMap<String, String> mDefaultSearchParams = new HashMap<String, String>();
	private boolean isResetPage;
    /**
     * Page number starting at 1; isRefresh treats 1 or below as the first page.
     */
    private int begin = 1;
    
    public MyFinishWorkRequest(Context context) {
		super(HttpRequest.HttpMethod.POST, "/home/phone/index/mydone?interfaceVersion=20160609");
		Log.d(TAG, "url:" + getUrl());
		mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...",
				"提示", false);
	}

	@Override
	public BasicHttpRequest addParam(String key, String value) {
		// Every parameter, pageNo included, is recorded here for getSearchParams.
		mDefaultSearchParams.put(key, value);
		return super.addParam(key, value);
	}
	
	public void refresh(Boolean refresh) {
		if (refresh) {
			begin = 1;
			isResetPage = true;
		} else {
			// Advances to the next page: from page 1 the request asks for page 2.
			begin += 1;
			isResetPage = false;
		}
		send();
	}

	public Boolean isRefresh() {
		return begin <= 1;
	}

    @Override
    public void send() {
        addParam("pageNo", String.valueOf(begin));
        mProgressDialog.show();
        super.send();
    }

    @Override
	public void onError(String message, int code) {
    	Log.d(TAG, "error:" + message);
        // A failed page 1 empties the list. A failed later page returns begin to the previous
        // page, so the next refresh(false) asks for the same page again: if begin 3 fails it
        // becomes 2, and the next load asks for 3 again.
        if (isRefresh()) {
        	arrangeInfoList.clear();
		} else {
			begin -= 1;
		}
        mProgressDialog.dismiss();
        EventBus.getDefault().post(
				new RequestFailedInfo(message, code));
	}

	@Override
	public void onSuccess(String data) {
        Log.d(TAG, "onSuccess:" + data);
        Log.d("fsafasfasf", "onSuccess:" + data);
        try {
            // Clearing before parsing makes page 1 replace the list rather than append to it.
            if (isRefresh()) {
            	arrangeInfoList.clear();
            }

            if (!TextUtils.isEmpty(data)) {

                JSONArray teamArray = new JSONArray(data);

                for (int i = 0; i < teamArray.length(); i++) {

                    // Missing string keys become empty strings and missing numbers become 0,
                    // because optString and optInt are used without null checks.
                    JSONObject json = teamArray.optJSONObject(i);
                    ArrangementInfo info = new ArrangementInfo();

                    info.setId(json.optString("id"));
                    info.setCreatorName(json.optString("creatorName"));
                    info.setType(json.optString("srcCode"));
                    info.setContent(json.optString("title"));
                    info.setCreateTime(json.optString("createTime"));
                    info.setEndTime(json.optString("finishTime"));
                    info.setCreatorCode(json.optString("creatorCode"));
                    info.setArrangeType(json.optInt("arrangeType"));
                    info.setProjectName(json.optString("projectName"));
                    info.setDataType(json.optInt("dataType"));
                    info.setApproveTypeName(json.optString("approveTypeName"));
                    arrangeInfoList.add(info);

                }

                // Posted only when an array was parsed; a JSONException skips it, and no event is
                // posted then.
                EventBus.getDefault().post(this);

            } else {
                // Empty data takes the error path, which also steps begin back on later pages.
                onError("没有数据", 6544);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the parse, after the empty-data branch and after a JSONException alike.
        mProgressDialog.dismiss();
	}
	
	public ArrayList<ArrangementInfo> getFinishWorkList() {
		return this.arrangeInfoList;
	}
	
	public boolean getResetPage() {
		return isResetPage;
	}

	public CrmRequestParamsMap getSearchParams(){
		return new CrmRequestParamsMap(mDefaultSearchParams);
	}

	public void clearSearchParams(){
		mDefaultSearchParams.clear();
	}

	/**
	 * Stores the trimmed text as searchText and restarts from page 1; the text stays recorded in
	 * mDefaultSearchParams for later pages.
	 */
	public void search(String searchText){
        addParam("searchText", searchText.trim());
        Log.d(TAG, "searchClick:" + searchText);
		refresh(true);
	}

}
