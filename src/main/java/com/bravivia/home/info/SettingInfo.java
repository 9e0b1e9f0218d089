package com.bravivia.home.info;

/**
 * A home page board: its id and name, in the order the user set.
 */
public class SettingInfo {

	/**
	 * Nothing in this class stores the user's order; the position in the list of SettingInfo does.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
