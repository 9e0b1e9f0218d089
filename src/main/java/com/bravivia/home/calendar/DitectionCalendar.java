package com.bravivia.home.calendar;

import android.os.Bundle;

import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.views.OutWorkCalendarMenu;

/**
 * 日程: the month calendar (OutWorkCalendarMenu, whose ids are named after this screen). The title
 * follows the day shown by the calendar; "未计划的事项" inside it opens FramCalendarActivity.
 */
public class DitectionCalendar extends BaseActionBarActivity implements OutWorkCalendarMenu.CallBackTime {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the menu is inflated: its date navigation calls the shared callback.
		OutWorkCalendarMenu.setCallBackTime(this);
		setContentView(R.layout.activity_ditection_calendar);
		// The first title, until the calendar reports a day through getTimeValue.
		setTitleBtnText("日程");
	}

	@Override
	public void getTimeValue(String value) {
		// The title follows whatever text the calendar reports.
		setTitleBtnText(value);
	}

	@Override
	public void getBoolean(boolean value) {
	}
}
