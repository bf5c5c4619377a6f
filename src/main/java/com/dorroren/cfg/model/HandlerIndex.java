package com.dorroren.cfg.model;

/**
 * Rule that selects an indexing handler: type holds the HandlerType ordinal, value the file extension or
 * MIME type, with size limits and an enabled flag (1 = enabled).
 */
public class HandlerIndex {
	private long id;
	private String type;
	private String value;
	private long fileSize;
	private long streamSize;
	private int enabled;
	private Handler myHandler;

	public HandlerIndex() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getStreamSize() {
		return streamSize;
	}

	public void setStreamSize(long streamSize) {
		this.streamSize = streamSize;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public Handler getMyHandler() {
		return myHandler;
	}

	public void setMyHandler(Handler myHandler) {
		this.myHandler = myHandler;
	}
}
