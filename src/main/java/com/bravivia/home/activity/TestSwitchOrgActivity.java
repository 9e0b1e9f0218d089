package com.bravivia.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravivia.home.request.GetAlluserhttp;

/**
 * Shown after the company was switched: fetches the new company's users and opens the main screen
 * again for it.
 */
public class TestSwitchOrgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user fetch is only started; the main screen opens without waiting for it.
		new GetAlluserhttp(this).send();
		Intent intent = new Intent(this, MainActivityNeo_.class);
		// NEW_TASK with CLEAR_TASK drops every screen of the old company and leaves the main
		// screen alone, with refresh set to true.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("refresh", true);
		startActivity(intent);
		finish();
	}
}
