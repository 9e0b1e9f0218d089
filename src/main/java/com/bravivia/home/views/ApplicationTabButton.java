/*
 * Tab button whose layout and selectButton binding are declared through annotations and carried
 * out by ApplicationTabButton_. setText therefore works only on instances created by that subclass
 * once its inflation has run.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravivia.home.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_application_tab_button)
public class ApplicationTabButton extends LinearLayout {
	
	@ViewById(R.id.selectButton)
	Button selectButton;

	public ApplicationTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ApplicationTabButton(Context context){
		super(context);
	}
	
	@AfterViews
	void afterView () {}
	
	public ApplicationTabButton setText(String text) {
		// Returning this lets callers chain the call after build.
		selectButton.setText(text);
		return this;
	}
}
