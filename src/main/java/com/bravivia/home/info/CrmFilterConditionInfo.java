package com.bravivia.home.info;

/**
 * A chosen filter: parentName names the filter group the choice belongs to, name and code are
 * the choice's label and request value.
 */
public class CrmFilterConditionInfo {
	private String parentName;
	private String name;
	private String code;

	/**
	 * The values are fixed at construction. parentName ties the choice back to its filter group.
	 */
	public CrmFilterConditionInfo(String parentName, String name, String code) {
		this.parentName = parentName;
		this.name = name;
		this.code = code;
	}

	public String getParentName() {
		return parentName;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
