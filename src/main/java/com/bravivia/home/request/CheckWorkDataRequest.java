/*
 * Requests one page of attendance data and hands the raw JSON object to EventBus subscribers
 * through getResult. The second constructor seeds the parameters: page 1, a page length of 30, an
 * empty sort clause and getDefault true. The change and set methods then adjust single parameters
 * before the next send. Failures post a RequestFailedInfo.
 */
package com.bravivia.home.request;

import android.text.TextUtils;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckWorkDataRequest extends BasicHttpRequest{

    /**
     * Counts pages locally; it goes into the pageNo parameter only at construction and in
     * resetPageNumber.
     */
    private int pageNo = 1;
    private JSONObject responseData;
    private static final int DefaultPageLength = 30;

    public CheckWorkDataRequest(HttpRequest.HttpMethod httpMethod, String path) {
        super(httpMethod, path);
    }

    public CheckWorkDataRequest(String requestPage){
        super(HttpRequest.HttpMethod.POST, "/attendance/phone/attend/index");
        addParam("pageNo", String.valueOf(pageNo));
        addParam("requestPage", requestPage);
        addParam("pageLength", String.valueOf(DefaultPageLength));
        addParam("orderByClause", "");
        addParam("getDefault", String.valueOf(true));
    }

    @Override
    public void onError(String error, int errorCode) {
        EventBus.getDefault().post(new RequestFailedInfo(error, errorCode));
    }

    @Override
    public void onSuccess(String response) {
        try {
            responseData = new JSONObject(response);
            // Advances only after a body that parses as JSON, so a failed or unparseable reply
            // leaves the counter unchanged.
            pageNo ++;
            EventBus.getDefault().post(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getResult(){
        return responseData;
    }

    /**
     * A null date is skipped, so no addParam call is made for it; non-null dates are sent as
     * given.
     */
    public void changeScreenDate(String beginDate, String endDate){
        if (beginDate != null){
            addParam("beginDate", beginDate);
        }

        if (endDate != null){
            addParam("endDate", endDate);
        }
    }

    public void changeRequestPage(String reuqestPage){
        addParam("requestPage", reuqestPage);
    }

    /**
     * Sets both the counter and the sent pageNo parameter to 1, whereas changePageNumber sets only
     * the parameter.
     */
    public void resetPageNumber(){
        pageNo = 1;
        addParam("pageNo", String.valueOf(pageNo));
    }

    public void changeUserCodes(String userCodes){
        if (userCodes != null){
            addParam("userCodes", userCodes);
        }
    }

    public void chanegUnitCodes(String unitCodes){
        if (unitCodes != null){
            addParam("unitCodes", unitCodes);
        }
    }

    /**
     * Unlike changeRequestPage, this skips null or empty values.
     */
    public void changeRequestPageStatue(String requestPage){
        if (!TextUtils.isEmpty(requestPage)){
            addParam("requestPage", requestPage);
        }
    }

    public void changePageNumber(int number){
        addParam("pageNo", String.valueOf(number));
    }

    public void setDefault(Boolean isDefault){
        if (isDefault != null){
            addParam("getDefault", String.valueOf(isDefault));
        }
    }
}
