/*
 * Holds one selectable option with content, type, type id and code, plus a checked flag that
 * starts as false. The four text setters return this so they can be chained, e.g. new
 * MatterTypeSelectChildInfo().setContent(a).setCode(b).
 */
package com.bravivia.home.info;

public class MatterTypeSelectChildInfo {
	private String content;
	private String type;
	private String typeId;
	private String code;
	private Boolean isCheck;
	public MatterTypeSelectChildInfo(){
		isCheck = false;
	}
	/**
	 * Accepts null, after which isChecked returns null instead of false.
	 */
	public void setChecked(Boolean isChecked){
		isCheck = isChecked;
	}
	
	public Boolean isChecked(){
		return isCheck;
	}
	public MatterTypeSelectChildInfo setTypeId(String typeId){
		this.typeId = typeId;
		return this;
	}
	public MatterTypeSelectChildInfo setContent(String content){
		this.content = content;
		return this;
	};
	public MatterTypeSelectChildInfo setCode(String code){
		this.code = code;
		return this;
	}
	public MatterTypeSelectChildInfo setType(String type){
		this.type = type;
		return this;
	};
	public String getContent(){
		return this.content;
	}
	public String getType(){
		return type;
	}
	public String getTypeId() {
		return typeId;
	}
	public String getCode() {
		return code;
	}
}
