/*
 * Asks the server whether a newer app version exists and posts itself on the EventBus with the
 * answer. isNeedUpdate becomes true only when the data is exactly "true", and onSuccessRootData
 * keeps the root object's msg and ret for getMessage and getRet. Errors post nothing.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AppUpdateRequest extends BasicHttpRequest{
     private  boolean isNeedUpdate;
     private String  ret;
     private String  message;
    public AppUpdateRequest() {
        super(HttpRequest.HttpMethod.POST,"/home/phone/appVersion/hasNewVersion?interfaceVersion=20160609");
    }

    @Override
    public  void onError(String error, int errorNo){

    }
    @Override
    public void send(){
        super.send();
    }

    @Override
    public void onSuccess(String data) {
        // Any other value, such as "false", leaves the flag at its default of false.
        if (data.equals("true")) {
            isNeedUpdate = true;
        }
        EventBus.getDefault().post(this);
    }


    public boolean isNeedUpdate(){
        return isNeedUpdate;
    }
    @Override
	public void onSuccessRootData(JSONObject object) {
		super.onSuccessRootData(object);
		message=object.optString("msg");
		ret=object.optString("ret");
	}

	public String getMessage() {
		return message;
	}
	public String getRet() {
		return ret;
	}
	
	
}
