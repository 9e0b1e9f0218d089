/*
 * Feeds the home list of matters. refresh replaces the items, addMore appends a further batch, and
 * removeAll clears them, each one redrawing the list. getView fills the creator, formatted
 * creation time, content, head image and the plan, reminder and attachment icons, and makes the
 * whole row open DetailWebViewActivity for the item. Two helpers map the data type codes "1", "2"
 * and "9" to an icon resource and a label.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MatterHomeInfoAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private SimpleDateFormat mDateFormat;
	private List<MatterHomeInfo> matterHomeList = new ArrayList<MatterHomeInfo>();
	
	public MatterHomeInfoAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	}
	
	public void refresh(List<MatterHomeInfo> matterHomeList){
		this.matterHomeList.clear();
		this.matterHomeList.addAll(matterHomeList);
		notifyDataSetChanged();
	}
	public void removeAll(){
		matterHomeList.clear();
		notifyDataSetChanged();
	}
	/**
	 * Appends without clearing, so rows already shown keep their positions and the new ones follow
	 * them.
	 */
	public void addMore(List<MatterHomeInfo> matterHomeList){
		this.matterHomeList.addAll(matterHomeList);
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return matterHomeList.size();
	}

	@Override
	public Object getItem(int position) {
		return matterHomeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MatterHomeInfo info = matterHomeList.get(position);
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.view_home_item, null);
		}
		ImageView headView = (ImageView) ViewHolder.get(convertView, R.id.headView);
		TextView view = (TextView) ViewHolder.get(convertView, R.id.itemMatterText);
		TextView  nameTextView = (TextView) ViewHolder.get(convertView, R.id.creatorTextView);
		TextView timeTextView = (TextView) ViewHolder.get(convertView, R.id.creatTimeTextView);
		
		TextView contentTextView = (TextView) ViewHolder.get(convertView, R.id.matterTextView);
		ImageView planView = (ImageView) ViewHolder.get(convertView, R.id.matterPlanView);
		ImageView remidView = (ImageView) ViewHolder.get(convertView, R.id.matterRemindView);
		ImageView attView = (ImageView) ViewHolder.get(convertView, R.id.matterAttView);
		
		nameTextView.setText(info.getCreatorName());
		// The creation Date is turned into its millisecond value as a string before Util.dealTime
		// formats it. getCreatTime must not return null.
		timeTextView.setText(Util.dealTime(String.valueOf(info.getCreatTime().getTime()),true));
		contentTextView.setText(info.getMatterContent());
		// Each icon is set visible or gone on every bind, so a recycled row keeps no icons from
		// its earlier item.
		planView.setVisibility(info.isPlan()?View.VISIBLE:View.GONE);
		remidView.setVisibility(info.isRemind()?View.VISIBLE:View.GONE);
		attView.setVisibility(info.isAttachment()?View.VISIBLE:View.GONE);
		
		Util.setHeadImage(mContext, info.getCreatorCode(), headView);
		
		// A new listener per bind captures this row's item.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the detail screen with the item's data type, its data id and a final
				// argument of 0.
				if("9".equals(info.getDataType())){
					DetailWebViewActivity.loadWebForResult(mContext,info.getDataType(), info.getDataId(), 0);
				}else {
					DetailWebViewActivity.loadWebForResult(mContext,info.getDataType(), info.getDataId(), 0);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * For example, "2" gives the approval icon. Any code other than 1, 2 or 9 gives 0, which is
	 * not a valid resource id.
	 */
	private int getItemMatterIcoResId(String dataType){
		return "1".equals(dataType) ? R.drawable.matter_home_item_arrange_ico
				: "2".equals(dataType) ? R.drawable.matter_home_item_apporve_ico
				: "9".equals(dataType) ? R.drawable.matter_home_item_report_ico : 0;
	}
	/**
	 * Uses the same codes as the icon helper. For example, "9" gives 工作报告, and any other code
	 * gives an empty label.
	 */
	private String getItemMatterText(String dataType){
		return "1".equals(dataType) ? "任务"
				: "2".equals(dataType) ? "审批"
				: "9".equals(dataType) ? "工作报告" : "";
	}

	

}
