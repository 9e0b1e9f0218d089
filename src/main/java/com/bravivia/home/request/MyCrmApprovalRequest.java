/*
 * Fetches approvals related to one CRM record, one page at a time; the record id and type are
 * fixed in the URL when the object is built. refresh, search and seniorSearch all end in send,
 * which adds the current pageNo and shows the progress dialog; onSuccess or onError dismisses it.
 * Parsed MyCrmApprovalInfo items replace the list on page 1 and are appended on later pages. The
 * request object itself is then posted on EventBus, and subscribers read the items through
 * getApprovalInfoList.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.MyCrmApprovalInfo;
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
 * 我的CRM审批
 */
public class MyCrmApprovalRequest extends BasicHttpRequest {
    private static String TAG = MyCrmApprovalRequest.class.getSimpleName();

    private List<MyCrmApprovalInfo> crmApprovalInfoList = new ArrayList<>();

    private boolean isResetPage;

    private int pageNo = 1;
    private ProgressDialog mProgressDialog;

    public MyCrmApprovalRequest(Context context, String dataId, String type) {

        super(HttpRequest.HttpMethod.POST, "/home/phone/crm/common/relatedApprove?id="+dataId+"&type="+type);
        Log.d(TAG, "url:" + getUrl());
        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示",false);
    }

    /**
     * Adds the whole map through the base request's map overload, then restarts at page 1.
     */
    public void seniorSearch(HashMap<String,String> params) {

        this.addParam(params);
        refresh(true);
    }

    @Override
    public BasicHttpRequest addParam(String key, String value) {

        return super.addParam(key, value);
    }

    /**
     * Goes to page 1 on a reset. Otherwise it moves to the next page, for example from 1 to 2,
     * with isResetPage false so a reader knows the results will be appended.
     */
    public void refresh(Boolean refresh) {
        if (refresh) {
            pageNo = 1;
            isResetPage = true;
        }else{
            pageNo++;
            isResetPage = false;
        }

        send();
    }

    public void search(String searchText){

        addParam("name",searchText.trim());
        Log.d(TAG, "searchClick:" + searchText);
        refresh(true);
    }

    public Boolean isRefresh(){
        return pageNo <= 1;
    }

    @Override
    public void send() {
        addParam("pageNo",String.valueOf(pageNo));
        mProgressDialog.show();
        super.send();
    }

    /**
     * If a page advance fails, pageNo steps back so the same page is asked for next time. On page
     * 1 the list is emptied instead.
     */
    @Override
    public void onError(String error, int code) {
        Log.d(TAG,"error:"+error);
        if(isRefresh()) {
            crmApprovalInfoList.clear();
        } else {
            pageNo--;
        }
        mProgressDialog.dismiss();
        EventBus.getDefault().post(new RequestFailedInfo(error,code));
    }

    @Override
    public void onSuccess(String result) {
        Log.d(TAG,"onSuccess:"+result);
        try {
            if (isRefresh()) {
                crmApprovalInfoList.clear();
            }
            if(!TextUtils.isEmpty(result)) {
                JSONArray teamArray = new JSONArray(result);
                for (int i = 0; i < teamArray.length(); i++) {
                    JSONObject json = teamArray.optJSONObject(i);
                    MyCrmApprovalInfo info = new MyCrmApprovalInfo();
                    info.setId(json.optString("id"));
                    info.setTitle(json.optString("title"));
                    info.setTypeName(json.optString("approveTypeName"));
                    info.setLastStatus(json.optString("todoStatusStr"));
                    crmApprovalInfoList.add(info);
                }
                EventBus.getDefault().post(this);
            }else {
                // An empty body goes through onError, which also rolls back a page advance.
                onError("没有您要搜索的审批", 6544);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgressDialog.dismiss();
    }

    public List<MyCrmApprovalInfo> getApprovalInfoList(){
        return crmApprovalInfoList;
    }

    public boolean getResetPage(){
        return isResetPage;
    }
}
