/*
 * Shows a title and a content text in a relative layout inflated from view_helpand_feedback. Its
 * fields are filled in by the HelpAndFeedbackView_ subclass after inflation, and that subclass
 * then calls afterView.
 */
package com.bravivia.home.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivia.home.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@SuppressLint("NewApi")
@EViewGroup(R.layout.view_helpand_feedback)
public class HelpAndFeedbackView extends RelativeLayout {
	
	@ViewById
	TextView titleView;
	@ViewById
	ImageView remindView;
	@ViewById
	TextView contentView;

	public HelpAndFeedbackView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public HelpAndFeedbackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HelpAndFeedbackView(Context context) {
		super(context);
	}
	
	@AfterViews
	void afterView() {
	}
	
	/**
	 * Call this only after the views are bound, because both text views are used directly.
	 */
	public void showViewContents(String title, String content) {
		titleView.setText(title);
		contentView.setText(content);
	}
	
	public void showRemindView(Boolean showRemindView) {
		
	}
	
}
