package com.bravivia.home.info;

import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.ApplicationPROJActivity;

/**
 * Application entry that opens ApplicationPROJActivity when tapped.
 */
public class PROJAppInfo extends ApplicationBaseInfo{

	public PROJAppInfo(int imageId, String name) {
		super(imageId, name);
	}

	@Override
	public void todo(Context con) {
		
		// If con is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK for startActivity,
		// and this intent does not add it.
		Intent intent =new Intent(con , ApplicationPROJActivity.class);
		con.startActivity(intent);
		
	}

}
