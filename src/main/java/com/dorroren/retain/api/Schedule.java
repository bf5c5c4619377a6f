package com.dorroren.retain.api;

import java.util.Calendar;

/**
 * A schedule as the administration web service passes it. A recurring schedule starts at
 * recurringJobHour (-1: every hour) on the chosen week days and runs at most
 * recurringJobMaximumDuration hours; a single one runs once at singleJobRunTime.
 */
public class Schedule {
	private String name;
	private boolean recurring;
	private int recurringJobHour;
	private int recurringJobMaximumDuration;
	private boolean recurringJobDoNotInterrupt;
	private boolean dontResendJobIfTimeElapsed;
	private boolean recurringJobSunday;
	private boolean recurringJobMonday;
	private boolean recurringJobTuesday;
	private boolean recurringJobWednesday;
	private boolean recurringJobThursday;
	private boolean recurringJobFriday;
	private boolean recurringJobSaturday;
	private Calendar singleJobRunTime = Calendar.getInstance();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isRecurring() {
		return recurring;
	}

	public void setRecurring(boolean recurring) {
		this.recurring = recurring;
	}

	public int getRecurringJobHour() {
		return recurringJobHour;
	}

	public void setRecurringJobHour(int recurringJobHour) {
		this.recurringJobHour = recurringJobHour;
	}

	public int getRecurringJobMaximumDuration() {
		return recurringJobMaximumDuration;
	}

	public void setRecurringJobMaximumDuration(int recurringJobMaximumDuration) {
		this.recurringJobMaximumDuration = recurringJobMaximumDuration;
	}

	public boolean isRecurringJobDoNotInterrupt() {
		return recurringJobDoNotInterrupt;
	}

	public void setRecurringJobDoNotInterrupt(boolean recurringJobDoNotInterrupt) {
		this.recurringJobDoNotInterrupt = recurringJobDoNotInterrupt;
	}

	public boolean isDontResendJobIfTimeElapsed() {
		return dontResendJobIfTimeElapsed;
	}

	public void setDontResendJobIfTimeElapsed(boolean dontResendJobIfTimeElapsed) {
		this.dontResendJobIfTimeElapsed = dontResendJobIfTimeElapsed;
	}

	public boolean isRecurringJobSunday() {
		return recurringJobSunday;
	}

	public void setRecurringJobSunday(boolean recurringJobSunday) {
		this.recurringJobSunday = recurringJobSunday;
	}

	public boolean isRecurringJobMonday() {
		return recurringJobMonday;
	}

	public void setRecurringJobMonday(boolean recurringJobMonday) {
		this.recurringJobMonday = recurringJobMonday;
	}

	public boolean isRecurringJobTuesday() {
		return recurringJobTuesday;
	}

	public void setRecurringJobTuesday(boolean recurringJobTuesday) {
		this.recurringJobTuesday = recurringJobTuesday;
	}

	public boolean isRecurringJobWednesday() {
		return recurringJobWednesday;
	}

	public void setRecurringJobWednesday(boolean recurringJobWednesday) {
		this.recurringJobWednesday = recurringJobWednesday;
	}

	public boolean isRecurringJobThursday() {
		return recurringJobThursday;
	}

	public void setRecurringJobThursday(boolean recurringJobThursday) {
		this.recurringJobThursday = recurringJobThursday;
	}

	public boolean isRecurringJobFriday() {
		return recurringJobFriday;
	}

	public void setRecurringJobFriday(boolean recurringJobFriday) {
		this.recurringJobFriday = recurringJobFriday;
	}

	public boolean isRecurringJobSaturday() {
		return recurringJobSaturday;
	}

	public void setRecurringJobSaturday(boolean recurringJobSaturday) {
		this.recurringJobSaturday = recurringJobSaturday;
	}

	public Calendar getSingleJobRunTime() {
		return singleJobRunTime;
	}

	public void setSingleJobRunTime(Calendar singleJobRunTime) {
		this.singleJobRunTime = singleJobRunTime;
	}
}
