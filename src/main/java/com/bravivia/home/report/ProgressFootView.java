package com.bravivia.home.report;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Footer with the 进展 / 计划 / 提醒 buttons of a work detail; nothing in the app adds it, so the
 * clicks only report to an optional listener. Views and clicks are bound by ProgressFootView_.
 */
public class ProgressFootView extends LinearLayout {

	public interface OnFootClickListener {
		void onFootClick(int which);
	}

	/**
	 * Passed to onFootClick to tell the buttons apart.
	 */
	public static final int PROGRESS = 0;
	public static final int PLAN = 1;
	public static final int REMIND = 2;

	/**
	 * Package-private so ProgressFootView_ can bind them.
	 */
	LinearLayout plan;
	ImageView progressview;
	LinearLayout progress;
	LinearLayout remind;

	private OnFootClickListener listener;

	public ProgressFootView(Context context) {
		super(context);
	}

	public ProgressFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressFootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnFootClickListener(OnFootClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Empty hook kept for ProgressFootView_.
	 */
	void afterInject() {
	}

	/**
	 * Empty hook kept for ProgressFootView_.
	 */
	void afterView() {
	}

	void progressClick() {
		report(PROGRESS);
	}

	void planClick() {
		report(PLAN);
	}

	void remindClick() {
		report(REMIND);
	}

	/**
	 * Without a listener, clicks do nothing.
	 */
	private void report(int which) {
		if (listener != null) {
			listener.onFootClick(which);
		}
	}
}
