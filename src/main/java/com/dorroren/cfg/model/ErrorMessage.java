package com.dorroren.cfg.model;

/**
 * Error (errorType 1) or warning (errorType 0) met while archiving the mailbox of a JobMailbox row;
 * date is in milliseconds.
 */
public class ErrorMessage {
	private long id;
	private JobMailbox jobMailbox;
	private int errorType;
	private int code;
	private long date;
	private String message;

	public ErrorMessage() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public JobMailbox getJobMailbox() {
		return jobMailbox;
	}

	public void setJobMailbox(JobMailbox jobMailbox) {
		this.jobMailbox = jobMailbox;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
