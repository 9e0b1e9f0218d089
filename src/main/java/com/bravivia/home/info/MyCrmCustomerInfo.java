/*
 * Holds one customer record with id, name, code, state code, phone, contact person, address and
 * two time strings, plus a checkbox flag that starts as false. Values are stored as given; only
 * getName changes its output.
 */
package com.bravivia.home.info;

import android.text.TextUtils;

public class MyCrmCustomerInfo {
	  private String customerId;
	  private String customerName;
	  private String customerCode;
	  
	  private String customerState;
	  private String phoneNumber;
	  private String relationPerson;
	  private String address;
	  
	  private String lastUpdateTime;
	  private String createTime;
	  
	  /**
	   * Boxed flag; setCheck(null) makes isChecked return null.
	   */
	  private Boolean isCheck = false;
	  
	  //checkbox 状态
	  public void setCheck(Boolean isCheck){
		  this.isCheck = isCheck;
	  }
	  /**
	   * Writes customerId, which getCid returns.
	   */
	  public void setCid(String id){
		this.customerId = id;
	  }
	  
	  /**
	   * Stores the raw code without mapping it to text; getCustomerState returns the same code.
	   */
	  public void setCustomerState(String stateCode){//客户状态:01:潜在 02:初次接触 03:深度沟通 04:签署合同
		  this.customerState = stateCode;
	  }
	  
	  public String getCustomerState(){
		  return this.customerState;
	  }
	  
	  public void setPhoneNumber(String phoneNumber){
		  this.phoneNumber = phoneNumber;
	  }
	  
	  public String getPhoneNumber(){
		  return this.phoneNumber;
	  }
	  
	  public void setRelationPerson(String relationPerson){
		  this.relationPerson = relationPerson;
	  }
	  
	  public String getRelationPerson(){
		  return this.relationPerson;
	  }
	  
	  
	  public void setAddress(String address){
		  this.address = address;
	  }
	  
	  public String getAddress(){
		  return this.address;
	  }
	  
	  public Boolean isChecked(){
		  return this.isCheck;
	  }
	  
	  public void setCustomerCode(String code){
		  this.customerCode = code;
	  }
	  
	  public String getCustomerCode(){
		  return this.customerCode;
	  }
	  
	  
	  /**
	   * Stored as given; the empty-string fallback happens only when the name is read.
	   */
	  public void setName(String name){
		this.customerName = name;
	  }
	  public String getCid(){
		return this.customerId;
	  }
	  /**
	   * A null or empty name comes back as an empty string, so callers can display it without a
	   * null check.
	   */
	  public String getName(){
		return TextUtils.isEmpty(customerName) ? "" : customerName;
	  }
	  
	  public String getLastUpdateTime(){
		  return this.lastUpdateTime;
	  }
	  public void setLastUpdateTime(String lastUpdateTime){
		  this.lastUpdateTime = lastUpdateTime;
	  }
	  public String getCreateTime(){
		  return this.createTime;
	  }
	  
      public void setCreateTime(String createTime){
		  this.createTime = createTime;
	  }
}
