package com.bravivia.home.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bravivia.home.MainApplication;

/**
 * A plain screen that the application keeps in its list of open screens.
 */
public class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
