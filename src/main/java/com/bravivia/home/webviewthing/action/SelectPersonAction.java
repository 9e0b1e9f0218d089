/*
 * Opens SelcetContactActivity for result with request code 0. The Context must be an Activity.
 */
package com.bravivia.home.webviewthing.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.SelcetContactActivity;

import org.json.JSONObject;

public class SelectPersonAction extends BaseWebAction{

	public SelectPersonAction(Context context, JSONObject action) {
		super(context, action);
	}

	@Override
	public void action() {
		Intent intent = new Intent(getContext(),SelcetContactActivity.class);
		// Marks the selection as coming from a JavaScript call.
		intent.putExtra("select", SelcetContactActivity.SelectState.JsCall.toString());
		((Activity) getContext()).startActivityForResult(intent, 0);
	}
}
