package com.pelvidex.cfg;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.model.indexing.MigrationControlData;
import com.dorroren.model.indexing.SolrCloudConfig;
import com.dorroren.utils.XMLConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.CleaningCompressingRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Main server settings, kept as a single instance obtained through getCfg and stored in
 * WEB-INF/cfg/ASConfig.cfg. It holds the connection settings of the configuration and message
 * databases, the storage paths, the notification mail settings, the progress flags of the setup
 * wizard and the log settings, which it also pushes onto the root log4j logger and its "R"
 * appender.
 */
public class ASConfig extends XMLConfig {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(ASConfig.class);

   private ASConfig() {
      // empty so that nobody creates this outside this class
   }

   /** context path of the web application; taken from the first request, not stored */
   private static volatile String contextPath = null;

   private volatile String serverID = "server1";
   private volatile String design = "dorroren";
   private volatile String storageType = "datastore_process";
   private volatile String basePath = null;
   private volatile String archivePath = null;
   private volatile String indexPath = null;
   private volatile String backupPath = null;
   private volatile String xmlPath = null;
   private volatile String licensePath = null;
   private volatile String EBDBPath = null;
   private volatile String exportPath = null;
   private volatile String confDBDriver = "org.postgresql.Driver";
   private volatile String confDBURL = "jdbc:postgresql://localhost:5432/retain";
   private volatile String confDBUser = "retain";
   private volatile String confDBPass = "retain";
   private volatile String DBDriver = "org.postgresql.Driver";
   private volatile String DBURL = "jdbc:postgresql://localhost:5432/retainmsg";
   private volatile String DBUser = "retain";
   private volatile String DBPass = "retain";
   private volatile String indexEngine = "lucene";
   private volatile String indexHost = "localhost";
   private volatile String indexProtocol = "http";
   private volatile String mailServer = "localhost";
   private volatile String mailFrom = "";
   private volatile String mailTo = "";
   private volatile String mailUser = "";
   private volatile String mailPassword = "";
   private volatile String workerPass = "";
   private volatile String TAKey = null;
   private volatile String tmpPath = null;
   private volatile String storageURL = null;
   private volatile String storageUser = null;
   private volatile String storagePass = null;
   private volatile String webaccessURL = "http://localhost/gw/webacc";
   private volatile String soapHost = "localhost";
   private volatile String soapPort = "7191";
   private volatile String soapTAppName = null;
   private volatile int indexBasePort = 0;
   private volatile int indexDocSize = 0;
   private volatile int encryptionMethod = 0;
   private volatile boolean initConfDB = false;
   private volatile boolean initPaths = false;
   private volatile boolean initAdminAccount = false;
   private volatile boolean initIndex = false;
   private volatile boolean initEnterpriseDB = false;
   private volatile boolean initEmbeddedDB = false;
   private volatile boolean initDone = false;
   private volatile boolean initNotify = false;
   private volatile boolean mailErrors = true;
   private volatile boolean childLockedToBase = true;
   private volatile boolean soapSSL = false;
   private volatile boolean initGWSoap = false;

   private SolrCloudConfig solrCloudConfig;

   /** index migration settings of the migration page */
   private MigrationControlData indexMigration;

   /**
    * value holding log level (eg: ALL, INFO, DEBUG)
    */
   public volatile String logLevel = Logger.getRootLogger().getLevel().toString();

   /**
    * value holding log status (enabled -true /disabled -false)
    */
   public volatile boolean loggingEnabled = true;

   /**
    * value holding log file daily compression (enabled -true /disabled -false)
    */
   public volatile boolean logCompressingEnabled = true;

   /**
    * value holding log file aging status (enabled -true /disabled -false)
    */
   public volatile boolean logAgingEnabled = true;

   /** value holds log max age (e.g. 10 days)*/
   public volatile int maxAgeInDays = 10;

   private static ASConfig ascfg = null;

   /**
    * Lazily loads the shared instance under the class lock. A missing file yields a new instance
    * with the defaults. Any other IOException leaves it null, so this call returns null and the
    * next call retries the load.
    */
   public synchronized static ASConfig getCfg() {
      if ( ascfg == null ) {
         try {
            ascfg = (ASConfig) XMLConfig.load(ASConfig.class.getName());
         } catch (FileNotFoundException fnfe) {
            log.debug("Could not find ASConfig, creating new one!");
            ascfg = new ASConfig();
         } catch (IOException ioex) {
            log.error("Could not load ASConfig", ioex);
         }

         if ( ascfg != null && ascfg.logLevel != null ) {
            ASConfig.setLoggingEnabled(ascfg.loggingEnabled);
            if (ascfg.loggingEnabled) {
               ASConfig.setLogLevel(ascfg.logLevel);
            }
            ASConfig.setCompressEnabled(ascfg.logCompressingEnabled);
            ASConfig.setAgingEnabled(ascfg.logAgingEnabled);
            ASConfig.setMaxAge(ascfg.maxAgeInDays);
         }
      }
      return ascfg;
   }

   /**
    * Like getCfg, and remembers the context path of the web application (from the first request)
    * that the page paths below are built on.
    */
   public synchronized static ASConfig getCfg(String webContextPath) {
      contextPath = webContextPath;
      return getCfg();
   }

   /**
    * Drops the cached instance and loads it again from the file.
    */
   public synchronized static ASConfig reloadCfg() {
      ascfg = null;
      ascfg = getCfg();
      return ascfg;
   }

   /**
    * The "R" appender of the root logger, or null when the log configuration has none.
    */
   private static CleaningCompressingRollingFileAppender getLoggerAppender() {
      return (CleaningCompressingRollingFileAppender) Logger.getRootLogger().getAppender("R");
   }

   /**     @param enabled status (enabled -true /disabled -false) */
   public static void setAgingEnabled(boolean enabled) {
      CleaningCompressingRollingFileAppender appender = getLoggerAppender();
      if (appender != null) {
         appender.setAgingEnabled(enabled);
      }
   }

   /**     @param maxage (e.g.10 days) */
   public static void setMaxAge(int maxage) {
      CleaningCompressingRollingFileAppender appender = getLoggerAppender();
      if (appender != null) {
         appender.setMaxAge(maxage);
      }
   }

   /**     @param enabled compress status (enabled -true /disabled -false) */
   public static void setCompressEnabled(boolean enabled) {
      CleaningCompressingRollingFileAppender appender = getLoggerAppender();
      if (appender != null) {
         appender.setCompressEnabled(enabled);
      }
   }

   /**     @param enabled status (enabled -true /disabled -false) */
   public static void setLoggingEnabled(boolean enabled) {
      Logger.getRootLogger().setLevel(enabled ? Level.ALL : Level.OFF);
   }

   /**     @param loglevel (eg: ALL, INFO, DEBUG) */
   public static void setLogLevel(String loglevel) {
      Logger.getRootLogger().setLevel(Level.toLevel(loglevel));
   }

   /**
    * Setup is complete once every step of the setup wizard is done.
    */
   public boolean isCompletelyDone() {
      return initDone && initConfDB && initPaths && initAdminAccount && initIndex && initEnterpriseDB;
   }

   public void setSolrCloudConfig(SolrCloudConfig solrCloudConfig) {
      this.solrCloudConfig = solrCloudConfig;
   }

   public MigrationControlData getIndexMigration() {
      return indexMigration;
   }

   public void setIndexMigration(MigrationControlData indexMigration) {
      this.indexMigration = indexMigration;
   }

   private static String context() {
      String c = contextPath;
      return c != null ? c : BrandingFactory.getInstance().getRetainServerContext();
   }

   /** URL path of the administration pages */
   public String webPath() {
      return context() + "/Manager";
   }

   /** URL path of the user pages */
   public String userPath() {
      return context() + "/User";
   }

   /** URL path of the user pages that render and download messages */
   public String getRUPath() {
      return userPath();
   }

   /** URL path of the utility pages */
   public String getUtilPath() {
      return context() + "/Util";
   }

   /** URL path of the help pages */
   public String helpPath() {
      return context() + "/help";
   }

   /** URL path of the diagnostic report pages (jars, jobs, profiles ...) linked from the about page */
   public String redlinePath() {
      return context() + "/Redline";
   }

   public String imagePath() {
      return context() + "/design/" + design + "/images";
   }

   public String cssPath() {
      return context() + "/design/" + design + "/stylesheets";
   }

   public String scriptPath() {
      return context() + "/design/" + design + "/scripts";
   }

   public String getServerID() {
      return serverID;
   }

   public String getDesign() {
      return design;
   }

   public String getStorageType() {
      return storageType;
   }

   public void setStorageType(String storageType) {
      this.storageType = storageType;
   }

   public String getBasePath() {
      return basePath;
   }

   public void setBasePath(String basePath) {
      this.basePath = basePath;
   }

   public String getArchivePath() {
      return archivePath;
   }

   public void setArchivePath(String archivePath) {
      this.archivePath = archivePath;
   }

   public String getIndexPath() {
      return indexPath;
   }

   public void setIndexPath(String indexPath) {
      this.indexPath = indexPath;
   }

   public String getBackupPath() {
      return backupPath;
   }

   public void setBackupPath(String backupPath) {
      this.backupPath = backupPath;
   }

   public String getXmlPath() {
      return xmlPath;
   }

   public void setXmlPath(String xmlPath) {
      this.xmlPath = xmlPath;
   }

   public String getLicensePath() {
      return licensePath;
   }

   public void setLicensePath(String licensePath) {
      this.licensePath = licensePath;
   }

   public String getEBDBPath() {
      return EBDBPath;
   }

   public void setEBDBPath(String EBDBPath) {
      this.EBDBPath = EBDBPath;
   }

   public String getExportPath() {
      return exportPath;
   }

   public void setExportPath(String exportPath) {
      this.exportPath = exportPath;
   }

   public String getConfDBDriver() {
      return confDBDriver;
   }

   public void setConfDBDriver(String confDBDriver) {
      this.confDBDriver = confDBDriver;
   }

   public String getConfDBURL() {
      return confDBURL;
   }

   public void setConfDBURL(String confDBURL) {
      this.confDBURL = confDBURL;
   }

   public String getConfDBUser() {
      return confDBUser;
   }

   public void setConfDBUser(String confDBUser) {
      this.confDBUser = confDBUser;
   }

   public String getConfDBPass() {
      return confDBPass;
   }

   public void setConfDBPass(String confDBPass) {
      this.confDBPass = confDBPass;
   }

   public String getDBDriver() {
      return DBDriver;
   }

   public void setDBDriver(String DBDriver) {
      this.DBDriver = DBDriver;
   }

   public String getDBURL() {
      return DBURL;
   }

   public void setDBURL(String DBURL) {
      this.DBURL = DBURL;
   }

   public String getDBUser() {
      return DBUser;
   }

   public void setDBUser(String DBUser) {
      this.DBUser = DBUser;
   }

   public String getDBPass() {
      return DBPass;
   }

   public void setDBPass(String DBPass) {
      this.DBPass = DBPass;
   }

   public String getIndexEngine() {
      return indexEngine;
   }

   public void setIndexEngine(String indexEngine) {
      this.indexEngine = indexEngine;
   }

   public String getIndexHost() {
      return indexHost;
   }

   public void setIndexHost(String indexHost) {
      this.indexHost = indexHost;
   }

   public String getIndexProtocol() {
      return indexProtocol;
   }

   public void setIndexProtocol(String indexProtocol) {
      this.indexProtocol = indexProtocol;
   }

   public String getMailServer() {
      return mailServer;
   }

   public void setMailServer(String mailServer) {
      this.mailServer = mailServer;
   }

   public String getMailFrom() {
      return mailFrom;
   }

   public void setMailFrom(String mailFrom) {
      this.mailFrom = mailFrom;
   }

   public String getMailTo() {
      return mailTo;
   }

   public void setMailTo(String mailTo) {
      this.mailTo = mailTo;
   }

   public String getMailUser() {
      return mailUser;
   }

   public void setMailUser(String mailUser) {
      this.mailUser = mailUser;
   }

   public String getMailPassword() {
      return mailPassword;
   }

   public void setMailPassword(String mailPassword) {
      this.mailPassword = mailPassword;
   }

   public String getWorkerPass() {
      return workerPass;
   }

   public String getTAKey() {
      return TAKey;
   }

   public String getTmpPath() {
      return tmpPath;
   }

   public String getStorageURL() {
      return storageURL;
   }

   public String getStorageUser() {
      return storageUser;
   }

   public String getStoragePass() {
      return storagePass;
   }

   public String getWebaccessURL() {
      return webaccessURL;
   }

   public String getSoapHost() {
      return soapHost;
   }

   public String getSoapPort() {
      return soapPort;
   }

   public String getSoapTAppName() {
      return soapTAppName;
   }

   public int getIndexBasePort() {
      return indexBasePort;
   }

   public void setIndexBasePort(int indexBasePort) {
      this.indexBasePort = indexBasePort;
   }

   public int getIndexDocSize() {
      return indexDocSize;
   }

   public int getEncryptionMethod() {
      return encryptionMethod;
   }

   public boolean isInitConfDB() {
      return initConfDB;
   }

   public void setInitConfDB(boolean initConfDB) {
      this.initConfDB = initConfDB;
   }

   public void setInitPaths(boolean initPaths) {
      this.initPaths = initPaths;
   }

   public boolean isInitAdminAccount() {
      return initAdminAccount;
   }

   public void setInitAdminAccount(boolean initAdminAccount) {
      this.initAdminAccount = initAdminAccount;
   }

   public boolean isInitIndex() {
      return initIndex;
   }

   public void setInitIndex(boolean initIndex) {
      this.initIndex = initIndex;
   }

   public boolean isInitEnterpriseDB() {
      return initEnterpriseDB;
   }

   public void setInitEnterpriseDB(boolean initEnterpriseDB) {
      this.initEnterpriseDB = initEnterpriseDB;
   }

   public boolean isInitEmbeddedDB() {
      return initEmbeddedDB;
   }

   public boolean isInitDone() {
      return initDone;
   }

   public void setInitDone(boolean initDone) {
      this.initDone = initDone;
   }

   public boolean isInitNotify() {
      return initNotify;
   }

   public void setInitNotify(boolean initNotify) {
      this.initNotify = initNotify;
   }

   public boolean isMailErrors() {
      return mailErrors;
   }

   public boolean isChildLockedToBase() {
      return childLockedToBase;
   }

   public void setChildLockedToBase(boolean childLockedToBase) {
      this.childLockedToBase = childLockedToBase;
   }

   public boolean getSoapSSL() {
      return soapSSL;
   }

   public boolean isInitGWSOAP() {
      return initGWSoap;
   }
}
