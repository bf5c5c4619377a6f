/*
 * Holds the stub server's settings as a lazily loaded singleton that XMLConfig.load reads from
 * storage. It also passes the stored logging fields on to the log4j root logger and its rolling
 * file appender named "R". getCfg loads the instance once under the class lock and applies its log
 * level, enable flag, compression, aging and maximum age to log4j; if no stored file exists it
 * uses a fresh default instance. reloadCfg discards the cached instance to force that path again.
 * The static log getters and setters act on live log4j state, not on the instance fields, so those
 * fields only take effect when getCfg applies them.
 */
package com.pelvidex.cfg;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.utils.XMLConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.CleaningCompressingRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class StubConfig extends XMLConfig {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(StubConfig.class);

   private StubConfig() {
      // empty so that nobody creates this outside this class
   }

   /**
    * Set through setGWSoapServer; getTAKey reads through it, so that setter must run before
    * getTAKey or the call fails with a NullPointerException.
    */
   private GWSoapServer gwInfo;

   private String serverURL ="http://192.168.100.230/gw/webacc";
   private String componentName = "StubServer";
   private String componentID = "StubServer"; // StubServer id in GW
   private String componentType = "StubServer";

   private String componentPassword ="";
   /**
    * These flags and the int settings below are volatile and are read and written without the
    * instance lock, so a write from one thread is seen by the next read on any other.
    */
   private volatile boolean initialized=false;
   private volatile boolean enabled=false;
   private volatile boolean downloaded=false;
   private List<String> acceptableIPs= new ArrayList<String>();
   private volatile int pollingInterval = 10;
   private volatile int sessionLifetime = 20;
   private volatile int searchThreshold = 1000;
   private Map < String, Object > options = new HashMap < String, Object > ();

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

   /**
    pick up the Singleton Instance of StubConfig
    */
   private static StubConfig stubcfg = null;
   /**
    * Once the instance is set it is returned without reloading, so stored changes are picked up
    * only through reloadCfg. If loading fails with an IOException other than
    * FileNotFoundException, the field stays null, null is returned, and the next call tries again.
    */
   public synchronized static StubConfig getCfg() {
      if ( stubcfg == null ) {
         try {
            // refreshLocalSettings reads the stored settings itself and pushes them to log4j, and
            // the block below then applies the same fields through the static setters.
            stubcfg =  (StubConfig) XMLConfig.load(StubConfig.class.getName() );
            StubConfig.refreshLocalSettings();
         } catch (FileNotFoundException fnfe) {
            log.debug("Could not find StubConfig, creating new one!");
            // A missing file is not an error: the default instance's logLevel field holds the root
            // logger's level as it was at construction, so the block below reapplies the current
            // level.
            stubcfg = new StubConfig();
         } catch (IOException ioex) {
            log.debug("", ioex);
         }

         if ( stubcfg != null && stubcfg.logLevel != null ) {
            // Order matters: setLoggingEnabled first sets the root to ALL or OFF, and the stored
            // level is applied on top only when logging is enabled. Example: true with "INFO"
            // gives ALL, then INFO; false leaves OFF whatever logLevel says.
            StubConfig.setLoggingEnabled(stubcfg.loggingEnabled);
            if ( stubcfg.loggingEnabled ) {
               StubConfig.setLogLevel(stubcfg.logLevel);
            }
            StubConfig.setCompressEnabled(stubcfg.logCompressingEnabled);
            StubConfig.setAgingEnabled(stubcfg.logAgingEnabled);
            StubConfig.setMaxAge(stubcfg.maxAgeInDays);
         }
      }
      return stubcfg;
   }
   
   /**
    * Clearing the field makes getCfg load from storage again; both methods lock the class, so no
    * other thread can see the null between the two steps.
    */
   public synchronized static StubConfig reloadCfg() {
	   stubcfg = null;
	   stubcfg = getCfg();
	   return stubcfg;
   }

   /**
    * Requires the root logger to have an appender named "R" of this type; every appender getter
    * and setter below depends on this lookup.
    */
   private static CleaningCompressingRollingFileAppender getLoggerAppender() {
      return (CleaningCompressingRollingFileAppender)Logger.getRootLogger().getAppender("R");
   }

   /**    returns current log aging status (enabled -true /disabled -false)*/
   public static boolean getAgingEnabled()  {
      return getLoggerAppender().getAgingEnabled();
   }
   /**     @param enabled status (enabled -true /disabled -false) */
   public static void setAgingEnabled(boolean enabled)  {
      getLoggerAppender().setAgingEnabled(enabled);
   }

   /**    returns current log max age  */
   public static int getMaxAge()  {
      return getLoggerAppender().getMaxAge();
   }
   /**     @param maxage (e.g.10 days) */
   public static void setMaxAge(int maxage)  {
      getLoggerAppender().setMaxAge(maxage);
   }

   /**    returns current daily compression status (enabled -true /disabled -false)*/
   public static boolean getCompressEnabled()  {
      return getLoggerAppender().getCompressEnabled();
   }
   /**     @param enabled compress status (enabled -true /disabled -false) */
   public static void setCompressEnabled(boolean enabled)  {
      getLoggerAppender().setCompressEnabled( enabled);
   }

   /**
  * Refresh log settings after the configurations are changed.
  * @throws IOException
  * @throws FileNotFoundException
  */
   private static void refreshLocalSettings() throws FileNotFoundException, IOException {
      // The package name plus ".StubConfig" equals the class name used in getCfg; any exception
      // here propagates to getCfg's catch blocks.
      StubConfig stored = (StubConfig) XMLConfig.load( StubConfig.class.getPackage().getName() + ".StubConfig" );
      // Disabled logging overrides the stored level; Level.toLevel falls back to DEBUG for a name
      // it does not recognise.
      Logger.getRootLogger().setLevel( !stored.loggingEnabled ? Level.OFF : Level.toLevel(stored.logLevel) );
      CleaningCompressingRollingFileAppender appender = (CleaningCompressingRollingFileAppender)Logger.getRootLogger().getAppender("R");
      appender.setCompressEnabled( stored.logCompressingEnabled);
      appender.setAgingEnabled( stored.logAgingEnabled);
      appender.setMaxAge( stored.maxAgeInDays);
   }

   /**    returns current log status (enabled -true /disabled -false)*/
   public static boolean getLoggingEnabled()  {
      // Any root level other than OFF counts as enabled, so setLogLevel("OFF") also reads as
      // disabled here.
      return Logger.getRootLogger().getLevel() != Level.OFF;
   }
   /**     @param enabled status (enabled -true /disabled -false) */
   public static void setLoggingEnabled(boolean enabled)  {
      // Enabling resets the level to ALL and discards any level set earlier; to get a specific
      // level, call setLogLevel afterwards, as getCfg does.
      Logger.getRootLogger().setLevel(enabled ? Level.ALL : Level.OFF);
   }

   /**    returns current loglevel */
   public static int getLogLevel() {
      // Returns log4j's numeric level, e.g. 20000 for INFO, not the level name that setLogLevel
      // takes.
      return Logger.getRootLogger().getLevel().toInt();
   }
   /**     @param loglevel (eg: ALL, INFO, DEBUG) */
   public static void setLogLevel(String loglevel)  {
      // The message is logged before the level changes, so it appears only if the old level allows
      // DEBUG.
      Logger.getRootLogger().debug("Server set loglevel to: " + Level.toLevel(loglevel).toString());
      Logger.getRootLogger().setLevel(Level.toLevel(loglevel));
   }
   
   public synchronized String getTAKey(){
	   return gwInfo.getTAKey();
   }

   public synchronized String getServerURL() {
      return serverURL;
   }
   public synchronized String getComponentName() {
      return componentName;
   }
   public synchronized String getComponentID() {
      return componentID;
   }

   public boolean isInitialized() {
      return initialized;
   }
   public boolean isEnabled() {
      return enabled;
   }
   /**
    * A read-only view of the current list: later add or remove calls show through it, but
    * clearIPAddress swaps in a new list, so views taken before the clear keep the old entries.
    */
   public synchronized List<String> getAcceptableIPs() {
      if (acceptableIPs ==  null) {
         clearIPAddress();
      }
      return Collections.unmodifiableList(acceptableIPs);
   }
   public synchronized void clearIPAddress() {
     acceptableIPs=new ArrayList<String>();
   }
   /**
    * Removes only the first matching entry, so an address added twice is still listed once after
    * one removal.
    */
   public synchronized void removeIPAddress(String address) {
      if (acceptableIPs == null) {
         clearIPAddress();
      }
      acceptableIPs.remove(address);
   }
   public synchronized void addIPAddress(String address) {
      if (acceptableIPs == null) {
         clearIPAddress();
      }
      acceptableIPs.add(address);
   }
   public int getPollingInterval() {
      return pollingInterval;
   }
   public int getSessionLifetime() {
      return sessionLifetime;
   }
   public synchronized Object getOptionValues(String key) {
      if (options == null) {
         clearOptions();
      }
      return options.get(key);
   }
   /**
    * Returns the value that was stored under the key before, or null if there was none.
    */
   public synchronized Object setOptionValues(String key,Object v) {
      if (options == null) {
         clearOptions();
      }
      return options.put(key,v);
   }
   public synchronized void clearOptions() {
     options = new HashMap<String,Object>();
   }

   public synchronized void setInitialized(boolean initialized){
       this.initialized=initialized;
   }
   public synchronized void setServerURL(String serverURL){
       this.serverURL=serverURL;
   }
   /**
    * imagePath
    *
    * @return String
    */
   public String imagePath() {
       return "design/dorroren/images";
   }


   /**
    * cssPath
    *
    * @return String
    */
   public String cssPath() {
       return "design/dorroren/stylesheets";
   }

   /**
    * webPath
    *
    * @return String
    */
   public String webPath() {
       // Unlike the fixed image and stylesheet paths, this one is fetched from the branding
       // factory on every call.
       return BrandingFactory.getInstance().getRetainStubServerContext();
   }
   public synchronized String getComponentPassword()
   {
      return componentPassword;
   }
   public synchronized void setComponentPassword(String componentPassword)
   {
      this.componentPassword = componentPassword;
   }

   public synchronized void setComponentName(String componentName)
   {
      this.componentName = componentName;
   }

   public synchronized void setComponentID(String componentID)
   {
      this.componentID = componentID;
   }

   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }
   public synchronized String getComponentType() {
      return componentType;
   }
   public synchronized void setComponentType(String componentType) {
      this.componentType = componentType;
   }
   public void setPollingInterval(int pollingInterval)
   {
      this.pollingInterval = pollingInterval;
   }
   public void setSessionLifetime(int sessionLifetime)
   {
      this.sessionLifetime = sessionLifetime;
   }
   public boolean isDownloaded()
   {
      return downloaded;
   }
   public void setDownloaded(boolean downloaded)
   {
      this.downloaded = downloaded;
   }

    public int getSearchThreshold() {
        return searchThreshold;
    }

    public void setSearchThreshold(int searchThreshold) {
        this.searchThreshold = searchThreshold;
    }

	public GWSoapServer getGWSoapServer() {
		return gwInfo;
	}

	public void setGWSoapServer(GWSoapServer soap) {
		this.gwInfo = soap;
	}

}
