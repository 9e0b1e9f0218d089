/*
 * Static helpers around the JPush client: binding an alias to this device, which also sends a
 * RefreshClientRequest, and stopping push delivery; initPushMessage does nothing.
 */
package com.bravivia.home.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bravivia.home.request.RefreshClientRequest;

public class PushMessage {

	private static String TAG = PushMessage.class.getSimpleName() ;

    public static void initPushMessage(Context context ){
    }

	public static void changePushAlias(Context context , String alias , TagAliasCallback callback){
        // Every "U=" is removed from the alias before it is registered, so "U=42" becomes "42";
        // the alias must be non-null because replace is called on it.
        JPushInterface.setAliasAndTags(context, alias.replace("U=",""), null , callback);
        new RefreshClientRequest().send() ;
    }

    public static void stopPushMessage(Context context) {
        JPushInterface.stopPush(context) ;
    }
}
