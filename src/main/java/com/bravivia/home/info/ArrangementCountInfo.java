/*
 * Plain holder for seven schedule counts (today, tomorrow, future, starred, total, unplanned,
 * overdue), each kept as a string exactly as set, with no parsing or checking.
 */
package com.bravivia.home.info;

public class ArrangementCountInfo {
	/**
	 * Fields are package-private and start null, so a getter returns null for any count that was
	 * never set; callers that need a number must parse the string themselves.
	 */
	String todayCount;
	String futureCount;
	String tomorrowCount;
	String starCount;
	String totalCount;
	String unPlanCount;
	String overCount;
	
	public String getTodayCount() {
		return todayCount;
	}
	public void setTodayCount(String todayCount) {
		this.todayCount = todayCount;
	}
	public String getFutureCount() {
		return futureCount;
	}
	public void setFutureCount(String futureCount) {
		this.futureCount = futureCount;
	}
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	public String getTomorrowCount() {
		return tomorrowCount;
	}
	public void setTomorrowCount(String tomorrowCount) {
		this.tomorrowCount = tomorrowCount;
	}
	public String getStarCount() {
		return starCount;
	}
	public void setStarCount(String starCount) {
		this.starCount = starCount;
	}
	public String getUnPlanCount() {
		return unPlanCount;
	}
	public void setUnPlanCount(String unPlanCount) {
		this.unPlanCount = unPlanCount;
	}
	public String getOverCount() {
		return overCount;
	}
	public void setOverCount(String overCount) {
		this.overCount = overCount;
	}
	
}
