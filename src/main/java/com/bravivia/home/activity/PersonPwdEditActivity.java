/*
 * Checks the three password fields on save. Only when the old and new passwords are filled and the
 * new one equals its repeat does it post oldPassword and newPassword. On success the new password
 * is written into the last stored login and saved again, so the stored credentials match the
 * server's. On error the server's message is shown and the screen stays open for another try.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Changes the password: the old one, the new one twice. The stored login keeps the new password so
 * that the next start logs in by itself.
 */
public class PersonPwdEditActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_pwd_edit);
		setTitleBtnText("修改密码");
		final EditText oldPwd = (EditText) findViewById(R.id.oldPwdInput);
		final EditText newPwd = (EditText) findViewById(R.id.newPwdInput);
		final EditText againPwd = (EditText) findViewById(R.id.againPwdInput);
		findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read once into a final local, so onSuccess stores exactly the string that was
				// sent, even if the field changes while the request runs.
				final String password = newPwd.getText().toString();
				// Only emptiness is checked here; spaces count as a password, and the repeat field
				// is only compared for equality below.
				if (TextUtils.isEmpty(oldPwd.getText()) || TextUtils.isEmpty(password)) {
					Util.showToast("请输入密码", PersonPwdEditActivity.this);
				} else if (!password.equals(againPwd.getText().toString())) {
					Util.showToast("两次输入的新密码不一致", PersonPwdEditActivity.this);
				} else {
					new BasicHttpRequest(HttpRequest.HttpMethod.POST, "/home/phone/personcenter/editpassword") {
						@Override
						public void onSuccess(String data) {
							// The stored login is changed in place and written back through
							// insertNewLogin with the new password.
							Login login = MainApplication.getInstance().lastLogin();
							login.setPassword(password);
							DbManager.getInstance().insertNewLogin(PersonPwdEditActivity.this, login);
							Util.showToast("密码已修改", PersonPwdEditActivity.this);
							finish();
						}

						@Override
						public void onError(String message, int errorCode) {
							Util.showToast(message, PersonPwdEditActivity.this);
						}
					}.addParam("oldPassword", oldPwd.getText().toString()).addParam("newPassword", password).send();
				}
			}
		});
	}
}
