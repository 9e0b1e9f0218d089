package com.bravivia.home.checkwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravivia.home.activity.MainActivityNeo;
import com.bravivia.home.request.CheckWorkDataRequest;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 考勤打卡 from the home page's doAttandence: type "signin" or "signout". It signs through
 * CheckWorkSignActivity; on success it tells the home screen (MainActivityNeo's AttendenceReceiver,
 * then CheckWorkDataRequest's server time, which MainActivityNeo hands to the page) and closes.
 */
@EActivity
public class CheckWorkActivity extends Activity {

	@Extra
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen has no layout: it only starts the sign screen. Any type other than
		// "signout", including null, signs in.
		CheckWorkSignActivity_.intent(this)
				.signState("signout".equals(type) ? CheckWorkSignActivity.SIGNOUT : CheckWorkSignActivity.SIGNIN)
				.startForResult(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2457 is the success code CheckWorkSignActivity sets. Any other result, such as back,
		// only closes this screen. The request code is not checked.
		if (resultCode == 2457 && data != null) {
			sendBroadcast(new Intent(MainActivityNeo.ATTENDENCE_ACTION)
					.putExtra("isSignIn", CheckWorkSignActivity.SIGNIN.equals(data.getStringExtra("type"))));
			new CheckWorkDataRequest(type).send();
		}
		// Closes in every case, success or not.
		finish();
	}
}
