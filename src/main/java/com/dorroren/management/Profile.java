/*
 * Holds one profile's criteria in memory and moves them between three forms: HTTP form parameters
 * (loadFromRequest/loadFromMap), rows of category, operator, phrase and order number in the
 * profile table (loadFromDB), and back to rows (saveToDB). Known categories map onto fixed fields,
 * and any row whose category is not recognised lands in the parallel
 * v_category/v_operator/v_phrase lists, which saveToDB writes back. Dates are kept both as
 * timestamps and as month/day/year strings, and constructTimeStamp and constructIndividualsFromTS
 * convert between the two. Saving replaces every row for the id and type inside one transaction
 * and re-points associated jobs when the id changes; deleting is refused while jobs still
 * reference the profile.
 */
package com.dorroren.management;

import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.ProfileDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.enumerator.JobMemberTypeEnum;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.Audit;
import com.dorroren.engine.livelink.LLConfig;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;
import com.netboxblue.api.ApplicationType;
import com.opentext.ll.EasyLAPI;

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

import javax.servlet.http.HttpServletRequest;

/**
 * Each instance is built for one profile type, fixed at construction, which is used together with
 * profileID as the key in every profile DAO call.
 */
public class Profile {

	/**
	 * Empty until loadFromMap or setProfileID fills it; loadFromDB, saveToDB and deleteFromDB all
	 * key on it.
	 */
	private String profileID = "";   // search name for a predefined set of criteria

	public static final int TEXT_SIZE = 20;  // number of characters for the textbox
	public static final int LIST_SIZE = 10;  // the number of available items for the
											// message type selection
	private static final String[]	msgtype	= new String[] { "mail", "appt", "note",
			"task", "phone", "sms", "mms", "phonecall", "bbpin", "bbmsg" };

	/**
	 * Returns the static array itself, so a caller that writes into it changes it for every
	 * instance.
	 */
	public static String[] getMsgtype() {
		return msgtype;
	}

	/**
	 * The position of each entry is the order number under which a "source" row is stored, and
	 * source_operator is sized to match.
	 */
	private final String[]	source	= new String[] { "incoming", "outgoing"
			,"draft","posted"};

	/**
	 * Set true at the start of loadFromDB and cleared only when at least one row comes back, so it
	 * stays true after a query error or an unknown id.
	 */
	private boolean attemptedLoadButFailed = false;
	/**
	 * Stored under category "date", operator "type".
	 */
	private String dateType = "all";
	/**
	 * Stored under "date"/"ndays"; 1 is also the fallback when a stored or posted value does not
	 * parse.
	 */
	private int dateN = 1;
	private long dateBegin = TimestampUtil.getCurrentUnixTimestamp();
	private long dateEnd = TimestampUtil.getCurrentUnixTimestamp();
	/**
	 * The defaults 3 and 5 are reused as parse fallbacks, and loadFromMap restores them for any
	 * value of zero or below.
	 */
	private int  dateNBegin = 3;
	private int  dateNEnd = 5;
	/**
	 * For each st_ flag, "ignore" means saveToDB writes no row; any other value is stored as the
	 * row's operator, with phrase "true".
	 */
	private String st_opened = "ignore";
	private String st_read = "ignore";
	private String st_private = "ignore";
	private String st_personal = "ignore";
	private String st_confidential = "ignore";
	private boolean includeUsers = true;
	private boolean includeResources = true;
	/**
	 * Kept as a string and written unchanged under "sharedfolder"/"skipifnotowner".
	 */
	private String sharedFolder = "false";
	private String storageDiscriminator = "all";
	/**
	 * The constructor sets this to false for the exchange profile type.
	 */
	private boolean retentionFlag = true;
	private boolean purgeFlag = false;
	private boolean itemstoreFlag = false;
	/**
	 * An empty value means saveToDB writes no "dontpublish" row.
	 */
	private String excludeAttachments = "";
	private boolean storeDistributionList = false;
	private boolean storeInternet = false;
	/**
	 * A blank rule name makes checkLiveLink return without any lookup.
	 */
	private String ruleName = ""; // livelink
	private boolean syncLivelinkProxy = false;

	// the next 3 arrays must remain parallel.
	// they contain 3 parts of the profile.
	// v_category is the setting name, like 'date', 'msgclass', etc.
	// v_operator is the operator like 'equals', 'contains', etc
	// v_phrase is what you want it to compare against.
	public ArrayList<String>		v_category	= new ArrayList<String>();
	public ArrayList<String>		v_operator	= new ArrayList<String>();
	public ArrayList<String>		v_phrase	= new ArrayList<String>();
	/**
	 * Filled from ManagementUtil.getAssociatedJobs: loadFromDB fills it only while it is empty,
	 * and saveToDB always fetches it again using the old id.
	 */
	private ArrayList<com.dorroren.cfg.model.Job>	associatedJobs	= new ArrayList<com.dorroren.cfg.model.Job>();
	private String folderType = "all";
	/**
	 * The include lists are parallel: entry i of root, phrase and recurse together describe one
	 * folder rule, and recurse is "1" or "0".
	 */
	private ArrayList<String> includefolderRoot = new ArrayList<String>();
	private ArrayList<String> includefolderPhrase = new ArrayList<String>();
	private ArrayList<String> includefolderRecurse = new ArrayList<String>();
	/**
	 * The exclude lists follow the same parallel layout as the include lists above.
	 */
	private ArrayList<String> excludefolderRoot = new ArrayList<String>();
	private ArrayList<String> excludefolderPhrase = new ArrayList<String>();
	private ArrayList<String> excludefolderRecurse = new ArrayList<String>();

	/**
	 * The index is the order number of a "msgtype" row, and the constructor fills the array with
	 * empty strings.
	 */
	private String[]	msgtype_operator	= new String[Profile.msgtype.length];
	private String[]	source_operator	= new String[source.length];

	/**
	 * Slot 0 holds the begin date and slot 1 the end date, each as decimal strings of year, day
	 * and 1-based month.
	 */
	private String		range_y1[]	= new String[2];
	private String[]	range_d1	= new String[2];
	private String[]	range_m1	= new String[2];

	/**
	 * Final, so one instance can never switch between types; it is passed as the type to every DAO
	 * call.
	 */
	private final int profileType;

	//General Archiving Rules
	 private boolean enableArchive = true;
	 private boolean enableStubbing = false;
	 private boolean dontStubNonEMail = true;
	 private boolean useStubThreshold = false;
	 /**
	  * 2048 is also the fallback when a stored or posted threshold does not parse.
	  */
	 private int stubThreshold = 2048;
	 private boolean markArchived = false;
	 private boolean useArchiveMark = false;
	 /**
	  * Left null unless the constructor (for the gw or exchange type), a "publicfolder" row or the
	  * form sets it.
	  */
	 private String includePublicFolders;
	 private boolean includeRecoverableItems = false;
	 /**
	  * Parsed from "journal"/"partition"; 0 is the default and the parse fallback.
	  */
	 private int partitionJournals = 0;
	 private boolean includeArchiveMailbox = false;

	/**
	 * Stays null unless prepareAudit builds it; it is handed to AuditUtils.auditSPWJ on load, save
	 * and delete.
	 */
	private Audit audit = null;

	/**
	 * n becomes profileType, and typesUsed is later passed with msgtype_operator to
	 * Parm.wholeSetisFull when saveToDB decides whether to write msgtype rows.
	 */
	public Profile(int n, int typesUsed) {
		profileType = n;
		msgTypes_used = typesUsed;

		// The type is derived through the job type of the gw messaging system, and those profiles
		// default public-folder handling to "owner".
		if (profileType == ManagementUtil.getAppropriateProfileTypeForJobType(ManagementUtil
				.getAppropriateJobTypeForApplicationType(MessagingSystemTypes.gw))) {
			includePublicFolders = "owner";
		}

		// Profiles of the type derived from exchange start with item-store on, retention and purge
		// off, and public folders "false".
		if (profileType == ManagementUtil.getAppropriateProfileTypeForJobType(ManagementUtil
				.getAppropriateJobTypeForApplicationType(MessagingSystemTypes.exchange))) {
			retentionFlag = false;
			itemstoreFlag = true;
			purgeFlag = false;
			includePublicFolders = "false";
		}

		// Both date slots start at today so constructTimeStamp has parseable values before any
		// load or form post.
		Calendar cal = new GregorianCalendar();
		range_y1[0] = "" + cal.get(Calendar.YEAR);
		range_d1[0] = "" + cal.get(Calendar.DATE);
		range_m1[0] = "" + (cal.get(Calendar.MONTH) + 1); // Calendar months are zero based
		range_y1[1] = "" + cal.get(Calendar.YEAR);
		range_d1[1] = "" + cal.get(Calendar.DATE);
		range_m1[1] = "" + (cal.get(Calendar.MONTH) + 1); // Calendar months are zero based

		// Empty strings rather than nulls let saveToDB's phrase.length() checks and sanityCheck's
		// blank test run on a fresh profile.
		Arrays.fill(source_operator, "");
		Arrays.fill(msgtype_operator, "");
	}

	/**
	 * Reads every row for profileID and profileType and routes each one by category, then
	 * operator, into fields. Returns the localized "profile.loaded" text, or "nothing" when no
	 * rows come back, which includes the case where the query threw. In both cases it then fetches
	 * associated jobs if none are held yet.
	 */
	public String loadFromDB(Localizer localizer) {
		// Assume failure until rows are actually found.
		attemptedLoadButFailed = true;
		String c = "", op = "";
		int order = 0;
		String p = "";
		String DivText = "";

		ProfileDaoImpl dao = DbManagerSpringImpl.getInstance().getProfileDao();
		List<com.dorroren.cfg.model.Profile> infoList = null;
		try {
			infoList = dao.getByProfileIdAndType(profileID, profileType);
		} catch (RetainConfigDataAccessException ex) {
			// On a DAO error infoList stays null, which the check below treats the same as an
			// unknown profile.
			ErrorHandle.reportError("Profile.loadFromDB",ex);
		}
		
		if (infoList != null && !infoList.isEmpty()) {
			
			attemptedLoadButFailed = false;
			for (com.dorroren.cfg.model.Profile info : infoList) {
				c = info.getCategory();
				op = info.getOperator();
				p = info.getPhrase();
				order = info.getOrderNbr();
				// For "function" rows the operator picks the archiving switch; only the exact
				// phrase "true" turns it on.
				if (c.equals("function")) {
					if (op.equals("archiving")) {
						enableArchive = p.equals("true");
					}
					if (op.equals("stubbing")) {
						enableStubbing = p.equals("true");
					}
					if (op.equals("dontstubnonmail")) {
						dontStubNonEMail = p.equals("true");
					}
					if (op.equals("usestubthreshold")) {
						useStubThreshold = "true".equals(p);
						
					} else
					if (op.equals("stubthreshold")) {
						// stringToInt falls back to 2048 for a phrase that is not a number.
						stubThreshold = StringUtils.stringToInt(p,2048);
					}
					
					
				} else if (c.equals("msgtype")) {
					// The row's order number indexes msgtype, and rows whose order is past the end
					// of the array are dropped.
					if (order < msgtype.length) {
						msgtype_operator[order] = p;
					}
				} else if (c.equals("source")) {
					if (order < source.length) {
						source_operator[order] = p;
					}
				}
				else if (c.equals("app")) {
					// The phrase is upper-cased to an enum constant name; valueOf throws for
					// unknown names, and that row is skipped.
					try{
					members.add(ApplicationType.valueOf(p.toUpperCase()));
					}catch(RuntimeException e){
						// unknown application types are skipped
					}
				}else if (c.equals("distributionlist")) {
					// The row's presence alone turns this on, and its phrase is ignored; saveToDB
					// writes the row only while the flag is true.
					storeDistributionList = true;
				}else if (c.equals("internetHeaders")) {
					storeInternet = true;}
				else if (c.equals("openflag")) {
					// These flag categories keep their setting in the operator column, the same
					// way saveToDB writes them.
					st_opened = op;
				} else if (c.equals("seed")) { // this is discarded
				} else if (c.equals("privateflag")) {
					st_private = op;
				} else if (c.equals("readflag")) {
					st_read = op;
				} else if (c.equals("personalflag")) {
					st_personal = op;
				} else if (c.equals("confidentialflag")) {
					st_confidential = op;
				}
				
				else if (c.equals("livelink") && (op.equals("rulename") || op.equals("proxy"))) {
				
				   // "livelink" rows carry either the rule name or the proxy switch.
				   if(op.equals("rulename")) ruleName = p;
				  else  if(op.equals("proxy")) syncLivelinkProxy = p.equals("true");
				
				}else if (c.equals("users")) {
					includeUsers = p.equals("true");
				}else if (c.equals("resources")) {
					includeResources = p.equals("true");
				} else {
					// Current time is the fallback for a begin or end phrase that does not parse.
					long now = TimestampUtil.getCurrentUnixTimestamp();
					if (c.equals("date")) {
						if (op.equals("begin")) {
							dateBegin = StringUtils.stringToLong(p, now);
							// Also refreshes range slot 0 so a later constructTimeStamp(0) lands
							// on the same day.
							constructIndividualsFromTS(dateBegin, 0);
							// load as timestamp, convert to individuals
						} else if (op.equals("end")) {
							dateEnd = StringUtils.stringToLong(p, now);
							// Slot 1 is refreshed the same way for the end date.
							constructIndividualsFromTS(dateEnd, 1);
						}else if (op.equals("beginN")){
							dateNBegin = StringUtils.stringToInt(p, 3);
						}else if (op.equals("endN")){
							dateNEnd = StringUtils.stringToInt(p,5);
						}
						
						 else if (op.equals("type")) {
							dateType = p;
						} else if (op.equals("ndays")) {
							// "ndays" and "ndaysOrOlder" both set dateN, but saveToDB writes only
							// "ndays".
							dateN = StringUtils.stringToInt(p, 1);
						}else if (op.equals("ndaysOrOlder")) {
							dateN = StringUtils.stringToInt(p, 1);
						}
					}else if (c.equals("sharedfolder")) {
						if (op.equals("skipifnotowner")) {
							sharedFolder = p;
						}	
					}else if (c.equals("publicfolder") && op.equals("include")) {
						includePublicFolders = p;
						
					}else if (c.equals("recoverableitems") && op.equals("include")) {
						includeRecoverableItems = p.equals("true");
										
					}else if (c.equals("archivemailbox") && op.equals("include")) {
						includeArchiveMailbox = p.equals("true");
					}else if (c.equals("journal") && op.equals("partition")) {
						// 0 is the fallback for an unparsable partition value.
						partitionJournals =  StringUtils.stringToInt(p,0);
					} else if (c.equals("markflag") && (op.equals("advance") || op.equals("discriminate"))){
							if (op.equals("advance")){
								markArchived = p.equals("true");
							}
							else if (op.equals("discriminate")){
								useArchiveMark = p.equals("true");
							}
					}else if (c.equals("purgeflag")){
						if (op.equals("advance")){
							purgeFlag = p.equals("true");
						}
					}else if (c.equals("retentionflag")){
						if (op.equals("advance")){
							retentionFlag = p.equals("true");
						}
				}else if (c.equals("itemstoreflag")){
						if (op.equals("advance")){
							itemstoreFlag = p.equals("true");
						}
				}else if (c.equals("storage")){
					if (op.equals("discriminator")){
						storageDiscriminator = p;
					}
				}
					else if (c.equals("dontpublish")) {
						if (op.equals("attachment")) {
							excludeAttachments = p;
						}
					} else if (c.equals("disabledUsers") && (op.equals("handle") || op.equals("log"))) {
						if (op.equals("handle")) {
							// An unparsable handler value becomes 0.
							setDisabledUsersHandler(StringUtils.stringToInt(p, 0));
						} else if (op.equals("log")) {
							setLogDisabledUsers(p.equals("true"));
						}
					} else if (c.equals("attachsize") && op.equals("maximum")) {
						// An unparsable size becomes -1, the field's default.
						maxAttachSize =  StringUtils.stringToInt(p,-1);
					}
					else if (c.equals("folder")) {
						if (op.equals("type")) {
							folderType = p;
						} else if (op.equals("include") || op.equals("exclude")) {
							// Decodes the phrase that saveToDB builds, which needs at least a
							// two-character prefix. Example: "\\Inbox\Projects\" becomes
							// "Inbox\Projects\"; the first backslash is at index 5, so root is
							// "Inbox" and p is "Projects\"; its last backslash is the final
							// character, so phrase is "Projects" and recurse is "1". The phrase
							// "\\Inbox" gives root "Inbox", phrase "" and recurse "0", and
							// "\\Inbox\" gives phrase "" and recurse "1".
							p = p.substring(2); // skip the \\
							int i = p.indexOf("\\");
							String root = "";
							String phrase = "";
							String recurse = "0";
							if (i == -1) {
								root = p;
								phrase = ""; // for all folders
								recurse = "0"; // must be first level only.
							} else {
								root = p.substring(0, i);
								p = p.substring(i + 1);
								if (p.length() == 0) {
									phrase = "";
									recurse = "1";
								} else { // remove the last slash if there is
									// one.
									i = p.lastIndexOf("\\");
									if (i != p.length() - 1) {
										phrase = p;
										recurse = "0";
									} else {
										phrase = p.substring(0, i);
										recurse = "1";
									}
								}
							}

							if (op.equals("include")) {
								includefolderRoot.add(root);
								includefolderPhrase.add(phrase);
								includefolderRecurse.add(recurse);
							} else {
								excludefolderRoot.add(root);
								excludefolderPhrase.add(phrase);
								excludefolderRecurse.add(recurse);
							}
						}
					} else {
						// Any category not matched above is kept in the three parallel lists in
						// row order, so saveToDB can write it back.
						v_category.add(c);
						v_operator.add(op);
						v_phrase.add(p);
					}
				}
			} // for loop
			// Reached only when at least one row was read.
			DivText = localizer.localize("profile.loaded",
					new String[] { profileID });

			AuditUtils.auditSPWJ(audit, "loaded", this.getClass(), profileID,
					null);
		} else {
			DivText = "nothing";
		}

		// grab the associated jobs.
		if (associatedJobs.size() == 0) {
			// This runs whether or not rows were found, and a list that is already filled is kept.
			associatedJobs = new ArrayList<com.dorroren.cfg.model.Job>(ManagementUtil
					.getAssociatedJobs(JobMemberTypeEnum.PROFILE, profileID,
							profileType));
		}

		return DivText;
	}

	/**
	 * oldItem is the id before editing, or empty to mean the same as profileID. When it differs,
	 * the old id's rows are deleted and its jobs are moved to the new id. Returns a localized
	 * status message; in demo mode it returns before touching anything.
	 */
	public String saveToDB(String oldItem, Localizer localizer) {

		if (AppController.getInstance().isDemo())
			return "Not Saved - Demo Mode";

		int pType = this.profileType;
		// get the associated jobs.

		String DivText = "";

		String testOldItem = oldItem;
		if (oldItem.length() == 0) {
			// An empty oldItem is treated as "not renamed", so the comparisons below see equal
			// ids.
			testOldItem = profileID;
		}

		// Jobs are looked up by the old id so that a rename carries them along.
		associatedJobs = new ArrayList<com.dorroren.cfg.model.Job>(ManagementUtil
				.getAssociatedJobs(JobMemberTypeEnum.PROFILE, testOldItem,
						profileType));

		
		ProfileDaoImpl profileDao = DbManagerSpringImpl.getInstance().getProfileDao();
		String[] p = null;
		ITransactionHolder txMgr = new TransactionHolder();
		try {
			// This existence check happens before the transaction and only picks the saved/edited
			// or added/created message and audit action.
			List<com.dorroren.cfg.model.Profile> profileList = profileDao
					.getByProfileIdAndType(profileID, pType);

			p = new String[] { profileID };

			if (profileList != null && !profileList.isEmpty()) {
				DivText = localizer.localize("profile.saved", p);
				AuditUtils.auditSPWJ(audit, "edit", this.getClass(), profileID,
						null);

				// Editing a profile that jobs already use appends a note about active jobs.
				if (associatedJobs.size() > 0) {
					DivText = DivText + " "
							+ localizer.localize("sched.activejobs");
				}
			} else {

				// try to insert this item
				DivText = localizer.localize("profile.added", p);
				AuditUtils.auditSPWJ(audit, "created", this.getClass(),
						profileID, null);
			}

			// May append rule-missing or connection warnings; it never stops the save.
			DivText = checkLiveLink(DivText);

			// Everything from here to commitOrRollback in the finally block is one transaction.
			txMgr.begin();

			boolean success = true;

			// at this point, reassociate any jobs.
			long now = TimestampUtil.getCurrentUnixTimestamp();
			JobDaoImpl jobDao = DbManagerSpringImpl.getInstance().getJobDao();
			com.dorroren.cfg.model.Job job = null;
			for (com.dorroren.cfg.model.Job associatedJob : associatedJobs) {
				if (!success) {
					break;
				} else {
					// Each job is reloaded and its profile time set to now; jobs that no longer
					// exist are skipped.
					job = jobDao.getByJobIdAndType(associatedJob.getJobId(), associatedJob.getType());
					if (job == null) {
						continue;
					}
					job.setProfileTime(now);
					// The profile id on a job is changed only on a rename.
					if (!testOldItem.equals(profileID)) {
						job.setProfileId(profileID);
					}
					jobDao.save(job);
				}
			}

			// delete old profile if we are not overwriting it
			if (!testOldItem.equals(profileID)) {
				// On a rename, the rows stored under the old id are removed.
				profileDao.deleteByProfileIdAndType(testOldItem, pType);
			}

			// Every existing row for this id is deleted and then rewritten below, so the save
			// fully replaces the stored profile.
			profileDao.deleteByProfileIdAndType(profileID, pType);

			// a seed entry is always stored so the profile exists even without other settings
			saveProfileEntry(profileID, pType, "seed", "has", "nomeaning", 0);

			// A full selection of message types is saved as no rows at all. On load the array then
			// stays blank, and sanityCheck turns an all-blank array back into the full msgtype
			// list.
			if (!Parm.wholeSetisFull(this.msgtype_operator, this.msgTypes_used)) {
				for (int i = 0; i < msgtype_operator.length; i++) {
					String phrase = msgtype_operator[i];

					if (phrase.length() > 0) {
						// The array index is stored as the order number, which loadFromDB uses to
						// put the value back in place.
						saveProfileEntry(profileID, pType, "msgtype",
								"equals", phrase, i);
					}
				}
			}
			
		
			
			// An empty selection falls back to getApplicationList, so at least two "app" rows are
			// written on every save.
			if (members.isEmpty()) {
				members = getApplicationList();
			}
			int o = 0;
			for(ApplicationType type: members){
				saveProfileEntry(profileID, pType, "app", "equals", type.value(), o++);
			}
			
			
			

			// Source rows follow the msgtype rule: nothing is written when every source is
			// selected.
			if ((source_operator.length != source.length)	|| !Parm
					.wholeSetisFull(source_operator, source.length)) {
				for (int i = 0; i < source_operator.length; i++) {
					String phrase = source_operator[i];

					if (phrase.length() > 0) {
						saveProfileEntry(profileID, pType, "source",
								"equals", phrase, i);
					}
				}
			}
			if (!st_read.equals("ignore")) {
				// The flag value goes into the operator column, the layout loadFromDB reads back.
				saveProfileEntry(profileID, pType, "readflag", st_read, "true",
						0);
			}

			if (!st_private.equals("ignore")) {
				saveProfileEntry(profileID, pType, "privateflag", st_private,
						"true", 0);
			}

			if (!st_opened.equals("ignore")) {
				saveProfileEntry(profileID, pType, "openflag", st_opened,
						"true", 0);
			}

			if (!st_personal.equals("ignore")) {
				saveProfileEntry(profileID, pType, "personalflag", st_personal,
						"true", 0);
			}

			if (!st_confidential.equals("ignore")) {
				saveProfileEntry(profileID, pType, "confidentialflag",
						st_confidential, "true", 0);
			}

			//Save Checkbox enable archiving etc here
			
			dateBegin = constructTimeStamp(0);
			// dateBegin is recomputed from range slot 0 just before this row, so the stored value
			// is 00:00 on the chosen begin day, not any timestamp loaded earlier.
			saveProfileEntry(profileID, pType, "date", "begin", ""	+ dateBegin,0);
			
			
			// The function and markflag rows are always written, matching the branches that
			// loadFromDB reads.
			saveProfileEntry(profileID, pType, "function", "archiving", enableArchive+"",0);
			saveProfileEntry(profileID, pType, "function", "stubbing", enableStubbing+"",0);
			saveProfileEntry(profileID, pType, "function", "dontstubnonmail", dontStubNonEMail+"",0);
			saveProfileEntry(profileID, pType, "function", "usestubthreshold", useStubThreshold+"",0);
			saveProfileEntry(profileID, pType, "function", "stubthreshold", stubThreshold+"",0);
			saveProfileEntry(profileID, pType, "markflag", "advance", this.markArchived+"",0);
			saveProfileEntry(profileID, pType, "markflag", "discriminate", this.useArchiveMark+"",0);

			dateEnd = constructTimeStamp(1);
			// dateEnd is likewise recomputed from slot 1 and stored at 23:59.
			saveProfileEntry(profileID, pType, "date", "end", ""	+ dateEnd, 0);
			saveProfileEntry(profileID, pType, "users", "include", ""	+ includeUsers, 0);
			saveProfileEntry(profileID, pType, "resources", "include", ""	+ includeResources, 0);
			// Written through string concatenation, like the other include switches.
			saveProfileEntry(profileID, pType, "publicfolder", "include", ""	+ includePublicFolders,0);
			saveProfileEntry(profileID, pType, "recoverableitems", "include", ""	+ includeRecoverableItems,0);
			saveProfileEntry(profileID, pType, "archivemailbox", "include", ""	+ includeArchiveMailbox,0);
			saveProfileEntry(profileID, pType, "journal", "partition", ""	+ partitionJournals,0);
			
			//livelink storage sets rule name and proxy boolean here. 
			saveProfileEntry(profileID, pType, "livelink", "rulename", ruleName, 0);
			// Both livelink rows are always written, even when the rule name is blank.
			saveProfileEntry(profileID, pType, "livelink", "proxy", ""+ syncLivelinkProxy, 0);
			

			// Only "ndays" is written here, whichever date type is chosen.
			saveProfileEntry(profileID, pType, "date", "type", dateType, 0);
			saveProfileEntry(profileID, pType, "date", "ndays", ""	+ dateN, 0);
			saveProfileEntry(profileID,pType,"date","beginN",dateNBegin+"",0);
			saveProfileEntry(profileID,pType,"date","endN",dateNEnd+"",0);

			saveProfileEntry(profileID, pType, "sharedfolder",
					"skipifnotowner", sharedFolder, 0);
			
			
			saveProfileEntry(profileID, pType, "purgeflag",
					"advance", ""+purgeFlag, 0);
			
			
			saveProfileEntry(profileID, pType, "retentionflag",
					"advance", ""+retentionFlag, 0);
			
			saveProfileEntry(profileID, pType, "itemstoreflag",	"advance", ""+itemstoreFlag, 0);

			// The handler code is written as its decimal string.
			saveProfileEntry(profileID, pType, "disabledUsers", "handle", ""
					+ getDisabledUsersHandler(), 0);
			saveProfileEntry(profileID, pType, "disabledUsers", "log", ""
					+ isLogDisabledUsers(), 0);

			// Written only when true, because loadFromDB treats the row's presence as true.
			if(storeDistributionList){
				saveProfileEntry(profileID, pType, "distributionlist", "include", "true", 0);
			}
			if(storeInternet){
				saveProfileEntry(profileID,pType,"internetHeaders","include","true",0);
			}
			if (excludeAttachments.length() > 0) {
				saveProfileEntry(profileID, pType, "dontpublish", "attachment",
						excludeAttachments, 0);
			}
			
			// Always written, including the -1 default.
			saveProfileEntry(profileID,pType,"attachsize","maximum",maxAttachSize+"",0);

			saveProfileEntry(profileID, pType, "storage", "discriminator", storageDiscriminator, 0);

			saveProfileEntry(profileID, pType, "folder", "type", folderType, 0);

			String temp = "";
			String temp2 = "";
			if (includefolderRoot.size() > 0) {
				for (int i = 0; i < includefolderRoot.size(); i++) {
					// Builds the inverse of loadFromDB's folder decoding. Root "Inbox", phrase
					// "Projects" and recurse "1" give "\\Inbox\Projects\", and root "Inbox" with
					// an empty phrase and recurse "0" gives "\\Inbox".
					temp = "\\\\" + includefolderRoot.get(i);
					temp2 = includefolderPhrase.get(i);
					if (temp2.length() > 0) {
						temp = temp + "\\" + temp2;
					}
					if (includefolderRecurse.get(i).equals("1")) {
						temp = temp + "\\";
					}
					// The list index becomes the order number.
					saveProfileEntry(profileID, pType, "folder", "include",
							temp, i);
				}
			}

			if (excludefolderRoot.size() > 0) {
				for (int i = 0; i < excludefolderRoot.size(); i++) {
					// Exclude rules use the same encoding as include rules.
					temp = "\\\\" + excludefolderRoot.get(i);
					temp2 = excludefolderPhrase.get(i);
					if (temp2.length() > 0) {
						temp = temp + "\\" + temp2;
					}
					if (excludefolderRecurse.get(i).equals("1")) {
						temp = temp + "\\";
					}
					saveProfileEntry(profileID, pType, "folder", "exclude",
							temp, i);
				}
			}

			// dates and vital other bits have already been saved
			if (v_category.size() > 0) {
				// in the glitch that all these fields are blank
				// , the index will be
				// off, and the bogus category will save the index, so you
				// cannot use the ordinal array position, or the file will not
				// save/load.
				int j = 0;
				// j counts only the rows actually written, so order numbers stay contiguous when
				// blank phrases are skipped. For example, phrases "a", " ", "b" are stored with
				// orders 0 and 1.
				for (int i = 0; i < v_category.size(); i++) {
					if (v_phrase.get(i).trim().length() != 0) {
						saveProfileEntry(profileID, pType,
								v_category.get(i), v_operator.get(i), v_phrase
										.get(i), j);
						j++;
					}
				}
			}
		} catch(RuntimeException ex) {
			// The DAO exception type must be unchecked, because saveToDB declares none, so it is
			// caught here too. Recording the exception makes commitOrRollback roll back, and the
			// message becomes "config.notsaved".
			txMgr.setExceptionObject(ex);
			DivText = localizer.localize("config.notsaved");
		}finally {
			txMgr.commitOrRollback();
		}
		return DivText;
	}

	/**
	 * Method to save Profile object.
	 */
	private void saveProfileEntry(String profileId, int type, String category,
			String operator, String phrase, int order)
	throws RetainConfigDataAccessException {
		// Each call saves one new row, with the type stored as its decimal string.
		ProfileDaoImpl profileDao = DbManagerSpringImpl.getInstance().getProfileDao();
		com.dorroren.cfg.model.Profile profile = new com.dorroren.cfg.model.Profile(profileId, "" + type,
				category, operator, order);
		// When the phrase is null, the model's phrase is left as constructed.
		if (phrase != null) {
			profile.setPhrase(phrase);
		}
		profileDao.save(profile);

	}

	/**
	 * Returns the message unchanged unless the rule name is non-blank, the storage type is
	 * "livelink", and category or comment setting is enabled. Each enabled check asks EasyLAPI
	 * whether the rule exists (false for category, true for comment) and appends a warning if it
	 * does not, so both warnings can appear. Any exception adds a connection warning instead.
	 */
	private String checkLiveLink(String pdivText) {

		String divText = pdivText;

		if (ruleName.trim().length() == 0) {
			return divText;
		}
		if (!"livelink".equals(ASConfig.getCfg().getStorageType())) {
			return divText;
		}

		if (!LLConfig.getCfg().setCategory && !LLConfig.getCfg().setComment) {
			return divText;
		}

		try {
			EasyLAPI el = LLConfig.getEasyLAPI();
			if (LLConfig.getCfg().setCategory) {
				if (!el.doesCategoryRuleExist(ruleName, false)) {
					divText = divText
							+ " There is no Livelink rule matching your profile prefix";
				}
			}

			if (LLConfig.getCfg().setComment) {
				if (!el.doesCategoryRuleExist(ruleName, true)) {
					divText = divText
							+ " There is no Livelink rule matching your profile prefix";
				}
			}

		} catch (Exception e) {
			ErrorHandle.reportError("profile.livelink", e);
			divText = divText + " Could not connect to livelink.";
		}
		return divText;
	}

	/**
	 * Index 0 gives 00:00 and any other index gives 23:59 on the day stored in that range slot.
	 * For example, month "3", day "7" and year Y become "3/7/Y 23:59", which parses in the default
	 * time zone. SimpleDateFormat is lenient by default, so day "32" rolls into the next month
	 * instead of failing. A parse error is reported, and the current time is returned.
	 */
	public long constructTimeStamp(int myindex) {
		// index 0 uses the start of the day, any other index the end of the day
		String term;
		if (myindex == 0) {
			term = "00:00";
		} else {
			term = "23:59";
		}

		String stringConstruct = range_m1[myindex] + "/" + range_d1[myindex]
				+ "/" + range_y1[myindex] + " " + term;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		Date parsedDate = null;
		long d = 0L;
		try {
			parsedDate = sdf.parse(stringConstruct);
			d = TimestampUtil.getUnixTimestampFromDate(parsedDate);
		} catch (ParseException e) {
			ErrorHandle.reportError("Profile.constructTimestamp",e);
			d = TimestampUtil.getCurrentUnixTimestamp();
		}

		return d;
	}

	/**
	 * Refused with "profile.notdeleted" while any job references the profile. A RuntimeException
	 * rolls back the transaction and returns an empty string; demo mode returns before any work.
	 */
	public String deleteFromDB(Localizer localizer) {

		if (AppController.getInstance().isDemo())
			return "Not Saved - Demo Mode";

		String DivText = "";
		
		String[] p = new String[] { profileID };
		ITransactionHolder txMgr = new TransactionHolder();
		try {
			txMgr.begin();

			if (ManagementUtil.getAssociatedJobs(JobMemberTypeEnum.PROFILE,
					profileID, profileType).size() != 0) {
				DivText = localizer.localize("profile.notdeleted", p);
			} else {
				
				ProfileDaoImpl dao = DbManagerSpringImpl.getInstance().getProfileDao();
				
				// Removes every row for the id and type in one call.
				dao.deleteByProfileIdAndType(profileID, profileType);
				
				DivText = localizer.localize("profile.deleted", p);
				AuditUtils.auditSPWJ(audit, "deleted", this.getClass(),
						profileID, null);
			}
		} catch (RuntimeException ex) {
			txMgr.setExceptionObject(ex);
		} finally {
			txMgr.commitOrRollback();
		}
		return DivText;
	}

	/**
	 * The inverse of constructTimeStamp's date part, in the default time zone: it writes year, day
	 * and 1-based month into one slot and drops the time of day.
	 */
	private void constructIndividualsFromTS(long TS, int myindex) {
		// convert timestamp into year,day,month
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(TimestampUtil.getDateFromUnixTimestamp(TS));
		range_y1[myindex] = "" + cal.get(Calendar.YEAR);
		range_d1[myindex] = "" + cal.get(Calendar.DATE);
		range_m1[myindex] = "" + (cal.get(Calendar.MONTH) + 1); // Calendar months are zero based
	}

	/**
	 * The profileType parameter shadows the field, so any type can be listed. The differentiator
	 * is lower-cased and trimmed, and a null or blank value means no filter. A DAO error is
	 * reported, and an empty list is returned.
	 */
	public ArrayList<String> grabAllProfiles(int profileType, String differentiator) {
		
	    differentiator = (null == differentiator) ? null : differentiator.toLowerCase().trim();
	    
	    ArrayList<String> allProfiles = new ArrayList<String>();
		ProfileDaoImpl dao = DbManagerSpringImpl.getInstance().getProfileDao();
		
		Set<String> infoList = null;
		try {
			if(Service.hasLength(differentiator)) {				
				infoList = dao.getByProfileTypeAndIdFilter(differentiator, profileType);
			} else {
				infoList = dao.getByProfileTypeAndIdFilter(null, profileType);
			}			
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Profile.grabAllProfiles", ex);
		}
		if (infoList != null) {
			// Ids come back in the iteration order of the set the DAO returns.
			allProfiles.addAll(infoList);
		}
		return allProfiles;
	}

	public void loadFromRequest(HttpServletRequest request) {
		// Only forwards the request's parameter map.
		loadFromMap(request.getParameterMap());
	}


	@SuppressWarnings("unchecked")
	public void loadFromMap(Map<String, ?> parameterMap) {
		
		profileID = Parm.returnMapMemberString(parameterMap, "ProfileID");
		sharedFolder = Parm.returnMapMemberString(parameterMap, "sharedFolder", "false");
		dateType = Parm.returnMapMemberString(parameterMap, "dateType", "all");
		
		// The "ndaysOrOlder" date type takes its day count from a different field, "dateNYoung".
		if (dateType.equals("ndaysOrOlder")){
			dateN = StringUtils.stringToInt((Parm.returnMapMemberString(parameterMap, "dateNYoung")),1);
		}else{
			dateN = StringUtils.stringToInt((Parm.returnMapMemberString(parameterMap, "dateN")),1);
			
		}
		
		dateNBegin = StringUtils.stringToInt((Parm.returnMapMemberString(parameterMap, "beginN")),3);
		dateNEnd   = StringUtils.stringToInt((Parm.returnMapMemberString(parameterMap, "endN")),5);
		// Zero or negative counts go back to the defaults 3 and 5.
		if (dateNBegin <= 0) dateNBegin=3;
		if (dateNEnd <=0 ) dateNEnd = 5;
		excludeAttachments = Parm.returnMapMemberString(parameterMap, "excludeAttachments");
		maxAttachSize = StringUtils.stringToInt((Parm.returnMapMemberString(parameterMap, "maxattachsize")),-1);
		storeDistributionList = (Parm.returnMapMemberString(parameterMap, "storeDistributionList")).equals("true");
		storeInternet = (Parm.returnMapMemberString(parameterMap, "storeInternet")).equals("true");
		
		ruleName = Parm.returnMapMemberString(parameterMap, "ruleName");
		syncLivelinkProxy = (Parm.returnMapMemberString(parameterMap, "llProxy")).equals("true");
		
		 retentionFlag = (Parm.returnMapMemberString(parameterMap, "retentionFlag")).equals("true");
		 purgeFlag = (Parm.returnMapMemberString(parameterMap, "purgeFlag")).equals("true");
		 itemstoreFlag = (Parm.returnMapMemberString(parameterMap, "itemstoreFlag")).equals("true");
		 storageDiscriminator = Parm.returnMapMemberString(parameterMap,
					"storage", "all");

		includeUsers = (Parm.returnMapMemberString(parameterMap, "includeUsers"))
				.equals("true");
		includeResources = (Parm.returnMapMemberString(parameterMap, "includeResources"))
				.equals("true");

		folderType = Parm.returnMapMemberString(parameterMap, "folderType", "all");
		
		includeRecoverableItems = (Parm.returnMapMemberString(parameterMap, "recoverableitems")).equals("true");
		includePublicFolders = Parm.returnMapMemberString(parameterMap, "publicfolder");
		includeArchiveMailbox= (Parm.returnMapMemberString(parameterMap, "archivemailbox")).equals("true");
		
		partitionJournals= StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap,"journalpartition"),0);
		
		// Missing date fields default to today. The range_y2/d2/m2 parameters fill slot 1, the end
		// date.
		Calendar cal = new GregorianCalendar();
		range_y1[0] = Parm.returnMapMemberString(parameterMap, "range_y1", ""
				+ cal.get(Calendar.YEAR));
		range_d1[0] = Parm.returnMapMemberString(parameterMap, "range_d1", ""
				+ cal.get(Calendar.DATE));
		range_m1[0] = Parm.returnMapMemberString(parameterMap, "range_m1", ""
				+ (cal.get(Calendar.MONTH) + 1));
		range_y1[1] = Parm.returnMapMemberString(parameterMap, "range_y2", ""
				+ cal.get(Calendar.YEAR));
		range_d1[1] = Parm.returnMapMemberString(parameterMap, "range_d2", ""
				+ cal.get(Calendar.DATE));
		range_m1[1] = Parm.returnMapMemberString(parameterMap, "range_m2", ""
				+ (cal.get(Calendar.MONTH) + 1));

		// Both timestamps are rebuilt at once from the slots just set.
		dateBegin = constructTimeStamp(0);
		dateEnd = constructTimeStamp(1);

		st_opened = Parm.returnMapMemberString(parameterMap, "st_opened",
				"ignore");
		st_read = Parm
				.returnMapMemberString(parameterMap, "st_read", "ignore");
		st_private = Parm.returnMapMemberString(parameterMap, "st_private",
				"ignore");
		st_personal = Parm.returnMapMemberString(parameterMap, "st_personal",
				"ignore");
		st_confidential = Parm.returnMapMemberString(parameterMap,
				"st_confidential", "ignore");
		
		markArchived = (Parm.returnMapMemberString(parameterMap, "markArchive").equals("true"));
		setUseArchiveMark(Parm.returnMapMemberString(parameterMap, "useMark").equals("true"));

		// load the arrays.

		String[] tarray = Parm.returnMapMemberArray(parameterMap, "msgtype_operator");
		// The message type and source arrays are rebuilt through Parm.fixArray against the full
		// lists only when the form sent values.
		if (tarray.length > 0) {
			msgtype_operator = Parm.fixArray(msgtype, tarray);
		}

		tarray = Parm.returnMapMemberArray(parameterMap, "source_operator");
		if (tarray.length > 0) {
			source_operator = Parm.fixArray(source, tarray);
		}


		tarray = Parm.returnMapMemberArray(parameterMap, "includefolderRoot");
		if (tarray.length > 0) {
			includefolderRoot = new ArrayList<String>(Arrays.asList(tarray));
		}

		tarray = Parm.returnMapMemberArray(parameterMap, "includefolderPhrase");
		if (tarray.length > 0) {
			includefolderPhrase = new ArrayList<String>(Arrays.asList(tarray));
		}

		tarray = Parm.returnMapMemberArray(parameterMap, "includefolderRecurse");
		if (tarray.length > 0) {
			includefolderRecurse = new ArrayList<String>(Arrays.asList(tarray));
		}

		tarray = Parm.returnMapMemberArray(parameterMap, "excludefolderRoot");
		if (tarray.length > 0) {
			excludefolderRoot = new ArrayList<String>(Arrays.asList(tarray));
		}

		tarray = Parm.returnMapMemberArray(parameterMap, "excludefolderPhrase");
		if (tarray.length > 0) {
			excludefolderPhrase = new ArrayList<String>(Arrays.asList(tarray));
		}

		tarray = Parm
				.returnMapMemberArray(parameterMap, "excludefolderRecurse");
		if (tarray.length > 0) {
			excludefolderRecurse = new ArrayList<String>(Arrays
					.asList(tarray));
		}

		tarray = Parm.returnMapMemberArray(parameterMap, "v_category");
		if (tarray.length > 0) {
			v_category = new ArrayList<String>(Arrays.asList(tarray));
		}

		tarray = Parm.returnMapMemberArray(parameterMap, "v_operator");
		if (tarray.length > 0) {
			v_operator = new ArrayList<String>(Arrays.asList(tarray));
		}

		tarray = Parm.returnMapMemberArray(parameterMap, "v_phrase");
		if (tarray.length > 0) {
			v_phrase = new ArrayList<String>(Arrays.asList(tarray));
		}

		// This check runs after the folder lists may have been replaced, and forces the type back
		// to "all" when no include or exclude rule remains.
		if (includefolderRoot.size() == 0 && excludefolderRoot.size() == 0) {
			folderType = "all";
		}
		// Unknown application names are dropped, so an all-invalid list leaves members empty, and
		// saveToDB then saves the defaults.
		members.clear();
		tarray = Parm.returnMapMemberArray(parameterMap, "Members");
		if(tarray.length > 0){
			for(String string : tarray){
				try{
				members.add(ApplicationType.valueOf((string).toUpperCase()));
				}catch(RuntimeException e)
				{
					//do nothing
				}
			}
		}
		
		
		enableStubbing = (Parm.returnMapMemberString(parameterMap, "enableStub").equals("true"));
		enableArchive = (Parm.returnMapMemberString(parameterMap, "enableArchive").equals("true"));
		dontStubNonEMail = (Parm.returnMapMemberString(parameterMap, "dontstubNonMail").equals("true"));
		useStubThreshold = (Parm.returnMapMemberString(parameterMap, "usestubthreshold").equals("true"));
		// An unparsable threshold becomes 2048.
		stubThreshold = StringUtils.stringToInt((Parm.returnMapMemberString(parameterMap, "stubthreshold")),2048);
		// The hhc_disable_ parameters feed the disabled-user settings; an unparsable handler
		// becomes 0.
		disabledUsersHandler = StringUtils.stringToInt((Parm.returnMapMemberString(parameterMap, "hhc_disable_handle")),0);
		logDisabledUsers = (Parm.returnMapMemberString(parameterMap, "hhc_disable_log")).equals("true");
		
	}


	/**
	 * An all-blank message type selection becomes the full list. The source selection is treated
	 * the same only while its array still has the expected length.
	 */
	public void sanityCheck() {
		if (Parm.wholeSetisBlank(msgtype_operator)) {
			msgtype_operator = msgtype;
		}

		if (source_operator.length == source.length) {
			if (Parm.wholeSetisBlank(source_operator)) {
				source_operator = source;
			}
		}

	}

	/**
	 * Tabs depend only on the profile type.
	 */
	public String[] getTabList(Localizer localizer) {
		return ManagementUtil.getTabListForProfileManagementScreen(localizer,
				profileType);
	}

	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String profileID) {
		this.profileID = profileID;
	}

	public boolean isIncludeUsers() {
		return includeUsers;
	}

	public boolean isIncludeResources() {
		return includeResources;
	}

	
	public String getDateType() {
		return dateType;
	}

	public int getDateN() {
		return dateN;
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

	

	public String getSt_personal() {
		return st_personal;
	}

	public String getSt_confidential() {
		return st_confidential;
	}

	

	public String getSharedFolder() {
		return sharedFolder;
	}

	public String getStorageDiscriminator() {
		return storageDiscriminator;
	}

	public boolean isRetentionFlag() {
		return retentionFlag;
	}

	public boolean isPurgeFlag() {
	 	return purgeFlag;
	}

	public String getExcludeAttachments() {
		return excludeAttachments;
	}


	public int getMaxAttachSize() {
		return maxAttachSize;
	}




	public boolean isItemstoreFlag() {
		return itemstoreFlag;
	}

	public String getFolderType() {
		return folderType;
	}

	

	/**
	 * Resolves the display name from the job's id and type.
	 */
	public String friendlyJobNameFromID(com.dorroren.cfg.model.Job job) {
		return ManagementUtil.friendlyJobNamefromID(job.getJobId(), 
				job.getType());
	}

	/**
	 * Index-based getters for the arrays throw for indexes outside 0..length-1; the range getters
	 * accept only 0 or 1.
	 */
	public String getSourceOperator(int index) {
		return source_operator[index];
	}

	public String getMsgTypeOperator(int index) {
		return msgtype_operator[index];
	}

	public String getRange_y1(int index) {
		return range_y1[index];
	}

	public String getRange_d1(int index) {
		return range_d1[index];
	}

	public String getRange_m1(int index) {
		return range_m1[index];
	}

	/**
	 * Stays 0 until loadFromDB or saveToDB has fetched the jobs.
	 */
	public int getAssociatedJobsSize() {
		return associatedJobs.size();
	}

	public com.dorroren.cfg.model.Job getAssociatedJobsElement(int index) {
		return associatedJobs.get(index);
	}

	
	public int getExcludeFolderRootSize() {
		return excludefolderRoot.size();
	}

	public int getIncludeFolderRootSize() {
		return includefolderRoot.size();
	}

	public String getIncludeFolderRootElement(int index) {
		return includefolderRoot.get(index);
	}

	public String getIncludeFolderPhraseElement(int index) {
		return includefolderPhrase.get(index);
	}

	public String getIncludeFolderRecurseElement(int index) {
		return includefolderRecurse.get(index);
	}

	public String getExcludeFolderRootElement(int index) {
		return excludefolderRoot.get(index);
	}

	public String getExcludeFolderPhraseElement(int index) {
		return excludefolderPhrase.get(index);
	}

	public String getExcludeFolderRecurseElement(int index) {
		return excludefolderRecurse.get(index);
	}

	public boolean isStoreDistributionList(){
		return storeDistributionList;
	}

	public String getRuleName() {
		return ruleName;
	}

	public boolean isSyncLivelinkProxy() {
		return syncLivelinkProxy;
	}

	/**
	 * The audit skeleton is built only when the audit mode has bit value 8 set; otherwise audit
	 * stays as it was, null unless set earlier.
	 */
	public void prepareAudit(HttpServletRequest request) {

		if ((AppController.getInstance().getAuditMode() & 8L) == 0L) {
			return;
		}
        audit = AuditUtils.buildAuditSkeleton(request);

	}

	public boolean isStoreInternet() {
		return storeInternet;
	}


	/**
	 * Set once by the constructor and read only by saveToDB's message-type check.
	 */
	private int msgTypes_used;
	/**
	 * -1 is both the default and the parse fallback.
	 */
	private int maxAttachSize = -1;
		
	
	public boolean isEnableArchive() {
		return enableArchive;
	}

	public void setEnableArchive(boolean enableArchive) {
		this.enableArchive = enableArchive;
	}

	public boolean isEnableStubbing() {
	 return enableStubbing;
	}

	public void setEnableStubbing(boolean enableStubbing) {
	 this.enableStubbing = enableStubbing;
   }

	public boolean isDontStubNonMail() {
		return dontStubNonEMail;
	}

	public void setDontStubNonMail(boolean dontStubNonMail) {
		this.dontStubNonEMail = dontStubNonMail;
	}

	public boolean isMarkArchived() {
		return markArchived;
	}

	public void setMarkArchived(boolean markArchived) {
		this.markArchived = markArchived;
	}

	public boolean isUseArchiveMark() {
		return useArchiveMark;
	}

	public void setUseArchiveMark(boolean useArchiveMark) {
		this.useArchiveMark = useArchiveMark;
	}

	public boolean isUseStubThreshold() {
		return useStubThreshold;
	}

	public int getStubThreshold() {
		return stubThreshold;
	}

	public int getDateNBegin() {
		return dateNBegin;
	}

	public int getDateNEnd() {
		return dateNEnd;
	}

	/**
	 * Returns the stored string, for example "owner" or "false", despite the is- prefix.
	 */
	public String isIncludePublicFolders() {
		return includePublicFolders;
	}

	public int getPartitionJournals() {
		return partitionJournals;
	}

	public boolean isIncludeArchiveMailbox() {
		return includeArchiveMailbox;
	}
	
	public boolean isIncludeRecoverableItems() {
		return includeRecoverableItems;
	}
	
	
	/**
	 * Application types chosen for this profile, filled by loadFromDB or loadFromMap.
	 */
	private List<ApplicationType> members = new ArrayList<ApplicationType>();
	
	/**
	 * Builds a new two-element list on each call; saveToDB uses it when no application type is
	 * selected.
	 */
	public List<ApplicationType> getApplicationList() {
		List<ApplicationType> list = new ArrayList<ApplicationType>();
		list.add(ApplicationType.FACEBOOK);
		list.add(ApplicationType.TWITTER);
		return list;
	}
	
	public List<ApplicationType> getSelectedItems() {
		// Returns the live list, so changes a caller makes affect what saveToDB writes.
		return members;
	}
	
	public static void main(String[] args) {
		
		System.out.println("dfsdf "+(new String[0]));
		
		ApplicationType.valueOf("FACEBOOK");
		
		System.out.println(ApplicationType.FACEBOOK.name() +" "+ApplicationType.FACEBOOK.value());
		
	}

	public boolean isAttemptedLoadButFailed() {
		// True after loadFromDB found no rows or hit a DAO error.
		return attemptedLoadButFailed;
	}

	public void setAttemptedLoadButFailed(boolean attemptedLoadButFailed) {
		this.attemptedLoadButFailed = attemptedLoadButFailed;
	}

	/**
	 * Stored as "disabledUsers"/"handle"; 0 is the default and the parse fallback.
	 */
	private int disabledUsersHandler = 0;

	/**
	 * Stored as "disabledUsers"/"log" and set only by the exact text "true".
	 */
	private boolean logDisabledUsers = false;

	public int getDisabledUsersHandler() {
		return disabledUsersHandler;
	}

	public void setDisabledUsersHandler(int disabledUsersHandler) {
		this.disabledUsersHandler = disabledUsersHandler;
	}

	public boolean isLogDisabledUsers() {
		return logDisabledUsers;
	}

	public void setLogDisabledUsers(boolean logDisabledUsers) {
		this.logDisabledUsers = logDisabledUsers;
	}
	
}
