/*
 * Shows arrangement items as list rows, one per ArrangementInfo, from a list that refresh replaces
 * as a whole. getView inflates or reuses a row, finds its child views through ViewHolder.get, and
 * fills creator, type label, content and the two time fields. The isDown flag, fixed at
 * construction, then chooses between a compact row (icons and time hidden, wait field showing the
 * end time) and a full row whose star, attachment and reminder icons follow the item's data.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.ArrangementInfo;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ArrangementAdapter extends BaseAdapter {

	private ArrayList<ArrangementInfo> mList = new ArrayList<ArrangementInfo>();

	private Context mContext;
	/**
	 * Set only in the constructor, so every row of one adapter uses the same mode and views hidden
	 * in compact mode never need to be shown again.
	 */
	private boolean isDown = false;
	public ArrangementAdapter(Context context, boolean isDown){
		mContext = context;
		this.isDown = isDown;
	}
	
	/**
	 * A null list empties the adapter instead of failing, so the list shows no rows.
	 */
	public void refresh(List<ArrangementInfo> infos) {
		mList.clear();
		if(infos != null){
			mList.clear();
			mList.addAll(infos);
		}
		refresh();
	}
	public void refresh(){
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ArrangementInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_arrange_item, null);
		}
		ImageView head = (ImageView) ViewHolder.get(convertView, R.id.head);
		TextView creator = (TextView) ViewHolder.get(convertView, R.id.creator);
		TextView type = (TextView) ViewHolder.get(convertView, R.id.type);
		TextView waitTime = (TextView) ViewHolder.get(convertView, R.id.waitTime);
		TextView content = (TextView) ViewHolder.get(convertView, R.id.content);
		TextView time = (TextView) ViewHolder.get(convertView, R.id.time);
		ImageView attach = (ImageView) ViewHolder.get(convertView, R.id.attach);
		ImageView remind = (ImageView) ViewHolder.get(convertView, R.id.remind);
		ImageView star = (ImageView) ViewHolder.get(convertView, R.id.star);
		
		ArrangementInfo info = getItem(position);
		Util.setHeadImage(mContext, info.getCreatorCode(), head, 200);
		creator.setText(info.getCreatorName());
		// Items with data type 4 show their approval type name; all other items show their type
		// text.
		if(info.getDataType()==4){
			type.setText(info.getApproveTypeName());
		}else{
			type.setText(info.getType());
		}
		Log.d("dasdasd", info.getType());
		content.setText(info.getContent());
		// Time strings may be empty or the literal text "null"; both clear the field, so a recycled
		// row keeps no earlier text.
		if(!TextUtils.isEmpty(info.getFinishTime()) && !info.getFinishTime().equals("null"))waitTime.setText(Util.dealTime(info.getFinishTime(),true)); else waitTime.setText("");
		// Items whose type is the literal text 任务 show their end time under that label; any other
		// type shows its creation time, and a missing value clears the field.
		if (info.getType().equals("任务")) {
			if(!TextUtils.isEmpty(info.getEndTime()) && !info.getEndTime().equals("null"))time.setText("到期时间："+Util.dealTime(info.getEndTime(),true)); else time.setText("");
		} else {
			if (!TextUtils.isEmpty(info.getCreateTime()) && !info.getCreateTime().equals("null"))
				time.setText("创建时间："+Util.dealTime(info.getCreateTime(),true));
			else
				time.setText("");
		}

		// In compact mode the wait field is overwritten with the end time, formatted with false
		// instead of true. This happens only when an end time exists; otherwise the field keeps
		// the finish time or the empty text set above.
		if(isDown){
			attach.setVisibility(View.GONE);
			remind.setVisibility(View.GONE);
			star.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(info.getEndTime()) && !info.getEndTime().equals("null"))waitTime.setText(Util.dealTime(info.getEndTime(),false));
		}else{
			// Each icon is set both visible and gone in turn, so a recycled row never keeps the
			// icons of the item it showed before.
			if(info.isStar()) star.setVisibility(View.VISIBLE);
			else star.setVisibility(View.GONE);
			// The two checks together cover every count: above zero shows the attachment icon, and
			// zero or less hides it.
			if(info.getCountDocument()>0){
				attach.setVisibility(View.VISIBLE);
			}
			if(info.getCountDocument()<=0){
				attach.setVisibility(View.GONE);
			}
			// The reminder icon appears only for a remind time that is neither empty nor the text
			// "null".
			if(!TextUtils.isEmpty(info.getRemindTime()) && !info.getRemindTime().equals("null")){
				remind.setVisibility(View.VISIBLE);
			}else{
				remind.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
