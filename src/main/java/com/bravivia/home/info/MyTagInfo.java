package com.bravivia.home.info;

/**
 * One of the user's labels with the number of matters carrying it.
 */
public class MyTagInfo {
	private String id;
	private String title;
	private int num;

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

	public int getNum() {
		return num;
	}

	/**
	 * num is the count of matters carrying this label and is 0 until set.
	 */
	public void setNum(int num) {
		this.num = num;
	}
}
