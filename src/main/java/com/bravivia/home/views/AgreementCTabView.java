/*
 * Tab view whose layout and button binding are declared through annotations. The tabButton field
 * is filled only by AgreementCTabView_, so instances must come from its build methods or from
 * inflation.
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

@EViewGroup(R.layout.view_crm_agreement_tab)
public class AgreementCTabView extends LinearLayout {
	@ViewById Button tabButton;

	public AgreementCTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AgreementCTabView(Context context){
		super(context);
	}
	
	@AfterViews
	void afterView () {}
	
	public void todo () {}

	public Button getButton() {
		return tabButton;
	}
	
	/**
	 * 设置TabText
	 */
	public AgreementCTabView setTabText(CharSequence text) {
		// Returning this lets a caller chain the call right after build, for example
		// build(context).setTabText(label).
		tabButton.setText(text);
		return this;
	}
}
