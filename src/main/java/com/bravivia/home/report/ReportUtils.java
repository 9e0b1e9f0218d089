/*
 * Turns a day, a week, a month or a custom span into the startDate and endDate entries of a
 * request map. Calendar bounds are formatted through Util.getYearTime, and string bounds are
 * stored unchanged. Each put overwrites earlier values under those keys.
 */
package com.bravivia.home.report;

import com.bravivia.home.calendar.DateUtil;
import com.bravivia.home.calendar.WeekEntity;
import com.bravivia.home.utils.Util;

import java.util.Calendar;
import java.util.Map;

/**
 * Date ranges of the report types, written as "yyyy-MM-dd" into a map under "startDate" and
 * "endDate".
 */
public class ReportUtils {

	/** The Monday-to-Sunday week that contains the given day. */
	public static WeekEntity getCurrentWeekEntity(Calendar day) {
		int year = day.get(Calendar.YEAR);
		// Weeks from the year before to the year after are searched, so a week that starts in the
		// previous December still matches early January. The method returns null if no week
		// contains the day.
		for (WeekEntity week : DateUtil.printfWeeks(year - 1, year + 1)) {
			Calendar end = (Calendar) week.getEndDate().clone();
			// A copy is moved on one day, so the test reads start ≤ day < end + 1 day, which keeps
			// the whole last day inside. The week's own end date is left unchanged.
			end.add(Calendar.DAY_OF_MONTH, 1);
			if (!day.before(week.getStartDate()) && day.before(end)) {
				return week;
			}
		}
		return null;
	}

	public static void putWeek(WeekEntity week, Map<String, String> map) {
		if (week != null) {
			map.put("startDate", Util.getYearTime(week.getStartDate().getTimeInMillis()));
			map.put("endDate", Util.getYearTime(week.getEndDate().getTimeInMillis()));
		}
	}

	public static void putDay(String day, Map<String, String> map) {
		map.put("startDate", day);
		map.put("endDate", day);
	}

	/** month is "yyyy-MM": its first and last day. */
	public static void putMonth(String month, Map<String, String> map) {
		String[] parts = month.split("-");
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes every field, so both bounds fall at midnight. Calendar months are
		// 0-based, hence the minus one.
		calendar.clear();
		calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, 1);
		map.put("startDate", Util.getYearTime(calendar.getTimeInMillis()));
		// getActualMaximum follows the month, so a February in a leap year ends on day 29.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		map.put("endDate", Util.getYearTime(calendar.getTimeInMillis()));
	}

	public static void putCustomDate(String start, String end, Map<String, String> map) {
		map.put("startDate", start);
		map.put("endDate", end);
	}
}
