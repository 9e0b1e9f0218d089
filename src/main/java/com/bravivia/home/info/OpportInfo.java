/*
 * Holds one sales opportunity's id, code, name, person in charge, state code, content, money,
 * expected turnover time and sum, last update time and win rate, all as strings. It also has a
 * selection flag that starts as false. Setters store values unchanged; only getOpportunityName
 * substitutes a value when read.
 */
package com.bravivia.home.info;

import android.text.TextUtils;

public class OpportInfo {
	private String opportId;
	private String code;
	private String opportunityName;
	private String chargePerson;
	private String state;
    private String content;
    
    private String money;
    private String exceptTurnoverTime;
    private String exceptSum;
    private String lastUpdateTime;
    private String winRate;
    
	/**
	 * Boxed flag; setCheck(null) makes isChecked return null.
	 */
	private Boolean isCheck = false;
	
	/**
	 * Stores the raw code; no mapping to display text happens here.
	 */
	public void setState(String statusCode){
		this.state = statusCode;
	}
	public String getState(){
		return this.state;
	}
	public void setOpportunityName(String opportunityName){
		this.opportunityName = opportunityName;
	}
	/**
	 * Null and empty both return an empty string, so the result is never null.
	 */
	public String getOpportunityName(){
		return TextUtils.isEmpty(opportunityName) ? "" : opportunityName;
	}
	public void setChargePerson(String chargePerson){
	   this.chargePerson = chargePerson;
    }
	public String getChargePerson(){
		return this.chargePerson;
	}
	public void setContent(String content){
		this.content = content;
	}
	/**
	 * Writes opportId, which getOId reads back.
	 */
	public void setOId(String id){
		this.opportId = id;
	}
	public void setCheck(Boolean isCheck){
		this.isCheck = isCheck;
	}
	public Boolean isChecked(){
		return this.isCheck;
	}
	public void setCode(String code){
		this.code = code;
	}
	public String getContent(){
		return this.content;
	}
	public String getCode(){
		return this.code;
	}
	public String getOId(){
		return this.opportId;
	}
	public void setMoney(String money){
		this.money = money;
	}
	public String getMoney(){
		return this.money;
	}
	public String getExceptTurnoverTime() {
		return exceptTurnoverTime;
	}
	public void setExceptTurnoverTime(String exceptTurnoverTime) {
		this.exceptTurnoverTime = exceptTurnoverTime;
	}
	public String getExceptSum() {
		return exceptSum;
	}
	public void setExceptSum(String exceptSum) {
		this.exceptSum = exceptSum;
	}
	public String getLastUpdateTime(){
		return this.lastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime){
		this.lastUpdateTime = lastUpdateTime;
	}
	public String getWinRate() {
		return winRate;
	}
	public void setWinRate(String winRate) {
		this.winRate = winRate;
	}
	
	
}
