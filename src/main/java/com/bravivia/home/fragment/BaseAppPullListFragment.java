package com.bravivia.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerViewBase;
import com.bravivia.home.R;

/**
 * Fragment holding a pull-to-refresh RecyclerView (both directions), an empty marker and a
 * progress bar. Subclasses set up their list in onCreateRoot (after listAdapter, whose result is
 * set on the list) and load data in the two pull hooks.
 */
public class BaseAppPullListFragment extends Fragment {

	protected PullToRefreshRecyclerViewBase mPullListView;
	protected RecyclerView mListView;
	protected ImageView mEmptyFlag;
	protected ProgressBar mProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_app_pull_list, container, false);
		mPullListView = (PullToRefreshRecyclerViewBase) root.findViewById(R.id.listView);
		mEmptyFlag = (ImageView) root.findViewById(R.id.none);
		mProgressBar = (ProgressBar) root.findViewById(R.id.progressBar);
		// The RecyclerView sits inside the pull-to-refresh wrapper. Adapters and layout managers
		// go on it, not on the wrapper.
		mListView = mPullListView.getRefreshableView();
		// With BOTH, pull down and pull up each fire, and the listener routes them to the two
		// hooks.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				onPullDownRefresh(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				onPullUpRefresh(refreshView);
			}
		});
		// listAdapter is asked before onCreateRoot runs. So onCreateRoot can rely on that adapter,
		// or set its own when listAdapter returned null.
		RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = listAdapter();
		if (adapter != null) {
			mListView.setAdapter(adapter);
		}
		onCreateRoot();
		return root;
	}

	/** The list's adapter, or null when onCreateRoot sets one itself. */
	public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> listAdapter() {
		return null;
	}

	protected void onCreateRoot() {
	}

	public void onPullDownRefresh(PullToRefreshBase<RecyclerView> refreshView) {
	}

	public void onPullUpRefresh(PullToRefreshBase<RecyclerView> refreshView) {
	}
}
