/*
 * Plain data holder for one attendance application, filled through its setters and read through
 * its getters. No field is checked, converted or derived.
 */
package com.bravivia.home.checkwork.entiy;

/**
 * An attendance application (leave, overtime, business trip, outing). type is 0-3 in that
 * order; the dates are milliseconds; validWorkDay/validWorkTime are the days or hours it counts.
 */
public class ApplyInfo {

	private String id;
	/** 申请名称 */
	private String name;
	/** 申请人 */
	private String userName;
	private String statusName;
	/**
	 * Stored exactly as given. No setter checks that it lies in 0-3.
	 */
	private int type;
	private long createTime;
	private long beginDate;
	/**
	 * Nothing ties endDate to beginDate, so an end before the begin is accepted.
	 */
	private long endDate;
	private double validWorkDay;
	/**
	 * Stored as a double, like validWorkDay, so fractions such as 0.5 fit.
	 */
	private double validWorkTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public void setValidWorkDay(double validWorkDay) {
		this.validWorkDay = validWorkDay;
	}

	public double getValidWorkTime() {
		return validWorkTime;
	}

	public void setValidWorkTime(double validWorkTime) {
		this.validWorkTime = validWorkTime;
	}
}
