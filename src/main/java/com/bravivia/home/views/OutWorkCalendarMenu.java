/*
 * Shows a month calendar of attendance records with a month header, a day header and a list area,
 * and turns taps into calendar navigation. Touches on the header controls arrive in onTouch, which
 * forwards only ACTION_UP to onclick, and date taps arrive from CalendarView through clickDate.
 * Both paths end in skipDate, notifyDataChange or invadeDate, which refresh the two date labels
 * from the calendar view and report to the static CallBackTime listener. The mclickDate,
 * selectedTime, entitys and adapterData fields are shared across these methods. setCallBackTime
 * must be called before the first navigation, since invadeDate and the day arrows call the
 * listener directly.
 */
package com.bravivia.home.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.calendar.CalendarAdapter;
import com.bravivia.home.calendar.CalendarEntity;
import com.bravivia.home.calendar.CustomDate;
import com.bravivia.home.calendar.DateUtil;
import com.bravivia.home.calendar.FramCalendarActivity;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.request.PackageRequest;
import com.zaldara.epic.yixin.view.CalendarIUScrollView;
import com.zaldara.epic.yixin.view.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 出勤记录日历显示菜单
 *
 */
public class OutWorkCalendarMenu extends LinearLayout implements CalendarView.CalendarCallBack, View.OnTouchListener{
    private CalendarView canlendarView;
    private Button back_btn;
    private TextView day_date;
    private TextView tvDate;
    private RelativeLayout day_date_parent;
    private LinearLayout list_parent;
    private boolean flag = false;
    /**
     * Records for the shown period; skipDate resets this to null, and while it is null
     * notifyDataChange falls back to invadeDate instead of filtering.
     */
    private ArrayList<CalendarEntity> entitys = null;
    /**
     * Subset of entitys matching the last clicked date; rebuilt by notifyDataChange and emptied by
     * skipDate.
     */
    private ArrayList<CalendarEntity> adapterData = null;
    private CalendarAdapter adapter;
    private CalendarIUScrollView scrollView;
    private Context mContext;
    private RelativeLayout calendar_day_paretn;
    private BottomPopMenu mBottomPopMenu;
    /**
     * Target day for skipDate; Calendar.MONTH is zero-based, so it is set from CustomDate.month -
     * 1.
     */
    private Calendar selectedTime = null;
    private PackageRequest mPackageRequest;
    private boolean hasCrmPermission;
    private boolean hasProjPermission;
    private String mPackageName;
    /**
     * Day most recently chosen by a tap, the today control or the day arrows; skipDate replaces it
     * with the date CalendarView returns.
     */
    private CustomDate mclickDate = null;
    /**
     * Static, so one listener is shared by every instance and the last setCallBackTime call wins.
     */
    private static CallBackTime callbackdate;
    /**
     * Set to true just before each getBoolean report; invadeDate resets it to false afterwards.
     */
    private boolean isHide=false;
    
    /**
     * The layout is inflated into this view first because init looks up every child by id.
     */
    public OutWorkCalendarMenu(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.view_out_work_calendar_menu, this, true);
		mContext = context;
    	init();
	}

    /**
     * Binds child views, registers this object as CalendarView's day callback and as touch
     * listener on seven header controls plus the month label, and seeds both labels from the
     * calendar's current state.
     */
    private void init() {
    	canlendarView = (CalendarView)findViewById(R.id.detection_calendar_calendarview);
    	//添加点击day回调接口
    	canlendarView.setCallBack(OutWorkCalendarMenu.this);
    	scrollView = (CalendarIUScrollView)findViewById(R.id.detection_calendar_scroll);
    	tvDate = (TextView) findViewById(R.id.detection_calendar_date);
    	tvDate.setText(canlendarView.getMShowDate());
    	day_date_parent = (RelativeLayout) findViewById(R.id.calendar_day_parent);
    	day_date = (TextView) findViewById(R.id.calendar_day_date);
    	/**
    	 * 刷新“日”界面时的日历日期
    	 */
    	day_date.setText(canlendarView.getMShowTimeDate());
    	list_parent = (LinearLayout) findViewById(R.id.list_parent);
    	calendar_day_paretn = (RelativeLayout) findViewById(R.id.calendar_day_parent);
    	
    	
    	findViewById(R.id.detection_calendar_day).setOnTouchListener(this);
    	findViewById(R.id.calendar_month_left).setOnTouchListener(this);
    	findViewById(R.id.detection_calendar_center).setOnTouchListener(this);
    	findViewById(R.id.calendar_month_right).setOnTouchListener(this);
    	findViewById(R.id.detection_calendar_yet).setOnTouchListener(this);
    	findViewById(R.id.calendar_day_left).setOnTouchListener(this);
    	findViewById(R.id.calendar_day_right).setOnTouchListener(this);
    	tvDate.setOnTouchListener(this);
    	scrollView.setOnGetHeightListener(new CalendarIUScrollView.OnGetHeightListener(){

			@Override
			public void onGetHeight(int height) {
				// Keeps the list area as tall as the height the scroll view reports.
				LayoutParams params = (LayoutParams) list_parent.getLayoutParams();
				params.height = height;
				list_parent.setLayoutParams(params);
				
			}
        });

	}

    /**
     * 响应点击日历上日期事件
     * @param date
     */
    @Override
    public void clickDate(CustomDate date) {
    	mclickDate = date;
    	System.out.println("state="+date.getState());
    	// Days of the neighbouring months shown in the grid move the calendar to that month, while
    	// a day of the shown month only refreshes data. For example, a tap on a trailing day of
    	// the previous month sets selectedTime to that day and calls skipDate(false), which
    	// scrolls to the top and hides the day panel.
    	if(date.getState() == CustomDate.State.PAST_MONTH_DAY) {
    		selectedTime = Calendar.getInstance();
			selectedTime.set(Calendar.YEAR, date.year);
			selectedTime.set(Calendar.MONTH, date.month - 1);
			selectedTime.set(Calendar.DAY_OF_MONTH, date.day);
			skipDate(false);
    	} else if(date.getState() == CustomDate.State.NEXT_MONTH_DAY) {
    		selectedTime = Calendar.getInstance();
			selectedTime.set(Calendar.YEAR, date.year);
			selectedTime.set(Calendar.MONTH, date.month - 1);
			selectedTime.set(Calendar.DAY_OF_MONTH, date.day);
			skipDate(false);
    	} else {
    		notifyDataChange(date,false);
    	}
		/**
    	 * 刷新“日”界面时的日历日期
    	 */
    	day_date.setText(canlendarView.getMShowTimeDate());
	}

    /**
     * Dispatches by view id; it is reached from onTouch on ACTION_UP, not through View click
     * listeners.
     */
    @SuppressLint("NewApi")
    public void onclick(View v) {
    	switch (v.getId()) {
		case R.id.detection_calendar_day:
			// A fresh CustomDate marked as a current-month day; the return value of backToday
			// picks between a full refresh through invadeDate and resetting scroll, labels and the
			// day panel here before notifyDataChange.
			mclickDate = new CustomDate();
			mclickDate.setState(CustomDate.State.CURRENT_MONTH_DAY);
			if(!canlendarView.backToday()) {
				invadeDate(false);
			} else {
				scrollView.setScrollY(0);
				tvDate.setText(canlendarView.getMShowDate());
		    	day_date.setText(canlendarView.getMShowTimeDate());
				calendar_day_paretn.setVisibility(View.GONE);
				notifyDataChange(mclickDate,false);
			}
			break;
		case R.id.detection_calendar_yet:
			// The cast requires the view's context to be an Activity, because
			// overridePendingTransition is an Activity method.
			Intent intent = new Intent(mContext,FramCalendarActivity.class);
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(R.anim.my_slide_in_right, R.anim.my_slide_out_left); 
			break;
		case R.id.calendar_month_left:
			// CalendarView changes page first; invadeDate(false) then refreshes the labels,
			// scrolls to the top and hides the day panel.
			canlendarView.leftSilde();
			invadeDate(false);
			break;
		case R.id.calendar_month_right:
			canlendarView.rightSilde();
			invadeDate(false);
			break;
		case R.id.calendar_day_left:
			
			mclickDate = canlendarView.getLeftDate();
			System.out.println(mclickDate.toString());
			
			// If DateUtil.isMiddleMonth accepts the previous day, only the day label and data
			// refresh; otherwise selectedTime is built from it and skipDate(true) moves the
			// calendar while keeping scroll and the day panel.
			if(DateUtil.isMiddleMonth(mclickDate,-1)) {
				day_date.setText(canlendarView.getMShowTimeDate());
				notifyDataChange(mclickDate,true);
			} else {
				selectedTime = Calendar.getInstance();
				selectedTime.set(mclickDate.year, mclickDate.month - 1, mclickDate.day);
				skipDate(true);
			}
			// The day arrows report isHide true themselves, and unlike invadeDate they leave it
			// true afterwards.
			isHide=true;
			callbackdate.getBoolean(isHide);
			break;
		case R.id.calendar_day_right:
			mclickDate = canlendarView.getRightDate();
			
			// Same handling as the left arrow, with an offset of 1 instead of -1.
			if(DateUtil.isMiddleMonth(mclickDate,1)) {
				day_date.setText(canlendarView.getMShowTimeDate());
				notifyDataChange(mclickDate,true);
			} else {
				selectedTime = Calendar.getInstance();
				selectedTime.set(mclickDate.year, mclickDate.month - 1, mclickDate.day);
				skipDate(true);
			}
			isHide=true;
			callbackdate.getBoolean(isHide);
			break;
		default:
			break;
		}
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger-up event triggers an action; returning true consumes every event, so
		// these views' own click handling never runs.
		if(event.getAction()==MotionEvent.ACTION_UP){
			onclick(v);
		}
		return true;
	}
    
    
    @SuppressLint("NewApi")
    protected void skipDate(boolean isDay) {
		// Without a prior selection the jump goes to the current time.
		if(selectedTime == null) {
			selectedTime = Calendar.getInstance();
		}
		// isDay true keeps the scroll position so the day panel stays where it is.
		if(!isDay && scrollView.getScrollY() > 0) {
			scrollView.setScrollY(0);
		}
		// Dropping entitys makes later notifyDataChange calls fall back to invadeDate while it
		// stays null.
		entitys = null;
		if(adapterData != null) {
			adapterData.clear();
		}
    	
    	if(adapter != null) {
    		adapter.notifyDataSetChanged();
    	}
    	// Month label built from selectedTime by adding 1 to the zero-based month, e.g. MONTH 2
    	// shows 3月; invadeDate then overwrites it with getMShowDate.
    	tvDate.setText(new StringBuilder().append(selectedTime.get(Calendar.YEAR)).append("年").append(selectedTime.get(Calendar.MONTH) + 1).append("月"));
    	// CalendarView moves to selectedTime and returns the date that becomes the current
    	// selection.
    	mclickDate = canlendarView.skipDate(selectedTime);
    	day_date.setText(canlendarView.getMShowTimeDate());
    	invadeDate(isDay);
	}
    
    /**
     * Refreshes both labels from CalendarView and reports to the listener: first getBoolean(true),
     * then the day label text through getTimeValue, after which isHide returns to false. With
     * isDay false it also scrolls to the top and hides the day panel.
     */
    @SuppressLint("NewApi")
    private void invadeDate(boolean isDay) {
    	if(!isDay) {
    		scrollView.setScrollY(0);
    		calendar_day_paretn.setVisibility(View.GONE);
    		Log.d("dasfasf", "++++++++++++++++");
    	}
    	tvDate.setText(canlendarView.getMShowDate());
    	day_date.setText(canlendarView.getMShowTimeDate());
    	isHide=true;
		callbackdate.getBoolean(isHide);
		callbackdate.getTimeValue(String.valueOf(canlendarView.getMShowTimeDate()));
		isHide=false;
    }
    
    /**
     * Falls back to a label refresh when no records are loaded. Otherwise it collects the records
     * whose isChecked(clickDate) is true and builds a CalendarAdapter only if at least one
     * matches, leaving the previous adapter in place when none do. A null clickDate with records
     * loaded does nothing.
     */
    private void notifyDataChange(CustomDate clickDate,boolean isDay) {
    	if(entitys == null) {
    		invadeDate(isDay);
		} else if (clickDate != null) {
			adapterData = new ArrayList<CalendarEntity>();
			for(CalendarEntity entity : entitys) {
	    		if(entity.isChecked(clickDate)) {
	    			adapterData.add(entity);
	    		}
	    	}
			if(adapterData.size() >= 1) {
				adapter = new CalendarAdapter(mContext,adapterData);
				adapter.setPackageInfo(hasCrmPermission, hasProjPermission, mPackageName);
			}
		}
    }
    
    /**
     * Replaces the listener shared by all instances.
     */
    public static void setCallBackTime(CallBackTime callback) {
    	callbackdate = callback;
	}

	/**
	 * getBoolean receives the isHide flag and getTimeValue receives the day label text from
	 * getMShowTimeDate.
	 */
	public interface CallBackTime {
    	void getTimeValue(String value);
    	void getBoolean(boolean value);
    }

}
