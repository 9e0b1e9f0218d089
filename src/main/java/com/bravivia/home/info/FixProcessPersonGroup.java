package com.bravivia.home.info;

import com.bravivia.home.db.User;

import java.util.List;

/**
 * One step of a fixed approval process with the users that may take it; children stays null
 * when the step lists no users.
 */
public class FixProcessPersonGroup {

	public String title;
	public String id;
	/**
	 * step is not set by the constructor and stays 0 until assigned.
	 */
	public int step;
	public List<User> children;

	public FixProcessPersonGroup(String title, String id) {
		this.title = title;
		this.id = id;
	}
}
