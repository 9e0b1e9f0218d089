/*
 * Plain holder for one followed item of the attention list, filled field by field through its
 * setters; nothing is checked or converted on the way in, so every value is whatever string the
 * caller parsed from the server.
 */
package com.bravivia.home.info;

/**
 * A followed item of "my attention": dataId is the followed matter's id and proId its project,
 * which the server may send as "null".
 */
public class MyAttentionInfo {
	private String id;
	private String statusName;
	private String chargePersonName;
	private String name;
	private String createDate;
	private String typeName;
	private String dataId;
	private String proId;

	public void setId(String id) {
		this.id = id;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getChargePersonName() {
		return chargePersonName;
	}

	public void setChargePersonName(String chargePersonName) {
		this.chargePersonName = chargePersonName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getProId() {
		return proId;
	}

	/**
	 * The value is kept exactly as given: a "null" string stays a non-null string here, so a
	 * reader that wants no project must compare against that text.
	 */
	public void setProId(String proId) {
		this.proId = proId;
	}
}
