package com.pelvidex.archive;

import com.pelvidex.jobs.ArchiveError;

/**
 * Archive-protocol reply sent to workers as XML: a status (an ArchiveError, "OK" on success) and an
 * optional result.
 */
public class ArchiveResultContainer {

	public static final ArchiveError OK = new ArchiveError("OK", "Success");

	public static final ArchiveError IDLE = new ArchiveError("IDLE", "Server is in maintenance mode");

	public static final ArchiveError BAD_PASSWORD = new ArchiveError("BADPASSWORD", "Invalid worker credentials");

	private ArchiveError error;
	private ArchiveResult result;

	public ArchiveResultContainer(ArchiveError error, ArchiveResult result) {
		this.error = error;
		this.result = result;
	}
}
