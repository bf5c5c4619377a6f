package com.pelvidex.jobs.profile;

import com.pelvidex.jobs.ArchiveJob;

import java.util.Vector;

/**
 * The list of archive jobs handed to a worker in one answer.
 */
public class ArchiveJobs {

	private Vector<ArchiveJob> jobs;

	public ArchiveJobs(Vector<ArchiveJob> jobs) {
		this.jobs = jobs;
	}
}
