package com.bravivia.home.calendar;

import java.util.Calendar;

/**
 * A record shown under the calendar, placed on the day of its time (milliseconds).
 */
public class CalendarEntity {

	public long time;

	/** Whether the record falls on the given day. */
	public boolean isChecked(CustomDate date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar.MONTH counts from 0 while CustomDate.month counts from 1, hence the + 1. The
		// day is taken in the device time zone.
		return c.get(Calendar.YEAR) == date.year && c.get(Calendar.MONTH) + 1 == date.month
				&& c.get(Calendar.DAY_OF_MONTH) == date.day;
	}
}
