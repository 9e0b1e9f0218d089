package com.bravivia.home.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date helpers of the calendar and the week picker.
 */
public class DateUtil {

	/**
	 * Whether date, reached by stepping offset days, is in the same month as the day it was
	 * reached from (date minus offset days).
	 */
	public static boolean isMiddleMonth(CustomDate date, int offset) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the set date counts. set takes a 0-based
		// month.
		c.clear();
		c.set(date.year, date.month - 1, date.day);
		int month = c.get(Calendar.MONTH);
		c.add(Calendar.DAY_OF_MONTH, -offset);
		// Only months are compared, e.g. 2024-3-2 with offset 3 steps back to 2024-2-28, giving
		// false.
		return c.get(Calendar.MONTH) == month;
	}

	/**
	 * The Monday-to-Sunday weeks of the years startYear to endYear, both included, in order.
	 * Weeks are numbered as in ISO 8601: a week belongs to the year of its Thursday.
	 */
	public static List<WeekEntity> printfWeeks(int startYear, int endYear) {
		List<WeekEntity> weeks = new ArrayList<WeekEntity>();
		Calendar monday = Calendar.getInstance();
		monday.clear();
		monday.setFirstDayOfWeek(Calendar.MONDAY);
		monday.setMinimalDaysInFirstWeek(4);
		// 4 January always lies in ISO week 1. Stepping back to its Monday gives that week's
		// start, e.g. 2020-01-04, a Saturday, goes back to 2019-12-30.
		monday.set(startYear, Calendar.JANUARY, 4);
		while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			monday.add(Calendar.DAY_OF_MONTH, -1);
		}
		while (true) {
			Calendar thursday = (Calendar) monday.clone();
			thursday.add(Calendar.DAY_OF_MONTH, 3);
			int year = thursday.get(Calendar.YEAR);
			// Stops at the first week whose Thursday falls after endYear, so the last week may end
			// in January of endYear + 1. When startYear > endYear the list may hold a week or be
			// empty.
			if (year > endYear) {
				break;
			}
			// Clones, so each WeekEntity keeps its own Calendars while monday moves on.
			Calendar start = (Calendar) monday.clone();
			Calendar end = (Calendar) monday.clone();
			end.add(Calendar.DAY_OF_MONTH, 6);
			// With Monday first and at least 4 days, WEEK_OF_YEAR gives the ISO number, which is
			// the same for every day of the week.
			weeks.add(new WeekEntity(year, thursday.get(Calendar.WEEK_OF_YEAR), start, end));
			monday.add(Calendar.DAY_OF_MONTH, 7);
		}
		return weeks;
	}
}
