/*
 * Sends a POST to /home/phone/crm/common/getCRMUsersICanSee and hands the outcome to EventBus
 * subscribers. Callers set form parameters through the change methods before send. On success the
 * body is parsed into responseData and the request object itself is posted, so subscribers read
 * the reply with getResult. On failure a RequestFailedInfo with the message and code is posted
 * instead.
 */
package com.bravivia.home.checkwork.newcheck;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有外勤列表请求
 */
public class AllOutWorkRequest extends BasicHttpRequest {


    private JSONObject responseData;
	private ProgressDialog mProgressDialog;
    private int interfaceVersion=20160925;
    public AllOutWorkRequest(Context mContext){
        super(HttpRequest.HttpMethod.POST, "/home/phone/crm/common/getCRMUsersICanSee");

    }
    @Override
    public void send(){
        super.send();
    }
    @Override
    public void onError(String s, int i) {
        EventBus.getDefault().post(new RequestFailedInfo(s, i));
        Log.d("Checkworkrecord","失败"+s+"----"+i);
    }

    /**
     * A body that is not a JSON object only prints a stack trace; nothing is posted, and
     * responseData keeps its previous value, which is null on first use.
     */
    @Override
    public void onSuccess(String s) {
        try {
            responseData = new JSONObject(s);
            EventBus.getDefault().post(this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public JSONObject getResult(){
        return responseData;
    }

    public void changeRequestPage(String reuqestPage){
        this.addParam("requestPage", reuqestPage);
    }

    public void changeUserCodes(String userCodes){
        if(userCodes!=null){
            this.addParam("userCodes",userCodes);
        }
    }
    public void chanegUnitCodes(String unitCodes){
        if(unitCodes!=null) {
            this.addParam("unitCodes", unitCodes);
        }
    }

    /**
     * Unlike changeRequestPage, this skips null and empty values, leaving any earlier requestPage
     * in place.
     */
    public void changeRequestPageStatue(String requestPage){
    	if(!TextUtils.isEmpty(requestPage)){
    		 this.addParam("requestPage",requestPage);
    	}
       
    }

    /**
     * The page number goes out as text under "begin", e.g. 3 becomes "3".
     */
    public void changePageNumber(int pageNo){
        this.addParam("begin", String.valueOf(pageNo));
    }

    public void sendNativ(String navi){
        this.addParam("navi", navi);
    }
    public void changeSort(String sort){
        this.addParam("sortType", sort);
    }
    /**
     * A null Boolean adds nothing; TRUE adds "true" and FALSE adds "false".
     */
    public void setDefault(Boolean bool){
        if (bool!=null) {
            this.addParam("getDefault", String.valueOf(bool));
        }
    }
   public void changeDate(String beginDate,String endDate){
       this.addParam("beginDate",beginDate);
       this.addParam("endDate",endDate);
       Log.d("Checkworkrecord","失败"+beginDate+"----"+endDate);
    }

}
