/*
 * Builds and sends a POST that reports a position. Codes, page, navigation, sort and dates are set
 * as parameters via addParam before send. The constructor adds interfaceVersion and prepares a
 * progress dialog; send shows it and both callbacks dismiss it. A failure posts a
 * RequestFailedInfo on the default EventBus without logging. A successful body is parsed into a
 * JSONObject, and the request itself is posted for subscribers to read with getResult.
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
 * 位置上报请求
 */
public class PositionRequest extends BasicHttpRequest {

    private JSONObject responseData;
    private int interfaceVersion = 20160925;
    /**
     * The context passed to the constructor, kept for the life of this request object.
     */
    private Context mcontext;
    private ProgressDialog mProgressDialog;

    public PositionRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/attendance/phone/orbit/createOrbit");
        addParam("interfaceVersion",String.valueOf(interfaceVersion));
        // The dialog is created once per request object, so sending the same object again reuses
        // the same dialog.
        mProgressDialog = Util.showBaseProgressDialog(context, "正在上报位置.", "提示", false);
        mcontext = context;
    }

    @Override
    public void send() {
        // Shown before the base send, so it is on screen while the request runs.
        mProgressDialog.show();
        super.send();
    }

    @Override
    public void onError(String errMsg, int errCode) {
        // Dismissed before posting, so subscribers handle the failure with the dialog already
        // gone.
        mProgressDialog.dismiss();
        EventBus.getDefault().post(new RequestFailedInfo(errMsg, errCode));
    }

    @Override
    public void onSuccess(String response) {
        mProgressDialog.dismiss();
        // When parsing fails the dialog has still been dismissed, but no event is posted.
        try {
            responseData = new JSONObject(response);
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
        // A null value skips the call, so an earlier value stays.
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
        // Null and "" are both ignored, while changeRequestPage writes the same key unchecked.
        if (!TextUtils.isEmpty(requestPage))
            addParam("requestPage", requestPage);
    }

    /**
     * 改变页码
     * @param pageNo
     */
    public void changePageNumber(int pageNo){
        // The page number is sent as decimal text under "begin"; for example, 2 becomes "2".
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
        addParam("beginDate", beginDate);
        addParam("endDate", endDate);
        Log.d("Checkworkrecord","失败"+beginDate+"----"+endDate);
    }

}
