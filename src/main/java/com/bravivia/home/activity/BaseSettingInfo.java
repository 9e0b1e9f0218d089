package com.bravivia.home.activity;

/**
 * One row of a settings list: its text, what a tap does, and whether a gap opens above it.
 */
public abstract class BaseSettingInfo {

	private String content;

	public BaseSettingInfo(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public abstract void todo();

	public Boolean isGroup() {
		return false;
	}
}
