/*
 * Loads CRM contacts in one of two modes, chosen by the constructor. The general contact list is
 * paged by item offset, sent as begin. Contacts related to one record, with the id and type in the
 * URL, are paged by page number, sent as pageNo. The id field tells the modes apart, and refresh,
 * isRefresh, send and onError each branch on it. search and seniorSearch add parameters, which are
 * also recorded locally, then restart from the first page. onSuccess parses a JSON array into
 * BaseCrmContactInfo items, replacing the list on the first page and appending otherwise, and
 * posts the request on EventBus; failures post RequestFailedInfo.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.BaseCrmContactInfo;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCrmContactRequest  extends BasicHttpRequest {

    private static String TAG = "PROJProjectRequest";

    private List<BaseCrmContactInfo> crmContactInfoList = new ArrayList<>();

    private boolean isResetPage;

    private HashMap<String,String> mDefaultSearchParams = new HashMap<>();

    /**
     * An item offset in list mode, where 0 is the first page, or a page number in related mode,
     * where 1 is the first page. It starts at 0 in both modes.
     */
    private int begin = 0;
    /**
     * Non-empty only when built with a dataId, which switches every paging method to page-number
     * mode.
     */
    private String id = "";
    private ProgressDialog mProgressDialog;

    public MyCrmContactRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/crm/new-contact/list");
        Log.d(TAG, "url:" + getUrl());
        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示",false);
    }

    public MyCrmContactRequest(Context context,String dataId,String requestType) {

        super(HttpRequest.HttpMethod.POST, "/home/phone/crm/common/relatedContact?id="+dataId+"&type="+requestType);
        id = dataId;
        Log.d(TAG, "url:" + getUrl());
        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示",false);
    }

    public void seniorSearch(HashMap<String,String> params) {

        this.addParam(params);
        refresh(true);
    }

    @Override
    public BasicHttpRequest addParam(String key, String value) {

        // Records every parameter, including begin or pageNo, so getSearchParams can return them.
        mDefaultSearchParams.put(key,value);
        return super.addParam(key, value);
    }

    public void refresh(Boolean refresh) {

        if (!TextUtils.isEmpty(id)) {
            if (refresh) {

                begin = 1;
                isResetPage = true;
            } else {
                // Starting from 0, the first refresh(false) gives page 2, because 0 is raised to 1
                // before the increment.
                if(begin == 0)
                    begin = 1;
                begin ++;
                isResetPage = false;
            }
        }
        else {
            if (refresh) {
                begin = 0;
                isResetPage = true;
            } else {
                // Offset mode asks for the items after those already held. For example, 40 loaded
                // contacts send begin=40.
                begin = crmContactInfoList.size();
                isResetPage = false;
            }
        }
        send();
    }

    public void search(String searchText){

        addParam("name",searchText.trim());
        Log.d(TAG, "searchClick:" + searchText);
        refresh(true);
    }

    /**
     * The first page is 1 or less in page mode and 0 or less in offset mode. The list is cleared
     * only on first-page results.
     */
    public Boolean isRefresh(){

        if (!TextUtils.isEmpty(id)){
         return begin <= 1;
        }
        else {
            return begin <= 0;
        }
    }

    @Override
    public void send() {
         if (!TextUtils.isEmpty(id)) {
             // Related mode clears the base request's body parameters before adding pageNo, and it
             // does not show the progress dialog.
             clearBodyParams();
             addParam("pageNo", String.valueOf(begin));
             super.send();
         }else {
             addParam("begin", String.valueOf(begin));
             mProgressDialog.show();
             super.send();
         }
    }

    @Override
    public void onError(String error, int code) {
        Log.d(TAG,"error:"+error);
        if(isRefresh()) {
            crmContactInfoList.clear();
        } else if (!TextUtils.isEmpty(id)) {
            begin -= 1;
        }
        mProgressDialog.dismiss();
        EventBus.getDefault().post(new RequestFailedInfo(error,code));
    }

    @Override
    public void onSuccess(String result) {
        Log.d(TAG,"onSuccess:"+result);
        try {
            if (isRefresh()) {
                crmContactInfoList.clear();
            }
            if(!TextUtils.isEmpty(result)) {
                JSONArray teamArray = new JSONArray(result);
                for (int i = 0; i < teamArray.length(); i++) {
                    JSONObject json = teamArray.optJSONObject(i);
                    BaseCrmContactInfo info = new BaseCrmContactInfo();
                    info.setCid(json.optString("id"));
                    info.setName(json.optString("name"));
                    // Null or missing fields are stored as null instead of the string that
                    // optString would return.
                    info.setPhoneNumber(json.isNull("telephone")?null:json.optString("telephone"));
                    info.setRelationCustomer(json.isNull("customerName")?null:json.optString("customerName"));
                    info.setCreateTime(json.isNull("createTime")?null:json.optString("createTime"));
                    crmContactInfoList.add(info);
                }

                EventBus.getDefault().post(this);
            }else {
                onError("没有您要搜索的联系人，请换个搜索条件试试吧", 6544);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgressDialog.dismiss();
    }

    public List<BaseCrmContactInfo> getContactInfoList(){

        return crmContactInfoList;
    }

    public CrmRequestParamsMap getSearchParams() {
        return new CrmRequestParamsMap(mDefaultSearchParams);
    }

    public void clearSearchParams() {
        this.mDefaultSearchParams.clear();
    }

    public boolean getResetPage(){
        return isResetPage;
    }
}
