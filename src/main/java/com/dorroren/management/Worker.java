/*
 * Holds the configuration and status of one worker of a fixed type, and moves it between the
 * database, a request or parameter map, and the in-memory fields. The database side has two parts:
 * a worker base row and a set of per-worker name/value option rows. loadFromMap or loadFromRequest
 * fill the fields from a form. saveToDB replaces every stored option with the current field values
 * inside one transaction and, only if that succeeds, puts this object in the worker configuration
 * cache. loadFromDB reads the options back, parsing numbers with fallbacks. Counters and
 * timestamps such as bootstrap, registration and lastContact travel through the same option rows
 * as the settings do.
 */
package com.dorroren.management;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.ModuleBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.ModuleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.WorkerBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.WorkerOptionDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.ModuleBase;
import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.cfg.model.WorkerBase;
import com.dorroren.cfg.model.WorkerOption;
import com.dorroren.cfg.model.enumerator.JobMemberTypeEnum;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.Audit;
import com.dorroren.mobile.management.MobileJobUtilities;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MD5Utils;
import com.dorroren.utils.Parm;
import com.dorroren.utils.Salt;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.dorroren.utils.WorkerConfigurationCache;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Each instance is bound to the workerType given at construction; every DAO query, delete and
 * cache put pairs workerID with that type.
 */
public class Worker {

    /**
     * Used when a request URL has no explicit port under http, when a stored serverport cannot be
     * parsed, and when loadFromMap resolves a port of -1 for any protocol other than https.
     */
    private static final int DEFAULT_SERVER_PORT = 48080;
    private final int workerType;

    private static final MNLogger log = MNLoggerImpl.getMNLogger(Worker.class);

    /** static vars meant for display **/
    public static final int TEXT_SIZE = 20, LIST_SIZE = 10;

    /**
     * Jobs that name this worker as a member. saveToDB replaces the list. loadFromDB fills it only
     * when it is empty and loadAssociatedJobsWhenEmpty is set. getAssociatedJobsElement reads it
     * by index.
     */
    private Vector<com.dorroren.cfg.model.Job> associatedJobs = new Vector<>();

    /**
     * While this is empty, grabWorkerList marks the first option it emits as selected.
     */
    private String workerID = "";

    private String friendlyName = "";
    /**
     * saveToDB sets this to true for a worker with no stored row, and loadFromMap sets it unless
     * the parameter is exactly "false". When it is true, saveToDB stores a bootstrap value of 0.
     */
    private boolean bootStrapNeeded = false;
    private String serverProtocol = "http";
    private String serverHost = "localhost";
    private int serverPort = DEFAULT_SERVER_PORT;
    /**
     * The constructor that takes a request replaces this with the request's context path, and
     * loadFromMap falls back to its contextPath argument.
     */
    private String serverURL = BrandingFactory.getInstance().getRetainServerContext();
    /**
     * Plain-text form of the secret; saveToDB writes it Base64 encoded to the workersecret option,
     * and loadFromDB decodes it back.
     */
    private String workerSecret = "";

    /**
     * Holds exactly the encoded value last written by saveToDB or read by loadFromDB, so it
     * matches the stored row.
     */
    private String encodedWorkerSecret = "";

    /**
     * loadFromMap keeps this within 2 to 255 and falls back to 10 outside that range; loadFromDB
     * uses 10 when the stored text is not a number.
     */
    private int pollingInterval = 10;
    private int statusInterval = 500;
    private String enableLogs = "true";
    private String compressLogs = "true";
    private String removeLogs = "true";
    /**
     * loadFromMap keeps this within 1 to 255 (else 10), while loadFromDB falls back to 5 when the
     * stored text does not parse.
     */
    private int maxLogAge = 10;
    private String logLevel = "all";
    /**
     * Maintenance hour and minute, stored together as one "HH:MM" option; for example 1 and 0 are
     * saved as "01:00".
     */
    private int maintainTimeH = 1, maintainTimeM = 0;

    /**
     * Together with registration and lastContact, this timestamp is volatile and accessed through
     * getters and setters; all three are persisted as decimal strings.
     */
    private volatile long bootstrap = 0;
    private long modified = 0;
    private volatile long registration = 0;
    private long lastJobBegin = 0;
    private long lastJobEnd = 0;
    private long totalMessages = 0;
    private long totalProcessedMessage = 0;
    private long totalMailboxes = 0;
    private String lastJobID = "";

    private volatile long lastContact = 0;
    /**
     * Set to true at the start of loadFromDB and cleared only once a friendly name has been read
     * from the first stored option.
     */
    private boolean attemptedLoadButFailed = false;

    private boolean loadAssociatedJobsWhenEmpty = true;

    /**
     * The SOAP server defaults are captured when the object is built; defaultSOAPSSL holds 1 for
     * SSL and 0 otherwise, and loadFromMap falls back to the same server's host and port.
     */
    private final GWSoapServer soap = ModuleConfig.getInstance().getGroupWiseServer();
    private String defaultSOAPHost = soap.getHost();
    private String defaultSOAPPort = soap.getPort() + "";
    private int defaultSOAPSSL = soap.isSsl() ? 1 : 0;

    /**
     * Stays null until loaded; saveToDB writes the exchangesite option only when this is
     * non-empty, so clearing it removes the row.
     */
    private String exchangeSite = null;
    /**
     * Stays null unless prepareAudit built it; every AuditUtils.auditSPWJ call in this class
     * passes it as is.
     */
    private Audit audit = null;

    /**
     * DIRECTORY WHERE THE MESSAGES ARE STORED FOR MOBILE SYNCING
     **/
    private String messagerouterDataPath = null;
    /**
     * NUMBER OF DAYS MESSAGES ARE KEPT FOR MOBILE SYNC
     **/
    private int messagerouterNumDays = 7;

    /**
     * Returns a localized status text. Deletion is refused while any job still lists this worker.
     * An empty string is returned if a runtime exception was reported.
     */
    public String deleteFromDB(Localizer localizer) {
        if (AppController.getInstance().isDemo()) {
            return "Not Saved - Demo Mode";
        }

        String DivText = "";
        String[] p = new String[] { friendlyName };
        WorkerBaseDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerBaseDao();
        ITransactionHolder txMgr = new TransactionHolder();

        try {
            List<com.dorroren.cfg.model.Job> jobs = ManagementUtil.getAssociatedJobs(JobMemberTypeEnum.WORKER, workerID,
                    workerType);
            // Any associated job blocks deletion; the refusal message uses the friendly name
            // currently held in memory, not the stored one.
            if (jobs.size() != 0) {
                DivText = localizer.localize("worker.delete.no", p);
            } else {
                List<WorkerBase> workerList = dao.getByWorkerId(workerID, workerType);
                WorkerBase worker = null;
                if (workerList != null && !workerList.isEmpty()) {
                    worker = workerList.get(0);
                }

                // Takes the stored name so that the success message and the audit entry both name
                // the worker as it was saved.
                if (worker != null) {
                    this.friendlyName = worker.getFriendlyName();
                }

                // The delete runs in its own transaction. A runtime exception is stored on the
                // holder instead of being rethrown, so the success message and audit below still
                // run afterwards.
                try {
                    txMgr.begin();
                    dao.deleteByWorkerId(workerID, workerType);
                } catch (RuntimeException e) {
                    txMgr.setExceptionObject(e);
                } finally {
                    txMgr.commitOrRollback();
                }

                p = new String[] { friendlyName };
                DivText = localizer.localize("worker.delete.yes", p);
                AuditUtils.auditSPWJ(audit, "deleted", getClass(), friendlyName, workerID);
            }
        } catch (RuntimeException e) {
            ErrorHandle.reportError("Worker.deleteFromDB", e);
        }
        return DivText;
    }

    /**
     * True only when the data path is non-blank after trimming and the mobile type is installed;
     * saveToDB checks it once inside the transaction and once after it.
     */
    private boolean isMobileWorker() {
        return this.messagerouterDataPath != null && !StringUtils.isEmpty(this.messagerouterDataPath.trim()) &&
                ModuleConfig.getInstance().getInstalledTypes().contains(MessagingSystemTypes.mobile);
    }

    /**
     * save the worker to the database
     * 
     * @return human readable status indicator
     */
    public String saveToDB(Localizer localizer) {
        if (AppController.getInstance().isDemo()) {
            return localizer.localize("config.notsaved");
        }

        String DivText = "";
        String[] p = new String[] { friendlyName };
        WorkerOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerOptionDao();
        WorkerBaseDaoImpl baseDao = DbManagerSpringImpl.getInstance().getWorkerBaseDao();
        ITransactionHolder txMgr = new TransactionHolder();
        // Stays true unless every step through the final flush completes; it decides whether the
        // cache is updated in the finally block.
        boolean bad = true;
        try {
            // Every read and write below shares this one transaction, including the job time
            // stamps and the mobile module option.
            txMgr.begin();

            List<WorkerBase> workerList = baseDao.getByWorkerId(workerID, workerType);
            WorkerBase worker = null;
            if (workerList != null && !workerList.isEmpty()) {
                worker = workerList.get(0);
            }

            // Refreshed here so that the job time stamps below and the active-jobs note for a new
            // worker both use the current membership.
            associatedJobs = ManagementUtil.getAssociatedJobs(JobMemberTypeEnum.WORKER, workerID, workerType);

            // An existing row means an edit. Otherwise a new WorkerBase is built and
            // bootStrapNeeded is forced to true, so the new worker starts with bootstrap 0.
            if (worker != null) {
                DivText = localizer.localize("worker.saved", p);
                AuditUtils.auditSPWJ(audit, "edit", getClass(), p[0], workerID);
            } else {
                DivText = localizer.localize("worker.added", p);
                // A worker that is being created can already have jobs that refer to its ID, and
                // the message then says so.
                if (associatedJobs.size() > 0) {
                    DivText += " " + localizer.localize("worker.activejobs");
                }
                AuditUtils.auditSPWJ(audit, "created", getClass(), p[0], workerID);
                bootStrapNeeded = true;

                worker = new WorkerBase();

                worker.setType(workerType);
                worker.setFriendlyName(friendlyName);
                worker.setWorkerID(workerID);
            }

            // A single timestamp is used both for the job worker time and for modified, so they
            // carry the same second.
            long now = TimestampUtil.getCurrentUnixTimestamp();

            // tell these associated jobs when to look for work
            JobDaoImpl jobDao = DbManagerSpringImpl.getInstance().getJobDao();

            // Each job is read again by ID and type before its worker time is set; jobs that no
            // longer exist are skipped.
            for (com.dorroren.cfg.model.Job associatedJob : associatedJobs) {
                com.dorroren.cfg.model.Job job = jobDao.getByJobIdAndType(associatedJob.getJobId(), associatedJob.getType());
                if (job != null) {
                    job.setWorkerTime(now);
                    jobDao.save(job);
                }
            }// end of looping through Job objects associated with this worker

            // a blank or placeholder secret keeps the stored one
            if (StringUtils.isEmpty(workerSecret) || "_@!12erRETAIN".equals(workerSecret)) {
                workerSecret = "";

                // The stored option is Base64 decoded with flag 16 into a UTF-8 string. If there
                // is no row, or the row is empty, the secret stays empty and the fallback below
                // applies.
                WorkerOption o = dao.getByWorkerIdAndPropertyName(workerID, workerType, "workersecret");

                if (o != null) {
                    if (!StringUtils.isEmpty(o.getPropertyValue())) {

                        try {
                            workerSecret = new String(Base64.decode(o.getPropertyValue(), 16),
                                    "UTF-8");
                        } catch (UnsupportedEncodingException e) {

                        }
                    }

                }
            }

            // Falls back to the global worker password from ASConfig, for example for a new worker
            // that submitted no secret and has no stored one.
            if (StringUtils.isEmpty(workerSecret)) {
                workerSecret = ASConfig.getCfg().getWorkerPass();
            }

            // delete all of the old ones
            dao.deleteByWorkerId(workerID, workerType);

            // Besides the DAO delete above, the entity's own option set is emptied one item at a
            // time, so addOption below rebuilds it from nothing.
            Set<WorkerOption> set = worker.getOptions();

            if (set == null) {
                set = new HashSet<>();
            }

            for (Iterator<WorkerOption> it = set.iterator(); it.hasNext();) {
                WorkerOption wo = it.next();
                it.remove();
                dao.delete(wo);
            }

            // and add them back in
            worker.addOption(new WorkerOption("serverprotocol", this.serverProtocol, 0));
            // Host and URL are trimmed and passed through enforceLimit with 128 before they are
            // stored.
            worker.addOption(new WorkerOption("serverdns", StringUtils.enforceLimit(this.serverHost.trim(), 128), 0));
            worker.addOption(new WorkerOption("serverport", this.serverPort + "", 0));
            worker.addOption(new WorkerOption("serverurl", StringUtils.enforceLimit(this.serverURL.trim(), 128), 0));
            if (!StringUtils.isEmpty(this.exchangeSite)) {
                worker.addOption(new WorkerOption("exchangesite", this.exchangeSite.trim(), 0));
            }
            // The secret is cut to 128 with enforceLimit, turned into UTF-8 bytes and Base64
            // encoded with flag 24; encodedWorkerSecret keeps the exact stored value.
            try {
                encodedWorkerSecret = Base64.encodeBytes(
                        StringUtils.enforceLimit(workerSecret, 128).getBytes("UTF-8"), 24);

                worker.addOption(new WorkerOption("workersecret", encodedWorkerSecret, 0));
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }

            worker.addOption(new WorkerOption("pollinginterval", "" + this.pollingInterval, 0));

            worker.addOption(new WorkerOption("statusinterval", this.statusInterval + "", 0));
            // The SOAP defaults are written only when the gw type is installed; otherwise no rows
            // for them are kept after the delete above.
            if (ModuleConfig.getInstance().getInstalledTypes().contains(MessagingSystemTypes.gw)) {
                worker.addOption(new WorkerOption("defaultSOAPHost", this.defaultSOAPHost, 0));
                worker.addOption(new WorkerOption("defaultSOAPPort", this.defaultSOAPPort, 0));
                worker.addOption(new WorkerOption("defaultSOAPSSL", this.defaultSOAPSSL + "", 0));
            }
            worker.addOption(new WorkerOption("enablelogs", this.enableLogs, 0));
            worker.addOption(new WorkerOption("removelogs", this.removeLogs, 0));
            worker.addOption(new WorkerOption("compresslogs", this.compressLogs, 0));
            worker.addOption(new WorkerOption("maxlogage", "" + this.maxLogAge, 0));
            worker.addOption(new WorkerOption("loglevel", this.logLevel, 0));

            // A new or flagged worker is stored with bootstrap 0. updateBootstrapTime later
            // overwrites that row with the current time.
            if (bootStrapNeeded) {
                setBootStrap(0);
            }

            worker.addOption(new WorkerOption("bootstrap", getBootstrap() + "", 0));
            // For example, hour 9 and minute 5 give "09:05"; loadFromDB splits the value on the
            // colon.
            String t = padNumber(this.maintainTimeH) + ":" + padNumber(this.maintainTimeM);
            worker.addOption(new WorkerOption("maintaintime", t, 0));

            // modified always takes the save time, whatever was loaded before.
            this.modified = now;
            worker.addOption(new WorkerOption("modified", "" + this.modified, 0));
            worker.addOption(new WorkerOption("registration", "" + this.getRegistration(), 0));
            worker.addOption(new WorkerOption("lastjobbegin", "" + this.lastJobBegin, 0));
            worker.addOption(
                    new WorkerOption("totalProcessedMessage", "" + this.totalProcessedMessage, 0));
            worker.addOption(new WorkerOption("totalmessage", "" + this.totalMessages, 0));
            worker.addOption(new WorkerOption("totalmailbox", "" + this.totalMailboxes, 0));
            // The error total is written as "0" on every save.
            worker.addOption(new WorkerOption("totalerror", "0", 0));
            worker.addOption(new WorkerOption("lastjobend", "" + this.lastJobEnd, 0));
            worker.addOption(new WorkerOption("lastjobid", this.lastJobID, 0));
            worker.addOption(new WorkerOption("lastcontact", "" + this.getLastContact(), 0));

            // data paths only for mobile worker
            if (ModuleConfig.getInstance().getInstalledTypes().contains(MessagingSystemTypes.mobile)) {
                worker.addOption(
                        new WorkerOption("messagerouterdatapath", this.messagerouterDataPath == null ? "" : this.messagerouterDataPath.trim(), 0));
                worker.addOption(
                        new WorkerOption("messagerouternumdays", "" + this.messagerouterNumDays, 0));
            }

            // Records this worker's ID in the mobile module options as part of the same
            // transaction.
            if (isMobileWorker()) {
                setMobileWorkerSingleton(workerID);
            }

            // Flushing inside the try means that database errors raised at flush time also land in
            // the catch, leaving bad true.
            baseDao.save(worker);
            baseDao.flush();

            bad = false;

        } catch (RuntimeException e) {
            txMgr.setExceptionObject(e);
            DivText = localizer.localize("config.notsaved");
        } finally {
            // The transaction ends before the cache is touched, and the cache receives this object
            // only after a save that reached the end of the try block.
            txMgr.commitOrRollback();
            if (!bad) {
                WorkerConfigurationCache.getInstance().put(workerID, workerType, this);
            }
        }

        // The mobile post-save step runs after the transaction; its first reported item replaces
        // the status text.
        if (isMobileWorker()) {
            List<String> badItems = new MobileJobUtilities(localizer).postSave();
            if (badItems != null && badItems.size() > 0) {
                DivText = badItems.iterator().next();
            }
        }

        return DivText;
    }

    /**
     * Finds the mobileWorkerId option among the Mobile/general/default options of the mobile group
     * and updates it with workerId. When the option is missing or has an empty value, a new option
     * attached to the first mobile module is created instead. An IllegalStateException thrown here
     * is a runtime exception, so saveToDB reports the save as not done.
     */
    private void setMobileWorkerSingleton(String workerId) {
        ModuleBaseDaoImpl moduleDao = DbManagerSpringImpl.getInstance().getModuleBaseDao();
        ModuleOptionDaoImpl optionDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
        List<ModuleOption> modOpts = optionDao.getByNameTypeCategoryAndGroup("Mobile", "general", "default",
                MessagingSystemTypes.mobile);
        // Only a warning: a missing option list still leads to creating a new entry below.
        if (modOpts == null || modOpts.size() <= 0) {
            log.warn("Unable to find module options for mobile module.");
        }
        ModuleOption workerIdOption = null;
        if (modOpts != null) {
            for (ModuleOption modOpt : modOpts) {
                if (!"mobileWorkerId".equals(modOpt.getPropertyName())) {
                    continue;
                }
                String value = modOpt.getPropertyValue();
                if (StringUtils.isEmpty(value)) {
                    // no usable value; a new entry is created below
                    break;
                }
                workerIdOption = modOpt;
                break;
            }
        }
        if (workerIdOption == null) {
            // create new entry
            List<ModuleBase> modules = moduleDao
                    .getAllModulesByApplication(MessagingSystemTypes.mobile, true);
            if (modules == null) {
                throw new IllegalStateException("Unable to retrieve mobile module!");
            }
            // When more than one mobile module exists, the first one returned by the DAO receives
            // the option.
            if (modules.size() > 1) {
                log.warn("There appear to be " + modules.size() + " mobile modules; using the first available.");
            }
            ModuleBase module = modules.iterator().next();
            workerIdOption = new ModuleOption("general", "mobile", "default", "worker", "mobileWorkerId", workerId);
            workerIdOption.setModule(module);
        } else {
            // update entry
            log.debug("Updating entry in module options for mobileWorkerId");
            workerIdOption.setPropertyValue(workerId);
        }
        optionDao.save(workerIdOption);
    }

    /**
     * load the worker from the database
     * 
     * @return human readable status indicator
     */
    public String loadFromDB(Localizer localizer) {
        // Returns a localized "loaded" text. Without stored options it returns "nothing", and it
        // returns null when the first option has no parent worker. With a null localizer and
        // stored options it returns an empty string.
        String DivText = "";
        String PN = "";
        String PV = "";
        WorkerOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerOptionDao();
        // A failure is assumed until a friendly name has been read, so that every early exit
        // leaves the flag set.
        attemptedLoadButFailed = true;

        try {
            List<WorkerOption> infoList = dao.getByWorkerId(workerID, workerType);

            if (infoList != null && !infoList.isEmpty()) {
                try {
                    // The name comes from the parent of the first option. On a
                    // NullPointerException the log shows which link was null, and the early return
                    // skips loading the associated jobs.
                    this.friendlyName = infoList.get(0).getWorker().getFriendlyName();
                } catch (NullPointerException npe) {
                    log.warn("AWConfig: NPE");
                    if (infoList.get(0) == null) {
                        log.warn("WorkerOption null");
                    } else {
                        if (infoList.get(0).getWorker() == null) {
                            log.warn("WorkerBase null, WorkerOption nonnull");
                        } else {
                            log.warn("Somehow we got here");
                        }
                    }
                    return null;
                }
                attemptedLoadButFailed = false;
                if (localizer != null) {
                    DivText = localizer.localize("worker.loaded", new String[] { this.friendlyName });
                }

                // Unknown property names are ignored. If a name appears twice, the later row's
                // value is the one kept.
                for (WorkerOption info : infoList) {
                    PN = info.getPropertyName();
                    PV = info.getPropertyValue();

                    // Numeric options fall back when parsing fails; for example "abc" for
                    // statusinterval gives 500.
                    if (PN.equals("statusinterval")) {
                        this.statusInterval = StringUtils.stringToInt(PV, 500);
                    } else if (PN.equals("serverprotocol")) {
                        this.serverProtocol = PV;
                    } else if (PN.equals("serverdns")) {
                        this.serverHost = PV;
                    } else if (PN.equals("exchangesite")) {
                        this.exchangeSite = PV;
                    } else if (PN.equals("serverport")) {
                        this.serverPort = StringUtils.stringToInt(PV, DEFAULT_SERVER_PORT);
                    } else if (PN.equals("serverurl")) {
                        this.serverURL = PV;
                    } else if (PN.equals("workersecret")) {
                        this.encodedWorkerSecret = PV;
                        this.workerSecret = new String(Base64.decode(PV, 16), "UTF-8");
                    } else if (PN.equals("pollinginterval")) {
                        this.pollingInterval = StringUtils.stringToInt(PV, 10);
                    } else if (PN.equals("bootstrap")) {
                        setBootStrap(StringUtils.stringToLong(PV, 0));
                    } else if (PN.equals("compresslogs")) {
                        this.compressLogs = PV;
                    } else if (PN.equals("enablelogs")) {
                        this.enableLogs = PV;
                    } else if (PN.equals("removelogs")) {
                        this.removeLogs = PV;
                    } else if (PN.equals("maxlogage")) {
                        this.maxLogAge = StringUtils.stringToInt(PV, 5);
                    } else if (PN.equals("loglevel")) {
                        this.logLevel = PV;
                    } else if (PN.equals("maintaintime")) {
                        // The "HH:MM" text is split on a colon; for example "01:30" gives hour 1
                        // and minute 30, and a part that does not parse becomes 0.
                        String[] maintainTimeHM = MetaNames.COLON_SEP.split(PV);
                        this.maintainTimeH = StringUtils.stringToInt(maintainTimeHM[0], 0);
                        this.maintainTimeM = StringUtils.stringToInt(maintainTimeHM[1], 0);
                    } else if (PN.equals("defaultSOAPHost")) {
                        this.defaultSOAPHost = PV;
                    } else if (PN.equals("defaultSOAPPort")) {
                        this.defaultSOAPPort = PV;
                    } else if (PN.equals("defaultSOAPSSL")) {
                        this.defaultSOAPSSL = StringUtils.stringToInt(PV, 0);
                    } else if (PN.equals("registration")) {
                        setRegistration(StringUtils.stringToLong(PV, 0));
                    } else if (PN.equals("modified")) {
                        this.modified = StringUtils.stringToLong(PV, 0);
                    } else if (PN.equals("lastjobbegin")) {
                        this.lastJobBegin = StringUtils.stringToLong(PV, 0);
                    } else if (PN.equals("lastjobend")) {
                        this.lastJobEnd = StringUtils.stringToLong(PV, 0);
                    } else if (PN.equals("lastjobid")) {
                        this.lastJobID = PV;
                    } else if (PN.equals("lastcontact")) {
                        setLastContact(StringUtils.stringToLong(PV, 0));
                    } else if (PN.equals("totalmessage")) {
                        this.totalMessages = StringUtils.stringToLong(PV, 0);
                    } else if (PN.equals("totalProcessedMessage")) {
                        this.totalProcessedMessage = StringUtils.stringToLong(PV, 0);
                    } else if (PN.equals("totalmailbox")) {
                        this.totalMailboxes = StringUtils.stringToLong(PV, 0);
                    } else if (PN.equals("messagerouterdatapath")) {
                        this.messagerouterDataPath = PV;
                    } else if (PN.equals("messagerouternumdays")) {
                        // A day count that does not parse becomes 0 here, not the field's initial
                        // 7.
                        this.messagerouterNumDays = StringUtils.stringToInt(PV, 0);
                    }
                }// end of looping through WorkerOption objects for this
                 // friendlyName

                AuditUtils.auditSPWJ(audit, "loaded", getClass(), friendlyName, workerID);

            } else {
                DivText = "nothing";
            }
        } catch (UnsupportedEncodingException e) {
            ErrorHandle.reportError("worker.load", e);
        } catch (RetainConfigDataAccessException ex) {
            ErrorHandle.reportError("Worker.loadFromDB", ex);
        }
        // The fallback message names the workerID rather than the friendly name.
        if (DivText.length() == 0 && localizer != null) {
            DivText = localizer.localize("worker.loaded", new String[] { this.workerID });
        }

        // Jobs are queried only while the list is empty, so repeated loads on the same object
        // reuse the first result.
        if (loadAssociatedJobsWhenEmpty && associatedJobs.size() == 0) {
            associatedJobs = ManagementUtil.getAssociatedJobs(JobMemberTypeEnum.WORKER, workerID, workerType);
        }

        return DivText;
    }// end of load from DB

    /**
     * Pads single-digit values to two characters: 5 gives "05", 12 stays "12".
     */
    private String padNumber(int value) {

        return value < 10 ? "0" + value : value + "";
    }

    /**
     * grab the list of workers, optionally filtered by friendly name
     * 
     * @param differentiator
     *            text to search by
     * @return the matching workers
     */
    public List<WorkerBase> grabWorkerBaseList(String differentiator) {
        // The filter is lowercased and trimmed. A null or blank filter is passed to the DAO as
        // null, so the DAO is called the same way for every such input.
        String diff = differentiator == null ? null : differentiator.toLowerCase().trim();
        WorkerBaseDaoImpl dao =
                DbManagerSpringImpl.getInstance().getWorkerBaseDao();
        List<WorkerBase> infoList = null;

        // Returns null when the DAO throws, after the error has been reported.
        try {
            if (Service.hasLength(diff)) {
                infoList = dao.getAllWorkersByFriendlyName(diff, workerType);
            } else {

                infoList = dao.getAllWorkersByFriendlyName(null, workerType);
            }

        } catch (RetainConfigDataAccessException ex) {
            ErrorHandle.reportError("Worker.grabWorkerList", ex);
        }

        return infoList;
    }

    /**
     * Builds one HTML option per worker of this type. The option whose ID equals workerID is
     * selected; when workerID is empty, only the first option is selected. IDs and names pass
     * through Parm.quote, and an empty string is returned when the list is null.
     */
    public String grabWorkerList(String differentiator) {
        String diff = differentiator == null ? null : differentiator.toLowerCase().trim();
        String selected = "";
        boolean justOnce = false;
        StringBuilder sb = new StringBuilder(256);
        String PN = "";
        String PV = "";
        List<WorkerBase> infoList = grabWorkerBaseList(diff);

        if (infoList != null) {
            for (WorkerBase info : infoList) {
                PN = info.getWorkerID();
                PV = info.getFriendlyName();
                selected = PN.equals(workerID) ? "selected" : "";
                if (workerID.length() == 0 && !justOnce) {
                    justOnce = true;
                    selected = "selected";
                }
                sb.append("<option ");
                sb.append(selected);
                sb.append(" value=\"");
                sb.append(Parm.quote(PN));
                sb.append("\">");
                sb.append(Parm.quote(PV));
                sb.append("</option>");
            }
        }

        return sb.toString();
    }

    /**
     * load values from an HTTP request
     * 
     * @param request
     *            HttpRequest object
     */
    public void loadFromRequest(HttpServletRequest request) {
        // The request's context path becomes the fallback for serverURL.
        loadFromMap(request.getParameterMap(), request.getContextPath());
    }// end of load

    /**
     * load values from a map
     * 
     * @param parameterMap
     *            the map object to load from
     */
    @SuppressWarnings("unchecked")
    public void loadFromMap(Map<String, ?> parameterMap, String contextPath) {

        // Values absent from the map take the defaults given here, which can differ from the field
        // initial values; for example logLevel becomes "info" and the log flags become "false".
        exchangeSite = Parm.returnMapMemberString(parameterMap, "exchangesite");
        friendlyName = Parm.returnMapMemberString(parameterMap, "friendlyName");

        workerID = Parm.returnMapMemberString(parameterMap, "workerID");
        serverProtocol = Parm.returnMapMemberString(parameterMap, "serverProtocol", "http");
        // Host, port and secret keep their current values when absent, so values taken from the
        // request URL in the constructor survive.
        serverHost = Parm.returnMapMemberString(parameterMap, "serverHost", serverHost);
        statusInterval = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "statusInterval"), 500);

        serverPort = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "serverPort"), serverPort);

        // A port of -1 is resolved by protocol: "https" gives 443 and any other protocol gives
        // 48080.
        int defPort = serverProtocol.equals("https") ? 443 : DEFAULT_SERVER_PORT;
        serverPort = serverPort == -1 ? defPort : serverPort;

        serverURL = Parm.returnMapMemberString(parameterMap, "serverURL", contextPath);
        // The secret may arrive blank or as the placeholder; saveToDB then keeps the stored secret
        // instead of this one.
        workerSecret = Parm.returnMapMemberString(parameterMap, "workerSecret", workerSecret);

        pollingInterval = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "pollingInterval"), 10);
        if (pollingInterval < 2 || pollingInterval > 255) {
            pollingInterval = 10;
        }
        enableLogs = Parm.returnMapMemberString(parameterMap, "enableLogs", "false");
        compressLogs = Parm.returnMapMemberString(parameterMap, "compressLogs", "false");
        removeLogs = Parm.returnMapMemberString(parameterMap, "removeLogs", "false");
        maxLogAge = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "maxLogAge"), -1);
        if (maxLogAge < 1 || maxLogAge > 255) {
            maxLogAge = 10;
        }
        logLevel = Parm.returnMapMemberString(parameterMap, "logLevel", "info");
        maintainTimeH = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "maintainTimeH"), 1);
        maintainTimeM = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "maintainTimeM"), 0);

        setRegistration(StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "registration"), 0));
        this.lastJobBegin = StringUtils
                .stringToLong(Parm.returnMapMemberString(parameterMap, "lastjobbegin"), 0);
        setLastContact(StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "lastcontact"), 0));

        setBootStrap(StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "bootstrap"), 0));
        this.lastJobEnd = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "lastjobend"), 0);
        this.totalMessages = StringUtils
                .stringToLong(Parm.returnMapMemberString(parameterMap, "totalmessage"), 0);
        this.totalProcessedMessage = StringUtils
                .stringToLong(Parm.returnMapMemberString(parameterMap, "totalProcessedMessage"), 0);
        this.totalMailboxes = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "totalmailbox"), 0);
        // Only the exact string "false" clears the flag; any other value sets it.
        if (Parm.returnMapMemberString(parameterMap, "bootStrapNeeded").equals("false")) {
            this.bootStrapNeeded = false;
        } else {
            this.bootStrapNeeded = true;
        }

        this.lastJobID = Parm.returnMapMemberString(parameterMap, "lastjobid", "(none)");

        // modified is set to the load time here, and saveToDB sets it again when saving.
        this.modified = TimestampUtil.getCurrentUnixTimestamp();

        defaultSOAPHost = Parm.returnMapMemberString(parameterMap, "defaultSOAPHost", soap.getHost());
        defaultSOAPPort = Parm.returnMapMemberString(parameterMap, "defaultSOAPPort", soap.getPort() + "");
        // A missing or unparsable SSL value becomes 0, not the server's own SSL setting.
        defaultSOAPSSL = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "defaultSOAPSSL"), 0);

        messagerouterDataPath = Parm.returnMapMemberString(parameterMap, "messagerouterdatapath");
        this.messagerouterNumDays = StringUtils
                .stringToInt(Parm.returnMapMemberString(parameterMap, "messagerouternumdays"), 0);
    }// end of load

    /** java constructor **/
    public Worker(HttpServletRequest request, int workertype) {
        workerType = workertype;
        URL url = null;
        try {
            url = new URL(request.getRequestURL().toString());
        } catch (MalformedURLException e) {
        }
        if (url != null) {
            serverHost = url.getHost();
            serverProtocol = url.getProtocol();

            serverPort = url.getPort() != -1 ? url.getPort()
                    : serverProtocol.equals("http") ? DEFAULT_SERVER_PORT : 443;

            serverURL = request.getContextPath();
        }
        ASConfig cfg = ASConfig.getCfg();
        workerSecret = cfg.getWorkerPass();
    }// end of java constructor

    /**
     * Leaves every field at its initial value except the secret, which starts as the global worker
     * password.
     */
    public Worker(int workerType) {
        this.workerType = workerType;
        ASConfig cfg = ASConfig.getCfg();
        workerSecret = cfg.getWorkerPass();
    }// end of java constructor

    /**
     * Create a string of the full canonical URL for accessing this information
     * 
     * @return string representation of the URL the information is stored at
     */
    public String getFullURL() {
        String myURL = serverProtocol + "://" + serverHost;
        String portSuffix = ":" + serverPort;
        if (portSuffix.equals(":80") && serverProtocol.equals("http")) {
            portSuffix = "";
        }
        if (portSuffix.equals(":443") && serverProtocol.equals("https")) {
            portSuffix = "";
        }
        myURL += portSuffix + serverURL;
        return myURL;
    }// end of getFullURL

    /**
     * come up with a new worker ID
     * 
     * @return worker ID
     */
    public String getNewID() {

        return MD5Utils.getMD5Hash(Salt.getSystemSalt() + this.friendlyName + TimestampUtil.getCurrentUnixTimestamp());
    }

    /**
     * Lists workers of every type, removes duplicates by WorkerBase equality through a HashSet,
     * and sorts them by friendly name. A DAO failure is reported and yields an empty list.
     */
    public static Vector<WorkerBase> grabFullWorkerList() {
        WorkerBaseDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerBaseDao();
        List<WorkerBase> infoList = null;
        try {
            infoList = dao.getAll();
        } catch (RetainConfigDataAccessException ex) {
            ErrorHandle.reportError("Worker.grabFullWorkerList", ex);
        }
        Set<WorkerBase> v = new HashSet<>();

        if (infoList != null) {
            for (WorkerBase info : infoList) {
                v.add(info);
            }
        }

        Vector<WorkerBase> result = new Vector<>(v);

        Collections.sort(result, new Comparator<WorkerBase>() {

            @Override
            public int compare(WorkerBase o1, WorkerBase o2) {
                return o1.getFriendlyName().compareTo(o2.getFriendlyName());
            }

        });

        return result;
    }// end of grabFullWorkerList

    /**
     * Acts only when a bootstrap option row already exists; otherwise it returns without changing
     * anything. The in-memory value and the stored row are both set to the current time, and the
     * row is saved in its own transaction.
     */
    public void updateBootstrapTime() {
        WorkerOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerOptionDao();
        ITransactionHolder txMgr = new TransactionHolder();

        try {
            WorkerOption info =
                    dao.getByWorkerIdAndPropertyName(workerID, workerType, "bootstrap");
            if (info == null) {
                return;
            }
            setBootStrap(TimestampUtil.getCurrentUnixTimestamp());
            info.setPropertyValue("" + TimestampUtil.getCurrentUnixTimestamp());
            try {
                txMgr.begin();
                dao.save(info);
            } catch (RuntimeException e) {
                txMgr.setExceptionObject(e);
            } finally {
                txMgr.commitOrRollback();
            }
        } catch (RuntimeException e) {
            ErrorHandle.reportError("worker.updatebootstrap", e);
        }

    }

    /**
     * The short list has four tabs; the full list adds status and bootstrap, in that order after
     * the four.
     */
    public String[] getTabList(Localizer localizer, boolean shortList) {
        if (shortList) {

            return new String[] { localizer.localize("worker.tab.polling"), localizer.localize("worker.tab.logging"),
                    localizer.localize("worker.tab.connection"), localizer.localize("worker.tab.system") };
        } else {

            return new String[] { localizer.localize("worker.tab.polling"), localizer.localize("worker.tab.logging"),
                    localizer.localize("worker.tab.connection"), localizer.localize("worker.tab.system"),
                    localizer.localize("worker.tab.status"),
                    localizer.localize("worker.tab.bootstrap") };
        }
    }

    public String getWorkerID() {
        return workerID;
    }

    public void setWorkerID(String workerID) {
        this.workerID = workerID;
    }

    public void setLoadAssociatedJobsWhenEmpty(boolean loadAssociatedJobsWhenEmpty) {
        this.loadAssociatedJobsWhenEmpty = loadAssociatedJobsWhenEmpty;
    }

    public String getEncodedWorkerSecret() {
        return encodedWorkerSecret;
    }

    public String getLogLevel() {

        return logLevel;
    }

    public String getEnableLogs() {

        return enableLogs;
    }

    public String getFriendlyName() {

        return friendlyName;
    }

    public String getCompressLogs() {

        return compressLogs;
    }

    public String getRemoveLogs() {

        return removeLogs;
    }

    public int getMaxLogAge() {

        return maxLogAge;
    }

    public int getMaintainTimeH() {

        return maintainTimeH;
    }

    public int getMaintainTimeM() {

        return maintainTimeM;
    }

    public long getRegistration() {

        return registration;
    }

    public void setRegistration(long registration) {
        this.registration = registration;
    }

    public int getPollingInterval() {

        return pollingInterval;
    }

    public int getStatusInterval() {

        return statusInterval;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public int getAssociatedJobsSize() {
        return associatedJobs.size();
    }

    /**
     * The index must be below getAssociatedJobsSize; the Vector checks the bounds.
     */
    public com.dorroren.cfg.model.Job getAssociatedJobsElement(int index) {
        return associatedJobs.get(index);
    }

    public long getBootstrap() {

        return bootstrap;
    }

    public void setBootStrap(long boot) {
        this.bootstrap = boot;
    }

    public long getTotalMessages() {
        return totalMessages;
    }

    public long getTotalMailboxes() {
        return totalMailboxes;
    }

    public long getModified() {

        return modified;
    }

    public long getLastJobBegin() {
        return lastJobBegin;
    }

    public long getLastJobEnd() {
        return lastJobEnd;
    }

    public String getLastJobID() {

        return lastJobID;
    }

    public long getLastContact() {
        return lastContact;
    }

    public String getServerProtocol() {
        return serverProtocol;
    }

    public String getServerHost() {
        return serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getServerURL() {
        return serverURL;
    }

    public String getWorkerSecret() {
        return workerSecret;
    }

    public String getDefaultSOAPHost() {
        return defaultSOAPHost;
    }

    public String getDefaultSOAPPort() {
        return defaultSOAPPort;
    }

    public int getDefaultSOAPSSL() {
        return defaultSOAPSSL;
    }

    /**
     * Builds the audit only when bit value 8 is set in the audit mode; otherwise any existing
     * audit is left unchanged.
     */
    public void prepareAudit(HttpServletRequest request) {
        if ((AppController.getInstance().getAuditMode() & 8L) == 0L) {
            return;
        }
        audit = AuditUtils.buildAuditSkeleton(request);
    }

    /**
     * Returns "name (id)" for the last job. The name is looked up only when lastJobID is
     * non-empty, and passes -1 as the type; with no stored name it uses the localized unknown
     * label, as in "<unknown label> (abc)".
     */
    public String getFriendlyAndID(Localizer localizer) {
        JobOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getJobOptionDao();
        String name = null;
        JobOption jo = null;
        if (!StringUtils.isEmpty(this.lastJobID)) {
            jo = dao.getByJobIdAndPropertyName(this.lastJobID, "friendlyname", -1);
        }

        if (jo != null) {
            name = jo.getPropertyValue();
        }

        if (StringUtils.isEmpty(name)) {
            name = localizer.localize("render_bottom.itemtype.Unknown");
        }

        return name + " (" + this.lastJobID + ")";
    }

    public String getExchangeSite() {
        return exchangeSite;
    }

    public String getMessageRouterDataPath() {
        return messagerouterDataPath;
    }

    public int getMessageRouterNumDays() {
        return messagerouterNumDays;
    }

    public int getWorkerType() {
        return workerType;
    }

    /**
     * True after a loadFromDB that found no options or could not read the friendly name, until
     * setAttemptedLoadButFailed changes it.
     */
    public boolean isAttemptedLoadButFailed() {
        return attemptedLoadButFailed;
    }

    public void setAttemptedLoadButFailed(boolean attemptedLoadButFailed) {
        this.attemptedLoadButFailed = attemptedLoadButFailed;
    }

    public void setLastContact(long lastContact) {
        this.lastContact = lastContact;
    }

}
