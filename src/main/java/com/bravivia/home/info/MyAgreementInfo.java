/*
 * Holds one agreement's id, name, amount text and person in charge, plus the names of the related
 * customer, opportunity and channel. The status code is turned into display text when it is
 * stored. getRelationStr picks one related name for display and prefers the customer over the
 * channel.
 */
package com.bravivia.home.info;

import android.text.TextUtils;

public class MyAgreementInfo {
	private String agreementId;
	private String agreeName;
	
	private String agreementAmontStr;
	private String state;
	private String chargePerson;
	private String customerName;
	private String opportunityName;
	private String channelName;
	
	public void setAgreementId(String id){
		this.agreementId = id;
	}
	
	/**
	 * Only 01, 02 and 03 map to a label. Any other code, including null, leaves the previous value
	 * as it was, so getStatus stays null if no known code was ever set.
	 */
	public void setState(String statusCode){//合同状态:01:进行中 02:完结 03:意外中止  
		if("01".equals(statusCode)){
			this.state = "进行中";
		}else if("02".equals(statusCode)){
			this.state = "已完结";
		}else if("03".equals(statusCode)){
			this.state = "意外中止";
		}
		
	}	
	public String getStatus(){
		return this.state;
	}
	
	public void setChargePerson(String chargePerson){
		this.chargePerson = chargePerson;
	}
	
	public String getChargePerson(){
		return this.chargePerson;
	}
	
	public void setCustomerName(String customerName){
		this.customerName = customerName;
	}
	
	public void setChannelName(String channelName){
		this.channelName = channelName;
	}
	
    public void setOpportName(String opportunityName){
    	this.opportunityName = opportunityName;
	}
	
    public String getChannelName(){
    	return this.channelName;
    }
    
	public String getOpportName(){
		return this.opportunityName;
	}
	
	public String getCustomerName(){
		return customerName;
	}
	
	/**
	 * Example: with the customer name empty and the channel set, the channel name is returned. If
	 * both are null or empty, the result is an empty string, never null. The opportunity name is
	 * never considered.
	 */
	public String getRelationStr(){
		if(!TextUtils.isEmpty(customerName))
			return customerName;
		else if(!TextUtils.isEmpty(channelName)){
			return channelName;
		}
		return "";
	}
	
	public void setAgreementAmont(String amont){
		this.agreementAmontStr = amont;
	}
	public void setAgreeName(String name){
		this.agreeName = name;
	}
	public String getAgreementId(){
		return this.agreementId;
	}
	public String getAgreementAmontStr(){
		return this.agreementAmontStr;
	}
	public String getAgreementName(){
		return this.agreeName;
	}
}
