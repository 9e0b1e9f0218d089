package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.PROJProjectInfo;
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
 * Paged project list request. Results build up in one list across pages, and each parsed page is
 * announced by posting this request on EventBus.
 */
public class PROJProjectRequest extends BasicHttpRequest {
    private static String TAG = "PROJProjectRequest";

    /**
     * Holds every value passed through the overridden addParam(key, value), so getSearchParams can
     * hand the current search conditions on.
     */
    private HashMap<String, String> mDefaultSearchParams = new HashMap<>();

    private List<PROJProjectInfo> PROJProjectInfoList = new ArrayList<>();
    private int pageNo = 1;
    private ProgressDialog mProgressDialog;
    private boolean isResetPage;

    public PROJProjectRequest(Context context) {
        super(HttpRequest.HttpMethod.POST,"/home/phone/project/pro/list");
        Log.d(TAG, "url:" + getUrl());
        mProgressDialog = Util.showBaseProgressDialog(context,"正在请求数据，请稍后...","提示",false);
    }

    /**
     * Adds all the given conditions and always restarts from page 1.
     */
    public void seniorSearch(HashMap<String, String> seniorSearchParams){
        addParam(seniorSearchParams);
        refresh(true);
    }

    @Override
    public BasicHttpRequest addParam(String key, String value) {
        mDefaultSearchParams.put(key,value);

        return super.addParam(key,value);
    }

    /**
     * true restarts at page 1 and marks a reset; false asks for the next page. getResetPage
     * reports which one it was.
     */
    public void refresh(Boolean freshFlag){
        if (freshFlag){
            pageNo = 1;
            isResetPage = true;
        } else {
            pageNo++;
            isResetPage = false;
        }

        send();
    }

    public void search(String searchContent){
        addParam("name",searchContent.trim());
        Log.d(TAG,"searchClick:"+searchContent);
        refresh(true);
    }

    /**
     * Page 1 counts as a refresh, so its results replace the list instead of being appended.
     */
    public Boolean isRefresh(){
        return pageNo <= 1;
    }

    @Override
    public void send(){
        // The page number is added again before every send so it always matches pageNo; e.g.
        // refresh(false) after page 1 sends pageNo=2.
        addParam("pageNo",String.valueOf(pageNo));
        mProgressDialog.show();
        super.send();
    }

    @Override
    public void onError(String error, int errorCode) {
        Log.d(TAG, "error:" + error);
        // A failed refresh drops the old list.
        if (isRefresh()){
            PROJProjectInfoList.clear();
        }
        mProgressDialog.dismiss();
        EventBus.getDefault().post(new RequestFailedInfo(error,errorCode));
        // Checked before the decrement, so only pages after the first step back, and pageNo never
        // drops below 1. The next load then asks for the same page again.
        if (!isRefresh()){
            pageNo--;
        }
    }

    @Override
    public void onSuccess(String response) {
        Log.d(TAG, "onSuccess:" + response);
        try {
            if (isRefresh()){
                PROJProjectInfoList.clear();
            }
            // An empty body goes through onError, which also steps pageNo back when loading more.
            if (!TextUtils.isEmpty(response)){
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    PROJProjectInfo projProjectInfo = new PROJProjectInfo();

                    // isNull covers both a missing key and JSON null, so such fields stay null
                    // rather than becoming the text "null".
                    projProjectInfo.setProjectID(jsonObject.isNull("id")?null:jsonObject.optString("id"));
                    projProjectInfo.setProjectName(jsonObject.isNull("name")?null:jsonObject.optString("name"));
                    projProjectInfo.setChargePersonName(jsonObject.isNull("chargePersonName")?null:jsonObject.optString("chargePersonName"));
                    projProjectInfo.setProjectTypeName(jsonObject.isNull("typeName")?null:jsonObject.optString("typeName"));
                    projProjectInfo.setProjectState(jsonObject.isNull("status")?null:jsonObject.optString("status"));
                    projProjectInfo.setProjectStartTime(jsonObject.isNull("planStartTime")?null:jsonObject.optString("planStartTime"));
                    projProjectInfo.setProjectEndTime(jsonObject.isNull("planEndTime")?null:jsonObject.optString("planEndTime"));
                    projProjectInfo.setProjectVariance(jsonObject.isNull("scheduleVariance")?null:jsonObject.optString("scheduleVariance"));
                    projProjectInfo.setProjectPercentTime(jsonObject.isNull("percentTime")?null:jsonObject.optString("percentTime"));
                    projProjectInfo.setProjectPercentName(jsonObject.isNull("percentName")?null:jsonObject.optString("percentName"));

                    PROJProjectInfoList.add(projProjectInfo);
                }
                // Listeners receive this request itself and read getProjectInfoList and
                // getResetPage.
                EventBus.getDefault().post(this);
            } else {
                onError("没有您要搜索的项目，请换个搜索条件试试吧",6544);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both success and a parse failure, so the dialog is closed even when the JSON
        // is malformed.
        mProgressDialog.dismiss();
    }

    /**
     * Returns the live list, which later responses clear and refill.
     */
    public List<PROJProjectInfo> getProjectInfoList() {
        return PROJProjectInfoList;
    }
    public CrmRequestParamsMap getSearchParams() {
        return new CrmRequestParamsMap(mDefaultSearchParams);
    }

    public void clearSearchParams(){
        mDefaultSearchParams.clear();
    }
    public boolean getResetPage(){
        return isResetPage;
    }
}
