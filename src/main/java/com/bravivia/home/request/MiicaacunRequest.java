/*
 * Asks the server for a redirect target. setGoback sends goback and also keeps it as the fallback
 * result. onSuccessRootData replaces it with the response's "data" string when that field is
 * present and non-null. The other callbacks ignore the response, so after a failure getTrueUrl
 * still returns goback.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class MiicaacunRequest extends BasicHttpRequest {

    private String trueUrl = null;

    public MiicaacunRequest(){
        super(HttpRequest.HttpMethod.POST, "/home/phone/login/getcunsso");
    }

    @Override
    public void onError(String msg, int code) {
        //do nothing
    }

    @Override
    public void onSuccess(String msg) {
        //do nothing
    }

    @Override
    public void onSuccessRootData(JSONObject rootData) {
        String url = rootData.isNull("data") ? null : rootData.optString("data");
        if(url != null)
            trueUrl = url;
    }

    public MiicaacunRequest setGoback(String goback){
        addParam("goback", goback);
        this.trueUrl = goback;

        return this;
    }

    public String getTrueUrl() {
        return trueUrl;
    }
}
