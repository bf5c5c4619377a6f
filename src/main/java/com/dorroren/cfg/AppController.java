/*
 * Holds process-wide runtime flags and settings in one eagerly created singleton. Many accessors
 * first call initNewAccountsAllowed, which reads every database property row once to fill these
 * settings, builds the password validator and pushes intruder-lockout limits to LockoutManager.
 * Fatal startup errors are kept in a map guarded by sync_fatal, and while any remain, the instance
 * reports maintenance mode. A deletion lock is claimed by compare-and-set with minute-long polling
 * and released through setDeletionInProgress(false).
 */
package com.dorroren.cfg;

import com.dorroren.authenticate.LockoutManager;
import com.dorroren.authenticate.ldap.LDAPParams;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.engine.EngineGlobals;
import com.dorroren.exceptions.StartupError;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.platinum.dpv.DictionaryPasswordFileException;
import com.platinum.dpv.DictionaryPasswordValidator;
import com.platinum.pcv.PasswordComplexityPolicy;
import com.platinum.pcv.PasswordComplexityValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppController
{
	private static final MNLogger log = MNLoggerImpl.getMNLogger(AppController.class);

	/**
	 * Mirrors whether fatalStartupErrors is non-empty; it is recomputed only inside the sync_fatal
	 * block after each add or remove.
	 */
	private volatile boolean fatalError = false;

	/**
	 * Keyed by error code, so adding a second error with the same code replaces the first rather
	 * than stacking.
	 */
	private Map<StartupError.ErrorCode, StartupError>	fatalStartupErrors	= new LinkedHashMap<StartupError.ErrorCode, StartupError>();
	private final Object								sync_fatal			= new Object();

	private volatile boolean	dbMigrationRequired	= false;
	private volatile boolean	disableFlash		= false;
	private volatile boolean	startupInProgress	= false;
	private final AtomicBoolean	deletionInProgress	= new AtomicBoolean(false);
	private volatile boolean	m_isStubbingEdition	= false;
	private volatile boolean	jUnitTesting		= false;
	private volatile boolean	nodeCorruption		= false;
	
	
	/**
	 * Creating this instance runs the field initializers, so BrandingFactory and ProgramGlobals
	 * are consulted as soon as the class is initialized.
	 */
	private static final AppController m_instance = new AppController();

	private volatile boolean m_flagMaintenanceMode = false;
	private volatile long m_start =	TimestampUtil.getCurrentUnixTimestamp();

	private volatile boolean newAccountsAllowed = true;

	private volatile boolean m_demo = false;

	private String  serverFriendly = BrandingFactory.getInstance().getRetainServerName();
	
	/**
	 * Bit set tested by getDeveloperMask; zero or any negative value turns every mask off.
	 */
	private volatile long	developerMode = 0L;
	
	public static final int  DEV_ENABLE_MARKING = 0x2000;
	public static final long DEV_EXCHANGEMARK	= 0x2718600L;
	public static final long DEV_SOLRCLOUD		= 0x9C61800L;
	
	
	/**
	 * Starting value from the misc setting; an auditMask database row overrides it when the lazy
	 * load runs.
	 */
	private volatile long   auditMode = ProgramGlobals.getMiscInt("audit.extended.mask", 0);
	private volatile int  auditDays = 0;
	public int getAuditDays()
	{
		if (!initNewAccountsInitialized)
		{
			initNewAccountsAllowed();
		}

		return auditDays;
	}

	public void setAuditDays(int auditDays)
	{
		if (!initNewAccountsInitialized)
		{
			initNewAccountsAllowed();
		}

		this.auditDays = auditDays;
	}

	private AppController()
	{
	}

	public static AppController getInstance()
	{
		return m_instance;
	}

	public boolean isInMaintenanceMode()
	{
		// Maintenance is reported either when set by hand or while any fatal startup error is
		// recorded.
		return m_flagMaintenanceMode || fatalError;
	}

	public void setInMaintenanceMode(boolean flag)
	{
		m_flagMaintenanceMode = flag;
	}

	public long getStart()
	{
		return m_start;
	}

	
	public boolean isDemo()
	{
		return m_demo;
	}

	public void setDemo(boolean demoMode)
	{
		this.m_demo = demoMode;
	}

	public boolean isProxyEnabled(MessagingSystemTypes emailSystem)
	{
		// Only the exact string "true" enables the proxy; a missing setting yields "false".
		return (emailSystem == null) ? false :
			ModuleConfig.getInstance().get("enableProxy", emailSystem, "false").equals("true");
	}

	public int getProxyCache(MessagingSystemTypes emailSystem)
	{
		// A null system returns 5, while a missing or unparseable setting falls back to 7, e.g.
		// "abc" gives 7.
		return (emailSystem == null) ? 5 :
			StringUtils.stringToInt (ModuleConfig.getInstance().get("proxyCache", emailSystem, "7"), 7);
	}

	public long getDeveloperMode()
	{
		return developerMode;
	}

	public void setDeveloperMode(long developerMode)
	{
		this.developerMode = developerMode;
	}

	public boolean getDeveloperMask(long maskValue)
	{
		// Example: developerMode 0x2000 with mask DEV_ENABLE_MARKING gives true; any mode at or
		// below zero gives false before the bits are checked.
		if (developerMode <= 0L)
		{
			return false;
		}
		else
		{
			return ((developerMode & maskValue) != 0);
		}
	}

	public void setNewAccountsAllowed(boolean newAccountsAllowed)
	{
		if (!initNewAccountsInitialized)
		{
			initNewAccountsAllowed();
		}
		this.newAccountsAllowed = newAccountsAllowed;
	}

	public boolean isNewAccountsAllowed()
	{
		if (!initNewAccountsInitialized)
		{
			initNewAccountsAllowed();
		}
		return newAccountsAllowed;
	}

	private volatile boolean initNewAccountsInitialized = false;
	private volatile boolean globalTagApply             = false;
	
	/**
	 * Synchronized, so a concurrent load and getPasswordValidator share one monitor; the lazy
	 * checks elsewhere only read the volatile flag.
	 */
	public synchronized void initNewAccountsAllowed()
	{
		// Lockout values start from LockoutManager.DEFAULT and are replaced only by matching
		// intruder.* rows.
		LockoutManager.BadUserConfig c = null;
		boolean         enabled = LockoutManager.DEFAULT.isEnabled();
		int             maximumBadLogins = LockoutManager.DEFAULT.getMaximumBadLogins();
		long            detectionInterval = LockoutManager.DEFAULT.getDetectionInterval();
		long            lockoutInterval = LockoutManager.DEFAULT.getLockoutInterval();
		
		

	
		try
		{
			// Set before reading so the setters called below skip their own lazy load, and a
			// failed read is not retried on later accesses.
			initNewAccountsInitialized = true;

			DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
			List<DbInfo> infoList = dao.getAll();
			boolean there = false;
			// Rows are applied in list order, so if a property name repeats, the last row wins.
			for (DbInfo info : infoList)
			{
				String PN = info.getPropertyName();
				String PV = info.getPropertyValue();

				if (PN.equals("DisableNewAccounts"))
				{
					// Only an exact "true" disables new accounts; with no such row, new accounts
					// stay allowed.
					there = "true".equals(PV);
				}
				else
				if ("intruder.enabled".equals(PN))
			    {
					enabled = PV.equals("true");
			    }
				else
				if ("intruder.maximumlogins".equals(PN))
				{
					maximumBadLogins = StringUtils.stringToInt(PV,maximumBadLogins);
				}
				else
				if ("intruder.detection".equals(PN))
				{
					detectionInterval = StringUtils.stringToLong(PV,detectionInterval);
				}
				else
				if ("intruder.lockout".equals(PN))
				{
					lockoutInterval = StringUtils.stringToLong(PV,lockoutInterval);
				}
				else
				if (PN.equals("passwordpolicy"))
				{
					ValidatorLevel v = ValidatorLevel.none;
					// A name that matches no level constant is reported and the level stays none,
					// which yields an accept-all validator.
					try
						{ v = ValidatorLevel.valueOf(PV); }
					catch (RuntimeException e)
						{ ErrorHandle.reportError("valid", e); }
					
					validator = createNewPasswordValidator(v);
					setValidatorLevel(v);
				}
				// This chain is independent of the one above, so these names are tested for every
				// row; the names differ, so at most one branch of all chains fires.
				if (PN.equals("serverfriendly"))
				{
					setServerFriendly(PV);
				}else if ( PN.equals("auditMask"))
				   {
					setAuditMode(StringUtils.stringToLong(PV, 0));
					
				   }else if ( PN.equals("restrictGlobalTag"))
				   {
					// The flag is inverted: restrictGlobalTag "true" stores false for global tag
					// apply.
					setGlobalTagApply(!("true".equals(PV)));
				   }
				if ( PN.equals("auditDays"))
				   {
					setAuditDays (StringUtils.stringToInt(PV, 0));
				   }else 
				if ( PN.equals("disableFlash"))
				   {
						setDisableFlash("true".equals(PV));
				   } 
			}
			
			setNewAccountsAllowed(!there);
		}
		catch (RetainConfigDataAccessException  ex)
		{
			// On a data-access failure, the settings keep their defaults and the lockout config
			// below is still pushed.
			ErrorHandle.reportError("AppController.initNewAccountsAllowed", ex);

		}
		// Runs whether or not the read failed, so LockoutManager always receives a config after a
		// load.
		c = new LockoutManager.BadUserConfig(enabled,maximumBadLogins,detectionInterval, lockoutInterval);
		LockoutManager.getInstance().setConfig(c);
	}

	public void setGlobalTagApply(boolean b) {
		if (!initNewAccountsInitialized)
			initNewAccountsAllowed();
		
		this.globalTagApply = b;
	}
	
	/**
	 * Unlike the setter, this does not trigger the lazy load, so it returns false until some other
	 * access has run it.
	 */
	public boolean getGlobalTagApply() {
		return globalTagApply;
	}

	public String getServerFriendly()
	{
		if (!initNewAccountsInitialized)
		{
			initNewAccountsAllowed();
		}

		return serverFriendly;
	}

	public void setServerFriendly(String serverFriendly)
	{
		if (!initNewAccountsInitialized)
		{
			initNewAccountsAllowed();
		}

		// Trimmed on store; the argument must be non-null.
		this.serverFriendly = serverFriendly.trim();
	}

	public String getUnifiedServerName(String serverID)
	{
		// Server name.
		String fn = getServerFriendly();
		// Example: friendly name "Archive" and ID "S1" give "Archive (S1) "; an empty name gives
		// "(S1) ", both with a trailing space.
		if (fn.length() > 0)
		{
			fn = fn + ' ';
		}
		return  fn + '(' +serverID+ ") ";
	}

	public String getUnifiedServerName()
	{
		return getUnifiedServerName (ASConfig. getCfg().getServerID());
	}

	public long  getAuditMode()
	{
		if (!initNewAccountsInitialized)
		{
		    initNewAccountsAllowed();
	       
		}
		return auditMode;
	}

	public void setAuditMode(long auditMode)
	{
		if (!initNewAccountsInitialized)
		{
			initNewAccountsAllowed();
		}
		
		this.auditMode = auditMode;
	}

	public boolean isNodeCorruption() {
		return nodeCorruption;
	}

	public void setNodeCorruption(boolean nodeCorruption) {
		this.nodeCorruption = nodeCorruption;
	}

	public boolean isFatalError()
	{
		return fatalError;
	}

	private void setFatalError(boolean fatalError)
	{
		this.fatalError = fatalError;
	}
	/**
	 * Orders errors by ascending ordinal of their code; ordinals are small and non-negative, so
	 * the subtraction cannot overflow.
	 */
	public static final Comparator<StartupError> SORTER =
			new Comparator<StartupError>()
			{
				public int compare(StartupError o1, StartupError o2)
				{
					if (o1.getErrorCode().equals(o2.getErrorCode()))
					{
						return 0;
					}
					return o1.getErrorCode().ordinal() - o2.getErrorCode().ordinal();
				}
			};

	/**
	 * Returns the error with the lowest code ordinal, or null when none are recorded; the values
	 * are copied so sorting leaves the map untouched.
	 */
	public StartupError getCurrentFatalError()
	{
		synchronized (sync_fatal)
		{
			Collection<StartupError> c = fatalStartupErrors.values();

			List<StartupError> list = new ArrayList<StartupError>(c);
			if (!list.isEmpty())
			{
				Collections.sort(list,SORTER);
				return list.get(0);
			}
		}
		return null;
	}

	public void removeFatalStartupError(StartupError.ErrorCode f)
	{
		synchronized (sync_fatal)
		{

			fatalStartupErrors.remove(f);
			// Recomputed under the same lock as the map change so isFatalError and
			// isInMaintenanceMode agree with the map.
			setFatalError(fatalStartupErrors.size() > 0);
		}
	}

	public void addToFatalStartupError(StartupError f)
	{
		synchronized (sync_fatal)
		{
			fatalStartupErrors.put(f.getErrorCode(),f);
			setFatalError(fatalStartupErrors.size() > 0);
		}
	}

	public LDAPParams getLDAPParams()
	{

		return ModuleConfig.getInstance().getGroupWiseLDAP();
	}

	public boolean getDeletionInProgress()
	{
		return deletionInProgress.get();
	}

	public void setDeletionInProgress(boolean deletionInProgress)
	{

		this.deletionInProgress.set(deletionInProgress);
	}

	/**
	 * Tries the compare-and-set up to maxWait + 1 times, sleeping 60 s after each failure,
	 * including the last. Example: maxWait 2 makes three attempts and returns false after about
	 * 180 s. An interrupt propagates without the lock having been taken.
	 */
	public boolean requestDeletionLock(String jobID,int maxWait) throws InterruptedException
	{
		

		int count = 0;
		boolean gotLock = false;
		do
		{
			gotLock = deletionInProgress.compareAndSet(false,true);
			if (gotLock)
			{
				break;
			}
			Thread.sleep(60000);
		} while (++count <= maxWait);
		return gotLock;
	}



	public boolean isM_isStubbingEdition() {
		return m_isStubbingEdition;
	}

	public void setM_isStubbingEdition(boolean stubbingEdition) {
		this.m_isStubbingEdition = stubbingEdition;
	}

	public boolean isDisableFlash() {
		if (!initNewAccountsInitialized)
		{
			initNewAccountsAllowed();
		}
		return disableFlash;
	}

	public void setDisableFlash(boolean disableFlash) {
		if (!initNewAccountsInitialized)
		{
			initNewAccountsAllowed();
		}
		this.disableFlash = disableFlash;
	}

	public boolean isJUnitTesting() {
		return jUnitTesting;
	}

	public void setJUnitTesting(boolean unitTesting)
	{
		this.jUnitTesting = unitTesting;
	}

	public boolean isStartupInProgress() {
		return startupInProgress;
	}

	public void setStartupInProgress(boolean startupInProgress) {
		this.startupInProgress = startupInProgress;
	}

	public boolean isDbMigrationRequired() {
		return dbMigrationRequired;
	}

	public void setDbMigrationRequired( boolean dbMigrationRequired ) {
		this.dbMigrationRequired = dbMigrationRequired;
	}




	/**
	 * Constant names are matched against the passwordpolicy row and form the config key suffix,
	 * e.g. "policy.medium".
	 */
	public enum ValidatorLevel { none, low, medium, high}

    /**
     * Level none keeps accept-all; the other levels load a policy, and a null policy falls back to
     * accept-all. A dictionary validator is attached only for a restricting policy whose
     * dictionary loads, otherwise null is passed.
     */
    private PasswordComplexityValidator createNewPasswordValidator (ValidatorLevel level)
	{
		PasswordComplexityPolicy policy = PasswordComplexityPolicy.POLICY_ACCEPT_ALL;
		DictionaryPasswordValidator d = null;

		switch(level)
		{
		case high:

			policy = loadPolicy(level);
			break;

		case low:

			policy = loadPolicy(level);
			
			break;
			
		case medium:

			policy = loadPolicy(level);
			break;
		default:
		break;
		}
		if (policy == null)
			policy = PasswordComplexityPolicy.POLICY_ACCEPT_ALL;
		
		// The dictionary is loaded only when the policy is not accept-all and asks for dictionary
		// checks; a load failure disables the check rather than failing the validator.
		if ((policy != PasswordComplexityPolicy.POLICY_ACCEPT_ALL) && (policy.isRestrictedByDictionary()))
		{

			try
			{
				d = DictionaryPasswordValidator.getInstance();
			}
			catch (DictionaryPasswordFileException e)
			{
				d = null;
				ErrorHandle.reportError("loadDictionary", e);
				log.warn("Dictionary check disabled");
			}

			if (d != null)
			{
				log.info("Dictionary loaded.");
			}
		}

		return PasswordComplexityValidator.newInstance(policy,  d);
	}
	
    public PasswordComplexityPolicy loadPolicy(ValidatorLevel level)
    {
  	    		// An empty setting means the level is not configured and all passwords are
  	    		// accepted.
  	    		String pkey = "policy." + level. name();

				String pString =  EngineGlobals.safeReturnString(
					"config/misc", pkey, "");

				if (pString.length() == 0)
			    {
		    		return (PasswordComplexityPolicy.POLICY_ACCEPT_ALL); 
	   	        }

				// Expects at least twelve comma-separated fields: 0 to 5 are integers defaulting
				// to 0, 6 and 11 are booleans (only "true" counts), and 7 to 10 are ignored in
				// favour of the fixed 0, 0, true, true.
				String[] pArray = pString.split(",");
				PasswordComplexityPolicy p = null;
			try
			{

				p = new PasswordComplexityPolicy( StringUtils.stringToInt(pArray[0],0),
					StringUtils.stringToInt(pArray[1],0),
					StringUtils.stringToInt(pArray[2],0),
					StringUtils.stringToInt(pArray[3],0),
					StringUtils.stringToInt(pArray[4],0),
					StringUtils.stringToInt(pArray[5],0),
					"true".equals(pArray[6]),
					0,0,
					true,true, "true".equals(pArray[11]));
			}
			catch (Exception e)
			{
				 // Too few fields throw an index exception that is caught here, so the caller
				 // receives null and falls back to accept-all.
				 p = null;
				 ErrorHandle.reportError( "loadpolicy" , e);
			}
			return p;
	    }

	/**
	 * Accept-all until the lazy load builds one from the passwordpolicy row.
	 */
	private PasswordComplexityValidator validator = 
	    	PasswordComplexityValidator.newInstance( PasswordComplexityPolicy.POLICY_ACCEPT_ALL);

	private ValidatorLevel validatorLevel = ValidatorLevel.none;

	/**
	 * Synchronized on the same monitor as the loader, which makes the non-volatile validator field
	 * written there visible here.
	 */
	public synchronized PasswordComplexityValidator getPasswordValidator()
	{
		if (!initNewAccountsInitialized)
			initNewAccountsAllowed();

		return validator;
	}

	/**
	 * Does not trigger the lazy load, so it reports none until the load has run.
	 */
	public ValidatorLevel getValidatorLevel() {
		return validatorLevel;
	}

    public void setValidatorLevel(ValidatorLevel validatorLevel) {
		this.validatorLevel = validatorLevel;
	}


}
