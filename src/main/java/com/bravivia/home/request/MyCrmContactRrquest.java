/*
 * Loads the user's own CRM contacts through a POST request, paging by item offset sent as count.
 * setType or setVisiable sets the naviType filter, which is stored both on the request and in
 * tmpParams, so seniorSearch can clear the body and add it back before the new filters. refresh,
 * search and seniorSearch all end in send. onSuccess builds BaseCrmContactInfo items, replacing
 * the list when the offset is 0 and appending otherwise, then posts the request on EventBus;
 * failures post RequestFailedInfo. No progress dialog is used.
 */
package com.bravivia.home.request;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.BaseCrmContactInfo;
import com.bravivia.home.info.RequestFailedInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCrmContactRrquest extends BasicHttpRequest {

    private static String TAG = MyCrmContactRrquest.class.getSimpleName();
    private List<BaseCrmContactInfo> crmContactInfoList = new ArrayList<>();
    /**
     * Holds an item offset rather than a page index: 0 for a fresh load, otherwise the number of
     * contacts already held.
     */
    private int pageNo = 0;
    public static final String MINE_CONTACT = "mine";
    public static final String FORME_CONTACT = "forMe";
    /**
     * Holds parameters that must survive seniorSearch clearing the body. Only naviType is ever put
     * here.
     */
    private HashMap<String, String > tmpParams = new HashMap<>();
    private String naviType = null;
    public MyCrmContactRrquest() {

        super(HttpRequest.HttpMethod.POST, "/home/phone/crm/myContacts");
        // tmpParams is still empty at this point; naviType reaches the request later through
        // setType.
        addParam(tmpParams);
    }

    public void setType(String type){
      if(type != null){
        addParam("naviType", type);
        tmpParams.put("naviType",type);
      }

    }

    /**
     * Only true has an effect: it selects the forMe navigation type.
     */
    public void setVisiable(Boolean visiable){
        if(visiable){
            naviType = FORME_CONTACT;
            setType(FORME_CONTACT);
        }

    }

    public void seniorSearch(HashMap<String,String> params) {
        this.clearBodyParams();
        this.addParam(tmpParams);
        this.addParam(params);
        refresh(true);
    }

    public void refresh(Boolean refresh) {
        if (refresh) {
            pageNo = 0;
        }else{
            // For example, with 20 contacts loaded the next request sends count=20. onError needs
            // no rollback, because the offset is recomputed on every load.
            pageNo = crmContactInfoList.size();
        }
        send();
    }

    public void search(String searchText){

        addParam("name",searchText);
        Log.d(TAG, "searchClick:" + searchText);
        refresh(true);
    }

    public Boolean isRefresh(){
        return pageNo <= 0;
    }

    @Override
    public void send() {

        addParam("count", String.valueOf(pageNo));
        super.send();
    }

    @Override
    public void onError(String error, int code) {
        Log.d(TAG,"error:"+error);
        if(isRefresh()) {
            crmContactInfoList.clear();
        }
        EventBus.getDefault().post(new RequestFailedInfo(error,code));
    }

    @Override
    public void onSuccess(String result) {

        try {
            if (isRefresh()) {
                crmContactInfoList.clear();
            }
            if(!TextUtils.isEmpty(result)) {
                JSONArray jsonArray = new JSONArray(result);
                // On a fresh load, an empty array clears the list and posts a failure. The loop
                // then adds nothing, and the request itself is still posted.
                if(jsonArray.length() == 0 ){
                    onError("没有您要搜索的联系人，请换个搜索条件试试吧", 6544);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    BaseCrmContactInfo info = new BaseCrmContactInfo();
                    info.setCid(json.optString("id"));
                    info.setName(json.optString("name"));
                    info.setPhoneNumber(json.isNull("telephone")?null:json.optString("telephone"));
                    info.setPosition(json.isNull("job")?null:json.optString("job"));
                    info.setRelationCustomer(json.isNull("customerName")?null:json.optString("customerName"));
                    crmContactInfoList.add(info);
                }

                EventBus.getDefault().post(this);
            }else {
                EventBus.getDefault().post(new RequestFailedInfo("没有您要搜索的联系人，请换个搜索条件试试吧", 6544));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onSuccess:" + result);
    }

    public List<BaseCrmContactInfo> getContactInfoList(){

        return crmContactInfoList;
    }
}
