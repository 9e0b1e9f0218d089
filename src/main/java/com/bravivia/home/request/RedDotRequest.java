package com.bravivia.home.request;

import android.text.TextUtils;

import com.lidroid.xutils.http.client.HttpRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches which sections have new items and posts itself on EventBus once parsed.
 */
public class RedDotRequest extends BasicHttpRequest {

    JSONObject json;
    /**
     * Spelled annoncement here but filled from the "announcement" key.
     */
    boolean annoncement;
    boolean activity;
    boolean discussion;
    boolean sysnotice;
    boolean todo;

    public RedDotRequest(){
        super(HttpRequest.HttpMethod.POST,"/home/phone/index/getHasnew?interfaceVersion=20160609");
    }

    @Override
    public void send(){
        super.send();
    }

    /**
     * Failures, including an empty body, post no event.
     */
    @Override
    public void onError(String error, int errorCode) {

    }

    @Override
    public void onSuccess(String response) {
        try {
            if (TextUtils.isEmpty(response))
                onError("没有数据",6544);
            else {
                json = new JSONObject(response);
                // Missing keys read as false, so a section without a flag shows nothing new.
                annoncement = json.optBoolean("announcement");
                activity = json.optBoolean("activity");
                discussion = json.optBoolean("discussion");
                sysnotice = json.optBoolean("sysnotice");
                todo = json.optBoolean("todo");
                EventBus.getDefault().post(this);
            }
        } catch (JSONException e) {
            // Malformed JSON posts nothing and leaves the earlier flags in place.
            e.printStackTrace();
        }
    }

    public boolean hasAnnoncementNews(){
        return annoncement;
    }

    public boolean hasActivityNews(){
        return activity;
    }

    public boolean hasDiscussionNews(){
        return discussion;
    }

    public boolean hasSysnoticeNews(){
        return sysnotice;
    }

    public boolean hasTodoNews(){
        return todo;
    }
}
