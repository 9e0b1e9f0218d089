package com.zaldara.epic.yixin.data.dto.request;

import com.zaldara.epic.yixin.data.dto.model.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates an IM group chat ("qun") with the given topic and members.
 */
public class CreateQunRequest {
	public BaseRequest BaseRequest;
	public String Topic;
	public int MemberCount;
	/**
	 * Starts empty rather than null, so addMembers can append directly.
	 */
	public List<Member> MemberList = new ArrayList<Member>();

	public void addMembers(List<Member> members) {
		// Only MemberList grows; MemberCount is set separately.
		MemberList.addAll(members);
	}
}
