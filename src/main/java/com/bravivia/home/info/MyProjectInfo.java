/*
 * Holds one project's id, name, content, person in charge, progress, state and secrecy data, plus
 * the name and content of its latest track entry. State and secrecy each have a code field and a
 * separate display-text field. No setter derives one from the other, so callers must set the text
 * fields themselves.
 */
package com.bravivia.home.info;

public class MyProjectInfo {
	private String projectId;
	private String projectName;
	private String projectContent;
	private String chargeUserName;
	private String projectState;
	private String secrecyState;
	private String secrecyStateStr;
	private String projectStateStr;
	private String projectTrackPersonName;
	private String projectTrackContent;
	/**
	 * Primitive int, so it reads 0 until setProjectProgress is called.
	 */
	private int projectProgress;
	private String projectCode;
	
	public void setLastProjectTrackName(String name){
		this.projectTrackPersonName = name;
	}
	public String getLastProjectTrackName(){
		return this.projectTrackPersonName;
	}
	
	public void setLastProjectTrackContent(String content){
		this.projectTrackContent = content;
	}
	
	public String getLastProjectTrackContent(){
		return this.projectTrackContent;
	}
	
	public void setProjectName(String name){
		this.projectName = name;
	}
	public void setProjectContent(String content){
		this.projectContent = content;
	}
	public void setChargeUserName(String userName){
		this.chargeUserName = userName;
	}
	public void setProjectProgress(int progress){
		this.projectProgress = progress;
	}
	
	/**
	 * Sets only the code; getProjectStateStr still returns whatever setprojectStateStr stored.
	 */
	public void setProjectState(String state){
		this.projectState = state;
	}
	
	public void setprojectStateStr(String stateStr){
		this.projectStateStr = stateStr;
	}
	
	public String getProjectStateStr(){
		return this.projectStateStr;
	}
	
	public void setProjectId(String projectId){
		this.projectId = projectId;
	}
	
	/**
	 * Sets only the code; getsecrecyStateStr returns the text given to setSecrecyStateStr.
	 */
	public void setSecrecyState(String state){
		this.secrecyState = state;
	}
	
	public void setSecrecyStateStr(String stateStr){
		this.secrecyStateStr = stateStr;
	}
	public String getProjectName(){
		return this.projectName;
	}
	public String getProjectContent(){
		return this.projectContent;
	}
	public String getProjectId(){
		return this.projectId;
	}
	public String getChargeUserName(){
		return this.chargeUserName;
	}
	public String getsecrecyStateStr(){
		return this.secrecyStateStr;
	}
    public int getProjectProgress(){
		return this.projectProgress;
	}
    
}
