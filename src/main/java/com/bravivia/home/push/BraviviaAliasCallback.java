/*
 * Receives the result of a JPush alias registration. On success it sends a RefreshClientRequest;
 * on failure it registers the same alias again with itself as the callback.
 */
package com.bravivia.home.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bravivia.home.request.RefreshClientRequest;

import java.util.Set;

public class BraviviaAliasCallback implements TagAliasCallback {

    private static String TAG = BraviviaAliasCallback.class.getSimpleName() ;
    private String mAlies ;
    private Context mContext ;

    public BraviviaAliasCallback(String alies , Context context){
        mAlies = alies ;
        mContext = context ;
        // Resumes JPush delivery as soon as the callback is created.
        JPushInterface.resumePush(context) ;
    }

    @Override
    public void gotResult(int arg0, String arg1, Set<String> arg2) {
        Log.d(TAG, "gotResult result:" + arg0 + "result string:" + arg1) ;
        if (arg0 == 0){
            new RefreshClientRequest().send() ;
        }
        // A failed result retries through changePushAlias with this same callback, which sends
        // another RefreshClientRequest on each attempt. Failures keep retrying until one succeeds;
        // an empty alias stops the retry.
        if(arg0 != 0 && !TextUtils.isEmpty(mAlies)){
            PushMessage.changePushAlias(mContext , mAlies , this) ;
        }
    }
}
