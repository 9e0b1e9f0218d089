/*
 * Sends the user on from the register guide to COJCompanyActivity, telling it whether a phone
 * number must still be bound. Both buttons share one intent: each sets its TYPE and then either
 * launches at once, when the login name passes the local phone check, or sends a bind-phone
 * request. The request's answer comes back over EventBus, and onEventMainThread then sets NEEDBIND
 * and launches. EventBus events reach this screen only between onResume and onStop.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivia.home.R;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.RegisterBindPhoneRequest;
import com.bravivia.home.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterGuideActivity extends BaseToolBarActivity{

	private String mLoginName;
	/**
	 * Both click handlers and the event handler write into this one intent. The TYPE set by the
	 * last click is the one the event handler launches with.
	 */
	private Intent mCompanyOprationIntent;//关联企业，注册企业
	private RegisterBindPhoneRequest mBindPhoneRequest;
	
	private Button mCreateCompany,mJoinCompany;
	@Override
	protected Toolbar onCreateToolbar() {
		return (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	protected void onCreateChild(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_guide);
		mCreateCompany = (Button) findViewById(R.id.createCompany);
		mJoinCompany = (Button) findViewById(R.id.joinCompany);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so the toolbar shows no menu actions.
		return true;
	}

	@Override
	protected void onCreateTitleView(TextView tv) {
		tv.setText("关联企业");
	}

	@Override
	protected void afterViews() {
		
		// Precondition: the starting intent must carry a "loginInfo" bundle, or the next line
		// fails on the missing bundle.
		Bundle loginInfo = getIntent().getBundleExtra("loginInfo");
		mLoginName = loginInfo.getString("loginName");
		
		//use to check if the mLoginName is phone number
		mBindPhoneRequest = new RegisterBindPhoneRequest();
		// Built once with its parameter; every later click just calls send() again on the same
		// request.
		mBindPhoneRequest.addParam("loginName", mLoginName);
		
		//use to redirect to COJ page
		mCompanyOprationIntent = new Intent(RegisterGuideActivity.this,COJCompanyActivity.class);
		// The whole login bundle is forwarded unchanged, so the next screen gets the same login
		// data.
		mCompanyOprationIntent.putExtra("loginInfo", loginInfo);
		
		mCreateCompany.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The create button sends TYPE 2 and the join button sends TYPE 1.
				mCompanyOprationIntent.putExtra("TYPE", 2);
				if(Util.isPhone(mLoginName)){
					mCompanyOprationIntent.putExtra("NEEDBIND", "notneed");
					startActivity(mCompanyOprationIntent);
				}else{
					// Nothing launches here; the launch waits for the request's event in
					// onEventMainThread.
					mBindPhoneRequest.send();
				}
				
			}
		});
		
		mJoinCompany.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCompanyOprationIntent.putExtra("TYPE", 1);
				if(Util.isPhone(mLoginName)){
					mCompanyOprationIntent.putExtra("NEEDBIND", "notneed");
					startActivity(mCompanyOprationIntent);
				}else{
					mBindPhoneRequest.send();
				}
			}
		});
	}

	@Subscribe
	public void onEventMainThread(RegisterBindPhoneRequest mRequest) {
		// The server's answer decides NEEDBIND here, in place of the local phone check.
		if(mRequest.isNeedToBindPhone()){
			//the loginName is not phone number
			mCompanyOprationIntent.putExtra("NEEDBIND", "need");
		}else{
			//the loginName is phone number
			mCompanyOprationIntent.putExtra("NEEDBIND", "notneed");
		}
		startActivity(mCompanyOprationIntent);
	}
	
	 /**绑定手机号失败*/
    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
    	// On a failed request the server message is shown and no activity is started.
    	Toast.makeText(RegisterGuideActivity.this, failedInfo.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume but released in onStop; a resume without a stop between them
		// finds it registered already.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onStop() {
		// The check lets onStop run safely when the screen was never registered, or was already
		// unregistered.
		if (EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		super.onStop();
	}
	
}
