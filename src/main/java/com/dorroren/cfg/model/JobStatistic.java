package com.dorroren.cfg.model;

/**
 * Run record of a job; jobRunning is 1 while the run is going on.
 */
public class JobStatistic {
	private long id;
	private String jobId;
	private int jobRunning;

	public JobStatistic() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public int getJobRunning() {
		return jobRunning;
	}

	public void setJobRunning(int jobRunning) {
		this.jobRunning = jobRunning;
	}
}
