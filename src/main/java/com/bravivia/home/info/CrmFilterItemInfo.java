package com.bravivia.home.info;

/**
 * One choice of a filter menu: the code sent with the request and the name shown.
 */
public class CrmFilterItemInfo {
	private String code;
	private String name;

	/**
	 * Note the order: code comes before name, unlike CrmFilterConditionInfo.
	 */
	public CrmFilterItemInfo(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
