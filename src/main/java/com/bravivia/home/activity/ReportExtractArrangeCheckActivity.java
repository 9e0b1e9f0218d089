/*
 * Shows a read-only list of report-linked tasks passed in through the "arranges" extra, and opens
 * a task's detail page when its row is tapped. onCreate copies the extra into mArrangeInfos, hands
 * that list to CheckArrangeAdapter through refresh, and shows the "none" image when the list is
 * empty. The adapter keeps its own copy of the list, so later changes to mArrangeInfos appear only
 * after another refresh call.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.ReportExtractArrangeInfo;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportExtractArrangeCheckActivity extends BaseActionBarActivity{
	/**
	 * Stays empty when the "arranges" extra is missing, which is the case that makes the "none"
	 * image visible.
	 */
	ArrayList<ReportExtractArrangeInfo> mArrangeInfos = new ArrayList<ReportExtractArrangeInfo>();
	private ListView mListView;
	private ImageView none;
	private CheckArrangeAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBtnText("关联任务");
		
		mAdapter = new CheckArrangeAdapter();
		ArrayList<ReportExtractArrangeInfo> infos = getIntent().getParcelableArrayListExtra("arranges");
		if(infos != null) {
			mArrangeInfos.addAll(infos);
		}
		
		setContentView(R.layout.activity_check_extract_arrange);
		mListView = (ListView) findViewById(R.id.listView);
		none = (ImageView) findViewById(R.id.none);
		
		mListView.setDividerHeight(0);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are looked up by position; getItemId returns 0 for every row, so the id
				// argument carries nothing.
				ReportExtractArrangeInfo info = (ReportExtractArrangeInfo) parent.getItemAtPosition(position);
				// The task id fills the placeholder in the detail URL string resource, and the
				// detail page is opened for a result with request code 0.
				DetailWebViewActivity.loadWebCreateForResult(ReportExtractArrangeCheckActivity.this, 
							     getString(R.string.base_matterdetail_url, info.getId()), "1", 0);
			}
		});
		mAdapter.refresh(mArrangeInfos);
		Log.d("dassdas",String.valueOf(mArrangeInfos.size() == 0));
		if(mArrangeInfos.size() == 0){
			none.setVisibility(View.VISIBLE);
		}
	}
	
	class CheckArrangeAdapter extends BaseAdapter {
		private List<ReportExtractArrangeInfo> mAdapterArranges = new ArrayList<ReportExtractArrangeInfo>();
		
		public CheckArrangeAdapter() {}
		
		/**
		 * Replaces the whole content with the references from infos, then tells the list view to
		 * redraw.
		 */
		public void refresh(List<ReportExtractArrangeInfo> infos) {
			mAdapterArranges.clear();
			mAdapterArranges.addAll(infos);
			notifyDataSetChanged();
		}


		@Override
		public int getCount() {
			return mAdapterArranges.size();
		}

		@Override
		public Object getItem(int position) {
			return mAdapterArranges.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ReportExtractArrangeInfo info = mAdapterArranges.get(position);
			// A recycled row is reused when the list supplies one; ViewHolder.get then looks up
			// the two text views inside it.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(
						R.layout.view_extract_arrange_check_item, null);
			}
            TextView contentTextView = ViewHolder.get(convertView, R.id.contentTextView);
			TextView progressTextView = ViewHolder.get(convertView, R.id.progressTextView);
			
			contentTextView.setText(info.getTitle());
			// Example: a progress of 40 is shown as "进度：40%".
			progressTextView.setText("进度：" + String.valueOf(info.getProgress()) + "%");
			
			return convertView;
		}
		
	}
	
	

}
