/*
 * A Serializable bean for one matter record. It holds text fields, a creation Date, a list of
 * labels and three Boolean flags that start as false. No method derives or checks a value, so
 * callers fill the object through the setters and read it back through the getters. Some getters
 * and setters have different names but share one field: setRepatId and getRepatId use repeatId,
 * setOpertaGroup and getOpreateGroup use operatGroup, and setLabel and getLabels use label.
 */
package com.bravivia.home.info;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MatterHomeInfo implements Serializable{
	/**
	 * Fixed stream version for Java serialization; if it changes, earlier serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 7599996056865580943L;
	private String title;//标题        
	private String matterContent;//内容（备注）
	private String state;
	private String dataId;
	private String status;//"状态" json(name:"status",type:"图片状态",cicleType:""("01—实心圆,02—空心圆,03—半圆,04—三角形"))    
	private String todoId;//代办id
	private String orgCode;
	private String range;//"TYPE","分类",json(cicleType:"01—实心圆,02—空心圆,03—半圆,04—三角形"   cicle:[(name:"姓名",datatype:"00—个人,01—机构,02—部门"),(name:"姓名",datatype:"00—个人,01—机构,02—部门")])

	private String dataType;//模块类型 01:合同， 02:工作日志 03：我的待办 04：我的日程
	private String repeatId;//"REPAT","重复",string
	private String repeatStr;
	private String approveTypeName;//审批类型
	/**
	 * setCreatTime stores the Date reference and getCreatTime returns the same object, so changing
	 * that Date elsewhere changes this record too.
	 */
	private Date creatTime;
	/**
	 * setLabel keeps the list reference it is given and getLabels returns it, so changes made
	 * through either reference show in both places.
	 */
	private List<String> label;//标签
	/**
	 * Boxed flag that defaults to false, so isRemind returns false until setHasRemind is called;
	 * passing null makes isRemind return null.
	 */
	private Boolean hasRemind = false;
	private Boolean hasPlan = false;
	private Boolean hasAttachment = false;
	private String lastApproveStatus;//最新一条的审批的状态
	private String creatorCode;//"TYPE","创建者Code",string
	private String creatorName;//"TYPE","创建者",json(type:"姓名",cicle"name")
	private String srcCode;
	
	public Date getCreatTime() {
		return creatTime;
	}
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	
	public void setRange(String range) {
		this.range = range;
	}
	public String getRange() {
		return range;
	}
	/**
	 * 设置操作组
	 */
	private String operatGroup;
	/**
	 * Writes operatGroup, which getOpreateGroup reads back.
	 */
	public void setOpertaGroup(String operateGroup){
		this.operatGroup = operateGroup;
	}
	public String getOpreateGroup(){
		return operatGroup;
	}
	public void setCreatorCode(String code){
		this.creatorCode = code;
	}
	private String autoFinish;
	public void setAutoFinish(String autoFinish){
		this.autoFinish = autoFinish;
	}
	public String getAutoFinish(){
		return autoFinish;
	}
	/**
	 * 设置标签
	 * @param label 标签列表
	 */
	public void setLabel(List<String> label){
		this.label = label;
	}
	private String clientName;
	public void setClientName(String clientName){
		this.clientName = clientName;
	}
	public String getClientName(){
		return clientName;
	}
	private String arrangeType;//"TYPE","事务来源",json(cicle:"00—个人事务,01—工作协同")
	
	public void setStatus(String status){
		this.status =status;
	}
	public String getStatus(){
		return status;
	}
	/**
	 * Lowercase 'a' in the setter name; the value is read back through getApproveTypeName.
	 */
	public void setapproveTypeName(String approveTypeName){
		this.approveTypeName = approveTypeName;
	}
	public String getApproveTypeName(){
		return approveTypeName;
	}
	public void setLastApproveStatus(String lastApproveStatus){
		this.lastApproveStatus = lastApproveStatus;
	}
	public String getLastApproveStatus(){
		return lastApproveStatus;
	}
	/**
	 * Writes repeatId, which getRepatId returns.
	 */
	public void setRepatId(String repartId){
		this.repeatId = repartId;
	}
	public String getRepatId(){
		return repeatId;
	}
	/**
	 * Writes repeatStr, which getRepatStr returns.
	 */
	public void setRepatStr(String repatStr){
		this.repeatStr = repatStr;
	}
	public String getRepatStr(){
		return repeatStr;
	}
	public void setDataType(String dataType){this.dataType=dataType;}
	public void setCreatorName(String name){
		this.creatorName = name;
	}
	public void setCreatTime(Date time){
		this.creatTime = time;
	}
	public void setSrcCode(String srcCode){
		this.srcCode = srcCode;
	}
	public void setTitle(String title){
		this.title = title;
	}
	public void setTodoId(String todoId){
		this.todoId = todoId;
	}
	public void setMatterContent(String content){
		this.matterContent = content;
	}
	public void setHasRemind(Boolean hasRemind){
		this.hasRemind = hasRemind;
	}
	public void setHasPlan(Boolean hasPlan){
		this.hasPlan = hasPlan;
	}
	public void setHasAttachment(Boolean hasAttachment){
		this.hasAttachment = hasAttachment;
	}
	public void setDataId(String dataId){
		this.dataId = dataId;
	};
	public void setOrgCode(String orgCode){
		this.orgCode = orgCode;
	}
	public String getSrcCode(){
		return srcCode;
	}
	public String getTitle(){
		return title;
	}
	public String getOrgCode(){
		return orgCode;
	}
	public String getCreatorCode(){
		return this.creatorCode;
	}
	public String getCreatorName(){
		return this.creatorName;
	}
	public String getMatterContent(){
		return matterContent;
	};
	public String getTodoId(){
		return todoId;
	};
	/**
	 * Returns null until setLabel has been called.
	 */
	public List<String> getLabels(){
		return this.label;
	}
	/**
	 * Returns the boxed value unchanged; if a caller stored null, unboxing the result in a
	 * condition throws NullPointerException. isPlan and isAttachment work the same way.
	 */
	public Boolean isRemind(){
		return hasRemind;
	}
	public Boolean isPlan(){
		return hasPlan;
	}
	public Boolean isAttachment(){
		return this.hasAttachment;
	};
	public String getDataId(){
		return dataId;
	};
	public String getDataType(){
		return dataType;
	}

	public void setArrangeType(String arrangeType){
		this.arrangeType = arrangeType;
	}
	public String getArrangeType(){
		return this.arrangeType;
	}
}
