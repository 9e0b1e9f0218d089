/*
 * Turns a list of per-person attendance totals into list-view rows, one row per
 * CheckWorkStatisticsInfo, each showing counts and rounded durations with unit suffixes. The
 * constructor stores the inflater and the backing list together. setData swaps the list without
 * notifying. addMore, removeAll and refesh change the held list and then call notifyDataSetChanged
 * so the view redraws. getView recycles rows through a ViewHolder stored as the view's tag, so the
 * findViewById lookups run once per inflated row rather than on every bind.
 */
package com.bravivia.home.checkwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.checkwork.entiy.CheckWorkStatisticsInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 考勤统计
 */
public class CheckWorkStatisticsAdapter extends BaseAdapter{
	
	/**布局填充器*/
	private LayoutInflater layout;
	
	private List<CheckWorkStatisticsInfo> recordInfos;
	
	/**
	 * 构造方法
	 */
	public CheckWorkStatisticsAdapter(Context context ,List<CheckWorkStatisticsInfo> recordInfosList) {
		super();
		// With a null context neither the inflater nor the list is kept, so getCount reports 0
		// until setData supplies a list, and getView has no inflater to build rows with.
		if(null != context){
			layout = LayoutInflater.from(context);
		this.recordInfos = recordInfosList;
		}
	}
	
	/**
	 * 增加更多
	 * @param detailContents
	 */
	public void addMore(List<CheckWorkStatisticsInfo> detailContents){
		// Requires a non-null list, so call setData first after building with a null context. The
		// list passed to the constructor or setData is changed in place.
		recordInfos.addAll(detailContents);
		notifyDataSetChanged();
	}

	/**
	 * 删除所有
	 */
	public void removeAll()
	{
		// The null check lets this run before any list has been set; the view is notified either
		// way.
		if (recordInfos != null) {
			recordInfos.clear();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Timestamp given to refesh, and its yyyy-MM-dd text formatted in the device's default time
	 * zone; both become null when refesh receives null.
	 */
	Long nowDate;
	String nowDateStr;
	/**
	 * 刷新
	 * @param detailContents
	 */
	public void refesh(final List<CheckWorkStatisticsInfo> detailContents, Long nowDateStr){
		this.nowDate = nowDateStr;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		this.nowDateStr = (null != nowDate ? sdf.format(new Date(nowDate)) : null);
		// Clearing and then adding replaces the contents in place, so the adapter keeps the same
		// list object. detailContents must be a different list, because passing the held list
		// would empty it before the copy.
		recordInfos.clear();
		recordInfos.addAll(detailContents);
		notifyDataSetChanged();
	}
	
	/**
	 * 设置集合
	 * @param data
	 */
	public void setData(final List<CheckWorkStatisticsInfo> data){
		recordInfos = data;
	}
	
	@Override
	public int getCount() {
		// Returns 0 instead of throwing while no list is held, so an adapter built with a null
		// context shows an empty list.
		return  null != recordInfos ? recordInfos.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return recordInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means no recycled row exists, so one is inflated and its TextViews
		// are cached in a tagged ViewHolder. Otherwise the cached holder is reused, so each
		// setText below must overwrite the previous row's text.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = layout.inflate(R.layout.item_my_check_work, null);
			vh.check_work_name = (TextView) convertView.findViewById(R.id.check_work_name);
			vh.check_work_late = (TextView) convertView.findViewById(R.id.check_work_late);
			vh.check_work_late1 = (TextView) convertView.findViewById(R.id.check_work_late1);
			vh.check_work_leave = (TextView) convertView.findViewById(R.id.check_work_leave);
			vh.check_work_leave1 = (TextView) convertView.findViewById(R.id.check_work_leave1);
			vh.check_work_absenteeism = (TextView) convertView.findViewById(R.id.check_work_absenteeism);
			vh.check_work_no_check = (TextView) convertView.findViewById(R.id.check_work_no_check);
			vh.check_work_abnormal = (TextView) convertView.findViewById(R.id.check_work_abnormal);
			vh.check_work_ip_abnormal = (TextView) convertView.findViewById(R.id.check_work_ip_abnormal);
			vh.check_work_ask_forleave = (TextView) convertView.findViewById(R.id.check_work_ask_forleave);
			vh.check_work_ask_forleave1 = (TextView) convertView.findViewById(R.id.check_work_ask_forleave1);
			vh.check_work_ask_out = (TextView) convertView.findViewById(R.id.check_work_ask_out);
			vh.check_work_ask_out1 = (TextView) convertView.findViewById(R.id.check_work_ask_out1);
			vh.check_work_business_trip1 = (TextView) convertView.findViewById(R.id.check_work_business_trip1);
			vh.check_work_overtime = (TextView) convertView.findViewById(R.id.check_work_overtime);
			vh.check_work_overtime1 = (TextView) convertView.findViewById(R.id.check_work_overtime1);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.check_work_name.setText(recordInfos.get(position).getUserName());
		vh.check_work_late.setText(String.valueOf(recordInfos.get(position).getLaterCount()) + "次");
		// new BigDecimal(double) keeps the exact binary value before rounding to two places
		// half-up. So 1.236 shows as 1.24小时, while 1.005, stored just below that value, shows as
		// 1.0. String.valueOf prints 2.0, not 2.00.
		BigDecimal a = new BigDecimal(recordInfos.get(position).getLaterTime());
		double mtime1 = a.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		vh.check_work_late1.setText(String.valueOf(mtime1) + "小时");
		
		vh.check_work_leave.setText(String.valueOf(recordInfos.get(position).getEarlyCount()) + "次");
		BigDecimal t = new BigDecimal(recordInfos.get(position).getEarlyTime());
		double mtime2 = t.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		vh.check_work_leave1.setText(String.valueOf(mtime2) +"小时");
		
		vh.check_work_absenteeism.setText(String.valueOf(recordInfos.get(position).getAbsenteeism()) + "次");
		vh.check_work_no_check.setText(String.valueOf(recordInfos.get(position).getNoSignOutCount() ) + "次");
		vh.check_work_abnormal.setText(String.valueOf((recordInfos.get(position).getPositionErrorCount()) ) + "次");
		vh.check_work_ip_abnormal.setText(String.valueOf((recordInfos.get(position).getIpErrorCount()) ) + "次");
		
		vh.check_work_ask_forleave.setText(String.valueOf(recordInfos.get(position).getLeaveCount()) + "次");
		// Leave days are appended without rounding, so 0.5 shows as 0.5天 and 1.3333 prints in
		// full.
		vh.check_work_ask_forleave1.setText(recordInfos.get(position).getLeaveTime() + "天");
		
		// The double count is cast to int, which truncates toward zero: 2.9 shows as 2次.
		vh.check_work_ask_out.setText(String.valueOf((int)recordInfos.get(position).getOutWorkCount()) + "次");
		BigDecimal f = new BigDecimal(recordInfos.get(position).getOutWorkTime());
		double mtime = f.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		vh.check_work_ask_out1.setText(String.valueOf(mtime) + "小时");
		// Business-trip days are printed as raw double text, so 3 shows as 3.0天.
		vh.check_work_business_trip1.setText(String.valueOf(recordInfos.get(position).getBusinessCount()) + "天");
		vh.check_work_overtime.setText(String.valueOf(recordInfos.get(position).getOverWorkCount()) + "次");
		BigDecimal b = new BigDecimal(recordInfos.get(position).getOverWorkTime());
		double time = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		vh.check_work_overtime1.setText(String.valueOf(time) + "小时");
		return convertView;
	}
	
	/**
	 * 封装控件
	 */
	private class ViewHolder {
		/**
		 * Caches a row's TextViews; only those looked up in getView are assigned and receive text.
		 */
		public TextView check_work_name,check_work_late,check_work_late1,check_work_leave,
		check_work_leave1,check_work_absenteeism,check_work_no_check,check_work_abnormal,
		check_work_ip_abnormal,check_work_ask_forleave,check_work_ask_forleave1,
		check_work_ask_out,check_work_ask_out1,check_work_business_trip,
		check_work_business_trip1,check_work_overtime,check_work_overtime1,
		check_work_absenteeism1,check_work_no_check1,check_work_abnormal1,check_work_ip_abnormal1;
	}
}
