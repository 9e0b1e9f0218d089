/*
 * User subclass built from the last login record, adding admin and could-change-data flags that
 * default to false.
 */
package com.bravivia.home.info;

import com.bravivia.home.MainApplication;
import com.bravivia.home.db.Login;
import com.bravivia.home.db.User;

public class CurrentUser extends User {

	private static final long serialVersionUID = 4059103798433026462L;
	private Boolean isAdmin = false;
	private Boolean couldChangeData = false;
	
	public void setAdmin(Boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	
	public void setCouldChangeData(Boolean couldChangeData) {
		this.couldChangeData = couldChangeData;
	}
	
	public Boolean isAdmin() {
		return this.isAdmin;
	}
	
	public Boolean couloadChangeData() {
		return this.couldChangeData;
	}
	
	public static CurrentUser createCurrentUser() {
		CurrentUser currentUser = new CurrentUser();
		
		// A stored last login is required; name, email and code are copied from it into fields
		// inherited from User, and both flags stay false until set.
		Login mLogin = MainApplication.getInstance().lastLogin();
		currentUser.name = mLogin.getName();
		currentUser.email = mLogin.geteMail();
		currentUser.code = mLogin.getUserCode();
		
		return currentUser;
	}
}
