/*
 * Mutable holder for one CRM contact: code, id, name, position, phone number, related customer and
 * creation time.
 */
package com.bravivia.home.info;

import android.text.TextUtils;

public class BaseCrmContactInfo {
	private String code;
	private String name;
	private String position;
	/**
	 * This field is set and read only through setCid and getCid.
	 */
	private String mId;
	private String phoneNumber;
	private String relationCustomer;
	private String createTime;
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setCid(String cid) {
		this.mId = cid;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPosition(String position) {
		this.position = position;
	}
	
	public String getPosition() {
		// The name, position, phone and related-customer getters turn null or empty into "", so
		// display code can use them without null checks; getCode, getCid and getCreateTime return
		// the raw value, which may be null.
		return TextUtils.isEmpty(this.position) ? "" : this.position; 
	}
	
	public void setPhoneNumber(String number) {
		this.phoneNumber = number;
	}
	
	public String getPhoneNumber() {
		return TextUtils.isEmpty(this.phoneNumber) ? "" : this.phoneNumber; 
	}

	public void setRelationCustomer(String customer) {
		this.relationCustomer = customer;
	}
	
	public String getRelationCustomer() {
		return TextUtils.isEmpty(this.relationCustomer) ? "" : this.relationCustomer; 
	}
	
	public String getName() {
		return TextUtils.isEmpty(this.name) ? "" : this.name;  	
	}
	
	public String getCode() {
		return this.code;
	}
	
	public String getCid() {
		return this.mId;
	}
	
	public String getCreateTime() {
		return this.createTime;		
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
