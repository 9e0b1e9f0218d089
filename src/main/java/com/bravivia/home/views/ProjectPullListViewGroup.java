/*
 * Shows a list of project records in the base class's mListView. onCreate attaches a
 * MyProjectMAdapter, then testAdapter fills it with fifty sample entries. Each row is inflated
 * from view_myproject_adapter, and its six text views are looked up once in MyProjectViewHolder.
 * onBindViewHolder then copies the fields of the MyProjectInfo at that position into them.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.MyProjectInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_app_pull_list)
public class ProjectPullListViewGroup extends BaseAppPulllistGroup {

	private MyProjectMAdapter mAdapter;
	
	public ProjectPullListViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProjectPullListViewGroup(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
		mAdapter = new MyProjectMAdapter();
		mListView.setAdapter(mAdapter);
		
		testAdapter();
		
	}
	
	/**
	 * Builds fifty MyProjectInfo entries that carry only a name numbered 0 to 49 and hands them to
	 * the adapter, replacing whatever it held.
	 */
	public void testAdapter() {
		List<MyProjectInfo> infoList = new ArrayList<MyProjectInfo>();
		for(int i = 0; i < 50; i++) {
			MyProjectInfo info = new MyProjectInfo();
			info.setProjectName("测试：" + i);
			infoList.add(info);
		}
		mAdapter.refresh(infoList);
	}
	
	/**
	 * Caches the row's six text views so binding does not search the row on every bind.
	 */
	class MyProjectViewHolder extends RecyclerView.ViewHolder {
		TextView nameTextView,trackTextView,chargeTextView, stateTextView,progressTextView,secrecyTextView;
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
	
	class MyProjectMAdapter extends RecyclerView.Adapter<MyProjectViewHolder> {
		private List<MyProjectInfo> mProjectInfoList = new ArrayList<MyProjectInfo>();

		/**
		 * Copies the given items into the adapter's own list after clearing it, so adding to or
		 * removing from the caller's list later does not change the rows; notifyDataSetChanged
		 * then rebinds every row.
		 */
		public void refresh(List<MyProjectInfo> infolist) {
			mProjectInfoList.clear();
			mProjectInfoList.addAll(infolist);
			notifyDataSetChanged();
		}
		
		public MyProjectMAdapter() {}
		
		@Override
		public int getItemCount() {
			return mProjectInfoList.size();
		}

		@Override
		public void onBindViewHolder(MyProjectViewHolder viewHolder, int arg1) {
			MyProjectInfo info = mProjectInfoList.get(arg1);
			viewHolder.nameTextView.setText(info.getProjectName());
			viewHolder.trackTextView.setText(info.getLastProjectTrackName() + " : " + info.getLastProjectTrackContent());
			viewHolder.chargeTextView.setText("负责人:" + info.getChargeUserName());
			// A negative progress leaves the text empty; zero and above shows, e.g., 35 as "35%".
			viewHolder.progressTextView.setText(info.getProjectProgress()>=0?info.getProjectProgress()+"%":"");
			viewHolder.stateTextView.setText(info.getProjectStateStr());
			viewHolder.secrecyTextView.setText(info.getsecrecyStateStr());
		}

		@Override
		public MyProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
			View convertview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_myproject_adapter, null);
			MyProjectViewHolder mHolder = new MyProjectViewHolder(convertview);
			return mHolder;
		}
		
	}

	

}
