/*
 * Opens LabelEditActivity for result with request code 1. The Context must be an Activity, and
 * that Activity's result handling receives the outcome.
 */
package com.bravivia.home.webviewthing.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.LabelEditActivity;

import org.json.JSONObject;

public class SelectLabelAction extends BaseWebAction{

	public SelectLabelAction(Context context, JSONObject action) {
		super(context, action);
	}

	@Override
	public void action() {
		Intent intent = new Intent(getContext(),LabelEditActivity.class);
		((Activity) getContext()).startActivityForResult(intent, 1);
	}
}
