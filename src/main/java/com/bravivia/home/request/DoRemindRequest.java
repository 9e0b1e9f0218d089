/*
 * Builds a POST that sets a reminder, starting with fixed remindType and remindTimeWay values.
 * Each add method stores one parameter and returns this, so the calls can be chained before
 * sending. Both callbacks are empty, so the outcome is not reported from here.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;

public class DoRemindRequest extends BasicHttpRequest{

    private static String TAG = "DoRemindRequest";

    public DoRemindRequest(){
        super(HttpRequest.HttpMethod.POST, "/home/phone/remind/setremind");
        addParam("remindType","1");
        addParam("remindTimeWay","5");
    }

    public DoRemindRequest addRemindTime(String formatTimeStr){
        addParam("remindTime", formatTimeStr);
        return this;
    }

    public DoRemindRequest addDataid(String dataId){
        addParam("dataId", dataId);
        return this;
    }

    public DoRemindRequest addTodoId(String todoId){
        addParam("todoId", todoId);
        return this;
    }

    public DoRemindRequest addCreatorCode(String userCode){
        // Sent under the name userCode, not creatorCode.
        addParam("userCode", userCode);
        return this;
    }

    public DoRemindRequest addSrcCode(String srcAppCode){
        addParam("srcAppCode", srcAppCode);
        return this;
    }

    public DoRemindRequest addOrgCode(String orgCode){
        // The parameter name is the lower-case orgcode.
        addParam("orgcode", orgCode);
        return this;
    }

    public DoRemindRequest addContent(String content){
        addParam("content", content);
        return this;
    }

    @Override
    public BasicHttpRequest addParam(String name, String value) {
        return super.addParam(name, value);
    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onError(String error, int errorCode) {

    }
}
