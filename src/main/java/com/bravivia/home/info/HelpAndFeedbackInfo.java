package com.bravivia.home.info;

/**
 * One row of the about and help lists: a title, a line of text, and what a tap does.
 */
public class HelpAndFeedbackInfo {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * This does nothing here. Rows that need a tap action override it.
	 */
	public void todo() {
	}
}
