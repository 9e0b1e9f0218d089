/*
 * Backs a list view with MatterHomeInfo rows. Callers replace, clear or append the backing list
 * through refresh, removeAll and addMore, and each of these calls notifyDataSetChanged so the list
 * redraws. getView fills one row from the item at its position: creator, creation time, content,
 * three flag icons and the creator's head image. Two private helpers map a matter type code of
 * "1", "2" or "9" to an icon resource and a label.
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
import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ReportInfoAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter: refresh and addMore copy the caller's elements in, so later changes to
	 * the caller's list do not reach this one.
	 */
	private List<MatterHomeInfo> matterHomeList = new ArrayList<MatterHomeInfo>();
	private LayoutInflater mInflater;
	private SimpleDateFormat mDateFormat;
	private Context mContext;

	public ReportInfoAdapter(Context cxt) {
		this.mContext = cxt;
		mInflater = LayoutInflater.from(cxt);
		mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	}

	/**
	 * infoList must not be null, because ArrayList.addAll throws NullPointerException on null.
	 */
	public void refresh(List<MatterHomeInfo> infoList) {
		matterHomeList.clear();
		matterHomeList.addAll(infoList);
		notifyDataSetChanged();
	}

	public void removeAll() {
		matterHomeList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends after the current rows, so earlier positions keep their items.
	 */
	public void addMore(List<MatterHomeInfo> infoList) {
		matterHomeList.addAll(infoList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return matterHomeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions come from the list widget within 0 to getCount() - 1; any other value throws
		// IndexOutOfBoundsException.
		return matterHomeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatterHomeInfo itemInfo = matterHomeList.get(position);
		
		// A recycled row already holds the layout, so it is inflated only when none is passed in.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_home_item, null);
		}
		
		ImageView headImage = (ImageView) ViewHolder.get(convertView, R.id.headView);
		TextView matterType = (TextView) ViewHolder.get(convertView, R.id.itemMatterText);
		TextView creatorName = (TextView) ViewHolder.get(convertView, R.id.creatorTextView);
		TextView creatTime = (TextView) ViewHolder.get(convertView, R.id.creatTimeTextView);
		TextView matterContent = (TextView) ViewHolder.get(convertView, R.id.matterTextView);
		ImageView planImage = (ImageView) ViewHolder.get(convertView, R.id.matterPlanView);
		ImageView remindImage = (ImageView) ViewHolder.get(convertView, R.id.matterRemindView);
		ImageView attachmentImage = (ImageView) ViewHolder.get(convertView, R.id.matterAttView);
		
		creatorName.setText(itemInfo.getCreatorName());
		// getCreatTime must be non-null; its epoch milliseconds are passed as a decimal string,
		// for example a Date at the epoch becomes "0".
		creatTime.setText(Util.dealTime(String.valueOf(itemInfo.getCreatTime().getTime()), true));
		matterContent.setText(itemInfo.getMatterContent());
		// GONE hides an icon without leaving space, and both branches are set because a recycled
		// row would otherwise keep the previous item's visibility.
		planImage.setVisibility(itemInfo.isPlan() ? View.VISIBLE : View.GONE);
		remindImage.setVisibility(itemInfo.isRemind() ? View.VISIBLE : View.GONE);
		attachmentImage.setVisibility(itemInfo.isAttachment() ? View.VISIBLE : View.GONE);
		
		Util.setHeadImage(mContext,itemInfo.getCreatorCode(), headImage);
		
		return convertView;
	}
	
	/**
	 * 获取事项图标
	 */
	private int getItemMatterIcoResId(String matterType) {
		// Any code other than "1", "2" or "9", for example "3", yields 0.
		int resId = 0;
		if("1".equals(matterType)){//流程任务
			resId = R.drawable.matter_home_item_arrange_ico;
		}else if("2".equals(matterType)){//审批事务
			resId = R.drawable.matter_home_item_apporve_ico;
		}else if("9".equals(matterType)){//工作报告流程
			resId = R.drawable.matter_home_item_report_ico;
		}
		return resId;
	}
	
	/**
	 * 获取事项按钮内容
	 */
	private String getItemMatterText(String matterType) {
		// Unknown codes yield an empty label.
		String text = "";
		if("1".equals(matterType)){//流程任务
			text = "任务";
		}else if("2".equals(matterType)){//审批事务
			text = "审批";
		}else if("9".equals(matterType)){//工作报告流程
			text = "工作报告";
		}
		return text;
	}	


}
