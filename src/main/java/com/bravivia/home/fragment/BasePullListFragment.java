/*
 * Inflates a pull-to-refresh ListView with a progress bar and passes both pull gestures to the
 * subclass's abstract hooks. getPullRefreshMode and listAdapter are called inside onCreateView, so
 * they must work before the view exists, and each new view asks for them again.
 */
package com.bravivia.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;

/**
 * Fragment holding a pull-to-refresh ListView and a progress bar. The subclass gives the adapter
 * (set on the list inside onCreateView), the pull mode, and loads data in the two pull hooks.
 */
public abstract class BasePullListFragment extends Fragment {

	private PullToRefreshListView mRefreshListView;
	private ProgressBar mProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_base_pull_list, container, false);
		mRefreshListView = (PullToRefreshListView) root.findViewById(R.id.listView);
		mProgressBar = (ProgressBar) root.findViewById(R.id.progressBar);
		// The mode decides which of the two hooks can fire. A one-direction mode leaves the other
		// hook uncalled.
		mRefreshListView.setMode(getPullRefreshMode());
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onPullDownRefresh(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onPullUpRefresh(refreshView);
			}
		});
		mRefreshListView.setAdapter(listAdapter());
		return root;
	}

	/**
	 * Null until onCreateView has run; the same holds for getProgressBar.
	 */
	public PullToRefreshListView getRefreshListView() {
		return mRefreshListView;
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public abstract ListAdapter listAdapter();

	public abstract PullToRefreshBase.Mode getPullRefreshMode();

	/**
	 * The widget stays in its refreshing state until onRefreshComplete is called on it, so each
	 * hook must call that once its load ends.
	 */
	public abstract void onPullDownRefresh(PullToRefreshBase<ListView> refreshView);

	public abstract void onPullUpRefresh(PullToRefreshBase<ListView> refreshView);
}
