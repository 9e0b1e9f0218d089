/*
 * Collects an approval opinion and, optionally, approvers and copy recipients, then returns them
 * as a JSON string to the caller. The "state" extra decides which of the two SelctPersonNormalView
 * pickers are shown. Each picker launches a contact selection with its own request code.
 * onActivityResult parses the returned JSON array into mSelectUsers or mCopyUsers, and
 * rightBtnClick packs those arrays under "apporve" and "copy".
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.SelctPersonNormalView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveDetailActivity extends BaseActionBarActivity implements
		SelctPersonNormalView.OnPersonSelectClickListner {

	/**
	 * Matched by valueOf after upper-casing the "state" extra, so "approve" gives APPROVE; a
	 * non-empty value that matches no constant makes valueOf throw IllegalArgumentException.
	 */
	public enum ShowApproveSelectState {
		APPROVE, COPY, BOTH;
	}

	private ShowApproveSelectState state = ShowApproveSelectState.BOTH;
	/**
	 * These request codes tell the two pickers' results apart in onActivityResult.
	 */
	private static final int APPROVE_SELECT = 0x331;
	private static final int COPY_SELECT = 0x332;

	SelctPersonNormalView approveView;// 选择按键
	SelctPersonNormalView copyView;

	JSONArray mCopyUsers;
	JSONArray mSelectUsers;

	EditText editText;
	TextView countTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approve_detail);
		editText = (EditText) findViewById(R.id.editText);
		countTextView = (TextView) findViewById(R.id.countTextView);

		approveView = (SelctPersonNormalView) findViewById(R.id.approveView);
		copyView = (SelctPersonNormalView) findViewById(R.id.copyView);

		approveView.setTitle("审批人");
		copyView.setTitle("抄送人");

		approveView.setOnSelectClickListener(this, "选择审批人");
		copyView.setOnSelectClickListener(this, "选择抄送人");

		String stateStr = getIntent().getStringExtra("state");
		if (!TextUtils.isEmpty(stateStr)) {
			state = ShowApproveSelectState.valueOf(stateStr
					.toUpperCase(Locale.ENGLISH));
		}
		// When the "state" extra is missing or empty, both approvers and copies are offered.
		switch (state) {
		case APPROVE:
			copyView.setVisibility(View.GONE);
			break;
		case COPY:
			approveView.setVisibility(View.GONE);
			// COPY also hides the divider line, which APPROVE leaves visible.
			findViewById(R.id.dividerLine).setVisibility(View.GONE);
			break;
		case BOTH:

			break;
		default:

			break;
		}

		String title = getIntent().getStringExtra("title");
		setTitleBtnText(title);

		String content = getIntent().getStringExtra("content");

		// The listener is added before setText(content), so preset content updates the counter;
		// "同意" shows "2/140".
		countTextView.setText("0/140");

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the current length against 140, and the length can exceed that
				// number.
				countTextView.setText(new StringBuilder().append(s.toString().length())
						.append("/140").toString());
			}
		});
		editText.setText(content);
		setRightBtnColor(Color.rgb(58, 179, 255));
		setRightBtnText("确定");

	}

	@Override
	public void onSelectsPros(Intent intent, View view) {
		// Every picker launch is marked with the JsCall select state.
		intent.putExtra("select", SelcetContactActivity.SelectState.JsCall.toString());
	}

	@Override
	public boolean isSingleSelect(View view) {
		return false;
	}

	@Override
	public int requestCode(View view) {
		// The request code comes from the clicked view's id; any other view gets 0.
		if (view.getId() == R.id.approveView) {
			return APPROVE_SELECT;
		} else if (view.getId() == R.id.copyView) {
			return COPY_SELECT;
		} else {
			return 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case APPROVE_SELECT:

				// The result is a JSON array of person objects; "name" feeds the summary text and
				// "code" feeds the picker's selected list.
				String snedTo = data.getStringExtra("result");
				mSelectUsers = resultToSelectPerson(snedTo);
				approveView.setContent(getShowStrings(mSelectUsers));

				ArrayList<String> arrayList = new ArrayList<String>();
				setSelectUserCodes(arrayList, mSelectUsers);
				approveView.setSelectUsers(arrayList, true);
				break;
			case COPY_SELECT:
				String snedToCopy = data.getStringExtra("result");
				mCopyUsers = resultToSelectPerson(snedToCopy);
				copyView.setContent(getShowStrings(mCopyUsers));
				ArrayList<String> userCodes = new ArrayList<String>();
				setSelectUserCodes(userCodes, mCopyUsers);
				copyView.setSelectUsers(userCodes, true);
			default:
				break;
			}
		}
	}

	/**
	 * 将选择结果字符串转换成 JSONArray，无法解析时返回 null
	 */
	private JSONArray resultToSelectPerson(String mSelectRequestResult) {

		// Returns null for an empty or unparsable result, which clears the stored selection.
		JSONArray array = null;

		if (!TextUtils.isEmpty(mSelectRequestResult)) {
			try {
				array = new JSONArray(mSelectRequestResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return array;
	}

	public void setSelectUserCodes(ArrayList<String> userCodes,
			JSONArray mSelectUsers) {
		// Appends each element's "code" to the caller's list; a null or empty array adds nothing.
		if (mSelectUsers != null && mSelectUsers.length() > 0) {
			for (int i = 0; i < mSelectUsers.length(); i++) {
				JSONObject object = mSelectUsers.optJSONObject(i);
				userCodes.add(object.optString("code"));
			}
		}
	}

	private String getShowStrings(JSONArray selectUsers) {

		StringBuilder builder = new StringBuilder();

		if (selectUsers != null && selectUsers.length() > 0) {

			// Several people show as the first name plus the count, so three people shown first as
			// 张三 give "张三等3个人". One person shows the name alone, and none gives "".
			if (selectUsers.length() > 1) {
				builder.append(selectUsers.optJSONObject(0).optString("name"));
				builder.append("等");
				builder.append(selectUsers.length());
				builder.append("个人");
			} else {
				builder.append(selectUsers.optJSONObject(0).optString("name"));
			}

		}
		return builder.toString();
	}

	@Override
	public void rightBtnClick(View view) {
		JSONObject json = new JSONObject();
		String str = editText.getText().toString().trim();
		// The trimmed text must be non-empty, or nothing is returned and the screen stays open.
		if (TextUtils.isEmpty(str)) {
			Util.showToast("请填写审批意见", this);
			return;
		}
		try {
			json.put("content", str);
			// APPROVE sends only the approvers and COPY only the copies. BOTH always puts
			// approvers and adds copies only when some were chosen. In org.json, putting a null
			// value leaves that key out.
			switch (state) {
			case APPROVE:
				json.put("apporve", mSelectUsers);
				break;
			case COPY:
				json.put("copy", mCopyUsers);
				break;
			case BOTH:
			default:
				json.put("apporve", mSelectUsers);
				if (mCopyUsers != null) {
					json.put("copy", mCopyUsers);
				}
				break;
			}
			Intent data = new Intent();
			data.putExtra("result", json.toString());
			// "action" carries this class's fully qualified name alongside the JSON result.
			data.putExtra("action", this.getClass().getName());
			setResult(RESULT_OK, data);
			finish();
		} catch (JSONException e) {
			Util.showToast("有错误！", this);
			e.printStackTrace();
		}
	}

}
