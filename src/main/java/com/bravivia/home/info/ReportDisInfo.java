package com.bravivia.home.info;

import org.json.JSONArray;

/**
 * One row of a report's comments, discussion or history. creatTime is in milliseconds;
 * jsonObject holds the comment's attachment array as it came. contenthtml starts as "" because
 * the discussion list hands it to addAll unchecked.
 */
public class ReportDisInfo {
	private String id;
	private String content;
	/**
	 * contenthtml starts as "" rather than null. Passing null to setContenthtml would undo that
	 * default.
	 */
	public String contenthtml = "";
	private String time;
	/**
	 * creatTime is in milliseconds, so divide by 1000 for APIs that take epoch seconds. time holds
	 * a separate string form.
	 */
	private long creatTime;
	private String usercode;
	private String username;
	/**
	 * Despite its name, this holds the comment's attachment JSONArray as received, and it is null
	 * until set.
	 */
	private JSONArray jsonObject;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContenthtml() {
		return contenthtml;
	}

	public void setContenthtml(String contenthtml) {
		this.contenthtml = contenthtml;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public JSONArray getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONArray jsonObject) {
		this.jsonObject = jsonObject;
	}
}
