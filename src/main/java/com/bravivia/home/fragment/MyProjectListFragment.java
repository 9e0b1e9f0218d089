/*
 * Shows the user's projects in a pull-to-refresh list fed by a MyProjectRequest. The request's
 * callbacks hide the progress bar, copy the request's mProjectInfos into the adapter and end the
 * pull animation. Pulling down reloads and pulling up asks for more through the same request.
 * Fragment arguments set the project type and top navigation value before the first load, and a
 * tapped row opens that project's detail page by its id.
 */
package com.bravivia.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravivia.home.R;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.adapter.BaseRecyclerAdapter;
import com.bravivia.home.info.MyProjectInfo;
import com.bravivia.home.request.MyProjectRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyProjectListFragment extends BaseAppPullListFragment {

	private MyProjectRequest mRequest;
	private static String TAG = "MyProjectListFragment";
	private MyProjectMAdapter mAdapter;
	private View toolBar;

	@Override
	public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> listAdapter() {
		// The adapter is kept in mAdapter as well as returned, because onCreateRoot attaches the
		// click listener to this same instance, so onCreateRoot relies on this method having run
		// first.
		mAdapter = new MyProjectMAdapter();
		return mAdapter;
	}
	@Override
	protected void onCreateRoot() {
		super.onCreateRoot();
		mRequest = new MyProjectRequest(){
			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				mProgressBar.setVisibility(View.GONE);
				
				// 6544: no more data
				if(code == 6544){
					mPullListView.setIsComplete(true);
				}
				// The message is shown as a toast even for 6544, and the pull animation is ended
				// for every error code.
				Util.showToast(message, getActivity());
				mPullListView.onRefreshComplete();
			}
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				mProgressBar.setVisibility(View.GONE);
				// refresh clears and refills the adapter, so the screen shows exactly the
				// request's list; earlier pages stay visible after addMore only if that list keeps
				// them.
				mAdapter.refresh(mProjectInfos);
				mPullListView.onRefreshComplete();
			}
			
			@Override
			public void onPreSend() {
				super.onPreSend();
			}
		};
		
		// 获取项目类型
		Bundle bundle = getArguments();
		// Without arguments no type or navigation value is set on the request.
		if(bundle!=null){
			String type = bundle.getString("type");
			String naviType = bundle.getString("navi");
			mRequest.setProjectType(type);
			mRequest.setTopNavi(naviType);
		}
		
		mAdapter.setOnItemClickListener(new BaseRecyclerViewHolder.OnRecyclerViewClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				MyProjectInfo mInfo = (MyProjectInfo) mAdapter.getItem(position);
				// Passes the project id with the fixed type "11" and request code 0.
				DetailWebViewActivity.loadWebForResult(getActivity(), "11", mInfo.getProjectId(), 0);
			}
		});
		
		mProgressBar.setVisibility(View.VISIBLE);
		mRequest.refresh();
	}

	
	public void setToolBar(View v){
		toolBar=v;
	}
	
	class MyProjectMAdapter extends BaseRecyclerAdapter<MyProjectViewHolder> {

		private List<MyProjectInfo> mProjectInfoList;
		
		public MyProjectMAdapter(){
			mProjectInfoList = new ArrayList<MyProjectInfo>();
		}
		
		/**
		 * Copies the elements into the adapter's own list rather than keeping the caller's list; a
		 * null argument makes addAll throw.
		 */
		public void refresh(List<MyProjectInfo> infolist){
			mProjectInfoList.clear();
			mProjectInfoList.addAll(infolist);
			notifyDataSetChanged();
		}
		
		@Override
		public int getItemCount() {
			return mProjectInfoList.size();
		}

		@Override
		public long getItemId(int position) {
			// Ids come from the item's hashCode, so two items with equal hashes share an id.
			return mProjectInfoList.get(position).hashCode();
		}

		@Override
		public Object getItem(int position) {
			return mProjectInfoList.get(position);
		}

		@Override
		public void onBindViewHolder(MyProjectViewHolder viewHolder, int position) {
			super.onBindViewHolder(viewHolder, position);
			MyProjectInfo info = mProjectInfoList.get(position);
			viewHolder.nameTextView.setText(info.getProjectName());
			// An empty track name hides the track line; otherwise it reads name : content, e.g.
			// name Call and content Done give "Call : Done".
			if(TextUtils.isEmpty(info.getLastProjectTrackName())){
				viewHolder.trackTextView.setVisibility(View.GONE);
			} else {
				viewHolder.trackTextView.setVisibility(View.VISIBLE);
				viewHolder.trackTextView.setText(info.getLastProjectTrackName()+" : "+info.getLastProjectTrackContent());
			}
			viewHolder.chargeTextView.setText("负责人:"+info.getChargeUserName());
			// A negative progress leaves the field blank; 40 shows as "40%".
			viewHolder.progressTextView.setText(info.getProjectProgress()>=0?info.getProjectProgress()+"%":"");
			viewHolder.stateTextView.setText(info.getProjectStateStr());
			viewHolder.secrecyTextView.setText(info.getsecrecyStateStr());
		}

		@Override
		public MyProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Inflated without a parent, so the layout_* attributes on the layout's root are not
			// applied.
			View convertview = LayoutInflater.from(
					viewGroup.getContext()).inflate(
					R.layout.view_myproject_adapter, null);
			MyProjectViewHolder mHolder = new MyProjectViewHolder(convertview);
			return mHolder;
		}
	}
	
	class MyProjectViewHolder extends BaseRecyclerViewHolder {

		//项目名
		TextView nameTextView;
		//最新动态
		TextView trackTextView;
		//负责人
		TextView chargeTextView;
		//项目状态
		TextView stateTextView;
		//进度
		TextView progressTextView;
		//密级
		TextView secrecyTextView;
		
		public MyProjectViewHolder(View itemView) {
			super(itemView);
			nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
			trackTextView = (TextView) itemView.findViewById(R.id.trackTextView);
			chargeTextView = (TextView) itemView.findViewById(R.id.chargeTextView);
			stateTextView = (TextView) itemView.findViewById(R.id.stateTextView);
			progressTextView = (TextView) itemView.findViewById(R.id.progressTextView);
			secrecyTextView = (TextView) itemView.findViewById(R.id.secrecyTextView);
		}
		
	}
	
	@Override
	public void onPullDownRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		// Pull down reloads from the start; the request's callbacks end the refresh animation.
		mRequest.refresh();
	}
	
	@Override
	public void onPullUpRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		// Pull up fetches the next page; code 6544 in onError marks the list as complete.
		mRequest.addMore();
	}
}
