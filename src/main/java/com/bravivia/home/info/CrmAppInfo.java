package com.bravivia.home.info;

import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.ApplicationCrmActivity;

/**
 * Grid entry that opens the CRM application screen.
 */
public class CrmAppInfo extends ApplicationBaseInfo {

	public CrmAppInfo(int resId, String title) {
		super(resId, title);
	}
	
	@Override
	public void todo(Context context) {
		Intent intent = new Intent(context,ApplicationCrmActivity.class);
		context.startActivity(intent);
	}

}
