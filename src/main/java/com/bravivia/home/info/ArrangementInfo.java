/*
 * Holds the fields of one matter row as set by the code that parses the server data. No setter
 * checks or converts its value. Strings start null, star starts false, and the int fields start at
 * 0 until set.
 */
package com.bravivia.home.info;

/**
 * One row of the matter lists. type holds the source label ("任务", …) and the times are the
 * server's strings, which may read "null".
 */
public class ArrangementInfo {
	private String id;
	private String creatorName;
	private String creatorCode;
	private String type;
	private String content;
	/**
	 * The times stay as text, so the caller must parse them for any ordering or date arithmetic.
	 */
	private String createTime;
	private String endTime;
	private String remindTime;
	private String finishTime;
	private String projectName;
	private String approveTypeName;
	private boolean star;
	private int countDocument;
	private int arrangeType;
	/**
	 * dataType and arrangeType are plain ints whose meaning comes from the code that fills them.
	 */
	private int dataType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCreatorCode() {
		return creatorCode;
	}

	public void setCreatorCode(String creatorCode) {
		this.creatorCode = creatorCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getApproveTypeName() {
		return approveTypeName;
	}

	public void setApproveTypeName(String approveTypeName) {
		this.approveTypeName = approveTypeName;
	}

	/**
	 * Boolean getter named isStar, in the bean style for boolean properties.
	 */
	public boolean isStar() {
		return star;
	}

	public void setStar(boolean star) {
		this.star = star;
	}

	public int getCountDocument() {
		return countDocument;
	}

	public void setCountDocument(int countDocument) {
		this.countDocument = countDocument;
	}

	public void setArrangeType(int arrangeType) {
		this.arrangeType = arrangeType;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
