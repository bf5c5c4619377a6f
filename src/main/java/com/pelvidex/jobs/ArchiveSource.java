package com.pelvidex.jobs;

/**
 * One source entry of an archive job: a kind (e.g. "gwincludeuser", "exdb", "gwpo") and either a
 * plain value or a mailbox identity.
 */
public class ArchiveSource {

	private String type;
	private String value;
	private GWUser user;

	public ArchiveSource(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public ArchiveSource(String type, GWUser user) {
		this.type = type;
		this.user = user;
	}
}
