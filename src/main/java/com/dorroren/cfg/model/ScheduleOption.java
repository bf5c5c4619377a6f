package com.dorroren.cfg.model;

/**
 * Setting of a schedule.
 */
public class ScheduleOption {
	private long id;
	private String scheduleId;
	private String type;
	private String propertyName;
	private String propertyValue;

	public ScheduleOption() {
	}

	public ScheduleOption(String scheduleId, String type, String propertyName, String propertyValue) {
		this.scheduleId = scheduleId;
		this.type = type;
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
}
