package com.dorroren.cfg.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Archive or deletion job: type is the job type (0 GroupWise, 1 deletion, otherwise the
 * MessagingSystemTypes ordinal + 1); it refers to a profile, schedule and worker by id and has options
 * and members.
 */
public class Job {
	private long id;
	private String jobId;
	private int type;
	private String profileId;
	private String scheduleId;
	private String workerId;
	private long jobTime;
	private long profileTime;
	private long scheduleTime;
	private long workerTime;
	private Set<JobOption> options = new HashSet<JobOption>();
	private Set<JobMember> jobMembers = new HashSet<JobMember>();

	public Job() {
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public long getJobTime() {
		return jobTime;
	}

	public void setJobTime(long jobTime) {
		this.jobTime = jobTime;
	}

	public long getProfileTime() {
		return profileTime;
	}

	public void setProfileTime(long profileTime) {
		this.profileTime = profileTime;
	}

	public long getScheduleTime() {
		return scheduleTime;
	}

	public void setScheduleTime(long scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public long getWorkerTime() {
		return workerTime;
	}

	public void setWorkerTime(long workerTime) {
		this.workerTime = workerTime;
	}

	public Set<JobOption> getOptions() {
		return options;
	}

	public void setOptions(Set<JobOption> options) {
		this.options = options;
	}

	public Set<JobMember> getJobMembers() {
		return jobMembers;
	}

	public void setJobMembers(Set<JobMember> jobMembers) {
		this.jobMembers = jobMembers;
	}

	public void addOption(JobOption option) {
		option.setJob(this);
		options.add(option);
	}

	public void addJobMember(JobMember jobMember) {
		jobMember.setJob(this);
		jobMembers.add(jobMember);
	}
}
