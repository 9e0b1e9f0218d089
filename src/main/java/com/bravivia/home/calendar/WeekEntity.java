package com.bravivia.home.calendar;

import java.util.Calendar;
import java.util.Locale;

/**
 * A Monday-to-Sunday week: the year it counts for, its number in that year, and its first and
 * last day. toString is the label the week picker shows, e.g. "2024年第3周(01.15-01.21)".
 */
public class WeekEntity {

	private final int year;
	private final int week;
	private final Calendar startDate;
	private final Calendar endDate;

	public WeekEntity(int year, int week, Calendar startDate, Calendar endDate) {
		this.year = year;
		this.week = week;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public int getYear() {
		return year;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	@Override
	public String toString() {
		// year is the week's own year and can differ from its first day's, e.g.
		// "2020年第1周(12.30-01.05)". The Calendars are stored and returned as given, so changing
		// them changes the label.
		return String.format(Locale.getDefault(), "%d年第%d周(%02d.%02d-%02d.%02d)", year, week,
				startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DAY_OF_MONTH),
				endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DAY_OF_MONTH));
	}
}
