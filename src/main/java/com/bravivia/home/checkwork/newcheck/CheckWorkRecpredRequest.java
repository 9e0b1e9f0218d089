/*
 * Builds and sends a POST for the attendance record list. Filter, date, paging and sort values are
 * set as request parameters through addParam before send is called. Each parameter is mirrored
 * into a local map as well as handed to the base request. send shows a progress dialog that
 * onSuccess or onError dismisses, and a failure is broadcast on the default EventBus as a
 * RequestFailedInfo. A successful body is parsed as a JSON array into myJson, and no event is
 * posted for it.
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

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤记录请求
 */
public class CheckWorkRecpredRequest extends BasicHttpRequest {
    /**
     * Holds the array parsed from the last successful response; it keeps its previous value when
     * parsing throws.
     */
    private  JSONArray  myJson;/*存数据*/

    private JSONObject              responseData;
    private int interfaceVersion = 20160925;
    /**
     * Last value passed to changePageNumber; it starts at 0, so isRefresh is true until a positive
     * page is set.
     */
    private int pageNo = 0;//页码
    /**
     * Copy of every key and value passed through addParam; put replaces an earlier value for the
     * same key, so only the latest one is kept here.
     */
    private HashMap<String, String> mDefaultSearchParams = new HashMap<String, String>();
    private ProgressDialog mProgressDialog;
    private static final int DefaultPageLength = 30;//每页条数

    public CheckWorkRecpredRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/attendance/phone/newAttendance/record/allRecord");
        // Field initializers have already run at this point, so the overridden addParam can write
        // to the map.
        addParam("interfaceVersion",String.valueOf(interfaceVersion));
        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
    }

    @Override
    public void onError(String errMsg, int errCode) {
        mProgressDialog.dismiss();
        EventBus.getDefault().post(new RequestFailedInfo(errMsg, errCode));
        Log.d("Checkworkrecord","失败"+errMsg+"----"+errCode);
    }

    /**
     * Records the pair locally before delegating, and returns the base result so calls can still
     * be chained.
     */
    @Override
    public BasicHttpRequest addParam(String key, String value) {
        mDefaultSearchParams.put(key, value);
        return super.addParam(key, value);
    }

    @Override
    public void onSuccess(String response) {
        mProgressDialog.dismiss();
        try {
            // On a malformed body only the stack trace is printed and myJson is left as it was.
            myJson  = new JSONArray(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void send() {
        mProgressDialog.show();
        super.send();
    }
    public JSONObject getResult() {
        return responseData;
    }
    /**
     * 改变查询日期
     * @param beginDate
     * @param endData
     */
    public void  changeScreenDate(String beginDate,String endData){
        // A null argument leaves any date set earlier in place instead of overwriting it.
        if (beginDate != null)
            addParam("beginDate", beginDate);
        if (endData != null)
            addParam("endDate", endData);
    }

    /**
     * 修改请求路径
     * @param reuqestPage
     */
    public void changeRequestPage(String reuqestPage){
        addParam("requestPage",reuqestPage);
    }
    /**
     * 修改userCodes
     * @param userCodes
     */
    public void changeUserCodes(String userCodes){
        if (userCodes != null)
            addParam("userCodes", userCodes);

    }
    /**
     * 修改unitCodes
     * @param unitCodes
     */
    public void chanegUnitCodes(String unitCodes){
        if (unitCodes != null)
            addParam("unitCodes", unitCodes);
    }

    /**
     * 更改请求地址状态
     * @param requestPage
     */
    public void changeRequestPageStatue(String requestPage) {
        // Unlike changeRequestPage, this skips both null and "", since TextUtils.isEmpty is true
        // for either.
        if (!TextUtils.isEmpty(requestPage))
            addParam("requestPage", requestPage);
    }

    /**
     * 改变页码
     * @param pageNo
     */
    public void changePageNumber(int pageNo){
        // Stored for isRefresh: for example, changePageNumber(0) makes it true and
        // changePageNumber(2) makes it false.
        this.pageNo = pageNo;
        addParam("begin", String.valueOf(pageNo));
    }

    /**
     * 修改时间  考勤记录时间
     * @param beginDate
     * @param endDate
     */
    public void changeDate(String beginDate,String endDate){
        addParam("beginDate", beginDate);
        addParam("endDate",endDate);
    }

    /**
     * 修改排序方式
     * @param changeSort
     */
    public void changeSort(String changeSort){
        addParam("sortType",changeSort);
    }

    /**
     * 调起的是那个页面对应的导航是啥
     * @param naviType
     */
    public void changeNaviType(String naviType){
        addParam("naviType",naviType);
    }

    public void setDefault(Boolean defaultSort){
        // A null Boolean adds nothing; otherwise the value is sent as the text "true" or "false".
        if (defaultSort != null)
            addParam("getDefault",String.valueOf(defaultSort));

    };

    public Boolean isRefresh() {
        // Returns true when pageNo is zero or below. changePageNumber sets this field.
        return  pageNo<= 0;
    }

    public void clearSearchParams() {
        // Only the local mirror is emptied; this method does not call into the base request.
        mDefaultSearchParams.clear();
    }
}
