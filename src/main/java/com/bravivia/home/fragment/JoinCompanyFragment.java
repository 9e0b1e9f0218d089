/*
 * Join form that reads a company code and an invitation code, checks that both are filled in, and
 * hands them to the host activity through the JoinCompany interface. onAttach stores the host as
 * that interface, and the button handler calls it only when both fields are non-empty.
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

public class JoinCompanyFragment extends Fragment {

	private JoinCompany mJoinCompany;
	private View mRootView;
	private EditText mCompanyCode;
	private EditText mInvitedCode;
	private Button mJoinButton;

	// 请求参数
	private HashMap<String, String> mParamsMap = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.fragment_join_company, container,
				false);
		// initView must run first because bindEvent uses the button it finds.
		initView(mRootView);
		bindEvent();
		return mRootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement JoinCompany, or this cast throws ClassCastException.
		mJoinCompany = (JoinCompany) activity;
	}

	private void initView(View rootView) {
		mCompanyCode = (EditText) rootView.findViewById(R.id.inputCompanyCode);
		mInvitedCode = (EditText) rootView.findViewById(R.id.inputInvitedCode);
		mJoinButton = (Button) rootView.findViewById(R.id.joinButton);
	}

	private void bindEvent() {
		mJoinButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// 判断企业号和邀请码是否为空
				if (TextUtils.isEmpty(mCompanyCode.getText().toString())) {
					// The company code is checked first, so only one toast shows when both fields
					// are empty.
					Util.showToast("请输入企业号", getActivity());
				} else if (TextUtils.isEmpty(mInvitedCode.getText().toString())) {
					Util.showToast("请输入邀请码", getActivity());
				} else {
					// Fills the keys orgPubCode and valiCode; the same map is reused on each
					// click, so later clicks overwrite the earlier values.
					mParamsMap.put("orgPubCode", mCompanyCode.getText()
							.toString());

					mParamsMap.put("valiCode", mInvitedCode.getText()
							.toString());
					mJoinCompany.sendJoinRequest (mParamsMap);
				}

			}
		});
	}

	/**
	 * Callback the host activity implements to send the join request with the collected
	 * parameters.
	 */
	public interface  JoinCompany {
		public void sendJoinRequest (HashMap<String, String> params);
	}

}
