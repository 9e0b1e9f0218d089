/*
 * Wraps AnnouncementActivity so its annotated layout, views and result hook work. Registration
 * happens in onCreate, under this instance's notifier, while the base onCreate runs. Setting the
 * layout afterwards fires onViewChanged, which binds the list and the empty text and then runs
 * afterViews. onActivityResult passes REQUEST_DETAIL results on to onDetailResult.
 */
package com.bravivia.home.announcement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravivia.home.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass in the generated form: sets activity_announcement, binds the views, calls afterViews
 * and hands the detail's result to onDetailResult. BaseActionBarActivity.setContentView(int) ends
 * in setContentView(View), so only the int form is hooked, to bind once.
 */
public final class AnnouncementActivity_ extends AnnouncementActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The shared static notifier is swapped for this instance's and restored after the base
		// onCreate, so registration lands here only.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Set after the base onCreate, so the view binding and afterViews follow the base class's
		// own setup.
		setContentView(R.layout.activity_announcement);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mPullListView = ((PullToRefreshListView) hasViews.findViewById(R.id.announce_listView));
		mNoneView = ((TextView) hasViews.findViewById(R.id.announce_none));
		// Runs only after both fields are assigned, since afterViews uses the list and showDatas
		// uses the empty text.
		afterViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes reach only the base class.
		switch (requestCode) {
			case REQUEST_DETAIL:
				AnnouncementActivity_.this.onDetailResult(resultCode);
				break;
		}
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, AnnouncementActivity_.class);
		}

		@Override
		public void startForResult(int requestCode) {
			// Only an Activity can receive a result; from any other context the screen opens
			// normally and requestCode is ignored.
			if (context instanceof android.app.Activity) {
				((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
			} else {
				context.startActivity(intent, lastOptions);
			}
		}
	}
}
