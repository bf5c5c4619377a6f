package com.dorroren.cfg.model;

/**
 * Option of a storage engine (engineId of the given sub type).
 */
public class Engine {
	private long id;
	private String engineId;
	private String subType;
	private String propertyName;
	private String propertyValue;
	private int propertyOrder;

	public Engine() {
	}

	public Engine(String engineId, String subType, String propertyName, String propertyValue, int propertyOrder) {
		this.engineId = engineId;
		this.subType = subType;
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

	public String getEngineId() {
		return engineId;
	}

	public void setEngineId(String engineId) {
		this.engineId = engineId;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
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
