package com.bravivia.home.info;

import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.MyProjectListActivity;

/**
 * 项目应用信息
 *
 */
public class ProjectAppInfo extends ApplicationBaseInfo {

	public ProjectAppInfo(int image, String name) {
		super(image, name);
	}

	/**
	 * Opens the project list screen; context must be able to start an activity.
	 */
	@Override
	public void todo(Context context) {
		Intent intent = new Intent(context, MyProjectListActivity.class);
		context.startActivity(intent);
	}
}
