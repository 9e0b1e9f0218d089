/*
 * Sets up a POST request on an empty path. Both callbacks return without reading the response, so
 * sending it changes nothing on this object.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MineInfoRequest extends BasicHttpRequest {

    private List<String> posts = new ArrayList<String>();
    private List<String> departs = new ArrayList<String>();
    private String postChar;
    private String departChar;
    public MineInfoRequest() {
        super(HttpRequest.HttpMethod.POST, "");
    }

    @Override
    public void onError(String msg, int code) {

    }

    @Override
    public void onSuccess(String msg) {

    }
}
