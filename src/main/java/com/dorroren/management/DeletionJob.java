/*
 * Holds the editable state of a single deletion job (its options, members, message filter profile
 * and begin/end date scope) and moves that state between HTTP parameters, the job, option, member
 * and profile tables, and HTML fragments for the editing page. A typical cycle runs in this order:
 * construct (initParams fills defaults), getOnlyJob picks or generates jobID and profileID,
 * loadFromDB reads the stored job, loadFromRequest overlays form values, prepareAudit records the
 * actor, and saveToDB writes everything back in one transaction. Each date bound lives in parallel
 * two-element arrays indexed by I_BEGIN and I_END, both as calendar fields and as formula parts.
 * The two rights flags are fixed at construction and decide which members a user may submit and
 * which stored members survive a save.
 */
package com.dorroren.management;

import com.dorroren.caching.ABCache;
import com.dorroren.caching.LitigationHoldCache;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobMemberDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.PostOfficeDaoImpl;
import com.dorroren.cfg.dao.hibernate.ProfileDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.Job;
import com.dorroren.cfg.model.JobMember;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.Profile;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.dao.Audit;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MD5Utils;
import com.dorroren.utils.Parm;
import com.dorroren.utils.Salt;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DeletionJob {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(DeletionJob.class);	

	public static final int TEXT_SIZE = 20;
	public static final int LIST_SIZE = 10;
	/**
	 * Job type code passed to every job lookup and to ManagementUtil to pick the matching profile
	 * type.
	 */
	private final int jobType = 1;
	private String jobID = "";
	private String profileID = "";
	/**
	 * Job time copied from the stored job by processJobTable.
	 */
	private long tJob = 0;
	/**
	 * Insertion order is kept, so setJobOptionSet adds option rows in the order keys first
	 * appeared (defaults, database rows, then "jo." parameters).
	 */
	private final Map<String,String> jobOptions = new LinkedHashMap<String,String>();
	/**
	 * In-memory member list that setDeletedJobMembers turns into the job's stored member rows on
	 * save.
	 */
	private final List<DelJobMember> jobMembers = new LinkedList<DelJobMember>();
	/**
	 * Kept apart from jobOptions because "notifywho" may repeat: each recipient becomes its own
	 * option row.
	 */
	private final List<String> notifyWho = new LinkedList<String>();

	/**
	 * Used as a set: only keys matter and every value is "1".
	 */
	private final Map<String,String> msgTypes = new HashMap<String,String>();
	private final Map<String,String> boxTypes = new HashMap<String,String>();
	/**
	 * The three flag filters use "ignore" to mean no profile row is written for that flag.
	 */
	private String st_opened = "ignore";
	private String st_read = "ignore";
	private String st_private = "ignore";
	private final List<String> sizes = new LinkedList<String>();
	/**
	 * Date field the filter is applied to; getDateTypes lists the choices offered.
	 */
	private String dateType = "stored";
	
	/**
	 * Index into every two-element date array: begin bound at 0, end bound at 1.
	 */
	public static final int I_BEGIN = 0;
	public static final int I_END = 1;
	
	/**
	 * Whether a bound uses its fixed calendar fields (T_TIMESTAMP) or its formula parts (T_JOB);
	 * T_JOB is stored as "formula".
	 */
	public static final int T_TIMESTAMP = 0;
	public static final int T_JOB = 1;
	
	/**
	 * Sign, unit and base codes used by the formula parts; formulaFromIndividuals and
	 * convertFormulaToParts map them to and from text.
	 */
	public static final int S_PLUS = 0;
	public static final int S_MINUS = 1;
	
	public static final int U_DAYS = 0;
	public static final int U_YEAR = 2;
	public static final int U_MONTH = 1;
	
	private static final int BASE_EPOCH = 0;
	private static final int BASE_JOB = 1;
	
	/**
	 * Calendar fields per bound; ts_mon holds 1 to 12, not Calendar's 0-based month.
	 */
	private int[] ts_hour = new int[2];
	private int[] ts_min = new int[2];
	private int[] ts_day = new int[2];
	private int[] ts_mon = new int[2];
	private int[] ts_year = new int[2];
	private int[] ts_or_string = new int[2];
	/**
	 * Formula parts per bound: a count, its unit, its sign and whether it is counted from now or
	 * from a fixed base date.
	 */
	private int[] adjustValue = new int[2];
	private int[] adjustUnit = new int[2];
	private int[] adjustSign = new int[2];
	private int[] baseTime = new int[2];
	/**
	 * Rights flags fixed at construction; with admin.delete the user manages deletion, with
	 * admin.litigate litigation holds.
	 */
	private final boolean litigationHold;
	private final boolean deletionManage;
	private final String defaultPassword;
	/**
	 * Read-only view; saveProfile iterates it to write one "size" row per entry.
	 */
	public List<String> getSizes() {
		return Collections.unmodifiableList(sizes);
	}

	public List<String> getNotifyWho() {
		return Collections.unmodifiableList(notifyWho);
	}

	/**
	 * Returns def when the key is absent or mapped to null.
	 */
	public String retrieveJobOption(String key,String def){
		return safeGet(jobOptions,key,def);
	}
	public void setJobOption(String key,String value){
		jobOptions.put(key, value);
	}
	/**
	 * Grants both rights without a session; the password comes from the given cfg while initParams
	 * still reads ASConfig.getCfg().
	 */
	public DeletionJob(ASConfig cfg){
		initParams();
		defaultPassword = cfg.getMailPassword();
		deletionManage = true;
		litigationHold = true;
	}
	/**
	 * Rights are read from the session's "ACLRights" token and default to false when absent.
	 */
	public DeletionJob(HttpSession session) {
		this.defaultPassword = ASConfig.getCfg().getMailPassword();
		initParams();		
		deletionManage = SessionToken.doesTokenContainValue(session,"ACLRights","admin.delete",false);
		litigationHold = SessionToken.doesTokenContainValue(session,"ACLRights","admin.litigate",false);
	}
	/**
	 * Asks the database, not the in-memory list: true when the job does not exist, its lookup
	 * fails (the error is reported), or it has no stored members.
	 */
	public boolean jobhasNoUsers() {
		boolean noUsers = false;
		JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
		Set<JobMember> delJobMembers = null;
		try {
			Job info = dao.getByJobIdAndType(jobID, jobType);
			delJobMembers = info == null ? null : info.getJobMembers();
		}catch (RetainConfigDataAccessException ex){
			ErrorHandle.reportError("DeletionJob.jobHasNoUsers", ex);
		}
		if ((delJobMembers == null) || (delJobMembers.isEmpty())) {
			noUsers = true;
		}
		return noUsers;
	}	

	/**
	 * Defaults for a fresh job: both bounds' calendar fields set to the current time and both
	 * formulas set to minus 60 days, giving "epoch-60d" for begin and "now-60d" for end.
	 */
	private void initParams(){
		final ASConfig cfg = ASConfig.getCfg();
		jobOptions.put("datetypebase","weekly");
		jobOptions.put("datevalue","0");

		jobOptions.put("queuedays", "7");
		jobOptions.put("enabled","false");
		jobOptions.put("autoapprove", "dryrun");
		jobOptions.put("friendlyname", "DeletionJob");

		jobOptions.put("notifyerrors", "false");
		jobOptions.put("notifysummary","false");
		notifyWho.clear();
		jobOptions.put("notifyfrom",cfg.getMailFrom());
		jobOptions.put("notifyrelay",cfg.getMailServer());
		jobOptions.put("notifyuser",cfg.getMailUser());
		jobOptions.put("notifypassword", cfg.getMailPassword());

		// Unix timestamp in seconds, split into fields by convertTSToIndividuals for both bounds.
		final long now = TimestampUtil.getCurrentUnixTimestamp();


		convertTSToIndividuals(now,I_BEGIN);
		convertTSToIndividuals(now, I_END);

		for (int i=0; i < 2; i++){
			ts_or_string[i] = T_JOB;
			adjustSign[i] = S_MINUS;
			adjustUnit[i] = U_DAYS;
			adjustValue[i] = 60;			
		}
		baseTime[I_BEGIN] = BASE_EPOCH;
		baseTime[I_END] = BASE_JOB;

	}

	/**
	 * Returns "" on success, the localized note when the begin formula is based on "now", or
	 * "nothing" when no job matches jobID. A RuntimeException is handed to the transaction holder
	 * so commitOrRollback rolls back, and whatever text was set so far is returned.
	 */
	public String loadFromDB(Localizer localizer){
		String DivText = "";
		ITransactionHolder txMgr = new TransactionHolder();
		try {
			txMgr.begin();
			JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
			Job info = dao.getByJobIdAndType(jobID, jobType);
			// processJobTable clears jobOptions first, so initParams defaults other than enabled
			// and friendlyname are gone before the stored options are loaded.
			DivText = processJobTable(info);
			notifyWho.clear();
			// "nothing" is the marker processJobTable returns when info is null; info is
			// dereferenced only past this check.
			if (!DivText.equals("nothing")){
				loadJobOptions(info.getOptions());
				loadJobMemberList(info.getJobMembers());
				boolean basedOnOldBase = loadJobProfiles();
				DivText="";
				AuditUtils.auditSPWJ(this.audit, "loaded", getClass(), safeGet(jobOptions,"friendlyname"), jobID);				  
				if (basedOnOldBase){
					DivText += localizer.localize("job.basedOnOldBase");
				}
			}
		}catch(RuntimeException ex){
			txMgr.setExceptionObject(ex);
		}finally {
			txMgr.commitOrRollback();				
		}
		return DivText;
	}
	/**
	 * Uses the JVM default time zone; the month is shifted by 1 so it matches the 1-based values
	 * the form and convertIndividualToTimeStamp use.
	 */
	private void convertTSToIndividuals(long ts,int i){
		Calendar cal = new GregorianCalendar();
		cal.setTime(TimestampUtil.getDateFromUnixTimestamp(ts));
		ts_year[i] = cal.get(Calendar.YEAR);
		ts_day[i] = cal.get(Calendar.DAY_OF_MONTH);
		ts_mon[i] = cal.get(Calendar.MONTH) + 1;
		ts_hour[i] = cal.get(Calendar.HOUR_OF_DAY);
		ts_min[i] = cal.get(Calendar.MINUTE);
	}
	
	/**
	 * Resets only the filter fields; date fields keep their current values unless a "date" row
	 * replaces them. Rows in the "seed" category are skipped, and for single-valued categories a
	 * later row overwrites an earlier one.
	 */
	private boolean loadJobProfiles() throws RetainConfigDataAccessException{
		// we should auto-parse any text into the individual dates
		boolean basedOnOld = false;

		
		msgTypes.clear();
		boxTypes.clear();
		sizes.clear();
		st_opened = "ignore";
		st_private = "ignore";
		st_read = "ignore";
		ProfileDaoImpl dao = DbManagerSpringImpl.getInstance().getProfileDao();
		List<Profile> infoList = dao.getByProfileIdAndType(profileID, ManagementUtil.getAppropriateProfileTypeForJobType(jobType));
		for (Iterator<?> iter = infoList.iterator(); iter.hasNext();) {
			Profile profile = (Profile) iter.next();
			String category = profile.getCategory();
			String operator = profile.getOperator();
			String phrase = profile.getPhrase();
			
			if(category.equals("seed")){
				continue;
			}
			if (category.equals("msgtype")){
				msgTypes.put(phrase,"1");
			}else if (category.equals("source")){
				boxTypes.put(phrase,"1");
			}else if(category.equals("openflag")){
				st_opened = phrase;
			}else if(category.equals("privateflag")){
				st_private = phrase;
			}else if(category.equals("readflag")){
				st_read = phrase;
			}else if(category.equals("size")){
				sizes.add(phrase);
			}else if(category.equals("date")){
				if(operator.equals("type")){
					dateType = phrase;
				}else if(operator.equals("begin.which")){
					ts_or_string[I_BEGIN] = phrase.equals("stamp") ? T_TIMESTAMP: T_JOB;
				}else if(operator.equals("end.which")){
					ts_or_string[I_END] = phrase.equals("stamp") ? T_TIMESTAMP :T_JOB;
				}else if(operator.equals("begin.stamp")){
					// A stamp that does not parse as a number falls back to the current time.
					convertTSToIndividuals(StringUtils.stringToLong(phrase, TimestampUtil.getCurrentUnixTimestamp()),I_BEGIN);
				}else if(operator.equals("end.stamp")){
					convertTSToIndividuals(StringUtils.stringToLong(phrase, TimestampUtil.getCurrentUnixTimestamp()),I_END);
				}else if(operator.equals("begin.formula")){
					// Only the begin formula sets the return value: true when it contains "now".
					basedOnOld = phrase.indexOf("now") != -1;
					convertFormulaToParts(phrase,I_BEGIN);
				}else if(operator.equals("end.formula")){
					convertFormulaToParts(phrase,I_END);
				}
			}
		}

		return basedOnOld;
	}
	
	/**
	 * Result is in seconds. Example: base BASE_JOB, S_MINUS, U_DAYS, 60 gives the current time
	 * minus 60 days; Calendar.add rolls into earlier months as needed.
	 */
	public long getAdjustedTimeStamp(int i){
		Calendar cal = null;
		if (baseTime[i] == BASE_JOB){
			cal = Calendar.getInstance();
		}else {
			cal = Calendar.getInstance();
			// set(year, month, day) leaves the hour, minute and second from getInstance in place,
			// so an epoch-based result still carries the current time of day.
			cal.set(1980, 0, 1);
		}
		int sign = adjustSign[i] == S_PLUS ? 1:-1;
		int unit = getUnitBaseTime(adjustUnit[i]);
		int value = adjustValue[i];
		cal.add(unit, sign*value);
		return cal.getTimeInMillis() / 1000L;
	}

	/**
	 * Maps the three unit codes to Calendar field constants; any other code returns 0.
	 */
	private int getUnitBaseTime(int unitCode){
		switch(unitCode){
		case DeletionJob.U_DAYS:
			return Calendar.DAY_OF_MONTH;
		case DeletionJob.U_MONTH:
			return Calendar.MONTH;
		case DeletionJob.U_YEAR:
			return Calendar.YEAR;
		default:
			return 0;
		}
	}
	/**
	 * Accepts "now" or "epoch" at the very start, then an optional sign, a number and an optional
	 * m, y or d suffix. Examples: "now-60d" gives BASE_JOB, S_MINUS, 60, U_DAYS; "epoch+2y" gives
	 * BASE_EPOCH, S_PLUS, 2, U_YEAR; "now+5" with no suffix stays in days.
	 */
	private void convertFormulaToParts(String formula,int i){
		//These are the default values if they cannot be parsed from the formula
		adjustSign[i] = S_PLUS;
		adjustUnit[i] = U_DAYS;
		adjustValue[i] = 0;
		baseTime[i] = BASE_JOB;
		
		final String trimmed = formula.trim();
		String trigger = "now";
		int triggerIndex = trimmed.indexOf(trigger);
		// When "now" is missing anywhere the base becomes BASE_EPOCH even if "epoch" is missing
		// too; if "now" appears but not at index 0, the base stays BASE_JOB and only the defaults
		// remain.
		if(triggerIndex == -1){
			trigger = "epoch";
			triggerIndex = trimmed.indexOf(trigger);
			baseTime[i] = BASE_EPOCH;
		}
		String remainder = "";
		if(triggerIndex == 0){
			if(trimmed.length() > trigger.length()){
				remainder = trimmed.substring(trigger.length()).trim();
				// Without a leading sign nothing more is parsed and the value stays 0.
				if(remainder.startsWith("+") || remainder.startsWith("-") ){
					adjustSign[i] = remainder.startsWith("-") ? S_MINUS : S_PLUS;
					if(remainder.length() > 1){
						remainder = remainder.substring(1).trim();
						//Now we have either a value or a unit and a value
						boolean foundunit = false;
						if(remainder.endsWith("m")){
							adjustUnit[i] = U_MONTH;
							foundunit = true;
						}else if(remainder.endsWith("y")){
							adjustUnit[i] = U_YEAR;
							foundunit = true;
						}else if(remainder.endsWith("d")){
							foundunit = true;
							adjustUnit[i] = U_DAYS;
						}
						if(foundunit){
							if(remainder.length() > 1){
								remainder = remainder.substring(0,remainder.length()-1);
							}else{
								remainder = "";
							}
						}
						// A remainder that is not a number, or an empty one such as "now-d",
						// leaves the value at the fallback 0.
						adjustValue[i] = StringUtils.stringToInt(remainder, 0);
					}
				}
			}
		}
	}
	/**
	 * Actor skeleton set by prepareAudit and read by loadFromDB, saveToDB and
	 * setDeletedJobMembers.
	 */
	private Audit audit = null;


	/**
	 * "notifywho" rows are collected into notifyWho; every other row goes into jobOptions, a
	 * repeated name keeping the last value read.
	 */
	private void loadJobOptions(Set<JobOption> infoSet) throws RetainConfigDataAccessException{
		String PN = "";
		String PV = "";
		for (Iterator<?> iter = infoSet.iterator(); iter.hasNext();) {
			JobOption info = (JobOption) iter.next();
			PN = info.getPropertyName();
			PV = info.getPropertyValue();
			if(PN.equals("notifywho"))
				notifyWho.add(PV);
			else
				jobOptions.put(PN, PV);
		}
	}

	private String safeGet(Map<String,String> options,String key){
		return safeGet(options,key,"");
	}
	private String safeGet(Map<String,String> options,String key,String def){
		String v = options.get(key);
		if(v == null) 
			return def;
		return v;
	}
	/**
	 * Rebuilds jobMembers from the stored rows; the stored order value is not carried into
	 * DelJobMember.
	 */
	private void loadJobMemberList(Set<JobMember> infoSet) throws RetainConfigDataAccessException{
		jobMembers.clear();
		for (Iterator<?> iter = infoSet.iterator(); iter.hasNext();) {
			JobMember info = (JobMember) iter.next();
			DelJobMember djm = new DelJobMember(info.getJobMemberId(),info.getType(),info.getUserScope());
			jobMembers.add(djm);
		}
	}

	/**
	 * Resets jobOptions to just enabled=false and a friendly name of "Job " plus jobID, then
	 * copies profileID and job time from info when it exists.
	 */
	private String processJobTable(Job info) {
		jobOptions.clear();
		jobOptions.put("enabled", "false");
		jobOptions.put("friendlyname", "Job " + jobID);

		String divText="";
		if (info == null){
			divText = "nothing";
		}else{
			profileID = info.getProfileId();
			tJob = info.getJobTime();
		}
		return divText;
	}

	/**
	 * Litigation-scope members removed by killDeletedJobMembers; setDeletedJobMembers strips those
	 * submitted again and audits what remains as released holds.
	 */
	private List<JobMember> auditAlreadyThereBeforeSave = new ArrayList<JobMember>();
	
	/**
	 * Nothing is saved without a profileID. A RuntimeException is printed, rolls the
	 * transaction back and returns "job.notsaved". The litigation-hold cache is
	 * always cleared afterwards.
	 */
	public String saveToDB(Localizer localizer){
		// Demo mode returns this fixed text and touches neither the database nor the
		// litigation-hold cache.
		if(AppController.getInstance().isDemo()){
			return "Not Saved - Demo Mode";
		}
		String[] args = new String[1];
		args[0] = safeGet(jobOptions,"friendlyname");
		String divText = "";
		boolean newJob = false;
		if (profileID.length() == 0) {
			divText = localizer.localize("job.notsaved");
		}else{
			ITransactionHolder txMgr = new TransactionHolder();
			try {
				txMgr.begin();
				if(log.isDebugEnabled()){					
					log.debug("saving job: " + args[0] + "(" + jobID + ")");
				}
				JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
				// An existing row means an edit; a missing one means a new job, which decides both
				// the message and the audit action.
				Job info = dao.getByJobIdAndType(jobID, jobType);
				if (info != null) {
					divText = localizer.localize("job.saved",args);
					AuditUtils.auditSPWJ(this.audit, "edit", getClass(), retrieveJobOption("friendlyname", ""), jobID);					
				} else {
					divText = localizer.localize("job.added",args);
					AuditUtils.auditSPWJ(this.audit, "created", getClass(), retrieveJobOption("friendlyname", ""), jobID);					
					newJob = true;
				}

				long now = TimestampUtil.getCurrentUnixTimestamp();

				if(info == null){
					info = new Job();
				}
				// Worker and schedule ids are cleared and all four timestamps are set to the save
				// time on every save.
				info.setJobId(jobID);
				info.setProfileId(profileID);
				info.setType(jobType);
				info.setWorkerId(null);
				info.setScheduleId(null);
				info.setJobTime(now);
				info.setProfileTime(now);
				info.setScheduleTime(now);
				info.setWorkerTime(now);					

				// A user without admin.delete who edits an existing job leaves its profile rows
				// and options unchanged; members are still rebuilt below.
				if(deletionManage || newJob){
					saveProfile();
				}
				if(deletionManage || newJob){
					setJobOptionSet(info);
				}
				// Must be emptied before killDeletedJobMembers refills it, or holds from an
				// earlier save would be audited again.
				auditAlreadyThereBeforeSave.clear();
				final List<JobMember> preservedPostDelete = killDeletedJobMembers(info);

				// Saving and flushing with the emptied member set pushes the deletions to the
				// database before the rebuilt members are added and saved again.
				dao.save(info);
				dao.flush();
				setDeletedJobMembers(info,preservedPostDelete);
				dao.save(info);
			}catch(RuntimeException e){
				// Any RuntimeException from the steps above, including one from
				// formulaFromIndividuals, rolls the whole save back.
				e.printStackTrace();
				txMgr.setExceptionObject(e);
				divText = localizer.localize("job.notsaved");
			}finally {
				txMgr.commitOrRollback();
				LitigationHoldCache.getInstance().clearMap();			
			}
		}
		return divText;		
	}
	/**
	 * Deletes every stored option row, keeping a non-empty stored "notifypassword" (else
	 * defaultPassword) as a fallback, then adds one row per notifyWho entry and one per jobOptions
	 * entry.
	 */
	private void setJobOptionSet(Job info) throws RetainConfigDataAccessException{
		if(info.getOptions()==null){
			info.setOptions(new HashSet<JobOption>());
		}
		String notifyPassword = defaultPassword;
		final JobOptionDaoImpl optionDao = DbManagerSpringImpl.getInstance().getJobOptionDao();
		for(Iterator<JobOption> iter = info.getOptions().iterator();iter.hasNext();){
			final JobOption jobOption = iter.next();
			if(jobOption.getPropertyName().equals("notifypassword")){
				final String optionValue = jobOption.getPropertyValue();
				if(!StringUtils.isEmpty(optionValue))
					notifyPassword = optionValue;
			}
			iter.remove();
			optionDao.delete(jobOption);
		}
		if (notifyWho.size() > 0) {
			for (Iterator<?> iter = notifyWho.iterator(); iter.hasNext();) {
				String notify = (String) iter.next();
				JobOption option = new JobOption();
				option.setPropertyName("notifywho");
				option.setPropertyValue(notify);
				info.addOption(option);
			}
		}

		// An empty submitted password, or this fixed marker value, is replaced by the fallback, so
		// the stored password survives a form that does not send it back.
		if(StringUtils.isEmpty(retrieveJobOption("notifypassword", "")) || "_@!12erRETAIN".equals(retrieveJobOption("notifypassword", ""))){
			jobOptions.put("notifypassword",notifyPassword);
		}
		for (Iterator<?> iter = jobOptions.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			JobOption option = new JobOption();
			option.setPropertyName(key);
			option.setPropertyValue(jobOptions.get(key));
			info.addOption(option);
		}
	}
	/**
	 * This method assumes that you have NOT set the data back onto the the object.
	 * Then what happens is this...if you are in manage mode that means you can see
	 * both Litigation Modes AND Job Modes.  So the prudent thing to do it wipe all
	 * the existing data.  Then reapply the appropriate data. 
	 * 
	 * If you are NOT in this mode, then the job mode should filter in non-litigation hold modes
	 *  
	 * @param info
	 * @throws RetainConfigDataAccessException
	 */
	List<JobMember> killDeletedJobMembers(Job info) throws RetainConfigDataAccessException{
		if(info.getJobMembers()==null){
			info.setJobMembers(new HashSet<JobMember>());
		}
		final List<JobMember> preserved = new ArrayList<JobMember>();
		// Exactly one right held decides what is kept: admin.delete only keeps stored litigation
		// members, admin.litigate only keeps the other scopes. With both rights, or neither,
		// nothing is kept and the submitted list alone defines the members.
		final boolean preserveLit = deletionManage && !litigationHold;
		final boolean preserveRegular = litigationHold && !deletionManage;
		JobMemberDaoImpl memberDaoImpl = DbManagerSpringImpl.getInstance().getJobMemberDao();
		for(Iterator<JobMember> iter = info.getJobMembers().iterator();iter.hasNext();){
			final JobMember jobMember = iter.next();
			// The row is removed from the collection and deleted before any copy is taken, which
			// is why survivors are copied rather than reused.
			iter.remove();
			memberDaoImpl.delete(jobMember);			
			// Scope-2 members present before the save and not preserved are recorded so
			// setDeletedJobMembers can audit the holds that were released.
			if(jobMember.getUserScope() == DelJobMember.US_LITIGATION && !preserveLit){
				auditAlreadyThereBeforeSave.add(cloneMe(jobMember));
			}
			if(
					(preserveLit && jobMember.getUserScope() == DelJobMember.US_LITIGATION) ||
					(preserveRegular && jobMember.getUserScope() != DelJobMember.US_LITIGATION))
			{
				// The copy carries the member's values into a new object that setDeletedJobMembers
				// adds back after the flush.
				final JobMember copy = cloneMe(jobMember);
				preserved.add(copy);
			}
		}
		return preserved;
	}
	/**
	 * Copies order, type, member id and scope into a new JobMember.
	 */
	private JobMember cloneMe(JobMember jobMember){
		JobMember copy;
		copy = new JobMember();
		copy.setOrder(jobMember.getOrder());
		copy.setType(jobMember.getType());
		copy.setJobMemberId(jobMember.getJobMemberId());
		copy.setUserScope(jobMember.getUserScope());
		return copy;
	}
	/**
	 * This method restores the litigation scope if and ONLY IF they access via the litigation tab. 
	 * Deletion nodes are always going to reset anyways.  
	 * 
	 * @param info
	 * @param preservedPostDelete
	 * @throws RetainConfigDataAccessException
	 */
	void setDeletedJobMembers(Job info,List<JobMember> preservedPostDelete) throws RetainConfigDataAccessException{
		final List<DelJobMember> addedTheseLitigationHolds = new ArrayList<DelJobMember>();
		JobMember member;
		// Submitted members are all stored with order 0.
		for (DelJobMember djm : jobMembers) {
			member = new JobMember();
			member.setOrder(0);
			member.setType(djm.getUserType());
			member.setUserScope(djm.getUserScope());
			// Every submitted litigation member is queued for a placement audit, including ones
			// already held; removing each prior match here keeps it out of the release audit.
			if(djm.getUserScope() == DelJobMember.US_LITIGATION){
				int index;
				// Loops until no match remains, since the prior list can hold the same member more
				// than once.
				while((index = alreadyContains(djm)) >= 0){
					auditAlreadyThereBeforeSave.remove(index);
				}
				addedTheseLitigationHolds.add(djm);
			}
			member.setJobMemberId(djm.getUID());
			info.addJobMember(member);
		}

		// Preserved copies from killDeletedJobMembers, i.e. the scopes the current user could not
		// see, are added back unchanged.
		for(JobMember jobMember : preservedPostDelete){
			info.addJobMember(jobMember);
		}		

		//AUDIT TIME!
		for(JobMember existing : auditAlreadyThereBeforeSave){
			final Audit entry = new Audit();
			// Reads the actor from audit, so prepareAudit must have run whenever a hold is placed
			// or released.
			entry.setActorUserid(audit.getActorUserid());
			entry.setActorUuid(audit.getActorUuid());
			entry.setName("Mailbox");
			entry.setDochash("-");
			// The target user id falls back to "unknown" when the address book cache has no user
			// for the member id.
			final GWUser gwUser = ABCache.getGWUserFromUID(existing.getJobMemberId(), null);
			final String targetUserid = gwUser == null ? "unknown" : gwUser.getUserID();
			entry.setTargetUserid(targetUserid);
			entry.setTargetUuid(existing.getJobMemberId());
			entry.setJobName("DeletionJob");
			entry.setNodeid(-1L);			
			AuditUtils.auditLitigationHold(false, entry);		
		}		

		// Each submitted litigation member is audited as a placed hold.
		for(DelJobMember added : addedTheseLitigationHolds){
			final Audit entry = new Audit();
			entry.setActorUserid(audit.getActorUserid());
			entry.setActorUuid(audit.getActorUuid());			
			entry.setName("Mailbox");
			entry.setDochash("-");
			final GWUser gwUser = ABCache.getGWUserFromUID(added.getUID(), null);
			final String targetUserid = gwUser == null ? "unknown" : gwUser.getUserID();
			entry.setTargetUserid(targetUserid);
			entry.setTargetUuid(added.getUID());
			entry.setJobName("DeletionJob");
			entry.setNodeid(-1L);			
			AuditUtils.auditLitigationHold(true, entry);		
		}		
	}
	/**
	 * Index of the first prior entry with the same member id, scope and type, or -1.
	 */
	private int alreadyContains(DelJobMember djm){
		for(int i=0;i < auditAlreadyThereBeforeSave.size();i++){
			JobMember entry = auditAlreadyThereBeforeSave.get(i);
			if(entry.getJobMemberId().equals(djm.getUID()) && entry.getUserScope()==djm.getUserScope()
					&& entry.getType() == djm.getUserType()){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * The profile type is the job type mapped through ManagementUtil and turned into a string.
	 */
	private void saveIndividualProfile(String profileId, String category, String operator,int order, String phrase) throws RetainConfigDataAccessException{
		ProfileDaoImpl dao = DbManagerSpringImpl.getInstance().getProfileDao();
		Profile profile = new Profile(profileId, ManagementUtil.getAppropriateProfileTypeForJobType(jobType)+"", category, operator,order);
		profile.setPhrase(phrase);
		dao.save(profile);
	}
	/**
	 * Deletes every stored profile row and rewrites them from the fields; returns true, with
	 * failures surfacing as exceptions.
	 */
	private boolean saveProfile() throws RetainConfigDataAccessException{
		boolean success = true;
		ProfileDaoImpl dao = DbManagerSpringImpl.getInstance().getProfileDao();

		List<Profile> currentProfileList = dao.getByProfileIdAndType(profileID, ManagementUtil.getAppropriateProfileTypeForJobType(jobType));
		for(final Profile profile : currentProfileList){
			dao.delete(profile);
		}

		// Message type rows are written only when fewer than five are selected and source rows
		// only when fewer than four; at or above those counts the category gets no rows.
		if(msgTypes.size() < 5){
			for (String msgKey : msgTypes.keySet()) {
				saveIndividualProfile(profileID,"msgtype","equals",0,msgKey);
			}
		}
		if(boxTypes.size() < 4){
			for (String boxTypeKey : boxTypes.keySet()) {
				saveIndividualProfile(profileID,"source","equals",0,boxTypeKey);
			}
		}

		if(!st_read.equals("ignore")){
			saveIndividualProfile(profileID,"readflag","equals",0,st_read);
		}
		if(!st_private.equals("ignore")){
			saveIndividualProfile(profileID,"privateflag","equals",0,st_private);
		}
		if(!st_opened.equals("ignore")){
			saveIndividualProfile(profileID,"openflag","equals",0,st_opened);
		}	
		for (String size : getSizes()) {
			saveIndividualProfile(profileID, "size","equals",0,size);
		}
		// The seven date rows are written every time, both stamp and formula for each bound, so
		// switching between them later keeps both values.
		saveIndividualProfile(profileID,"date", "type",0,dateType);
		// T_JOB is stored as "formula" and anything else as "stamp", the inverse of how
		// loadJobProfiles reads "begin.which" and "end.which".
		saveIndividualProfile(profileID,"date","begin.which",0,ts_or_string[I_BEGIN]==T_JOB ? "formula":"stamp");
		saveIndividualProfile(profileID,"date","end.which",0,ts_or_string[I_END]==T_JOB ? "formula":"stamp");
		saveIndividualProfile(profileID,"date","begin.stamp" ,0,this.convertIndividualToTimeStamp(I_BEGIN)+"");
		saveIndividualProfile(profileID,"date","end.stamp" ,0,this.convertIndividualToTimeStamp(I_END)+"");
		saveIndividualProfile(profileID,"date","begin.formula",0,formulaFromIndividuals(I_BEGIN));
		saveIndividualProfile(profileID,"date","end.formula",0,formulaFromIndividuals(I_END));
		return success;
	}
	/**
	 * Inverse of convertFormulaToParts. Example: BASE_EPOCH, S_MINUS, 60, U_DAYS gives
	 * "epoch-60d"; a unit code outside the three throws IllegalStateException.
	 */
	private String formulaFromIndividuals(int i){
		String formula = baseTime[i] == BASE_JOB ? "now":"epoch";
		formula += adjustSign[i] == S_PLUS ? "+":"-";
		formula += adjustValue[i];
		
		switch(adjustUnit[i]){
		case U_DAYS:
			formula += "d";
			break;
		case U_MONTH:
			formula += "m";
			break;
		case U_YEAR:
			formula += "y";
			break;
		default:
			throw new IllegalStateException("Illegal Type");
		}
		return formula;
	}
	/**
	 * Fields are joined without zero padding, e.g. month 3, hour 9, minute 5 give "3/…/… 9:5",
	 * which the pattern still parses because letter counts are not enforced for numbers when
	 * parsing. A parse failure is reported and returns 0.
	 */
	public long convertIndividualToTimeStamp(int i){
		final String stringConstruct = ts_mon[i] + "/" + ts_day[i] + "/" + ts_year[i] + " "
		+ ts_hour[i] + ":" + ts_min[i];

		long ts = 0;
		final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		try {
			final Date parsedDate = sdf.parse(stringConstruct);
			ts = TimestampUtil.getUnixTimestampFromDate(parsedDate);
		} catch (ParseException e) {
			ErrorHandle
			.reportError("Bad Date " + stringConstruct, e);
		}
		return ts;
	}

	public String getDateType() {
		return dateType;
	}
	@SuppressWarnings("unchecked")
	public void loadFromRequest(HttpServletRequest request){
		// Servlet parameter maps hold String[] values, which loadFromMap relies on when it casts
		// them.
		Map<String,?> map = request.getParameterMap();
		loadFromMap(map);
	}
	/**
	 * Overlays request values on the current state. sizes, notifyWho, msgTypes, boxTypes and
	 * jobMembers are added to, never cleared, so callers wanting only the submitted values must
	 * start from an object where they are empty.
	 */
	public void loadFromMap(Map<String,?> parameterMap){
		// Removed first so the option exists again only if a "jo.excludeJournaling" parameter is
		// sent, as with an unchecked checkbox.
		jobOptions.remove("excludeJournaling");
		// Any value other than "true", including a missing parameter, stores "false".
		setJobOption("enabled", Parm.returnMapMemberString(parameterMap, "enabled").equals("true") + ""); //Convert checkbox 

		dateType = Parm.returnMapMemberString(parameterMap, "datetype", "stored");

		st_opened = Parm.returnMapMemberString(parameterMap, "st_opened", "ignore");
		st_private = Parm.returnMapMemberString(parameterMap, "st_private", "ignore");
		st_read = Parm.returnMapMemberString(parameterMap, "st_read", "ignore");
		jobID = Parm.returnMapMemberString(parameterMap, "jobID");
		profileID = Parm.returnMapMemberString(parameterMap, "profileID");
		for (int i = 0; i < 2; i++) {

			// Parameters are suffixed 0 or 1 for the bound; missing or non-numeric values give
			// T_JOB, S_PLUS, U_DAYS and 0, while the calendar fields keep their current values.
			ts_or_string[i] = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "deletion.type."+i),T_JOB);
			adjustSign[i] = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "deletion.adj."+i),0);
			adjustUnit[i] = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "deletion.unit."+i),0);
			adjustValue[i] = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "deletion.value."+i),0);

			ts_day[i] = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "mydate_day" + i), ts_day[i]);
			ts_hour[i] = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "mydate_hour" + i), ts_hour[i]);
			ts_mon[i] = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "mydate_month" + i), ts_mon[i]);
			ts_min[i] = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "mydate_minute" + i), ts_min[i]);
			ts_year[i] = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "mydate_year" + i), ts_year[i]);
		}
		// Bases are not taken from the request: begin is always counted from the fixed base date
		// and end from now.
		baseTime[I_BEGIN] = DeletionJob.BASE_EPOCH;
		baseTime[I_END] = DeletionJob.BASE_JOB;
		
		String notifyWhoText = Parm.returnMapMemberString(parameterMap,"notifyWho").trim();
		String[] s = Parm.returnMapMemberArray(parameterMap, "attSizes");		
		if (s!=null && s.length > 0) {
			for (int i = 0; i < s.length; i++) {
				sizes.add(s[i]);
			}
		}
		if (notifyWhoText.length() > 0) {
			final String[] notifyWhoArray = MetaNames.COMMA_SEP.split(notifyWhoText);		
			for (int i = 0; i < notifyWhoArray.length; i++) {				
				notifyWho.add(notifyWhoArray[i].trim());
			}		
		}

		for (Iterator<?> rsit = parameterMap.keySet().iterator(); rsit
		.hasNext();) {
			String key = (String) rsit.next();
			// Each "jo." parameter stores its first value under the name without the prefix, e.g.
			// "jo.queuedays"=["14"] gives queuedays=14; this runs after "enabled" is set, so
			// "jo.enabled" overrides it.
			if (key.startsWith("jo.")) {
				final String[] v = (String[]) parameterMap.get(key);
				key = key.substring("jo.".length());
				jobOptions.put(key, v[0]);
			} else if (key.startsWith("msgtype.")) {
				key = key.substring("msgtype.".length());
				msgTypes.put(key, "1");
			} else if (key.startsWith("boxtype.")) {
				key = key.substring("boxtype.".length());
				boxTypes.put(key, "1");
			} else if (key.startsWith("delJobMember") || key.startsWith("incLHMember")|| key.startsWith("incJobMember") || key.startsWith("incmd")) {
				final int scope = scopeFromKey(key);
				// incLHMember (scope 2) keys need admin.litigate and all other keys need
				// admin.delete, so a user cannot add members outside their rights.
				if(scope == DelJobMember.US_LITIGATION ? litigationHold : deletionManage){
					String[] values = (String[])parameterMap.get(key);
					for (int j = 0; j < values.length; j++){
						String v = values[j].trim();
						if (v.length() > 0){
							// Each value is a comma-separated list of uid:type items; for example
							// "a:1, b:3" adds two members, and a type that is not a number becomes
							// 2.
							final String[] manyItems = MetaNames.COMMA_SEP.split(v);
							for (int k = 0; k < manyItems.length; k++){
								v = manyItems[k].trim();
								if (v.length() > 0){
									final String[] varray = MetaNames.COLON_SEP.split(v);
									final DelJobMember djm = new DelJobMember(varray[0].trim(),StringUtils.stringToInt(varray[1].trim(), 2),scope);
									jobMembers.add(djm);
								}
							}
						}
					}
				}
			}
		}		
	}
	/**
	 * Maps a member parameter prefix to its scope; only the four prefixes checked in loadFromMap
	 * reach it, so -1 does not arise there.
	 */
	private int scopeFromKey(String key){
		if(key.startsWith("delJobMember")){
			return DelJobMember.US_EXCLUDE;
		}else if(key.startsWith("incLHMember")){
			return DelJobMember.US_LITIGATION;
		}else if(key.startsWith("incJobMember")){
			return DelJobMember.US_INCLUDE;
		}else if(key.startsWith("incmd")){
			return DelJobMember.US_MBDELETE;
		}else{
			return -1;
		}
	}
	/**
	 * Must run before saveToDB whenever litigation members change, since setDeletedJobMembers
	 * copies the actor from audit.
	 */
	public void prepareAudit(HttpServletRequest request){
		// the job records check their audit bit (3) themselves; the litigation hold records are
		// written whatever the audit mode, so the save needs the actor in any case
		audit = AuditUtils.buildAuditSkeleton(request);
	}

	/**
	 * MD5 of the system salt, the name and the current second; getOnlyJob passes different names
	 * so the job and profile ids differ even within the same second.
	 */
	public String getNewID(String name) {
		return MD5Utils.getMD5Hash(Salt.getSystemSalt()+name + TimestampUtil.getCurrentUnixTimestamp()); 		
	}

	/**
	 * Depending on the "admin.delete" right either manage deletion or do
	 * litigation
	 */
	public String[] getTabList(Localizer localizer) {
		// The full tab set goes to users with admin.delete; everyone else gets just the
		// litigation-hold tab.
		if (deletionManage) {
			return new String[] { localizer.localize("deletion.tab.CoreSettings"),
					localizer.localize("deletion.tab.BasicOptions"),
					localizer.localize("deletion.tab.DateScope"),
					localizer.localize("deletion.tab.JobMembers"),
					localizer.localize("deletion.tab.Notification"),
					localizer.localize("deletion.tab.Schedule"),
					localizer.localize("deletion.mailbox"),
					localizer.localize("litigation.hold")};
		} else {			
			return new String[] { localizer.localize("litigation.hold") };
		}
	}
	/**
	 * Adopts the ids of the first job of this type; when none exists or the lookup fails, it
	 * generates fresh ids and returns true.
	 */
	public boolean getOnlyJob(){
		boolean result = false;
		JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
		List<Job> infoList = null;
		try {
			infoList = dao.getByJobType(jobType);
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("DeletionJob.getOnlyJob", ex);
		}
		Job info = null;
		if(infoList != null && !infoList.isEmpty()){ 
			info = infoList.get(0);
		}
		if (info != null) {
			jobID = info.getJobId();
			profileID = info.getProfileId();
		} else {
			jobID = getNewID("DeletionJob");
			profileID = getNewID("DeletionJobProfile");
			result = true;
		}
		return result;
	}
	public long getTJob() {
		return tJob;
	}

	public void setTJob(long job) {
		tJob = job;
	}

	public Map<String,String> getMsgTypes() {
		return Collections.unmodifiableMap(msgTypes);
	}

	public Map<String,String> getBoxTypes() {
		return Collections.unmodifiableMap(boxTypes);
	}

	private static final List<String> dateTypeList = Arrays.asList("stored","delivered","expired","created");
	public List<String> getDateTypes() {
		return Collections.unmodifiableList(dateTypeList);
	}
	public String getProfileID() {
		return profileID;
	}

	/**
	 * "monthly" lists days 1 to 28 with zero-padded labels, "weekly" lists 1 to 7 with localized
	 * weekday names, "manual" a single option, and any other base an empty string. Example:
	 * monthly with "5" selects value 5 labelled "05"; a non-numeric value selects 1.
	 */
	public String getOptionList(String dateTypeBase, String dateValueS, Localizer localizer,String locale) {
		StringBuilder sb = new StringBuilder(512);
		String selected;
		String label;
		int dateValue = StringUtils.stringToInt(dateValueS,1);
		if (dateTypeBase.equals("monthly")) {
			for (int i = 1; i <= 28; i++) {
				selected = (dateValue == i) ? "selected" : "";
				sb.append("<option value=\"");
				sb.append(i + "");
				sb.append("\" ");
				sb.append(selected);
				sb.append('>');
				label = (i <= 9 ? "0" + i : i + "");
				sb.append(label);
				sb.append("</option>");
			}
			return sb.toString();
		}
		if (dateTypeBase.equals("weekly")) {
			for (int i = 1; i <= 7; i++) {
				selected = (dateValue == i) ? "selected" : "";
				sb.append("<option value=\"");
				sb.append(i + "");
				sb.append("\" ");
				sb.append(selected);
				sb.append('>');
				label = new DateFormatSymbols(new Locale(locale)).getWeekdays()[i]; //Days start on Sunday = 1
				sb.append(label);
				sb.append("</option>");
			}
			return sb.toString();
		}
		if (dateTypeBase.equals("manual")) {
			sb.append("<option value=\"1\">(manual)</option>");
		}
		return sb.toString();
	}
	/**
	 * Prints each entry as key=value to standard output; keys must be Strings.
	 */
	public void outputMap(Map<?, ?> m) {
		for (Iterator<?> iter = m.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<?,?> element = (Map.Entry<?,?>) iter.next();

			String el = (String) element.getKey();
			Object value = element.getValue();
			System.out.println(el + "=" + value);

		}
	}
	/**
	 * Users show as userid (domain.postoffice) and post offices as name (domain); other types, or
	 * ids not found, keep the "unknown (uid=…)" text.
	 */
	public String getFriendly(DelJobMember djm) {
		String result = "unknown (uid=" + djm.getUID() + ")";
		switch (djm.userType) {
		case DelJobMember.UT_USER:
			GWUser user = ABCache.getGWUserFromUID(djm.getUID(), AddressBook.NULL_WARRANTSLOOKING);
			if(user != null){
				result = user.getUserID() + " (" + user.getDomain() + "."+user.getPostOffice() + ")";
			}
			break;
		case DelJobMember.UT_PO:
			final PostOfficeDaoImpl dao = DbManagerSpringImpl.getInstance().getPostOfficeDao();
			PostOffice info = null;
			try {
				info = dao.getByPostOfficeId(djm.getUID(),PostOfficeDaoImpl.ALL_POS);
			} catch (RetainConfigDataAccessException ex) {
				ErrorHandle.reportError("DeletionJob.getFriendlyName", ex);
			}
			if (info != null) {
				result = info.getPostOfficeName() + " (" + info.getDomain().getName() + ")";
			}
			break;
		}
		return result;
	}
	/**
	 * Builds HTML options with quoted post office id, name and domain; a failed lookup yields an
	 * empty string.
	 */
	public String getPOList() {
		final PostOfficeDaoImpl dao = DbManagerSpringImpl.getInstance().getPostOfficeDao();
		List<PostOffice> infoList = null;
		try {
			infoList = dao.getAllOrderedByDomainAndPO(PostOfficeDaoImpl.ALL_POS);
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("DeletionJob.getPOList", ex);
		}
		PostOffice info;
		StringBuilder sb = new StringBuilder(4 * 1024);
		if(infoList != null){
			for (Iterator<PostOffice> iter = infoList.iterator(); iter.hasNext();) {
				info = iter.next();
				// skip the Exchange distribution list pseudo post office
				if(info.getDomain().getType() == AddressBookSystemTypes.exchange.ordinal() && "Exchange.DL".equals(info.getPostOfficeName())){
					continue;
				}
				sb.append("<option value=\"");
				sb.append(Parm.quote(info.getPostOfficeId()));
				sb.append("\">");
				sb.append(Parm.quote(info.getPostOfficeName()));
				sb.append(" (");
				sb.append(Parm.quote(info.getDomain().getName()));
				sb.append(")");
				sb.append("</option>");
			}
		}
		return sb.toString();
	}

	public String getJobID() {
		return jobID;
	}

	/**
	 * Returns the live list, unlike the other collection getters, so changes by callers are saved
	 * with the job.
	 */
	public List<DelJobMember> getJobMembers() {
		return jobMembers;
	}

	public String getSt_opened() {
		return st_opened;
	}

	public String getSt_read() {
		return st_read;
	}

	public String getSt_private() {
		return st_private;
	}

	public int getTs_hour(int i) {
		return ts_hour[i];
	}

	public int getTs_min(int i) {
		return ts_min[i];
	}

	public int getTs_day(int i) {
		return ts_day[i];
	}

	public int getTs_mon(int i) {
		return ts_mon[i];
	}

	public int getTs_year(int i) {
		return ts_year[i];
	}

	public int getTs_or_string(int i) {
		return ts_or_string[i];
	}

	public int getAdjustValue(int i) {
		return adjustValue[i];
	}

	public int getBase(int i) {
		return baseTime[i];
	}

	public int getAdjustUnit(int i) {
		return adjustUnit[i];
	}

	public int getAdjustSign(int i) {
		return adjustSign[i];
	}

	public Map<String, String> getJobOptions() {
		return Collections.unmodifiableMap(jobOptions);
	}
	
	/**
	 * True only when the option is exactly "true".
	 */
	public boolean isExcludeJournaling(){
		return retrieveJobOption("excludeJournaling","false").equals("true");
	}

	public boolean isLitigationHold() {
		return litigationHold;
	}

	public boolean isDeletionManage() {
		return deletionManage;
	}
}
