/*
 * Runs the web application's startup sequence and its shutdown, and reports each stage to a
 * ServerStartupProcess as begin, info, skip, error, fatalerror and end events. init does the
 * one-time servlet-context setup and an optional delay, then checks the configuration state. When
 * configuration is complete on an enterprise DB, it checks and upgrades the config and
 * message-store schemas and refreshes the stub config. It then calls init_part2, which starts
 * messaging, mappings, indexing, partition warm-up and the deletion job. Fatal errors are recorded
 * on AppController, and later stages read that shared flag to decide whether to skip themselves,
 * so a failed schema check here disables messaging and indexing further on.
 */
package com.dorroren.Filters;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.admin.StartupProcessEvent.StartupEventStage;
import com.dorroren.admin.StartupProcessEvent.StartupEventType;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.caching.PartitionCache;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.dao.DBInfo;
import com.dorroren.db.SQLServer;
import com.dorroren.db.config.ConfigDB;
import com.dorroren.deletion.DeletionJobFactory;
import com.dorroren.exceptions.StartupError;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.hibernate.SpecialDB;
import com.dorroren.hibernate.SpecialDB.DBException;
import com.dorroren.jobs.SyncABookJob;
import com.dorroren.licensing.report.LicenseReporter;
import com.dorroren.management.uid.MappingManager;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.messaging.MessagingManager;
import com.dorroren.messaging.MessagingManagerServerImpl;
import com.dorroren.messaging.core.RetainMessagingException;
import com.dorroren.messaging.index.IndexingAdminOperations;
import com.dorroren.messaging.index.IndexingAdminOperationsImpl;
import com.dorroren.tasks.TaskManager;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.cfg.StubConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class ServiceInitializerServlet2 {
	
	/**
	 * Standard servlet-context attribute under which the container publishes a java.io.File for
	 * the web application's private temp directory.
	 */
	private static final String JAVAX_SERVLET_CONTEXT_TEMPDIR = "javax.servlet.context.tempdir";
	private static final String PREVIOUS_FATAL_ERROR = "A previous fatal error makes us skip this";
	private static final String CONFIGURATION_UNINITIALIZED = "Configuration uninitialized";
	private static final MNLogger log = MNLoggerImpl.getMNLogger(ServiceInitializerServlet2.class);
	/**
	 * Static, so the mandatory context setup runs once per class loader even if several instances
	 * call init; it is set only at the very end of processMandatoryTasks, so an exception partway
	 * through leaves it false and the next init repeats the whole setup.
	 */
	private static final AtomicBoolean wasInitialized = new AtomicBoolean(false);


	public ServiceInitializerServlet2() {}

	/**
	 * Each step reports through sp, and the closing serviceservlet end event is sent in the
	 * finally block, so observers see a matching end even when the sleep is interrupted.
	 */
	public void init(ServerStartupProcess sp) {

		try {
			sp.sendMessage( StartupEventStage.serviceservlet, StartupEventType.begin, "Service Initializer Servlet");
			if (!wasInitialized.get()) {
				processMandatoryTasks(sp.getSc());
			}
			
			// optional delay configured in misc.properties
			sleepIfNeeded(sp);
			
			ASConfig cfg = ASConfig.getCfg();
			if ( ! cfg.isCompletelyDone() ) {
				// Completion is not reached, yet the enterprise DB, the initial setup and the
				// embedded DB flags are all set. The code treats this combination as a pending
				// Derby migration and records a fatal startup error, which later makes init_part2
				// skip messaging, indexing and warm-up.
				if ( cfg.isInitEnterpriseDB() && cfg.isInitDone() && cfg.isInitEmbeddedDB() ) {
					log.fatal("Derby migration needs to be performed");
					AppController.getInstance().addToFatalStartupError(StartupError.getDerbyStartupError());
					sp.sendMessage( StartupEventStage.derbyservlet, StartupEventType.fatalerror, "\r\n" + 
					   "==================================== ATTENTION ========================================================="+
					"================\r\n" + 
					"**** The Configuration Database needs to be migrated from Derby. You must run the migration tools provided in the installation package ***\r\n" + 
					"==================================== ATTENTION ========================================================="+
					"================" );
				} else {
					log.warn("Configuration not completed.");
				}
			}
			
	
			if ( cfg.isCompletelyDone() && cfg.isInitEnterpriseDB() ) {
				// check this after init is completed.
				if ( "oracle.jdbc.driver.OracleDriver".equals(cfg.getDBDriver()) ) {
					cfg.setDBDriver("oracle.jdbc.OracleDriver");
					try {
						cfg.save(cfg.getClass().getName());
					} catch (IOException e) {
						log.error("", e);
					}
				}
				// The schema checks come before init_part2 because they can add fatal startup
				// errors, and those errors decide whether messaging and indexing are started.
				checkDBSchema(sp);
				createStubConfig();
			} else {
				sp.sendMessage( StartupEventStage.checkDBSchema, StartupEventType.skip, "The Enterprise DB isn't ready" );
			}
			
			// Runs in every case, including a skipped schema check; init_part2 itself checks
			// initDone and the fatal-error flag.
			init_part2(sp);
		
		} catch (InterruptedException e) {
			// The interrupt flag is restored so the container thread still sees the interruption
			// after init returns.
			log.info("Interrupted");
			Thread.currentThread().interrupt();
		} finally {
			sp.sendMessage( StartupEventStage.serviceservlet,StartupEventType.end ,"Service Initializer Servlet");
		}

	}
	
	/**
	 * True only when both messaging and indexing were started in the last init_part2 call. It
	 * stays false when configuration is incomplete or a fatal error was recorded, and it is
	 * written only after partition warm-up and the deletion job have not thrown. Volatile so other
	 * threads see the update.
	 */
	public static volatile boolean part2Initialized = false;

	/**
	 * Public and static so it can run apart from init. Messaging depends only on the fatal-error
	 * flag, while mappings, indexing and warm-up also need initDone, and indexing further needs
	 * isCompletelyDone.
	 */
	public static void init_part2(ServerStartupProcess sp) throws InterruptedException {
		ASConfig cfg = ASConfig.getCfg();
		boolean messagingInited = false;
		
		if ( ! AppController.getInstance().isFatalError() ){
			initializeMessaging(sp);
			messagingInited = true;
		}
		
		if (cfg.isInitDone()){
			
			if ( ! AppController.getInstance().isFatalError() ) {
				
				installMappings();
				
				boolean indexingOn = false;
				
				if ( cfg.isCompletelyDone() ) {
					turnOnIndexing(sp);
					indexingOn = true;
				}
				try {
					sp.sendMessage( StartupEventStage.warmPartition, StartupEventType.begin, StartupEventStage.warmPartition.name() );
					// Asks the partition cache for the "standard" partition path only to load the
					// cache early. The result is discarded.
					PartitionCache.getInstance().getActiveStoragePartitionPath("standard");
					// The deletion job is not started while a DB migration is still required.
					if ( false == AppController.getInstance().isDbMigrationRequired() ){
						DeletionJobFactory.startDumpster();
					}

					part2Initialized = messagingInited && indexingOn;
				} finally {
					sp.sendMessage( StartupEventStage.warmPartition, StartupEventType.end, StartupEventStage.warmPartition.name() );
					
				}
			}
			else {
				sp.sendMessage( StartupEventStage.turnOnIndexing, StartupEventType.skip, PREVIOUS_FATAL_ERROR );
				sp.sendMessage( StartupEventStage.warmPartition, StartupEventType.skip, PREVIOUS_FATAL_ERROR );
			}
			// Runs whenever initial setup is done, even after a fatal error, unlike the steps
			// above it.
			phoneHome();
		} else {
			sp.sendMessage( StartupEventStage.turnOnIndexing, StartupEventType.skip, CONFIGURATION_UNINITIALIZED );
			sp.sendMessage( StartupEventStage.warmPartition, StartupEventType.skip, CONFIGURATION_UNINITIALIZED );
		}
	}

	/**
	 * Only a setting from 1 to 299 seconds causes a pause. For example, 10 gives Thread.sleep(10 *
	 * 1000L) = 10000 ms, while 0, negative values and 300 or more skip it. The long multiplication
	 * avoids int overflow.
	 */
	private void sleepIfNeeded(ServerStartupProcess sp) throws InterruptedException {

		try {
			sp.sendMessage( StartupEventStage.sleep, StartupEventType.begin, "sleepIfNeeded" );
			final int sleepSeconds = ProgramGlobals.INITIAL_SLEEP;
			if (sleepSeconds > 0 && sleepSeconds < 300){
				sp.sendMessage( StartupEventStage.sleep, StartupEventType.info,"Sleep parameter set in misc.properties for " + ProgramGlobals.INITIAL_SLEEP + " seconds");
				Thread.sleep(ProgramGlobals.INITIAL_SLEEP * 1000L);
			}
		} finally {
			sp.sendMessage( StartupEventStage.sleep, StartupEventType.end ,"Service Initializer Servlet");
		}

	}

	/**
	 * The logger's temp dir is only a fallback: when the container sets the tempdir attribute, its
	 * canonical path wins. If both lookups fail, null is returned and passed on to
	 * JSPLogger.setFileLocations.
	 */
	private String getTempDirectory(ServletContext sc) {
		String tempDir = null;
		try {
			tempDir = JSPLogger.getTempDir();      
		} catch (IOException e) {
			log.warn("Fallback tempDir is bad!",e);
		}
		try {
			File tempDirFile = (File) sc.getAttribute(JAVAX_SERVLET_CONTEXT_TEMPDIR);    
			if (tempDirFile != null) {
				String canonicalPath = tempDirFile.getCanonicalPath();
				tempDir = canonicalPath;
			} else {
				log.warn("ServletContext tempDir not set");
			}
		} catch (IOException e){
			log.warn("Can't get tempdir, use built in",e);
		}
		return tempDir;
	}

	/**
	 * Saves the stub config at most once per call. That happens when the config was never
	 * initialized, or when the config DB is ready, the GroupWise SOAP server has a non-empty TA
	 * key, and the stub either has no server or holds a different key. A FileNotFoundException on
	 * save only prints a stack trace.
	 */
	private void createStubConfig() {

		StubConfig scfg = StubConfig.getCfg();
		boolean save = !scfg.isInitialized();

		if ( ASConfig.getCfg().isInitConfDB() ) {			
			GWSoapServer soap = ModuleConfig.getInstance().getGroupWiseServer();
			if ( Service.hasLength(soap.getTAKey()) && 
					(scfg.getGWSoapServer() == null || ! soap.getTAKey().equals( scfg.getTAKey()) ) ) {
				scfg.setGWSoapServer(soap);
				save = true;
			}
		}

		if ( save ){
			try {
				scfg.save();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkDBSchema(ServerStartupProcess sp) {
		//check configuration DB schema and update it if needed
		
		checkConfigStore(sp);
		
		//check message store schema version
		checkMessageStore(sp);
	}

	/**
	 * The stored version starts at -1 and stays -1 when the record is missing or its lookup
	 * throws. Any value other than 21 then triggers updateConfigDBSchema, so an unreadable version
	 * leads to an update attempt rather than a skip.
	 */
	private void checkConfigStore(ServerStartupProcess sp) {
		try {
			sp.sendMessage( StartupEventStage.checkDBSchema,StartupEventType.begin ,"checkConfigDBSchema");
			int storedVersion = -1;

			try {
				DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
				DbInfo info = dao.getGlobalByPropertyName("schemaVersion");
				if ( info != null ) {
					// Passes -1 as the default to stringToInt, so an empty or non-numeric property
					// value also counts as needing an update.
					storedVersion = StringUtils.stringToInt(info.getPropertyValue(), -1);
				}  else {  // merely log this, if an update is needed, stored version will be -1 anyway
					log.warn("Abnormal state - no schemaVersion record  - will assume update is needed");				
				}
			} catch (RetainConfigDataAccessException e) {
				sp.sendMessage( StartupEventStage.checkDBSchema,StartupEventType.error ,"Can't obtain Config DBschema  -- exception is in logs");
				ErrorHandle.reportError("GetDBINFO", e);
			}

			// The int is compared as a string against "21", the same literal reported as the
			// current version and written by updateConfigDBSchema after an upgrade.
			if ( (storedVersion+"").equals("21") ) {
				sp.sendMessage( StartupEventStage.checkDBSchema,StartupEventType.info ,String.format("Stored: %s Current: %s", storedVersion, "21" ) );
				sp.sendMessage( StartupEventStage.checkDBSchema,StartupEventType.info ,"ConfigDB Schema Looks ok" );
			} else {
				ASConfig cfg = ASConfig.getCfg();
				updateConfigDBSchema(storedVersion, sp, cfg);	
			}
		} finally {
			sp.sendMessage( StartupEventStage.checkDBSchema,StartupEventType.end ,"checkConfigDBSchema");
		}
	}

	/**
	 * All message-store checks share one Hibernate session and one transaction. The HappyHibernate
	 * wrapper is closed in finally and told whether an exception occurred. If getting the factory
	 * or session fails before the wrapper exists, there is nothing to close and only the error and
	 * end events are sent.
	 */
	private void checkMessageStore(ServerStartupProcess sp) {
		HappyHibernate h = null;
		Session hsession;
		SessionFactory sf = null;
		boolean fromException = false;

		ASConfig cfg = ASConfig.getCfg();
		try {
			sp.sendMessage( StartupEventStage.checkDBSchema,StartupEventType.begin ,"checkMessageDBSchema");
			sf = HibernateUtil.getSessionFactory(cfg);
			hsession = sf.getCurrentSession();
			h = new HappyHibernate(hsession);
			hsession.beginTransaction();

			// Order matters: the schema and migration checks only add fatal startup errors and
			// messages, while the storage-type check changes config and deletes a record in this
			// same transaction.
			checkIfOptimizedIndexes(sf, cfg, hsession);
			
			checkIfMessageStoreSchemaUpToDate(hsession, sp);

			checkIfMessageStoreMigrated(hsession, sp);

			checkIfStorageTypeChanged(hsession, sp);

		} catch (RetainMessageDataAccessException e) {
			sp.sendMessage( StartupEventStage.checkDBSchema,StartupEventType.error ,"Can't obtain schema check SF -- exception is in logs" );
			ErrorHandle.reportError("checkDBSchema", e);
			fromException = true;
		} catch (RuntimeException e){
			sp.sendMessage( StartupEventStage.checkDBSchema,StartupEventType.error ,"Can't obtain schema check SF -- exception is in logs" );
			ErrorHandle.reportError("checkDBSchema", e);
			fromException = true;
		} finally {
			if ( h != null ) h.closeHibernate(fromException);
			sp.sendMessage( StartupEventStage.checkDBSchema,StartupEventType.end ,"checkDBSchema");
		}
	}

	/**
	 * A non-empty changeStorageType record is a one-shot request: its value is copied into the
	 * config's storage type and saved, and the record is then deleted in this session. The delete
	 * follows the save inside the same try, so if saving throws, the record remains and the change
	 * is tried again on the next start.
	 */
	private void checkIfStorageTypeChanged(Session hsession, ServerStartupProcess sp) {
		DBInfo dbInfo = MessageStore.getInstance().dbInfo(hsession).getPropertyValue("changeStorageType");

		if ( dbInfo != null && ! StringUtils.isEmpty((dbInfo.getValue())) ){
			ASConfig cfg = ASConfig.getCfg();
			sp.sendMessage( StartupEventStage.checkDBSchema, StartupEventType.info, "Need to change storageType to " + dbInfo.getValue() + " from " + cfg.getStorageType() );
			String newValue = dbInfo.getValue();
			cfg.setStorageType(newValue);
			try {
				ASConfig.getCfg().save();
				hsession.delete(dbInfo);
			} catch (Exception e) {
				log.error("",e);
			}
		}
	}

	private void checkIfMessageStoreMigrated(Session hsession, ServerStartupProcess sp) {
		DBInfo dbInfo = MessageStore.getInstance().dbInfo(hsession).getPropertyValue("DBMigrateVer");
		// Only the exact value "3" passes. A missing record or any other value adds a fatal
		// migration error. A record with a null value would throw here and be caught by
		// checkMessageStore as a RuntimeException.
		if ( dbInfo != null && dbInfo.getValue().equals("3") ) {
			sp.sendMessage( StartupEventStage.checkDBSchema, StartupEventType.info, "Migration status looks ok");
		} else {
			AppController.getInstance().addToFatalStartupError(StartupError.getMessageMigrationError());
			sp.sendMessage( StartupEventStage.checkDBSchema, StartupEventType.fatalerror, "==================================== ATTENTION ========================================================="+
			"================\r\n" + 
			"**** The Message DB needs to be migrated. You must log in as Admin to resolve this ****\r\n" + 
			"==================================== ATTENTION ========================================================="+
			"================" );
		}
	}

	private void checkIfMessageStoreSchemaUpToDate(Session hsession, ServerStartupProcess sp) {
		DBInfo dbInfo = MessageStore.getInstance().dbInfo(hsession).getPropertyValue("DBSchemaVer");

		// Only the exact value "5" passes. Anything else, including a missing record, adds a fatal
		// schema-update error that later blocks messaging and indexing in init_part2.
		if ( dbInfo != null && dbInfo.getValue().equals("5") ) {
			sp.sendMessage( StartupEventStage.checkDBSchema,StartupEventType.info ,"DB Schema Looks ok");
		} else { 
			AppController.getInstance().addToFatalStartupError(StartupError.getMessageSchemaUpdateError());
			sp.sendMessage( StartupEventStage.checkDBSchema,StartupEventType.fatalerror , "==================================== ATTENTION =========================================================================\r\n"
					+
					"**** The Message DB Schema needs updating, hence many operations will be disabled. You must log in as Admin to resolve this ****\r\n"
					+
			"==================================== ATTENTION =========================================================================");
		}
	}

	private void checkIfOptimizedIndexes(SessionFactory sf, ASConfig cfg, Session hsession) {
		if ( System.currentTimeMillis() > 4 )
			return;   // optimize is disabled

		DBInfo optimized = MessageStore.getInstance().dbInfo(hsession).getPropertyValue("optimized");
		if (optimized == null ) {
			log.info("Will apply one time optimize");
			List<DBException> list = new SpecialDB(sf, cfg.getDBDriver() ).optimize(false, -1);
			if ( list == null || list.isEmpty() ) {
				optimized = new DBInfo("optimized","3.0");
				hsession.save(optimized);
			} else {
				for( DBException dbException : list ) {
					log.error(dbException);
				}
			}
		}
	}

	/**
	 * Runs setup outside the transaction, then the versioned update and the version stamp inside a
	 * TransactionHolder. An exception marks the holder so that commitOrRollback in finally rolls
	 * back. If setup itself throws, no holder exists and nothing is committed.
	 */
	private void updateConfigDBSchema(int storedVersion, ServerStartupProcess sp, ASConfig cfg) {

		ITransactionHolder txMgr = null;
		try {
			sp.sendMessage( StartupEventStage.checkDBSchema,StartupEventType.info ,"Config Schema update will occur -- old version=" + storedVersion + " new version=" + "21");
			sp.sendMessage( StartupEventStage.updateSchema,StartupEventType.begin, "Schema ConfigDB update begins");
			log.info("Apply schema change");
			ConfigDB.getInstance().setup(cfg, false);

			txMgr = new TransactionHolder();
			txMgr.begin();

			log.info("Apply code logic");
			ConfigDB.getInstance().update(storedVersion, cfg.getConfDBDriver(), SQLServer.getHibernateDialect(cfg.getConfDBDriver()), cfg.getConfDBURL(), cfg.getDBUser(), cfg.getDBPass());
			sp.sendMessage( StartupEventStage.updateSchema, StartupEventType.info, "Set SchemaInfo" );
			// Stamps "21" so that the next startup's checkConfigStore takes the "looks ok" branch.
			ConfigDB.getInstance().createOrSetDBSchemaVersion("21");			
		} catch (Exception e) {
			if ( txMgr != null )
				txMgr.setException(true);
			sp.sendMessage( StartupEventStage.updateSchema,StartupEventType.error ,"Can't update ConfigDBSchema -- exception is in logs");
			ErrorHandle.reportError("checkDBSchema", e);
		} finally {
			if ( txMgr != null)
				txMgr.commitOrRollback();
			log.info("Trigger new Address Book Sync");
			// Sits in finally, so a new address book sync job is launched whether the schema
			// update succeeded or failed.
			SyncABookJob.launchNewJob();
			sp.sendMessage( StartupEventStage.updateSchema,StartupEventType.end ,"Schema ConfigDB update ends");
		}
	}

	/**
	 * A failure to start the embedded broker is logged and reported but not fatal. init_part2
	 * still sets messagingInited to true after this returns.
	 */
	private static void initializeMessaging(ServerStartupProcess sp) {
		MessagingManager msgManager = MessagingManagerServerImpl.getInstance();
		try {
			sp.sendMessage( StartupEventStage.initializeMessaging,StartupEventType.begin ,"Messaging Initialization begins");
			msgManager.startDefaultEmbeddedBroker();
		}catch (RetainMessagingException ex) {
			log.warn("Exception while initializing messaging " + ex.getMessage(),ex);
			ErrorHandle.reportError("intializeMessaging", ex);
			sp.sendMessage( StartupEventStage.initializeMessaging,StartupEventType.error ,"Could not initialize messaging -- see logs");
			
		}finally {
			sp.sendMessage( StartupEventStage.initializeMessaging,StartupEventType.end ,StartupEventStage.initializeMessaging.name());
		}

	}

	/**
	 * The index is unfrozen only when launchIndexing returns true, but TaskManager.init runs
	 * either way. The same success variable is reused, so only the TaskManager result decides the
	 * second error message.
	 */
	private static void turnOnIndexing(ServerStartupProcess sp) {
		IndexingAdminOperations indexingAdmin = IndexingAdminOperationsImpl.getInstance();
		boolean success = false;
		try {

			success = indexingAdmin.launchIndexing(sp);  
			if ( success ) {
				sp.sendMessage( StartupEventStage.turnOnIndexing,StartupEventType.info ,"Indexing Manager launched successfully");
				sp.sendMessage( StartupEventStage.turnOnIndexing,StartupEventType.info ,"Unfreezing index..");
				indexingAdmin.unfreezeIndex(sp);
			}
			else {
				sp.sendMessage( StartupEventStage.turnOnIndexing,StartupEventType.error ,"Indexing Manager not launched successfully SIS -- see logs");
			}

			success = TaskManager.getInstance().init();
			if ( ! success ){
				sp.sendMessage( StartupEventStage.turnOnIndexing,StartupEventType.error ,"Could not initialize TaskManager -- see logs");
			}

		}finally {
			sp.sendMessage( StartupEventStage.turnOnIndexing,StartupEventType.end ,StartupEventStage.turnOnIndexing.name());
		}
	}

	/**
	 * Public entry point that starts the index manager directly, without the events, unfreeze and
	 * TaskManager steps of turnOnIndexing.
	 */
	public static void launchIndexManager() {
		IndexingAdminOperations indexingAdmin = IndexingAdminOperationsImpl.getInstance();
		indexingAdmin.launchIndexManager();
	}


	/*
	 * This method loads the web.xml context parameters into system properties
	 */

	private void processConfig(ServletContext sc){
		processConfigEnum(sc.getInitParameterNames(),sc);		
	}

	/**
	 * The caller must be a ServletConfig or a ServletContext; any other type fails the cast.
	 */
	private String getInitParameter(String name, Object caller){
		if (caller instanceof ServletConfig)
			return (((ServletConfig)caller).getInitParameter(name));
		else
			return (((ServletContext)caller).getInitParameter(name));
	}


	/**
	 * Each name and value is split at its first '='. For a conditional entry, name "os=linux" with
	 * value "lib.mode=fast" sets lib.mode=fast only when system property os already equals
	 * "linux". A plain entry with no '=' in either part is set directly. An entry where only one
	 * of the two contains '=' is ignored.
	 */
	private void processConfigEnum(Enumeration<?> paramNames, Object caller){
		while(paramNames.hasMoreElements()) {
			String name = (String) paramNames.nextElement();
			String value = getInitParameter(name,caller);

			String namePair[] = name.split("=",2);
			String valuePair[] = value.split("=",2);

			if (namePair.length == 2 && valuePair.length == 2) {
				if (System.getProperty(namePair[0]) != null && 
						System.getProperty(namePair[0]).equals(namePair[1])){
					System.setProperty(valuePair[0],valuePair[1]);
					log.debug("System.setProperty: " + valuePair[0] + "=" + valuePair[1]);
				}
			}
			else {
				if (namePair.length == 1 && valuePair.length == 1) {
					System.setProperty(name,value);
				}
			}
		}	
	}

	/**
	 * Reloads the config rather than using the cached copy. Indexing is shut down only when no
	 * fatal error was recorded, which matches startup, where indexing starts only without one. A
	 * fixed 1.6 second pause follows before background tasks are stopped. An interrupt during that
	 * pause is printed, and shutdown continues.
	 */
	public void destroy() {
		ASConfig ascfg = ASConfig.reloadCfg();
		if (ascfg != null && ascfg.isInitDone()){
			IndexingAdminOperations indexingAdmin;
			if ( ! AppController.getInstance().isFatalError() ){
				indexingAdmin = IndexingAdminOperationsImpl.getInstance();
				indexingAdmin.shutdownIndexing();
			}
			try {
				Thread.sleep(1600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			TaskManager auditManager = TaskManager.getInstance(); 
			if ( auditManager != null ){
				log.info("Shutting down taskmanager");
				auditManager.stopBackgroundTasks();
			}
		}
		log.info("Service Initializer Servlet successful shutdown.");
	}

	/**
	 * Publishes the web application's real path as retain.server.home and points JSPLogger at the
	 * temp and home directories before anything else logs to files. The context parameters are
	 * loaded into system properties last, and only then is the once-only flag set.
	 */
	public void processMandatoryTasks(ServletContext sc) {

		log.info("Service Initializer Mandatory Tasks ...");

		String realPath = sc.getRealPath("");			
		System.setProperty("retain.server.home", realPath);
		String tempDir = getTempDirectory(sc);
		log.info("Current " + BrandingFactory.getInstance().getProductName() + " home: " + realPath);
		log.info("Current temp path:" + tempDir);
		JSPLogger.setFileLocations(tempDir,realPath);
		
		// add WEB-INF/bin to the native library path on Linux
		String libPath = realPath + File.separator + "WEB-INF" + File.separator + "bin";
		String currentLibPath = System.getProperty("java.library.path");
		log.info("Current library path:  " + currentLibPath);
		// On Linux, WEB-INF/bin is appended after any existing library path using ':' as the
		// separator. On other systems the property is left unchanged.
		if (JSPLogger.isLinux() ) {
			if ( currentLibPath != null && currentLibPath.length() > 0 ){
				libPath = currentLibPath + ':' + libPath;
			}
			log.info("Setting the lib path to " + libPath );
			System.setProperty("java.library.path",libPath);
		}

		boolean retainDemo = ProgramGlobals.getMisc("retain.demo");
		boolean demo = ProgramGlobals.getMisc("demo");
		// Demo mode is on if either misc flag is set. Developer mode defaults to 0 when the
		// setting is absent.
		AppController.getInstance().setDemo( retainDemo || demo);
		AppController.getInstance().setDeveloperMode( ProgramGlobals.getMiscInt("developer", 0) );
		
		this.processConfig(sc);

		wasInitialized.set(true);
	}

	/**
	 * Installs mappings only when the config DB is ready and the lookup finds no "mapping.enabled"
	 * records. A lookup failure is reported and returns without installing, so the next startup
	 * tries again.
	 */
	public static void installMappings() {
		if ( ASConfig.getCfg().isInitConfDB() ) {
			log.info("Check mappings");
			DbInfoDaoImpl dao =  DbManagerSpringImpl.getInstance().getDbInfoDao();
			List<DbInfo> list = null;
			try {
				list = dao.getListByPropertyNameAndGroup("mapping.enabled", 1000, "0");
			} catch (RetainConfigDataAccessException e) {
				ErrorHandle.reportError("mapping",e);
				return;
			}

			if (list == null || list.isEmpty() ){
				log.info("install mappings");
				MappingManager.getInstance().initialize(null);
			} else {
				log.info("mappings installed already");			
			}
		} else {
			log.info("Config db not ready - so mappings were not installed");
		}
	}

	/**
	 * Any Throwable from launching the threaded license report is caught, so this step never stops
	 * init_part2.
	 */
	private static void phoneHome() {
		try {
			LicenseReporter.initializeExistingServerThreaded();
		}catch (Throwable t) {
		}	
	}

}
