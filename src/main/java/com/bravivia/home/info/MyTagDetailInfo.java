package com.bravivia.home.info;

/**
 * A matter carrying a label: type is the source name, person the creator, time the creation
 * time as the server sends it.
 */
public class MyTagDetailInfo {
	private String id;
	private String name;
	private String person;
	private String type;
	/**
	 * time is the server's unparsed string, and type is the source name rather than a code.
	 */
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
