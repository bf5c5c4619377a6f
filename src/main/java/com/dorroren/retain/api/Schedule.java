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

	public int getRecurringJobHour() {
		return recurringJobHour;
	}

	public int getRecurringJobMaximumDuration() {
		return recurringJobMaximumDuration;
	}

	public boolean isRecurringJobDoNotInterrupt() {
		return recurringJobDoNotInterrupt;
	}

	public boolean isDontResendJobIfTimeElapsed() {
		return dontResendJobIfTimeElapsed;
	}

	public boolean isRecurringJobSunday() {
		return recurringJobSunday;
	}

	public boolean isRecurringJobMonday() {
		return recurringJobMonday;
	}

	public boolean isRecurringJobTuesday() {
		return recurringJobTuesday;
	}

	public boolean isRecurringJobWednesday() {
		return recurringJobWednesday;
	}

	public boolean isRecurringJobThursday() {
		return recurringJobThursday;
	}

	public boolean isRecurringJobFriday() {
		return recurringJobFriday;
	}

	public boolean isRecurringJobSaturday() {
		return recurringJobSaturday;
	}

	public Calendar getSingleJobRunTime() {
		return singleJobRunTime;
	}
}
