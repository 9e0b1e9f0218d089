package com.bravivia.home.activity;

import android.widget.ListAdapter;

import com.bravivia.home.adapter.MatterHomeInfoAdapter1;
import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.utils.Util;

import java.util.List;

/**
 * Search screen whose results are matters (tasks, approvals, reports). Subclasses run the request,
 * pass its list to refresh(List) and register themselves on EventBus; this class does not.
 */
public class BaseMatterSearchActivity extends NormalSearchActivity {

	private MatterHomeInfoAdapter1 mMatterAdapter;

	@Override
	public ListAdapter getResultListAdapter() {
		// Called from NormalSearchActivity.onCreate, when the context can already inflate rows.
		if (mMatterAdapter == null) {
			mMatterAdapter = new MatterHomeInfoAdapter1(this);
		}
		return mMatterAdapter;
	}

	/** Shows the given matters in place of the current results. */
	public void refresh(List<MatterHomeInfo> matters) {
		getResultListAdapter();
		mMatterAdapter.refresh(matters);
	}

	/** Puts the matter results on the list (a senior search does not pass the search button). */
	protected void changeMineAdapter() {
		changeListAdapter(getResultListAdapter());
	}

	/** 6544 means no more pages and stops paging; any other error is shown to the user. */
	protected void responseError(String error, int errorNumber) {
		if (errorNumber == 6544) {
			getPullListView().setIsComplete(true);
		} else {
			Util.showToast(error, this);
		}
	}
}
