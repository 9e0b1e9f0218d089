/*
 * Serializable holder for three CRM flags and a request-type string.
 */
package com.bravivia.home.info;

import java.io.Serializable;

public class CrmExtrasInfo implements Serializable{
	private static final long serialVersionUID = -7531987785294873689L;
	/**
	 * Flags start as false, but the setters take a boxed Boolean; passing null makes the matching
	 * is-getter return null, and unboxing that result would throw.
	 */
	private Boolean visiable = false;
    private Boolean isCharge = false;
    private Boolean isLoss = false;
    private String requestType;
    
    public void setVisiable(Boolean visiable) {
    	this.visiable = visiable;
    }
    
    public void setIsCharge(Boolean isCharge) {
    	this.isCharge = isCharge;
    }
    
    public void setIsLoss(Boolean isLoss) {
    	this.isLoss = isLoss;
    }
    
    public void setRequestType(String type) {
    	this.requestType = type;
    }
    
    public Boolean isVisable() {
    	return this.visiable;
    }
    
    public Boolean isCharge() {
    	return this.isCharge;
    }
    
    public Boolean isLoss() {
    	return this.isLoss;
    }
    
    public String getRequestType() {
    	return this.requestType;
    }
}
