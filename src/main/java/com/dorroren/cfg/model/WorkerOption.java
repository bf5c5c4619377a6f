package com.dorroren.cfg.model;

/**
 * Setting of a worker.
 */
public class WorkerOption {
	private long id;
	private WorkerBase worker;
	private String propertyName;
	private String propertyValue;
	private int propertyOrder;

	public WorkerOption() {
	}

	public WorkerOption(String propertyName, String propertyValue, int propertyOrder) {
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

	public WorkerBase getWorker() {
		return worker;
	}

	public void setWorker(WorkerBase worker) {
		this.worker = worker;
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
}
