/*
 * Holds one private entry's id, title, content, creation time as a long, creator name and code,
 * and three Boolean flags for attachment, plan and reminder that default to false. Setters store
 * values unchanged and getters return them as stored.
 */
package com.bravivia.home.info;

public class MySecretInfo {
	private String mMid;
	private String title;
	private String content;
	/**
	 * Holds the raw long passed to setCreateTime; nothing converts it here.
	 */
	private long createTime;
	private String createTimeStr;
	private long beginTime;
	private String beginTimeStr;
	private long endTime;
	private String endTimeStr;
	private String mMatterName;
	private String userName;
	private String userCode;
	/**
	 * Defaults to false; passing null to setHasAttachment makes hasAttachment return null. The
	 * plan and reminder flags work the same way.
	 */
	private Boolean hasAttach = false;
	private Boolean hasPlan = false;
	private Boolean hasRmind = false;
	public void setTilte(String title){
		this.title = title;
	}
	public String getTitle(){
		return this.title;
	}
	public void setContent(String content){
		this.content = content;
	}
	public String getContent(){
		return this.content;
	}
	public void setCreateTime(long crateTime){
		this.createTime = crateTime;
	}
	public void setId(String id){
		this.mMid = id;
	}
	public String getMMid(){
		return this.mMid;
	}
	public long getCreateTime(){
		return this.createTime;
	}
	public void setUserName(String userName){
		this.userName = userName;
	}
	public void setUserCode(String userCode){
		this.userCode = userCode;
	}
	public String getUserName(){
		return this.userName;
	}
	public String getUserCode(){
		return this.userCode;
	}
	public void setHasAttachment(Boolean hasAttachment){
		this.hasAttach = hasAttachment;
	}
	public Boolean hasAttachment(){
		return this.hasAttach;
	}
	public void setHasPlan(Boolean hasPlan){
		this.hasPlan = hasPlan;
	}
	public Boolean hasPlan(){
		return this.hasPlan;
	}
	public void setHasRemind(Boolean hasRemind){
		this.hasRmind = hasRemind;
	}
	public Boolean hasRemind(){
		return this.hasRmind;
	}
}
