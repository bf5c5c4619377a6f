package com.dorroren.cfg.model;

/**
 * A selectable date or time format.
 */
public class DatetimeFormat {
	private long id;
	private String name;
	private String type;

	public DatetimeFormat() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
