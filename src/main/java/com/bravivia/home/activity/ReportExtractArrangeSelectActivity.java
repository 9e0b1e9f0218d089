/*
 * Lets the user pick which tasks in a date range to link to a report, with earlier picks still
 * checked. onCreate sends a ReportExtractArrangeRequest for the startDate and endDate extras. On
 * success it stores the fetched list and starts a background thread. That thread marks the entries
 * whose id matches one in the "selectArranges" extra, then posts a message so the handler
 * refreshes the adapter on the thread that created it. Check boxes write their state straight into
 * the shared info objects, and the confirm button returns the checked ones under the same
 * "selectArranges" key.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bravivia.home.R;
import com.bravivia.home.info.ReportExtractArrangeInfo;
import com.bravivia.home.request.ReportExtractArrangeRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportExtractArrangeSelectActivity extends BaseActionBarActivity{
	private ListView mListView;
	private ProgressBar mProgressBar;
	ArrangeSelectAdapter mArrangeAdapter;
	String reportType;
	/**
	 * Replaced in onCreate by the caller's earlier selection; the matching loop iterates over it.
	 */
	ArrayList<ReportExtractArrangeInfo> mSelectArrangeInfos = new ArrayList<ReportExtractArrangeInfo>();
	/**
	 * The adapter copies this list but not its items, so toggling a check box changes the same
	 * object that rightBtnClick later reads from here.
	 */
	ArrayList<ReportExtractArrangeInfo> mArrangeInfos = new ArrayList<ReportExtractArrangeInfo>();
	ReportExtractArrangeRequest mArrangeRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleBtnText("关联任务");
		setRightBtnText("确定");
		
		mSelectArrangeInfos = getIntent().getParcelableArrayListExtra("selectArranges");
		mArrangeAdapter = new ArrangeSelectAdapter();
		mArrangeRequest = new ReportExtractArrangeRequest(this) {
			@Override
			public void onError(String message, int code) {
				super.onError(message, code);
				Util.showToast("未知网络错误!", ReportExtractArrangeSelectActivity.this);
				mProgressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				mArrangeInfos = getArrangeInfos();
				// Matching runs off the UI thread; its result reaches the list only through
				// mHandler.
				mArrangeThread.start();
				mProgressBar.setVisibility(View.GONE);
			}
		};
		
		setContentView(R.layout.activity_report_extract_arrange_select);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setAdapter(mArrangeAdapter);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);  //去除滑动到底部的蓝色间隔条
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mProgressBar.setVisibility(View.VISIBLE);
		
		mArrangeRequest.setStartDateAndEndDate(getIntent().getStringExtra("startDate"), getIntent().getStringExtra("endDate")) ;
		mArrangeRequest.send();
	}
	
	private static final int REFRESH_ADAPTER_LIST = 0x111;
	Thread mArrangeThread = new Thread(new Runnable() {
		@Override
		public void run() {
			// Each fetched task is compared by id with every earlier pick. On a match, the pick's
			// JSON and progress replace the fetched values and the task starts checked. Example:
			// earlier picks with ids 3 and 7 leave only fetched tasks 3 and 7 checked.
			for(ReportExtractArrangeInfo info : mArrangeInfos) {
				for(ReportExtractArrangeInfo selectInfo : mSelectArrangeInfos) {
					if(info.getId().equals(selectInfo.getId())) {
						info.setJson(selectInfo.getJsonObject());
						info.setProgress(selectInfo.getProgress());
						info.setCheck(true);
					}
				}
			}
			
			// No views are touched on this thread; the message makes mHandler refresh the adapter
			// instead.
			mHandler.sendEmptyMessage(REFRESH_ADAPTER_LIST);
		}
	});
	
	/**
	 * Created with the no-argument constructor while the activity object is built, so it handles
	 * messages on that thread's looper.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_ADAPTER_LIST:
				mArrangeAdapter.refresh(mArrangeInfos);
				break;

			default:
				break;
			}
		}
	};
	
	class ArrangeSelectAdapter extends BaseAdapter {
		List<ReportExtractArrangeInfo> arrangeInfos = new ArrayList<ReportExtractArrangeInfo>();
		
		private View.OnClickListener checkBoxClickListenr = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v instanceof CheckBox) {
					// The tag set in getView ties the check box to its task object.
					ReportExtractArrangeInfo arrangeInfo = (ReportExtractArrangeInfo) v.getTag();
					arrangeInfo.setCheck(((CheckBox)v).isChecked());
					// Uses the no-argument refresh, which only redraws because the item list
					// itself is unchanged.
					mArrangeAdapter.refresh();
				}
			}
		};
		
		public ArrangeSelectAdapter() {}
		
		public void refresh(List<ReportExtractArrangeInfo> arrangeInfos){
			this.arrangeInfos.clear();
			this.arrangeInfos.addAll(arrangeInfos);
			refresh();
		}
		
		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return arrangeInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return arrangeInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ReportExtractArrangeInfo arrangeInfo = arrangeInfos.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.view_report_extract_arrange_select_adapter, null);
			}
			CheckBox itemCheck = ViewHolder.get(convertView, R.id.itemCheckBox);
			
			// Every bind resets the check state, text and tag from this row's task, so a recycled
			// check box never keeps another row's state.
			itemCheck.setChecked(arrangeInfo.isChecked());
			itemCheck.setText(arrangeInfo.getTitle());
			itemCheck.setTag(arrangeInfo);
			itemCheck.setOnClickListener(checkBoxClickListenr);
			return convertView;
		}
		
	}

	@Override
	public void rightBtnClick(View v) {
		ArrayList<ReportExtractArrangeInfo> infos = new ArrayList<ReportExtractArrangeInfo>();
		// Checks are read from mArrangeInfos; before the request succeeds that list is empty, so
		// the result list is empty too.
		for(ReportExtractArrangeInfo info : mArrangeInfos){
			if(info.isChecked()){
				infos.add(info);
			}
		}
		
		Intent data = new Intent();
		data.putExtra("selectArranges", infos);
		setResult(RESULT_OK, data);
		finish();
	}
}
