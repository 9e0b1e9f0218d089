/*
 * Holds one milestone's id, name, content, end time text and completion flag. The end time and the
 * completion flag each have two setters, one taking a raw value and one taking a ready value, and
 * both write the same field.
 */
package com.bravivia.home.info;

import com.bravivia.home.utils.Util;

public class MyMilepostInfo {
	private String milepostId;
	private String milepostName;
	private String milepostContent;
	private String endTimeStr;
	private Boolean isComplete;
	public MyMilepostInfo(){
		isComplete = false;
	}
	public void setMilepostName(String name){
		this.milepostName = name;
	}
	public String getMilepostName(){
		return this.milepostName;
	}
	public void setMilepostContent(String content){
		this.milepostContent = content;
	}
	public String getMilepostContent(){
		return this.milepostContent;
	}
	/**
	 * Zero means there is no end time and yields an empty string; any other value is formatted by
	 * Util.getnormalTime.
	 */
	public void setMilepostEndtime(long endTime){
		endTimeStr = endTime == 0 ? "":Util.getnormalTime(endTime);
	}
	public void setMilepostEndtime(String endTimeStr){
		this.endTimeStr = endTimeStr;
	}
	public String getMilepostEndtimeStr(){
		return this.endTimeStr;
	}
	public void setComplete(Boolean isComplete){
		this.isComplete = isComplete;
	}
	/**
	 * Codes other than 00 and 01, including null, leave the flag as it was, so it stays false from
	 * the constructor unless set otherwise.
	 */
	public void setComplete(String state){
		if("01".equals(state)){//"00：未完成  01：完成
			this.isComplete = true;
		}else if("00".equals(state)){
			this.isComplete = false;
		}
		
	}
	public Boolean isComplete(){
		return this.isComplete;
	}
	public void setMilepostId(String id){
		this.milepostId = id;
	}
	public String getMilepostId(){
		return this.milepostId;
	}
}
