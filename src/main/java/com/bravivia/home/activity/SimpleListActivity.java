/*
 * Shows a toolbar screen whose list view is bound, through the platform's single-line item layout,
 * to a list of strings; afterViews binds a new empty list, so no rows appear.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravivia.home.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleListActivity extends BaseToolBarActivity {
	public static final String TAG = SimpleListActivity.class.getSimpleName();

	private Toolbar mToolbar;
	private ListView mListView;
	private List<String> mList;


	@Override
	protected Toolbar onCreateToolbar() {
		// Returns the toolbar found in onCreateChild, so it is null if asked for before that
		// method has run.
		return mToolbar;
	}

	@Override
	protected void onCreateChild(Bundle savedInstanceState) {
		setContentView(R.layout.activity_simple_list);

		mToolbar = (Toolbar)findViewById(R.id.toolbar);
		mListView = (ListView)findViewById(R.id.list);
	}

	@Override
	protected void afterViews() {
		mList = new ArrayList<>();

		bindListData(mList);
	}

	private void bindListData(List<String> datas) {
		mListView.setAdapter(
				new ArrayAdapter<String>(
						this,
						android.R.layout.simple_list_item_1,
						datas));
	}
}
