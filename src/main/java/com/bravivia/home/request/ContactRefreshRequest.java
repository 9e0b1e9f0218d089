/*
 * Fetches all users of the last-logged-in organisation as a JSON array and hands it to a
 * registered listener. Both constructors add type=user and the current orgCode. changeOrgCode
 * reads the code again from the application's last login. Failures are only logged.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;

import org.json.JSONArray;
import org.json.JSONException;

public class ContactRefreshRequest extends BasicHttpRequest {

    public interface OnContactRefreshSuccessListener {
        void onresponseSuccess (JSONArray result);
    }

    private static String TAG = "ContactRefreshRequest";
    OnContactRefreshSuccessListener mContactRrfreshListener;

    public ContactRefreshRequest (HttpRequest.HttpMethod httpMethod, String path) {
        super(httpMethod,path);
        addParam("type","user");
        changeOrgCode();
    }

    public ContactRefreshRequest () {
        this(HttpRequest.HttpMethod.POST,"/mobile/mobile/oug/getAll");
    }

    /**
     * The code is read when this method runs, so it must be called again after the last login
     * changes for the request to follow it.
     */
    public void changeOrgCode(){
        addParam("orgCode",MainApplication.getInstance().lastLogin().getOrgCode());
    }

    @Override
    public void onError(String error, int errorCode) {
        Log.d(TAG, "onResponseError:" + error + errorCode);
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONArray result = new JSONArray(response);
            // With no listener set, the parsed array is dropped.
            if (result != null && mContactRrfreshListener != null) {
                mContactRrfreshListener.onresponseSuccess(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setOnContactRefreshListener (OnContactRefreshSuccessListener listener) {
        mContactRrfreshListener = listener;
    }
}
