/*
 * Mutable row model for the CRM order lists: the text fields are filled through setters from
 * server data and read back by the list, while the check flag is the only state the list itself
 * changes.
 */
package com.bravivia.home.info;

/**
 * Order row of the CRM order lists; amont is the amount already formatted for display and
 * isCheck holds the checkbox state, false until setCheck is called.
 */
public class MyCrmOrderInfo {
	private String id;
	private String orderCode;
	private String orderName;
	private String chargePersonName;
	private String customerName;
	private String status;
	private String lastUpdateTime;
	private String amont;

	/**
	 * Boxed, so it can hold null; setCheck(null) makes isChecked return null, and unboxing that in
	 * an if or into a boolean throws NullPointerException.
	 */
	private Boolean isCheck = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getChargePersonName() {
		return chargePersonName;
	}

	public void setChargePersonName(String chargePersonName) {
		this.chargePersonName = chargePersonName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getAmont() {
		return amont;
	}

	public void setAmont(String amont) {
		this.amont = amont;
	}

	public void setCheck(Boolean isCheck) {
		this.isCheck = isCheck;
	}

	public Boolean isChecked() {
		return isCheck;
	}
}
