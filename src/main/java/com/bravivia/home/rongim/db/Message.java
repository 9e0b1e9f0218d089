package com.bravivia.home.rongim.db;

/**
 * A chat message as shown in a notification; content is the (shortened) text.
 */
public class Message {
	/**
	 * The content is null until it is set.
	 */
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
