/*
 * Builds and sends a POST for sign-in. Codes, page, navigation, sort and dates are set as
 * parameters via addParam before send. The constructor adds interfaceVersion, and no progress
 * dialog is shown. A failure posts a RequestFailedInfo on the default EventBus and logs it. A
 * successful body is parsed into a JSONObject, and the request itself is posted so subscribers can
 * read it with getResult.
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
 * 签到请求
 */
public class SignRequest extends BasicHttpRequest {

    private JSONObject responseData;
    private int interfaceVersion = 20160925;
    private ProgressDialog mProgressDialog;

    public SignRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/attendance/phone/newAttendance/record/sign");
        // Sent with every request made from this object.
        addParam("interfaceVersion",String.valueOf(interfaceVersion));
    }
    @Override
    public void send() {
        super.send();
    }
    @Override
    public void onError(String errMsg, int errCode) {
        EventBus.getDefault().post(new RequestFailedInfo(errMsg, errCode));
        Log.d("Checkworkrecord","失败"+errMsg+"----"+errCode);
    }

    /**
     * A body that fails to parse only prints a stack trace; no event goes out and responseData
     * keeps its old value.
     */
    @Override
    public void onSuccess(String response) {
        try {
            responseData = new JSONObject(response);
            // Subscribers get the request object, not the JSON, and fetch the data through
            // getResult.
            EventBus.getDefault().post(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public JSONObject getResult() {
        return responseData;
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
        // Null codes are ignored, so a previous value stays.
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
        // Ignores null and "", while changeRequestPage sends any value under the same key.
        if (!TextUtils.isEmpty(requestPage))
            addParam("requestPage", requestPage);
    }

    /**
     * 改变页码
     * @param pageNo
     */
    public void changePageNumber(int pageNo){
        // The page number goes under "begin"; for example, 5 is sent as "5".
        addParam("begin", String.valueOf(pageNo));
    }

    /**
     * 修改导航
     * @param navi
     */
    public void sendNativ(String navi){
        addParam("navi",navi);
    }

    /**
     * 修改排序方式
     * @param changeSort
     */
    public void changeSort(String changeSort){
        addParam("sortType",changeSort);
    }

    public void setDefault(Boolean defaultSort){
        // A null Boolean adds nothing; otherwise it is sent as "true" or "false".
        if (defaultSort != null)
            addParam("getDefault",String.valueOf(defaultSort));
    };
    /**
     * 修改时间  考勤记录时间
     * @param beginDate
     * @param endDate
     */
    public void changeDate(String beginDate,String endDate){
        // Both dates are sent as given, and neither is checked for null.
        addParam("beginDate", beginDate);
        addParam("endDate", endDate);
        Log.d("Checkworkrecord","失败"+beginDate+"----"+endDate);
    }
}
