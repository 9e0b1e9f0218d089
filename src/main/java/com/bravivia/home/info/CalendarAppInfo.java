package com.bravivia.home.info;

import android.content.Context;
import android.content.Intent;

import com.bravivia.home.calendar.DitectionCalendar;

/**
 * Grid entry that opens the calendar screen.
 */
public class CalendarAppInfo extends ApplicationBaseInfo {

	public CalendarAppInfo(int resId, String title) {
		super(resId, title);
	}

	@Override
	public void todo(Context context) {
		Intent intent = new Intent(context, DitectionCalendar.class);
		context.startActivity(intent);
	}
	
}
