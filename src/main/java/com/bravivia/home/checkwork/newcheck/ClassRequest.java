/*
 * Builds and sends a POST for shift scheduling data. Dates, codes, page, navigation, sort and
 * status are set as parameters through addParam before send. Unlike most sibling requests in this
 * package, it adds no interfaceVersion parameter and shows no progress dialog, and send just
 * delegates to the base. A failure posts a RequestFailedInfo on the default EventBus. A successful
 * body is parsed into a JSONObject, after which the request itself is posted for subscribers to
 * read with getResult.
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
 * 排班请求
 */
public class ClassRequest extends BasicHttpRequest {

    private JSONObject responseData;
    private int interfaceVersion = 20160925;
    private ProgressDialog mProgressDialog;
    private static final int DefaultPageLength = 30;

    public ClassRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/attendance/phone/newAttendance/record/class");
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
     * A body that is not a JSON object only prints a stack trace; no event is posted and
     * responseData keeps any earlier value.
     */
    @Override
    public void onSuccess(String response) {
        try {
            responseData = new JSONObject(response);
            // Subscribers receive this instance rather than the data, so they must call getResult
            // to read the parsed object.
            EventBus.getDefault().post(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        // Null values are skipped, so an earlier begin or end date stays in effect.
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
        // Both null and empty strings are ignored here, while changeRequestPage writes the same
        // key with no check.
        if (!TextUtils.isEmpty(requestPage))
            addParam("requestPage", requestPage);
    }

    /**
     * 改变页码
     * @param pageNo
     */
    public void changePageNumber(int pageNo){
        // Here the page number goes under "pageNo", not under "begin" as in the other request
        // classes of this package.
        addParam("pageNo", String.valueOf(pageNo));
    }

    /**
     * 修改导航
     * @param navi
     */
    public void sendNavi(String navi){
        // Sets the "navi" parameter with no null check.
        addParam("navi",navi);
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
        // The status text goes under the key "statusStr".
        addParam("statusStr",changeStatuStr);
    }

    public void setDefault(Boolean defaultSort){
        // A null Boolean adds nothing; otherwise "true" or "false" is sent.
        if (defaultSort != null)
            addParam("getDefault",String.valueOf(defaultSort));

    };


}
