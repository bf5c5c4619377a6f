package com.dorroren.cfg.model;

/**
 * Time window of a schedule (scheduleId of the given type, for example "time").
 */
public class Schedule {
	private long id;
	private String scheduleId;
	private String type;
	private String day;
	private String startWhen;
	private long startTime;
	private long endTime;
	private String frequency;

	public Schedule() {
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

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getStartWhen() {
		return startWhen;
	}

	public void setStartWhen(String startWhen) {
		this.startWhen = startWhen;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
}
