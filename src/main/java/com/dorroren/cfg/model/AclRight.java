package com.dorroren.cfg.model;

/**
 * A right that can be granted to users and groups, listed by its expose type.
 */
public class AclRight {
	private long id;
	private String name;
	private int exposeType;

	public AclRight() {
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

	public int getExposeType() {
		return exposeType;
	}

	public void setExposeType(int exposeType) {
		this.exposeType = exposeType;
	}
}
