/*
 * Provides one static method, changePushUsercode, whose body is empty.
 */
package com.bravivia.home.utils;

/**
 * 推送消息处理
 */
public class PushMessage {

	public static void changePushUsercode(String userCode) {
	}

}
