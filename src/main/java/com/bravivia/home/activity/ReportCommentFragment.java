/*
 * Loads the comments for one work item and lists them. onCreateView shows a progress dialog and
 * sends a ReportConmentRequest keyed by the "dateid" argument. On success, a non-empty result is
 * wrapped in ReportDiscussAdapter and the list is sized to its rows; an error only closes the
 * dialog. Each row shows a name, head image, timestamp, text and any attachments, which it builds
 * from the comment's JSON array.
 */
package com.bravivia.home.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.announcement.MyListview;
import com.bravivia.home.announcement.Utility;
import com.bravivia.home.info.AttachmentItem;
import com.bravivia.home.info.ReportDisInfo;
import com.bravivia.home.report.ReportConmentRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.AttachmentView;
import com.bravivia.home.views.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportCommentFragment extends Fragment {
    private MyListview disList;
	private ProgressDialog mProgressDialog;
    private ReportDiscussAdapter madapter;
    List<ReportDisInfo> infos;
    private ImageView none;
    ArrayList<AttachmentItem> mAccDatas = null;
    private String mid, mName;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
	}
	private JSONObject responseData;
	private ReportConmentRequest request;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		   
		View fragment=inflater.inflate(R.layout.fragment_report_commen, container,false);
		disList=(MyListview)fragment.findViewById(R.id.report_comment_list);
		none=(ImageView)fragment.findViewById(R.id.comment_none);
		// Shown before the request is sent, so it covers the whole wait; both callbacks dismiss
		// it.
		mProgressDialog = Util.showBaseProgressDialog(getContext(), "正在请求数据，请稍后...", "", false);
		mProgressDialog.show();
	request=new ReportConmentRequest(){
		
		@Override
		public void onSuccess(String data) {
			super.onSuccess(data);
			mProgressDialog.dismiss();
			infos=new ArrayList<ReportDisInfo>();
			
			infos=getResult();
			mAccDatas=new ArrayList<AttachmentItem>();
			mAccDatas=getDocument();
			
				// An empty result sets no adapter, so the list keeps its inflated, empty state.
				if(infos.size()!=0){
	    	   madapter=new ReportDiscussAdapter(getContext(), infos);
	    	   madapter.setData(infos);
	    	   // A zero divider means the row heights alone add up to the list's full height.
	    	   disList.setDividerHeight(0);
	    	   disList.setAdapter(madapter);
	    	  
	    	   Utility.setListViewHeightBasedOnChildren(disList);
	    	   madapter.notifyDataSetChanged();
				}
			
			
			
		}
		
		@Override
		public void onError(String message, int code) {
			super.onError(message, code);
			mProgressDialog.dismiss();
		}
	};
	// The fragment must be created with an arguments bundle that holds "dateid"; it becomes the
	// request's workId.
	request.addParam("workId", this.getArguments().getString("dateid"));  
	request.send();
		return fragment;
	}

	@Override
	public void onDestroyView() {
		// Closes a dialog still open when the view is torn down before the request has answered.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroyView();
	}
	
/**
 * Sets the list's height to the sum of its rows' natural heights, so every row shows at once. For
 * example, rows measuring 120, 80 and 100 px give a height of 300. Divider heights and padding are
 * not added.
 */
public void setListViewHeightBasedOnChildren(ListView listView) { 
	        
	    // 获取ListView对应的Adapter 
	        
	    ListAdapter listAdapter = listView.getAdapter();  
	        
	    // With no adapter the height is left as it was.
	    if (listAdapter == null) { 
	            
	        return; 
	        
	    } 
	        
	    int totalHeight = 0; 
	        
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
	            
	        View listItem = listAdapter.getView(i, null, listView); 
	            
	        if (listItem != null) {
	            // Both specs equal MeasureSpec.UNSPECIFIED with size 0, so each row measures at
	            // its natural size.
	            listItem.measure(0, 0); // 计算子项View 的宽高 
	            
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
	        }
	        
	    } 
	        
	    ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	        
	    params.height = totalHeight; 
	        
	    // params.height最后得到整个ListView完整显示需要的高度 
	        
	    listView.setLayoutParams(params); 
	        
	}


   /**
    * Holds the comment list and inflates one row view per comment.
    */
   class ReportDiscussAdapter extends BaseAdapter{
	   private List<ReportDisInfo> recordInfos;
	   private LayoutInflater layout;
		private  Context mcontext;
		public void setData(List<ReportDisInfo> data){
			recordInfos=data;
		}
		public ReportDiscussAdapter(Context context,List<ReportDisInfo> data) {
			// A null context leaves every field unset, the list included, so callers must pass a
			// live context.
			if (context != null) {
				this.layout = LayoutInflater.from(context);
				this.mcontext = context;
				this.recordInfos = data;
			}
		}
	   public void refresh(List<ReportDisInfo> data){
			// Empties and refills the held list object in place, then redraws.
			recordInfos.clear();
			recordInfos.addAll(data);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return recordInfos.size();
		}
		@Override
		public Object getItem(int i) {
			return recordInfos.get(i);
		}
		@Override
		public long getItemId(int i) {
			// Every item reports id 0.
			return 0;
		}
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// convertView is ignored and a new row is inflated on each call. Rows are never
			// reused, so no state from another comment carries over.
			View v = layout.inflate(R.layout.item_report_comment, null);
			TextView nameView = (TextView) v.findViewById(R.id.nameTextView);
			CircularImageView mheadview=(CircularImageView)v.findViewById(R.id.comment_headView);
			TextView discuss_time=(TextView)v.findViewById(R.id.comment_time);
			TextView  discuss_detail=(TextView)v.findViewById(R.id.comment_detail);
			AttachmentView attachmentView=(AttachmentView)v.findViewById(R.id.attachView);
			
			ReportDisInfo reportDisInfo = recordInfos.get(i);
			// Times are shown to the minute.
			final SimpleDateFormat time=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			nameView.setText(reportDisInfo.getUsername());
	    	Util.setHeadImage(layout.getContext(),reportDisInfo.getUsercode(), mheadview );
			discuss_time.setText(time.format(reportDisInfo.getCreatTime()));
			discuss_detail.setText(reportDisInfo.getContent());
			// Only comments that carry the JSON array get attachments. Each array element gives
			// fileId, ext and title, and optString turns a missing key into an empty string.
			if(reportDisInfo.getJsonObject() != null){
	    	ArrayList<AttachmentItem> mAccDatas=new ArrayList<AttachmentItem>();
				for(int j=0;j<reportDisInfo.getJsonObject().length();j++){
	    	   JSONObject jrow=reportDisInfo.getJsonObject().optJSONObject(j);
	    	   AttachmentItem info=new AttachmentItem(jrow.optString("fileId"), jrow.optString("ext"), jrow.optString("title"));
				mAccDatas.add(info);
	    	   
	    	  }
           // The comment's id is passed along with its attachment list.
           attachmentView.setShow(mAccDatas,reportDisInfo.getId());
	    }
			return v;
		}

	}
  }
