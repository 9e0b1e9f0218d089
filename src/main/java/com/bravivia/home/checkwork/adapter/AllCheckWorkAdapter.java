/*
 * Binds a list of attendance records to an Android list view, one row per record, showing the user
 * name, a date-and-weekday header, and sign-in and sign-out times, each with an address line
 * marked by an IP or location icon. The list comes in through the constructor and is then
 * appended, emptied or replaced by addMore, removeAll, clear, refesh and setData, which all work
 * on the same recordInfos reference. Every one of those except setData also calls
 * notifyDataSetChanged so the view redraws. getView reuses row views through a ViewHolder and
 * picks each row's text, colour and visibility from the record's status flags, with a zero
 * timestamp meaning no punch. A static helper converts pixels using the display's scaled density.
 */
package com.bravivia.home.checkwork.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.bravivia.home.R;
import com.bravivia.home.checkwork.entiy.AllCheckWorkRecordInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AllCheckWorkAdapter extends BaseAdapter {
	
	
    /**
     * Set only by refesh, together with nowDateStr, which holds the same instant as yyyy-MM-dd
     * text, or null when refesh gets a null value.
     */
    Long nowDate;
	String nowDateStr;
	private Context mContsxt;
	private LayoutInflater layout;
	/**
	 * The list is held by reference, not copied, so addMore, removeAll, clear and refesh change
	 * the caller's own list object.
	 */
	private List<AllCheckWorkRecordInfo> recordInfos;
		
	public AllCheckWorkAdapter(Context context,List<AllCheckWorkRecordInfo> recordInfosList) {
		// With a null context nothing is stored, so the inflater and list stay null and getCount
		// returns 0 until setData supplies a list.
		if (null != context) {
			this.mContsxt = context;
			layout = LayoutInflater.from(context);
			this.recordInfos = recordInfosList;
		}
	}

	/**
	 * The list passed in is appended to the current one, which must not be null at this point.
	 */
	public void addMore(List<AllCheckWorkRecordInfo> detailContents) {
		// Unlike getCount, this does not check for null, so a list must have been set through the
		// constructor or setData first.
		recordInfos.addAll(detailContents);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Null-tolerant variant of clear: with no list it only triggers a redraw.
	 */
	public void removeAll(){
		if (recordInfos != null) {
			recordInfos.clear();
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * 清空数据并更新列表
	 */
	public void clear(){
		// Assumes recordInfos is non-null, since clear is called on it directly.
		recordInfos.clear();
		this.notifyDataSetChanged();
	}

	
	/**
	 * 清空数据并更新列表
	 */
	public void refesh(List<AllCheckWorkRecordInfo> detailContents, Long nowDateStr) {
		this.nowDate = nowDateStr;
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		// The default time zone of the device decides the date, so one instant can give different
		// day strings on devices set to different zones.
		this.nowDateStr = this.nowDate!= null ? sdf.format(new Date(this.nowDate))
				:null;
		// The existing list object is emptied and refilled in place rather than replaced, so any
		// outside holder of that list sees the new contents.
		this.recordInfos.clear();
		this.recordInfos.addAll(detailContents);
		this.notifyDataSetChanged();
	}
		
	/**
	 * No notifyDataSetChanged here, so a caller that swaps the list while it is shown must trigger
	 * the redraw itself.
	 */
	public void setData(List<AllCheckWorkRecordInfo> data) {
		this.recordInfos = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which lets the view render with no rows before any data is
		// set.
		return recordInfos != null ? recordInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the current list, as List.get
		// does.
		return recordInfos.get(position);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports the same id, so ids cannot be used to tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// child views are looked up once and cached in the holder.
		if(convertView == null){
			vh = new ViewHolder();
			// Inflating with a null parent means the layout params declared on the item layout's
			// root are not applied.
			convertView = layout.inflate(R.layout.item_check_work, null);
			vh.check_work_name = (TextView) convertView.findViewById(R.id.check_work_name);
			vh.check_work_time = (TextView) convertView.findViewById(R.id.check_work_time);
			vh.check_work_adress = (TextView) convertView.findViewById(R.id.check_work_adress);
			vh.check_out_time = (TextView) convertView.findViewById(R.id.check_out_time);
			vh.check_out_adress = (TextView) convertView.findViewById(R.id.check_out_adress);
			vh.check_work_tag = (TextView) convertView.findViewById(R.id.check_work_tag);
			convertView.setTag(vh);
		}else{
			// A reused row still shows the previous record's text, colours, icons and visibility,
			// so each branch below has to set every property it relies on.
			vh =(ViewHolder)convertView.getTag();
		}
		
		//日期
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		//时间
		SimpleDateFormat myTime = new SimpleDateFormat("HH:mm");
		//获取日期
		Long time = new Long(recordInfos.get(position).getBelongDate());
		//上班打卡时间
		Long signIntime = new Long(recordInfos.get(position).getSignInTime());
		//下班打卡时间
		Long signOuttime = new Long(recordInfos.get(position).getSignOutTime());
		// Both strings stay null when the matching timestamp is 0, and the branches below only
		// display them behind a nonzero check.
		String inTime = null;
		String outTime = null;
		format.format(time);
		// HH:mm gives a 24-hour clock in the default time zone, so a punch at 14:05 local time
		// shows as "14:05".
		if(0 != signIntime){
			inTime = myTime.format(signIntime);//转换时间格式
		}
		if(0 != signOuttime){
			outTime = myTime.format(signOuttime);//转换时间格式
		}
		// SimpleDateFormat.format accepts a Number as epoch milliseconds as well as a Date, so the
		// belong date is formatted straight from the record's value.
		String belong = format.format(recordInfos.get(position).getBelongDate());
		// The header joins the date and the weekday with a tab, giving for example "2020-03-02", a
		// tab, then the record's weekday text.
		vh.check_work_tag.setText(belong + "\t" + recordInfos.get(position).getBelongDateWeek());
		
		// The same two icon objects are used for both address lines; the bounds are set because
		// setCompoundDrawables draws a drawable only within its bounds.
		Drawable ipdraw = ContextCompat.getDrawable(convertView.getContext(), R.drawable.icon_list_ip);  
		// 这一步必须要做,否则不会显示. 
		ipdraw.setBounds(0, 0, ipdraw.getMinimumWidth(), ipdraw.getMinimumHeight()); 
		
		Drawable addraw = ContextCompat.getDrawable(convertView.getContext(), R.drawable.icon_list_locktion);  
		// 这一步必须要做,否则不会显示. 
		addraw.setBounds(0, 0, addraw.getMinimumWidth(), addraw.getMinimumHeight()); 
		vh.check_work_name.setText(recordInfos.get(position).getUserName());
		Log.d("4864654984648", "第一次获取数据" + signOuttime);
		// First of five status blocks that run in order; a record with several flags set passes
		// through several blocks, and a later block overwrites what an earlier one wrote to the
		// same view. A late sign-in always paints the in-time red, while the out-time is red here
		// only when the record is also marked as an early sign-out.
		if(recordInfos.get(position).getLaterSignIn() == true){
			if(0 != signIntime){
				vh.check_work_time.setText(inTime);
				vh.check_work_time.setTextColor(Color.RED);
				// An "ip" site type shows the sign-in IP with the IP icon and a "coordinate" type
				// shows the sign-in site with the location icon; in both cases the text is red
				// when the matching error flag is set and black otherwise. getSignInSiteType must
				// not be null here, because equals is called on it.
				if(recordInfos.get(position).getSignInSiteType().equals("ip")){
					vh.check_work_adress.setVisibility(View.VISIBLE);
					if(recordInfos.get(position).getInIpError() == true){
						vh.check_work_adress.setTextColor(Color.RED);
						vh.check_work_adress.setText(recordInfos.get(position).getSignInIp());
					}
					if(recordInfos.get(position).getInIpError() == false){
						vh.check_work_adress.setText(recordInfos.get(position).getSignInIp());
						vh.check_work_adress.setTextColor(Color.BLACK);
					}
					vh.check_work_adress.setCompoundDrawables(ipdraw, null, null, null);
				}
				
				if(recordInfos.get(position).getSignInSiteType().equals("coordinate")){
					vh.check_work_adress.setVisibility(View.VISIBLE);
					if(recordInfos.get(position).getInPositionError() == true){
						vh.check_work_adress.setTextColor(Color.RED);
						vh.check_work_adress.setText(recordInfos.get(position).getSignInSite());
					}
					if(recordInfos.get(position).getInPositionError() == false){
						vh.check_work_adress.setText(recordInfos.get(position).getSignInSite());
						vh.check_work_adress.setTextColor(Color.BLACK);
					}
				vh.check_work_adress.setCompoundDrawables(addraw, null, null, null);
				}
			
			} 
			// A zero sign-in time clears the time and hides the address with INVISIBLE, which
			// keeps the row's layout space instead of collapsing it.
			if(0 == signIntime){
				vh.check_work_time.setText("");
				vh.check_work_adress.setVisibility(View.INVISIBLE);
			}
			
			if(0!= signOuttime){
				// The out-address is made visible up front in this branch, so the "ip" case below
				// does not set visibility again.
				if(recordInfos.get(position).getEarlySignOut() == true){
					vh.check_out_adress.setVisibility(View.VISIBLE);
					vh.check_out_time.setText(outTime);
					vh.check_out_time.setTextColor(Color.RED);
					if(recordInfos.get(position).getSignOutSiteType().equals("ip")){
						if(recordInfos.get(position).getOutIpError() == true){
							vh.check_out_adress.setTextColor(Color.RED);
							vh.check_out_adress.setText(recordInfos.get(position).getSignOutIp());
						}
						if(recordInfos.get(position).getOutIpError() == false){
							vh.check_out_adress.setText(recordInfos.get(position).getSignOutIp());
							vh.check_out_adress.setTextColor(Color.BLACK);
						}
						vh.check_out_adress.setCompoundDrawables(ipdraw, null, null, null);
					}
					
					if(recordInfos.get(position).getSignOutSiteType().equals("coordinate")){
						vh.check_out_adress.setVisibility(View.VISIBLE);
						if(recordInfos.get(position).getOutPositionError() == true){
							vh.check_out_adress.setTextColor(Color.RED);
							vh.check_out_adress.setText(recordInfos.get(position).getSignOutSite());
						}
						if(recordInfos.get(position).getOutPositionError() == false){
							vh.check_out_adress.setText(recordInfos.get(position).getSignOutSite());
							vh.check_out_adress.setTextColor(Color.BLACK);
						}
						vh.check_out_adress.setCompoundDrawables(addraw, null, null, null);
					}
				}
				// Not leaving early gives a black out-time, but the out-address colour still
				// follows the record's IP or position error flag.
				if(recordInfos.get(position).getEarlySignOut() == false){
					vh.check_out_time.setText(outTime);
					vh.check_out_time.setTextColor(Color.BLACK);
					if(recordInfos.get(position).getSignOutSiteType().equals("ip")){
						vh.check_out_adress.setVisibility(View.VISIBLE);
						if(recordInfos.get(position).getOutIpError() == true){
							vh.check_out_adress.setTextColor(Color.RED);
							vh.check_out_adress.setText(recordInfos.get(position).getSignOutIp());
						}
						if(recordInfos.get(position).getOutIpError() == false){
							vh.check_out_adress.setText(recordInfos.get(position).getSignOutIp());
							vh.check_out_adress.setTextColor(Color.BLACK);
						}
						
						vh.check_out_adress.setCompoundDrawables(ipdraw, null, null, null);
					}
					
					if(recordInfos.get(position).getSignOutSiteType().equals("coordinate")){
						vh.check_out_adress.setVisibility(View.VISIBLE);
						if(recordInfos.get(position).getOutPositionError() == true){
							vh.check_out_adress.setTextColor(Color.RED);
							vh.check_out_adress.setText(recordInfos.get(position).getSignOutSite());
						}
						if(recordInfos.get(position).getOutPositionError() == false ){
							vh.check_out_adress.setText(recordInfos.get(position).getSignOutSite());
							vh.check_out_adress.setTextColor(Color.BLACK);
						}
						vh.check_out_adress.setCompoundDrawables(addraw, null, null, null);
					}
				}
			}
			// A zero sign-out time blanks the out-time and hides its address, whatever the early
			// flag says.
			if(0 == signOuttime){
				vh.check_out_time.setText("");
				vh.check_out_adress.setVisibility(View.INVISIBLE);
			}
		}
		// For an early sign-out, the sign-in side is drawn red or black according to the late
		// flag, and the out-time is always red. Example: late=true and early=true make both times
		// red here, repeating what the late block already set.
		if(recordInfos.get(position).getEarlySignOut() == true){
			if(0 != signIntime){
				if(recordInfos.get(position).getLaterSignIn() == true){
					vh.check_work_time.setText(inTime);
					vh.check_work_time.setTextColor(Color.RED);
					if(recordInfos.get(position).getSignInSiteType().equals("ip")){
						vh.check_work_adress.setVisibility(View.VISIBLE);
						if(recordInfos.get(position).getInIpError() == true){
							vh.check_work_adress.setTextColor(Color.RED);
							vh.check_work_adress.setText(recordInfos.get(position).getSignInIp());
						}
						if(recordInfos.get(position).getInIpError() == false){
							vh.check_work_adress.setText(recordInfos.get(position).getSignInIp());
							vh.check_work_adress.setTextColor(Color.BLACK);
						}
						vh.check_work_adress.setCompoundDrawables(ipdraw, null, null, null);
					}
					
					if(recordInfos.get(position).getSignInSiteType().equals("coordinate")){
						vh.check_work_adress.setVisibility(View.VISIBLE);
						if(recordInfos.get(position).getInPositionError() == true){
							vh.check_work_adress.setTextColor(Color.RED);
							vh.check_work_adress.setText(recordInfos.get(position).getSignInSite());
						}
						if(recordInfos.get(position).getInPositionError() == false){
							vh.check_work_adress.setText(recordInfos.get(position).getSignInSite());
							vh.check_work_adress.setTextColor(Color.BLACK);
						}
						vh.check_work_adress.setCompoundDrawables(addraw, null, null, null);
					}
				}
			
				if(recordInfos.get(position).getLaterSignIn() == false){
					vh.check_work_time.setText(inTime);
					vh.check_work_time.setTextColor(Color.BLACK);
					if(recordInfos.get(position).getSignInSiteType().equals("ip")){
						vh.check_work_adress.setVisibility(View.VISIBLE);
						if(recordInfos.get(position).getInIpError() == true){
							vh.check_work_adress.setTextColor(Color.RED);
							vh.check_work_adress.setText(recordInfos.get(position).getSignInIp());
						}
						if(recordInfos.get(position).getInIpError() == false){
							vh.check_work_adress.setText(recordInfos.get(position).getSignInIp());
							vh.check_work_adress.setTextColor(Color.BLACK);
						}
						vh.check_work_adress.setCompoundDrawables(ipdraw, null, null, null);
					}
					if(recordInfos.get(position).getSignInSiteType().equals("coordinate")){
						vh.check_work_adress.setVisibility(View.VISIBLE);
						if(recordInfos.get(position).getInPositionError() == true){
							vh.check_work_adress.setTextColor(Color.RED);
							vh.check_work_adress.setText(recordInfos.get(position).getSignInSite());
						}
						if(recordInfos.get(position).getInPositionError() == false){
							vh.check_work_adress.setText(recordInfos.get(position).getSignInSite());
							vh.check_work_adress.setTextColor(Color.BLACK);
						}
						
						vh.check_work_adress.setCompoundDrawables(addraw, null, null, null);
					}
				}
			
			} 
			if(0 == signIntime){
				vh.check_work_time.setText("");
				vh.check_work_adress.setVisibility(View.INVISIBLE);
			}
			
			// Unlike the late block, the out-time colour here does not depend on any other flag,
			// since early sign-out alone is enough to make it red.
			if(0 != signOuttime){
				vh.check_out_time.setText(outTime);
				vh.check_out_time.setTextColor(Color.RED);
				if(recordInfos.get(position).getSignOutSiteType().equals("ip")){
					vh.check_out_adress.setVisibility(View.VISIBLE);
					if(recordInfos.get(position).getOutIpError() == true){
						vh.check_out_adress.setTextColor(Color.RED);
						vh.check_out_adress.setText(recordInfos.get(position).getSignOutIp());
					}
					if(recordInfos.get(position).getOutIpError() == false){
						vh.check_out_adress.setText(recordInfos.get(position).getSignOutIp());
						vh.check_out_adress.setTextColor(Color.BLACK);
					}
					vh.check_out_adress.setCompoundDrawables(ipdraw, null, null, null);
				}
				
				if(recordInfos.get(position).getSignOutSiteType().equals("coordinate")){
					vh.check_out_adress.setVisibility(View.VISIBLE);
					if(recordInfos.get(position).getOutPositionError() == true){
						vh.check_out_adress.setTextColor(Color.RED);
						vh.check_out_adress.setText(recordInfos.get(position).getSignOutSite());
					}
					if(recordInfos.get(position).getOutPositionError() == false ){
						vh.check_out_adress.setText(recordInfos.get(position).getSignOutSite());
						vh.check_out_adress.setTextColor(Color.BLACK);
					}
					vh.check_out_adress.setCompoundDrawables(addraw, null, null, null);
				}
			}
			if(0 == signOuttime){
				vh.check_out_time.setText("");
				vh.check_out_adress.setVisibility(View.INVISIBLE);
			}
		}
		// For a missing sign-out, the sign-in side is drawn as in the other blocks, but the
		// out-time is always replaced by the red "缺卡" label and its address is hidden, even if
		// signOuttime is nonzero.
		if(recordInfos.get(position).getNoSignOut() == true){
			if(0 != signIntime){
				if(recordInfos.get(position).getLaterSignIn() == true){
					vh.check_work_time.setText(inTime);
					vh.check_work_time.setTextColor(Color.RED);
					if(recordInfos.get(position).getSignInSiteType().equals("ip")){
						vh.check_work_adress.setVisibility(View.VISIBLE);
						if(recordInfos.get(position).getInIpError() == true){
							vh.check_work_adress.setTextColor(Color.RED);
							vh.check_work_adress.setText(recordInfos.get(position).getSignInIp());
						}
						if(recordInfos.get(position).getInIpError() == false){
							vh.check_work_adress.setText(recordInfos.get(position).getSignInIp());
							vh.check_work_adress.setTextColor(Color.BLACK);
						}
						vh.check_work_adress.setCompoundDrawables(ipdraw, null, null, null);
					}
					if(recordInfos.get(position).getSignInSiteType().equals("coordinate")){
						vh.check_work_adress.setVisibility(View.VISIBLE);
						if(recordInfos.get(position).getInPositionError() == true){
							vh.check_work_adress.setTextColor(Color.RED);
							vh.check_work_adress.setText(recordInfos.get(position).getSignInSite());
						}
						if(recordInfos.get(position).getInPositionError() == false){
							vh.check_work_adress.setText(recordInfos.get(position).getSignInSite());
							vh.check_work_adress.setTextColor(Color.BLACK);
						}
						vh.check_work_adress.setCompoundDrawables(addraw, null, null, null);
					}
				}
			
				if(recordInfos.get(position).getLaterSignIn() == false){
					vh.check_work_time.setText(inTime);
					vh.check_work_time.setTextColor(Color.BLACK);
					if(recordInfos.get(position).getSignInSiteType().equals("ip")){
						vh.check_work_adress.setVisibility(View.VISIBLE);
						if(recordInfos.get(position).getInIpError() == true){
							vh.check_work_adress.setTextColor(Color.RED);
							vh.check_work_adress.setText(recordInfos.get(position).getSignInIp());
						}
						if(recordInfos.get(position).getInIpError() == false){
							vh.check_work_adress.setText(recordInfos.get(position).getSignInIp());
							vh.check_work_adress.setTextColor(Color.BLACK);
						}
						vh.check_work_adress.setCompoundDrawables(ipdraw, null, null, null);
					}
					
					if(recordInfos.get(position).getSignInSiteType().equals("coordinate")){
						vh.check_work_adress.setVisibility(View.VISIBLE);
						if(recordInfos.get(position).getInPositionError() == true){
							vh.check_work_adress.setTextColor(Color.RED);
							vh.check_work_adress.setText(recordInfos.get(position).getSignInSite());
						}
						if(recordInfos.get(position).getInPositionError() == false){
							vh.check_work_adress.setText(recordInfos.get(position).getSignInSite());
							vh.check_work_adress.setTextColor(Color.BLACK);
						}
						vh.check_work_adress.setCompoundDrawables(addraw, null, null, null);
					}
				}
			
			} 
			if(0 == signIntime){
				vh.check_work_time.setText("");
				vh.check_work_adress.setVisibility(View.INVISIBLE);
			}
			
			// This comes after the sign-in rendering so that the sign-in time and address drawn
			// above stay in place while only the sign-out side is overridden.
			vh.check_out_time.setText("缺卡");
			vh.check_out_time.setTextColor(Color.RED);
			vh.check_out_adress.setVisibility(View.INVISIBLE);
		}
		
		// Absenteeism runs after the late, early and missing-sign-out blocks, so it wins over
		// them: both times become the red "缺卡" label and both addresses are hidden, while the name
		// and date header stay as set above.
		if(recordInfos.get(position).getAbsenteeism() == true){
			vh.check_out_time.setText("缺卡");
			vh.check_out_adress.setVisibility(View.INVISIBLE);
			vh.check_out_time.setTextColor(Color.RED);
			vh.check_work_adress.setVisibility(View.INVISIBLE);
			vh.check_work_adress.setVisibility(View.INVISIBLE);
			vh.check_work_time.setText("缺卡");
			vh.check_out_adress.setVisibility(View.INVISIBLE);
			vh.check_work_time.setTextColor(Color.RED);
		}
		
		// Runs only when none of the four flags is set, so every record passes through at least
		// one block, which matters because a reused row would otherwise keep the previous record's
		// content. Both times are black here, and each address is still red or black according to
		// its error flag.
		if(recordInfos.get(position).getLaterSignIn() == false && recordInfos.get(position).getEarlySignOut() == false && recordInfos.get(position).getNoSignOut() == false && recordInfos.get(position).getAbsenteeism() == false ){
			
			if(0 != signIntime){
				vh.check_work_time.setText(inTime);
				vh.check_work_time.setTextColor(Color.BLACK);
				if(recordInfos.get(position).getSignInSiteType().equals("ip")){
					vh.check_work_adress.setVisibility(View.VISIBLE);
					if(recordInfos.get(position).getInIpError() == true){
						vh.check_work_adress.setTextColor(Color.RED);
						vh.check_work_adress.setText(recordInfos.get(position).getSignInIp());
					}
					if(recordInfos.get(position).getInIpError() == false ){
						vh.check_work_adress.setText(recordInfos.get(position).getSignInIp());
						vh.check_work_adress.setTextColor(Color.BLACK);
					}
					vh.check_work_adress.setCompoundDrawables(ipdraw, null, null, null);
				}
				if(recordInfos.get(position).getSignInSiteType().equals("coordinate")){
					vh.check_work_adress.setVisibility(View.VISIBLE);
					if(recordInfos.get(position).getInPositionError() == true){
						vh.check_work_adress.setTextColor(Color.RED);
						vh.check_work_adress.setText(recordInfos.get(position).getSignInSite());
					}
					if(recordInfos.get(position).getInPositionError() == false){
						vh.check_work_adress.setText(recordInfos.get(position).getSignInSite());
						vh.check_work_adress.setTextColor(Color.BLACK);
					}
					
					vh.check_work_adress.setCompoundDrawables(addraw, null, null, null);
				}
			}
			// As in the other blocks, a zero sign-in time is shown as an empty time with the
			// address hidden but still taking its space.
			if(0 == signIntime){
				vh.check_work_time.setText("");
				vh.check_work_adress.setVisibility(View.INVISIBLE);
			}
			
			if(0 != signOuttime){
				vh.check_out_time.setText(outTime);
				vh.check_out_time.setTextColor(Color.BLACK);
				if(recordInfos.get(position).getSignOutSiteType().equals("ip")){
					vh.check_out_adress.setVisibility(View.VISIBLE);
					if(recordInfos.get(position).getOutIpError() == true){
						vh.check_out_adress.setTextColor(Color.RED);
						vh.check_out_adress.setText(recordInfos.get(position).getSignOutIp());
					}
					if(recordInfos.get(position).getOutIpError() == false ){
						vh.check_out_adress.setText(recordInfos.get(position).getSignOutIp());
						vh.check_out_adress.setTextColor(Color.BLACK);
					}
					vh.check_out_adress.setCompoundDrawables(ipdraw, null, null, null);
				}
				
				if(recordInfos.get(position).getSignOutSiteType().equals("coordinate")){
					vh.check_out_adress.setVisibility(View.VISIBLE);
					if(recordInfos.get(position).getOutPositionError() == true){
						vh.check_out_adress.setTextColor(Color.RED);
						vh.check_out_adress.setText(recordInfos.get(position).getSignOutSite());
					}
					if(recordInfos.get(position).getOutPositionError() == false ){
						vh.check_out_adress.setText(recordInfos.get(position).getSignOutSite());
						vh.check_out_adress.setTextColor(Color.BLACK);
					}
					vh.check_out_adress.setCompoundDrawables(addraw, null, null, null);
				}
			}
			if(0 == signOuttime){
				vh.check_out_time.setText("");
				vh.check_out_adress.setVisibility(View.INVISIBLE);
			}
		}	
		
		// The returned view is either the freshly inflated row or the reused one passed in, in
		// both cases carrying its ViewHolder as the tag.
		return convertView;
	}

	/**
	 * Caches the row's child views on the row itself through setTag, so findViewById runs only
	 * when a row is first inflated and not on every bind.
	 */
	static class ViewHolder {
		public TextView check_work_name;
		public TextView check_work_time;
		public RoundedImageView headView;
		public TextView check_out_time;
		public TextView check_work_adress;
		public TextView check_out_adress;
		public TextView check_work_tag;
		public TextView check_work_abnormal;
		public TextView check_out_abnormal;
	}
	
	 /**
	  * Divides by scaledDensity, which includes the user's font-size setting, so the result
	  * follows text scaling as well as screen density.
	  */
	 public static int px2dip(Context context, float pxValue) {

		final float scale = context.getResources().getDisplayMetrics().scaledDensity;

		// Adding 0.5 before the int cast rounds positive results to the nearest whole number: 31
		// px at scale 2.0 gives 15.5 + 0.5 = 16, while 30 px gives 15.0 + 0.5 = 15. For negative
		// values the cast truncates toward zero, so -3 px at scale 1.0 gives -2.5 and then -2.
		return (int) (pxValue / scale + 0.5f);

		}
	 
}
