package com.zaldara.epic.yixin.push.service;

import com.zaldara.epic.yixin.push.cli.PushMessage;

import java.util.ArrayList;

/**
 * 
 * push服务分发器. 作用：1.处理在线消息时是否直接过滤掉（通过acceptOnlineMessage返回值为false） ；2.过滤出批量查询时需要查询详情的消息（通过getAcceptOfflineMessage）. <br>
 * 
 */
public interface PushMessageFilter {

	/**
	 * 
	 * 在线消息是否接受. <br>
	 * 
	 * @param pushMessage
	 *            在线消息.
	 * @return true则接受处理. <br>
	 */
	public boolean acceptOnlineMessage(PushMessage pushMessage);

	/**
	 * 
	 * 离线消息是否接受. <br>
	 * 
	 * @param pushMessages
	 *            离线消息列表.
	 * @return true则接受处理. <br>
	 */
	public boolean acceptOfflineMessage(ArrayList<PushMessage> pushMessages);

	/**
	 * 
	 * 获取需要详情的消息,以便于查询到详情. <br>
	 * 
	 * @param pushMessages
	 *            这里传入未查询详情的消息列表.
	 * @return 返回需要查询详情的消息列表. <br>
	 */
	public ArrayList<PushMessage> getAcceptOfflineMessage(
			ArrayList<PushMessage> pushMessages);
}
