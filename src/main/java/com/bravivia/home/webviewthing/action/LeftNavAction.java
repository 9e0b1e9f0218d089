/*
 * Turns the left navigation text into the fixed back label and sets the page title from the
 * URL-decoded "title" field.
 */
package com.bravivia.home.webviewthing.action;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class LeftNavAction extends BaseWebAction{
	public LeftNavAction(Context context, JSONObject action){
		super(context, action);
	}
	
	@Override
	public void action() {
		OnActionListener listener = getActionListener();
		// Without a listener, nothing is changed.
		if(listener != null){
			String text = "返回";
			listener.leftTextChange(text);
			JSONObject json = getJsonAction();
			String title;
			if (json.isNull("title")) {
				title = "";
			}else {
				// A missing or null title becomes an empty string, which decodes to an empty
				// title.
				title = json.optString("title");
			}
			try {
				title = URLDecoder.decode(title, "UTF-8");
				listener.titleChange(title);
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
