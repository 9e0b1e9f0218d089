package com.bravivia.home.info;

/**
 * A project member row of the member picker; checked is the selection, locked rows cannot be
 * changed. Both start false.
 */
public class ProjectMemberInfo {
	private String code;
	private String name;
	private boolean checked;
	/**
	 * locked is not enforced here: setChecked also changes a locked row, so callers must check
	 * isLocked first.
	 */
	private boolean locked;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
