package com.pelvidex.jobs.profile;

/**
 * A folder of a job profile with its mode (2 = include, 4 = exclude).
 */
public class FolderFilter {

	private String folder;
	private int mode;

	public FolderFilter(String folder, int mode) {
		this.folder = folder;
		this.mode = mode;
	}
}
