package com.pelvidex.jobs;

import java.util.ArrayList;
import java.util.Date;

/**
 * Schedule of an archive job: either a single start date (type 0) or a recurring weekly schedule
 * (type 1) given as a list of "day HH:MM" entries, day 0 = Sunday .. 6 = Saturday.
 */
public class ArchiveSchedule {

	private static final int TYPE_ONCE = 0;

	private int type;
	private Date startDate;
	private boolean dontStopJob;
	private ArrayList<String> recurring;
	private long duration;

	public ArchiveSchedule(Date startDate) {
		this.type = TYPE_ONCE;
		this.startDate = startDate;
		this.recurring = new ArrayList<String>();
	}

	public ArchiveSchedule(int type, boolean dontStopJob, ArrayList<String> recurring, long duration) {
		this.type = type;
		this.dontStopJob = dontStopJob;
		this.recurring = recurring;
		this.duration = duration;
	}

	/**
	 * Builds one recurring entry from a schedule row.
	 * 
	 * @param day day of the week, "0" (Sunday) to "6" (Saturday)
	 * @param when start time "H:MM" or "HH:MM"
	 * @return "day HH:MM", or null when either value is not valid
	 */
	public static String createRecurringStringValueFromInput(String day, String when) {
		if (day == null || when == null) {
			return null;
		}
		int d;
		int h;
		int m;
		try {
			d = Integer.parseInt(day.trim());
			String[] hm = when.trim().split(":");
			if (hm.length != 2) {
				return null;
			}
			h = Integer.parseInt(hm[0]);
			m = Integer.parseInt(hm[1]);
		} catch (NumberFormatException e) {
			return null;
		}
		if (d < 0 || d > 6 || h < 0 || h > 23 || m < 0 || m > 59) {
			return null;
		}
		return d + " " + (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m;
	}
}
