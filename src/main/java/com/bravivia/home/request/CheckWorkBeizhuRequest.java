/*
 * Loads the sign-in and sign-out remarks for one attendance record and keeps them in two lists of
 * CheckWorkBeizhuInfo. onSuccess parses the SignInRemark and SignOutRemark arrays and copies
 * remark, userCode and userName from each element. It then posts this request on the EventBus, and
 * subscribers read the two lists through the getters. Failures post a RequestFailedInfo instead.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.CheckWorkBeizhuInfo;
import com.bravivia.home.info.RequestFailedInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckWorkBeizhuRequest extends BasicHttpRequest{

    /**
     * Leaves the endpoint and the parameters to the caller; unlike the other constructor it adds
     * no attendId.
     */
    public CheckWorkBeizhuRequest(HttpRequest.HttpMethod httpMethod, String path) {
        super(httpMethod, path);
    }

    public CheckWorkBeizhuRequest(String attendId){
        super(HttpRequest.HttpMethod.POST, "/attendance/phone/attend/getAllRemarkList");
        addParam("attendId" , attendId);
    }

    @Override
    public void onError(String error, int errorCode) {
        EventBus.getDefault().post(new RequestFailedInfo(error, errorCode));
    }

    private List<CheckWorkBeizhuInfo>signInBezihuInfoList = new ArrayList<>();
    private List<CheckWorkBeizhuInfo>signOutBeizhuInfoList = new ArrayList<>();
    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Both lists are emptied before parsing, so after each response they hold only that
            // response's remarks, and an absent array leaves its list empty.
            signInBezihuInfoList.clear();
            signOutBeizhuInfoList.clear();
            // For example {"SignInRemark":[{"remark":"r","userCode":"u1","userName":"A"}]} yields
            // one sign-in entry and an empty sign-out list, because optJSONArray returns null for
            // the missing key.
            JSONArray signInArray = jsonObject.optJSONArray("SignInRemark");
            JSONArray signOutArray = jsonObject.optJSONArray("SignOutRemark");
            if (signInArray != null){
                if (signInArray.length() > 0){
                    for (int i = 0; i < signInArray.length() ; i++){
                        JSONObject signInObject = signInArray.optJSONObject(i);
                        CheckWorkBeizhuInfo beizhuInfo = new CheckWorkBeizhuInfo();
                        beizhuInfo.beizhu = signInObject.optString("remark");
                        beizhuInfo.userCode = signInObject.optString("userCode");
                        beizhuInfo.userName = signInObject.optString("userName");
                        signInBezihuInfoList.add(beizhuInfo);
                    }
                }
            }

            if (signOutArray != null){
                if (signOutArray.length()>0){
                    for (int j = 0; j < signOutArray.length(); j++){
                        JSONObject signOutObject = signOutArray.optJSONObject(j);
                        CheckWorkBeizhuInfo beizhuInfo = new CheckWorkBeizhuInfo();
                        beizhuInfo.beizhu = signOutObject.optString("remark");
                        beizhuInfo.userCode = signOutObject.optString("userCode");
                        beizhuInfo.userName = signOutObject.optString("userName");
                        signOutBeizhuInfoList.add(beizhuInfo);
                    }
                }
            }
            // Reached only when the body parses as a JSON object; a JSONException skips this post,
            // so no event is sent at all.
            EventBus.getDefault().post(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public List<CheckWorkBeizhuInfo> getSignInBeizhuList(){
        return signInBezihuInfoList;
    }

    public List<CheckWorkBeizhuInfo> getSignOutBeizhuList(){
        return signOutBeizhuInfoList;
    }
}
