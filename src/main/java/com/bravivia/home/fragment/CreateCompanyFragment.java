/*
 * Shows a company name field, plus a phone field only when the fragment was built with needBind
 * set. When the button is pressed, it checks the input and hands the fields, keyed orgName and,
 * when needed, phoneNO, to the host activity through CreateCompany.
 */
package com.bravivia.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;

import java.util.HashMap;

/**
 * The form that creates a company: its name, and a phone number when the account still has to bind
 * one. The host activity sends the request.
 */
public class CreateCompanyFragment extends Fragment {

	private boolean mNeedBind;
	private CreateCompany mCreateCompany;
	private EditText mCompanyName;
	private EditText mPhone;

	/** For the framework, which rebuilds the fragment with its arguments. */
	public CreateCompanyFragment() {
	}

	public CreateCompanyFragment(boolean needBind) {
		Bundle args = new Bundle();
		args.putBoolean("needBind", needBind);
		// Kept in the arguments rather than a field, so a fragment rebuilt by the framework
		// through the empty constructor still reads the flag.
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement CreateCompany, or this cast throws ClassCastException
		// on attach.
		mCreateCompany = (CreateCompany) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_company, container, false);
		mNeedBind = getArguments().getBoolean("needBind");
		mCompanyName = (EditText) rootView.findViewById(R.id.inputCompanyName);
		mPhone = (EditText) rootView.findViewById(R.id.inputPhone);
		mPhone.setVisibility(mNeedBind ? View.VISIBLE : View.GONE);
		Button createButton = (Button) rootView.findViewById(R.id.createButton);
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = mCompanyName.getText().toString().trim();
				String phone = mPhone.getText().toString().trim();
				// Both fields are trimmed first, so a name made only of spaces counts as empty.
				if (TextUtils.isEmpty(name)) {
					Util.showToast("请输入企业名称", getActivity());
				} else if (mNeedBind && !Util.isPhone(phone)) {
					Util.showToast("请输入正确的手机号", getActivity());
				} else {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("orgName", name);
					if (mNeedBind) {
						params.put("phoneNO", phone);
					}
					mCreateCompany.sendCreateRequest(params);
				}
			}
		});
		return rootView;
	}

	public interface CreateCompany {
		void sendCreateRequest(HashMap<String, String> params);
	}
}
