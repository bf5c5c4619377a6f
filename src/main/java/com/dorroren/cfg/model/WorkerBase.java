package com.dorroren.cfg.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Archiving worker with its options.
 */
public class WorkerBase {
	private long id;
	private String workerID;
	private int type;
	private String friendlyName;
	private Set<WorkerOption> options = new HashSet<WorkerOption>();

	public WorkerBase() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getWorkerID() {
		return workerID;
	}

	public void setWorkerID(String workerID) {
		this.workerID = workerID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public Set<WorkerOption> getOptions() {
		return options;
	}

	public void setOptions(Set<WorkerOption> options) {
		this.options = options;
	}

	public void addOption(WorkerOption option) {
		option.setWorker(this);
		options.add(option);
	}
}
