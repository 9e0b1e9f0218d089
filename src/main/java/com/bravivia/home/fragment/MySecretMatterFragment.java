/*
 * Lists the user's personal matters filtered by the "state" argument, loading pages through a
 * MySecretRequest whose callbacks refill the adapter, toggle the empty-state marker and end the
 * pull animation. A tapped row opens the matter's detail web page for a result, and the refresh
 * call made on creation is repeated each time the fragment resumes.
 */
package com.bravivia.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravivia.home.R;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.adapter.MySecretListAdapter;
import com.bravivia.home.info.MySecretInfo;
import com.bravivia.home.request.MyAttentionRequest;
import com.bravivia.home.request.MySecretRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.viewholder.BaseRecyclerViewHolder;

public class MySecretMatterFragment extends BaseAppPullListFragment {

	MySecretRequest mRequest;
	MySecretListAdapter mListAdapter;

	private MyAttentionRequest mAttentionRequest;
	@Override
	protected void onCreateRoot() {
		mRequest = new MySecretRequest() {
			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				// 6544: no more data
				if (code == 6544) {
					mPullListView.setIsComplete(true);
				} else {
					Util.showToast(message, getActivity());
				}
				mPullListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				mListAdapter.refresh(mSecrets);
				// The empty marker follows the list after each successful load, e.g. a refresh
				// returning zero items shows it.
				if(mSecrets.size() == 0){
					mEmptyFlag.setVisibility(View.VISIBLE);
				} else {
					mEmptyFlag.setVisibility(View.GONE);
				}
				mPullListView.onRefreshComplete();
			}
		};

		mListAdapter = new MySecretListAdapter();
		mListAdapter.setOnItemClickListener(new BaseRecyclerViewHolder.OnRecyclerViewClickListener() {

			@Override
			public void onItemClick(View itemView, int position) {
				MySecretInfo secret = (MySecretInfo) mListAdapter.getItem(position);
				// The detail URL is built by formatting the matter's MMid into the string
				// resource, and the same id is passed alongside with the fixed value "1".
				Intent intent = DetailWebViewActivity.loadWebIntent(getActivity(), getResources().getString(R.string.base_matterdetail_url, secret.getMMid()), secret.getMMid(), "1");
				startActivityForResult(intent, 0);
			}
		});
		mListView.setAdapter(mListAdapter);
		// getArguments() must be non-null here, as there is no null check.
		String state = getArguments().getString("state");
		mRequest.setState(state);
		mPullListView.strongRefresing(true, Util.dip2px(getActivity(), 50));
	}

	@Override
	public void onPullDownRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		mRequest.refresh();
	}

	@Override
	public void onPullUpRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		mRequest.addMore();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Repeats the call made at the end of onCreateRoot, so the same refresh is started
		// whenever the fragment comes back into view.
		mPullListView.strongRefresing(true,Util.dip2px(getActivity(),50));  
	}


}
