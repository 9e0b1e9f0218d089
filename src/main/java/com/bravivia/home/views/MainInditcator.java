/*
 * Tab indicator that inflates an icon and a badge once, sets the icon from a resource and shows a
 * numeric badge only for positive counts, hiding it otherwise.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravivia.home.R;

public class MainInditcator extends RelativeLayout {

	private ImageView icon;
	/**
	 * Guards init so the indicator layout is added to this view only once.
	 */
	Boolean alreadyInflater = false;
	private BadgeView badgeView;

	public MainInditcator(Context context) {
		super(context);
		init();
	}

	public MainInditcator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MainInditcator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (!alreadyInflater) {
			alreadyInflater = true;
			View addView = inflate(getContext(), R.layout.view_main_indicator,
					null);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			this.addView(addView, params);
			icon = (ImageView) this
					.findViewById(R.id.iconView);
			badgeView = (BadgeView) this.findViewById(R.id.badgeView);
			this.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * A badge count of zero or less leaves the badge's visibility unchanged; the count is shown as
	 * text, as in setBadgeNum.
	 */
	public MainInditcator setIndicator(int resId, int badgeNum) {
		icon.setImageResource(resId);
		if (badgeNum > 0) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText(String.valueOf(badgeNum));
		}
		return this;
	}

	/**
	 * The icon-only form always hides the badge.
	 */
	public MainInditcator setIndicator(int resId) {
		icon.setImageResource(resId);
		badgeView.setVisibility(View.GONE);
		return this;
	}

	/**
	 * For example, 3 shows "3", while 0 or a negative count hides the badge.
	 */
	public void setBadgeNum(long num) {
		if (num > 0) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText(String.valueOf(num));
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

}
