package com.bravivia.home.info;

import android.content.Context;
import android.content.Intent;

import com.bravivia.home.file.BusinessFileActivity;

/**
 * Grid entry that opens the business file screen.
 */
public class BusinessAppInfo extends ApplicationBaseInfo {

	public BusinessAppInfo(int resId, String title) {
		super(resId, title);
	}
	
	@Override
	public void todo(Context context) {
		Intent intent = new Intent(context,BusinessFileActivity.class);
		context.startActivity(intent);
	}

}
