package com.bravivia.home.checkwork;

/**
 * A place offered by the position picker: its name and its address line.
 */
public class PoiItemBean {
	/**
	 * Both values are stored as given, null included, and never change after construction.
	 */
	private String title;
	private String text;

	public PoiItemBean(String title, String text) {
		this.title = title;
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
