/*
 * Holds one attendance record for one person and one date. It covers where, at which coordinates
 * and from which IP the person signed in and out, the late and early-leave flags with their
 * durations, the position and IP error flags with distances, absenteeism, the missing sign-in and
 * sign-out flags, and the state of an appeal. Either the no-argument constructor plus setters or
 * the long constructor fills the fields, and the getters return them unchanged without any checks.
 * Because it is Serializable, whole records can pass through Java serialization.
 */
package com.bravivia.home.checkwork.entiy;

import java.io.Serializable;

/**
 * 全部考勤记录
 */
public class AllCheckWorkRecordInfo implements Serializable{
	
	/**
	 * Appeal identifier, paired with appealStatus; it is filled only by the long constructor or
	 * setAppealId and is null otherwise.
	 */
	private String appealId ;
	
	/** 打卡人*/
	private String userName ;
	/** 打卡人唯一标志*/
	private String userCode ;
	/** 签退地点*/
	private String signOutSite ;
	/** 签退地点坐标*/
	private String signOutCoordinate ;
	/** 签退Ip*/
	private String signOutIp ;
	/** 签到地点类型(地点类型【1：可信地点，2：不可信地点，3：当前地点】)*/
	private String signInSiteType ;
	/** 签到地点*/
	private String signInSite ;
	/** 签到坐标*/
	private String signInCoordinate ;
	/** 签到Ip*/
	private String signInIp ;
	/** 签退地点类型(地点类型【1：可信地点，2：不可信地点，3：当前地点】)*/
	private String signOutSiteType ;
	/** 签退备注*/
	private String signOutRemarks ;
	/** 是否迟到 */
	private  Boolean laterSignIn;
	/** 迟到时间（类型：number） */
	private Integer laterTime;
	/** 是否早退 */
	private Boolean earlySignOut;
	/** 早退时间（类型：number） */
	private Integer earlyTime;
	/**	签到地点不正常 */
	private Boolean inPositionError;
	/** 签到与公司的距离 */
	private Integer signInDistance;
	/**	签退地点不正常 */
	private Boolean outPositionError;
	/** 签退与公司的距离 */
	private Integer signOutDistance;
	/**	签到Ip不正常 */
	private Boolean inIpError;
	/**	签退Ip不正常 */
	private Boolean outIpError;
	/** 旷工 */
	private Boolean absenteeism;
	/** 应考勤类型(审批状态【-1未发起申诉,0：未走完,1：已通过,2：未通过】) */
	private int appealStatus;
	/** 所属日期 */
	private long belongDate;
	/** 签到时间 */
	private long signInTime;
	/** 签退时间 */
	private long signOutTime;
	/** Id */
	private  String id;
	/** 周 */
	private String belongDateWeek;
	/** 未签退(标示：未签退，则为true) */
	private Boolean noSignOut;
	/** 未签到(标示：未签到，则为true) */
	private Boolean noSignIn;
	/** 偏离设置位置距离(偏离距离单位为米，不做换算) */
	private int errorDistance;
	/**
	 * 添加基本信息的无参构造方法
	 */
	public AllCheckWorkRecordInfo() {
		// Leaves every object field null and every primitive at 0, so appealStatus starts at 0
		// rather than -1, and the three times and errorDistance start at 0.
		super();
	}
	
	/**
	 * 添加基本信息
	 * @param userName
	 * @param signOutSite
	 * @param signOutCoordinate
	 * @param signOutIp
	 * @param signInSiteType
	 * @param signInSite
	 * @param signInCoordinate
	 * @param signInIp
	 * @param signOutSiteType
	 * @param signOutRemarks
	 * @param laterSignIn
	 * @param laterTime
	 * @param earlySignOut
	 * @param earlyTime
	 * @param inPositionError
	 * @param outPositionError
	 * @param absenteeism
	 * @param appealStatus
	 */
	public AllCheckWorkRecordInfo(String userName, String signOutSite,
			String signOutCoordinate, String signOutIp, String signInSiteType,
			String signInSite, String signInCoordinate, String signInIp,
			String signOutSiteType, String signOutRemarks,
			Boolean laterSignIn, Integer laterTime,
			Boolean earlySignOut, Integer earlyTime,
			Boolean inPositionError, Integer signInDistance, Boolean outPositionError, Integer signOutDistance,
			Boolean inIpError, Boolean outIpError,
			Boolean absenteeism, int appealStatus, 
			String appealId, long belongDate, long signInTime, long signOutTime, 
			String userCode, String id, String belongDateWeek, Boolean noSignOut, Boolean noSignIn, int errorDistance) {
		// Arguments are positional and do not follow the field order: appealId comes after
		// appealStatus, and userCode, id and belongDateWeek come near the end. The first ten
		// parameters are all Strings, so swapping two of them still compiles and only shows up as
		// wrong data. Every field is copied as given.
		super();
		this.userName = userName;
		this.signOutSite = signOutSite;
		this.signOutCoordinate = signOutCoordinate;
		this.signOutIp = signOutIp;
		this.signInSiteType = signInSiteType;
		this.signInSite = signInSite;
		this.signInCoordinate = signInCoordinate;
		this.signInIp = signInIp;
		this.signOutSiteType = signOutSiteType;
		this.signOutRemarks = signOutRemarks;
		this.laterSignIn = laterSignIn;
		this.laterTime = laterTime;
		this.earlySignOut = earlySignOut;
		this.earlyTime = earlyTime;
		this.inPositionError = inPositionError;
		this.signInDistance = signInDistance;
		this.outPositionError = outPositionError;
		this.signOutDistance = signOutDistance;
		this.inIpError = inIpError;
		this.outIpError = outIpError;
		this.absenteeism = absenteeism;
		this.appealStatus = appealStatus;
		this.appealId = appealId;
		this.belongDate = belongDate;
		this.signInTime = signInTime;
		this.signOutTime = signOutTime;
		this.userCode = userCode;
		this.id = id;
		this.belongDateWeek = belongDateWeek;
		this.noSignOut = noSignOut;
		this.noSignIn = noSignIn;
		this.errorDistance = errorDistance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	
	/**
	 * Boxed Boolean that is null when never set; testing it directly in a condition unboxes it and
	 * throws NullPointerException, while comparing with Boolean.TRUE treats null as false.
	 */
	public Boolean getNoSignIn() {
		return noSignIn;
	}

	public void setNoSignIn(Boolean noSignIn) {
		this.noSignIn = noSignIn;
	}

	/**
	 * The site type is a String, so codes must be compared with equals on their text, not as
	 * numbers.
	 */
	public String getSignInSiteType() {
		return signInSiteType;
	}

	public void setSignInSiteType(String signInSiteType) {
		this.signInSiteType = signInSiteType;
	}

	public String getSignInSite() {
		return signInSite;
	}

	public void setSignInSite(String signInSite) {
		this.signInSite = signInSite;
	}

	public String getSignInCoordinate() {
		return signInCoordinate;
	}

	public void setSignInCoordinate(String signInCoordinate) {
		this.signInCoordinate = signInCoordinate;
	}

	public String getSignInIp() {
		return signInIp;
	}

	public void setSignInIp(String signInIp) {
		this.signInIp = signInIp;
	}

	/**
	 * The times are plain longs with 0 as the default, so an unset time cannot be told apart from
	 * a stored 0.
	 */
	public long getSignOutTime() {
		return signOutTime;
	}

	public void setSignOutTime(long signOutTime) {
		this.signOutTime = signOutTime;
	}

	public long getSignInTime() {
		return signInTime;
	}

	public void setSignInTime(long signInTime) {
		this.signInTime = signInTime;
	}

	public long getBelongDate() {
		return belongDate;
	}

	public void setBelongDate(long belongDate) {
		this.belongDate = belongDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSignOutSite() {
		return signOutSite;
	}

	public void setSignOutSite(String signOutSite) {
		this.signOutSite = signOutSite;
	}

	public String getSignOutCoordinate() {
		return signOutCoordinate;
	}

	public void setSignOutCoordinate(String signOutCoordinate) {
		this.signOutCoordinate = signOutCoordinate;
	}

	public String getSignOutIp() {
		return signOutIp;
	}

	public void setSignOutIp(String signOutIp) {
		this.signOutIp = signOutIp;
	}

	public String getSignOutSiteType() {
		return signOutSiteType;
	}

	public void setSignOutSiteType(String signOutSiteType) {
		this.signOutSiteType = signOutSiteType;
	}

	public String getSignOutRemarks() {
		return signOutRemarks;
	}

	public void setSignOutRemarks(String signOutRemarks) {
		this.signOutRemarks = signOutRemarks;
	}

	public Boolean getLaterSignIn() {
		return laterSignIn;
	}

	public void setLaterSignIn(Boolean laterSignIn) {
		this.laterSignIn = laterSignIn;
	}

	/**
	 * Boxed Integer that may be null; arithmetic or assignment to int unboxes it and throws when
	 * it is unset.
	 */
	public Integer getLaterTime() {
		return laterTime;
	}

	public void setLaterTime(Integer laterTime) {
		this.laterTime = laterTime;
	}

	public Boolean getEarlySignOut() {
		return earlySignOut;
	}

	public void setEarlySignOut(Boolean earlySignOut) {
		this.earlySignOut = earlySignOut;
	}

	public Integer getEarlyTime() {
		return earlyTime;
	}

	public void setEarlyTime(Integer earlyTime) {
		this.earlyTime = earlyTime;
	}

	public Boolean getInPositionError() {
		return inPositionError;
	}

	public void setInPositionError(Boolean inPositionError) {
		this.inPositionError = inPositionError;
	}

	/**
	 * Boxed like laterTime, so a missing distance reads as null rather than 0.
	 */
	public Integer getSignInDistance() {
		return signInDistance;
	}

	public void setSignInDistance(Integer signInDistance) {
		this.signInDistance = signInDistance;
	}

	public Boolean getOutPositionError() {
		return outPositionError;
	}

	public void setOutPositionError(Boolean outPositionError) {
		this.outPositionError = outPositionError;
	}

	public Integer getSignOutDistance() {
		return signOutDistance;
	}

	public void setSignOutDistance(Integer signOutDistance) {
		this.signOutDistance = signOutDistance;
	}

	public Boolean getInIpError() {
		return inIpError;
	}

	public void setInIpError(Boolean inIpError) {
		this.inIpError = inIpError;
	}

	public Boolean getOutIpError() {
		return outIpError;
	}

	public void setOutIpError(Boolean outIpError) {
		this.outIpError = outIpError;
	}

	public Boolean getAbsenteeism() {
		return absenteeism;
	}

	public void setAbsenteeism(Boolean absenteeism) {
		this.absenteeism = absenteeism;
	}
	
	/**
	 * A primitive int, so it is never null; a record built with the no-argument constructor reads
	 * 0 here.
	 */
	public int getAppealStatus() {
		return appealStatus;
	}

	public void setAppealStatus(int appealStatus) {
		this.appealStatus = appealStatus;
	}
	
	public String getAppealId() {
		return appealId;
	}

	public void setAppealId(String appealId) {
		this.appealId = appealId;
	}
	
	
	/**
	 * Week text is stored as supplied; nothing here derives it from belongDate, so the two can
	 * disagree when set separately.
	 */
	public String getBelongDateWeek() {
		return belongDateWeek;
	}

	public void setBelongDateWeek(String belongDateWeek) {
		this.belongDateWeek = belongDateWeek;
	}
	
	
	/**
	 * Same null rule as getNoSignIn: unset reads null, and a direct condition on it throws.
	 */
	public Boolean getNoSignOut() {
		return noSignOut;
	}

	public void setNoSignOut(Boolean noSignOut) {
		this.noSignOut = noSignOut;
	}
	
	
	/**
	 * A primitive int, unlike the boxed sign-in and sign-out distances, so it reads 0 when unset.
	 */
	public int getErrorDistance() {
		return errorDistance;
	}

	public void setErrorDistance(int errorDistance) {
		this.errorDistance = errorDistance;
	}
	
}
