package com.bravivia.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bravivia.home.R;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Edits one field of the user's own details (cellphone, phone, qq or addr, named by the "param" of
 * the "bundle" extra) and saves it; RESULT_OK tells the details screen to reload.
 */
public class PersonBaseInfoEditActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_edit);
		setTitleBtnText("编辑");
		// "content" fills the field, "userId" and "userCode" go with the request, and "param"
		// names the field being posted.
		final Bundle bundle = getIntent().getBundleExtra("bundle");
		final EditText input = (EditText) findViewById(R.id.editInput);
		input.setText(bundle.getString("content"));
		findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is trimmed before sending; on error the screen stays open so the user
				// can retry.
				new BasicHttpRequest(HttpRequest.HttpMethod.POST, "/home/phone/personcenter/edituserinfo") {
					@Override
					public void onSuccess(String data) {
						// RESULT_OK only after the server accepted the change.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onError(String message, int errorCode) {
						Util.showToast(message, PersonBaseInfoEditActivity.this);
					}
				}.addParam("userId", bundle.getString("userId")).addParam("userCode", bundle.getString("userCode"))
						.addParam(bundle.getString("param"), input.getText().toString().trim()).send();
			}
		});
	}
}
