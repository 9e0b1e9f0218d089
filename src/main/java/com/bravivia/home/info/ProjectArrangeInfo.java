package com.bravivia.home.info;

/**
 * 项目信息
 * 
 */
public class ProjectArrangeInfo extends MatterHomeInfo {

	private static final long serialVersionUID = -6256712871802335590L;
	//负责人姓名
	private String chargePersonName;
	// 进度反馈人姓名
	private String lastProgressUserName;
	// 进度反馈内容
	private String lastProgressContent;
	private String chargePersonCode;
	/**
	 * Defaults to false; the setter accepts a Boolean, so null can replace it and later unboxing
	 * would throw.
	 */
	private Boolean isMineCharge = false;
	private String todoStateStr;
	
	/**
	 * 设置最新进度反馈人姓名
	 * @param userName : 反馈人姓名
	 */
	public void setLastProgressUserName(String userName) {
		this.lastProgressUserName = userName;
	}
	
	/**
	 * 设置最新进度反馈内容
	 * @param content : 反馈内容
	 */
	public void setLastProgressContent(String content) {
		this.lastProgressContent = content;
	}

	/**
	 * 设置负责人姓名
	 * @param chargePersonName
	 */
	public void setChargePersonName(String chargePersonName) {
		this.chargePersonName = chargePersonName;
	}
	
	/**
	 * 设置负责人code
	 * @param chargePersonCode
	 */
	public void setChargePersonCode(String chargePersonCode) {
	    this.chargePersonCode = chargePersonCode;
	}
	
	/**
	 * Stored as given, with no conversion or checking here.
	 */
	public void setTodoStateStr(String todoStateStr) {
	    this.todoStateStr = todoStateStr;
	}
	
	/**
	 * 设置任务项目是否为我负责
	 * @param isMineCharge: true为负责，false为未负责
	 */
	public void setIsMineCharge(Boolean isMineCharge) {
		this.isMineCharge = isMineCharge;
	}
	
	/**
	 * 获取任务项目是否为我负责
	 * @return true为负责，false为未负责
	 */
	public Boolean isMineCharge() {
		return this.isMineCharge;
	}
	
	public String getTodoStateStr() {
	    return this.todoStateStr;
	}

	/**
	 * 获取负责人姓名
	 * @return 返回负责人姓名
	 */
	public String getChargePersonName() {
		return chargePersonName;
	}

	
	/**
	 * 获取负责人code
	 * @return 返回负责人code
	 */
	public String getChargePersonCode() {
	    return this.chargePersonCode;
	}
	
	/**
	 * 获取最新进度反馈人姓名
	 * @return 返回反馈人姓名
	 */
	public String getLastProgressUserName() {
		return lastProgressUserName;
	}

	/**
	 * 获取最新进度反馈内容
	 * @return 返回反馈内容
	 */
	public String getLastProgressContent() {
		return lastProgressContent;
	}
	
}
