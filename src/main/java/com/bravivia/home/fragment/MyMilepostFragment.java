/*
 * Lists a project's milestones in a pull-to-refresh list. onCreateRoot wires the adapter, a
 * request whose callbacks stop the refresh spinner and progress bar and fill the adapter, and item
 * taps that open a detail page. The state and projectId arguments configure the request before the
 * first load. After each successful load, an optional listener learns whether changes are allowed.
 */
package com.bravivia.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.adapter.MyMilepostAdapter;
import com.bravivia.home.info.MyMilepostInfo;
import com.bravivia.home.request.MyMilepostRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.viewholder.BaseRecyclerViewHolder;

public class MyMilepostFragment extends BaseAppPullListFragment {
	
	private MyMilepostRequest mRequest;
	private MyMilepostAdapter mAdapter;
	
	private OnMilePostDataChangeListener milePostDataChangeListener;
	
	public interface OnMilePostDataChangeListener{
		void changeMilePost(Boolean canChange);
	}
	
	@Override
	protected void onCreateRoot() {
		super.onCreateRoot();
		mAdapter = new MyMilepostAdapter();
		mListView.setAdapter(mAdapter);
		mRequest = new MyMilepostRequest() {
			
			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				// Every error except code 6544 is shown as a toast; the spinner and progress bar
				// are cleared either way.
				if(6544 != code)
				{
					Util.showToast(message, getActivity());
				}
				mPullListView.onRefreshComplete();
				mProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				mPullListView.onRefreshComplete();
                mAdapter.refresh(mMileposts);
                mProgressBar.setVisibility(View.GONE);
                if(milePostDataChangeListener != null){
					// True only when both isAdmin and proChange hold after the response.
					Boolean canChange = isAdmin && proChange;
                	milePostDataChangeListener.changeMilePost(canChange);
                }
			}
		};
		
		mAdapter.setOnItemClickListener(new BaseRecyclerViewHolder.OnRecyclerViewClickListener() {
			
			@Override
			public void onItemClick(View itemView, int position) {
				MyMilepostInfo milepost = (MyMilepostInfo) mAdapter.getItem(position);
				Intent intent = DetailWebViewActivity.getDetailWebActivityIntent(getActivity(), "12",
						milepost.getMilepostId());
				// The result returns to onActivityResult, where result code 2457 reloads the list.
				startActivityForResult(intent, 0);
			}
		});
		
		//开始加载
		mProgressBar.setVisibility(View.VISIBLE);
		Bundle args = getArguments();
		// Without arguments the request runs with no state or project set.
		if(args != null){
			String state = args.getString("state");
			String projectId = args.getString("projectId");
			mRequest.setNavi(state);
			mRequest.setProjectId(projectId);
		}
		mRequest.refresh();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 2457){
			mRequest.refresh();
		}
	}
	
	@Override
	public void onPullDownRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		mRequest.refresh();
	}
	
	@Override
	public void onPullUpRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		mRequest.addMore();
	}
	
	
	/**
	 * May be set at any time; only loads that finish after that point reach the listener.
	 */
	public void setOnMilePostChangeListener(OnMilePostDataChangeListener listener){
		this.milePostDataChangeListener = listener;
	}

}
