/*
 * Requests the list of applications through a POST, preset with empty filter, date, sort and title
 * parameters that the change methods can overwrite. The constructor builds a blocking progress
 * dialog, send shows it, and both callbacks dismiss it, so every sent request closes the dialog
 * whichever way it ends. On success the body is parsed into a JSONObject and the request itself is
 * posted on the EventBus for subscribers to read through getResult. Failures post a
 * RequestFailedInfo instead. Sorting uses "sortType" and paging uses "pageNo".
 */
package com.bravivia.home.checkwork.newcheck;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有申请列表
 */
public class AllApplyRequest extends BasicHttpRequest {

    private static final int DefaultPageLength = 30;



    private JSONObject responseData;
	private ProgressDialog mProgressDialog;
    private int interfaceVersion=20160925;
    public AllApplyRequest(Context mContext){
        super(HttpRequest.HttpMethod.POST, "/attendance/phone/attendance/applyList");
        this.addParam("typeStr", "");
        this.addParam("statusStr", "");
        this.addParam("userCodeStr", "");
        this.addParam("beginDate1", "");
        this.addParam("interfaceVersion", String.valueOf(interfaceVersion));
        this.addParam("beginDate2", "");
        this.addParam("endDate1", "");
        this.addParam("endDate2", "");
        this.addParam("sortType", "");
        this.addParam("endDate1", "");
        this.addParam("title", "");
        // The dialog is only created here and not shown until send, so the Context must be able to
        // host a dialog.
        mProgressDialog = Util.showBaseProgressDialog(mContext,"正在请求数据，请稍后...", "提示", false);

    }
    @Override
    public void send(){
        // The dialog is shown before the request starts, so it covers the whole time the request
        // is in flight.
        mProgressDialog.show();
        super.send();
    }
    @Override
    public void onError(String s, int i) {
	    mProgressDialog.dismiss();
        EventBus.getDefault().post(new RequestFailedInfo(s, i));
        Log.d("Checkworkrecord","失败"+s+"----"+i);
    }

    @Override
    public void onSuccess(String s) {
    	// Dismissing before parsing closes the dialog even when the body is not valid JSON and no
    	// event gets posted.
    	mProgressDialog.dismiss();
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

    /**
     * Each bound is checked on its own, so passing null for one date still sets the other.
     */
    public void changeScreenDate(String beginDate,String endDate){
        if(beginDate!=null){
            this.addParam("beginDate",beginDate);
        }
        if(endDate!=null){
            this.addParam("endDate",endDate);
        }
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
     * Empty or null text is ignored, leaving any earlier requestPage value in place.
     */
    public void changeRequestPageStatue(String requestPage){
    	if(!TextUtils.isEmpty(requestPage)){
    		 this.addParam("requestPage",requestPage);
    	}
       
    }

    public void changePageNumber(int pageNo){
        this.addParam("pageNo", String.valueOf(pageNo));
    }

    public void sendNavi(String navi){
        this.addParam("navi", navi);
    }
    public void changeSort(String sort){
        this.addParam("sortType", sort);
    }
    /**
     * Replaces the empty statusStr preset by the constructor.
     */
    public void changeStatuStr(String changeStatuStr){
        this.addParam("statusStr", changeStatuStr);
    }
    public void setDefault(Boolean bool){
        if (bool!=null) {
            this.addParam("getDefault", String.valueOf(bool));
        }
    }

}
