package com.dorroren.cfg.model;

/**
 * Indexing handler: its id and implementing class.
 */
public class Handler {
	private long id;
	private String handlerId;
	private String className;

	public Handler() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getHandlerId() {
		return handlerId;
	}

	public void setHandlerId(String handlerId) {
		this.handlerId = handlerId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
