package com.bravivia.home.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Email-or-phone input with an error line beneath it. The child views are bound at runtime before
 * afterView runs. The ep_hint attribute is read in the constructor but can only be applied in
 * afterView, once the input exists.
 */
@EViewGroup(R.layout.view_register_email_phone)
public class RegisterEmailPhoneView extends LinearLayout {
	
	@ViewById EditText emailPhoneInput;
	
	@ViewById TextView errorText;
	
	// Hint read in the constructor, applied once the views are bound
	private String pendingHint;
	
	/**
	 * Only this three-argument constructor reads styled attributes. Inflating from XML uses the
	 * two-argument one, which delegates here.
	 */
	public RegisterEmailPhoneView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.register_email_phone, defStyle, 0);
		// getIndexCount covers only the attributes actually given. Without ep_hint, pendingHint
		// stays null and afterView leaves the input's hint alone.
		for (int i = 0; i < a.getIndexCount(); i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case R.attr.ep_hint: {
				String hint = a.getString(attr);
				pendingHint = hint;
				break;
			}
			}
		}
		// Hands the TypedArray back for reuse, so it must not be read after this point.
		a.recycle();
	}

	public RegisterEmailPhoneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RegisterEmailPhoneView(Context context) {
		super(context);
	}
	
	@AfterViews
	void afterView() {
		// INVISIBLE, unlike GONE, keeps the error line's space, so showing an error later does not
		// shift the layout.
		errorText.setVisibility(View.INVISIBLE);
		if (pendingHint != null) {
			emailPhoneInput.setHint(pendingHint);
		}
	}

	/**
	 * 设置错误信息提示
	 * @param error
	 */
	public void setErrorText(String error) {
		// A null or empty message hides the line; its old text stays set but is not shown.
		if(TextUtils.isEmpty(error)) {
			errorText.setVisibility(View.INVISIBLE);
		} else {
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(error);
		}
	}
	
	public String getInput() {
		return emailPhoneInput.getText().toString();
	}
}
