package com.bravivia.home.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 事项编辑类型选择；
 * 比如列表选择，文件选择，图片选择等；
 * @ClassName: MatterSelectActivity
 */
public class MatterSelectActivity extends BaseActionBarActivity
{
	private ListView mListView;
	private MatterSelectAdapter mSelectAdapter;
	protected String dataType;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		dataType = getIntent().getStringExtra("dataType");
		
		mSelectAdapter = new MatterSelectAdapter();
		
		setContentView(R.layout.activity_matter_select);
		
		mListView = (ListView)findViewById(R.id.listView);
		mListView.setDividerHeight(0);
		mListView.setAdapter(mSelectAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// getItemAtPosition returns the adapter's getItem result, which is the row's
				// MatterSelectInfo.
				MatterSelectInfo selectInfo = (MatterSelectInfo) parent.getItemAtPosition(position);
				selectInfo.todo();
			}
		});
		
		mSelectAdapter.refresh(onCreateList());
	}
	
	/**
	 * Subclasses override this to supply the rows; the result is copied into the adapter by
	 * addAll.
	 */
	protected List<MatterSelectInfo> onCreateList(){return null;};
	
	class MatterSelectAdapter extends BaseAdapter
	{
		private List<MatterSelectInfo> mSelectInfoList; // 所有数据项
		
		public MatterSelectAdapter(){
			mSelectInfoList = new ArrayList<MatterSelectInfo>();
		}
		
		public void refresh(List<MatterSelectInfo> matterSelects){
			// Replaces the adapter's contents, and copying means later changes to the caller's
			// list do not show.
			mSelectInfoList.clear();
			mSelectInfoList.addAll(matterSelects);
			
			refresh();
		}
		
		private void refresh(){
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() 
		{
			return mSelectInfoList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mSelectInfoList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Every row reports id 0, so clicks are told apart only by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertViews, ViewGroup parent) 
		{
			View convertView = convertViews;
			
			MatterSelectInfo selectInfo = mSelectInfoList.get(position);
				
			
			// Recycled rows are reused, and only the title text is reset for each position.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.view_matter_select_item, null);
			}
			
			TextView titleView = ViewHolder.get(convertView, R.id.itemTextView);
			titleView.setText(selectInfo.getTitle());
			
			return convertView;
		}
	}
	
	class MatterSelectInfo
	{
		private String mTitle;
		private String mCode;
		
		public MatterSelectInfo(String title,String code){
			this.mTitle = title;
			this.mCode = code; 
		}
		
		public String getTitle(){
			return mTitle;
		}
		
		public String getCode(){
			return mCode;
		}
		
		protected void todo(){
			
		}
	}
}
