package com.bravivia.home.info;

/**
 * The discussion entry whose author's name was tapped: its id and the author's name.
 */
public class DetailContentInfo {

	/**
	 * Both fields stay null until assigned, since no constructor fills them.
	 */
	public String id;
	public String username;
}
