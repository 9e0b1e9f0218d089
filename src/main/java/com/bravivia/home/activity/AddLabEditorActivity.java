package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.R;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Creates a label ("edit"="add") or renames one ("edit"="editor" with "lableId"/"lableText"),
 * all read from the "bundle" extra. A name already in "myLabs" is refused. Returns the label's
 * id as "labelId". The save endpoint is a guess: the code names none.
 */
public class AddLabEditorActivity extends BaseActionBarActivity {

	private EditText mLabelEdit;
	private String mLabelId;
	private ArrayList<String> mMyLabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_label_editor);
		mLabelEdit = (EditText) findViewById(R.id.labelEditText);

		Bundle bundle = getIntent().getBundleExtra("bundle");
		boolean edit = false;
		if (bundle != null) {
			edit = "editor".equals(bundle.getString("edit"));
			mMyLabs = bundle.getStringArrayList("myLabs");
			if (edit) {
				mLabelId = bundle.getString("lableId");
				mLabelEdit.setText(bundle.getString("lableText"));
			}
		}
		setTitleBtnText(edit ? "编辑标签" : "新建标签");
		setRightBtnText("保存");
	}

	@Override
	public void leftBtnClick(View v) {
		finish();
	}

	@Override
	public void rightBtnClick(View v) {
		final String label = mLabelEdit.getText().toString().trim();
		if (TextUtils.isEmpty(label)) {
			Util.showToast("请输入标签名称", this);
			return;
		}
		if (mMyLabs != null && mMyLabs.contains(label)) {
			Util.showToast("该标签已存在", this);
			return;
		}
		BasicHttpRequest request = new BasicHttpRequest(HttpRequest.HttpMethod.POST, "/home/phone/thing/savelabel") {
			@Override
			public void onSuccess(String data) {
				String id = mLabelId;
				try {
					id = new JSONObject(data).optString("id", mLabelId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.putExtra("labelId", id);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onError(String message, int errorCode) {
				Util.showToast("保存失败!" + message, AddLabEditorActivity.this);
			}
		};
		request.addParam("id", mLabelId).addParam("label", label).send();
	}
}
