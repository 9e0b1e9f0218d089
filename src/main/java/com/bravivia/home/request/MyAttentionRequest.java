/*
 * Loads the user's followed items page by page through a POST request and hands the results to the
 * UI through EventBus. refresh, search and send form one path: refresh picks the page, search adds
 * a name filter and restarts at page 1, and send attaches pageNo and shows the progress dialog.
 * onSuccess parses a JSON array into MyAttentionInfo items, clearing the list on page 1 and
 * appending on later pages, then posts the request object itself. onError rolls back a failed page
 * advance and posts a RequestFailedInfo. Every parameter added is also recorded locally, so the
 * current filter set can be read back.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.MyAttentionInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionRequest extends BasicHttpRequest {

    private static final String TAG = MyAttentionRequest.class.getSimpleName();

    private List<MyAttentionInfo> myAttentionInfoList = new ArrayList<>();

    private boolean isResetPage;

    /**
     * Holds a copy of each key and value passed through addParam, including pageNo, for
     * getSearchParams. clearSearchParams empties only this map.
     */
    private HashMap<String,String> mDefaultSearchParams = new HashMap<>();

    /**
     * One-based page number sent as pageNo. A value of 1 means the list is being loaded from the
     * start.
     */
    private int begin = 1;
    private ProgressDialog mProgressDialog;

    public MyAttentionRequest(Context context){

        super(HttpRequest.HttpMethod.POST, "/home/phone/index/attentionList?interfaceVersion=20160609");
        Log.d(TAG, "url:" + getUrl());
        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示",false);
    }

    @Override
    public BasicHttpRequest addParam(String key, String value) {

        mDefaultSearchParams.put(key,value);
        return super.addParam(key, value);
    }

    /**
     * true goes back to page 1 and marks the load as a reset. false moves to the next page, for
     * example from 2 to 3, and the results will be appended.
     */
    public void refresh(Boolean refresh) {
        if (refresh) {
            begin = 1;
            isResetPage = true;
        }else{
            begin++;
            isResetPage = false;
        }
        send();
    }

    public Boolean isRefresh(){
        return begin <= 1;
    }

    @Override
    public void send() {

        addParam("pageNo",String.valueOf(begin));
        mProgressDialog.show();
        Log.d(TAG, getUrl());
        super.send();
    }

    @Override
    public void onError(String error, int code) {
        Log.d(TAG,"error:"+error);
        // A failed first page empties the list. A failed later page steps the counter back: if
        // loading page 3 fails, begin returns to 2 and the next refresh(false) asks for page 3
        // again.
        if(isRefresh()) {
            myAttentionInfoList.clear();
        } else {
            begin--;
        }
        mProgressDialog.dismiss();
        EventBus.getDefault().post(new RequestFailedInfo(error,code));
    }

    @Override
    public void onSuccess(String result) {
        Log.d(TAG,"onSuccess:"+result);
        try {
            if (isRefresh()) {
                myAttentionInfoList.clear();
            }
            // An empty body is treated as a failure, so onError also rolls back a page advance. A
            // JSON parse error is only logged and posts no event.
            if(!TextUtils.isEmpty(result)) {
                JSONArray teamArray = new JSONArray(result);
                for (int i = 0; i < teamArray.length(); i++) {
                    JSONObject json = teamArray.optJSONObject(i);
                    MyAttentionInfo info = new MyAttentionInfo();
                    info.setId(json.optString("id"));
                    info.setStatusName(json.optString("statusName"));
                    info.setChargePersonName(json.optString("chargePersonName"));
                    info.setName(json.optString("name"));
                    info.setCreateDate(json.optString("createDate"));
                    info.setTypeName(json.optString("typeName"));
                    info.setDataId(json.optString("dataId"));
                    info.setProId(json.optString("proId"));
                    myAttentionInfoList.add(info);
                }

                EventBus.getDefault().post(this);
            }else {
                onError("没有数据", 6544);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgressDialog.dismiss();
    }

    public List<MyAttentionInfo> getAttentionInfoList(){
        return myAttentionInfoList;
    }

    public boolean getResetPage(){
        return isResetPage;
    }
    public CrmRequestParamsMap getSearchParams() {
        return new CrmRequestParamsMap(mDefaultSearchParams);
    }

    public void clearSearchParams() {
        this.mDefaultSearchParams.clear();
    }

    public void search(String searchText){

        addParam("name",searchText.trim());
        Log.d(TAG, "searchClick:" + searchText);
        refresh(true);
    }
}
