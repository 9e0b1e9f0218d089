package com.bravivia.home.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bravivia.home.R;

/**
 * Base of the screens with a tool bar: a back button, a title that can be clicked, and a search
 * (item 0) and an add (item 1) entry, both shown unless a screen hides them. The order is
 * onCreateChild, onCreateToolbar, the title view, then afterViews.
 */
public abstract class BaseToolBarActivity extends BaseActivity {

	private TextView mTitleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateChild(savedInstanceState);
		Toolbar toolbar = onCreateToolbar();
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		if (toolbar != null) {
			toolbar.setNavigationIcon(R.drawable.back_ico);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackClick();
				}
			});
		}
		mTitleTextView = (TextView) findViewById(R.id.title);
		if (mTitleTextView == null && toolbar != null) {
			// A layout without its own title view gets one in its tool bar.
			mTitleTextView = new TextView(this);
			mTitleTextView.setId(R.id.title);
			toolbar.addView(mTitleTextView);
		}
		if (mTitleTextView != null) {
			mTitleTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTilteClick();
				}
			});
		}
		onCreateTitleView(mTitleTextView);
		afterViews();
	}

	protected abstract void onCreateChild(Bundle savedInstanceState);

	protected abstract Toolbar onCreateToolbar();

	protected abstract void afterViews();

	protected void onCreateTitleView(TextView titleView) {
	}

	public void setTitleText(String title) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
	}

	protected void onBackClick() {
		finish();
	}

	protected void onTilteClick() {
	}

	protected void onSearchClick() {
	}

	protected void onAddClick() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Shown as their words: the app has no art for them.
		menu.add(Menu.NONE, 0, 0, "搜索").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, 1, 1, "添加").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			onSearchClick();
			return true;
		} else if (item.getItemId() == 1) {
			onAddClick();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
