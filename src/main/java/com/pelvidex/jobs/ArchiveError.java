package com.pelvidex.jobs;

/**
 * Status value of the archive protocol (sent to workers as XML): an error id ("OK" when there is
 * no error) and a readable text.
 */
public class ArchiveError {

	private String errorid;
	private String text;

	public ArchiveError(String errorid, String text) {
		this.errorid = errorid;
		this.text = text;
	}

	public String getErrorid() {
		return errorid;
	}

	@Override
	public String toString() {
		return errorid + ": " + text;
	}
}
