package com.bravivia.home.person;

/**
 * A unit (department) a person belongs to; unitName is what PersonDetailInfo joins for display.
 */
public class PersonUnit {

	/**
	 * These public fields are null until assigned, since no constructor fills them.
	 */
	public String unitName;
	public String unitId;
	public String unitCode;
}
