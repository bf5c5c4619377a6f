/*
 * Edits the server configuration page's settings and carries them between three places: rows in
 * the configuration database, the submitted form map, and the XML-backed ASConfig object. A page
 * builds an instance, fills it with loadFromDB or loadFromRequest, and renders HTML option lists
 * and index-handler rows from its fields. saveServerConfig writes everything back: lockout,
 * password-policy and logging values first, then database rows inside one transaction, then the
 * XML file. The handler id-to-class map filled by the constructor must exist before request rows
 * are parsed, because each parsed row looks up its class there.
 */
package com.dorroren.management;

import com.dorroren.authenticate.LockoutManager;
import com.dorroren.caching.IndexHandlerCache;
import com.dorroren.caching.IndexHandlerObject;
import com.dorroren.caching.UserAuthenticatorCache;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.hibernate.HandlerDaoImpl;
import com.dorroren.cfg.dao.hibernate.HandlerIndexDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.cfg.model.Handler;
import com.dorroren.cfg.model.HandlerIndex;
import com.dorroren.cfg.model.enumerator.HandlerType;
import com.dorroren.dao.Audit;
import com.dorroren.jobs.MaintenanceJob;
import com.dorroren.messaging.index.IndexingAdminOperations;
import com.dorroren.messaging.index.IndexingAdminOperationsImpl;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Files;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.XMLConfig;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;

public class ServerConfig {
	/**
	 * Shared by every instance; only consulted for the debug messages about rescheduling and
	 * manual indexing.
	 */
	private static final MNLogger log = MNLoggerImpl.getMNLogger(ServerConfig.class);

	/**
	 * Replaced by the reloaded configuration during saveToCFGFinal, so later calls on this
	 * instance see the values just written to the XML file.
	 */
	private com.pelvidex.cfg.ASConfig cfg;

	private int dayTypeEBDB = 0;
	private int dayTypeIndex = 0;
	private int dayTypeOptimize = 0;
	private int enableBackupDayEBDB = 0;
	private int enableBackupDayIndex = 0;
	private int enableBackupDayOptimize = 0;
	/**
	 * Default of 12 is also the fallback used whenever the stored or submitted value does not
	 * parse.
	 */
	private int purgeExportAge = 12;
	private boolean enableBackupEBDB = false;
	private boolean enableBackupIndex = false;
	private boolean enableBackupOptimize = false;
	private boolean enableCompression = false;
	private boolean disableNewAccounts = false;
	private int expirationDays = 0;
	/**
	 * Free text passed straight through from the form or the database; nothing here checks it
	 * against a set of allowed values.
	 */
	private String indexing = "background";
	/**
	 * Hour and minute of the daily maintenance run; they are rendered as a zero-padded "HH:MM"
	 * string when stored under MaintainAt.
	 */
	private long backupCompressAtH = 1;
	private long backupCompressAtM = 0;
	/**
	 * Stays null after loadFromRequest when no Address values were submitted; saveToDB then writes
	 * no DontPermit rows and leaves the authenticator cache untouched.
	 */
	private ArrayList <String> dontPermit = new ArrayList <String>();
	private Vector <String> ignoreDomains = new Vector <String>();
	/**
	 * The "HH:MM" value last stored; saveToDB reschedules the maintenance job only when the newly
	 * formatted time differs from it.
	 */
	private String oldMaintainAt = "";
	/**
	 * Base path in effect before the edit; testPaths compares it with the current base path to
	 * detect a storage move.
	 */
	private String oldStoragePath = "";
	private long lastBackupTimeEBDB = 0;
	private long lastBackupTimeIndex = 0;
	private long lastBackupTimeOptimize = 0;
	private long lastCompressionTime = 0;
	private long serverErrorTime = 0;
	private long serverError = 0;

	private String serverErrorDescription = "";
	private String serverErrorProcess = "";
	private long installDate = 0;
	/**
	 * This and the other AppController- and LockoutManager-derived fields capture the live
	 * settings when the instance is constructed, so a page that never loads from the request still
	 * shows the running values.
	 */
	private String serverFriendlyName = AppController.getInstance().getServerFriendly();
	/**
	 * File-extension handler rows; mimeWhitelist holds every other handler type, including rows
	 * whose type did not parse.
	 */
	private Vector <IndexHandlerObject> extWhitelist = new Vector <IndexHandlerObject>();
	private Vector <IndexHandlerObject> mimeWhitelist = new Vector <IndexHandlerObject>();
	/**
	 * Filled by getHandlerList from the database; buildIndexTypesFromRequest uses it to attach a
	 * class name to each submitted handler id.
	 */
	private HashMap <String, String> typeToClass = new HashMap <String, String>();
	private Vector <String> handlerList = new Vector <String>();
	/**
	 * Logging values staged by saveServerConfig and copied into ASConfig only after the XML file
	 * has been rewritten and reloaded.
	 */
	private ServerConfigToCFG sc_cfg = new ServerConfigToCFG();
	/**
	 * Null for instances built without a request, in which case neither loading nor saving writes
	 * an audit entry.
	 */
	private final Audit audit;
	private long auditMask = AppController.getInstance().getAuditMode();
	private int auditDays = AppController.getInstance().getAuditDays();
	private boolean disableFlash = false;
	private boolean restrictGlobal = false;
	private AppController.ValidatorLevel validatorLevel = AppController.getInstance().getValidatorLevel();
	private LockoutManager.BadUserConfig badUserConfig = LockoutManager.getInstance().getConfig();
	private boolean runReport = false;
	public boolean isRunReport() {
		return runReport;
	}

	/**
	 * Plain holder for the logging options taken from the form. Field initializers run in order,
	 * so logAgingEnabled starts as false, copied from loggingEnabled; saveServerConfig later sets
	 * it to the submitted removeLogs value.
	 */
	private static class ServerConfigToCFG {
		public boolean enableLogs = false;
		public boolean removeLogs = false;
		public boolean compressLogs;
		public String logLevel = "info";
		public int maxLogAge = 7;
		private boolean loggingEnabled = false;
		public boolean logAgingEnabled = loggingEnabled;
	}

	/**
	 * Builds the audit skeleton from the request so edits and loads are recorded, then reads the
	 * handler list from the database.
	 */
	public ServerConfig(ASConfig cfg, HttpServletRequest request) {
		this.cfg = cfg;
		this.audit = AuditUtils.buildAuditSkeleton(request);
		this.getHandlerList();
	}

	/**
	 * Same as the request constructor but without auditing.
	 */
	public ServerConfig(ASConfig cfg) {
		this.cfg = cfg;
		this.audit = null;
		this.getHandlerList();
	}

	/**
	 * Labels come back in the order given here, seven in all; callers rely on the position of each
	 * tab.
	 */
	public String[] getTabList(Localizer lz) {
		return new String[] { lz.localize("config_jsp.Communications"), lz.localize("config_jsp.Index"), lz.localize("config_jsp.Storage"), lz.localize("config_jsp.Accounts"), lz.localize("config_jsp.Maint"), lz.localize("config_jsp.Logging"), lz.localize("config_jsp.Miscellaneous") };
	}

	/**
	 * Copies every form field into this object without touching the database or the configuration
	 * file. Unparsable numbers fall back to fixed defaults, and boolean fields are true only for
	 * the exact string "true". The index handler rows are rebuilt last, from the ext.* arrays.
	 */
	public void loadFromRequest(Map <String, ?> map) {
		this.serverFriendlyName = Parm.returnMapMemberString(map, ("serverfriendly"), AppController.getInstance().getServerFriendly());
		this.auditDays = StringUtils.stringToInt(Parm.returnMapMemberString(map, ("auditDays")), AppController.getInstance().getAuditDays());
		// The mask is the sum of every checked auditMask value, so the form values are expected to
		// be distinct bits; for example, submitted values "1" and "4" give a mask of 5. An
		// unparsable entry adds 0.
		this.auditMask = 0;
		String am[] = Parm.returnMapMemberArray(map, ("auditMask"), null);
		if (am != null) {
			this.auditMask = 0;
			for (int i = 0; i < am.length; i++)
				this.auditMask += StringUtils.stringToLong(am[i], 0);
		}
		this.purgeExportAge = StringUtils.stringToInt(Parm.returnMapMemberString(map, ("purgeExportAge")), 12);
		runReport = "true".equals(Parm.returnMapMemberString(map, ("RunJobReport"))) ? true : false;
		this.enableBackupEBDB = (Parm.returnMapMemberString(map, ("EnableBackupEBDB")).equals("true")) ? true : false;
		this.enableBackupIndex = (Parm.returnMapMemberString(map, ("EnableBackupIndex")).equals("true")) ? true : false;
		this.enableCompression = (Parm.returnMapMemberString(map, ("EnableCompression")).equals("true")) ? true : false;
		this.enableBackupOptimize = (Parm.returnMapMemberString(map, ("EnableBackupOptimize")).equals("true")) ? true : false;
		this.enableBackupDayEBDB = com.dorroren.utils.StringUtils.stringToInt(Parm.returnMapMemberString(map, ("EnableBackupDayEBDB")), 0);
		this.enableBackupDayIndex = com.dorroren.utils.StringUtils.stringToInt(Parm.returnMapMemberString(map, ("EnableBackupDayIndex")), 0);
		this.enableBackupDayOptimize = com.dorroren.utils.StringUtils.stringToInt(Parm.returnMapMemberString(map, ("EnableBackupDayOptimize")), 0);
		this.dayTypeEBDB = com.dorroren.utils.StringUtils.stringToInt(Parm.returnMapMemberString(map, ("DayTypeEBDB")), 0);
		this.dayTypeIndex = com.dorroren.utils.StringUtils.stringToInt(Parm.returnMapMemberString(map, ("DayTypeIndex")), 0);
		this.dayTypeOptimize = com.dorroren.utils.StringUtils.stringToInt(Parm.returnMapMemberString(map, ("DayTypeOptimize")), 0);
		this.backupCompressAtH = com.dorroren.utils.StringUtils.stringToLong(Parm.returnMapMemberString(map, ("bch")), 1);
		this.backupCompressAtM = com.dorroren.utils.StringUtils.stringToLong(Parm.returnMapMemberString(map, ("bcm")), 0);
		this.oldMaintainAt = Parm.returnMapMemberString(map, ("oldMaintainAt"));
		// "|invalid|" is treated like a missing value and replaced with the current base path, so
		// testPaths then sees no storage move.
		this.oldStoragePath = Parm.returnMapMemberString(map, ("oldStoragePath"), cfg.getBasePath());
		if (oldStoragePath.equals("|invalid|")) {
			oldStoragePath = cfg.getBasePath();
		}
		this.lastCompressionTime = StringUtils.stringToLong(Parm.returnMapMemberString(map, ("lastCompressionTime")), 0);
		this.lastBackupTimeEBDB = StringUtils.stringToLong(Parm.returnMapMemberString(map, ("lastBackupTimeEBDB")), 0);
		this.lastBackupTimeIndex = StringUtils.stringToLong(Parm.returnMapMemberString(map, ("lastBackupTimeIndex")), 0);
		this.lastBackupTimeOptimize = StringUtils.stringToLong(Parm.returnMapMemberString(map, ("lastBackupTimeOptimize")), 0);
		// When the field is absent, the default is the live setting rendered as "true" or "false".
		// For restrictGlobal the live global-tag flag is negated first, because the two settings
		// are opposites.
		this.disableFlash = Parm.returnMapMemberString(map, ("disableFlash"), AppController.getInstance().isDisableFlash() + "").equals("true");
		this.restrictGlobal = Parm.returnMapMemberString(map, ("restrictGlobal"),  !AppController.getInstance().getGlobalTagApply() + "").equals("true");
		this.expirationDays = StringUtils.stringToInt(Parm.returnMapMemberString(map, "expirationDays"), 0);
		this.indexing = Parm.returnMapMemberString(map, ("Indexing"), "background");
		this.disableNewAccounts = Parm.returnMapMemberString(map, ("disableNewAccounts")).equals("true");
		// Each submission replaces the list entirely; no SkipDomain values yields an empty list
		// rather than keeping the old one.
		String tarray[] = Parm.returnMapMemberArray(map, ("SkipDomain"), null);
		if (tarray != null) {
			this.ignoreDomains = new Vector <String>(Arrays.asList(tarray));
		} else {
			this.ignoreDomains = new Vector <String>();
		}
		tarray = Parm.returnMapMemberArray(map, ("Address"), null);
		if (tarray != null) {
			this.dontPermit = new ArrayList <String>(Arrays.asList(tarray));
		} else {
			this.dontPermit = null;
		}
		this.buildIndexTypesFromRequest(map);
	}

	/**
	 * Builds one option element per known handler id, in handler-id order, marking the one equal
	 * to def as selected. A null def selects nothing. Ids are passed through Parm.quote both as
	 * value and as label.
	 */
	public String getHandlerOptionList(String def) {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < this.handlerList.size(); i++) {
			String selected = "";
			String cur = this.handlerList.get(i);
			if (def != null) {
				selected = (cur.equals(def)) ? "selected" : "";
			}
			list.append("<option value=\"" + Parm.quote(cur) + "\" " + selected + ">" + Parm.quote(cur) + "</option>");
		}
		return list.toString();
	}

	/**
	 * Reads every Handler row sorted by handlerId into handlerList and records each id's class
	 * name in typeToClass. On a data-access error the error is reported and the list is left
	 * empty, so the handler drop-downs render with no options.
	 */
	private void getHandlerList() {
		Vector <String> list = new Vector <String>();

		HandlerDaoImpl dao = DbManagerSpringImpl.getInstance().getHandlerDao();
		List <Handler> infoList = null;
		try {
			infoList = dao.getAllSorted(new String[] { "handlerId" });
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("ServerConfig.getHandlerList", ex);
		}
		if (infoList != null) {
			for (Handler info : infoList) {
				list.add(info.getHandlerId());
				typeToClass.put(info.getHandlerId(), info.getClassName());
			}
		}

		handlerList = list;
	}

	/**
	 * The six ext.* arrays are parallel, one entry per form row, in the order getListOfItems wrote
	 * them. Both whitelists are reset first, so a missing array or mismatched lengths leaves them
	 * empty and the next save stores no handler rows.
	 */
	private void buildIndexTypesFromRequest(Map <String, ?> map) {
		String arr_disc[] = Parm.returnMapMemberArray(map, ("ext.Members"), null);
		String arr_type[] = Parm.returnMapMemberArray(map, ("ext.Type"), null);
		String arr_fsize[] = Parm.returnMapMemberArray(map, ("ext.Fsize"), null);
		String arr_ssize[] = Parm.returnMapMemberArray(map, ("ext.Ssize"), null);
		String arr_handler[] = Parm.returnMapMemberArray(map, ("ext.Handler"), null);
		String arr_enabled[] = Parm.returnMapMemberArray(map, ("ext.Enabled"), null);

		this.extWhitelist = new Vector <IndexHandlerObject>();
		this.mimeWhitelist = new Vector <IndexHandlerObject>();

		if (arr_disc != null && arr_type != null && arr_fsize != null && arr_ssize != null && arr_handler != null && arr_enabled != null) {
			int arr_length = arr_disc.length;
			if (arr_type.length == arr_length && arr_fsize.length == arr_length && arr_ssize.length == arr_length && arr_handler.length == arr_length) {
				for (int i = 0; i < arr_length; i++) {
					// Sizes that do not parse become -1, and a type that does not parse becomes
					// -1. That type matches no ordinal, so the row lands in the MIME list.
					long ssize = StringUtils.stringToLong(arr_ssize[i].trim(), -1);
					long fsize = StringUtils.stringToLong(arr_fsize[i].trim(), -1);
					int ctype = StringUtils.stringToInt(arr_type[i], -1);
					// Null when the submitted handler id is not among those loaded from the
					// database.
					String myClass = this.typeToClass.get(arr_handler[i]);
					boolean enabled = arr_enabled[i].trim().equals("1");

					// The discriminator is trimmed and lowercased so that, for example, " PDF "
					// and "pdf" are stored the same way.
					IndexHandlerObject iho = new IndexHandlerObject(arr_handler[i], fsize, ssize, ctype, myClass, arr_disc[i].trim().toLowerCase(), enabled);
					if (ctype == HandlerType.FILE_EXTENSION.ordinal()) {
						this.extWhitelist.add(iho);
					} else {
						this.mimeWhitelist.add(iho);
					}
				}
			}
		}
	}

	/**
	 * Inserts one HandlerIndex row linked to the Handler entity looked up by id. The type is
	 * stored as its ordinal in string form and enabled as 1 or 0. It returns true unless the DAO
	 * throws, which aborts the enclosing transaction.
	 */
	private boolean saveIHOToDB(IndexHandlerObject iho) throws RetainConfigDataAccessException {
		HandlerDaoImpl handlerDao = DbManagerSpringImpl.getInstance().getHandlerDao();
		Handler handler = handlerDao.getByHandlerId(iho.getHandler());
		HandlerIndexDaoImpl dao = DbManagerSpringImpl.getInstance().getHandlerIndexDao();
		HandlerIndex info = new HandlerIndex();

		info.setType("" + iho.getType().ordinal());
		info.setFileSize(iho.getFileSize());
		info.setStreamSize(iho.getStreamSize());
		info.setValue(iho.getDiscriminator());
		info.setMyHandler(handler);
		info.setEnabled(iho.isEnabled() ? 1 : 0);
		dao.save(info);

		return true;
	}

	/**
	 * Writes all database-held settings in one transaction. Rows flagged removeWhen 1 for this
	 * server, and every handler index row, are deleted and then re-inserted from the current
	 * fields. Any exception is recorded on the transaction holder, and commitOrRollback in the
	 * finally block then decides whether to commit.
	 */
	@SuppressWarnings("boxing")
	private void saveToDB() {

		if (audit != null) {
			AuditUtils.auditServer(audit, ("edit"), this.getClass(), this.serverFriendlyName, cfg.getServerID());
		}

		ITransactionHolder txMgr = new TransactionHolder();
		try {
			txMgr.begin();

			// Delete must come before insert: every row written below uses removeWhen 1, so the
			// delete clears the previous save's rows and prevents duplicates.
			this.removeDBInfo();
			this.insertDBInfo();

			HandlerIndexDaoImpl indexDao = DbManagerSpringImpl.getInstance().getHandlerIndexDao();
			// All handler index rows are removed, not only this server's, and are rebuilt from the
			// two whitelists.
			indexDao.deleteAll();

			for (IndexHandlerObject iho : this.extWhitelist) {
				this.saveIHOToDB(iho);
			}

			for (IndexHandlerObject iho : this.mimeWhitelist) {
				this.saveIHOToDB(iho);
			}

			String serverID = ASConfig.getCfg().getServerID();

			if (this.dontPermit != null) {
				for (String notPermittedAccount : this.dontPermit) {
					saveDbInfo("DontPermit", notPermittedAccount, 0, 1, serverID);
				}

				// Keeps the authenticator cache in step with the rows just written; skipped when
				// dontPermit is null.
				UserAuthenticatorCache.setAccountsNotPermitted(this.dontPermit);
			}

			for (String domainsToBeSkipped : this.ignoreDomains) {
				saveDbInfo("SkipDomain", domainsToBeSkipped, 0, 1, serverID);
			}
			// Runs after the rows are written within the same transaction, so these refreshes read
			// the new values only if their queries see uncommitted data from this transaction.
			AppController.getInstance().initNewAccountsAllowed();
			MaintenanceJob.removeBadDomains();
			String hour = "";
			String minute = "";
			// Zero-pads to match the "HH:MM" format that loadFromDB parses: hour 3 and minute 5
			// give "03:05".
			if (this.backupCompressAtH < 10) {
				hour = "0" + this.backupCompressAtH;
			} else {
				hour = this.backupCompressAtH + "";
			}
			if (this.backupCompressAtM < 10) {
				minute = "0" + this.backupCompressAtM;
			} else {
				minute = this.backupCompressAtM + "";
			}

			if (!this.oldMaintainAt.equals(hour + ":" + minute)) {
				if (log.isDebugEnabled()) {
					log.debug("New Maintain Schedule - " + hour + ":" + minute);
				}
				MaintenanceJob.createAndScheduleJob();
			}
		} catch (Exception ex) {
			txMgr.setExceptionObject(ex);
		} finally {
			txMgr.commitOrRollback();
		}
	}

	/**
	 * Inserts a single DbInfo name/value row for the given server. Callers in this class always
	 * pass group 0 and removeWhen 1, which is what lets removeDBInfo clear them on the next save.
	 */
	@SuppressWarnings("boxing")
	private void saveDbInfo(String propertyName, String propertyValue, int propertyGroup, int removeWhen, String serverId) throws RetainConfigDataAccessException {
		DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
		DbInfo info = new DbInfo();

		info.setPropertyName(propertyName);
		info.setPropertyValue(propertyValue);
		info.setPropertyGroup(propertyGroup);
		info.setRemoveWhen(removeWhen);
		info.setServerId(serverId);

		dao.save(info);
	}

	/**
	 * Pushes the staged logging values into both the cfg instance fields and the static ASConfig
	 * setters. It runs after reloadCfg, because the reload replaces cfg and would discard earlier
	 * assignments.
	 */
	private void saveToCFGFromPrivateObject() {
		cfg.loggingEnabled = this.sc_cfg.enableLogs;
		ASConfig.setLoggingEnabled(this.sc_cfg.enableLogs);
		cfg.logAgingEnabled = this.sc_cfg.logAgingEnabled;
		cfg.maxAgeInDays = this.sc_cfg.maxLogAge;
		// This second assignment decides logAgingEnabled; saveServerConfig sets both staged fields
		// to the same removeLogs value, so the two assignments agree.
		cfg.logAgingEnabled = this.sc_cfg.removeLogs;
		ASConfig.setAgingEnabled(this.sc_cfg.removeLogs);
		cfg.logCompressingEnabled = this.sc_cfg.compressLogs;
		ASConfig.setCompressEnabled(this.sc_cfg.compressLogs);
		cfg.logLevel = this.sc_cfg.logLevel;
		// A new log level is applied to the running logger only when logging is enabled; otherwise
		// it is just recorded in cfg.
		if (cfg.loggingEnabled) {
			ASConfig.setLogLevel(this.sc_cfg.logLevel);
		}
		ASConfig.setMaxAge(this.sc_cfg.maxLogAge);

		cfg.maxAgeInDays = this.sc_cfg.maxLogAge;
	}

	/**
	 * Rewrites the XML configuration from the submitted form. Only String[] values are kept, and
	 * only their first element. A form with no such entries writes nothing and skips the cache
	 * rebuild. The file is backed up, merged, saved, reloaded, updated with logging values, and
	 * backed up and saved again. The finally block reloads once more so the static configuration
	 * matches the file even after an IOException.
	 */
	private void saveToCFGFinal(Map <String, ?> map) {
		Map <String, String> pmap = new HashMap <String, String>();
		// The raw map's key type is unchecked, so a non-String key would surface only when it is
		// read as String here.
		@SuppressWarnings("unchecked")
		Set <String> set = map.keySet();
		Iterator <String> it = set.iterator();
		while (it.hasNext()) {
			String key = it.next();
			Object o = map.get(key);
			if (o != null && o instanceof String[]) {
				String p[] = (String[]) o;
				if (p.length > 0) {
					pmap.put(key, p[0]);
				}
			}
		}
		if (pmap.size() > 0) {
			// Replaces whatever the form sent with the parsed value, which is 7 when the submitted
			// text was not a number.
			pmap.put(("maxAgeInDays"), this.sc_cfg.maxLogAge + "");
			try {
				MaintenanceJob.handleBackupCFG(cfg, "ASConfig.serverconfig", false);

				// Must run before saveMap so that settings the page does not submit are written
				// back with their current values instead of being lost.
				this.preserveDeprecated(pmap);

// Checks the password fields:
// if the new password is empty or the placeholder,
// then overwrite with the old password.
				String newDbPass = Parm.returnMapMemberString(pmap, "DBPass");
				// Each of the four password fields is checked the same way; the current value read
				// from cfg is written in its place when needed.
				String newConfdbPass = Parm.returnMapMemberString(pmap, "confDBPass");
				String newMailPass = Parm.returnMapMemberString(pmap, "mailPassword");
				if (StringUtils.isEmpty(newMailPass) || "_@!12erRETAIN".equals(newMailPass)) {
					pmap.put("mailPassword", cfg.getMailPassword());
				}
				String newWorkerPass = Parm.returnMapMemberString(pmap, "workerPass");
				if (StringUtils.isEmpty(newWorkerPass) || "_@!12erRETAIN".equals(newWorkerPass)) {
					pmap.put("workerPass", cfg.getWorkerPass());
				}
				if (StringUtils.isEmpty(newDbPass) || "_@!12erRETAIN".equals(newDbPass)) {
					pmap.put("DBPass", cfg.getDBPass());
				}
				if (StringUtils.isEmpty(newConfdbPass) || "_@!12erRETAIN".equals(newConfdbPass)) {
					pmap.put("confDBPass", cfg.getConfDBPass());
				}

				XMLConfig.saveMap(ASConfig.class, pmap);
				// The reloaded object replaces cfg, which is why the logging values are applied
				// only after this line.
				cfg = ASConfig.reloadCfg();
				this.saveToCFGFromPrivateObject();

				MaintenanceJob.handleBackupCFG(cfg, "ASConfig.serverconfig", false);
				cfg.save(cfg.getClass().getName());
			} catch (IOException e) {
				ErrorHandle.reportError("ServerConfig.saveToCFG", e);
			} finally {
				ASConfig.reloadCfg();
			}
			// Rebuilt after the new configuration is in place so index handlers are re-read from
			// the rows saveToDB has written.
			IndexHandlerCache.rebuildCache();
		}
	}

	/**
	 * Copies settings that are absent from the form back into the map with their current values.
	 * Nullable string settings are copied only when set, so a null value leaves whatever the map
	 * already holds. The two booleans and the document size are always copied.
	 */
	private void preserveDeprecated(Map <String, String> pmap) {
		pmap.put("initGWSoap", cfg.isInitGWSOAP() + "");
		pmap.put("indexDocSize", "" + cfg.getIndexDocSize());

		if (cfg.getTAKey() != null) {
			pmap.put("TAKey", cfg.getTAKey());
		}

		if (cfg.getTmpPath() != null) {
			pmap.put("tmpPath", cfg.getTmpPath());
		}

		if (cfg.getStorageURL() != null) {
			pmap.put("storageURL", cfg.getStorageURL());
		}

		if (cfg.getStorageUser() != null) {
			pmap.put("storageUser", cfg.getStorageUser());
		}

		if (cfg.getStoragePass() != null) {
			pmap.put("storagePass", cfg.getStoragePass());
		}

		if (cfg.getWebaccessURL() != null) {
			pmap.put("webaccessURL", cfg.getWebaccessURL());
		}

		if (cfg.getSoapHost() != null) {
			pmap.put("soapHost", cfg.getSoapHost());
		}

		if (cfg.getSoapPort() != null) {
			pmap.put("soapPort", cfg.getSoapPort());
		}

		pmap.put("soapSSL", cfg.getSoapSSL() + "");

		if (cfg.getSoapTAppName() != null) {
			pmap.put("soapTAppName", cfg.getSoapTAppName());
		}
	}

	/**
	 * Entry point for a save. Demo mode returns without changing anything. Otherwise it parses
	 * lockout, password policy, display flags and logging from the map, applies the display flags
	 * to AppController at once, and then calls saveToDB before saveToCFGFinal. The other fields
	 * are expected to have been filled by loadFromRequest beforehand.
	 */
	public void saveServerConfig(Map <String, ?> map) {
		if (AppController.getInstance().isDemo()) {
			return;
		}

		boolean enabled = (Parm.returnMapMemberString(map, "intruder.enabled").equals("true")) ? true : false;
		// Defaults when absent or unparsable: 3 bad logins, a 300000 ms (5 minute) detection
		// window and a 600000 ms (10 minute) lockout.
		int maximumBadLogins = StringUtils.stringToInt(Parm.returnMapMemberString(map, "intruder.logins"), 3);
		long detectionInterval = StringUtils.stringToLong(Parm.returnMapMemberString(map, "intruder.detection"), 5 * 60 * 1000);
		long lockoutInterval = StringUtils.stringToLong(Parm.returnMapMemberString(map, "intruder.lockout"), 10 * 60 * 1000);
		badUserConfig = new LockoutManager.BadUserConfig(enabled, maximumBadLogins, detectionInterval, lockoutInterval);

		validatorLevel = AppController.ValidatorLevel.none;
		try {
			// A name that is not a ValidatorLevel constant makes valueOf throw; the catch keeps
			// the policy at none.
			validatorLevel = AppController.ValidatorLevel.valueOf(Parm.returnMapMemberString(map, "policy", "none"));
		} catch (RuntimeException e) {
		}

		this.disableFlash = Parm.returnMapMemberString(map, ("disableFlash")).equals("true") ? true : false;
		this.restrictGlobal = Parm.returnMapMemberString(map, ("restrictGlobal")).equals("true") ? true : false;

		AppController.getInstance().setDisableFlash(this.disableFlash);
		AppController.getInstance().setGlobalTagApply( !this.restrictGlobal);

		this.sc_cfg.enableLogs = Parm.returnMapMemberString(map, ("loggingEnabled")).equals("true") ? true : false;
		// The fallback level here is "all", not the "info" default of the staging object.
		this.sc_cfg.logLevel = Parm.returnMapMemberString(map, ("logLevel"), "all");
		this.sc_cfg.compressLogs = Parm.returnMapMemberString(map, ("logCompressingEnabled")).equals("true") ? true : false;
		this.sc_cfg.removeLogs = Parm.returnMapMemberString(map, ("logAgingEnabled")).equals("true") ? true : false;
		this.sc_cfg.maxLogAge = StringUtils.stringToInt(Parm.returnMapMemberString(map, ("maxAgeInDays"), ""), 7);
		System.out.println(this.sc_cfg.maxLogAge + "");
		this.sc_cfg.logAgingEnabled = this.sc_cfg.removeLogs;

		this.saveToDB();
		this.saveToCFGFinal(map);
	}

	/**
	 * Rebuilds the settings from every DbInfo row. Unknown property names are ignored, and
	 * SkipDomain and DontPermit rows accumulate into the two freshly emptied lists. Fields with no
	 * row keep their current values, which is why flags stored only when true read back as false
	 * on a new instance. The index handler lists are reloaded even when the DbInfo query fails.
	 */
	public void loadFromDB() {
		this.dontPermit = new ArrayList <String>();
		this.ignoreDomains = new Vector <String>();

		DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
		List <DbInfo> infoList = null;
		try {
			infoList = dao.getAll();
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("ServerConfig.loadFromDB", ex);
		}

		if (infoList != null) {
			for (DbInfo info : infoList) {
				String PN = info.getPropertyName();
				String PV = info.getPropertyValue();
				if (PN.equals("purgeExportAge")) {
					this.purgeExportAge = StringUtils.stringToInt(PV, 12);
				} else if (PN.equals("EnableBackupEBDB")) {
					this.enableBackupEBDB = (PV.equals("true")) ? true : false;
				} else if (PN.equals("EnableBackupIndex")) {
					this.enableBackupIndex = (PV.equals("true")) ? true : false;
				} else if (PN.equals("EnableBackupOptimize")) {
					this.enableBackupOptimize = (PV.equals("true")) ? true : false;
				} else if (PN.equals("EnableBackupDayEBDB")) {
					this.enableBackupDayEBDB = StringUtils.stringToInt(PV, 0);
				} else if (PN.equals("EnableBackupDayIndex")) {
					this.enableBackupDayIndex = StringUtils.stringToInt(PV, 0);
				} else if (PN.equals("EnableBackupDayOptimize")) {
					this.enableBackupDayOptimize = StringUtils.stringToInt(PV, 0);
				} else if (PN.equals("DayTypeEBDB")) {
					this.dayTypeEBDB = StringUtils.stringToInt(PV, 0);
				} else if (PN.equals("DayTypeIndex")) {
					this.dayTypeIndex = StringUtils.stringToInt(PV, 0);
				} else if (PN.equals("DayTypeOptimize")) {
					this.dayTypeOptimize = StringUtils.stringToInt(PV, 0);
				} else if (PN.equals("EnableCompression")) {
					this.enableCompression = (PV.equals("true")) ? true : false;
				} else if (PN.equals("DisableNewAccounts")) {
					this.disableNewAccounts = (PV.equals("true")) ? true : false;
				} else if (PN.equalsIgnoreCase("indexing")) {
					this.indexing = PV;
				} else if (PN.equalsIgnoreCase("lastBackupTimeEBDB")) {
					this.lastBackupTimeEBDB = StringUtils.stringToLong(PV, 0);
				} else if (PN.equalsIgnoreCase("lastBackupTimeIndex")) {
					this.lastBackupTimeIndex = StringUtils.stringToLong(PV, 0);
				} else if (PN.equalsIgnoreCase("lastBackupTimeOptimize")) {
					this.lastBackupTimeOptimize = StringUtils.stringToLong(PV, 0);
				} else if (PN.equalsIgnoreCase("lastCompressTime")) {
					this.lastCompressionTime = StringUtils.stringToLong(PV, 0);
				} else if (PN.equals("installDate")) {
					this.installDate = StringUtils.stringToLong(PV, 0);
				} else if ("ServerErrorTime".equals(PN)) {
					this.serverErrorTime = StringUtils.stringToLong(PV, 0);
				} else if ("ServerError".equals(PN)) {
					this.serverError = StringUtils.stringToLong(PV, 0);
				} else if ("ServerErrorDescription".equals(PN)) {
					this.serverErrorDescription = PV;
				} else if ("ServerErrorProcess".equals(PN)) {
					this.serverErrorProcess = PV;
				} else if (PN.equals("ExpirationDays")) {
					this.expirationDays = StringUtils.stringToInt(PV, 0);
				} else if (PN.equals("MaintainAt")) {
					// Expects the "HH:MM" form written by saveToDB: "03:05" gives hour 3 from
					// characters 0-1 and minute 5 from character 3 on. A value shorter than two
					// characters makes substring throw.
					this.backupCompressAtH = StringUtils.stringToLong(PV.substring(0, 2), 0);
					this.backupCompressAtM = StringUtils.stringToLong(PV.substring(3), 0);
					this.oldMaintainAt = PV;
				} else if (PN.equals("RunJobReport")) {
					runReport = "true".equals(PV) ? true : false;
				} else if (PN.equals("SkipDomain")) {
					this.ignoreDomains.add(PV);
				} else if (PN.equals("DontPermit")) {
					this.dontPermit.add(PV);
				}
			}

			if (this.audit != null) {
				AuditUtils.auditServer(this.audit, ("loaded"), this.getClass(), this.serverFriendlyName, cfg.getServerID());
			}
		}

		this.loadIndexTypesFromDB();
	}

	/**
	 * Refills both whitelists from IndexHandlerCache, first the file-extension map and then the
	 * MIME map.
	 */
	private void loadIndexTypesFromDB() {
		this.extWhitelist.clear();
		this.mimeWhitelist.clear();

		HashMap <String, IndexHandlerObject> cache = IndexHandlerCache.getCurrentType(HandlerType.FILE_EXTENSION, true);
		this.iterateHashMap(cache);

		cache = IndexHandlerCache.getCurrentType(HandlerType.MIME_TYPE, true);
		this.iterateHashMap(cache);
	}

	/**
	 * Routes each cached handler by its own type rather than by which map it came from. Map
	 * iteration order is not defined, which is one reason getListOfItems sorts before rendering.
	 */
	private void iterateHashMap(HashMap <String, IndexHandlerObject> cache) {
		Set <Map.Entry <String, IndexHandlerObject>> set = cache.entrySet();
		Iterator <Map.Entry <String, IndexHandlerObject>> iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry <String, IndexHandlerObject> e = iter.next();
			IndexHandlerObject handlerObject = e.getValue();
			if (handlerObject.getType().equals(HandlerType.FILE_EXTENSION)) {
				this.extWhitelist.add(handlerObject);
			} else {
				this.mimeWhitelist.add(handlerObject);
			}
		}
	}

	/**
	 * Deletes only this server's rows marked removeWhen 1, the same marker every row written by
	 * saveDbInfo in this class carries.
	 */
	@SuppressWarnings("boxing")
	private void removeDBInfo() throws RetainConfigDataAccessException {
		DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
		dao.deleteByRemoveWhen(1, ASConfig.getCfg().getServerID());
	}

	/**
	 * Applies the lockout settings to LockoutManager at once, then stores them and the other
	 * scalar settings as rows. insertNonPersistentField always returns true or throws, so success
	 * stays true and every guarded insert runs. Boolean flags and backup-day values are stored
	 * only when true or positive; loadFromDB then sees no row and keeps its default.
	 */
	@SuppressWarnings("boxing")
	private boolean insertDBInfo() throws RetainConfigDataAccessException {
		boolean success = true;

		// A fresh copy is handed to LockoutManager so later changes to badUserConfig in this
		// object do not reach the live manager.
		LockoutManager.BadUserConfig newConfig = new LockoutManager.BadUserConfig(badUserConfig.isEnabled(), badUserConfig.getMaximumBadLogins(), badUserConfig.getDetectionInterval(), badUserConfig.getLockoutInterval());
		LockoutManager.getInstance().setConfig(newConfig);

		success = insertNonPersistentField("intruder.enabled", newConfig.isEnabled() + "");
		success = insertNonPersistentField("intruder.maximumlogins", newConfig.getMaximumBadLogins() + "");
		success = insertNonPersistentField("intruder.detection", newConfig.getDetectionInterval() + "");
		success = insertNonPersistentField("intruder.lockout", newConfig.getLockoutInterval() + "");

		if (success) {
			success = insertNonPersistentField("DayTypeEBDB", this.dayTypeEBDB + "");
		}

		if (success) {
			success = insertNonPersistentField("DayTypeIndex", this.dayTypeIndex + "");
		}

		if (success) {
			success = insertNonPersistentField("DayTypeOptimize", this.dayTypeOptimize + "");
		}

		if (success) {
			success = insertNonPersistentField("serverfriendly", this.serverFriendlyName);
		}

		if (success) {
			success = insertNonPersistentField("auditMask", this.auditMask + "");
		}

		if (success) {
			success = insertNonPersistentField("auditDays", this.auditDays + "");
		}

		if (success) {
			success = insertNonPersistentField("passwordpolicy", this.validatorLevel.name() + "");
		}

		if (this.disableFlash && success) {
			success = insertNonPersistentField("disableFlash", "true");
		}

		if (this.restrictGlobal && success) {
			success = insertNonPersistentField("restrictGlobalTag", "true");
		}
		String serverID = ASConfig.getCfg().getServerID();

		if (this.enableBackupDayEBDB > 0) {
			saveDbInfo("EnableBackupDayEBDB", "" + this.enableBackupDayEBDB, 0, 1, serverID);
		}

		if (this.enableBackupDayIndex > 0) {
			saveDbInfo("EnableBackupDayIndex", "" + this.enableBackupDayIndex, 0, 1, serverID);
		}

		if (this.enableBackupDayOptimize > 0) {
			saveDbInfo("EnableBackupDayOptimize", "" + this.enableBackupDayOptimize, 0, 1, serverID);
		}
		saveDbInfo("purgeExportAge", this.purgeExportAge + "", 0, 1, serverID);

		if (this.enableBackupEBDB) {
			saveDbInfo("EnableBackupEBDB", "" + this.enableBackupEBDB, 0, 1, serverID);
		}

		if (this.enableBackupIndex) {
			saveDbInfo("EnableBackupIndex", "" + this.enableBackupIndex, 0, 1, serverID);
		}

		if (this.enableBackupOptimize) {
			saveDbInfo("EnableBackupOptimize", "" + this.enableBackupOptimize, 0, 1, serverID);
		}

		if (this.enableCompression) {
			saveDbInfo("EnableCompression", "" + this.enableCompression, 0, 1, serverID);
		}

		// The live new-account flag is the inverse of disableNewAccounts and is set whether or not
		// the row is written.
		AppController.getInstance().setNewAccountsAllowed(this.disableNewAccounts ? false : true);
		if (this.disableNewAccounts) {
			saveDbInfo("DisableNewAccounts", "" + this.disableNewAccounts, 0, 1, serverID);
		}

		String hour = "";
		String minute = "";
		if (this.backupCompressAtH < 10) {
			hour = "0" + this.backupCompressAtH;
		} else {
			hour = this.backupCompressAtH + "";
		}
		if (this.backupCompressAtM < 10) {
			minute = "0" + this.backupCompressAtM;
		} else {
			minute = this.backupCompressAtM + "";
		}
		saveDbInfo("MaintainAt", hour + ":" + minute, 0, 1, serverID);
		saveDbInfo("RunJobReport", this.runReport + "", 0, 1, serverID);
		saveDbInfo("Indexing", this.indexing, 0, 1, serverID);
		saveDbInfo("ExpirationDays", this.expirationDays + "", 0, 1, serverID);

		return success;
	}

	/**
	 * Stores one row for this server and always reports success; failures surface only as the
	 * thrown exception.
	 */
	@SuppressWarnings("boxing")
	private boolean insertNonPersistentField(String fieldName, String value) throws RetainConfigDataAccessException {
		saveDbInfo(fieldName, value, 0, 1, ASConfig.getCfg().getServerID());
		return true;
	}

	// ------------------GETTERS AND SETTERS ------------------------------------
	public long getBackupCompressAtH() {
		return this.backupCompressAtH;
	}

	public void setBackupCompressAtH(long backupCompressAtH) {
		this.backupCompressAtH = backupCompressAtH;
	}

	public long getBackupCompressAtM() {
		return this.backupCompressAtM;
	}

	public void setBackupCompressAtM(long backupCompressAtM) {
		this.backupCompressAtM = backupCompressAtM;
	}

	public com.pelvidex.cfg.ASConfig getCfg() {
		return cfg;
	}

	public void setCfg(com.pelvidex.cfg.ASConfig cfg) {
		this.cfg = cfg;
	}

	public int getDayTypeEBDB() {
		return dayTypeEBDB;
	}

	public void setDayTypeEBDB(int dayTypeEBDB) {
		this.dayTypeEBDB = dayTypeEBDB;
	}

	public int getDayTypeIndex() {
		return dayTypeIndex;
	}

	public void setDayTypeIndex(int dayTypeIndex) {
		this.dayTypeIndex = dayTypeIndex;
	}

	public int getDayTypeOptimize() {
		return dayTypeOptimize;
	}

	public void setDayTypeOptimize(int dayTypeOptimize) {
		this.dayTypeOptimize = dayTypeOptimize;
	}

	public boolean isDisableNewAccounts() {
		return disableNewAccounts;
	}

	public void setDisableNewAccounts(boolean disableNewAccounts) {
		this.disableNewAccounts = disableNewAccounts;
	}

	public ArrayList <String> getDontPermit() {
		return dontPermit;
	}

	public void setDontPermit(ArrayList <String> dontPermit) {
		this.dontPermit = dontPermit;
	}

	public int getEnableBackupDayEBDB() {
		return enableBackupDayEBDB;
	}

	public void setEnableBackupDayEBDB(int enableBackupDayEBDB) {
		this.enableBackupDayEBDB = enableBackupDayEBDB;
	}

	public int getEnableBackupDayIndex() {
		return enableBackupDayIndex;
	}

	public void setEnableBackupDayIndex(int enableBackupDayIndex) {
		this.enableBackupDayIndex = enableBackupDayIndex;
	}

	public int getEnableBackupDayOptimize() {
		return enableBackupDayOptimize;
	}

	public void setEnableBackupDayOptimize(int enableBackupDayOptimize) {
		this.enableBackupDayOptimize = enableBackupDayOptimize;
	}

	public boolean isEnableBackupEBDB() {
		return enableBackupEBDB;
	}

	public void setEnableBackupEBDB(boolean enableBackupEBDB) {
		this.enableBackupEBDB = enableBackupEBDB;
	}

	public boolean isEnableBackupIndex() {
		return enableBackupIndex;
	}

	public void setEnableBackupIndex(boolean enableBackupIndex) {
		this.enableBackupIndex = enableBackupIndex;
	}

	public boolean isEnableBackupOptimize() {
		return enableBackupOptimize;
	}

	public void setEnableBackupOptimize(boolean enableBackupOptimize) {
		this.enableBackupOptimize = enableBackupOptimize;
	}

	public boolean isEnableCompression() {
		return enableCompression;
	}

	public void setEnableCompression(boolean enableCompression) {
		this.enableCompression = enableCompression;
	}

	public int getExpirationDays() {
		return expirationDays;
	}

	public void setExpirationDays(int expirationDays) {
		this.expirationDays = expirationDays;
	}

	public Vector <String> getIgnoreDomains() {
		return ignoreDomains;
	}

	public void setIgnoreDomains(Vector <String> ignoreDomains) {
		this.ignoreDomains = ignoreDomains;
	}

	public String getIndexing() {
		return indexing;
	}

	public void setIndexing(String indexing) {
		this.indexing = indexing;
	}

	public long getLastBackupTimeEBDB() {
		return lastBackupTimeEBDB;
	}

	public void setLastBackupTimeEBDB(long lastBackupTimeEBDB) {
		this.lastBackupTimeEBDB = lastBackupTimeEBDB;
	}

	public long getLastBackupTimeIndex() {
		return lastBackupTimeIndex;
	}

	public void setLastBackupTimeIndex(long lastBackupTimeIndex) {
		this.lastBackupTimeIndex = lastBackupTimeIndex;
	}

	public long getLastBackupTimeOptimize() {
		return lastBackupTimeOptimize;
	}

	public void setLastBackupTimeOptimize(long lastBackupTimeOptimize) {
		this.lastBackupTimeOptimize = lastBackupTimeOptimize;
	}

	public long getLastCompressionTime() {
		return lastCompressionTime;
	}

	public void setLastCompressionTime(long lastCompressionTime) {
		this.lastCompressionTime = lastCompressionTime;
	}

	public String getOldMaintainAt() {
		return oldMaintainAt;
	}

	public void setOldMaintainAt(String oldMaintainAt) {
		this.oldMaintainAt = oldMaintainAt;
	}

	public String getOldStoragePath() {
		return oldStoragePath;
	}

	public void setOldStoragePath(String oldStoragePath) {
		this.oldStoragePath = oldStoragePath;
	}

	public ServerConfigToCFG getSc_cfg() {
		return this.sc_cfg;
	}

	public void setSc_cfg(ServerConfigToCFG sc_cfg) {
		this.sc_cfg = sc_cfg;
	}

	/**
	 * Applies a change of base path and checks that every storage directory is writable. It
	 * returns HTML-formatted, localized error lines, or an empty string when all paths pass and
	 * the base path did not change. When the child paths are locked to the base, they are
	 * rewritten as fixed subfolders of the new base, and the configuration is backed up and saved
	 * before the checks run.
	 */
	public String testPaths(Localizer lz) {
		String myError = "";

// update child paths for a new storage base path
		if (this.oldStoragePath.equals(cfg.getBasePath()) == false) {
			String myBase = cfg.getBasePath();
			if (cfg.isChildLockedToBase()) {
				cfg.setArchivePath(myBase + File.separator + "archive");
				cfg.setIndexPath(myBase + File.separator + "index");
				cfg.setBackupPath(myBase + File.separator + "backup");
				cfg.setXmlPath(myBase + File.separator + "xml");
				cfg.setLicensePath(myBase + File.separator + "license");
				cfg.setEBDBPath(myBase + File.separator + "ebdb");
				cfg.setExportPath(myBase + File.separator + "export");
			}
			try {

				MaintenanceJob.handleBackupCFG(cfg, "ASConfig.serverconfig", false);
				// A FileNotFoundException here is only reported; the path checks still run against
				// the in-memory values.
				cfg.save();
			} catch (FileNotFoundException e) {
				ErrorHandle.reportError("Serverconfig.testpaths", e);
			}
		}

		boolean myTest = Files.checkWrite(cfg.getBasePath());

		myTest = Files.checkWrite(cfg.getIndexPath());
		if (myTest == false) {
			myError += lz.localize("config_jsp.patherr.Index") + " " + Parm.quote(cfg.getIndexPath()) + ".<br>";
		}
		if (cfg.getArchivePath() != null) {
			myTest = Files.checkWrite(cfg.getArchivePath());
		}
		if (myTest == false) {
			myError += lz.localize("config_jsp.patherr.Archive") + " " + Parm.quote(cfg.getArchivePath()) + ".<br>";
		}
		myTest = Files.checkWrite(cfg.getXmlPath());
		if (myTest == false) {
			myError += lz.localize("config_jsp.patherr.xml") + " " + Parm.quote(cfg.getXmlPath()) + ".<br>";
		}
		myTest = Files.checkWrite(cfg.getBackupPath());
		if (myTest == false) {
			myError += lz.localize("config_jsp.patherr.backup") + " " + Parm.quote(cfg.getBackupPath()) + ".<br>";
		}
		myTest = Files.checkWrite(cfg.getEBDBPath());
		if (myTest == false) {
			myError += lz.localize("config_jsp.patherr.EBDB") + " " + Parm.quote(cfg.getEBDBPath()) + ".<br>";
		}

		myTest = Files.checkWrite(cfg.getExportPath());
		if (myTest == false) {
			myError += lz.localize("config_jsp.patherr.export") + " " + Parm.quote(cfg.getExportPath()) + ".<br>";
		}

		myTest = Files.checkWrite(cfg.getLicensePath());
		if (myTest == false) {
			myError += lz.localize("config_jsp.patherr.license") + " " + Parm.quote(cfg.getLicensePath()) + ".<br>";
		} else {
			// After a base-path move, license files are copied from the old base's license folder
			// into the new license path. test.txt is skipped, and a file that fails to copy is
			// only printed, so the rest are still tried. listFiles returns null for a missing
			// folder, in which case nothing is copied.
			if (this.oldStoragePath != null && (this.oldStoragePath.equals(cfg.getBasePath()) == false)) {
				File src = new File(this.oldStoragePath, "license");
				File dest = new File(cfg.getLicensePath());
				File[] licenseFiles = src.listFiles();
				if (licenseFiles != null) {
					for (File file : licenseFiles) {
						if (file != null && file.getName().equals("test.txt") == false) {
							try {
								FileUtils.copyFileToDirectory(file, dest);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		// The path-changed notice is appended even when every path check passed, so a non-empty
		// result does not always mean an error.
		if (this.oldStoragePath.equals(cfg.getBasePath()) == false) {
			myError += "<br><hr><br>" + lz.localize("config_jsp.PathChanged") + "<br><hr><br>";
		}

		return myError;
	}

	/**
	 * Splits text with the shared COMMA_SEP pattern and lowercases and trims each piece. Null
	 * input gives an empty vector.
	 */
	public Vector <String> convertListToVector(String text) {
		Vector <String> result = new Vector <String>();
		if (text == null) {
			return result;
		}
		String[] parts = MetaNames.COMMA_SEP.split(text);
		if (parts != null) {
			for (int i = 0; i < parts.length; i++) {
				result.add(parts[i].toLowerCase().trim());
			}
		}
		return result;
	}

	/**
	 * Renders the day selector for a backup schedule. dayType 1 gives day-of-month choices 0 to
	 * 28, labelled 01 to 28 in the list; any other dayType gives weekday choices 0 to 7. Value 0
	 * is always the localized "every day" entry, and the option equal to enableTest is marked
	 * selected.
	 */
	@SuppressWarnings("boxing")
	public String optionList(int dayType, int enableTest, Localizer lz, String locale) {
		StringBuilder sb = new StringBuilder(512);
		String everyday = lz.localize("config_jsp.maint.everyday");
		switch (dayType) {
			case 1:
				// Stops at 28 so every chosen day exists in every month.
				for (int day = 0; day <= 28; day++) {
					String selected = (enableTest == day) ? "selected" : "";
					if (day == 0) {
						sb.append("<option value=\"0\" ");
						sb.append(selected);
						sb.append('>');
						sb.append(everyday);
						sb.append("</option>");
					} else {
						sb.append("<option value=\"");
						sb.append(day);
						sb.append("\" ");
						sb.append(selected);
						sb.append('>');
						sb.append(day < 10 ? "0" + day : day + "");

						sb.append("</option>");
					}
				}
				break;
			default:
				for (int day = 0; day <= 7; day++) {
					String selected = (enableTest == day) ? "selected" : "";
					if (day == 0) {
						sb.append("<option value=\"0\" ");
						sb.append(selected);
						sb.append('>');
						sb.append(everyday);
						sb.append("</option>");
					} else {
						sb.append("<option value=\"");
						sb.append(day);
						sb.append("\" ");
						sb.append(selected);
						sb.append('>');
						// getWeekdays is indexed by Calendar day numbers, so 1 gives Sunday and 7
						// gives Saturday in the requested locale; index 0 is never used because
						// day 0 is handled above.
						sb.append(new DateFormatSymbols(new Locale(locale)).getWeekdays()[day]);
						sb.append("</option>");
					}
				}
				break;
		}
		return sb.toString();
	}

	public void setServerError(long serverError) {
		this.serverError = serverError;
	}

	public void setServerErrorDescription(String serverErrorDescription) {
		this.serverErrorDescription = serverErrorDescription;
	}

	public void setServerErrorProcess(String serverErrorProcess) {
		this.serverErrorProcess = serverErrorProcess;
	}

	public void setServerErrorTime(long serverErrorTime) {
		this.serverErrorTime = serverErrorTime;
	}

	public void setInstallDate(long installDate) {
		this.installDate = installDate;
	}

	public long getServerError() {
		return serverError;
	}

	public String getServerErrorDescription() {
		return serverErrorDescription;
	}

	public String getServerErrorProcess() {
		return serverErrorProcess;
	}

	public long getServerErrorTime() {
		return serverErrorTime;
	}

	public long getInstallDate() {
		return installDate;
	}

	public Vector <IndexHandlerObject> getExtWhitelist() {
		return extWhitelist;
	}

	public Vector <IndexHandlerObject> getMimeWhitelist() {
		return mimeWhitelist;
	}

	/**
	 * Orders handler rows for display using four keys in turn: enabled state, handler id, type,
	 * then discriminator text. The type key puts file extensions first. It holds no state, so one
	 * shared instance serves every call.
	 */
	public static class IndexHandlerComparator implements Comparator <IndexHandlerObject>, Serializable {

		private static final long serialVersionUID = -8197864958491957511L;

		public int compare(IndexHandlerObject o1, IndexHandlerObject o2) {

			if (o1.isEnabled() != o2.isEnabled()) {
				return o1.isEnabled() ? 1 : -1; // disabled items first
			}

			if (o1.getHandler().equals(o2.getHandler()) == false) {
				return o1.getHandler().compareTo(o2.getHandler());
			}

			if (o1.getType().equals(o2.getType()) == false) {
				return o1.getType().equals(HandlerType.FILE_EXTENSION) ? -1 : 1; // FILE_EXTENSIONs first
			}

			if (o1.getDiscriminator().equals(o2.getDiscriminator()) == false) {
				return o1.getDiscriminator().compareTo(o2.getDiscriminator());
			}

			return 0;
		}

	}

	/**
	 * Shared by all instances; safe to share because compare reads only its arguments.
	 */
	private static final IndexHandlerComparator m_comparator = new IndexHandlerComparator();

	/**
	 * Renders each handler row as its own small table. The input names are the ext.* names that
	 * buildIndexTypesFromRequest reads, so a submitted form returns parallel arrays in this sorted
	 * order. A sorted copy is used, and the two whitelists keep their own order.
	 */
	public String getListOfItems(Localizer lz) {
		Vector <IndexHandlerObject> myV = new Vector <IndexHandlerObject>();
		myV.addAll(this.extWhitelist);
		myV.addAll(this.mimeWhitelist);

		Collections.sort(myV, m_comparator);

		int count = myV.size();
		StringBuilder sb = new StringBuilder(4096);
		for (int i = 0; i < count; i++) {
			IndexHandlerObject g = myV.get(i);
			String myHandler = g.getHandler();
			long myssize = g.getStreamSize();
			long myfsize = g.getFileSize();
			String disc = g.getDiscriminator();
			HandlerType hType = g.getType();
			sb.append("<table width=\"90%\">");
			sb.append("<tr>");
			sb.append("<td align=\"center\" width=\"16\">");
			// The checkbox has no name, so only the hidden ext.Enabled field is submitted; the
			// page script is expected to keep its 1 or 0 in step with the checkbox.
			sb.append("<input onclick=\"checkInSync(this);SetDirty()\" type=\"checkbox\" ");
			if (g.isEnabled()) {
				sb.append("checked");
			}
			sb.append("><input type=\"hidden\" name=\"ext.Enabled\" value=\"");
			sb.append(g.isEnabled() ? 1 : 0);
			sb.append("\"></td>");

			sb.append("<td>");
			sb.append("<select onchange=\"SetDirty()\" name=\"ext.Type\">");
			sb.append("<option value=\"");
			sb.append(HandlerType.FILE_EXTENSION.ordinal());
			sb.append("\"");
			if (hType.equals(HandlerType.FILE_EXTENSION)) {
				sb.append(" selected");
			}
			sb.append(">");
			sb.append(lz.localize("config_jsp.index.type.ext"));
			sb.append("</option>");
			sb.append("<option value=\"");
			sb.append(HandlerType.MIME_TYPE.ordinal());
			sb.append("\"");
			if (hType.equals(HandlerType.MIME_TYPE)) {
				sb.append(" selected");
			}
			sb.append(">");
			sb.append(lz.localize("config_jsp.index.type.mime"));
			sb.append("</option>");
			sb.append("</select>");
			sb.append("</td>");

			sb.append("<td nowrap>");
			sb.append(lz.localize("config_jsp.index.item"));
			sb.append("&nbsp;");
			sb.append("<input type=\"text\"  onchange=\"SetDirty()\" size=\"23\" name=\"ext.Members\" value=\"");
			sb.append(Parm.quote(disc));
			sb.append("\"></td>");

			sb.append("<td>");
			sb.append("<select onchange=\"SetDirty()\" name=\"ext.Handler\">");
			// Each row repeats the full handler option list, marking this row's handler as
			// selected.
			sb.append(this.getHandlerOptionList(myHandler));
			sb.append("</select>");
			sb.append("</td><td nowrap>");
			sb.append(lz.localize("config_jsp.index.size.stream"));
			sb.append("&nbsp;");
			sb.append("<input onchange=\"SetDirty()\" type=\"text\" size=\"10\" name=\"ext.Ssize\" value=\"");
			sb.append(myssize);
			sb.append("\"></td><td nowrap>");
			sb.append(lz.localize("config_jsp.index.size.file"));
			sb.append("&nbsp;");
			sb.append("<input onchange=\"SetDirty()\"  type=\"text\" size=\"10\" name=\"ext.Fsize\" value=\"");
			sb.append(myfsize);
			sb.append("\"></td>");
			sb.append("<td width=\"100\">");
			sb.append("<input type=\"button\" onclick=\"deleteExtMime(this)\" value=\"");
			sb.append(lz.localize("config_jsp.index.button.del"));
			sb.append("\"></td></tr></table>");
		}

		return sb.toString();
	}

	public String getServerFriendlyName() {
		return serverFriendlyName;
	}

	public long getAuditMask() {
		return auditMask;
	}

	public int getAuditDays() {
		return auditDays;
	}

	public boolean isDisableFlash() {
		return disableFlash;
	}

	public int getPurgeExportAge() {
		return this.purgeExportAge;
	}

	public void setPurgeExportAge(int purgeExportAge) {
		this.purgeExportAge = purgeExportAge;
	}

	/**
	 * Asks the indexing admin service to ping the given host and port, and turns a null or empty
	 * reply into an empty string so callers can test for length.
	 */
	public String pingExalead(String indexHost, int indexPort) {
		IndexingAdminOperations indexAdmin = IndexingAdminOperationsImpl.getInstance();
		String resultMessage = indexAdmin.ping(indexHost, indexPort, 3, true);
		return StringUtils.isEmpty(resultMessage) ? "" : resultMessage;
	}

	/**
	 * Starts a catch-up run of the indexer through the shared admin instance; it does not wait for
	 * the run to finish.
	 */
	public void triggerIndex() {
		log.debug("Manual indexing triggered");
		IndexingAdminOperations indexingAdmin = IndexingAdminOperationsImpl.getInstance();
		indexingAdmin.catchupIndexer();
	}

	public AppController.ValidatorLevel getValidatorLevel() {
		return validatorLevel;
	}

	public LockoutManager.BadUserConfig getBadUserConfig() {
		return badUserConfig;
	}

	public boolean isRestrictGlobal() {
		return restrictGlobal;
	}
}
