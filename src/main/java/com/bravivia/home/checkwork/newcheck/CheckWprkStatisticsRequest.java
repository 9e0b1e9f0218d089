/*
 * Builds and sends a POST for monthly attendance statistics. Year, month, user and unit codes,
 * paging, sort and status are passed as parameters via addParam before send. send shows a progress
 * dialog that either callback dismisses. A failure posts a RequestFailedInfo on the default
 * EventBus. A successful body is parsed into a JSONObject, and the request itself is then posted
 * so subscribers can read the data with getResult.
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
 * 考勤统计请求
 */
public class CheckWprkStatisticsRequest extends BasicHttpRequest {

    /**
     * Set only by a successful parse in onSuccess, and null until then.
     */
    private JSONObject responseData;
    private int interfaceVersion = 20160925;
    private ProgressDialog mProgressDialog;
    private static final int DefaultPageLength = 30;//每页条数

    public CheckWprkStatisticsRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/attendance/phone/attendance/attendanceRecordStaticsList");
        // Every request built from this object carries interfaceVersion, which is set once here.
        addParam("interfaceVersion",String.valueOf(interfaceVersion));
        mProgressDialog = Util.showBaseProgressDialog(context, "正在请求数据，请稍后...", "提示", false);
    }
    @Override
    public void send() {
        mProgressDialog.show();
        super.send();
    }
    @Override
    public void onError(String errMsg, int errCode) {
        mProgressDialog.dismiss();
        EventBus.getDefault().post(new RequestFailedInfo(errMsg, errCode));
        Log.d("Checkworkrecord","失败"+errMsg+"----"+errCode);
    }

    /**
     * If parsing throws, no event is posted at all, so subscribers waiting on this request hear
     * nothing and responseData keeps its old value.
     */
    @Override
    public void onSuccess(String response) {
        mProgressDialog.dismiss();
        try {
            responseData = new JSONObject(response);
            // Posted after the assignment, so a subscriber calling getResult sees the new object.
            EventBus.getDefault().post(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public JSONObject getResult() {
        return responseData;
    }
    /**
     * 改变查询年月
     * @param select_year
     * @param select_month
     */
    public void  changeScreenDate(String select_year,String select_month){
        // Either value may be null on its own; a null one leaves the earlier year or month
        // parameter as it was.
        if (select_year != null)
            addParam("year", select_year);
        if (select_month != null)
            addParam("month", select_month);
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
        // Skips null and "" alike, whereas changeRequestPage sends whatever it gets under the same
        // key.
        if (!TextUtils.isEmpty(requestPage))
            addParam("requestPage", requestPage);
    }

    /**
     * 改变页码
     * @param pageNo
     */
    public void changePageNumber(int pageNo){
        // The page number goes out as decimal text under the key "begin"; for example, 3 becomes
        // "3".
        addParam("begin", String.valueOf(pageNo));
    }

    /**
     * 修改排序方式
     * @param changeSort
     */
    public void changeSort(String changeSort){
        addParam("sortType",changeSort);
    }

    /**
     * 修改状态字段
     * @param changeStatuStr
     */
    public void changeStatuStr(String changeStatuStr){
        // The value is sent under the key "typrStr", exactly as spelled.
        addParam("typrStr",changeStatuStr);
    }

    public void setDefault(Boolean defaultSort){
        // A null Boolean adds nothing; otherwise it is sent as "true" or "false".
        if (defaultSort != null)
            addParam("getDefault",String.valueOf(defaultSort));

    };


}
