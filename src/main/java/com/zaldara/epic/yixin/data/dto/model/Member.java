package com.zaldara.epic.yixin.data.dto.model;

import java.io.Serializable;

/**
 * A chat member: Uid is the user id, UserName the IM name ("<uid>@user"), NickName the shown
 * name, Avatar the picture URL. Serializable because member lists travel as intent extras.
 */
public class Member implements Serializable {

	/**
	 * Fixed so that serialised members stay readable by this class as long as its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Jackson binds public fields by their exact names, so renaming a field changes the JSON.
	 */
	public String Uid;
	public String UserName;
	public String NickName;
	public String Avatar;
}
