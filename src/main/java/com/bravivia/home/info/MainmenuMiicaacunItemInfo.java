/*
 * Main-menu entry that sends a POST request through BasicHttpRequest when triggered, then opens
 * the URI from the response's data field with a VIEW intent.
 */
package com.bravivia.home.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.request.BasicHttpRequest;

import org.json.JSONObject;

public class MainmenuMiicaacunItemInfo extends MainmenuItemInfo {
	
	public MainmenuMiicaacunItemInfo(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		BasicHttpRequest request = new BasicHttpRequest(HttpRequest.HttpMethod.POST, "/home/phone/login/getcunsso") {
			
			@Override
			public void onSuccessRootData(JSONObject rootData) {
				String tureUri = rootData.optString("data");
				if(tureUri != null){
					Intent intent = new Intent(); 
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(tureUri);
					// The stored context is cast to Activity to start the view intent, so it must
					// be an Activity.
					intent.setData(content_url);
					((Activity)MainmenuMiicaacunItemInfo.this.getContext()).startActivity(intent);
				}
			}
			
			@Override
			public void onSuccess(String data) {
				
			}
			
			@Override
			public void onError(String msg, int errCode) {

			}
		};
		
		request.send();
	}

}
