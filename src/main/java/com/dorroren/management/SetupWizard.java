/*
 * Runs the steps of a first-time server setup. Each step takes form values as a map, and each
 * servlet overload passes request.getParameterMap(). Each create step reloads ASConfig and skips
 * its work when its init flag is already set. Otherwise it applies the submitted values and tests
 * them by connecting or by checking write access. Only on success does it set the flag and persist
 * the config through updateCFG, which backs it up before saving. Most failures come back as a
 * SetupWizardError rather than an exception. concludeSetup marks setup done and starts the
 * background services.
 */
package com.dorroren.management;

import com.dorroren.Filters.ServiceInitializerServlet2;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.IndexHandlerCache;
import com.dorroren.caching.PartitionCache;
import com.dorroren.cfg.StorageConfigFactory;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.dao.DBInfo;
import com.dorroren.db.JDBCUtils;
import com.dorroren.db.SQLServer;
import com.dorroren.db.config.ConfigDB;
import com.dorroren.db.config.PopulateConfigDB;
import com.dorroren.exceptions.StartupError;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.hibernate.SpecialDB;
import com.dorroren.jobs.MaintenanceJob;
import com.dorroren.jobs.QuartzJobController;
import com.dorroren.licensing.report.LicenseReporter;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.messaging.index.IndexingAdminOperations;
import com.dorroren.messaging.index.IndexingAdminOperationsImpl;
import com.dorroren.model.indexing.SolrCloudConfig;
import com.dorroren.model.indexing.SolrCloudConfigValidityStatusEnum;
import com.dorroren.tasks.TaskManager;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Files;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.quartz.SchedulerException;

/**
 * Instances hold only view state (step, section, selectedItem, dirList). All settings live in
 * ASConfig, which each step reloads and saves itself.
 */
public class SetupWizard {
	private final static MNLogger log = MNLoggerImpl
			.getMNLogger(SetupWizard.class);
	/**
	 * Public fields set by the constructor; no method in this class reads step or section.
	 */
	public String step = "";
	public String section = "";
	/**
	 * Set only as a side effect of getDefaultPathList when an entry matches; otherwise it keeps
	 * its previous value.
	 */
	public String selectedItem = "";
	/**
	 * Candidate base directories from branding, read when each instance is created. getDefaultPath
	 * probes them for write access and getDefaultPathList renders them as options.
	 */
	private String[] dirList = BrandingFactory.getInstance()
			.getDefaultBaseFileStoreLocations();

	public SetupWizardError createConfigDB(ServletContext application,
			HttpServletRequest request, Writer out) {
		return createConfigDB(request.getParameterMap(), out);
	}

	/**
	 * driver, dbname and name must be non-empty after trimming, while pass and dbserver may be
	 * empty and instance defaults to "default". Any Throwable inside becomes the returned error,
	 * so the init flag is set only when every step completed. When the flag was already set,
	 * nothing is attempted and the config is simply saved again.
	 */
	public SetupWizardError createConfigDB(Map<String, ?> map, Writer out) {
		log.debug("createConfigDB started.");
		SetupWizardError setupError = new SetupWizardError("", false);
		ASConfig config = ASConfig.reloadCfg();
		if (!config.isInitConfDB()) {
			try {
				String dbDriver = Parm.returnMapMemberString(map, "driver");
				String dbName = Parm.returnMapMemberString(map, "dbname").trim();
				String dbServer = Parm.returnMapMemberString(map, "dbserver").trim();
				String dbUser = Parm.returnMapMemberString(map, "name").trim();
				String dbPass = Parm.returnMapMemberString(map, "pass").trim();
				String instance = Parm.returnMapMemberString(map, "instance", "default").trim();
				
				if ((dbDriver.length() > 0) && (dbName.length() > 0) && (dbUser.length() > 0)) {
					config.setConfDBDriver(dbDriver);
					config.setConfDBURL( SQLServer.buildBaseURL(dbDriver, dbServer, dbName, instance) );
					config.setConfDBUser(dbUser);
					config.setConfDBPass(dbPass);
					// The connection settings are saved before any connection is tried. A later
					// failure therefore leaves them in the saved config while the init flag stays
					// false.
					updateCFG(config);
					
					// Written and flushed to the response before the slow connection work so the
					// page can show progress. The friendly name goes through Parm.quote before
					// being embedded in the HTML.
					String spinnerHtml = "<div id='connectingSpinner'>" +
							         "Connecting to ConfigDB: " +
							          Parm.quote(getFriendlyDatabaseName(dbDriver)) + "..." +
							         "<img src=\"" + config.imagePath() + "/spinner.gif\">" +
							         "</div>";
					if ( out != null ) {
						out.write( spinnerHtml );
						out.flush();
					}
					
					Connection con = null;
					try {
						// Opens and closes one connection only to fail fast. A bad URL or bad
						// credentials throw here and reach the outer catch before ConfigDB is
						// rewired.
						con = JDBCUtils.getConfigCon(config); // just to make sure it won't crash...
					} finally {
						JDBCUtils.close(con);
					}
					ConfigDB.getInstance().rewire(); // re-establish the ConfigDB
					ConfigDB.getInstance().setup(config, true); 
					
					ITransactionHolder txMgr = new TransactionHolder();
					try {
						txMgr.begin();
						// finalizeSetup receives the five ProgramGlobals version parts joined with
						// dots, plus a second fixed argument. It runs in the same transaction as
						// the cache rebuild.
						ConfigDB.getInstance().finalizeSetup(
								ProgramGlobals.PRODUCT_VERSION_MAJOR + "."
										+ ProgramGlobals.PRODUCT_VERSION_MINOR	+ "."
										+ ProgramGlobals.PRODUCT_VERSION_REVISION + "."
										+ ProgramGlobals.PRODUCT_VERSION_PATCH + "."
										+ ProgramGlobals.PRODUCT_BUILD, "21");
						// Initial prime of the IndexHandlerCache
						IndexHandlerCache.rebuildCache();
					}
					catch ( RuntimeException e ) {
						// The exception is recorded on the holder before commitOrRollback runs in
						// finally. It is then rethrown so the outer catch converts it into the
						// returned error.
						txMgr.setExceptionObject( e );
						throw e;
					}
					finally {
						txMgr.commitOrRollback();
					}
					
					// Called for its side effect; the returned value is not used.
					SessionPropertyManager.getInstallDate();

					ConfigDB.getInstance().optimize( config.getConfDBDriver() );
				} else {
					setupError = new SetupWizardError("Not enough parameters for database connection!\n");
				}
			} catch (Throwable e) {
				// Catching Throwable means even Errors become a returned message and a report
				// instead of propagating to the caller.
				setupError = new SetupWizardError(ErrorHandle.exceptionToString(e));
				ErrorHandle.reportError("CreateConfigDB", e);
			}
		}
		// Also reached when the flag was already set, because setupError is then still the initial
		// non-error value.
		if (!setupError.isError()) {
			config.setInitConfDB(true);
			updateCFG(config);
		}
		log.debug("initConfigDB done.");
		return setupError;
	}
	
	public SetupWizardError createPaths(ServletContext application,
            HttpServletRequest request) {
        return createPaths(request.getParameterMap());
    }
	
	/**
	 * Sets the storage type, which defaults to "datastore_process", plus the base path and seven
	 * child paths. It checks write access and saves only when every check passes. A basePathType
	 * other than "Custom" is itself the chosen directory and overrides basePath.
	 */
	public SetupWizardError createPaths(Map<String, ?> map) {
		
		final String storageType = Parm.returnMapMemberString(map, "storageType", "datastore_process");
		
		String myBase = Parm.returnMapMemberString(map, "basePath").trim();
		String myBaseType = Parm.returnMapMemberString(map, "basePathType");
		// Only the exact string "true" derives the children from the base. Any other value,
		// including a missing one, takes each child path from its own parameter.
		boolean deriveChild = Parm.returnMapMemberString(map, "childLock").equals("true");
        
        ASConfig config = ASConfig.reloadCfg();
        // The storage type set here is persisted only if updateCFG runs at the end, which happens
        // only on success. createIndexEngine and createEnterpriseDB read it from the reloaded
        // config.
        config.setStorageType(storageType);
        
        SetupWizardError setupError = new SetupWizardError("", false);
		if( !( myBaseType.equals("Custom") ) ) {
			myBase = myBaseType.trim();
		}
		if ( myBase.length()>0 ) {
		    // MAIN
		    config.setBasePath( myBase );
			// Example: base /data with childLock true gives /data/archive, /data/index,
			// /data/backup and so on, joined with the platform File.separator.
			config.setArchivePath( deriveChild ? myBase + File.separator + "archive" : Parm.returnMapMemberString(map, "archivePath") );
			config.setIndexPath( deriveChild ? myBase + File.separator + "index" :  Parm.returnMapMemberString(map, "indexPath") );
			config.setBackupPath( deriveChild ? myBase + File.separator + "backup" : Parm.returnMapMemberString(map, "backupPath") );
			config.setXmlPath( deriveChild ? myBase + File.separator + "xml" : Parm.returnMapMemberString(map, "xmlPath") );
			config.setLicensePath( deriveChild ? myBase + File.separator + "license" : Parm.returnMapMemberString(map, "licensePath") );
			// LESS COMMON
			config.setEBDBPath( deriveChild ? myBase + File.separator + "ebdb" : Parm.returnMapMemberString(map, "EBDBPath") );
			config.setExportPath( deriveChild ? myBase + File.separator + "export" : Parm.returnMapMemberString(map, "exportPath") );
			
			log.info("Local paths to which write-access must be had (a critical problem on Linux):");
			log.info("  (getBasePath):    " + config.getBasePath());
			log.info("  (getArchivePath): " + config.getArchivePath());
			log.info("  (getIndexPath):   " + config.getIndexPath());
			log.info("  (getBackupPath):  " + config.getBackupPath());
			log.info("  (getXmlPath):     " + config.getXmlPath());
			log.info("  (getLicensePath): " + config.getLicensePath());
			log.info("  (getEBDBPath):    " + config.getEBDBPath());
			log.info("  (getExportPath):  " + config.getExportPath());
			
			// Ten checks follow: the eight configured paths plus backup/ebdb and backup/index
			// under the backup path. Messages are appended without separators, e.g. "/a is not
			// writable./b is not writable.", and any message at all fails the step.
			String tp = "";
			String pathError = "";
			boolean pathWritable = false;
			
			tp = config.getBasePath();
			pathWritable = Files.checkWrite(tp);
			if ( !pathWritable ) pathError += tp + " is not writable.";
			
			tp = config.getBackupPath();
			pathWritable = Files.checkWrite(tp);
			if ( !pathWritable ) pathError += tp + " is not writable.";
			
			tp = config.getXmlPath();
			pathWritable = Files.checkWrite(tp);
			if ( !pathWritable ) pathError += tp + " is not writable.";
			
			tp = config.getBackupPath() + File.separator + "ebdb";
			pathWritable = Files.checkWrite(tp);
			if ( !pathWritable ) pathError += tp + " is not writable.";
			
			tp = config.getLicensePath();
			pathWritable = Files.checkWrite(tp);
			if ( !pathWritable ) pathError += tp + " is not writable.";
			
			tp = config.getBackupPath() + File.separator + "index";
			pathWritable = Files.checkWrite(tp);
			if ( !pathWritable ) pathError += tp + " is not writable.";
			
			tp = config.getEBDBPath();
			pathWritable = Files.checkWrite(tp);
			if ( !pathWritable ) pathError += tp + " is not writable.";
			
			tp = config.getExportPath();
			pathWritable = Files.checkWrite(tp);
			if ( !pathWritable ) pathError += tp + " is not writable.";
			
			tp = config.getIndexPath();
			pathWritable = Files.checkWrite(tp);
			if ( !pathWritable ) pathError += tp + " is not writable.";
			
			tp = config.getArchivePath();
			pathWritable = Files.checkWrite(tp);
			if ( !pathWritable ) pathError += tp + " is not writable.";
			
			if ( pathError.length() > 0 ) {
			    setupError = new SetupWizardError(pathError);
			}
		} else {
		    // An empty base, whether typed or coming from a non-Custom type that trims to empty,
		    // fails here before any path is set.
		    setupError = new SetupWizardError("Path cannot be blank.");
		}
		if (!setupError.isError()) {
			// Recorded only on success, together with the paths init flag.
			config.setChildLockedToBase( deriveChild );
			config.setInitPaths( true );
			updateCFG(config);
		}
		return setupError;
	}
	
	/**
	 * Creates the admin through PopulateConfigDB unless an admin was already initialized;
	 * createEvenIfAdminExists forces another attempt. myuser and mypass must be non-null because
	 * their lengths are read. Empty values return an error without any database work. The
	 * application parameter is not used.
	 */
	public SetupWizardError createAdminAccount(ServletContext application,
            String myuser, String mypass, boolean createEvenIfAdminExists) {
        SetupWizardError setupError = new SetupWizardError("", false);
        ASConfig config = ASConfig.reloadCfg();
        if (!config.isInitAdminAccount() || createEvenIfAdminExists) {
            if ((myuser.length() > 0) && (mypass.length() > 0)) {
                try {
                    PopulateConfigDB.getInstance().admin(myuser, mypass);
                } catch (Exception e) {
                    // Only the exception message is kept, and getMessage can be null for some
                    // exceptions.
                    setupError = new SetupWizardError(e.getMessage());
                    ErrorHandle.reportError("createAdmin", e);
                }
                if (!setupError.isError()) {
                    config.setInitAdminAccount(true);
                    updateCFG(config);
                }
            } else {
                setupError = new SetupWizardError("Username and Password cannot be blank");
            }
        }
        return setupError;
    }

	/**
	 * Maps a driver class name to a display label by substring, testing mysql, jtds, oracle and
	 * postgresql in that order. For example, "org.postgresql.Driver" fails the first three tests
	 * and gets the PostgreSQL label. An unmatched name yields "database".
	 */
	private final static String getFriendlyDatabaseName( String driverName ) {
		if ( driverName.indexOf("mysql") > -1 ) {
			return "MySQL 5.x";
		}
		if ( driverName.indexOf("sourceforge.jtds") > -1 ) {
			return "MS/SQL Server";
		}
		if ( driverName.indexOf("oracle") > -1 ) {
			return "Oracle 10/11";
		}
		if ( driverName.indexOf("postgresql") > -1 ) {
			return "PostgreSQL 9.0/9.1";
		}
		return "database";
	}
	
	public SetupWizardError createIndexEngine(HttpServletRequest request, Writer out) {
		return createIndexEngine( request.getParameterMap(), out );
	}
	
	/**
	 * Configures the index engine and marks the step done when the submitted values are accepted.
	 * For exalead it also contacts the host. An exception from any part becomes the returned
	 * error.
	 */
	public SetupWizardError createIndexEngine( Map<String,?> map, Writer out ) {
		SetupWizardError setupError = new SetupWizardError("", false);
		ASConfig config = ASConfig.reloadCfg();
		
		// A storage type without index capability marks the step done without reading any
		// parameter, so the step returns success and saves the flag.
		if ( !(StorageConfigFactory.hasCapability(StorageConfigFactory.Capability.index, config.getStorageType())) ) {
			config.setInitIndex ( true );
		}
		
		if (!config.isInitIndex()) {
			try {
				String engineType = Parm.returnMapMemberString(map, "indexEngine").trim();
				String indexHost = Parm.returnMapMemberString(map, "indexHost").trim();
				int indexPort = StringUtils.stringToInt(Parm.returnMapMemberString(map, "indexPort").trim(), 10000);
				String indexProtocol = Parm.returnMapMemberString(map, "indexProtocol").trim();
			
				SolrCloudConfig solrCloudConfig = null;
				Map<String, SolrCloudConfigValidityStatusEnum> validationResults = null;
				
				// lucene and nullengine are accepted with no further checks. exalead needs a host,
				// a port from 2 to 65500 and protocol http or https. solrcloud needs a config
				// built from the map whose validation returns null or an empty map. The
				// assignments inside the condition run only after their engineType test passes, so
				// for other engines solrCloudConfig stays null.
				if (engineType.equals("lucene") ||
					(engineType.equals("exalead") && indexHost.length() > 0 && indexPort > 1 && indexPort < 65501 && (indexProtocol.equals("http") || indexProtocol.equals("https"))) ||
					(engineType.equals("solrcloud") && (solrCloudConfig = Parm.createConfig(map)) != null && ((validationResults = SolrCloudConfig.validateConfig(solrCloudConfig)) == null || validationResults.isEmpty())) || 
					engineType.equals("nullengine")) {
					// Host, port and protocol are stored for every accepted engine, including
					// those whose branch did not check them.
					config.setIndexEngine(engineType);
					config.setIndexBasePort(indexPort);
					config.setIndexHost(indexHost);
					config.setIndexProtocol(indexProtocol);
					config.setSolrCloudConfig(solrCloudConfig);
					
					// Same progress output as the other steps, but engineType is embedded as
					// submitted, without Parm.quote.
					String spinnerHtml = "<div id='connectingSpinner'>" +
					         "Connecting to IndexEngine: " +
					          engineType + "..." +
					         "<img src=\"" + config.imagePath() + "/spinner.gif\">" +
					         "</div>";
					if ( out != null ) {
						out.write( spinnerHtml );
						out.flush();
					}
					
					if ( engineType.equals("exalead") ) {
						IndexingAdminOperations indexAdmin = IndexingAdminOperationsImpl.getInstance();
						// Only exalead is contacted here. The ping's return value is not checked,
						// so only an exception from it fails the step.
						indexAdmin.ping( indexHost, indexPort, 3, false );
					}
				} else {
					// validationResults is null unless solrcloud was chosen and its config was
					// built, so this warning often logs null.
					log.warn("the solr cloud config errors are:" + validationResults);
					setupError = new SetupWizardError("Not enough parameters for index connection! - did you select an engine?\n");
				}

			} catch (Exception e) {
				setupError = new SetupWizardError(e.getMessage());
				ErrorHandle.reportError("createIndex", e);
			}
		}
		if (!setupError.isError()) {
			config.setInitIndex(true);
			updateCFG(config);
		}
		log.debug("initIndex done.");
		return setupError;
	}
	

	
	public SetupWizardError createEnterpriseDB(ServletContext application, HttpServletRequest request, Writer out) {
		return createEnterpriseDB( request.getParameterMap(), out );
	}
	
	/**
	 * Configures the message database in order: parameter checks, a PL/pgSQL check on PostgreSQL,
	 * schema creation, SpecialDB optimization, then marker rows. The early returns carry error
	 * flag true and skip saving the config. The outer catch turns any Throwable, including
	 * rethrown runtime failures, into a returned error.
	 */
	public SetupWizardError createEnterpriseDB( Map<String,?> map, Writer out ) {
		try {
			SetupWizardError setupError = new SetupWizardError("", false);
			ASConfig config = ASConfig.reloadCfg();
			
			// Without store_db capability the step is marked done, and only the flag is saved.
			if ( !(StorageConfigFactory.hasCapability(StorageConfigFactory.Capability.store_db, config.getStorageType())) ) {
				config.setInitEnterpriseDB(true);
			}
			
			if (!config.isInitEnterpriseDB()) {
				
				try {
					String dbDriver = Parm.returnMapMemberString(map, "driver");
					String dbName = Parm.returnMapMemberString(map, "dbname").trim();
					String dbServer = Parm.returnMapMemberString(map, "dbserver").trim();
					final String dbUser = Parm.returnMapMemberString(map, "name").trim();
					final String dbPass = Parm.returnMapMemberString(map, "pass").trim();
					String instance = Parm.returnMapMemberString(map, "instance", "default").trim();
					
					// MySQL et. al.:
					final boolean isMySQL = dbDriver.equals("com.mysql.jdbc.Driver");
					final String rootUser = Parm.returnMapMemberString(map, "rname").trim();
					final String rootPassword = Parm.returnMapMemberString(map, "rpass").trim();
					// For the MySQL driver class, a missing root name or password blanks the
					// driver. That makes the parameter check below fail with the generic message.
					if ( isMySQL && (StringUtils.isEmpty(rootUser) || StringUtils.isEmpty(rootPassword)) ) {
						dbDriver = "";
					}
					
					if ((dbDriver.length() > 0) && (dbName.length() > 0) && (dbUser.length() > 0)) {
						config.setDBDriver(dbDriver);
						config.setDBURL( SQLServer.buildBaseURL(dbDriver, dbServer, dbName, instance) );
						config.setDBUser(dbUser);
						// Unlike createConfigDB, these settings are saved only after the whole
						// step succeeds.
						config.setDBPass(dbPass);
						
						String spinnerHtml = "<div id='connectingSpinner'>" +
						         "Connecting to MessageDB " +
						          Parm.quote(getFriendlyDatabaseName(dbDriver)) + "..." +
						         "<img src=\"" + config.imagePath() + "/spinner.gif\">" +
						         "</div>";
						if ( out != null ) {
							out.write( spinnerHtml );
							out.flush();
						}
						
						// A missing PL/pgSQL returns at once, leaving the settings above unsaved.
						if ( SQLServer.getInstance().isPostgres(dbDriver) ) {
							// Need to check for language stuff... Doing this via a hypothetical JDBC connection.
							log.info("Confirming postgres has language PL/pgSQL installed...");
							final boolean installed = JDBCUtils.checkPostgresForLanguageInstall(config);
							if (!installed) {
								log.fatal("Not installed");
								return new SetupWizardError("Postgres needs PL/pgSQL installed. Consult support or user manual.", true);
							}
						}
						
						{ // home-grown schema tool:
							// The schema is generated from the settings now held in config, i.e.
							// the ordinary user and password.
							Configuration hibcfg = HibernateUtil.generateConfigration(config);
							HibernateUtil.createSchema(hibcfg, false, true);
						}

						// ensure various tables:
						List<SpecialDB.DBException> list = null;
						SessionFactory uncachedFactory = null;
						try {
								// For MySQL the optimization connects with the root credentials
								// collected above; other drivers reuse the configured user.
								String username = isMySQL ? rootUser : config.getDBUser();
								String password = isMySQL ? rootPassword : config.getDBPass();
							// A separate factory is built just for optimization and closed in
							// finally even on an early return. Failures while closing are only
							// printed.
							uncachedFactory = HibernateUtil.getSessionFactory(config.getDBDriver(), config.getDBURL(), username, password, null, false);
							list = new SpecialDB(uncachedFactory, dbDriver).optimize(false, -1);
						} catch (Exception e) {
							ErrorHandle.reportError("opt", e);
							setupError = new SetupWizardError( ErrorHandle.exceptionToString(e), true );
							return setupError;
						} finally {
							if ( uncachedFactory != null ) {
								try {
									uncachedFactory.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// A non-empty list means optimization reported problems without throwing.
						// Only the first is shown to the user, while the whole list is reported.
						if ( list != null && !list.isEmpty() ) {
							ErrorHandle.reportError("Exception while optimizing schema - fatal", list.toString() );
							setupError = new SetupWizardError("Exception while optimizing schema: First exception: " + list.get(0), true);
							return setupError;
						} else {
							// record the optimized marker and, if missing, the schema version
							final SessionFactory factory = HibernateUtil.getSessionFactory(config);
							final Session hibernate = factory.openSession();
							try {
								StartupError.writeMigratedMark();
								hibernate.beginTransaction();
								// The optimized row is always saved. DBSchemaVer is added only
								// when getSchemaVersion returns null, so an existing version row
								// is left unchanged.
								final DBInfo optimized = new DBInfo("optimized", "3.0");
								hibernate.save(optimized);
								final DBInfo dbInfo = MessageStore.getInstance().dbInfo(hibernate).getSchemaVersion();
								if ( dbInfo == null ) {
									hibernate.save( new DBInfo("DBSchemaVer", "5") );
								}
								hibernate.getTransaction().commit();
							} catch ( Exception e ) {
								// HibernateException is a RuntimeException. It reaches the
								// rethrowing catch below and then the outer Throwable catch, which
								// returns it as an error.
								hibernate.getTransaction().rollback();
								throw new HibernateException(e);
							}
						}
					} else {
					    setupError = new SetupWizardError("Not enough parameters for database connection!\n");
					}
				} catch (RetainMessageDataAccessException e) {
					// Only these two checked types become errors here; runtime failures are
					// reported and rethrown to the outer catch.
					setupError = new SetupWizardError(e.getMessage());
					ErrorHandle.reportError("CreateEntDB", e);
				} catch (IOException e) {
					setupError = new SetupWizardError(e.getMessage());
					ErrorHandle.reportError("createEntDB", e);
				} catch ( RuntimeException re ) {
					ErrorHandle.reportError("createEntDB", re);
					throw re;
				}
			}
			if (!setupError.isError()) {
				config.setInitEnterpriseDB(true);
				updateCFG(config);
			}
			log.debug("initEnterpriseDB done.");
			return setupError;
		} catch ( Throwable t ) {
			// Every failure not handled above ends here; the returned error uses getMessage, which
			// can be null.
			t.printStackTrace();
			return new SetupWizardError( t.getMessage() );
		}
	}
	
	/**
	 * Used by the per-step saves with the default backup description.
	 */
	private void updateCFG(ASConfig config) {
		updateCFG( config, "ASConfig.setup" );
	}
	
	private void updateCFG(ASConfig config, String backupDesc) {
		// The backup runs before the new values are written, so each save is preceded by a copy
		// tagged with backupDesc.
		MaintenanceJob.handleBackupCFG(config, backupDesc, true);
		try {
			// A FileNotFoundException is reported and rethrown, so callers do not see success when
			// the save failed.
			config.save(config.getClass().getName());
		} catch (FileNotFoundException e1) {
			ErrorHandle.reportError("updateCFG", e1);
			throw new IllegalStateException("The configuration could not be saved.", e1);
		}
	}
	/**
	 * Returns the first writable dirList entry, or "Custom" when none is writable. Testing starts
	 * at index 1 when os.name is exactly "Linux" and at 0 otherwise, and stops before the last
	 * entry. For example, with three entries Linux tests only index 1, and other systems test 0
	 * and 1.
	 */
	public String getDefaultPath() {
		int dirTests = 0;
		if ( System.getProperty("os.name").equals("Linux") ) {
			dirTests = 1;
		}
		
		boolean isItThere = false;
		String dirEntry = "";
		for (int dirTest = dirTests; dirTest < (dirList.length - 1); dirTest++) {
			isItThere = Files.checkWrite(dirList[dirTest]);
			if (isItThere) {
				dirEntry = dirList[dirTest];
				break;
			}
		}
		if (dirEntry.length() == 0) {
			dirEntry = "Custom";
		}
		return dirEntry;
	}
	
	/**
	 * Builds HTML option elements for every dirList entry and marks the one equal to dirEntry as
	 * selected. When dirEntry is "Custom" or otherwise absent, no option is selected and
	 * selectedItem keeps its previous value. Both value and label go through Parm.quote.
	 */
	public String getDefaultPathList(String dirEntry) {
		String dSelected = "";
		StringBuilder mylb = new StringBuilder(256);
		for (int dirTest = 0; dirTest < dirList.length; dirTest++) {
			if (dirList[dirTest].equals(dirEntry)) {
				dSelected = "selected";
				selectedItem = dirEntry;
			} else {
				dSelected = "";
			}
			mylb.append("<option value=\"");
			mylb.append(Parm.quote(dirList[dirTest]));
			mylb.append("\" ");
			mylb.append(dSelected);
			mylb.append('>');
			mylb.append(Parm.quote(dirList[dirTest]));
			mylb.append("</option>");
		}
		
		return mylb.toString();
	}
	/**
	 * Call this when things are done.
	 * @throws SchedulerException 
	 */
	public void concludeSetup() throws SchedulerException {
		// The order is fixed: save with the done flag and trace log level, reload, license
		// reporting, servlet mappings, index manager, task manager, scheduler start, maintenance
		// job, then a partition cache lookup. Failures of the index manager, task manager and job
		// are only logged, so the method continues; only a SchedulerException propagates. It edits
		// the current config from getCfg rather than a reloaded one.
		ASConfig cfg = ASConfig.getCfg();
		cfg.logLevel = "trace";
		cfg.setInitDone(true);
		updateCFG(cfg, "ASConfig.serverconfig");
		// The returned config is not used; the call is made only for its effect.
		ASConfig.reloadCfg();
		phoneHome();
		ServiceInitializerServlet2.installMappings();
		// now, we restart the indexing:
		IndexingAdminOperations indexingAdmin = IndexingAdminOperationsImpl.getInstance();
		boolean success = indexingAdmin.launchIndexManager();
		if ( !success ) {
			log.fatal("IndexingManager couldn't initialize....");
		}
		success = TaskManager.getInstance().init();
		if ( !success ) {
			log.fatal("TaskManager couldn't initialize....");
		}
		// now, we go and start the Quartz job for MaintenanceJob execution on this launch
		QuartzJobController.getInstance().getSchedulerFactory().getScheduler().start();

		// The scheduler was started just above, so the maintenance job is scheduled on a running
		// scheduler.
		success = MaintenanceJob.createAndScheduleJob();
		if ( !success ) {
			log.error("Could not create and schedule the maintain job!");
		}
		
		// now : touch up the PartitionCache so it will refresh
		PartitionCache.getInstance().getActiveStoragePartitionPath("standard");
	}
	
	/**
	 * Any Throwable from starting license reporting is swallowed, so it can never interrupt
	 * concludeSetup.
	 */
	private void phoneHome() {
		try {
			LicenseReporter.initializeServerThreaded();
		} catch (Throwable t) {
			// license reporting failures are ignored
		}
	}
	
	/**
	 * Only step and section are set here; dirList comes from its initializer and selectedItem
	 * starts empty.
	 */
	public SetupWizard(String step, String section) {
		this.step = step;
		this.section = section;
	}
}
