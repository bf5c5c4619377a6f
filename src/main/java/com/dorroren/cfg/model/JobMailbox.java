package com.dorroren.cfg.model;

/**
 * Archiving statistics of one mailbox (abentry) in one run of a job: counts of processed and archived
 * items, errors and warnings; started and ended are in milliseconds.
 */
public class JobMailbox {
	private long id;
	private Job job;
	private String jobfname;
	private AddressBook abentry;
	private long processed;
	private long archived;
	private int errors;
	private int warnings;
	private int dateflags;
	private long started;
	private long ended;

	public JobMailbox() {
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

	public String getJobfname() {
		return jobfname;
	}

	public void setJobfname(String jobfname) {
		this.jobfname = jobfname;
	}

	public AddressBook getAbentry() {
		return abentry;
	}

	public void setAbentry(AddressBook abentry) {
		this.abentry = abentry;
	}

	public long getProcessed() {
		return processed;
	}

	public void setProcessed(long processed) {
		this.processed = processed;
	}

	public long getArchived() {
		return archived;
	}

	public void setArchived(long archived) {
		this.archived = archived;
	}

	public int getErrors() {
		return errors;
	}

	public void setErrors(int errors) {
		this.errors = errors;
	}

	public int getWarnings() {
		return warnings;
	}

	public void setWarnings(int warnings) {
		this.warnings = warnings;
	}

	public int getDateflags() {
		return dateflags;
	}

	public void setDateflags(int dateflags) {
		this.dateflags = dateflags;
	}

	public long getStarted() {
		return started;
	}

	public void setStarted(long started) {
		this.started = started;
	}

	public long getEnded() {
		return ended;
	}

	public void setEnded(long ended) {
		this.ended = ended;
	}
}
