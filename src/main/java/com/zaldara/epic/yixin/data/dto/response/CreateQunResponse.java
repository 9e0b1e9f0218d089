package com.zaldara.epic.yixin.data.dto.response;

/**
 * Answer to creating a group chat: the chat room's name and its topic.
 */
public class CreateQunResponse extends Response {
	/**
	 * A key missing from the answer leaves its field null.
	 */
	public String ChatRoomName;
	public String Topic;
}
