package com.dorroren.gwarchive;

/**
 * Status of an item response: code (0 = success), description and extra info.
 */
public class Status {

	protected int code;
	protected String description;
	protected String info;

	public void setCode(int value) {
		this.code = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public void setInfo(String value) {
		this.info = value;
	}
}
