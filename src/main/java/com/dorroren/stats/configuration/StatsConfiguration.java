package com.dorroren.stats.configuration;

import com.dorroren.utils.SMTPParams;
import com.dorroren.utils.XMLConfig;
import com.dorroren.utils.XStreamHelper;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of the statistics collection and of the statistics server component, kept as a single
 * XML persisted instance obtained through getCfg. The whole object is handed to the statistics
 * server as its bootstrap file (toXML).
 */
public class StatsConfiguration extends XMLConfig {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(StatsConfiguration.class);

   private StatsConfiguration() {
      // empty so that nobody creates this outside this class
   }

   private String serverURL = "";
   private String statServerURL = "";
   private String componentID = "StatsServer";
   private String componentPassword = "";

   private volatile boolean initialized = false;
   private volatile boolean downloaded = false;
   private volatile boolean statsCollectionEnabled = false;
   private List<String> acceptableIPs = new ArrayList<String>();
   private Map<String, Object> options = new HashMap<String, Object>();
   private volatile int maintenanceHour = 2;
   private volatile int numberOfStoredDays = 30;
   private volatile int pollingInterval = 10;
   /** minutes between two samples of the server tracker */
   private volatile int serverStatsUpdateInterval = 15;
   private SMTPParams smtpParams;

   /** log level of the statistics server (eg: ALL, INFO, DEBUG) */
   public volatile String logLevel = "info";

   /** log status of the statistics server (enabled -true /disabled -false) */
   public volatile boolean loggingEnabled = true;

   /** daily compression of the statistics server's log files */
   public volatile boolean logCompressingEnabled = true;

   /** aging of the statistics server's log files */
   public volatile boolean logAgingEnabled = true;

   /** max age of the statistics server's log files (e.g. 10 days) */
   public volatile int maxAgeInDays = 10;

   private static StatsConfiguration statscfg = null;

   /**
    * Lazily loads the shared instance under the class lock. A missing file yields a new instance
    * with the field defaults; any other IOException leaves it null and the next call retries.
    */
   public synchronized static StatsConfiguration getCfg() {
      if (statscfg == null) {
         try {
            statscfg = (StatsConfiguration) XMLConfig.load(StatsConfiguration.class.getName());
         } catch (FileNotFoundException fnfe) {
            log.debug("Could not find StatsConfiguration, creating new one!");
            statscfg = new StatsConfiguration();
         } catch (IOException ioex) {
            log.debug("", ioex);
         }
      }
      return statscfg;
   }

   public synchronized static StatsConfiguration reloadCfg() {
      statscfg = null;
      statscfg = getCfg();
      return statscfg;
   }

   /**
    * Sets the log level handed to the statistics server with the next bootstrap.
    * @param loglevel (eg: ALL, INFO, DEBUG)
    */
   public static void setLogLevel(String loglevel) {
      StatsConfiguration cfg = getCfg();
      if (cfg != null) {
         cfg.logLevel = loglevel;
      }
   }

   public String toXML() {
      return XStreamHelper.toXML(this);
   }

   public synchronized void addIPAddress(String address) {
      acceptableIPs.add(address);
   }

   public synchronized void clearIPAddress() {
      acceptableIPs.clear();
   }

   public synchronized void clearOptions() {
      options.clear();
   }

   public synchronized List<String> getAcceptableIPs() {
      return new ArrayList<String>(acceptableIPs);
   }

   public synchronized String getServerURL() {
      return serverURL;
   }

   public synchronized String getStatServerURL() {
      return statServerURL;
   }

   public synchronized String getComponentID() {
      return componentID;
   }

   public synchronized String getComponentPassword() {
      return componentPassword;
   }

   public synchronized void setComponentPassword(String componentPassword) {
      this.componentPassword = componentPassword;
   }

   public synchronized SMTPParams getSmtpParams() {
      return smtpParams;
   }

   public synchronized void setSmtpParams(SMTPParams smtpParams) {
      this.smtpParams = smtpParams;
   }

   public boolean isInitialized() {
      return initialized;
   }

   public void setInitialized(boolean initialized) {
      this.initialized = initialized;
   }

   public boolean isDownloaded() {
      return downloaded;
   }

   public void setDownloaded(boolean downloaded) {
      this.downloaded = downloaded;
   }

   public boolean isStatsCollectionEnabled() {
      return statsCollectionEnabled;
   }

   public int getMaintenanceHour() {
      return maintenanceHour;
   }

   public int getNumberOfStoredDays() {
      return numberOfStoredDays;
   }

   public int getPollingInterval() {
      return pollingInterval;
   }

   public int getServerStatsUpdateInterval() {
      return serverStatsUpdateInterval;
   }

   public int getMaxAgeInDays() {
      return maxAgeInDays;
   }
}
