package com.dorroren.cfg.model;

/**
 * Member of a job: jobMemberId is the uid of a user (type 0), distribution list (1), post office (2) or
 * directory object (3).
 */
public class JobMember {
	private long id;
	private Job job;
	private String jobMemberId;
	private int type;
	private int order;
	private int userScope;

	public JobMember() {
	}

	public JobMember(Job job, String jobMemberId, int type, int order) {
		this.job = job;
		this.jobMemberId = jobMemberId;
		this.type = type;
		this.order = order;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	public String getJobMemberId() {
		return jobMemberId;
	}

	public void setJobMemberId(String jobMemberId) {
		this.jobMemberId = jobMemberId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getUserScope() {
		return userScope;
	}

	public void setUserScope(int userScope) {
		this.userScope = userScope;
	}
}
