/*
 * Plain public-field holder for a group's name, id and code; PersonDetailInfo joins the groupName
 * values.
 */
package com.bravivia.home.info;

public class PersonGroup {

	public String groupName;
	public String groupId;
	public String groupCode;
	
}
