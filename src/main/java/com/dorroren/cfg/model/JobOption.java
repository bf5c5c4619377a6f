package com.dorroren.cfg.model;

/**
 * Setting of a job. Options sort by property name, then by property order (several rows of one name
 * hold the entries of a list), then by id.
 */
public class JobOption implements Comparable<JobOption> {
	private long id;
	private Job job;
	private String propertyName;
	private String propertyValue;
	private int propertyOrder;

	public JobOption() {
	}

	public JobOption(Job job, String propertyName, String propertyValue, int propertyOrder) {
		this.job = job;
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
		this.propertyOrder = propertyOrder;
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

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	public int getPropertyOrder() {
		return propertyOrder;
	}

	public void setPropertyOrder(int propertyOrder) {
		this.propertyOrder = propertyOrder;
	}

	public int compareTo(JobOption other) {
		String name = propertyName == null ? "" : propertyName;
		String otherName = other.propertyName == null ? "" : other.propertyName;
		int c = name.compareTo(otherName);
		if (c == 0) {
			c = propertyOrder < other.propertyOrder ? -1 : (propertyOrder == other.propertyOrder ? 0 : 1);
		}
		if (c == 0) {
			c = id < other.id ? -1 : (id == other.id ? 0 : 1);
		}
		return c;
	}
}
