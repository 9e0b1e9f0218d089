/*
 * Holds one project's fields as strings through plain setters, while some getters reformat on
 * read. The state getter maps a status code to a display label, and the variance and percentage
 * getters round decimal text to whole numbers. The stored values stay as set, and each getter
 * recomputes its result on every call.
 */
package com.bravivia.home.info;

import android.text.TextUtils;

/**
 * 项目信息
 */
public class PROJProjectInfo {
	
	//项目ID
	private String projectID;
	//项目名称
	private String projectName;
	//负责人姓名
	private String chargePersonName;
	//项目类型
	private String projectTypeName;
	//项目状态
	private String projectState;
	//项目开始时间
	private String projectStartTime;
	//项目计划结束时间
	private String projectEndTime;
	//落后天数
	private String projectVariance;
	//时间进度百分比
	private String projectPercentTime;
	//成本进度百分比
	private String projectPercentName;
	
	
	/**
	 * 项目ID
	 */
	public String getProjectID() {
		return projectID;
	}
	
	/**
	 * 项目ID
	 */
	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}
	
	/**
	 * 项目名称
	 */
	public String getProjectName() {
		return projectName;
	}
	
	/**
	 * 项目名称
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	/**
	 * 负责人姓名
	 */
	public String getChargePersonName() {
		return chargePersonName;
	}
	
	/**
	 * 负责人姓名
	 */
	public void setChargePersonName(String chargePersonName) {
		this.chargePersonName = chargePersonName;
	}

	/**
	 * 项目类型
	 */
	public String getProjectTypeName() {
		return projectTypeName;
	}

	/**
	 * 项目类型
	 */
	public void setProjectTypeName(String projectTypeName) {
		this.projectTypeName = projectTypeName;
	}

	/**
	 * 项目状态
	 */
	public String getProjectState() {
		String temp = "";
		// A null or empty state skips the switch, since switching on a null String throws
		// NullPointerException; codes other than "01", "02" and "03" also return the empty label.
		if(!TextUtils.isEmpty(projectState)) {
			switch (projectState) {
			case "01":
				temp = "进行中";
				break;
			case "02":
				temp = "已暂停";
				break;
			case "03":
				temp = "已完成";
				break;
			default:
				break;
			}
		}
		return temp;
	}

	/**
	 * 项目状态
	 */
	public void setProjectState(String projectState) {
		this.projectState = projectState;
	}

	/**
	 * 项目开始时间
	 */
	public String getProjectStartTime() {
		return projectStartTime;
	}

	/**
	 * 项目开始时间
	 */
	public void setProjectStartTime(String projectStartTime) {
		this.projectStartTime = projectStartTime;
	}

	/**
	 * 项目计划结束时间
	 */
	public String getProjectEndTime() {
		return projectEndTime;
	}

	/**
	 * 项目计划结束时间
	 */
	public void setProjectEndTime(String projectEndTime) {
		this.projectEndTime = projectEndTime;
	}

	/**
	 * 落后天数
	 */
	public String getProjectVariance() {
		String temp = "0";
		if(projectVariance != null) {
			// Only text containing a dot is parsed and rounded half up, so "2.5" gives "3" and
			// "-2.5" gives "-2". Text without a dot is returned as stored, so an empty string
			// stays empty here rather than becoming "0". Non-numeric text with a dot makes
			// Double.valueOf throw NumberFormatException.
			if(projectVariance.indexOf(".") != -1) {
				temp = String.valueOf(Math.round(Double.valueOf(projectVariance)));
			} else {
				temp = projectVariance;
			}
		}
		return temp;
	}

	/**
	 * 落后天数
	 */
	public void setProjectVariance(String projectVariance) {
		this.projectVariance = projectVariance;
	}

	/**
	 * 时间进度百分比
	 */
	public String getProjectPercentTime() {
		String temp = projectPercentTime;
		// Decimal text is rounded to a whole number, so "66.7" gives "67". Null or empty text
		// gives "0", and whole-number text passes through unchanged.
		if(temp != null && temp.indexOf(".") != -1) {
			temp = String.valueOf(Math.round(Double.valueOf(temp)));
		} else if(TextUtils.isEmpty(temp)) {
			temp = "0";
		}
		return temp;
	}

	/**
	 * 时间进度百分比
	 */
	public void setProjectPercentTime(String projectPercentTime) {
		this.projectPercentTime = projectPercentTime;
	}

	/**
	 * 成本进度百分比
	 */
	public String getProjectPercentName() {
		String temp = projectPercentName;
		// Uses the same rules as the time percentage: "33.3" gives "33", null or empty gives "0",
		// and text without a dot is returned as is.
		if(temp != null && temp.indexOf(".") != -1) {
			temp = String.valueOf(Math.round(Double.valueOf(temp)));
		} else if(TextUtils.isEmpty(temp)) {
			temp = "0";
		}
		return temp;
	}

	/**
	 * 成本进度百分比
	 */
	public void setProjectPercentName(String projectPercentName) {
		this.projectPercentName = projectPercentName;
	}
}
