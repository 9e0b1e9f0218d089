/*
 * Lists the arrangements of one project in a pull-to-refresh list fed by a ProjectArrangeRequest,
 * filtered by the projectId and optional state arguments.
 */
package com.bravivia.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravivia.home.adapter.MyProjectArrangeAdapter;
import com.bravivia.home.request.ProjectArrangeRequest;
import com.bravivia.home.utils.Util;

public class ProjectArrangeFragment extends BaseAppPullListFragment  {

	private MyProjectArrangeAdapter mArrangeAdapter;
	/**
	 * Created with the fragment, before onCreateRoot builds mArrangeAdapter, so its callbacks rely
	 * on no request finishing before that point.
	 */
	private ProjectArrangeRequest mArrangeRequest = new ProjectArrangeRequest(){
		@Override
		public void onError(String message, int code) {
			super.onError(message, code);
			mPullListView.onRefreshComplete();
			// 6544: no more data
			if(6544!=code){
				Util.showToast(message, getActivity());
			}
			mProgressBar.setVisibility(View.GONE);
		}
		
		@Override
		public void onSuccess(String data) {
			super.onSuccess(data);
			mPullListView.onRefreshComplete();
			mArrangeAdapter.refresh(arrangeInfos, currentUser);
			mProgressBar.setVisibility(View.GONE);
		}
	};
	
	
	
	
	@Override
	protected void onCreateRoot() {
		super.onCreateRoot();
		mArrangeAdapter = new MyProjectArrangeAdapter();
		mListView.setAdapter(mArrangeAdapter);
		Bundle args = getArguments();
		String state = args.getString("state");
		// A missing state is sent as an empty string; projectId is passed on as is, null included.
		if (state == null) {
			state = "";
		}
		mArrangeRequest.setProjectId(args.getString("projectId"));
		mArrangeRequest.setState(state);
		
		mListView.setAdapter(mArrangeAdapter);
		// Both callbacks hide the progress bar again.
		mProgressBar.setVisibility(View.VISIBLE);
		mArrangeRequest.refresh();
	}
	
	
	@Override
	public void onPullDownRefresh(
			PullToRefreshBase<RecyclerView> refreshView) {
		mArrangeRequest.refresh();
	}

	@Override
	public void onPullUpRefresh(
			PullToRefreshBase<RecyclerView> refreshView) {
		mArrangeRequest.addMore();
	}
}
