package com.pelvidex.jobs;

import com.pelvidex.jobs.profile.JobProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A job sent to an archiving worker (as XML): job id, free options, the profile, the mail server
 * to use, the schedule and the sources to archive.
 */
public class ArchiveJob {

	private String jobID;
	private Map<String, String> jobOptions;
	private JobProfile profile;
	private String TAKey;
	private String TAName;
	private String server;
	private String port;
	private int SSL;
	private ArchiveSchedule schedule;
	private List<ArchiveSource> sources = new ArrayList<ArchiveSource>();

	public ArchiveJob(String jobID, Map<String, String> jobOptions, JobProfile profile) {
		this.jobID = jobID;
		this.jobOptions = jobOptions == null ? new HashMap<String, String>() : jobOptions;
		this.profile = profile;
	}

	public JobProfile getProfile() {
		return profile;
	}

	public void setTAKey(String TAKey) {
		this.TAKey = TAKey;
	}

	public void setTAName(String TAName) {
		this.TAName = TAName;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setSSL(int SSL) {
		this.SSL = SSL;
	}

	public void setSchedule(ArchiveSchedule schedule) {
		this.schedule = schedule;
	}

	public void addToSource(ArchiveSource source) {
		sources.add(source);
	}

	public void setJobOption(String name, String value) {
		jobOptions.put(name, value);
	}

	public String getJobOption(String name) {
		return jobOptions.get(name);
	}
}
