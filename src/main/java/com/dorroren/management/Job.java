/*
 * Holds one job's settings and run status as edited on a management screen, and moves them between
 * submitted request parameters, these fields and the database. loadFromRequest or loadFromMap fill
 * the fields from a form. saveToDB writes them into a job row with its option rows and member rows
 * inside one transaction. loadFromDB reads them back, along with three-slot status counters, keyed
 * by jobID and the fixed jobType. The grabAll methods render option lists for selection controls,
 * marking the entry that matches the current field; prepareAudit should run first so that saves,
 * loads and deletes have request data for their audit records.
 */
package com.dorroren.management;

import com.dorroren.caching.ABCache;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobMemberDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.ModuleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.ProfileDaoImpl;
import com.dorroren.cfg.dao.hibernate.ScheduleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.WorkerBaseDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.JobMember;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.DefaultJobOptionNameEnum;
import com.dorroren.dao.Audit;
import com.dorroren.expiry.CustomExpire;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MD5Utils;
import com.dorroren.utils.Parm;
import com.dorroren.utils.Salt;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Not tied to a database session: each save, load or delete looks the job row up again by jobID
 * and jobType, so one instance can be reused across requests once jobID is set.
 */
public class Job {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(Job.class);

	public static final int TEXT_SIZE = 20;
	public static final int LIST_SIZE = 10;

	/**
	 * Fixed at construction; every DAO lookup here pairs it with jobID, so the same ID under
	 * another type is a different job.
	 */
	private final int jobType;
	private String jobID = "";
	private String friendlyName = "";
	private String profileID = "";
	private String workerID = "";
	private String scheduleID = "";

	private boolean jobEnabled = true;
	private boolean abortJob = false;
	private boolean besSMTPEnabled = false;
	private String besServerName = "";
	private String besLogFilePath = "";

	private String notifyErrors = "false";
	private String notifySummary = "false";
	private String notifyWho = "";
	private String notifyFrom = "";
	private String notifyRelay = "";
	private String notifyUser = "";
	private String notifyPassword = "";

	/**
	 * Only read from the "jobrunning" option in loadFromDB; saveToDB writes that option just once,
	 * as "0", in the defaults for a new job.
	 */
	private int jobRunning = 0;

	/**
	 * Status arrays have three slots addressed by the INDEX_ constants below; loadFromDB writes
	 * each stored option into the slot given by its property order.
	 */
	private long[] jobBegan = {0, 0, 0};
	private long[] jobEnded = {0, 0, 0};
	private long[] totalError = {0, 0, 0};
	private long[] totalMailbox = {0, 0, 0};
	private long[] totalMessage = {0, 0, 0};
	private long[] totalProcessedMessage = {0, 0, 0};
	private long[] currentMailbox = {0, 0, 0};

	private String[] lastErrMsg = {"", "", ""};
	private String[] lastPO = {"", "", ""};
	private String[] lastMailbox = {"", "", ""};

	/**
	 * INDEX_ERROR and INDEX_TOTAL both address slot 2, so error details and running totals share
	 * the last array element.
	 */
	public static final int INDEX_CURRENTJOB = 1;
	public static final int INDEX_LASTJOB = 0;
	public static final int INDEX_ERROR = 2;
	public static final int INDEX_TOTAL = 2;

	/**
	 * Set to true at the start of loadFromDB and cleared only when at least one option row is
	 * found, so callers can tell an empty or absent job from a loaded one.
	 */
	private boolean attemptedLoadButFailed = false;

	/**
	 * Both loaders append to this list; setJobOptions turns each entry into a folder row and a
	 * value row.
	 */
	private List<CustomExpire> customExpireList = new ArrayList<>();

	// Add and Remove Job Members
	private List<DelJobMember> addJobMembers = new ArrayList<>();
	/**
	 * Rebuilt by loadFromMap from "uid:type:scope" entries; setJobMemberSet applies removals
	 * before additions.
	 */
	private List<DelJobMember> removeJobMembers = new ArrayList<>();

	/**
	 * The expiry settings are written as plain text options; jobExpire and expireValue fall back
	 * to 0 when the submitted text is not a number.
	 */
	private int jobExpire = 0;
	private String expireUnit = "day";
	private long expireValue = 0;
	private String expireBase = "store";

	/**
	 * Schedule ID the form had before editing; saveToDB compares it with scheduleID to decide
	 * whether to reset abortjob and jobcompleted.
	 */
	private String lastSchedule = "";

	/**
	 * Stored as entered; fixReloadURL normalises it only when saveToDB writes the reloadurl
	 * option.
	 */
	private String reloadURL = "http://myReloadBox";
	private boolean enableReload = false;
	private boolean jobOverridesBackupRange = false;
	/**
	 * Unix timestamps bounding the override range; loadFromMap recomputes both from the range
	 * arrays, and loadFromDB fills the range arrays back from these.
	 */
	private long tBegin = TimestampUtil.getCurrentUnixTimestamp();
	private long tend = TimestampUtil.getCurrentUnixTimestamp();
	/**
	 * Each range array holds slot 0 for the range start and slot 1 for the end, as year, day and
	 * month text.
	 */
	private String[] range_y1 = new String[2];
	private String[] range_d1 = new String[2];
	private String[] range_m1 = new String[2];
	private boolean enableExchangeJournaling = false;
	private boolean deleteAfterJournaling = true;

	private boolean autoDiscoverJournalReports = false;
	/**
	 * Stays null until loaded; setJobOptions replaces null with an empty string before writing the
	 * exchange.funnel option.
	 */
	private String journalFunnelMailbox = null;

	/**
	 * Each entry becomes one "exchange.journalbox" option row, numbered in list order on save.
	 */
	private LinkedList<DelJobMember> journalMailbox = new LinkedList<>();

	/**
	 * loadFromMap keeps this within 0 to 23; setJobSummaryInterval and loadFromDB do not check the
	 * range.
	 */
	private int jobSummaryInterval = 0;
	
	/**
	 * Null until prepareAudit runs with that audit mode enabled; the AuditUtils calls receive
	 * whatever value is here.
	 */
	private Audit audit;

	/**
	 * Holds both included entries (scope 0) and deleted entries (scope 1) from the form; saveToDB
	 * stores every entry as a type-0 member carrying its scope.
	 */
	private LinkedList<DelJobMember> jobUserMembers = new LinkedList<>();

	/**
	 * Notification password taken from the configuration at construction; setJobOptions falls back
	 * to it when neither the form nor the stored option supplies one.
	 */
	private final String defaultPassword;
	
	/**
	 * Parsed as an integer from the form or the option row; a non-numeric value becomes 0.
	 */
	private int reloadRecentSets;

	public int getReloadRecentSets() {
		return reloadRecentSets;
	}

	// ***** Pure Delegated Methods *****
	public String saveToDB(Localizer localizer) {
		// In demo mode nothing is written and no transaction is opened.
		if (AppController.getInstance().isDemo()) {
			return localizer.localize("config.notsaved");
		}

		boolean jobExisted = false;
		String DivText = "";

		// Every write below shares this transaction; the finally block commits it, or rolls it
		// back when an exception object was recorded.
		ITransactionHolder txMgr = new TransactionHolder();
		try {
			txMgr.begin();

			// Message arguments for the localized "job.saved" text.
			String[] p = {friendlyName};

			// Do job object tests here prior to attempting save.
			if ((this.profileID.length() == 0) || (this.workerID.length() == 0) || (this.scheduleID.length() == 0)) {
				// Returning here still passes through the finally block, so the transaction
				// already begun ends without any changes.
				return localizer.localize("job.notsaved");
			}

			// A first save from a blank form has lastSchedule "" and gives false; editing a job
			// from schedule "A" to "B" gives true.
			boolean scheduleHasChanged = (!scheduleID.equals(this.lastSchedule)) && (lastSchedule.length() > 0);

			if (log.isDebugEnabled()) {
				log.debug("saving job: " + friendlyName + "(" + jobID + ")");
			}

			JobDaoImpl jobDao = DbManagerSpringImpl.getInstance().getJobDao();

			// A null result means a new job, which sets the "added" message and "created" audit
			// action; an existing row gives "saved" and "edit".
			com.dorroren.cfg.model.Job job = jobDao.getByJobIdAndType(jobID, this.jobType);

			if (job != null) {
				DivText = localizer.localize("job.saved", p);
				jobExisted = true;
				AuditUtils.auditSPWJ(audit, "edit", this.getClass(), friendlyName, jobID);
			} else {
				DivText = localizer.localize("job.added", new String[]{friendlyName});
				AuditUtils.auditSPWJ(audit, "created", this.getClass(), friendlyName, jobID);
			}

			// One timestamp value is used for the job, profile, schedule and worker times, so all
			// four match after a save.
			long now = TimestampUtil.getCurrentUnixTimestamp();
			if (job == null) {
				//No existing Job add new one here
				job = new com.dorroren.cfg.model.Job();
				job.setType(jobType);
			}

			job.setJobId(jobID);
			job.setProfileId(profileID);
			job.setWorkerId(workerID);
			job.setScheduleId(scheduleID);
			job.setJobTime(now);
			job.setProfileTime(now);
			job.setScheduleTime(now);
			job.setWorkerTime(now);
			// Options are rebuilt before members, and the job is saved only after both, within the
			// same transaction.
			setJobOptions(job, scheduleHasChanged, jobExisted);
			setJobMemberSet(job, jobDao);
			jobDao.save(job);
			
			// Notify user that reload cannot succeed.
			if (enableReload && jobEnabled) {				
				// When reload is requested on an enabled job, the profile's item store flag is
				// checked and a warning is appended to the message, but the save still goes ahead.
				boolean flagAdvanced = DbManagerSpringImpl.getInstance().getProfileDao().isItemStoreFlagAdvanced(profileID, ManagementUtil.getAppropriateProfileTypeForJobType(jobType));
				if (!flagAdvanced) {
					DivText += "  " + localizer.localize("job.reload.noitemstore");
				}
			}

		} catch (RuntimeException ex) {
			// Recording the exception makes commitOrRollback roll back; the message is replaced
			// with "job.notsaved" whatever had been set before.
			txMgr.setExceptionObject(ex);
			DivText = localizer.localize("job.notsaved");
		} finally {
			txMgr.commitOrRollback();
		}

		return DivText;
	}

	/**
	 * Applies membership edits in a fixed order: explicit removals, explicit additions, removal of
	 * every type-0 member, a flush, then re-adding every entry of jobUserMembers as type 0. Type-0
	 * membership is therefore replaced wholesale on each save, while other types change only
	 * through the add and remove lists.
	 */
	private void setJobMemberSet(com.dorroren.cfg.model.Job job, JobDaoImpl jobDao) throws RetainConfigDataAccessException {

		// A new job has no member set yet; creating an empty one lets the loops below run without
		// null checks.
		if (job.getJobMembers() == null) {
			Set<JobMember> jobMembers = new HashSet<>();
			job.setJobMembers(jobMembers);
		}
		JobMemberDaoImpl memberDaoImpl = DbManagerSpringImpl.getInstance().getJobMemberDao();
		Set<JobMember> jobMembers = job.getJobMembers();

		int ftype = 0;
		String fid = "";
	
		if (removeJobMembers != null) {
			for (DelJobMember memberToRemove : removeJobMembers) {
				fid = memberToRemove.getUID();
				ftype = memberToRemove.getUserType();
				int fscope = memberToRemove.getUserScope();

				Iterator<JobMember> iter = jobMembers.iterator();
				
				while (iter.hasNext()) {
					JobMember jobMember = iter.next();
					// A member is removed only when scope, type and ID all match, the ID compared
					// ignoring case; every matching member is removed, not just the first.
					if (fscope == jobMember.getUserScope() && ftype == jobMember.getType() && fid.equalsIgnoreCase(jobMember.getJobMemberId())) {
						iter.remove();
						memberDaoImpl.delete(jobMember);
					}
				}
			}
		}

		if (addJobMembers != null) {
			for (DelJobMember memberToAdd : addJobMembers) {
				fid = memberToAdd.getUID();
				ftype = memberToAdd.getUserType();
				int fscope = memberToAdd.getUserScope();


				JobMember jobMember = new JobMember(job, fid, ftype, 0);
				jobMember.setUserScope(fscope);
				job.addJobMember(jobMember);
			}
		}


		boolean flush = false;

		//cleanup any members of type 0 (users added to job)
		Iterator<JobMember> iter = jobMembers.iterator();
		while (iter.hasNext()) {
			JobMember jobMember = iter.next();

			if (0 == jobMember.getType()) {
				iter.remove();
				flush = true;
				memberDaoImpl.delete(jobMember);
			}
		}

		// Saving and flushing only when something was deleted pushes the deletions to the database
		// before the replacement type-0 rows are added in the same transaction.
		if (flush) {
			jobDao.save(job);
			jobDao.flush();

		}
	
		//add user membership to job
		for (int i = 0; i < jobUserMembers.size(); i++) {
			DelJobMember djm = jobUserMembers.get(i);
			JobMember jobMember = new JobMember(job, djm.getUID(), 0, 0);
			jobMember.setUserScope(djm.getUserScope());
			job.addJobMember(jobMember);
		}
	}

	/**
	 * Updates the job's option rows in place: rows for list-valued names are deleted and rebuilt,
	 * every other row is indexed by name and reused, so existing options are updated rather than
	 * duplicated. Passwords, schedule resets and the default status rows for new jobs are handled
	 * here as well.
	 */
	private void setJobOptions(com.dorroren.cfg.model.Job job, boolean scheduleHasChanged, boolean jobExisted) {
		if (job.getOptions() == null) {
			job.setOptions(new HashSet<JobOption>());
		}

		Set<JobOption> options = job.getOptions();
		Map<String, JobOption> optionMap = new HashMap<>();
		JobOption option;

		Iterator<JobOption> it = options.iterator();
		JobOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getJobOptionDao();

		//individual manages custom folders and custom expire
		while (it.hasNext()) {
			option = it.next();
			String PN = option.getPropertyName();
			// These names can occur in several rows (or, for disableReason, are dropped on every
			// save), so all their rows are deleted and the list-valued ones rebuilt below; any
			// other name goes into the map, where a later row of the same name replaces an earlier
			// one.
			if (PN.equals("customExpireValue") || PN.equals("customExpireFolder") || PN.equals("exchange.journalbox") || PN.equals("disableReason")) {
				it.remove();
				dao.delete(option);
			} else {
				optionMap.put(option.getPropertyName(), option);
			}
		}

		// Only for an existing job whose schedule changed: abortjob and jobcompleted are reset to
		// "0"; missing rows are not created here.
		if (scheduleHasChanged && jobExisted) {
			option = optionMap.get("abortjob");
			if (option != null) {
				option.setPropertyValue("0");
			}

			option = optionMap.get("jobcompleted");
			if (option != null) {
				option.setPropertyValue("0");
			}
		}

		option = null;

		// Each enum name gets exactly one row at order 0, reusing the stored row when present;
		// names without a case below keep their stored value, or none for a new row.
		for (DefaultJobOptionNameEnum optionEnum : DefaultJobOptionNameEnum.values()) {
			option = optionMap.get(optionEnum.name());
			if (option == null) {
				option = new JobOption();
				option.setJob(job);
			}

			option.setPropertyName(optionEnum.name());
			option.setPropertyOrder(0);
			switch (optionEnum) {
				case enabled:
					option.setPropertyValue("" + jobEnabled);
					break;
				case bessmtpenabled:
					option.setPropertyValue("" + besSMTPEnabled);
					break;
				case besservername:
					option.setPropertyValue("" + besServerName);
					break;
				case beslogfilepath:
					option.setPropertyValue("" + besLogFilePath);
					break;
				case notifyerrors:
					option.setPropertyValue("" + notifyErrors);
					break;
				case notifysummary:
					option.setPropertyValue("" + notifySummary);
					break;
				case notifywho:
					option.setPropertyValue("" + notifyWho);
					break;
				case notifyfrom:
					option.setPropertyValue("" + notifyFrom);
					break;
				case notifyrelay:
					option.setPropertyValue("" + notifyRelay);
					break;
				case notifyuser:
					option.setPropertyValue("" + notifyUser);
					break;
				case notifypassword:
					// The value read before overwriting is the stored password, which is kept when
					// the form sends an empty password or the fixed marker string compared below.
					String o = option.getPropertyValue();
					if (StringUtils.isEmpty(notifyPassword) || "_@!12erRETAIN".equals(notifyPassword)) {
						if (!StringUtils.isEmpty(o)) {
							notifyPassword = o;
						} else {
							notifyPassword = defaultPassword;
						}
					}
					option.setPropertyValue("" + notifyPassword);
					break;
				case friendlyname:
					option.setPropertyValue("" + friendlyName);
					break;
				case jobexpire:
					option.setPropertyValue("" + jobExpire);
					break;
				case expireunit:
					option.setPropertyValue("" + expireUnit);
					break;
				case expirevalue:
					option.setPropertyValue("" + expireValue);
					break;
				case expirebase:
					option.setPropertyValue("" + expireBase);
					break;
				case enablereload:
					option.setPropertyValue("" + enableReload);
					break;
				case reloadurl:
					// Stores the normalised URL, so reloadURL and the saved option can differ
					// until the next load.
					option.setPropertyValue(fixReloadURL());
					break;
				case overridereload:
					option.setPropertyValue("" + jobOverridesBackupRange);
					break;
				case overridebegin:
					option.setPropertyValue("" + tBegin);
					break;
				case overrideend:
					option.setPropertyValue("" + tend);
					break;
				case reloadrecentsets:
					option.setPropertyValue("" + reloadRecentSets);
					break;
				default:
					break;
			}

			options.add(option);
		}

		// addOption reuses a stored row by name or creates one, always at order 0.
		options.add(addOption("summaryInterval", jobSummaryInterval + "", optionMap, job));
		options.add(addOption("exchange.journalenable", enableExchangeJournaling + "", optionMap, job));
		options.add(addOption("exchange.deletejournal", deleteAfterJournaling + "", optionMap, job));
		options.add(addOption("exchange.detectjournal", autoDiscoverJournalReports + "", optionMap, job));
		if (journalFunnelMailbox == null) {
			journalFunnelMailbox = "";
		}
		options.add(addOption("exchange.funnel", journalFunnelMailbox, optionMap, job));

		// Exchange Journal Mailboxes
		option = null;
		int order = 0;
		// One row per journal mailbox, orders 0, 1, 2 and so on in list order; all old rows of
		// this name were deleted above.
		for (DelJobMember djm : journalMailbox) {
			option = new JobOption();
			option.setPropertyName("exchange.journalbox");
			option.setPropertyValue(djm.getUID());
			option.setPropertyOrder(order);
			option.setJob(job);
			options.add(option);
			order++;
		}

		// Custom Expire Folders, Values, Units
		option = null;
		order = 0;
		// Each custom expiry writes two rows that share one order number, so the folder and its
		// value row can be paired again on load.
		for (CustomExpire ce : customExpireList) {
			// Expire Folder Path with index 
			option = new JobOption();
			option.setPropertyName("customExpireFolder");
			option.setPropertyValue(ce.getExpirePath());
			option.setPropertyOrder(order);
			option.setJob(job);
			options.add(option);

			// Value, Unit, Base of folder path with index 1:1
			option = new JobOption();
			option.setPropertyName("customExpireValue");
			// Encoded as value, unit name and base name joined by commas, for example
			// "30,day,store", the format buildExpireList splits.
			option.setPropertyValue(ce.getExpireValue() + "," + ce.getExpireUnit().getName() + "," + ce.getExpireBase().getName());
			option.setPropertyOrder(order);
			option.setJob(job);
			options.add(option);
			order++;
		}

		// Status rows are seeded only on first save, so saving an existing job never resets its
		// counters.
		if (!jobExisted) {
			// Add initial options:
			options.addAll(getDefaultOptions(job));
		}
	}

	/**
	 * Builds the initial status rows for a new job: 12 blank text rows, 15 zeroed counters (five
	 * names times three slots) and three single "0" flags, 30 rows in all.
	 */
	private Set<JobOption> getDefaultOptions(com.dorroren.cfg.model.Job job) {
		Set<JobOption> defaultOptions = new HashSet<>();
		String[] blankOptionNames = new String[]{"jobbegan", "jobended", "jobcompleted", "lasterrormsg", "lastmailbox", "lastpo"};
		// Each number is the highest order for the matching name: lastmailbox has 2, so rows 0, 1
		// and 2 are created, while jobended has 0 and gets one row.
		int[] maxElements = new int[]{1, 0, 0, 1, 2, 2};

		//one blank entry per index, up to the maximum index of each option
		for (int i = 0; i < blankOptionNames.length; i++) {
			for (int j = 0; j <= maxElements[i]; j++) {
				// A single space, not an empty string, is stored as the blank value.
				JobOption option = new JobOption(job, blankOptionNames[i], " ", j);
				defaultOptions.add(option);
			}
		}

		//one zeroed counter per index
		String[] counterOptionNames = new String[]{"totalmessage", "totalmailbox", "totalerror", "lastmailboxnumber", "totalProcessedMessage"};
		for (int i = 0; i < counterOptionNames.length; i++) {
			// Orders run from 0 through INDEX_TOTAL, one counter for each slot of the status
			// arrays.
			for (int j = 0; j <= INDEX_TOTAL; j++) {
				JobOption option = new JobOption(job, counterOptionNames[i], "0", j);
				defaultOptions.add(option);
			}
		}

		defaultOptions.add(new JobOption(job, "jobrunning", "0", 0));
		defaultOptions.add(new JobOption(job, "badpoconnect", "0", 0));
		defaultOptions.add(new JobOption(job, "abortjob", "0", 0));

		return defaultOptions;
	}

	private String fixReloadURL() {
		String r = this.reloadURL;

		// Handle nulls and empty
		if (r == null) {
			return "";
		}
		r = r.trim();
		if (r.length() == 0) {
			return "";
		}

		// Split protocol portion.
		String protocol = "";
		String base = "";
		// Only a prefix at position 0 counts; when https matches, it replaces the http result, and
		// without either prefix the whole text becomes the base with http assumed.
		if (r.indexOf("http://") == 0) {
			protocol = "http://";
		}
		if (r.indexOf("https://") == 0) {
			protocol = "https://";
		}
		if (protocol.length() > 0) {
			base = r.substring(protocol.length());
		} else {
			protocol = "http://";
			base = r;
		}

		// Remove any errant slashes
		if (base.indexOf('/') != -1) {
			// Every slash is removed, including ones inside a path, so "box/x" becomes "boxx".
			base = base.replaceAll("/", "");
		}

		// Base having nothing remaining is an error.
		if (base.length() == 0) {
			return ""; // Clear the field instead of recording nonsense
		}

		// Default reload port is used when no port given.
		if (base.indexOf(':') == -1) {
			// Any colon counts as a port separator, so "box:" stays unchanged with an empty port.
			base = base + ":5555";
		}

		return protocol + base;
	}

	public void loadFromRequest(HttpServletRequest request) {
		loadFromMap(request.getParameterMap());
	}

	/**
	 * Replaces the fields from a parameter map such as a request's, clearing the add, remove and
	 * user member lists before refilling them. Parsing helpers fall back to defaults on missing or
	 * bad numbers, and the date-range fields are turned into tBegin and tend here.
	 */
	public void loadFromMap(Map<String, ?> parameterMap) {

		this.lastSchedule = Parm.returnMapMemberString(parameterMap, "lastschedule", "");

		this.friendlyName = Parm.returnMapMemberString(parameterMap, "friendlyName");
		// IDs are limited to 64 characters by StringUtils.enforceLimit before being stored.
		this.jobID = StringUtils.enforceLimit(Parm.returnMapMemberString(parameterMap, "jobID"), 64);
		this.workerID = StringUtils.enforceLimit(Parm.returnMapMemberString(parameterMap, "workerID"), 64);
		this.scheduleID = StringUtils.enforceLimit(Parm.returnMapMemberString(parameterMap, "scheduleID"), 64);
		this.profileID = StringUtils.enforceLimit(Parm.returnMapMemberString(parameterMap, "profileID"), 64);
		// Only the exact text "true" sets a flag; any other value clears it.
		this.jobEnabled = Parm.returnMapMemberString(parameterMap, "jobEnabled").equals("true");
		this.besSMTPEnabled = Parm.returnMapMemberString(parameterMap, "besSMTPEnabled").equals("true");
		this.besServerName = Parm.returnMapMemberString(parameterMap, "besServerName", this.besServerName);
		this.besLogFilePath = Parm.returnMapMemberString(parameterMap, "besLogFilePath", this.besLogFilePath);
		// When a server name is given without a log path, the path is looked up from that server's
		// module options.
		if (this.besLogFilePath.isEmpty() && !this.besServerName.isEmpty()) {
			this.besLogFilePath = getBESServerLogFilePath(this.besServerName);
		}
		this.notifyErrors = Parm.returnMapMemberString(parameterMap, "notifyErrors", "false");
		this.notifySummary = Parm.returnMapMemberString(parameterMap, "notifySummary", "false");
		this.notifyFrom = Parm.returnMapMemberString(parameterMap, "notifyFrom", this.notifyFrom);
		this.notifyWho = Parm.returnMapMemberString(parameterMap, "notifyWho", this.notifyWho);
		this.notifyRelay = Parm.returnMapMemberString(parameterMap, "notifyRelay", this.notifyRelay);
		this.notifyUser = Parm.returnMapMemberString(parameterMap, "notifyUser");
		this.notifyPassword = Parm.returnMapMemberString(parameterMap, "notifyPassword");
		this.jobSummaryInterval = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "summaryInterval"), 0);
		// Out-of-range values such as 24 or -1 become 0.
		if ((this.jobSummaryInterval < 0) || (this.jobSummaryInterval > 23)) {
			this.jobSummaryInterval = 0;
		}

		loadListFromRequest(Parm.returnMapMemberArray(parameterMap, "AddJobMembers", null), addJobMembers);
		loadListFromRequest(Parm.returnMapMemberArray(parameterMap, "RemoveJobMembers", null), removeJobMembers);

		this.jobExpire = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "jobExpire"), 0);
		this.expireUnit = Parm.returnMapMemberString(parameterMap, "expireUnit", "day");
		this.expireValue = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "expireValue"), 0L);
		this.expireBase = Parm.returnMapMemberString(parameterMap, "expireBase", "store");

		// Reload Parms
		this.reloadURL = Parm.returnMapMemberString(parameterMap, "reloadURL");
		// Any reloadSecurity value longer than one character, such as "http", makes the URL come
		// from the separate protocol, host and port fields instead of reloadURL.
		if ((Parm.returnMapMemberString(parameterMap, "reloadSecurity")).length() > 1) {
			this.reloadURL = buildURLFromMap(parameterMap);
		}
		this.enableReload = Parm.returnMapMemberString(parameterMap, "enableReload").equals("true");
		this.jobOverridesBackupRange = Parm.returnMapMemberString(parameterMap, "overridereload").equals("true");

		reloadRecentSets = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, DefaultJobOptionNameEnum.reloadrecentsets.toString()), 0);
		
		// Missing range fields default to today's year, day and month; the month is increased by 1
		// because Calendar months start at 0.
		Calendar cal = new GregorianCalendar();
		this.range_y1[0] = Parm.returnMapMemberString(parameterMap, "range_y1", "" + cal.get(Calendar.YEAR));
		this.range_d1[0] = Parm.returnMapMemberString(parameterMap, "range_d1", "" + cal.get(Calendar.DAY_OF_MONTH));
		this.range_m1[0] = Parm.returnMapMemberString(parameterMap, "range_m1", "" + (cal.get(Calendar.MONTH) + 1));
		this.range_y1[1] = Parm.returnMapMemberString(parameterMap, "range_y2", "" + cal.get(Calendar.YEAR));
		this.range_d1[1] = Parm.returnMapMemberString(parameterMap, "range_d2", "" + cal.get(Calendar.DAY_OF_MONTH));
		this.range_m1[1] = Parm.returnMapMemberString(parameterMap, "range_m2", "" + (cal.get(Calendar.MONTH) + 1));
		// Must follow the range assignments above, since constructTimeStamp reads the range
		// arrays.
		this.tBegin = constructTimeStamp(0);
		this.tend = constructTimeStamp(1);

		// Exchange Journal
		this.enableExchangeJournaling = Parm.returnMapMemberString(parameterMap, "exchange.journalenable").equals("true");
		this.deleteAfterJournaling = Parm.returnMapMemberString(parameterMap, "exchange.deletejournal").equals("true");
		this.autoDiscoverJournalReports = Parm.returnMapMemberString(parameterMap, "exchange.detectjournal").equals("true");
		// Only the part before the first colon is kept, so "box:3" becomes "box".
		this.journalFunnelMailbox = Parm.returnMapMemberString(parameterMap, "exchange.funnel").trim();

		if (this.journalFunnelMailbox.indexOf(':') > -1) {
			String[] g = this.journalFunnelMailbox.split(":");
			this.journalFunnelMailbox = g[0];
		}

		// Custom job expiration
		buildCustomExpireList(parameterMap);

		// Runs last and reads the include, journal and delete member parameters.
		loadUserMembersRequest(parameterMap);
	}

	private String buildURLFromMap(Map<String, ?> parameterMap) {
		String protocol = Parm.returnMapMemberString(parameterMap, "reloadSecurity", "http");
		String host = Parm.returnMapMemberString(parameterMap, "reloadHost", "myreloadserver");
		int port = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "reloadPort"), -1);

		if (port < 1 | port > 65535) {
			port = 5555;
		}

		return protocol + "://" + host + ":" + port;
	}

	/**
	 * Reads five parallel arrays indexed alike, so entry i of each describes one folder rule. Uses
	 * the current expireBase for every rule, which is why loadFromMap sets expireBase before
	 * calling this.
	 */
	private void buildCustomExpireList(Map<String, ?> parameterMap) {
		String[] customRoot = Parm.returnMapMemberArray(parameterMap, "includefolderRoot", null);
		String[] customSub = Parm.returnMapMemberArray(parameterMap, "includefolderPhrase", null);
		String[] customRecurse = Parm.returnMapMemberArray(parameterMap, "includefolderRecurse", null);
		String[] customExpireValue = Parm.returnMapMemberArray(parameterMap, "includeExpireValue", null);
		String[] customExpireUnit = Parm.returnMapMemberArray(parameterMap, "includeExpireUnit", null);
		CustomExpire ce;

		// Rules are built only when these arrays are present and root, phrase and recurse arrays
		// have equal length; the value and unit arrays must be at least as long as the root array.
		if ((customRoot != null) && (customRecurse != null) && (customExpireValue != null) && (customExpireUnit != null)) {
			if (customRoot.length == customSub.length) {
				if (customRoot.length == customRecurse.length) {
					for (int i = 0; i < customRoot.length; i++) {
						ce = CustomExpire.build(customRoot[i], customSub[i], "true".equals(customRecurse[i]), customExpireUnit[i], this.expireBase, StringUtils.stringToLong(customExpireValue[i], 0L));
						this.customExpireList.add(ce);
					}
				}
			}
		}
	}

	/**
	 * Clears the target, then parses each "uid:type:scope" entry, such as "abc:2:0", into a
	 * DelJobMember. Entries whose type or scope is not a number are skipped; each entry needs at
	 * least three colon-separated parts.
	 */
	private void loadListFromRequest(String[] encoded, List<DelJobMember> listToLoad) {
		listToLoad.clear();
		if (encoded == null) {
			return;
		}
		for (String encodedatom : encoded) {
			String[] separatedAtoms = MetaNames.COLON_SEP.split(encodedatom);
			String uid = separatedAtoms[0].trim();

			int type = StringUtils.stringToInt(separatedAtoms[1].trim(), -1);
			
			if (type == -1) {
				continue;
			}
			int scope = StringUtils.stringToInt(separatedAtoms[2].trim(), -1); 
			if (scope == -1) {
				continue;
			}
			DelJobMember djm = new DelJobMember(uid, type, scope);
			listToLoad.add(djm);
		}
	}

	/**
	 * Parses three parameters whose values may each hold comma-separated "uid:type" items,
	 * skipping empty values and empty items. Included users and deleted users both go into
	 * jobUserMembers, told apart by scope 0 or 1; journal mailboxes go into journalMailbox. Every
	 * item needs a colon, since the part after it is always read.
	 */
	private void loadUserMembersRequest(Map<String, ?> map) {
		int j, k;
		String v;
		String[] varray;

		jobUserMembers.clear();

		String[] includeUsers = Parm.returnMapMemberArray(map, "incJobMember", new String[0]);

		if (includeUsers.length > 0) {
			for (j = 0; j < includeUsers.length; j++) {
				v = includeUsers[j].trim();
				if (v.length() <= 0) {
					continue;
				}

				String[] manyItems = MetaNames.COMMA_SEP.split(v);

				for (k = 0; k < manyItems.length; k++) {
					v = manyItems[k].trim();
					if (v.length() <= 0) {
						continue;
					}

					varray = MetaNames.COLON_SEP.split(v);
					// A non-numeric type becomes 2 here; included users always get scope 0.
					DelJobMember djm = new DelJobMember(varray[0].trim(), StringUtils.stringToInt(varray[1].trim(), 2), 0);
					jobUserMembers.add(djm);
				}
			}
		}

		// Journal mailboxes use the same item format and defaults as included users, but are
		// appended to journalMailbox.
		includeUsers = Parm.returnMapMemberArray(map, "exchange.journalbox", new String[0]);

		if (includeUsers.length > 0) {
			for (j = 0; j < includeUsers.length; j++) {
				v = includeUsers[j].trim();
				if (v.length() <= 0) {
					continue;
				}

				String[] manyItems = MetaNames.COMMA_SEP.split(v);

				for (k = 0; k < manyItems.length; k++) {
					v = manyItems[k].trim();
					if (v.length() <= 0) {
						continue;
					}

					varray = MetaNames.COLON_SEP.split(v);
					DelJobMember djm = new DelJobMember(varray[0].trim(), StringUtils.stringToInt(varray[1].trim(), 2), 0);
					journalMailbox.add(djm);
				}
			}
		}

		String[] deleteUsers = Parm.returnMapMemberArray(map, "delJobMember", new String[0]);
		if (deleteUsers.length > 0) {
			for (j = 0; j < deleteUsers.length; j++) {
				v = deleteUsers[j].trim();
				if (v.length() <= 0) {
					continue;
				}

				String[] manyItems = MetaNames.COMMA_SEP.split(v);

				for (k = 0; k < manyItems.length; k++) {
					v = manyItems[k].trim();
					if (v.length() <= 0) {
						continue;
					}

					varray = MetaNames.COLON_SEP.split(v);
					// Deleted users default to type 0 instead of 2 and get scope 1.
					DelJobMember djm = new DelJobMember(varray[0].trim(), StringUtils.stringToInt(varray[1].trim(), 0), 1);
					jobUserMembers.add(djm);
				}
			}
		}
	}

	/**
	 * Loads the job row and then its option rows by jobID and jobType, mapping each option name to
	 * a field and each property order to a status array slot. Returns "nothing" when no job row
	 * exists, the localized loaded message otherwise, or whatever text was last set when a
	 * data-access error is reported.
	 */
	public String loadFromDB(Localizer localizer) {
		// Pessimistic default, cleared only once option rows are found.
		attemptedLoadButFailed = true;
		journalMailbox.clear();
		// The job stays disabled unless an "enabled" option with text "true" is read.
		jobEnabled = false;
		this.friendlyName = "";

		String PN = "";	// property name
		String PV = "";	// property value 
		String DivText = "";
		int fOrder = 0;

		List<String> customFolders = new ArrayList<>();
		List<String> customExpire = new ArrayList<>();

		try {

			// Process jobs Table
			DivText = processJobTable();

			fOrder = 0;
			// Default friendly name until the stored one is loaded
			this.friendlyName = "Job " + this.jobID;

			if (!DivText.equals("nothing")) {
				List<JobOption> options;
				JobOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getJobOptionDao();
				options = dao.getByJobId(jobID, jobType);

				if (options == null || options.isEmpty()) {
					// An empty option list leaves attemptedLoadButFailed true; the "nothing" set
					// here is replaced by the loaded message further down.
					DivText = "nothing";
				} else {
					if (!options.isEmpty()) {
						this.attemptedLoadButFailed = false;
					}

					for (JobOption option : options) {
						PN = option.getPropertyName();
						PV = option.getPropertyValue();
						// The order indexes the three-slot status arrays, so stored orders for
						// those names must lie between 0 and 2.
						fOrder = option.getPropertyOrder();

						if (PN.equals("summaryInterval")) {
							this.jobSummaryInterval = StringUtils.stringToInt(PV, 0);
						} else if (PN.equals("enabled")) {
							this.jobEnabled = PV.equals("true");
						} else if (PN.equals("bessmtpenabled")) {
							this.besSMTPEnabled = PV.equals("true");
						} else if (PN.equals("besservername")) {
							this.besServerName = PV;
						} else if (PN.equals("beslogfilepath")) {
							this.besLogFilePath = PV;
						} else if (PN.equals("notifyerrors")) {
							this.notifyErrors = PV;
						} else if (PN.equals("notifysummary")) {
							this.notifySummary = PV;
						} else if (PN.equals("notifyfrom")) {
							this.notifyFrom = PV;
						} else if (PN.equals("notifywho")) {
							this.notifyWho = PV;
						} else if (PN.equals("notifyrelay")) {
							this.notifyRelay = PV;
						} else if (PN.equals("notifyuser")) {
							this.notifyUser = PV;
						} else if (PN.equals("notifypassword")) {
							this.notifyPassword = PV;
						} else if (PN.equals("friendlyname")) {
							this.friendlyName = PV;
						} else if (PN.equals("jobbegan")) {
							this.jobBegan[fOrder] = StringUtils.stringToLong(PV, 0L);
						} else if (PN.equals("abortjob")) {
							this.abortJob = PV.equals("true");
						} else if (PN.equals("jobended")) {
							this.jobEnded[fOrder] = StringUtils.stringToLong(PV, 0L);
						} else if (PN.equals("jobrunning")) {
							this.jobRunning = StringUtils.stringToInt(PV, 0);
						} else if (PN.equals("totalerror")) {
							this.totalError[fOrder] = StringUtils.stringToLong(PV, 0L);
						} else if (PN.equals("totalmailbox")) {
							this.totalMailbox[fOrder] = StringUtils.stringToLong(PV, 0L);
						} else if (PN.equals("totalmessage")) {
							this.totalMessage[fOrder] = StringUtils.stringToLong(PV, 0L);
						} else if (PN.equals("totalProcessedMessage")) {
							this.totalProcessedMessage[fOrder] = StringUtils.stringToLong(PV, 0L);
						} else if (PN.equals("lastmailboxnumber")) {
							this.currentMailbox[fOrder] = StringUtils.stringToLong(PV, 0L);
						} else if (PN.equals("lasterrmsg")) {
							this.lastErrMsg[fOrder] = PV;
						} else if (PN.equals("lastpo")) {
							this.lastPO[fOrder] = PV;
						} else if (PN.equals("lastmailbox")) {
							this.lastMailbox[fOrder] = PV;
						} else if (PN.equals("jobexpire")) {
							this.jobExpire = StringUtils.stringToInt(PV, 0);
						} else if (PN.equals("expirevalue")) {
							this.expireValue = StringUtils.stringToLong(PV, 0L);
						} else if (PN.equals("expirebase")) {
							this.expireBase = PV;
						} else if (PN.equals("expireunit")) {
							this.expireUnit = PV;
						} else if (PN.equals("enablereload")) {
							this.enableReload = PV.equals("true");
						} else if (PN.equals("reloadurl")) {
							this.reloadURL = PV;
						} else if (PN.equals("overridereload")) {
							this.jobOverridesBackupRange = "true".equals(PV);
						} else if (PN.equals("overridebegin")) {
							this.tBegin = StringUtils.stringToLong(PV, 0L);
							// The range start and end are also split back into year, day and month
							// so the form can show them.
							constructIndividualsFromTS(tBegin, 0);
						} else if (PN.equals("overrideend")) {
							this.tend = StringUtils.stringToLong(PV, 0L);
							constructIndividualsFromTS(tend, 1);
						} else if (PN.equals(DefaultJobOptionNameEnum.reloadrecentsets.toString())) {
							this.reloadRecentSets = StringUtils.stringToInt(PV, 0);
						} else if (PN.equals("exchange.journalenable")) {
							this.enableExchangeJournaling = "true".equals(PV);
						} else if (PN.equals("exchange.deletejournal")) {
							this.deleteAfterJournaling = "true".equals(PV);
						} else if (PN.equals("exchange.detectjournal")) {
							this.autoDiscoverJournalReports = "true".equals(PV);
						} else if (PN.equals("exchange.journalbox")) {
							// Journal mailboxes come back as type 0, scope 0 entries in the order
							// the DAO returns the rows.
							this.journalMailbox.add(new DelJobMember(PV, 0, 0));
						} else if (PN.equals("exchange.funnel")) {
							this.journalFunnelMailbox = PV;
						} else if (PN.equals("customExpireFolder")) {
							customFolders.add(PV);
						} else if (PN.equals("customExpireValue")) {
							customExpire.add(PV);
						}
					}
				}

				// Runs after the loop because folder rows and value rows are paired by their
				// position in the two lists.
				buildExpireList(customFolders, customExpire, customExpireList);
				loadUserMembers();
				DivText = localizer.localize("job.loaded", new String[]{this.friendlyName});
				AuditUtils.auditSPWJ(this.audit, "loaded", this.getClass(), this.friendlyName, this.jobID);
			}
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Job.loadFromDB", ex);
		}

		return DivText;
	}

	/**
	 * Pairs the i-th folder text with the i-th encoded value text and appends one CustomExpire per
	 * pair. Folders whose parsed path is null are skipped, as are pairs with no matching value
	 * entry or fewer than three comma-separated fields.
	 */
	public static void buildExpireList(List<String> customFolders, List<String> customExpireEncoded, List<CustomExpire> customExpireList) {

		for (int i = 0; i < customFolders.size(); i++) {
			String customFolder = customFolders.get(i);
			// handle path
			String[] parsed = CustomExpire.parsePath(customFolder);
			// The parsed parts are used as root path, phrase, and a recurse flag that is true only
			// for the text "true".
			if (parsed[0] == null) {
				continue;
			}
			// handle expire values
			String customExpire = null;
			long expireValuel = 0L;
			String expireUnit = null;
			String expireBase = null;

			try {
				// A value list shorter than the folder list throws here and skips that folder, as
				// does a value with fewer than three fields.
				customExpire = customExpireEncoded.get(i);
				String[] ces = customExpire.split(",");
				// String '0,day,store'
				expireValuel = StringUtils.stringToLong(ces[0], 0L);
				expireUnit = ces[1];
				expireBase = ces[2];
			} catch (IndexOutOfBoundsException e) {
				continue;
			}
			CustomExpire ce;
			ce = CustomExpire.build(parsed[0], parsed[1], "true".equals(parsed[2]), expireUnit, expireBase, expireValuel);
			customExpireList.add(ce);
		}
	}

	/**
	 * Replaces jobUserMembers with the stored type-0 members, keeping each member's scope so
	 * included and deleted entries stay distinct.
	 */
	private void loadUserMembers() throws RetainConfigDataAccessException {
		jobUserMembers.clear();
		JobMemberDaoImpl dao = DbManagerSpringImpl.getInstance().getJobMemberDao();
		List<JobMember> memberList = dao.getByJobIdAndType(jobID, jobType, 0);
		DelJobMember djm;
		for (JobMember member : memberList) {
			djm = new DelJobMember(member.getJobMemberId(), 0, member.getUserScope());
			jobUserMembers.add(djm);
		}
	}

	/**
	 * Public as well as used by loadFromDB; overwrites the worker, profile and schedule IDs only
	 * when the row exists, and leaves them untouched otherwise.
	 */
	public String processJobTable() throws RetainConfigDataAccessException {
		JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
		com.dorroren.cfg.model.Job job = dao.getByJobIdAndType(jobID, jobType);

		String DivText = "";

		if (job == null) {
			DivText = "nothing";
		} else {
			//Load job points
			workerID = job.getWorkerId();
			profileID = job.getProfileId();
			scheduleID = job.getScheduleId();
		}

		return DivText;
	}

	public String[] getTabList(Localizer localizer) {
		return ManagementUtil.getTabListForJobManagementScreen(localizer, jobType);
	}

	/**
	 * Refuses to delete a job that is still marked running, or one that does not exist. In both
	 * cases it returns "job.notdeleted". It also returns "job.notdeleted" when the delete fails and
	 * the transaction rolls back.
	 */
	public String deleteFromDB(Localizer localizer) {
		// The demo message is a fixed literal, not localized.
		if (AppController.getInstance().isDemo()) {
			return "Not Saved - Demo Mode";
		}
		String DivText = "";

		ITransactionHolder txMgr = new TransactionHolder();
		try {
			// The running check comes first, so a running job is never looked up or deleted.
			boolean isJobRunning = DbManagerSpringImpl.getInstance().getJobOptionDao().isJobRunning(jobID, jobType);
			if (!isJobRunning) {
				JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
				com.dorroren.cfg.model.Job job = dao.getByJobIdAndType(jobID, jobType);
				if (job == null) {
					DivText = localizer.localize("job.notdeleted");
					return DivText;
				}

				try {
					// The transaction covers only the delete; the running check and lookup happen
					// outside it.
					txMgr.begin();
					dao.delete(job);
				} catch (RuntimeException e) {
					txMgr.setExceptionObject(e);
					// The finally block still runs after this return and rolls back because the
					// exception was recorded.
					return localizer.localize("job.notdeleted");
				} finally {
					txMgr.commitOrRollback();
				}

				DivText = localizer.localize("job.deleted", new String[]{this.jobID});
				AuditUtils.auditSPWJ(this.audit, "deleted", this.getClass(), this.friendlyName, this.jobID);
			} else {
				// not allowed while the job is running.
				DivText = localizer.localize("job.notdeleted");
			}
		} catch (RuntimeException e) {
			// Runtime errors from the running check or lookup are reported, and the method then
			// returns "" since no message was set.
			ErrorHandle.reportError("Job.deleteFromDB", e);
		}
		return DivText;
	}

	/**
	 * Notification settings start from the application configuration, so a new job inherits the
	 * global sender, recipient, relay and credentials until the form or database replaces them.
	 */
	public Job(int jobType, ASConfig cfg) {
		this.jobType = jobType;
		this.notifyFrom = cfg.getMailFrom();
		this.notifyWho = cfg.getMailTo();
		this.notifyRelay = cfg.getMailServer();
		this.notifyUser = cfg.getMailUser();
		this.notifyPassword = cfg.getMailPassword();
		// Fallback used when no password is supplied or stored for the job.
		this.defaultPassword = this.notifyPassword;
	}

	/**
	 * Renders one option element per stored job of this type, valued by job ID and labelled with
	 * its friendly name. The selected entry is the one matching jobID, or the first one when jobID
	 * is empty; a data-access error gives an empty string.
	 */
	public String grabAllJobs(String differentiator) {
		String PN, FN;

		String diff = differentiator == null ? null : differentiator.toLowerCase().trim();

		
		JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
		Map<String, String> nameMap = null;
		try {
			// A non-empty filter is lowercased, trimmed and passed as a prefix pattern, so "Ab "
			// becomes "ab%".
			if (Service.hasLength(diff)) {
				nameMap = dao.getAllJobsFriendlyNames(this.jobType, diff + '%');
			} else {
				nameMap = dao.getAllJobsFriendlyNames(this.jobType, null);
			}		
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Job.grabAllJobs", ex);
		}
		
		PN = "";
		FN = "";
		String selected;
		boolean justOnce = false;
		StringBuilder ulb = new StringBuilder(256);  // ulb stands for unordered list builder
		
		if (nameMap != null) {	
			for (Map.Entry<String, String> entry : nameMap.entrySet()) {
				PN = entry.getKey();
				
				selected = PN.equals(this.jobID) ? "selected" : "";
				
				// justOnce makes only the first entry selected when no job is chosen.
				if ((this.jobID.length() == 0) && (!justOnce)) {
					justOnce = true;
					selected = "selected";
				}
				FN = entry.getValue();
			
				// Key and name both pass through Parm.quote before being placed in the markup.
				ulb.append("<option ").append(selected).append(" value=\"").append(Parm.quote(PN)).append("\">").append(Parm.quote(FN)).append("</option>");		
			}	
		}
		
		return ulb.toString();
	}

	/**
	 * Lists the workers allowed for this job type, sorted by display name, after a leading empty
	 * "none" option; the worker matching workerID is marked selected.
	 */
	public String grabAllWorkers(Localizer localizer) {
		String PN; //Property Name
		String PV; //Property Value

		WorkerBaseDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerBaseDao();
		
		StringBuilder ulb = new StringBuilder(256);  // ulb stands for unordered list builder
		
		String selected = "";

		try {
			
			Map<String, String> nameMap = dao.getAllWorkers(ManagementUtil.getAppropriateWorkerTypesForJobType(jobType));
			
			// Sort by name
			Set<Map.Entry<String, String>> entrySet = nameMap.entrySet();
			List<Map.Entry<String, String>> entryList = new ArrayList<>(entrySet);
			// Sorting compares the display values, not the IDs, and is case-sensitive as with
			// String.compareTo.
			Collections.sort(entryList, new Comparator<Map.Entry<String, String>>() {
				public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
					return o1.getValue().compareTo(o2.getValue());
				}
			});

			// Now, do the actual work.
			for (Map.Entry<String, String> entry : entryList) {
				PN = entry.getKey();
				PV = entry.getValue();
			
				selected = (PN.equals(this.workerID) ? "selected" : "");				
				ulb.append("<option ").append(selected).append(" value=\"").append(Parm.quote(PN)).append("\">").append(Parm.quote(PV)).append("</option>");
			}
			
			selected = "";
			if ((ulb.length() == 0) || (this.workerID.length() == 0)) {
				selected = "selected";
			}	
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Job.grabAllaworkers", ex);
		}
		// On a data-access error only the "none" option and whatever was appended before the error
		// are returned.
		return  getNone(localizer) + ulb.toString();
	}

	/**
	 * Lists the profile names of the type matching this job type, sorted alphabetically, with the
	 * one equal to profileID selected and the "none" option first.
	 */
	public String grabAllProfiles(Localizer localizer) {
		String PN; //Property Name
		ProfileDaoImpl dao = DbManagerSpringImpl.getInstance().getProfileDao();
		
		StringBuilder ulb = new StringBuilder(256);  // ulb stands for unordered list builder
		String selected = "";

		try {
			List<String> names = new ArrayList<>(dao.getAllProfilesByType(ManagementUtil.getAppropriateProfileTypeForJobType(this.jobType)));
			Collections.sort(names);
			
			for (String name : names) {
				PN = name;
				selected = (PN.equals(this.profileID) ? "selected" : "");
				ulb.append("<option ").append(selected).append(" value=\"").append(Parm.quote(PN)).append("\">").append(Parm.quote(PN)).append("</option>");					
			}			
			selected = "";
			if ((ulb.length() == 0) || (this.profileID.length() == 0)) {
				selected = "selected";
			}			
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Job.grabAllProfiles", ex);
		}
		return getNone(localizer) + ulb.toString();
	}

	/**
	 * Lists schedule names for this job type in the order of the returned set, with scheduleID
	 * selected and the "none" option first.
	 */
	public String grabAllSchedules(Localizer localizer) {
		String PN; //Property Name
		ScheduleOptionDaoImpl optionDao = DbManagerSpringImpl.getInstance().getScheduleOptionDao();
		
		StringBuilder ulb = new StringBuilder(256);  // ulb stands for unordered list builder
		String selected = "";
		
		try {

			Set<String> nameSet = optionDao.getAllSchedulesByOptionType(ManagementUtil.getAppropriateScheduleTypeForJobType(this.jobType));
			
			for (String name : nameSet) {
				PN = name;
				selected = (PN.equals(this.scheduleID) ? "selected" : "");
				ulb.append("<option ").append(selected).append(" value=\"").append(Parm.quote(PN)).append("\">").append(Parm.quote(PN)).append("</option>");					
			}
	
			selected = "";
			if ((ulb.length() == 0) || (this.scheduleID.length() == 0)) {
				selected = "selected";
			}
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Job.grabAllaSchedules", ex);
		}

		return getNone(localizer) + ulb.toString();
	}

	/**
	 * Returns the first non-empty value among this server's module options whose group matches the
	 * name ignoring case, with sub-category "bes" and type "server"; "" when none match.
	 */
	public String getBESServerLogFilePath(String serverName) {
		String logFilePath = "";
		ModuleOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
		List<ModuleOption> list = dao.getBESServerProperties("BlackBerry", serverName);

		for (ModuleOption moduleOption : list) {			
			if (!moduleOption.getGroup().equalsIgnoreCase(serverName)){
				continue;
			}
			if (!"bes".equals(moduleOption.getSubCategory())) {
				continue;
			}
			String type = moduleOption.getType();
			String value = moduleOption.getPropertyValue();
			if (!StringUtils.isEmpty(value) && "server".equals(type)) {
				logFilePath = moduleOption.getPropertyValue();
				break;
			}
		}
		return logFilePath;
	}

	/**
	 * Lists the known server names with the one equal to besServerName selected, after the "none"
	 * option.
	 */
	public String grabAllBESServers(Localizer localizer) {
		ModuleOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
		StringBuilder ulb = new StringBuilder(256);  // ulb stands for unordered list builder
		String selected = "";

		try {

			List<String> nameList = dao.getAllBESServers("BlackBerry");
			
			// Now, do the actual work.
			for (String name : nameList) {				
				selected = "";
				if (name.equals(this.besServerName)) {
					selected = "selected";
				}				
				ulb.append("<option ").append(selected).append(" value=\"").append(Parm.quote(name)).append("\">").append(Parm.quote(name)).append("</option>");
			}

			selected = "";
			if ((ulb.length() == 0) || (this.besServerName.length() == 0)) {
				selected = "selected";
			}			
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Job.grabAllBESServers", ex);
		}

		return getNone(localizer) + ulb.toString();

	}

	/**
	 * The "none" option has an empty value, so choosing it submits an empty ID, which saveToDB
	 * rejects for profile, worker and schedule.
	 */
	private String getNone(Localizer localizer) {
		String n = localizer.localize("User.notgroupmember");
		return "<option value=\"\">" + Parm.quote(n) + "</option>";
	}

	/**
	 * Hashes the system salt, the friendly name and the current timestamp; two calls with the same
	 * name and the same timestamp value give the same ID.
	 */
	public String getNewID() {
		return MD5Utils.getMD5Hash(Salt.getSystemSalt() + this.friendlyName + TimestampUtil.getCurrentUnixTimestamp());
	}

	/**
	 * Checks for type-0 members of this job; a data-access error is reported and gives false.
	 */
	public boolean jobhasNoUsers() {
		boolean noUsers = false;
		try {
			noUsers = DbManagerSpringImpl.getInstance().getJobMemberDao().hasNoMembers(this.jobID, this.jobType, 0);
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Job.jobhasNoUsers", ex);
		}
		
		return noUsers;
	}

	public int getJobExpire() {
		return jobExpire;
	}

	public String getExpireUnit() {
		return expireUnit;
	}

	public long getExpireValue() {
		return expireValue;
	}

	public String getExpireBase() {
		return expireBase;
	}

	public String getReloadURL() {
		return reloadURL;
	}

	/**
	 * Falls back to a fixed default address when reloadURL is not a valid URL, and returns null
	 * only if that also fails.
	 */
	public URL getReloadURLAsURL() {
		URL u = null;
		try {
			u = new URL(reloadURL);
		} catch (Exception e) {
			try {
				u = new URL("http://myreloadserver:5555");
			} catch (Exception e1) {
				// everything has failed, return null
			}
		}
		return u;
	}

	public boolean isEnableReload() {
		return enableReload;
	}

	/**
	 * Shows progress through the current run; 3 of 8 mailboxes gives 300 / 8 = 37, so "3 / 8
	 * (37%)". A zero total returns "unknown", which also avoids dividing by zero.
	 */
	public String completionStatus() {
		String result = "unknown";
		if (this.totalMailbox[INDEX_CURRENTJOB] != 0) {
			long percent = ((currentMailbox[INDEX_CURRENTJOB] * 100) / totalMailbox[INDEX_CURRENTJOB]);
			result = currentMailbox[INDEX_CURRENTJOB] + " / " + totalMailbox[INDEX_CURRENTJOB] + " (" + percent + "%)";
		}
		return result;
	}

	public int getJobType() {
		return jobType;
	}

	public void prepareAudit(HttpServletRequest request) {

		// Bit value 8 of the audit mode gates this audit type; when it is off, audit keeps its
		// previous value.
		if ((AppController.getInstance().getAuditMode() & 8L) == 0L) {
			// Skip gathering audit data when this audit type is off.
			return;
		}

		this.audit = AuditUtils.buildAuditSkeleton(request);
	}

	// Easy Methods
	public boolean isJobOverridesBackupRange() {
		return jobOverridesBackupRange;
	}

	public long getTBegin() {
		return tBegin;
	}

	public long getTend() {
		return tend;
	}

	/**
	 * Resolves the member's UID through the address book cache for the application type of this
	 * job; an uncached UID gives "unknown (uid)".
	 */
	public String getFriendly(DelJobMember djm) {
		String result;
		AddressBookSystemTypes type = ManagementUtil.handleAmbiguous(ManagementUtil.getApplicationTypeForJobType(this.jobType));
		GWUser ab = ABCache.getGWUserFromUID(djm.getUID(), type);
		if (ab != null) {
			result = ab.getUserID() + " (" + ab.getDomain() + "." + ab.getPostOffice() + ")";
		} else {
			result = "unknown (" + djm.getUID() + ")";
		}

		return result;
	}

	/**
	 * Read-only view of the live list, so later loads are visible through it.
	 */
	public List<DelJobMember> getJobMembers() {
		return Collections.unmodifiableList(jobUserMembers);
	}

	/**
	 * Slot 0 builds the start of the chosen day at 00:00, slot 1 the end at 23:59, by parsing
	 * "month/day/year HH:mm" text. A parse failure is reported and the current time is used.
	 */
	public long constructTimeStamp(int myindex) {
		String term = (myindex == 0) ? "00:00" : "23:59";
		String stringConstruct = this.range_m1[myindex] + "/" + range_d1[myindex] + "/" + range_y1[myindex] + " " + term;		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");	
		Date parsedDate = null;
		long d = 0;
		
		try {
			parsedDate = sdf.parse(stringConstruct);
			d = TimestampUtil.getUnixTimestampFromDate(parsedDate);
		} catch (ParseException e) {
			ErrorHandle.reportError("Profile.constructTimestamp", e);
			d = TimestampUtil.getCurrentUnixTimestamp();
		}

		return d;
	}

	/**
	 * Inverse of constructTimeStamp for one slot: splits a timestamp into year, day and month
	 * text, adding 1 to the zero-based month.
	 */
	private void constructIndividualsFromTS(long TS, int myindex) {	

		GregorianCalendar gc = new GregorianCalendar();	
		gc.setTime(TimestampUtil.getDateFromUnixTimestamp(TS));	
		
		range_y1[myindex] = "" + gc.get(Calendar.YEAR);
		range_d1[myindex] = "" + gc.get(Calendar.DAY_OF_MONTH);
		range_m1[myindex] = "" + (gc.get(Calendar.MONTH) + 1);	
	}

	/**
	 * Index 0 is the range start and 1 the end; any other index throws.
	 */
	public String getRange_y1(int index) {
		return range_y1[index];
	}

	public String getRange_d1(int index) {
		return range_d1[index];
	}

	public String getRange_m1(int index) {
		return range_m1[index];
	}

	public String getJobID() {
		return jobID;
	}

	public void setJobID(String jobID) {
		this.jobID = jobID;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public boolean isAbortJob() {
		return abortJob;
	}

	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}

	public void setWorkerID(String workerID) {
		this.workerID = workerID;
	}

	public void setScheduleID(String scheduleID) {
		this.scheduleID = scheduleID;
	}

	public String getWorkerID() {
		return workerID;
	}

	public String getScheduleID() {
		return scheduleID;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public boolean isJobEnabled() {
		return jobEnabled;
	}

	public boolean isBESSMTPEnabled() {
		return besSMTPEnabled;
	}

	public String getBESServerName() {
		return besServerName;
	}

	public String getBESLogFilePath() {
		return besLogFilePath;
	}

	public String getNotifyErrors() {
		return notifyErrors;
	}

	public String getNotifySummary() {
		return notifySummary;
	}

	public String getNotifyWho() {
		return notifyWho;
	}

	public String getNotifyFrom() {
		return notifyFrom;
	}

	public String getNotifyRelay() {
		return notifyRelay;
	}

	public String getNotifyUser() {
		return notifyUser;
	}

	public String getNotifyPassword() {
		return notifyPassword;
	}

	public int getJobRunning() {
		return jobRunning;
	}

	/**
	 * The status getters take a slot from 0 to 2, as named by the INDEX_ constants.
	 */
	public long getJobBegan(int index) {
		return jobBegan[index];
	}

	public long getJobEnded(int index) {
		return jobEnded[index];
	}

	public String getLastPO(int index) {
		return lastPO[index];
	}

	public String getLastMailbox(int index) {
		return lastMailbox[index];
	}

	public long getTotalError(int index) {
		return totalError[index];
	}

	public long getTotalMailbox(int index) {
		return totalMailbox[index];
	}

	public long getTotalMessage(int index) {
		return totalMessage[index];
	}

	public long getTotalMessageProcessed(int index) {
		return totalProcessedMessage[index];
	}

	public String getLastErrMsg(int index) {
		return lastErrMsg[index];
	}

	// Rendering Methods
	public List<CustomExpire> getOverrideList() {
		// Read-only view, or an empty list if the field is null.
		return customExpireList == null ? new ArrayList<CustomExpire>() : Collections.unmodifiableList(customExpireList);
	}

	/**
	 * Looks up a stored row by name in the map built by setJobOptions and reuses it, or creates a
	 * new row linked to the job; either way it sets order 0 and the given value. The caller must
	 * add the result to the job's options.
	 */
	public JobOption addOption(String name, String value, Map<String, JobOption> optionMap, com.dorroren.cfg.model.Job job) {
		JobOption option = optionMap.get(name);
		if (option == null) {
			option = new JobOption();
			option.setJob(job);
		}

		option.setPropertyName(name);
		option.setPropertyOrder(0);
		option.setPropertyValue(value);

		return option;
	}
	
	public boolean isEnableExchangeJournaling() {
		return enableExchangeJournaling;
	}

	public boolean isDeleteAfterJournaling() {
		return deleteAfterJournaling;
	}

	public boolean isAutoDiscoverJournalReports() {
		return autoDiscoverJournalReports;
	}

	public String getJournalFunnelMailbox() {
		return journalFunnelMailbox;
	}

	public List<DelJobMember> getJournalMailbox() {
		return Collections.unmodifiableList(journalMailbox);
	}

	public int getJobSummaryInterval() {
		return this.jobSummaryInterval;
	}

	public void setJobSummaryInterval(int jobSummaryInterval) {
		this.jobSummaryInterval = jobSummaryInterval;
	}

	public boolean isAttemptedLoadButFailed() {
		return this.attemptedLoadButFailed;
	}

	public void setAttemptedLoadButFailed(boolean attemptedLoadButFailed) {
		this.attemptedLoadButFailed = attemptedLoadButFailed;
	}

}
