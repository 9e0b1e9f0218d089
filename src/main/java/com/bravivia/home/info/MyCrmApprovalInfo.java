package com.bravivia.home.info;

/**
 * An approval linked to a CRM record; lastStatus is the latest step's label ("同意", …).
 */
public class MyCrmApprovalInfo {
	private String id;
	private String title;
	private String typeName;
	/**
	 * This is a label such as "同意", not a status code, so compare it as text.
	 */
	private String lastStatus;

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

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getLastStatus() {
		return lastStatus;
	}

	public void setLastStatus(String lastStatus) {
		this.lastStatus = lastStatus;
	}
}
