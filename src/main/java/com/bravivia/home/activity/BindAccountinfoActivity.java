/*
 * Shows the account binding screen: a phone row with bind and unbind buttons, and an email row
 * that is hidden. Bind opens BindPhoneActivity for a result and refreshes the row when it returns
 * OK. Unbind sends a DisBindPhoneRequest; on success the phone number of the last login is
 * cleared, saved through DbManager, and the row is redrawn from the stored login.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.request.DisBindPhoneRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.BindAccountInfoView;

public class BindAccountinfoActivity extends BaseActionBarActivity {

	private BindAccountInfoView bindPhoneView;
	private BindAccountInfoView bindEmailView;
	
	/**
	 * Request code that ties the BindPhoneActivity result back to onActivityResult.
	 */
	private static final int BIND_PHONE = 1;
	
	private DisBindPhoneRequest mDisBindPhoneRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The account id is read from the last login once, when the screen is created, and reused
		// for every unbind request.
		mDisBindPhoneRequest = new DisBindPhoneRequest() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				Util.showToast("解绑成功", BindAccountinfoActivity.this);
				
				Login lastLogin = MainApplication.getInstance().lastLogin();
				// The phone is cleared before the login is saved, so the row below is rebuilt from
				// the emptied number.
				lastLogin.setPhoneNumber("");
				DbManager.getInstance().insertNewLogin(getApplicationContext(),
						lastLogin);
				
				String phone = MainApplication.getInstance().lastLogin().getPhoneNumber() ;
				String title = "绑定电话\r" ;
				Boolean isUnbind = true;
				// A number is appended after "\r" and marks the row as bound; for phone "12345"
				// the title is "绑定电话\r12345" and isUnbind is false. An empty number keeps the bare
				// title and isUnbind true.
				if(!TextUtils.isEmpty(phone)){
					title += phone ;
					isUnbind = false;
				}
				//绑定电话
				bindPhoneView.setButtonsText(title, "绑定",
						"解绑", "更换", isUnbind);
			}
			
			@Override
			public void onError(String message, int errCode) {
				super.onError(message, errCode);
				Util.showToast("解绑失败:" + message, BindAccountinfoActivity.this);
			}
		};
		mDisBindPhoneRequest
				.setAccountId(MainApplication.getInstance().lastLogin()
						.getAccountId());
		
		setContentView(R.layout.activity_bind_personinfo);
		setTitleBtnText("账号绑定");
		
		bindPhoneView = (BindAccountInfoView) findViewById(R.id.bindPhoneView);
		bindEmailView = (BindAccountInfoView) findViewById(R.id.bindEmailView);
		
		// Hidden, yet still given its texts and a listener below.
		bindEmailView.setVisibility(View.GONE);
		
		String phone = MainApplication.getInstance().lastLogin().getPhoneNumber() ;
		String title = "绑定电话\r" ;
		Boolean isUnbind = true;
		if(!TextUtils.isEmpty(phone)){
			title += phone ;
			isUnbind = false;
		}
		//绑定电话
		bindPhoneView.setButtonsText(title, "绑定",
				"解绑", "更换", isUnbind);
		
		bindPhoneView.setOnViewItemClickListener(new BindAccountInfoView.OnViewItemClickListener() {
			
			@Override
			public void itemClick(View view) {
				switch (view.getId()) {
				case R.id.bindButton:
					//绑定电话
					Intent intent = new Intent(BindAccountinfoActivity.this,BindPhoneActivity.class);
					startActivityForResult(intent, BIND_PHONE);
					break;
				case R.id.disBindButton:
					mDisBindPhoneRequest.send();
					break;
				}
			}
		});
		
		//绑定邮箱
		bindEmailView.setButtonsText("绑定邮箱", "绑定",
				"解绑", "更换", true);
		
		bindEmailView.setOnViewItemClickListener(new BindAccountInfoView.OnViewItemClickListener() {
			
			@Override
			public void itemClick(View view) {
				switch (view.getId()) {
				case R.id.bindButton:
					//绑定邮箱
					break;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than RESULT_OK leaves the phone row as it was.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case BIND_PHONE:
				//绑定电话
				String phone = MainApplication.getInstance().lastLogin().getPhoneNumber() ;
				String title = "绑定电话\r" ;
				Boolean isUnbind = true;
				if(!TextUtils.isEmpty(phone)){
					title += phone ;
					isUnbind = false;
				}
				bindPhoneView.setButtonsText(title, "绑定",
						"解绑", "更换", isUnbind);
				break;
			}
		}
	}

}
