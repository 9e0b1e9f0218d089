/*
 * Opens SingleEditActivity for result, passing the decoded "param" JSON as an extra. It also
 * rewrites the action JSON so that it keeps only the callback name from that param.
 */
package com.bravivia.home.webviewthing.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bravivia.home.activity.SingleEditActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EditContentAction extends BaseWebAction{

	public EditContentAction(Context context, JSONObject action) {
		super(context, action);
	}

	@Override
	public void action() {
		JSONObject json = getJsonAction();
		String param = json.optString("param");
		try {
			// param is URL-decoded as UTF-8 and then parsed as a JSON object.
			String decodeParam = URLDecoder.decode(param, "UTF-8");
			Intent intent = new Intent(getContext(), SingleEditActivity.class);
			JSONObject param2 = new JSONObject(decodeParam);
			// The shared action JSON is changed in place: "param" is removed and "callback" is
			// copied in. If the decoded param lacks "callback", getString throws, the
			// JSONException is logged, and no activity starts.
			json.remove("param");
			json.put("callback", param2.getString("callback"));
			intent.putExtra("edit", "title");
			// The Context must be an Activity. Request code 2 identifies this result to that
			// Activity.
			intent.putExtra("jsonExtra", decodeParam);
			((Activity) getContext()).startActivityForResult(intent, 2);
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			Log.d(TAG, "inputtext exception:" + e.getMessage());
		}
	}

}
