package com.dorroren.cfg.model;

/**
 * A selectable user interface language.
 */
public class Language {
	private long id;
	private String name;
	private int exposeType;

	public Language() {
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
