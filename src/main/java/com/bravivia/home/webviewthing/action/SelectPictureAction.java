/*
 * Opens PhotoGridContentActivity for result with request code 3. The Context must be an Activity.
 */
package com.bravivia.home.webviewthing.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravivia.home.photoGrid.PhotoGridContentActivity;

import org.json.JSONObject;

public class SelectPictureAction extends BaseWebAction{

	public SelectPictureAction(Context context, JSONObject action) {
		super(context, action);
	}

	@Override
	public void action() {
		Intent intent = new Intent(getContext(), PhotoGridContentActivity.class);
		// The "web" select mode tells the photo grid that the request comes from the web page.
		intent.putExtra("select", "web");
		((Activity) getContext()).startActivityForResult(intent, 3);
	}
}
