/*
 * Sets up AnnouncementDetailActivity in the generated pattern, in a fixed order. Before the base
 * onCreate, init_ registers for view changes, copies jsonStr and id into the base fields and runs
 * initData. initData can therefore use the extras, but no view is bound yet. After the base
 * onCreate the layout is set, and the notifier calls onViewChanged. That assigns nine view fields
 * and then runs initUI, so initUI always follows initData. AnnouncementActivity opens this screen
 * for a result through IntentBuilder_.jsonStr.
 */
package com.bravivia.home.announcement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.views.AttachmentView;
import com.bravivia.home.views.CircularImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass in the generated form: reads jsonStr and id, runs initData before the base's onCreate,
 * sets activity_announcement_detail, binds the views and calls initUI. Only setContentView(int) is
 * hooked (the base's int form ends in the View form), so the views are bound once.
 */
public final class AnnouncementDetailActivity_ extends AnnouncementDetailActivity implements HasViews, OnViewChangedListener {

	public static final String JSON_STR_EXTRA = "jsonStr";
	public static final String ID_EXTRA = "id";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapped so registration goes to this instance's notifier, then restored after the base
		// onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_announcement_detail);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
		// Runs before any view is bound, so the view fields are still null at this point.
		initData();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			// A missing key leaves the field as it was.
			if (extras_.containsKey(JSON_STR_EXTRA)) {
				jsonStr = extras_.getString(JSON_STR_EXTRA);
			}
			if (extras_.containsKey(ID_EXTRA)) {
				id = extras_.getString(ID_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// A new intent's extras replace jsonStr and id, but initData and initUI do not run again.
		super.setIntent(newIntent);
		injectExtras_();
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		name = ((TextView) hasViews.findViewById(R.id.name));
		title = ((TextView) hasViews.findViewById(R.id.title));
		time = ((TextView) hasViews.findViewById(R.id.pubtime));
		content = ((TextView) hasViews.findViewById(R.id.content));
		headImg = ((CircularImageView) hasViews.findViewById(R.id.headimg));
		keepDays = ((TextView) hasViews.findViewById(R.id.keepDays));
		unit = ((TextView) hasViews.findViewById(R.id.unit));
		attachView = ((AttachmentView) hasViews.findViewById(R.id.attachView));
		mAttachView = ((TextView) hasViews.findViewById(R.id.my_attachView));
		// Runs last, once all nine view fields are assigned; a view absent from the layout stays
		// null.
		initUI();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, AnnouncementDetailActivity_.class);
		}

		@Override
		public void startForResult(int requestCode) {
			// From a context that is not an Activity, the screen starts without a result, so the
			// caller's result hook never fires.
			if (context instanceof android.app.Activity) {
				((android.app.Activity) context).startActivityForResult(intent, requestCode, lastOptions);
			} else {
				context.startActivity(intent, lastOptions);
			}
		}

		/**
		 * Stored under the key that injectExtras_ reads into jsonStr.
		 */
		public IntentBuilder_ jsonStr(String jsonStr) {
			return super.extra(JSON_STR_EXTRA, jsonStr);
		}

		/**
		 * Stored under the key that injectExtras_ reads into id.
		 */
		public IntentBuilder_ id(String id) {
			return super.extra(ID_EXTRA, id);
		}
	}
}
