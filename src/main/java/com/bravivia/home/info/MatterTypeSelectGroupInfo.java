/*
 * Groups option entries under a content label and a code. The child list starts empty, and
 * addChlidList appends to it, never replaces it, and returns this for chaining.
 */
package com.bravivia.home.info;

import java.util.ArrayList;
import java.util.List;

public class MatterTypeSelectGroupInfo {
	public String content;
	public String code;
	public List<MatterTypeSelectChildInfo> childInfoList;
	public MatterTypeSelectGroupInfo(String content,String code){
		childInfoList = new ArrayList<MatterTypeSelectChildInfo>();
		this.content = content;
		this.code = code;
	}
	public MatterTypeSelectGroupInfo addChlidList(List<MatterTypeSelectChildInfo> chidList){
		childInfoList.addAll(chidList);
		return this;
	}
}
