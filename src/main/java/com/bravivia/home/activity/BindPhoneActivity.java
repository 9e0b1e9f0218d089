/*
 * Lets a user bind a phone number by requesting an SMS code, auto-filling that code from unread
 * messages when it can, and then sending the bind request. Tapping the countdown button sends the
 * number through mSendSmsRequest. Its success stores the returned code in indifyCode and starts a
 * one-second background tick that posts COUNT_DOWN messages to mHandler, which updates the button.
 * An SMS content observer posts READ_MESSAGE to the same handler, which reads the newest unread
 * message only after both SMS permissions are granted. rightBtnClick binds only when the typed
 * code matches indifyCode, then saves the number on the last login and finishes with RESULT_OK.
 */
package com.bravivia.home.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.request.BindPhoneRequest;
import com.bravivia.home.request.SendSmsRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindPhoneActivity extends BindInfoActivity {

	private SendSmsRequest mSendSmsRequest;
	private BindPhoneRequest mBindPhoneRequest;
	
	
	private static final int COUNT_DOWN = 1;
	private static final int READ_MESSAGE = 2;
	/**
	 * Static, so one value is shared by every instance; each successful send sets it to 60 before
	 * the countdown starts, so the countdown runs from 60.
	 */
	private static int countdownTime = 120; //短信发送间隔
	private Button countdownButton;
	private ScheduledThreadPoolExecutor mCountdownExecutor;
	/**
	 * Expected verification code, set from the send-SMS success data or from an auto-read SMS, and
	 * compared with the user's input in rightBtnClick.
	 */
	String indifyCode = null;
	
	/**
	 * Bound to the looper of the thread that constructs the activity, so updates posted from the
	 * executor thread run on the main thread.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if( msg.what == COUNT_DOWN ){
				// The tick passes the remaining seconds as a boxed Integer in msg.obj.
				int time = (Integer) msg.obj ;
				
				countdownButton.setTextColor(Color.RED);
				// At zero the button becomes a resend button again; after a send the user sees 59,
				// 58, ... 1 and then the resend label.
				if(time == 0){
					countdownButton.setText("重新发送");
					countdownButton.setTextColor(Color.BLACK);
					countdownButton.setClickable(true);
				}else{
					countdownButton.setText(String.valueOf(time));
				}
			}else if (msg.what == READ_MESSAGE) {
				// An empty phone means any unread inbox message is considered, not just one from a
				// given sender.
				String code = getsmsyzm("");
				if(!TextUtils.isEmpty(code)){
					indifyCode = code;
					mIdentifyEditText.setText(indifyCode);
					mIdentifyEditText.setSelection(indifyCode.length());
				}
			}
		}
		
	};
	
	ContentObserver mSmsContentObserver = new ContentObserver(mHandler) {
		
		@Override
		public void onChange(boolean selfChange) {
			// Reading is handed to the handler's READ_MESSAGE case, which also fills the code
			// field.
			mHandler.sendEmptyMessage(READ_MESSAGE);
			super.onChange(selfChange);
		}
		    
		};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleBtnText("绑定手机");

		// Observes the whole SMS provider tree, descendants included, so new inbox messages
		// trigger onChange; it is unregistered in onDestroy.
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, mSmsContentObserver);


		countdownButton = (Button)findViewById(R.id.countdownView);
		// Single-thread scheduler for the countdown; the success callback creates a new one if a
		// previous countdown shut it down and set it to null.
		mCountdownExecutor = new ScheduledThreadPoolExecutor(1);
		
		countdownButton.setText("发送验证码");
		countdownButton.setTextColor(Color.BLACK);
		countdownButton.setVisibility(View.VISIBLE);
		countdownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling blocks repeat sends until the request fails or the countdown reaches
				// zero. mSendSmsRequest is assigned later in onCreate, but it is read only at
				// click time, so it is set by then.
				v.setClickable(false);
				((Button)v).setText("发送中...");
				countdownButton.setTextColor(Color.GRAY);
				mSendSmsRequest.addPhoneNumber(mBindinfoEditText.getText().toString());
				mSendSmsRequest.send();
			}
		});

		mSendSmsRequest = new SendSmsRequest() {

			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				//点击重新发送
				countdownButton.setText("发送失败,点击重新发送");
				countdownButton.setTextColor(Color.BLACK);
				countdownButton.setClickable(true);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				indifyCode = data;
				if(!countdownButton.isShown()){
					countdownButton.setVisibility(View.VISIBLE);
				}
				// With an initial delay of 0 and a period of 1 second, the first tick runs at once
				// and posts 59; the 60th tick posts 0, then shuts the executor down and sets it to
				// null so the next success makes a new one.
				countdownTime = 60;
				if(mCountdownExecutor == null){
					mCountdownExecutor = new ScheduledThreadPoolExecutor(1);
				}
				mCountdownExecutor.scheduleAtFixedRate(new Runnable() {

					@Override
					public void run() {
						// Runs on the executor thread; the button itself is changed only through
						// the handler.
						countdownTime--;
						mHandler.obtainMessage(COUNT_DOWN, countdownTime).sendToTarget();
						if(countdownTime <= 0){
							mCountdownExecutor.shutdown();
							mCountdownExecutor = null;
						}
					}
				}, 0, 1, TimeUnit.SECONDS);
			}

		};
		
		mBindPhoneRequest = new BindPhoneRequest() {

			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				Util.showToast("绑定失败:"+message, BindPhoneActivity.this);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				Util.showToast("绑定成功!", BindPhoneActivity.this);

				// The saved number comes from getPhoneNumber(), and the updated login is written
				// back through DbManager before RESULT_OK is returned to the caller.
				Login lastLogin = MainApplication.getInstance().lastLogin();
				lastLogin.setPhoneNumber(getPhoneNumber());
				DbManager.getInstance().insertNewLogin(BindPhoneActivity.this.getApplicationContext(), lastLogin);

				BindPhoneActivity.this.setResult(RESULT_OK);
				BindPhoneActivity.this.finish();
			}

		};
		// The account id is taken once, at creation, from the last login.
		mBindPhoneRequest.setAccountId(MainApplication.getInstance().lastLogin().getAccountId());
		
		mBindinfoEditText.setHint("输入手机号码");
		mIdentifyEditText.setHint("输入验证码");
		
		
		// Auto-reading stays off until both permissions are held, either already or after the
		// request result.
		getPerms();
		
	}
	
	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(mSmsContentObserver);
		super.onDestroy();
	}





	@Override
	public void rightBtnClick(View v) {
		super.rightBtnClick(v);
		String inputCode = mIdentifyEditText.getText().toString();//输入验证码
		// An empty indifyCode always fails, so binding first needs a code from a successful send
		// or a read SMS.
		if(!TextUtils.isEmpty(indifyCode) && inputCode.equals(indifyCode)){
			//验证码输入正确
			mBindPhoneRequest.bindPhone(mBindinfoEditText.getText().toString());
			mBindPhoneRequest.send();
		}else{
			Util.showToast("验证码输入错误!", BindPhoneActivity.this);
		}
	}
	
    /**
     * 读取短信
     */
	public String getsmsyzm( String phone) {
		
		// Until permission is granted, isAutoReadSms is false and this returns null without
		// querying the provider.
		if (isAutoReadSms) {
			Uri uri = Uri.parse("content://sms/inbox");
			String[] projection = new String[] { "address", "person", "body" };// 查询的字段
			String selection = "address=? and read=?"; // 查询的条件
			String[] selectionArgs =null;
			if (!TextUtils.isEmpty(phone)) {
				// With a sender given, only unread messages from that address match; otherwise
				// every unread message does.
				selectionArgs = new String[] { phone, "0" }; // 查询条件中占位符的值
			}else {
				selection = "read=?";
				selectionArgs = new String[] { "0" }; // 查询条件中占位符的值
			}
			
			String sortOrder = "date desc"; // 按日期倒序
			ContentResolver cr = getContentResolver();
			Cursor cur = cr.query(uri, projection, selection, selectionArgs, sortOrder);
			if (cur != null && cur.getCount()>0) {
				// Only the newest unread message (date desc) is examined, and the cursor is closed
				// in both branches.
				cur.moveToFirst();
				String body = cur.getString(cur.getColumnIndex("body")).replaceAll("\n", " ");// 短信内容
				String yzm = null;
				cur.close();
				// A code is taken only from a message containing this marker; any other newest
				// message gives null even if it holds digits.
				if (body.contains("\u3010\u4f8e\u4f67\u3011")) {
					yzm = getyzm(body,6);
				}
				if (TextUtils.isEmpty(yzm)) {
					return null;
				}
				return yzm;
			}else if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	/**
	 * 从短信中读取验证码
	 * @param bodyString
	 * @param len 验证码长度
	 * @return String
	 */
	public static String getyzm(String bodyString,int len) {
		// Matches exactly len letters or digits that do not touch another letter or digit. With
		// len 6, "code 123456." gives "123456", while "1234567" gives no match and the method
		// returns null.
		String regex = "(?<![a-zA-Z0-9])([a-zA-Z0-9]{"+ len + "})(?![a-zA-Z0-9])";
		Pattern p = Pattern.compile(regex);
		Matcher m =p.matcher(bodyString);

		return m.find()?m.group(0):null;
	}

	boolean isAutoReadSms = false;
	private String[] perms = {Manifest.permission.READ_SMS,Manifest.permission.SEND_SMS};
	private List<String> permList = new ArrayList<String>();


	private void getPerms() {
		initPermList();
		// If everything is already granted, auto-read is enabled at once without prompting.
		if(permList.isEmpty()) {
			afterGetPerms();
		}else {
			String[] reqPerms = permList.toArray(new String[permList.size()]);
			// Request code 0x100 ties the answer back to the matching case in
			// onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, reqPerms, 0x100);
		}
	}

	private void initPermList() {
		permList.clear();
		for (String perm : perms) {
			if(ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
				permList.add(perm);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode) {
			case 0x100:
				boolean allClear = true;
				// An empty result array, as from an interrupted request, counts as not granted, so
				// auto-read stays off.
				if (grantResults.length ==0) {
					allClear = false;
				}
				for (int i = 0; i < grantResults.length; i++) {
					ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
					if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						allClear = false;
					}
				}
				if(allClear) {
					afterGetPerms();
				}
				break;
		}
	}
	private void afterGetPerms() {
		isAutoReadSms = true;
	}


}
