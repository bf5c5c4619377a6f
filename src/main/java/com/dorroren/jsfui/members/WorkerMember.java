/*
 * Holds one worker's configuration and status as plain fields, and moves them to and from
 * name/value option rows attached to a worker base record. loadFromDB reads the rows for the
 * current id and type and copies each known property into its field. saveToDB finds or creates the
 * base record, stamps the associated jobs, clears the old options and writes a full new set inside
 * one transaction. deleteFromDB refuses while any job is still linked. The worker secret is kept
 * plain in memory, Base64 in storage, and is shown to callers only as a fixed placeholder, so id
 * and type must be set before any load, save or delete, since every lookup keys on both.
 */
package com.dorroren.jsfui.members;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.WorkerBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.WorkerOptionDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.Job;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.WorkerBase;
import com.dorroren.cfg.model.WorkerOption;
import com.dorroren.cfg.model.enumerator.JobMemberTypeEnum;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.Audit;
import com.dorroren.jsfui.UIUtil;
import com.dorroren.jsfui.localization.Messages;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MD5Utils;
import com.dorroren.utils.Salt;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * save, load and delete only forward to the matching DB methods; every field starts at a default
 * that stays in force when its property row is missing.
 */
public class WorkerMember implements Serializable, PersistentObject {
	private static final long serialVersionUID = 8366056667228330496L;
	
	private static final MNLogger log = MNLoggerImpl.getMNLogger( WorkerMember.class );
	

	/**
	 * Jobs linked to this worker: loadFromDB fills it only while it is empty and the flag below
	 * allows it, and saveToDB replaces it each time.
	 */
	private Vector<Job> associatedJobs = new Vector<Job>();
	/**
	 * When false, loadFromDB leaves associatedJobs as it is and skips the extra job lookup.
	 */
	private boolean loadAssociatedJobsWhenEmpty = true;
	
	private String id = "";
	private String name = "";
	private int type = 0;
	
	/**
	 * When true, saveToDB writes bootstrap as 0 and resets the field; the flag itself stays set
	 * for later saves of this instance.
	 */
	public boolean forceBootstrap = false;
	
	private String serverProtocol = "http";
	private String serverHost = "localhost";
	private int serverPort = 80;
	private String serverURL = BrandingFactory.getInstance().getRetainServerContext();
	/**
	 * Plain secret in memory; encodedWorkerSecret holds the Base64 form last read from or written
	 * to storage.
	 */
	private String workerSecret = "";
	private String encodedWorkerSecret = "";
	private int pollingInterval = 10;
	private int statusInterval = 500;
	private String enableLogs = "true";
	private String compressLogs = "true";
	private String removeLogs = "true";
	private int maxLogAge = 10;
	private String logLevel = "info";
	/**
	 * Hour and minute of the maintenance time, stored together as one "HH:MM" property.
	 */
	private int maintainTimeH = 1;
	private int maintainTimeM = 0;
	
	/**
	 * Read back from numeric properties; lastContact and modified are Unix seconds, as
	 * getLastContactDate and saveToDB show.
	 */
	private long bootstrap = 0;
	private long modified = 0;
	private long registration = 0;
	private long lastJobBegin = 0;
	private long lastJobEnd = 0;
	private long totalMessages = 0;
	private long totalMailboxes = 0;
	private String lastJobID = "";
	private long lastContact = 0;
	
	/**
	 * Default SOAP endpoint taken from the module configuration when the object is built; a stored
	 * value from loadFromDB overrides it.
	 */
	private final GWSoapServer soap = ModuleConfig.getInstance().getGroupWiseServer();
	private String  defaultSOAPHost = soap.getHost();
	private String  defaultSOAPPort = soap.getPort() + "";
	private int     defaultSOAPSSL = soap.isSsl() ? 1 : 0;  // 0 = NO SSL; 1 = USE SSL

	/**
	 * Null or empty means no exchangesite row is written.
	 */
	private String exchangeSite = null;

	private Audit audit = null;

	private String messagerouterDataPath = null;
	private int messagerouterNumDays = 7;

	public void save() {
		saveToDB();
	}
	
	public void delete() {
		deleteFromDB();
	}

	public void load() {
		loadFromDB();
	}
	
	/**
	 * Reads all option rows for id and type, takes the friendly name from the first row's owning
	 * record, then maps each known property name to its field; numbers that fail to parse fall
	 * back to the given default. Unknown names are ignored. An empty or null list skips the audit,
	 * but associated jobs are still loaded.
	 */
	public void loadFromDB() {
		String PN = "";
		String PV = "";
		WorkerOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerOptionDao();
		try {
			List<WorkerOption> infoList = dao.getByWorkerId(id, type);
			if (infoList != null && !infoList.isEmpty()) {
				try {
					// Any null along this chain makes the method return at once, before options or
					// associated jobs load; the branches only change the log text.
					name = infoList.get(0).getWorker().getFriendlyName();
				} catch (NullPointerException npe) {
					log.warn("AWConfig: NPE");
					if (infoList.get(0) == null) {
						log.warn("WorkerOption null");
						return;
					} else if (infoList.get(0).getWorker() == null) {
						log.warn("WorkerBase null, WorkerOption nonnull");
						return;
					} else {
						log.warn("Somehow we got here");
					  return;
					}
				}				
	
				for (WorkerOption info : infoList) {
					PN = info.getPropertyName();
					PV = info.getPropertyValue();
					
					if (PN.equals("statusinterval")) {
						statusInterval = StringUtils.stringToInt(PV,500);
					} else if (PN.equals("serverprotocol")) {
						serverProtocol = PV;
					} else if (PN.equals("serverdns")) {
						serverHost = PV;
					} else if (PN.equals("exchangesite")) {
						exchangeSite = PV;
					} else if (PN.equals("serverport")) {
						serverPort = StringUtils.stringToInt(PV,80);
					} else if (PN.equals("serverurl")) {
						serverURL = PV;
					} else if (PN.equals("workersecret")) {
						encodedWorkerSecret = PV;
						// The stored value is Base64; the decoded bytes are read as UTF-8 to get
						// the plain secret.
						workerSecret = new String(Base64.decode(PV,16),"UTF-8");
					} else if (PN.equals("pollinginterval")) {
						pollingInterval = StringUtils.stringToInt(PV,10);
					} else if (PN.equals("bootstrap")) {
						bootstrap = StringUtils.stringToLong(PV,0L);
					} else if (PN.equals("compresslogs")) {
						compressLogs = PV;
					} else if (PN.equals("enablelogs")) {
						enableLogs = PV;
					} else if (PN.equals("removelogs")) {
						removeLogs = PV;
					} else if (PN.equals("maxlogage")) {
						maxLogAge = StringUtils.stringToInt(PV,5);
					} else if (PN.equals("loglevel")) {
						logLevel = PV;
					} else if (PN.equals("maintaintime")) {
						// saveToDB writes this as "HH:MM", so "01:00" splits into hour 1 and
						// minute 0.
						String[] maintainTimeHM = MetaNames.COLON_SEP.split(PV);
						maintainTimeH = StringUtils.stringToInt(maintainTimeHM[0],0);
						maintainTimeM = StringUtils.stringToInt(maintainTimeHM[1],0);
					} else if (PN.equals("defaultSOAPHost")) {
						defaultSOAPHost = PV;
					} else if (PN.equals("defaultSOAPPort")) {
						defaultSOAPPort = PV;
					} else if (PN.equals("defaultSOAPSSL")) {
						defaultSOAPSSL = StringUtils.stringToInt(PV,0);
					} else if (PN.equals("registration")) {
						registration = StringUtils.stringToLong(PV,0L);
					} else if (PN.equals("modified")) {
						modified = StringUtils.stringToLong(PV,0L);
					} else if (PN.equals("lastjobbegin")) {
						lastJobBegin = StringUtils.stringToLong(PV,0L);
					} else if (PN.equals("lastjobend")) {
						lastJobEnd = StringUtils.stringToLong(PV,0L);
					} else if (PN.equals("lastjobid")) {
						lastJobID = PV;
					} else if (PN.equals("lastcontact")) {
						lastContact = StringUtils.stringToLong(PV,0L);
					} else if (PN.equals("totalmessage")) {
						totalMessages = StringUtils.stringToLong(PV,0L);
					} else if (PN.equals("totalmailbox")) {
						totalMailboxes = StringUtils.stringToLong(PV,0L);
					} else if (PN.equals("messagerouterdatapath")) {
						messagerouterDataPath = PV;
					} else if (PN.equals("messagerouternumdays")) {
						messagerouterNumDays = StringUtils.stringToInt(PV, 0);
					}
		
				}
				AuditUtils.auditSPWJ(audit, "loaded", this.getClass(),name,id);
			}
		} catch (UnsupportedEncodingException e) {
			ErrorHandle.reportError("worker.load", e);
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Worker.loadFromDB", ex);
		}
		
		// Runs after a reported failure too, so jobs are fetched whenever the list is empty and
		// the flag is set.
		if (loadAssociatedJobsWhenEmpty && associatedJobs.size() == 0) {
			associatedJobs = ManagementUtil.getAssociatedJobs(JobMemberTypeEnum.WORKER, id, type);
		}
	}
	
	/**
	 * Shows a UI notice naming the worker and stops if any job is still linked; otherwise it reads
	 * the friendly name for the audit entry, deletes every row for id and type in its own
	 * transaction, then audits.
	 */
	public void deleteFromDB() {
		WorkerBaseDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerBaseDao();
		ITransactionHolder txMgr = new TransactionHolder();
		try {
			List<Job> jobs = ManagementUtil.getAssociatedJobs(JobMemberTypeEnum.WORKER, id, type);
			if (jobs.size() != 0) {
				UIUtil.growl(Messages.getMessage("workerDeleteNo", new String[] {name}));
			} else {
				List<WorkerBase> workerList = dao.getByWorkerId(id, type);
				WorkerBase worker = null;
				
				if (workerList != null && !workerList.isEmpty()) {
					worker = workerList.get(0);
				}
				
				if (worker != null) {
					name = worker.getFriendlyName();
				}

				try {
					txMgr.begin();
					dao.deleteByWorkerId(id, type);
				} catch (RuntimeException e) {
					// The exception goes to the holder, and commitOrRollback in finally decides
					// the outcome; it is not rethrown, so the audit below still runs.
					txMgr.setExceptionObject(e);
				} finally {
					txMgr.commitOrRollback();
				}
				
				
				AuditUtils.auditSPWJ(audit, "deleted", this.getClass(),name,id);
			}
		} catch (RuntimeException e) {
			ErrorHandle.reportError("Worker.deleteFromDB", e);
		}
	}
	
	/**
	 * Runs as one transaction: it finds or creates the base record, refreshes the linked jobs,
	 * settles the secret, removes all old option rows and adds a full new set. A RuntimeException
	 * is passed to the holder and is not rethrown.
	 */
	public void saveToDB() {
		WorkerOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerOptionDao();
		WorkerBaseDaoImpl baseDao = DbManagerSpringImpl.getInstance().getWorkerBaseDao();
		ITransactionHolder txMgr = new TransactionHolder();

		try {
			txMgr.begin();
			List<WorkerBase> workerList = baseDao.getByWorkerId(id, type);
			WorkerBase worker = null;
			
			if (workerList != null && !workerList.isEmpty()) {
				worker = workerList.get(0);
			}
			
			
			if (worker != null) {
				AuditUtils.auditSPWJ(audit, "edit", this.getClass(),name,id);
				worker.setFriendlyName(name); // Ensure worker is up to date
			} else {
				AuditUtils.auditSPWJ(audit, "created", this.getClass(),name,id);
				worker = new WorkerBase();
				worker.setType(type);
				worker.setFriendlyName(name);
				// The new ID hashes the current name, so name should be set first; id is updated
				// so that the job lookup and option rows below key on it.
				worker.setWorkerID(getNewID());
				setId(worker.getWorkerID());
			}

			// Force update of all jobs associated with the worker
			associatedJobs = ManagementUtil.getAssociatedJobs(JobMemberTypeEnum.WORKER, id, type);  // Force remember the list of associated jobs
			// One timestamp serves both the job stamps and the modified property below.
			long now = TimestampUtil.getCurrentUnixTimestamp();
			JobDaoImpl jobDao = DbManagerSpringImpl.getInstance().getJobDao();
			for (Job associatedJob : associatedJobs) {
				// Each job is re-read by id and type before it is stamped; jobs no longer found
				// are skipped.
				Job job = jobDao.getByJobIdAndType( associatedJob.getJobId() , associatedJob.getType());
				if (job != null ) {
				  job.setWorkerTime(now);
				  jobDao.save( job );
				}
			}
			
			
			// The GUI only sees a placeholder for the worker secret, so recover the stored one
			if (StringUtils.isEmpty( workerSecret ) || "_@!12erRETAIN".equals( workerSecret )) {
				// Cleared first so that a missing or empty stored value, or a failed decode, falls
				// through to the default pass below.
				workerSecret = "";
				WorkerOption o = dao.getByWorkerIdAndPropertyName( id, type, "workersecret");
				if ( o != null && ! StringUtils.isEmpty( o.getPropertyValue())) {
					// Turn the placeholder back into the stored worker secret
					try {
						workerSecret = new String(Base64.decode( o.getPropertyValue(),16),"UTF-8");
					} catch (UnsupportedEncodingException e) { }
				}
			}
			
			if (StringUtils.isEmpty( workerSecret ) ) {
			  // New workers get the default worker pass
				workerSecret = ASConfig.getCfg().getWorkerPass();
			}
			

			// Rows keyed by worker are deleted, then any options still in the record's set are
			// removed and deleted too, so none of the old set is kept before the full set is
			// added.
			dao.deleteByWorkerId(id, type);
			
			Set<WorkerOption> set = worker.getOptions();
			// A record with no option set gets an empty one, so the removal loop simply does
			// nothing.
			if (set == null) {
				set = new HashSet<>();
			}
			
			// Remove the old options
			Iterator<WorkerOption> it = set.iterator();
			while (it.hasNext()) {
				WorkerOption wo = it.next();
				it.remove();
				dao.delete(wo);
			}

			worker.addOption(new WorkerOption("serverprotocol", serverProtocol, 0));
			// Host and URL are trimmed and cut to 128 characters before storing.
			worker.addOption(new WorkerOption("serverdns", StringUtils.enforceLimit(serverHost.trim(), 128), 0));
			worker.addOption(new WorkerOption("serverport", serverPort + "", 0));
			worker.addOption(new WorkerOption("serverurl", StringUtils.enforceLimit(serverURL.trim(), 128), 0));
			if (!StringUtils.isEmpty(exchangeSite)) {
				worker.addOption(new WorkerOption("exchangesite", exchangeSite.trim(), 0));
			}
			try {
				// The secret is cut to 128 characters, UTF-8 encoded and Base64 encoded, and
				// encodedWorkerSecret is kept in step; if encoding fails, no workersecret row is
				// written.
				encodedWorkerSecret = Base64.encodeBytes(StringUtils.enforceLimit(workerSecret,128).getBytes("UTF-8"),24);
				worker.addOption(new WorkerOption("workersecret", encodedWorkerSecret, 0));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			worker.addOption(new WorkerOption("pollinginterval", pollingInterval + "", 0));
			worker.addOption(new WorkerOption("statusinterval", statusInterval + "", 0));
			// SOAP defaults are stored only when the gw type is installed; otherwise no rows exist
			// and loadFromDB keeps the module defaults.
			if (ModuleConfig.getInstance().getInstalledTypes().contains(MessagingSystemTypes.gw)) {
				worker.addOption(new WorkerOption("defaultSOAPHost", defaultSOAPHost, 0));
				worker.addOption(new WorkerOption("defaultSOAPPort", defaultSOAPPort, 0));
				worker.addOption(new WorkerOption("defaultSOAPSSL", defaultSOAPSSL + "", 0));
			}
			
			
			worker.addOption(new WorkerOption("enablelogs", enableLogs,0));
			worker.addOption(new WorkerOption("removelogs", removeLogs,0));
			worker.addOption(new WorkerOption("compresslogs", compressLogs,0));
			worker.addOption(new WorkerOption("maxlogage", maxLogAge + "",0));
			worker.addOption(new WorkerOption("loglevel",logLevel,0));
			if (forceBootstrap) {
				bootstrap = 0;
				worker.addOption(new WorkerOption("bootstrap","0",0));
			} else {
				worker.addOption(new WorkerOption("bootstrap",bootstrap + "",0));
			}
			
			// Two-digit parts, so hour 9 and minute 5 give "09:05", which loadFromDB splits on the
			// colon.
			String t = padNumber(maintainTimeH) + ":" + padNumber(maintainTimeM);
			worker.addOption(new WorkerOption("maintaintime",t,0));
			
			
			modified = now;
			worker.addOption(new WorkerOption("modified", modified + "",0));
			worker.addOption(new WorkerOption("registration", registration + "",0));
			worker.addOption(new WorkerOption("lastjobbegin", lastJobBegin + "",0));
			worker.addOption(new WorkerOption("totalmessage", totalMessages + "",0));
			worker.addOption(new WorkerOption("totalmailbox",totalMailboxes + "",0));
			// Always written as "0"; loadFromDB does not read it back.
			worker.addOption(new WorkerOption("totalerror","0",0));
			worker.addOption(new WorkerOption("lastjobend", lastJobEnd + "",0));
			worker.addOption(new WorkerOption("lastjobid", lastJobID,0));
			worker.addOption(new WorkerOption("lastcontact", lastContact + "",0));
			worker.addOption(new WorkerOption("messagerouterdatapath", messagerouterDataPath, 0));
			worker.addOption(new WorkerOption("messagerouternumdays", messagerouterNumDays + "", 0));
			
			// Saving the base record stores the options added above in the same transaction.
			baseDao.save(worker);
		} catch ( RuntimeException e ) {
		  txMgr.setExceptionObject(e );
		} finally {
			txMgr.commitOrRollback();
		}
	}
	


  
	/**
	 * Adds a leading zero to values below 10: 7 becomes "07", 12 stays "12".
	 */
	private String padNumber(int a) {
		return a < 10 ? "0" + a : a + "";
	}
	
	 
	/**
	 * MD5 of the system salt, the current name and the current Unix second; the same name hashed
	 * twice in one second gives the same ID.
	 */
	public String getNewID() {
		return MD5Utils.getMD5Hash( Salt.getSystemSalt() + name + TimestampUtil.getCurrentUnixTimestamp());
	}
	
	/**
	 * Returns the friendly name of the last job with its ID, e.g. "Nightly (abc)"; a missing name
	 * or an empty lastJobID gives "Unknown", e.g. "Unknown ()".
	 */
	public String getLastJobFriendlyAndID() {
		JobOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getJobOptionDao();
		String jobName = null;
		JobOption jo = null;

		if (!StringUtils.isEmpty(lastJobID))
			jo = dao.getByJobIdAndPropertyName( lastJobID, "friendlyname", -1);

		if (jo != null)
		  jobName = jo.getPropertyValue();

		if (StringUtils.isEmpty(jobName))
			jobName = "Unknown";
		
		return jobName + " (" + lastJobID + ")";
	}
	
	public int getType() {
		return type;
	}
	public void setType(int value) {
		type = value;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String value) {
		this.id = value;
	}
	/**
	 * Only takes effect if called before loadFromDB.
	 */
	public void setLoadAssociatedJobsWhenEmpty(boolean value) {
		loadAssociatedJobsWhenEmpty = value;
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

	public void setRegistration(long reg) {
		this.registration = reg;
	}
	
	public int getPollingInterval() {
		return pollingInterval;
	}

	public int getStatusInterval() {
		return statusInterval;
	}
	
	public int getAssociatedJobsSize() {
		return associatedJobs.size();
	}
	
	/**
	 * Index must lie within getAssociatedJobsSize(); Vector.get throws otherwise.
	 */
	public Job getAssociatedJobsElement(int index) {
		return associatedJobs.get(index);
	}

	public long getBootstrap() {
		return bootstrap;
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
	/**
	 * lastContact is in seconds, so it is multiplied by 1000 for Date; 0 gives the epoch.
	 */
	public Date getLastContactDate() {
		return new Date( lastContact * 1000L );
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
	/**
	 * Never returns the real secret: it gives the placeholder when a secret exists, or an empty
	 * string when none does.
	 */
	public String getWorkerSecret() {
		if (StringUtils.isEmpty(workerSecret))
			return "";
		else
			return "_@!12erRETAIN";
	}
	
	/**
	 * Compares the in-memory secret, not the UI value, with the placeholder; setWorkerSecret
	 * refuses that value, so only loadFromDB or saveToDB can make this true.
	 */
	public boolean isWorkerSecretDefault() {
		return workerSecret.equals( "_@!12erRETAIN" );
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
	 * Boolean view of the 0/1 flag: true only for 1, and the setter below stores 1 or 0.
	 */
	public boolean getDefaultSOAPSSLBoolean() {
		return defaultSOAPSSL == 1;
	}

	public void setDefaultSOAPSSLBoolean(boolean value) {
		defaultSOAPSSL = value ? 1 : 0;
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

	public void setPollingInterval(int pollingInterval) {
		this.pollingInterval = pollingInterval;
	}

	public void setServerProtocol(String serverProtocol) {
		this.serverProtocol = serverProtocol;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}
	
	/**
	 * A form that sends the placeholder back leaves the secret unchanged; null or empty is
	 * accepted, and saveToDB then recovers the stored secret or falls back to the default pass.
	 */
	public void setWorkerSecret(String workerSecret) {
		if ( !"_@!12erRETAIN".equals( workerSecret ) ) 
		  this.workerSecret = workerSecret;
	}
	
	/**
	 * Takes effect on the next saveToDB, which stores bootstrap as 0.
	 */
	public void setForceBootstrap() {
		forceBootstrap = true;
	}

	/**
	 * Leaves the plain secret unchanged; saveToDB replaces this value with a fresh encoding.
	 */
	public void setEncodedWorkerSecret(String value) {
		encodedWorkerSecret = value;
	}


	public void setStatusInterval(int statusInterval) {
		this.statusInterval = statusInterval;
	}

	public void setEnableLogs(String enableLogs) {
		this.enableLogs = enableLogs;
	}

	public void setCompressLogs(String compressLogs) {
		this.compressLogs = compressLogs;
	}

	public void setRemoveLogs(String removeLogs) {
		this.removeLogs = removeLogs;
	}

	public void setMaxLogAge(int maxLogAge) {
		this.maxLogAge = maxLogAge;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public void setMaintainTimeH(int maintainTimeH) {
		this.maintainTimeH = maintainTimeH;
	}

	public void setMaintainTimeM(int maintainTimeM) {
		this.maintainTimeM = maintainTimeM;
	}

	public void setBootstrap(long bootstrap) {
		this.bootstrap = bootstrap;
	}

	public void setLastJobBegin(long lastJobBegin) {
		this.lastJobBegin = lastJobBegin;
	}

	public void setLastJobEnd(long lastJobEnd) {
		this.lastJobEnd = lastJobEnd;
	}

	public void setLastJobID(String lastJobID) {
		this.lastJobID = lastJobID;
	}

	public void setLastContact(long lastContact) {
		this.lastContact = lastContact;
	}

	public void setDefaultSOAPHost(String defaultSOAPHost) {
		this.defaultSOAPHost = defaultSOAPHost;
	}

	public void setDefaultSOAPPort(String defaultSOAPPort) {
		this.defaultSOAPPort = defaultSOAPPort;
	}

	/**
	 * Expects 0 or 1 as noted on the field; any other value makes getDefaultSOAPSSLBoolean return
	 * false.
	 */
	public void setDefaultSOAPSSL(int defaultSOAPSSL) {
		this.defaultSOAPSSL = defaultSOAPSSL;
	}

	public void setExchangeSite(String exchangeSite) {
		this.exchangeSite = exchangeSite;
	}

	public void setMessageRouterDataPath(String dataPath) {
		this.messagerouterDataPath = dataPath;
	}
	
	public void setMessageRouterNumDays(int numdays) {
		this.messagerouterNumDays = numdays;
	}
}
