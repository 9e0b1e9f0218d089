/*
 * Asks the server which matter permissions the current user has, and stores the two flags allData
 * and isAdmin from the JSON reply. On success it posts itself on the EventBus so subscribers can
 * read the flags. On failure it posts a RequestFailedInfo.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckMatterAuthRequest extends BasicHttpRequest{

    public boolean allData;
    public boolean isAdmin;

    public CheckMatterAuthRequest() {
        super(HttpRequest.HttpMethod.POST,"/home/phone/PersonalItem/getJurisdiction");
    }

    @Override
    public void onError(String error, int errorCode){
        EventBus.getDefault().post(new RequestFailedInfo(error,errorCode));
    }

    public enum CheckMatterAuthState{
        AllData("allData"),
        IsAdmin("isAdmin");

        private String mValue;
        CheckMatterAuthState(String value){this.mValue = value;}

        @Override
        public String toString() {
            return mValue;
        }

        /**
         * Maps the exact key strings back to their constants; any other string, including null,
         * yields null.
         */
        public static CheckMatterAuthState getValue(String v){
            return "allData".equals(v) ? AllData :
                    "isAdmin".equals(v) ? IsAdmin : null;
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // A missing key reads as false, so a reply of {"isAdmin":true} gives allData false and
            // isAdmin true.
            allData = object.optBoolean("allData",false);
            isAdmin = object.optBoolean("isAdmin",false);
            EventBus.getDefault().post(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isAllData(){return allData;}
    public boolean isAdmin(){return isAdmin;}
}
