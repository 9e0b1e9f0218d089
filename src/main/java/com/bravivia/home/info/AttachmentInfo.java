/*
 * Serializable description of one attachment: id, name, extension, size, title, URL, upload time,
 * and the code and name of its master record.
 */
package com.bravivia.home.info;

import java.io.Serializable;

public class AttachmentInfo implements  Serializable{

	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 4204949164592093319L;
	private String attMasterCode;
	private String attMasterName;
	/**
	 * The primitive size is 0 when never set, while attUploadTime is a boxed Long and stays null
	 * until setUploadTime is called.
	 */
	private long  attSize;
	private String attchmentName;
	private String attchmentId;
	private String attacmentExt;
	private String attTitle;
	private String attachmentUrl;
	private Long attUploadTime;
	private String dataId;
	/**
	 * setAttId, setAttName and setAttExt return this so they can be chained; the other setters
	 * return void.
	 */
	public AttachmentInfo setAttId(String attId){
		this.attchmentId = attId;
		return this;
	}
	public AttachmentInfo setAttName(String name){
		this.attchmentName = name;
		return this;
	}
	public AttachmentInfo setAttExt(String ext){
		this.attacmentExt = ext;
		return this;
	}
	public void setAttMasterCode(String code){
		this.attMasterCode  = code;
	}
	public void setAttMasterName(String name){
		this.attMasterName = name;
	}
	public void setAttachmentUrl(String url){
		this.attachmentUrl = url;
	}
	public String getAttachmentUrl(){
		return attachmentUrl;
	}
	
	public void setAttSize(long size){
		this.attSize = size;
	}
	public void setTitle(String title){
		this.attTitle = title;
	}
	public String getTitle(){
		return attTitle;
	}
	public String getMasterCode(){
		return attMasterCode;
	}
	public String getMasterName(){
		return attMasterName;
	}
	public long getSize(){
		return attSize;
	}
	public String getAttId(){
		return attchmentId;
	}
	public String getAttName(){
		return attchmentName;
	}
	public String getAttExt(){
		return attacmentExt;
	}
	public void setUploadTime(Long time){
		this.attUploadTime = time;
	}
	public Long getUploadTime(){
		return attUploadTime;
	}
}
