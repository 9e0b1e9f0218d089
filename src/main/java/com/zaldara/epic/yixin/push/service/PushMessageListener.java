/*
 * Callback contract that takes one online message at a time or a list of offline messages for
 * processing.
 */
package com.zaldara.epic.yixin.push.service;

import com.zaldara.epic.yixin.push.cli.PushMessage;

import java.util.ArrayList;

/**
 * 
 * 消息监听者. <br>
 * 
 */
public interface PushMessageListener {
	public void processOnlineMessage(PushMessage pushMessage);//消息处理（通过service）
	public void processOfflineMessage(ArrayList<PushMessage> pushMessages);
}
