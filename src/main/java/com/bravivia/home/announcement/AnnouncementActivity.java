/*
 * Loads announcements page by page through AnnounceRequest into a pull-to-refresh list. mDatas
 * gathers the pages. onSuccess clears it only for a refresh, then appends the parsed page.
 * showDatas then hands the whole list to the adapter, toggles the empty text and ends the pull
 * animation. The same request object, made in afterViews, serves the first load, both pulls and
 * the reload after the detail returns.
 */
package com.bravivia.home.announcement;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The announcement list, 20 per page: pull down reloads, pull up loads the next page, the right
 * button opens the search, a tap opens the detail (which comes back RESULT_OK, so the list reloads
 * to show the read state).
 */
@EActivity(R.layout.activity_announcement)
public class AnnouncementActivity extends BaseActionBarActivity {

	static final int REQUEST_DETAIL = 1;

	@ViewById(R.id.announce_listView)
	PullToRefreshListView mPullListView;
	@ViewById(R.id.announce_none)
	TextView mNoneView;

	private final ArrayList<JSONObject> mDatas = new ArrayList<JSONObject>();
	private AnnounceAdapter mAdapter;
	private AnnounceRequest mRequest;

	@AfterViews
	void afterViews() {
		setLeftBtnText("返回");
		setTitleBtnText("公告");
		setRightBtnText("搜索");
		mAdapter = new AnnounceAdapter(this, mDatas);
		ListView listView = mPullListView.getRefreshableView();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taken from the list view rather than the adapter, so header or footer rows,
				// which are not JSONObjects, are skipped.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof JSONObject) {
					// Passed as JSON text, which an intent extra can carry.
					AnnouncementDetailActivity_.intent(AnnouncementActivity.this)
							.jsonStr(item.toString()).startForResult(REQUEST_DETAIL);
				}
			}
		});
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mRequest.refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mRequest.addMore();
			}
		});
		mRequest = new AnnounceRequest() {
			@Override
			public void onSuccess(String data) {
				// Example: after two pages mDatas holds 40. A pull down clears it and leaves the
				// 20 of the new first page, while a pull up appends to 60.
				if (isRefresh()) {
					mDatas.clear();
				}
				try {
					JSONArray array = new JSONArray(data);
					for (int i = 0; i < array.length(); i++) {
						mDatas.add(array.optJSONObject(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showDatas();
			}

			@Override
			public void onError(String message, int id) {
				super.onError(message, id);
				Util.showToast(message, AnnouncementActivity.this);
				// Runs on error too, so the spinner ends and the empty text matches what is
				// already loaded.
				showDatas();
			}
		};
		// The first load; the pull listeners above only fire later, by which time mRequest is set.
		mRequest.refresh();
	}

	private void showDatas() {
		mAdapter.refresh(mDatas);
		mAdapter.notifyDataSetChanged();
		mNoneView.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
		mPullListView.onRefreshComplete();
	}

	@Override
	public void rightBtnClick(View v) {
		startActivity(new Intent(this, SearchAnnounceActivity.class));
	}

	@OnActivityResult(REQUEST_DETAIL)
	void onDetailResult(int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			// Reloads from the first page so the list shows the read state from the server.
			mRequest.refresh();
		}
	}
}
