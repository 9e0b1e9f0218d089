package com.bravivia.home.checkwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 考勤入口: the older attendance entry. The attendance home (NewCheckWorkActivity) offers both
 * sign-in and sign-out itself, so this screen only opens it and closes. The home page passes
 * type "signin" or "signout"; NewCheckWorkActivity reads its own int "type", so it is not handed on.
 */
@EActivity
public class CheckWorkActivity extends Activity {

	@Extra
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, NewCheckWorkActivity.class));
		finish();
	}
}
