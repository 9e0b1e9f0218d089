/*
 * Public-field holder for a note text that defaults to empty, plus a user code and a user name.
 */
package com.bravivia.home.info;

public class CheckWorkBeizhuInfo {

	public String beizhu = "";
	public String userCode = null;
	public String userName = null;
	
	public CheckWorkBeizhuInfo() {
		
	}
}
