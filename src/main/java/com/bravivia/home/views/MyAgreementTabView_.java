/*
 * Generated AndroidAnnotations subclass that fills in MyAgreementTabView. Each constructor
 * registers the view as a listener on its own notifier. onFinishInflate inflates the layout into
 * the view once and then notifies, which runs onViewChanged: that binds the button and indicator
 * fields and calls afterView. The static build factories call onFinishInflate themselves, because
 * a view created in code does not get that callback from the framework the way XML inflation does.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;

import com.bravivia.home.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAgreementTabView_ extends MyAgreementTabView
		implements HasViews, OnViewChangedListener {
	/**
	 * Guards against inflating twice when onFinishInflate is called more than once.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public MyAgreementTabView_(Context context) {
		super(context);
		init_();
	}

	public MyAgreementTabView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public MyAgreementTabView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public static MyAgreementTabView build(Context context) {
		MyAgreementTabView_ instance = new MyAgreementTabView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// Passing this as the root attaches the inflated children directly to this view.
			inflate(getContext(), R.layout.view_myagreement_tab, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Swaps in this instance's notifier so that the registration lands on it, then restores
		// the previous static notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static MyAgreementTabView build(Context context, AttributeSet attrs) {
		MyAgreementTabView_ instance = new MyAgreementTabView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static MyAgreementTabView build(Context context, AttributeSet attrs,
			int defStyle) {
		MyAgreementTabView_ instance = new MyAgreementTabView_(context, attrs,
				defStyle);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A view id missing from view_myagreement_tab leaves its field null, and afterView would
		// then throw on it.
		noWirteButton = (Button) hasViews.findViewById(R.id.noWirteButton);
		doingButton = (Button) hasViews.findViewById(R.id.doingButton);
		indicatorView = (ImageView) hasViews.findViewById(R.id.indicatorView);
		noBeginButton = (Button) hasViews.findViewById(R.id.noBeginButton);
		// afterView runs only after all four fields are bound.
		afterView();
	}

}
