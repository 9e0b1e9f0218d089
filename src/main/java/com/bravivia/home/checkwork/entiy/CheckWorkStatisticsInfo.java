/*
 * Holds one person's attendance totals for a year and month. These are counts of late arrivals,
 * early leaves, absences, missing sign-outs, position and IP errors, leaves, overtime and outings,
 * plus durations and day totals as doubles. CheckWorkStatisticsAdapter reads the getters to fill
 * one list row per instance and rounds the hour values to two places for display. Unlike
 * AllCheckWorkRecordInfo, this class is not Serializable.
 */
package com.bravivia.home.checkwork.entiy;

/**
 * 考勤统计实体类
 */
public class CheckWorkStatisticsInfo {

	/** 人员昵称*/
	private String userName;
	/** 唯一标志*/
	private String userCode;
	/** 迟到次数*/
	private int laterCount;
	/** 迟到时长*/
	private double laterTime;
	/** 旷工*/
	private int absenteeism;
	/** 早退次数*/
	private int earlyCount;
	/** 早退时长*/
	private double earlyTime;
	/** 未签退*/
	private int noSignOutCount;
	/** 地点异常*/
	private int positionErrorCount;
	/** ip异常*/
	private int ipErrorCount;
	/** 请假次数*/
	private int leaveCount;
	/** 请假天数*/
	private double leaveTime;
	/** 出差天数*/
	private double businessCount;
	/** 加班次数*/
	private int overWorkCount;
	/** 加班时长*/
	private double overWorkTime;
	/** 外出次数*/
	private double outWorkCount;
	/** 外出时长*/
	private double outWorkTime;
	/** 年*/
	private Integer year;
	/** 月*/
	private Integer month;
	
	/**
	 * 无参构造方法
	 */
	public CheckWorkStatisticsInfo() {
		// Leaves every count and duration at 0 and userName, userCode, year and month null, so a
		// row bound from it shows zero totals.
		super();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public int getLaterCount() {
		return laterCount;
	}

	public void setLaterCount(int laterCount) {
		this.laterCount = laterCount;
	}

	/**
	 * Raw double value; rounding to two places happens only in the adapter, so other callers see
	 * the unrounded value.
	 */
	public double getLaterTime() {
		return laterTime;
	}

	public void setLaterTime(double laterTime) {
		this.laterTime = laterTime;
	}

	public int getAbsenteeism() {
		return absenteeism;
	}

	public void setAbsenteeism(int absenteeism) {
		this.absenteeism = absenteeism;
	}

	public int getEarlyCount() {
		return earlyCount;
	}

	public void setEarlyCount(int earlyCount) {
		this.earlyCount = earlyCount;
	}

	public double getEarlyTime() {
		return earlyTime;
	}

	public void setEarlyTime(double earlyTime) {
		this.earlyTime = earlyTime;
	}

	public int getNoSignOutCount() {
		return noSignOutCount;
	}

	public void setNoSignOutCount(int noSignOutCount) {
		this.noSignOutCount = noSignOutCount;
	}

	public int getPositionErrorCount() {
		return positionErrorCount;
	}

	public void setPositionErrorCount(int positionErrorCount) {
		this.positionErrorCount = positionErrorCount;
	}

	public int getIpErrorCount() {
		return ipErrorCount;
	}

	public void setIpErrorCount(int ipErrorCount) {
		this.ipErrorCount = ipErrorCount;
	}

	public int getLeaveCount() {
		return leaveCount;
	}

	public void setLeaveCount(int leaveCount) {
		this.leaveCount = leaveCount;
	}

	public double getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(double leaveTime) {
		this.leaveTime = leaveTime;
	}

	/**
	 * Days held as a double, so half days such as 1.5 fit; the adapter prints the raw value
	 * followed by 天.
	 */
	public double getBusinessCount() {
		return businessCount;
	}

	public void setBusinessCount(double businessCount) {
		this.businessCount = businessCount;
	}

	public int getOverWorkCount() {
		return overWorkCount;
	}

	public void setOverWorkCount(int overWorkCount) {
		this.overWorkCount = overWorkCount;
	}

	public double getOverWorkTime() {
		return overWorkTime;
	}

	public void setOverWorkTime(double overWorkTime) {
		this.overWorkTime = overWorkTime;
	}

	/**
	 * Though a count, this is a double; the adapter casts it to int, which drops any fraction.
	 */
	public double getOutWorkCount() {
		return outWorkCount;
	}

	public void setOutWorkCount(double outWorkCount) {
		this.outWorkCount = outWorkCount;
	}

	public double getOutWorkTime() {
		return outWorkTime;
	}

	public void setOutWorkTime(double outWorkTime) {
		this.outWorkTime = outWorkTime;
	}
	
	/**
	 * year and month are boxed and stay null unless set, and assigning them to an int then throws.
	 */
	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	/**
	 * 
	 * @param userName
	 * @param userCode
	 * @param laterCount
	 * @param laterTime
	 * @param absenteeism
	 * @param earlyCount
	 * @param earlyTime
	 * @param noSignOutCount
	 * @param positionErrorCount
	 * @param ipErrorCount
	 * @param leaveCount
	 * @param leaveTime
	 * @param businessCount
	 * @param overWorkCount
	 * @param overWorkTime
	 * @param outWorkCount
	 * @param outWorkTime
	 * @param year
	 * @param month
	 */
	public CheckWorkStatisticsInfo(String userName, String userCode,
			int laterCount, double laterTime, int absenteeism, int earlyCount,
			double earlyTime, int noSignOutCount, int positionErrorCount,
			int ipErrorCount, int leaveCount, double leaveTime,
			double businessCount, int overWorkCount, double overWorkTime,
			double outWorkCount, double outWorkTime,Integer year , Integer month) {
		// Arguments follow the field declaration order. An int widens to a double parameter, so a
		// whole number written in a duration slot compiles without a cast, and a count and a
		// duration swapped by mistake still compile whenever the value in the int slot has no
		// fraction.
		super();
		this.userName = userName;
		this.userCode = userCode;
		this.laterCount = laterCount;
		this.laterTime = laterTime;
		this.absenteeism = absenteeism;
		this.earlyCount = earlyCount;
		this.earlyTime = earlyTime;
		this.noSignOutCount = noSignOutCount;
		this.positionErrorCount = positionErrorCount;
		this.ipErrorCount = ipErrorCount;
		this.leaveCount = leaveCount;
		this.leaveTime = leaveTime;
		this.businessCount = businessCount;
		this.overWorkCount = overWorkCount;
		this.overWorkTime = overWorkTime;
		this.outWorkCount = outWorkCount;
		this.outWorkTime = outWorkTime;
		this.year = year;
		this.month = month;
	}
	
}
