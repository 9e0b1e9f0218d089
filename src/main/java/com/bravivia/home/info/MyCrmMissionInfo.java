package com.bravivia.home.info;

/**
 * A task linked to a CRM record; status is the label as the server sends it.
 */
public class MyCrmMissionInfo {
	private String id;
	private String title;
	private String chargePersonName;
	/**
	 * This is a display label as the server sends it, with no mapping to codes.
	 */
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getChargePersonName() {
		return chargePersonName;
	}

	public void setChargePersonName(String chargePersonName) {
		this.chargePersonName = chargePersonName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
