package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the organisation's package: its name and whether the CRM and project modules may be
 * used.
 */
public class PackageRequest extends BasicHttpRequest{

    JSONObject json;
    ProgressDialog mProgressDialog;
    Boolean hasCRMPermission;
    Boolean hasPROJPermission;
    String packageName;

    public PackageRequest(Context context) {
        super(HttpRequest.HttpMethod.POST,"/home/phone/index/orgSetInfo?interfaceVersion=20160609");
        mProgressDialog = Util.showBaseProgressDialog(context,"正在请求数据，请稍后...","提示",false);
    }

    @Override
    public void send(){
        mProgressDialog.show();
        super.send();
    }

    @Override
    public void onError(String error, int errorCode) {
        EventBus.getDefault().post(new RequestFailedInfo(error,errorCode));
        mProgressDialog.dismiss();

    }

    @Override
    public void onSuccess(String response) {
        try {
            if (TextUtils.isEmpty(response))
                onError("没有数据",6544);
            else {
                json = new JSONObject(response);

                // optBoolean gives false when a key is missing or not a boolean, so an absent flag
                // reads as no permission.
                hasCRMPermission = json.optBoolean("canUseCRM");
                hasPROJPermission = json.optBoolean("canUseProject");
                packageName = json.optString("name");
                // Subscribers receive this request and read the values through the getters.
                EventBus.getDefault().post(this);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgressDialog.dismiss();
    }

    /**
     * Unboxes the Boolean field, so call this only after onSuccess has parsed a response.
     */
    public boolean hasCrmPermission(){
        return hasCRMPermission;
    }

    public boolean hasProjPermission(){
        return hasPROJPermission;
    }

    public String getPackageName(){
        return packageName;
    }
}
