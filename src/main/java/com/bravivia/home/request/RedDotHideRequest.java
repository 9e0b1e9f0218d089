package com.bravivia.home.request;

import android.content.Context;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.ArrangementCountInfo;
import com.bravivia.home.info.RequestFailedInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Marks the given type as read on the server; the response body is not used.
 */
public class RedDotHideRequest extends BasicHttpRequest {

    ArrangementCountInfo info = new ArrangementCountInfo();
    public RedDotHideRequest(Context context,String nowType){
        // nowType goes into the URL query unchanged, not through addParam.
        super(HttpRequest.HttpMethod.POST,"/home/phone/index/setReaded?interfaceVersion=20160609&type="+nowType);

    }

    @Override
    public void send(){
        super.send();
    }

    @Override
    public void onError(String error, int errorCode) {
        // Only failures are posted on EventBus.
        EventBus.getDefault().post(new RequestFailedInfo(error,errorCode));

    }

    @Override
    public void onSuccess(String response) {
    }

}
