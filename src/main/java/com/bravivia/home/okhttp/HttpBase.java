/*
 * Builds OkHttp requests and sends them through OkHttpUtil, either blocking for a Response or body
 * string, or queuing them with or without a Callback. Each map-based send picks the three-argument
 * getRequest when a file map is given, else the two-argument one. The class holds no state, so
 * subclasses shape requests by overriding getRequest while sending and reading stay shared.
 */
package com.bravivia.home.okhttp;

import com.bravivia.home.file.preview.LogUtils;

import java.util.HashMap;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp请求的基本类
 */
public class HttpBase {
    /**
     * A null param_file routes to the two-argument getRequest, so plain and file-upload requests
     * can be built differently.
     */
    public  Response getResponse(String url, HashMap<String, String> params,HashMap<String,String> param_file) throws Exception {
        Request request;
        if(param_file!=null){
            request=getRequest(url,params,param_file);
        }else{
            request=getRequest(url,params);
        }
        Response response = OkHttpUtil.execute(request);
        return response;
    }

    /**
     * Returns the body text on a 2xx status, otherwise "Unexpected code " plus the response
     * description, so callers must check that prefix to detect failure.
     */
    public  String getResponseString(String url, HashMap<String, String> params,HashMap<String,String> param_file) throws Exception {
        Response response=getResponse(url,params,param_file);
        String result = "";
        if (response.isSuccessful()) {
            // ResponseBody.string() reads the whole body and can be called only once per response.
            result = response.body().string();
            LogUtils.showI("okhttp-httppost返回值:" + result);

        } else {
            result = "Unexpected code " + response;
        }

        return result;
    }

    public String getResponseString(String url, HashMap<String, String> params) throws Exception {
        return getResponseString(url,params,null);
    }

    public Response getResponse(String url, String json) throws Exception {
        Request request = getRequest(url,json);
        Response response = OkHttpUtil.execute(request);
        return response;
    }

    /**
     * Same success check as the map version, but the returned text is not logged.
     */
    public String getResponseString(String url, String json) throws Exception {
        Response response =  getResponse(url,json);
        String result = "";
        if (response.isSuccessful()) {
            result = response.body().string();
        } else {
            result = "Unexpected code " + response;
        }

        return result;
    }

    /**
     * Builds the request like getResponse but passes it to OkHttpUtil.enqueue with
     * responseCallback instead of executing it.
     */
    public  void getResponseWithCallback(String url, HashMap<String, String> params, HashMap<String,String> param_file, Callback responseCallback) throws Exception {
        Request request;
        if(param_file!=null){
            request=getRequest(url,params,param_file);
        }else{
            request=getRequest(url,params);
        }
        OkHttpUtil.enqueue(request,responseCallback);
    }

    public  void getResponseWithCallback(String url, HashMap<String, String> params, Callback responseCallback) throws Exception {
        getResponseWithCallback(url,params,null,responseCallback);
    }



    /**
     * Enqueues without a callback, so this caller never receives the response or a failure.
     */
    public  void getResponseWithoutResponse(String url, HashMap<String, String> params, HashMap<String,String> param_file) throws Exception {
        Request request;
        if(param_file!=null){
            request=getRequest(url,params,param_file);
        }else{
            request=getRequest(url,params);
        }
        OkHttpUtil.enqueue(request);
    }

    public  void getResponseWithoutResponse(String url, HashMap<String, String> params) throws Exception {
        getResponseWithoutResponse(url,params,null);
    }


    // 以下两个重载互相调用，需由子类覆盖其中之一
    public Request getRequest(String url, HashMap<String, String> params,HashMap<String,String> param_file){
        return getRequest(url,params);
    }
    public Request getRequest(String url, HashMap<String, String> params){
        return getRequest(url,params,null);
    }
    /**
     * Returns null unless overridden, and getResponse(url, json) passes that value straight to
     * OkHttpUtil.execute.
     */
    public Request getRequest(String url,String json){
        return null;
    }
}
