/*
 * Fetches the option lists for the contact filter screen with a GET request and builds a map from
 * each display label to its CrmFilterItemInfo options. onSuccess parses a JSON object. When
 * contactTypeList is present, createFilterMap builds the contact-type list and, if saleTeamList is
 * also present, the team list. onSuccess then always adds a fixed two-option list for whether the
 * contact is linked to a customer and posts the request on EventBus. It does this even when the
 * body was empty or failed to parse, so subscribers read whatever getFilterItemMap holds.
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
 * 联系人筛选信息
 */
public class MyCrmContactFilterRequest extends BasicHttpRequest{

    public static final String TAG = MyCrmContactFilterRequest.class.getSimpleName();

    private static final int TYPE_RELATED = 1;
    private static final int TYPE_TEAM = 2;
    /**
     * Keyed by the label shown on the filter screen. A later response overwrites the list stored
     * under the same key.
     */
    private HashMap<String, ArrayList<CrmFilterItemInfo>> mCrmContactInfoList
            = new HashMap<String, ArrayList<CrmFilterItemInfo>>();

    public MyCrmContactFilterRequest(){

        super(HttpRequest.HttpMethod.GET, "/home/phone/crm/new-contact/dynamicParas");

        Log.d(TAG,"url:"+getUrl());

    }

    @Override
    public void onError(String error, int code){

        Log.d(TAG, "onError:"+error+code);
        EventBus.getDefault().post(new RequestFailedInfo(error,code));
    }

    @Override
    public void onSuccess(String result){

        Log.d(TAG, "onSuccess data:"+result);
        if(!TextUtils.isEmpty(result)) {
            try {
            final JSONObject json = new JSONObject(result);
            // saleTeamList is read only when contactTypeList is non-null, so a response without
            // contact types yields only the fixed linked-customer list.
            if (!json.isNull("contactTypeList")){

            final JSONArray typeArray = json.optJSONArray("contactTypeList");
            createFilterMap(typeArray,TYPE_RELATED);
            final JSONArray teamArray = json.optJSONArray("saleTeamList");
            if(teamArray != null){
                createFilterMap(teamArray,TYPE_TEAM);
            }
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Built locally on every success, with values 01 and 02, whatever the server returned.
        ArrayList<CrmFilterItemInfo> relatedContactlist = new ArrayList<CrmFilterItemInfo>();
        CrmFilterItemInfo related = new CrmFilterItemInfo("01","已关联");
        CrmFilterItemInfo unrelated = new CrmFilterItemInfo("02","未关联");
        relatedContactlist.add(related);
        relatedContactlist.add(unrelated);

        mCrmContactInfoList.put("是否关联客户",relatedContactlist);

        EventBus.getDefault().post(this);
    }

    /**
    为界面提供数据
     */
    public HashMap<String, ArrayList<CrmFilterItemInfo>> getFilterItemMap(){

        return this.mCrmContactInfoList;


    }

    /**
     从请求结果生成本地筛选数据
     */
    private void createFilterMap(final JSONArray array, final  int type){

        ArrayList<CrmFilterItemInfo> list = new ArrayList<CrmFilterItemInfo>();
        // A null or empty array adds no key at all, so that section is left out of the map rather
        // than stored empty.
        if((array == null) || (array.length() == 0) ){

            return;
        }

        for(int i =0; i<array.length();i++){
            final JSONObject obj = array.optJSONObject(i);

            // 没有"code"时以"id"作为筛选值
            CrmFilterItemInfo info;
            if( obj.isNull("code")){
                info = new CrmFilterItemInfo(obj.optString("id"),obj.optString("name")) ;
            }
            else {
                info = new CrmFilterItemInfo(obj.optString("code"),obj.optString("name")) ;
            }

            list.add(info);
        }

        switch (type){
            case TYPE_RELATED:
                mCrmContactInfoList.put("联系人类型",list);
                break;
            case TYPE_TEAM:
                // Team lists get an extra entry with the value "empty", added after the server's
                // teams.
                list.add(new CrmFilterItemInfo("empty","空"));
                mCrmContactInfoList.put("所属团队",list);
                break;

            default:break;

        }
    }


}
