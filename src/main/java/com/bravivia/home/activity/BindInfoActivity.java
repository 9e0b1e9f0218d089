/*
 * Base bind-input screen with a bind-info field, a verification-code field and a "确定" right
 * button; the title comes from the "title" extra, with "绑定" when it is missing or empty.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.bravivia.home.R;

public class BindInfoActivity extends BaseActionBarActivity{

	/**
	 * Protected so that subclasses can read what the user typed.
	 */
	protected EditText mBindinfoEditText;
	protected EditText mIdentifyEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRightBtnText("确定");
		
		setContentView(R.layout.activity_bind_info);
		
		mBindinfoEditText = (EditText) findViewById(R.id.bindInfoEdit);
		mIdentifyEditText = (EditText) findViewById(R.id.identifyingEdit);
		
		String title = getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(title))
			title = "绑定";
		setTitleBtnText(title);
	}
	
}
