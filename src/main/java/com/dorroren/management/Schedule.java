/*
 * Holds one schedule's editable settings in memory, fills them from an HTTP parameter map, from an
 * API schedule object or from the database, and writes them back through the schedule and
 * schedule-option DAOs. Recurring times live in scheduleMatrix as "day.hour:minute" keys such as
 * "2.14:00", with day 0 to 6 and an unpadded hour; the HTML generators, the load paths, saveToDB
 * and the next-fire search all read or write this format. A one-time run is held both as
 * singleJobTimestamp and as the t_ fields, and convertTSToIndividuals and
 * convertIndividualToTimeStamp move values between the two. scheduleJobType is fixed at
 * construction and scopes option rows and job lookups, and scheduleID must be set before
 * loadFromDB, saveToDB or deleteScheduleFromDB runs. The audit handed to AuditUtils stays null
 * unless prepareAudit builds it.
 */
package com.dorroren.management;

import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.ScheduleDaoImpl;
import com.dorroren.cfg.dao.hibernate.ScheduleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.ScheduleOption;
import com.dorroren.cfg.model.enumerator.JobMemberTypeEnum;
import com.dorroren.dao.Audit;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Loc;
import com.dorroren.utils.Parm;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class Schedule {

	public static final int TEXT_SIZE = 20;
	public static final int LIST_SIZE = 10;

	// days of the week, need to stay constant
	private static final String[] days = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
			"Friday", "Saturday" };

	/**
	 * Serves as both the displayed name and the key of every schedule and option row; saveToDB
	 * detects a rename by comparing it with the old name.
	 */
	private String scheduleID = ""; // name of schedule
	/**
	 * Holds "matrix", "time" or "date"; getNextFireTime treats only "date" as a one-time run and
	 * searches the matrix for every other value.
	 */
	private String scheduleType = "matrix"; // "time" for recurring date for one-time
	/**
	 * Keys look like "0.22:30" for day 0 at 22:30; hours carry no leading zero, so they match the
	 * keys built in generateHTMLMatrix and findContiguousHourBlock.
	 */
	private Vector<String> scheduleMatrix = new Vector<>();
	/**
	 * Filled by ManagementUtil lookups in loadFromDB and saveToDB; saveToDB rewrites the schedule
	 * time of every job listed here.
	 */
	private Vector<com.dorroren.cfg.model.Job> associatedJobs = new Vector<>();

	/**
	 * Seconds since the epoch; saveToDB recomputes it from the t_ fields before writing, so those
	 * fields decide what gets stored.
	 */
	private long singleJobTimestamp = 0; // unix timestamp from input
	// single-use date & time values
	private long t_year = 0;
	/**
	 * One-based (1 to 12), unlike Calendar.MONTH, hence the +1 wherever it is read from a
	 * Calendar.
	 */
	private long t_month = 0;
	private long t_day = 0;
	private long t_hour = 0;
	private long t_minute = 0;
	/**
	 * Saved as option "NeverStopJob" in the form "true" or "false"; loadFromDB reads any other
	 * stored value as false.
	 */
	private boolean dontStopJob = true;
	/**
	 * Saved verbatim as option "misfireJob"; loadFromAPI writes "true" or "false" into it.
	 */
	private String misfireInstruction = "";
	/**
	 * Set true at the start of loadFromDB and cleared only when at least one option row comes
	 * back, so it stays true for an unknown ID or a failed query.
	 */
	private boolean attemptedLoadButFailed = false;

	/**
	 * Expected as "HH:mm"; the hour and minute helpers return 0 for any string that isn't exactly
	 * five characters. The value "-1:00" marks a schedule edited hour by hour in the matrix
	 * instead of by start time and duration.
	 */
	private String recurringScheduleBegin = "01:00";
	/**
	 * Hours per selected day, kept as a string; generateMatrix parses it with a fallback of 0, so
	 * an unparsable value yields no keys.
	 */
	private String recurringScheduleDuration = "22";
	private Vector<String> recurringDay = new Vector<>();
	/**
	 * Passed as a string to option rows and as a number to job lookups, so equal schedule IDs
	 * under different job types keep separate options.
	 */
	private final int scheduleJobType;
	private Audit audit = null;

	// Removes this schedule from the DB
	public String deleteScheduleFromDB(Localizer localizer) {
		// A schedule still used by any job of this job type is refused with "sched.delete.no";
		// otherwise its schedule rows are removed by ID and its option rows by ID and job type
		// inside one transaction.
		if (AppController.getInstance().isDemo()) {
			return localizer.localize("config.notsaved");
		}
		String DivText = "";
		String myschedName = scheduleID;
		String[] params = { myschedName };
		Vector<com.dorroren.cfg.model.Job> myJobs = ManagementUtil.getAssociatedJobs(
				JobMemberTypeEnum.SCHEDULE, myschedName, scheduleJobType);
		// if this is the case, don't delete schedule
		if (myJobs.size() != 0) {
			DivText = localizer.localize("sched.delete.no", params);
		} else {
			ITransactionHolder txMgr = new TransactionHolder();
			ScheduleDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleDao();
			ScheduleOptionDaoImpl optionDao = DbManagerSpringImpl.getInstance()
					.getScheduleOptionDao();
			try {
				txMgr.begin();
				// delete
				dao.deleteByScheduleId(myschedName);
				optionDao.deleteByScheduleIdAndType(myschedName, scheduleJobType + "");
			} catch (RuntimeException e) {
				// The failure is handed to the holder so that commitOrRollback in the finally
				// block can undo both deletes together.
				txMgr.setExceptionObject(e);
			} finally {
				txMgr.commitOrRollback();
			}
			DivText = localizer.localize("sched.delete.yes", params);
			AuditUtils.auditSPWJ(audit, "deleted", getClass(), myschedName, null);
		}
		return DivText;
	}

	public void loadFromRequest(HttpServletRequest request) {
		loadFromMap(request.getParameterMap());
	}

	/**
	 * A missing scheduleBeginHour defaults to "-1", making the begin time "-1:00" and switching to
	 * matrix mode, where the ScheduleMatrix checkbox values become the keys; any other hour builds
	 * keys from the schedule.days checkboxes through generateMatrix. The hour must arrive as two
	 * digits, because a begin time shorter than five characters reads as hour 0.
	 */
	public void loadFromMap(final Map<String, ?> parameterMap) {
		String recurSchedHour = "";
		String recurSchedMinute = "";
		scheduleID = Parm.returnMapMemberString(parameterMap, "ScheduleID");
		scheduleType = Parm.returnMapMemberString(parameterMap, "ScheduleType");
		// get recurring schedule values
		recurSchedHour = Parm.returnMapMemberString(parameterMap, "scheduleBeginHour", "-1");
		recurSchedMinute = Parm.returnMapMemberString(parameterMap, "scheduleBeginMinute", "00");
		recurringScheduleBegin = recurSchedHour + ":" + recurSchedMinute;
		// The duration goes through stringToLong with 22 as fallback and back to a string, so
		// non-numeric input is normalized before generateMatrix and saveToDB see it.
		recurringScheduleDuration = StringUtils.stringToLong(
				Parm.returnMapMemberString(parameterMap, "scheduleDuration"), 22) + "";
		dontStopJob = Parm.returnMapMemberString(parameterMap, "dontStopJob").equals("true");
		misfireInstruction = Parm.returnMapMemberString(parameterMap, "misfireJob");
		String[] tarray = null;
		if (recurringScheduleBegin.equals("-1:00")) {
			// grab matrix
			tarray = Parm.returnMapMemberArray(parameterMap, "ScheduleMatrix");
			// An empty array leaves the earlier matrix in place instead of clearing it.
			if (tarray.length > 0) {
				scheduleMatrix = new Vector<>(Arrays.asList(tarray));
			}
		} else {
			tarray = Parm.returnMapMemberArray(parameterMap, "schedule.days");
			if (tarray.length > 0) {
				recurringDay = new Vector<>(Arrays.asList(tarray));
			}
			scheduleMatrix = generateMatrix();
		}

		// Each date part not supplied falls back to the matching part of the current local time.
		Calendar cal = new GregorianCalendar();
		t_year = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "mydate_year"),
				cal.get(Calendar.YEAR));
		t_day = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "mydate_day"),
				cal.get(Calendar.DAY_OF_MONTH));
		t_month = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "mydate_month"),
				cal.get(Calendar.MONTH) + 1);
		t_hour = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "mydate_hour"),
				cal.get(Calendar.HOUR_OF_DAY));
		t_minute = StringUtils.stringToLong(
				Parm.returnMapMemberString(parameterMap, "mydate_minute"),
				cal.get(Calendar.MINUTE));
		// saveToDB overwrites this from the t_ fields through convertIndividualToTimeStamp, so the
		// fields above decide the stored one-time run.
		singleJobTimestamp = TimestampUtil.getCurrentUnixTimestamp();
	}

	/**
	 * Day numbers follow the days array: 0 is Sunday and 6 is Saturday. The API's do-not-interrupt
	 * flag is stored inverted as dontStopJob. Hour -1 selects every hour of the chosen days.
	 */
	public void loadFromAPI(com.dorroren.retain.api.Schedule apiSchedule) {
		scheduleID = apiSchedule.getName();
		scheduleType = apiSchedule.isRecurring() ? "time" : "date";

		// An hour of 5 formats as "05:00" and passes the five-character check in
		// hourFromTimeString; -1 formats as "-1:00".
		recurringScheduleBegin = String.format("%02d:00", apiSchedule.getRecurringJobHour());
		recurringScheduleDuration = apiSchedule.getRecurringJobMaximumDuration() + "";
		dontStopJob = !apiSchedule.isRecurringJobDoNotInterrupt();
		misfireInstruction = apiSchedule.isDontResendJobIfTimeElapsed() + "";
		ArrayList<String> recurringList = new ArrayList<>();
		if (apiSchedule.isRecurringJobSunday()) {
			recurringList.add("0");
		}
		if (apiSchedule.isRecurringJobMonday()) {
			recurringList.add("1");
		}
		if (apiSchedule.isRecurringJobTuesday()) {
			recurringList.add("2");
		}
		if (apiSchedule.isRecurringJobWednesday()) {
			recurringList.add("3");
		}
		if (apiSchedule.isRecurringJobThursday()) {
			recurringList.add("4");
		}
		if (apiSchedule.isRecurringJobFriday()) {
			recurringList.add("5");
		}
		if (apiSchedule.isRecurringJobSaturday()) {
			recurringList.add("6");
		}

		// In hour-by-hour mode each chosen day gets every hour 0 to 23, so day 0 alone yields
		// "0.0:00" through "0.23:00"; these keys are appended to whatever scheduleMatrix already
		// holds.
		if (recurringScheduleBegin.equals("-1:00")) {
			for (String day : recurringList) {
				for (int hour = 0; hour < 24; hour++) {
					scheduleMatrix.add(day + "." + hour + ":00");
				}
			}
		} else {
			// With no day selected, recurringDay keeps its earlier contents, and generateMatrix
			// builds keys from those.
			if (recurringList.size() > 0) {
				recurringDay = new Vector<>(recurringList);
			}
			scheduleMatrix = generateMatrix();
		}

		t_year = apiSchedule.getSingleJobRunTime().get(Calendar.YEAR);
		t_month = apiSchedule.getSingleJobRunTime().get(Calendar.MONTH) + 1;
		t_day = apiSchedule.getSingleJobRunTime().get(Calendar.DAY_OF_MONTH);
		t_hour = apiSchedule.getSingleJobRunTime().get(Calendar.HOUR_OF_DAY);
		t_minute = apiSchedule.getSingleJobRunTime().get(Calendar.MINUTE);

		singleJobTimestamp = TimestampUtil.getCurrentUnixTimestamp();
	}

	/**
	 * Builds duration-many keys per selected day, starting at the begin hour and keeping the begin
	 * minute. Hours past 23 wrap into the next day and day 6 wraps to 0: begin "22:30", duration 3
	 * and day "6" give "6.22:30", "6.23:30" and "0.0:30". A null or empty recurringDay, or a
	 * duration of 0 or less, returns an empty vector.
	 */
	private Vector<String> generateMatrix() {
		Vector<String> keys = new Vector<>();
		int beginHour = hourFromTimeString(recurringScheduleBegin);
		if (recurringDay != null) {
			int numberOfHours = StringUtils.stringToInt(recurringScheduleDuration, 0);
			int numberOfElements = numberOfHours * recurringDay.size();
			if (numberOfElements > 0) {
				for (int day = 0; day < recurringDay.size(); day++) {
					for (int i = 0; i < numberOfHours; i++) {
						int curDay = StringUtils.stringToInt(recurringDay.get(day), 0);
						int curHour = beginHour + i;
						if (curHour > 23) {
							curHour -= 24;
							if (++curDay > 6) {
								curDay = 0;
							}
						}
						// The minute comes from characters 3 and 4 of the begin time, so that
						// string must be at least five characters long here.
						String key = curDay + "." + curHour + ":"
								+ recurringScheduleBegin.substring(3, 5);
						keys.add(key);
					}
				}
			}
		}
		return keys;
	}

	/**
	 * Resets the option-backed fields, then reads every option row for this ID and job type. The
	 * CurrentScheduleType row triggers loading the matrix from "time" rows, the one-time stamp
	 * from "date" rows and, when none are cached, the associated jobs; the returned text is then
	 * the result of loadSingleInstanceJobTime, and it stays "nothing" when no such row is read.
	 */
	public String loadFromDB(Localizer localizer) {
		attemptedLoadButFailed = true;
		String DivText = "nothing";
		String myschedID = scheduleID;
		String[] params = { myschedID };

		dontStopJob = false;
		misfireInstruction = "";
		scheduleMatrix = new Vector<>();

		ScheduleOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleOptionDao();
		List<ScheduleOption> options = null;

		try {
			options = dao.getByScheduleIdAndType(myschedID, scheduleJobType + "");

			if (options != null) {
				if (!options.isEmpty()) {
					attemptedLoadButFailed = false;
				}

				for (ScheduleOption option : options) {
					String propertyName = option.getPropertyName();

					if (propertyName.equals("CurrentScheduleType")) {
						DivText = localizer.localize("sched.loaded", params);
						scheduleType = option.getPropertyValue();
						DivText = loadScheduleMatrix();
						DivText = loadSingleInstanceJobTime();
						if (associatedJobs.size() == 0) {
							associatedJobs = ManagementUtil.getAssociatedJobs(
									JobMemberTypeEnum.SCHEDULE, myschedID, scheduleJobType);
						}
					}
					if (propertyName.equals("RecurringScheduleStart")) {
						recurringScheduleBegin = option.getPropertyValue();
					}
					if (propertyName.equals("misfireJob")) {
						misfireInstruction = option.getPropertyValue();
					}
					if (propertyName.equals("NeverStopJob")) {
						dontStopJob = "true".equals(option.getPropertyValue());
					}
					if (propertyName.equals("RecurringScheduleDuration")) {
						recurringScheduleDuration = option.getPropertyValue();
					}
				}

				AuditUtils.auditSPWJ(audit, "loaded", getClass(), myschedID, null);
				// regenerate days for display purposes if we have a
				// recurring schedule
				if (!recurringScheduleBegin.equals("-1")) {
					generateRecurringValuesFromMatrix();
				}
			}
		} catch (RetainConfigDataAccessException ex) {
			// Data-access errors are reported and swallowed; fields keep whatever the loop had set
			// by then.
			ErrorHandle.reportError("Schedule.loadFromDB", ex);
		}

		return DivText;
	}

	/**
	 * Turns "09:00" into "9:00" to match the unpadded hours in matrix keys; "10:00" and "-1:00"
	 * pass unchanged.
	 */
	private String stripLeadingZero(final String value) {
		String stripped = value;
		if (stripped.length() == 5 && stripped.substring(0, 1).equals("0")) {
			stripped = stripped.substring(1);
		}
		return stripped;
	}

	/**
	 * A day counts as recurring when its key at the begin time is in the matrix: with begin
	 * "09:00" and "3.9:00" present, day "3" is selected. Only that first hour is tested, so later
	 * hours of a block add no days.
	 */
	private void generateRecurringValuesFromMatrix() {
		Vector<String> recurringDays = new Vector<>();
		final String strippedBegin = stripLeadingZero(recurringScheduleBegin);
		for (int day = 0; day <= 6; day++) {
			String myKey = day + "." + strippedBegin;
			if (scheduleMatrix.contains(myKey)) {
				recurringDays.add(day + "");
			}
		}
		recurringDay = recurringDays;
	}

	/**
	 * Each "time" row becomes a key from its day and startWhen, the reverse of the split in
	 * saveToDB. The matrix is cleared first; "nothing" is returned when no rows exist.
	 */
	private String loadScheduleMatrix() throws RetainConfigDataAccessException {
		ScheduleDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleDao();
		List<com.dorroren.cfg.model.Schedule> scheduleList = dao.getByScheduleIdAndType(scheduleID,
				"time");

		String DivText = "";

		scheduleMatrix = new Vector<>();

		if (scheduleList != null && !scheduleList.isEmpty()) {
			for (com.dorroren.cfg.model.Schedule schedule : scheduleList) {
				scheduleMatrix.add(schedule.getDay() + "." + schedule.getStartWhen());
			}
		} else {
			DivText = "nothing";
		}

		return DivText;
	}

	// look for a date that has a specific time
	private String loadSingleInstanceJobTime() throws RetainConfigDataAccessException {
		// When several "date" rows exist the last one read wins; with none, singleJobTimestamp
		// keeps its previous value and the t_ fields are still refreshed from it.
		ScheduleDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleDao();
		List<com.dorroren.cfg.model.Schedule> scheduleList = dao.getByScheduleIdAndType(scheduleID,
				"date");
		String DivText = "";

		if (scheduleList != null && !scheduleList.isEmpty()) {
			for (com.dorroren.cfg.model.Schedule schedule : scheduleList) {
				singleJobTimestamp = schedule.getStartTime();
			}
		} else {
			DivText = "nothing";
		}

		convertTSToIndividuals(singleJobTimestamp);

		return DivText;
	}

	/**
	 * Uses a default-zone GregorianCalendar, so the parts are local time.
	 */
	private void convertTSToIndividuals(final long t_Timestamp) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(TimestampUtil.getDateFromUnixTimestamp(t_Timestamp));
		t_year = cal.get(Calendar.YEAR);
		t_day = cal.get(Calendar.DAY_OF_MONTH);
		t_month = cal.get(Calendar.MONTH) + 1;
		t_hour = cal.get(Calendar.HOUR_OF_DAY);
		t_minute = cal.get(Calendar.MINUTE);

		return;
	}

	public void sanityCheck() {
		// genericity so we don't store blank info
		if (scheduleType.length() == 0) {
			scheduleType = "matrix";
		}
		boolean noEntry = scheduleID.length() == 0;

		if (noEntry) {
			scheduleID = "new schedule";
		}
	}

	// Saves schedule to database
	// testOldItem == old name of the schedule
	public String saveToDB(final String testOldItem, Localizer localizer) {
		// testOldItem is the name before editing and equals scheduleID when not renamed.
		// Everything runs in one transaction: jobs pointing at the old name are reset and
		// repointed, old-name rows are dropped on rename, then all rows for the current name are
		// deleted and rewritten.
		if (AppController.getInstance().isDemo()) {
			return "Not Saved - Demo Mode";
		}
		String DivText = "";
		String myschedID = scheduleID;
		String[] params = { myschedID };

		// this preparation will hand over old schedule dependencies
		// to the new schedule:
		// set all jobs that share schedule id that matches old name to new name
		associatedJobs = ManagementUtil.getAssociatedJobs(JobMemberTypeEnum.SCHEDULE, testOldItem,
				scheduleJobType);

		ITransactionHolder txMgr = new TransactionHolder();
		ScheduleDaoImpl scheduleDao = DbManagerSpringImpl.getInstance().getScheduleDao();
		ScheduleOptionDaoImpl scheduleOptionDao = DbManagerSpringImpl.getInstance()
				.getScheduleOptionDao();
		try {
			txMgr.begin();
			// Existing option rows under the new name choose the message and audit action: none
			// means "created", otherwise "edit", with a note when jobs use this schedule.
			List<ScheduleOption> optionList = scheduleOptionDao.getByScheduleIdAndType(myschedID,
					scheduleJobType + "");

			// determine whether or not it's new or editted
			if (optionList == null || optionList.isEmpty()) {
				DivText = localizer.localize("sched.added", params);
				AuditUtils.auditSPWJ(audit, "created", getClass(), myschedID, null);
			} else {
				DivText = localizer.localize("sched.saved", params);
				if (associatedJobs.size() > 0) {
					DivText += " " + localizer.localize("sched.activejobs");
				}
				AuditUtils.auditSPWJ(audit, "edit", getClass(), myschedID, null);
			}
			// load associated job time as schedule instance time
			long now = TimestampUtil.getCurrentUnixTimestamp();

			JobDaoImpl jobDao = DbManagerSpringImpl.getInstance().getJobDao();
			for (com.dorroren.cfg.model.Job myJob : associatedJobs) {
				// Each job is reloaded by ID and type before its schedule time is set to now and
				// its "jobcompleted" options reset to "0".
				com.dorroren.cfg.model.Job job = jobDao.getByJobIdAndType(myJob.getJobId(),
						myJob.getType());
				job.setScheduleTime(now);
				// if the old name does not equal the new one, the old schedule
				// is deleted.
				if (!testOldItem.equals(myschedID)) {
					job.setScheduleId(myschedID);
				}

				// reset job completed properties
				for (JobOption option : job.getOptions()) {
					String propertyName = option.getPropertyName();
					if ("jobcompleted".equals(propertyName)) {
						option.setPropertyValue("0");
					}
				}
				jobDao.save(job);
			}
			// if old schedule has a different name, remove it.
			if (!testOldItem.equals(myschedID)) {
				// Schedule rows are deleted by ID alone, while option rows are deleted by ID and
				// job type.
				scheduleDao.deleteByScheduleId(testOldItem);
				scheduleOptionDao.deleteByScheduleIdAndType(testOldItem, scheduleJobType + "");
			}

			// Deleting before inserting replaces the whole schedule, so keys dropped from the
			// matrix leave no rows behind.
			scheduleDao.deleteByScheduleId(myschedID);
			scheduleOptionDao.deleteByScheduleIdAndType(myschedID, scheduleJobType + "");
			// Job Options
			saveScheduleOption(myschedID, scheduleJobType, "misfireJob", misfireInstruction);
			saveScheduleOption(myschedID, scheduleJobType, "NeverStopJob", dontStopJob + "");
			saveScheduleOption(myschedID, scheduleJobType, "CurrentScheduleType", scheduleType);

			// values for Recurring Schedule
			saveScheduleOption(myschedID, scheduleJobType, "RecurringScheduleStart",
					recurringScheduleBegin);
			saveScheduleOption(myschedID, scheduleJobType, "RecurringScheduleDuration",
					recurringScheduleDuration);

			// SCHEDULE HERE
			String dayofweek = "";
			String thetime = "";
			// load single instance job
			convertIndividualToTimeStamp();
			// One "date" row is written on every save, even for recurring schedules;
			// loadSingleInstanceJobTime reads it back.
			saveSchedule(myschedID, "date", "00:00", singleJobTimestamp, 0, "0", "once");

			// Schedule Matrix here
			if (scheduleMatrix.size() > 0) {
				for (String matrixEntry : scheduleMatrix) {
					dayofweek = "";
					thetime = "";
					// Entries shorter than six characters are skipped. The first character is
					// taken as the day and everything after the dot as the time, so "3.14:00" is
					// saved as day "3" with startWhen "14:00"; this relies on a single-digit day.
					if (matrixEntry.length() >= 6) {
						dayofweek = matrixEntry.substring(0, 1);
						thetime = matrixEntry.substring(2);
						saveSchedule(myschedID, "time", thetime, 0, 0, dayofweek, "weekly");
					}
				}
			}
		} catch (RuntimeException ex) {
			// saveToDB declares no throws although the helpers declare
			// RetainConfigDataAccessException, so that exception is unchecked; a runtime failure
			// is handed to the holder and "config.notsaved" is returned.
			txMgr.setExceptionObject(ex);
			DivText = localizer.localize("config.notsaved");
		} finally {
			txMgr.commitOrRollback();
		}

		return DivText;
	}

	private void saveSchedule(String scheduleId, String type, String startWhen, long startTime,
			long endTime, String day, String frequency) throws RetainConfigDataAccessException {
		ScheduleDaoImpl scheduleDao = DbManagerSpringImpl.getInstance().getScheduleDao();
		com.dorroren.cfg.model.Schedule schedule = new com.dorroren.cfg.model.Schedule();
		schedule.setScheduleId(scheduleId);
		schedule.setType(type);
		schedule.setStartWhen(startWhen);
		schedule.setStartTime(startTime);
		schedule.setEndTime(endTime);
		schedule.setDay(day);
		schedule.setFrequency(frequency);

		scheduleDao.save(schedule);
	}

	private void saveScheduleOption(String scheduleId, int scheduletype, String propertyName,
			String propertyValue) throws RetainConfigDataAccessException {
		com.dorroren.cfg.model.ScheduleOption option = new com.dorroren.cfg.model.ScheduleOption(
				scheduleId, scheduletype + "", propertyName, propertyValue);

		ScheduleOptionDaoImpl optionDao = DbManagerSpringImpl.getInstance().getScheduleOptionDao();
		optionDao.save(option);
	}

	/**
	 * Builds "M/d/yyyy H:m" without padding; SimpleDateFormat's numeric parsing isn't bound to the
	 * pattern width, so a month of 3 or a minute of 5 still parses. Being lenient by default, an
	 * out-of-range part such as day 32 rolls into the next month; on a ParseException the stamp
	 * keeps its previous value.
	 */
	private void convertIndividualToTimeStamp() {
		String stringConstruct = t_month + "/" + t_day + "/" + t_year + " " + t_hour + ":"
				+ t_minute;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		try {
			Date parsedDate = sdf.parse(stringConstruct);
			singleJobTimestamp = TimestampUtil.getUnixTimestampFromDate(parsedDate);
		} catch (ParseException e) {
			ErrorHandle.reportError("Bad Date " + stringConstruct, e);
		}
	}

	public Vector<String> grabAllSchedules(String differentiator)
	{
		// The differentiator is trimmed and lowercased and used as a schedule-ID prefix; null or
		// empty after trimming passes a null prefix. A data-access error is reported and an empty
		// vector returned.
		String diff = (differentiator == null) ? (null) : (differentiator.trim().toLowerCase());
		Vector<String> allSchedules = new Vector<>();
		ScheduleOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleOptionDao();
		Set<String> scheduleIdSet = null;
		try {
			if (Service.hasLength(diff)) {
				scheduleIdSet = dao.getAllSchedulesByTypeAndSchedulePrefix(scheduleJobType, diff);
			} else {
				scheduleIdSet = dao.getAllSchedulesByTypeAndSchedulePrefix(scheduleJobType, null);
			}
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Schedule.grabAllSchedules", ex);
		}
		if (scheduleIdSet != null) {
			for (String scheduleId : scheduleIdSet) {
				allSchedules.add(scheduleId);
			}
		}

		return allSchedules;
	}

	/**
	 * The one-time run starts at the current moment, so a new schedule shows the present date and
	 * time.
	 */
	public Schedule(int scheduleJobType) {
		this.scheduleJobType = scheduleJobType;

		singleJobTimestamp = TimestampUtil.getCurrentUnixTimestamp();
		convertTSToIndividuals(singleJobTimestamp);
	}

	// for presentation
	public int getRecurringScheduleBeginHour() {
		return hourFromTimeString(recurringScheduleBegin);
	}

	// for presentation
	public int getRecurringScheduleBeginMinute() {
		return minuteFromTimeString(recurringScheduleBegin);
	}

	// for presentation
	public String getRecurringScheduleDuration() {
		return recurringScheduleDuration;
	}

	// for presentation
	public String getScheduleID() {
		return scheduleID;
	}

	public void setScheduleID(final String scheduleID) {
		this.scheduleID = scheduleID;
	}

	// for presentation
	public String getScheduleType() {
		return scheduleType;
	}

	// for presentation
	public long getSingleJobTimestamp() {
		return singleJobTimestamp;
	}

	// for presentation
	public long getT_year() {
		return t_year;
	}

	// for presentation
	public long getT_month() {
		return t_month;
	}

	// for presentation
	public long getT_day() {
		return t_day;
	}

	// for presentation
	public long getT_hour() {
		return t_hour;
	}

	// for presentation
	public long getT_minute() {
		return t_minute;
	}

	public int getAssociatedJobsSize() {
		return associatedJobs.size();
	}

	public com.dorroren.cfg.model.Job getAssociatedJobsElement(final int index) {
		// index must be below getAssociatedJobsSize, or Vector.get throws.
		return associatedJobs.get(index);
	}

	public int getScheduleMatrixSize() {
		return scheduleMatrix.size();
	}

	public String getScheduleMatrixElement(final int index) {
		return scheduleMatrix.get(index);
	}

	public boolean scheduleMatrixContains(final String key) {
		return scheduleMatrix.contains(key);
	}

	public String friendlyJobNamefromID(final com.dorroren.cfg.model.Job job) {
		return ManagementUtil.friendlyJobNamefromID(job.getJobId(), job.getType());
	}

	// Generates a matrix which is actually a bunch of input checkboxes
	// Every field is a checkbox to allow for scheduling.
	public String generateHTMLMatrix(Localizer localizer) {
		// Start with 24 hours.
		// to fill in days
		int day = 0;
		// Emits 24 table rows, one per hour, each with a label cell and seven checkboxes named
		// ScheduleMatrix whose values are keys "day.hour:00"; submitted back, loadFromMap reads
		// them in matrix mode. A box is checked when its key is in the matrix, so keys with a
		// minute other than 00 never show as checked.
		String isChecked = "";
		String displayTime = "";
		String dbTime = "";
		String rowclass = "evenrow";
		String weekdayClass = ""; // mild kludge for design changes
		String myKey = "";

		StringBuilder sb = new StringBuilder(1024);
		// For each hour
		for (int hour = 0; hour < 24; hour++) {
			switch (hour) {
			case 0:
				displayTime = localizer.localize("sched.time.midnight");
				break;
			case 12:
				displayTime = localizer.localize("sched.time.noon");
				break;
			default:
				displayTime = hour + ":00";
			}
			if (hour == 0) {
				displayTime = localizer.localize("sched.time.midnight");
			}
			if (hour == 12) {
				displayTime = localizer.localize("sched.time.noon");
			}
			// For every hour 0 to 23 this yields the unpadded hour used in matrix keys.
			dbTime = (hour < 0) ? ("0" + hour) : ("" + hour);
			// get table row background color
			rowclass = rowclass.equals("evenrow") ? "oddrow" : "evenrow";
			sb.append("<tr class=\"").append(rowclass).append("\">");
			sb
					.append("<td class=\"overit\" onclick=\"ToggleRow(this)\">")
					.append(displayTime).append("</td>");
			// For each day
			for (day = 0; day < 7; day++) {
				// Set weekday text color
				weekdayClass = (day > 0 && day < 6) ? ("class=\"" + rowclass + "_wday\"") : "";
				// construct key and determine isChecked value from it
				myKey = day + "." + dbTime + ":00";
				// Days 1 to 5 got the _wday class above; the key is passed through Parm.quote
				// before entering the value attribute.
				isChecked = scheduleMatrixContains(myKey) ? "checked" : "";
				sb
						.append("<td align=\"center\" ")
						.append(weekdayClass)
						.append("><input type=\"checkbox\" name=\"ScheduleMatrix\" onClick=\"SetDirty()\" value=\"")
						.append(Parm.quote(myKey)).append("\" ").append(isChecked).append("></td>");
			}
			sb.append("</tr>");
		}
		return sb.toString();
	}

	private int hourFromTimeString(final String timeString) {
		int hour = 0;
		if (timeString.length() == 5) {
			hour = StringUtils.stringToInt(timeString.substring(0, 2), 0);
		}
		return hour;
	}

	private int minuteFromTimeString(final String timeString) {
		int minute = 0;
		if (timeString.length() == 5) {
			minute = StringUtils.stringToInt(timeString.substring(3, 5), 0);
		}
		return minute;
	}

	public String generateHTMLDays(HttpSession session, boolean newSchedule) {
		// For an existing schedule a day is checked when its key at the begin time is in the
		// matrix; for a new one the test is inverted, so an empty matrix shows all seven days
		// checked. Values 0 to 6 return to loadFromMap as schedule.days.
		StringBuilder sb = new StringBuilder(512);
		for (int i = 0; i <= 6; i++) {
			sb.append("<tr><td>");
			sb.append(
					"<input name=\"schedule.days\" value=\"").append(i).append(
					"\" onclick=\"SetDirty()\" type=\"checkbox\" ");
			String checked;
			String myKey = i + "." + stripLeadingZero(recurringScheduleBegin);
			if (!newSchedule) {
				checked = scheduleMatrix.contains(myKey) ? "checked" : "";
			} else {
				checked = scheduleMatrix.contains(myKey) ? "" : "checked";
			}
			sb.append(checked).append("></td><td>");
			sb.append(Loc.alizeJS(session, days[i]));
			sb.append("</td></tr>");
		}
		return sb.toString();
	}

	private long getNextRecurringTime(final Date startDate) {
		// Searches forward from the next whole hour for the first hour that starts a block of
		// checked matrix hours, stepping one day at a time and stopping once today comes round a
		// second time; returns that moment in Unix seconds, or 0. Day-of-week values are treated
		// as 1 to 7, with matrix day curdow - 1. Only the day of week comes from startDate; the
		// hour comes from the current clock.
		long result = 0; // this is a unix timestamp. 0 is default
		int dow = TimestampUtil.getDayOfWeek(startDate);

		// Okay next we look to see if the current hour is a recurring match
		Calendar cal = new GregorianCalendar();
		cal.setTime(new Date());
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		int h = cal.get(Calendar.HOUR_OF_DAY);

		int curdow = dow - 1;
		// At hour 23 the search moves to hour 0 of the next day. curdow starts one below its first
		// tested value because the loop increments before testing.
		int starthour = h + 1;

		if (starthour > 23) {
			starthour = 0;
			curdow++;
		}

		// so, now the current day of week at curdow represents
		// the end of the week.
		int bresult = -1;
		int advancedays;
		int advancehours;
		// bresult shows us the hour. If we keep going curdow++ around the
		// week, and reach dow again, and beyond, we
		// will know that there is not match.
		boolean hereBefore = false;
		while (true) {
			curdow++;
			if (curdow > 7) {
				curdow = 1;
			}
			bresult = findContiguousHourBlock(curdow - 1, starthour);
			if (bresult != -1) {
				break;
			}
			// reset starthour
			starthour = 0;
			// so, if we're back to dow, we only want to do this
			// once
			if (curdow == dow) {
				if (hereBefore) {
					break;
				}
				hereBefore = true;
			}
		}
		if (bresult != -1) {
			// The same day counts as 7 days ahead unless the block hour is still later today.
			// Current hour 8 with a block today at 9 gives 7 days and 1 hour, then 0 days; a block
			// two days on at hour 6 gives 2 days and -2 hours.
			advancedays = 0;
			if (curdow > dow) {
				advancedays = curdow - dow;
			} else {
				advancedays = 7 + (curdow - dow);
			}
			advancehours = bresult - h;

			if (advancehours > 0 && curdow == dow) {
				advancedays = 0;
			}

			cal.add(Calendar.DAY_OF_MONTH, advancedays);
			cal.add(Calendar.HOUR, advancehours);
			// Minutes, seconds and milliseconds were zeroed, so this is the top of the target hour
			// in Unix seconds.
			result = cal.getTimeInMillis() / 1000;
		}
		return result;
	}

	// returns unix timestamp of next fire time
	public long getNextFireTime() {
		long result = 0;
		// Only "date" returns the stored stamp; other types search the matrix from now, and 0
		// means no checked hour was found.
		if (scheduleType.equals("date")) {
			// non recurring
			result = this.singleJobTimestamp;
		} else {
			result = getNextRecurringTime(new Date());
		}
		return result;
	}

	// takes start hour
	// and ends at the end of the day
	// looks for the first entry that begins an hour block
	private int findContiguousHourBlock(final int curdow, final int starthour) {
		// Returns the first hour from starthour to 23 on day curdow whose key is present while the
		// previous hour's key is absent, or -1. The hour before hour 0 is hour 23 of the day
		// before, with day 0 wrapping to 6. With "2.9:00" and "2.10:00", starting day 2 at hour 10
		// finds nothing because 9 precedes it, while starting at hour 0 returns 9.
		int result = -1;
		long prevHour = starthour - 1;
		long prevDow = curdow;

		if (prevHour < 0) {
			prevHour = 23;
			prevDow--;
			if (prevDow < 0) {
				prevDow = 6;
			}
		}
		String prevKey = prevDow + "." + prevHour + ":00";

		for (int i = starthour; i < 24; i++) {
			String myKey = curdow + "." + i + ":00";
			if (scheduleMatrix.contains(myKey) && !scheduleMatrix.contains(prevKey)) {
				result = i;
				break;
			}
			prevKey = myKey;
		}
		return result;
	}

	// for presentation
	public boolean isDontStopJob() {
		return dontStopJob;
	}

	public void prepareAudit(final javax.servlet.http.HttpServletRequest request) {
		long audit_mode = AppController.getInstance().getAuditMode();
		// An audit is built only when the audit mode has the bit of value 8 set; otherwise audit
		// keeps its current value.
		long mask = 8L;
		if ((audit_mode & mask) == 0) {
			return;
		}

		this.audit = AuditUtils.buildAuditSkeleton(request);
	}

	// for presentation
	public String getMisfireInstruction() {
		return misfireInstruction;
	}

	// for presentation
	public boolean isAttemptedLoadButFailed() {
		return attemptedLoadButFailed;
	}

	public void setAttemptedLoadButFailed(boolean attemptedLoadButFailed) {
		this.attemptedLoadButFailed = attemptedLoadButFailed;
	}

}
