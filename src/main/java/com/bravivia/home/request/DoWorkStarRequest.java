/*
 * Sets or clears a work star by POSTing a status flag, with a progress dialog shown while the call
 * runs. send shows the dialog, and both callbacks dismiss it before posting on the EventBus: the
 * request itself on success, a RequestFailedInfo on failure.
 */
package com.bravivia.home.request;

import android.app.ProgressDialog;
import android.content.Context;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;

import org.greenrobot.eventbus.EventBus;

public class DoWorkStarRequest extends BasicHttpRequest {
    private boolean isSet;

    private ProgressDialog mProgressDialog;

    public DoWorkStarRequest(Context context) {
        super(HttpRequest.HttpMethod.POST, "/home/phone/index/doWorkStar?interfaceVersion=20160609");
        mProgressDialog = Util.showBaseProgressDialog(context, "正在操作，请稍后...", "提示", false);
    }

    @Override
    public void send() {
        mProgressDialog.show();
        super.send();
    }

    /**
     * The flag is sent as the string true or false and kept in isSet, so subscribers can tell
     * which action finished.
     */
    public void setFlagParam(boolean isSet) {
        if(isSet) {
            addParam("status", "true");
        } else {
            addParam("status", "false");
        }
        this.isSet = isSet;
    }

    @Override
    public void onError(String error, int errorCode) {
        mProgressDialog.dismiss();
        EventBus.getDefault().post(new RequestFailedInfo(error, errorCode));
    }

    @Override
    public void onSuccess(String response) {
        mProgressDialog.dismiss();
        EventBus.getDefault().post(this);
    }

    public boolean isSet() {
        return isSet;
    }
}
