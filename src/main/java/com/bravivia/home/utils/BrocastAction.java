/*
 * Holds the broadcast action strings for refreshing contacts and for an avatar change.
 */
package com.bravivia.home.utils;

public class BrocastAction {
	/**
	 * 刷新通讯录接受广播
	 */
	public static final String REFRESH_CONTACT = "com.bravivia.home.contact";
	
	/**
	 * 头像改变广播
	 */
	public static final String CHANGE_HEAD = "com.bravivia.home.changehead";

}
