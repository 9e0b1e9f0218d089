/*
 * A vertical LinearLayout holding two SignView rows from the sign_layout resource. Orientation is
 * set in afterInject. Once the child views are bound, aferView labels the first row 签到 and the
 * second 签退, with null as the second setSign argument.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bravivia.home.checkwork.SignView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 考勤打卡显示布局: the sign-in line above the sign-out line (layout sign_layout).
 * SignLayout_ inflates it and binds the two views.
 */
@EViewGroup(resName = "sign_layout")
public class SignLayout extends LinearLayout {

	@ViewById
	SignView signInView;
	@ViewById
	SignView signOutView;

	public SignLayout(Context context) {
		super(context);
	}

	public SignLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SignLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@AfterInject
	void afterInject() {
		setOrientation(VERTICAL);
	}

	@AfterViews
	void aferView() {
		// This depends on the @AfterViews order: the @ViewById fields are set only after the
		// layout is inflated, so touching them earlier would find them null.
		signInView.setSign("签到", null);
		signOutView.setSign("签退", null);
	}
}
