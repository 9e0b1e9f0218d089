/*
 * Plain name-and-code pair for one industry; both values stay null until set.
 */
package com.bravivia.home.info;

public class Industry {
	private String mName;
	private String mCode;
	
	public void setName(String name) {
		this.mName = name;
	}
	
	public void setCode(String code) {
		this.mCode = code; 
	}
	
	public String getName() {
		return this.mName;
	}
	
	public String getCode() {
		return this.mCode;
	}
	
}
