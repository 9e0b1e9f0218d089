/*
 * Collects a contact's details through setters and turns some of them into display text on first
 * read. Unit and group names are joined with commas, the birthday timestamp is formatted, and a
 * missing user id is looked up by code through the application. Each derived string is cached in a
 * field once it is non-null. After that, adding units or groups does not change what getUnit or
 * getGroup returns.
 */
package com.bravivia.home.info;

import com.bravivia.home.MainApplication;
import com.bravivia.home.db.User;
import com.bravivia.home.person.PersonUnit;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

//联系人的详细信息
public class PersonDetailInfo {

	/**
	 * Entries added by the add methods; getUnit and getGroup build their joined strings from these
	 * lists.
	 */
	private List<PersonUnit> unitList = new ArrayList<PersonUnit>();
	private List<PersonGroup> groupList = new ArrayList<PersonGroup>();
	
	private String name;
	/**
	 * 密码
	 */
	private String psword;
	private String userId;
	private String address;
	private String unitStr;
	private String groupStr;
	private String telephone;
	private String cellPhone;
	private String qq;
	private String eMail;
	private String code;
	private String birthDay2Str;
	private long birthday;
	private String avatar;
	
	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String s) {
		this.psword = s;
	}

	public void addUnitList(PersonUnit unit) {
		unitList.add(unit);
	}
	
	public void aaddUnitList(List<PersonUnit> unit) {
		unitList.addAll(unit);
	}
	
	public void addGroupList(PersonGroup group) {
		groupList.add(group);
	}

	public void addGroupList(List<PersonGroup> group) {
		groupList.addAll(group);
	}

	public void setUid(String uid) {
		userId = uid;
	}

	public void setTelePhone(String s) {
		telephone = s;
	}

	public void setCellPhone(String s) {
		cellPhone = s;
	}

	public void setQQ(String s) {
		qq = s;
	}

	public void setEmail(String s) {
		eMail = s;
	}

	public void setCode(String s) {
		code = s;
	}

	public void setBirsthday(long s) {
		birthday = s;
	}
	
	public void setAddress(String s) {
		address = s;
	}
	
	public void setAvatar(String avatar) {
	    this.avatar = avatar;
	}

	public String getName() {
		return name;
	}
	
	public String getPassword() {
		return psword;
	}

	public String getUnit() {
		// Appends each name plus a comma, then cuts off the last comma, so units X and Y give
		// "X,Y". With no units the result stays null and is rebuilt on a later call.
		if (unitStr == null) {
			if (unitList.size() > 0) {
				unitStr = "";
				for (PersonUnit unit : unitList) {
					unitStr += unit.unitName + ",";
				}
				unitStr = unitStr.substring(0, unitStr.length() - 1);
			}
		}
		return unitStr;
	}

	public String getGroup() {
		// Groups are joined the same way as units, and the string is cached once it has been
		// built.
		if (groupStr == null) {
			if (groupList.size() > 0) {
				groupStr = "";
				for (PersonGroup group : groupList) {
					groupStr += group.groupName + ",";
				}
				groupStr = groupStr.substring(0, groupStr.length() - 1);
			}
		}
		return groupStr;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public String getQQ() {
		return qq;
	}

	public String getEmail() {
		return eMail;
	}

	public String getBirthday() {
		if (birthDay2Str == null) {
			// Only a positive timestamp is formatted through Util.getYearTime. Zero or a negative
			// value leaves null, which is not cached, so a later setBirsthday still takes effect.
			if (birthday > 0) {
				birthDay2Str = Util.getYearTime(birthday);
			}
		}
		return birthDay2Str;
	}
	
	public String getAddressStr() {
		return address;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getUid() {
		// When no id was set, the user is looked up by code through
		// MainApplication.findByCodeForUser. A found user's uId is kept; otherwise null is
		// returned and the lookup repeats on the next call.
		if (userId == null ) {
			User user = MainApplication.getInstance().findByCodeForUser(code);
			if (user != null ) {
				userId = user.uId;
			}
		}
		return userId;
	}
	
	public String getAvatar() {
	    return this.avatar;
	}
}
