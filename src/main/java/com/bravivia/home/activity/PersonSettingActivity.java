package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;

import java.util.ArrayList;
import java.util.List;

public class PersonSettingActivity extends BaseSettingActivity {

	/**
	 * Reused on every call to getBaseSettingInfoList rather than reallocated.
	 */
	private List<BaseSettingInfo> settingInfoList = new ArrayList<BaseSettingInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBtnText("个人设置");
	}

	@Override
	public List<BaseSettingInfo> getBaseSettingInfoList() {
		// Clearing first means a second call returns the same three rows rather than six.
		settingInfoList.clear();
		settingInfoList.add(new AccountSettingInfo("账号绑定"));
		settingInfoList.add(new PasswordSettingInfo("修改密码"));
		// This row is the only one that overrides isGroup to return true; the base class decides
		// what that changes.
		settingInfoList.add(new AboutSettingInfo("关于侎佧"));
		return settingInfoList;
	}

	@Override
	protected Boolean showExitButton() {
		// Wiring the listener happens as a side effect of this query, so the button only works if
		// the base class calls showExitButton after the layout holding personExitButton is set.
		findViewById(R.id.personExitButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logout is delegated to the application singleton; this activity does not finish
				// itself here.
				MainApplication.getInstance().outLogin();
				
			}
		});
		return true;
	}

	class AccountSettingInfo extends BaseSettingInfo {

		public AccountSettingInfo(String content) {
			super(content);
		}

		@Override
		public void todo() {
			Intent intent = new Intent(PersonSettingActivity.this,BindAccountinfoActivity.class);
			startActivity(intent);
		}
	}

	class PasswordSettingInfo extends BaseSettingInfo {

		public PasswordSettingInfo(String content) {
			super(content);
		}

		@Override
		public void todo() {
			Intent intent = new Intent();
			intent.setClass(PersonSettingActivity.this,
					PersonPwdEditActivity.class);
			startActivity(intent);
		}
	}

	class MessageSettingInfo extends BaseSettingInfo {

		public MessageSettingInfo(String content) {
			super(content);
		}

		@Override
		public void todo() {
		}
	}

	class HelpSettingInfo extends BaseSettingInfo {

		public HelpSettingInfo(String content) {
			super(content);
		}

		@Override
		public void todo() {
		}
	}

	class AboutSettingInfo extends BaseSettingInfo {

		public AboutSettingInfo(String content) {
			super(content);
		}

		@Override
		public void todo() {
			Intent intent = new Intent(PersonSettingActivity.this,
					AboutBraviviaActivity.class);
			startActivity(intent);
		}

		@Override
		public Boolean isGroup() {
			return true;
		}
	}
}
