package com.bravivia.home.calendar;

import java.util.Calendar;

/**
 * A day of the calendar grid. month is 1-based; state tells whether the cell belongs to the
 * shown month or is a greyed day of the month before or after.
 */
public class CustomDate {

	public enum State {
		PAST_MONTH_DAY, NEXT_MONTH_DAY, CURRENT_MONTH_DAY
	}

	public int year;
	public int month;
	public int day;
	/**
	 * Stays null until setState is called.
	 */
	private State state;

	/** Today. */
	public CustomDate() {
		Calendar c = Calendar.getInstance();
		this.year = c.get(Calendar.YEAR);
		// Stored 1-based, unlike Calendar.MONTH.
		this.month = c.get(Calendar.MONTH) + 1;
		this.day = c.get(Calendar.DAY_OF_MONTH);
	}

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	@Override
	public String toString() {
		// Not zero-padded, e.g. "2024-3-5".
		return year + "-" + month + "-" + day;
	}
}
