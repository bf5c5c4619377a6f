/*
 * Adds the job list and the manager-worker ACL flag to OrderedTable's sort settings;
 * JobStatusReport reads both, and the list is kept as the reference passed in.
 */
package com.dorroren.management.status;

import com.dorroren.cfg.model.Job;

import java.util.List;

public class JobStatusReportParams extends OrderedTable {

	private final boolean hasManagerWorkerACL;
	private final List<Job> allJobs;

	public JobStatusReportParams(String orderBy, String dir, boolean hasManagerWorkerACL, List<Job> allJobs, String rowBack, boolean interactive){
		super(orderBy, dir, rowBack, interactive);
		this.hasManagerWorkerACL = hasManagerWorkerACL;
		this.allJobs = allJobs;
	}

	public boolean hasManagerWorkerACL(){
		return this.hasManagerWorkerACL;
	}

	public List<Job> getAllJobs(){
		return this.allJobs;
	}
}
