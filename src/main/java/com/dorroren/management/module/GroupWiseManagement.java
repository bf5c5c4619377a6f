/*
 * Manages the GroupWise module settings for one named instance. saveToPersistance first updates
 * the routing of each submitted post office and refreshes the login redirection tables. Then, in
 * one transaction, it replaces the module record and writes the flag, SOAP, proxy and LDAP
 * options, keeping the stored trust key or LDAP password when the form leaves them blank, and
 * clears the ModuleConfig cache. loadFromPersistance fills the fields that the getters return.
 * testAuto attempts a trusted-application SOAP login and returns an HTML report with an error
 * flag, and test returns only the report text. testAuto can fall back to the key loaded by
 * loadFromPersistance, so that method must run first for the fallback to work.
 */
package com.dorroren.management.module;

import com.dorroren.authenticate.ldap.LDAPParams;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.caching.UserAuthenticatorCache;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.ModuleBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.ModuleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.PostOfficeDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ModuleBase;
import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.gweasysoap.AbstractEasySoap;
import com.dorroren.gweasysoap.GWSoapAPIException;
import com.dorroren.gweasysoap.GWSoapClient;
import com.dorroren.gweasysoap.GWSoapConnection;
import com.dorroren.management.SetupWizardError;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class GroupWiseManagement
{
  //This is the name of the instance of the application
  private final String instanceName;
  
  private boolean enableAddressCache = true;
  private long cacheAddressTimeMS = (long)0;
  private boolean enableJobs = true;
  private boolean enableAuthentication = true;
  /**
   * The default trusted application name comes from branding, and a stored trustName replaces it
   * on load.
   */
  private String soapName = BrandingFactory.getInstance().getTrustedAppKeyName();
  private String soapKey = "";
  private String soapPort = "7191"; //string because of validation
  private String soapHost = "127.0.0.1";
  /**
   * Holds 1 for SSL and 0 otherwise, matching the "1"/"0" text that save writes.
   */
  private int soapSSL = 0;
  /**
   * Set only by loadFromPersistance; it stays null until that runs.
   */
  private LDAPParams ldapParams;
  
  /**
   * The default of 7 matches the fallback used when saving proxyCache.
   */
  private int proxyCache = 7;
  private boolean proxyEnabled = false;

  public GroupWiseManagement(String iName)
  {
    instanceName = iName;
  }
  
  public void saveToPersistance(Map<String, ?> parameterMap)
  {
    ModuleBaseDaoImpl moduleBaseDao = DbManagerSpringImpl.getInstance().getModuleBaseDao();
    ModuleOptionDaoImpl optionDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
    ITransactionHolder txMgr = new TransactionHolder();
    
    //Addresses Info
    LDAPParams lp = ModuleConfig.getInstance().getGroupWiseLDAP();
    
    // These arrays are read in parallel by POID index, so each must have at least as many entries
    // as POID.
    String[] authPOA = Parm.returnMapMemberArray(parameterMap, "authPOA", null);
    String[] authSPort = Parm.returnMapMemberArray(parameterMap, "authSPort", null);
    
    String[] workerPOA = Parm.returnMapMemberArray(parameterMap, "workerPOA", null);
    String[] workerSPort = Parm.returnMapMemberArray(parameterMap, "workerSPort", null);
    
    String[] forceAuth = Parm.returnMapMemberArray(parameterMap, "forceAuth", null);
    String[] forceWorker = Parm.returnMapMemberArray(parameterMap, "forceWorker", null);
    
    String[] POID = Parm.returnMapMemberArray(parameterMap, "POID", null);
    if(POID != null)
    {
      PostOfficeDaoImpl poDao = DbManagerSpringImpl.getInstance().getPostOfficeDao();
      for (int index = 0; index < POID.length; index ++)
      {
        // Force-auth is dropped when no auth POA was entered; for example, authPOA "" with
        // forceAuth "1" is saved as forceAuth 0.
        if (authPOA[index].isEmpty() && forceAuth[index] != null && forceAuth[index].equals("1"))
        {
          forceAuth[index] = "0";
        }
        
        // Each post office is fetched by ID from the gw address book and saved on its own, before
        // and outside the module transaction below.
        PostOffice po = poDao.getByPostOfficeId(POID[index], AddressBookSystemTypes.gw);
        po.setAuthPoa(authPOA[index].trim());
        // Blank or unparsable ports fall back to 7191, the same default used for soapPort.
        po.setAuthPort(StringUtils.stringToInt(authSPort[index].trim(), 7191));
        po.setWorkerPoa(workerPOA[index].trim());
        po.setWorkerPort(StringUtils.stringToInt(workerSPort[index].trim(), 7191));
        po.setForceAuth(StringUtils.stringToInt(forceAuth[index], 0));
        po.setForceWorker(StringUtils.stringToInt(forceWorker[index], 0));
        poDao.save(po);
      }
    }
    //Poke in the new values
    UserAuthenticatorCache.initLoginRedirectionTables();
    
    ModuleBase module = null;
    try
    {
      txMgr.begin();
      //If we are overwriting, get the old key and if the user didn't enter anything, use the old one
      String oldKey = "";
      // The first stored trustKey row found wins because of the break; if there is none, oldKey
      // stays "".
      ModuleOptionDaoImpl moduleDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
      List<ModuleOption> list = moduleDao.getAllByInstance(instanceName, MessagingSystemTypes.gw);
      if(list != null)
      {
        for(ModuleOption moduleOption : list)
        {
          String pn = moduleOption.getPropertyName();
          String pv = moduleOption.getPropertyValue();
          if(pn.equals("trustKey"))
          {
            oldKey = pv;
            break;
          }
        }
      }
      
      // Uses the same replace step as the other modules: only the first record is kept, its values
      // are copied into a freshly saved record, and then it is deleted.
      List<ModuleBase> oldModuleL = moduleBaseDao.getAllModulesByApplication(MessagingSystemTypes.gw);
      ModuleBase oldModule = null;
      if(oldModuleL != null && !oldModuleL.isEmpty())
      {
        oldModule = oldModuleL.get(0);
      }
      module = new ModuleBase(MessagingSystemTypes.gw, instanceName);
      moduleBaseDao.save(module);
     
      if(oldModule != null)
      {
        //So we can properly do updates later, delete the old and create a new item complete with ID
        module.setApplicationInstance(oldModule.getApplicationInstance());
        module.setConfigured(oldModule.getConfigured());
        module.setExposed(oldModule.getExposed());
        module.setFriendlyName(oldModule.getFriendlyName());
        module.setInstallDate(oldModule.getInstallDate());
        module.setModuleVersion(oldModule.getModuleVersion());
        moduleBaseDao.delete(oldModule);
      }
      else
      {
        module.setInstallDate(System.currentTimeMillis());
      }
      
      module.setFriendlyName("GroupWise");
      module.setApplicationInstance(instanceName);
      module.setExposed(1);
      module.setConfigured(1);
      
      //New configuration
      boolean rEnableAddressBookCache = Parm.returnMapMemberString(parameterMap, "enableAddressBookCache", "false").equals("true");
      boolean rEnableAuthentication = Parm.returnMapMemberString(parameterMap, "enableAuthentication", "false").equals("true");
      boolean rEnableJobs = Parm.returnMapMemberString(parameterMap, "enableJobs", "false").equals("true");
      // A missing or unparsable cache time is stored as 0.
      long rCacheAddressTime = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "cacheAddressTime"), 0L);
      
      // Built by hand, but it is equivalent to a createOption call with these arguments.
      ModuleOption option = new ModuleOption("general", "flags", "default", "address", "enableAddressCache", rEnableAddressBookCache+"");
      module.addOption(option);
      optionDao.save(option);
      optionDao.save(createOption("cacheAddressTime",                       rCacheAddressTime+"",        "times", "address", module));
      optionDao.save(createOption("enableJobs",                            rEnableJobs+"",              "flags", "jobs", module));
      optionDao.save(createOption("enableAuthentication",                   rEnableAuthentication+"",    "flags", "auth", module));
      optionDao.save(createOption("soapHost",         Parm.returnMapMemberString(parameterMap, "soapHost").trim(), "soap", "server", module));
      // The port is stored after an int round trip, so "abc" is saved as "7191".
      optionDao.save(createOption("soapPort",                              ""+StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "soapPort"),7191),               "soap", "server", module));
      // Any value other than "1" is stored as "0".
      optionDao.save(createOption("soapSSL",           Parm.returnMapMemberString(parameterMap, "soapSSL").equals("1")?"1":"0",  "soap", "server", module));
      
      //If no password, keep the old key
      String key = Parm.returnMapMemberString(parameterMap, "TAKey").trim();
      // A blank key, or one equal to this fixed string, keeps the previously stored trustKey, so a
      // re-save does not erase it.
      if(StringUtils.isEmpty(key)|| "_@!12erRETAIN".equals(key))
      { 
        key = oldKey;
      }
      optionDao.save(createOption("trustKey",         key,                                                       "soap", "credential", module));
      optionDao.save(createOption("trustName",         Parm.returnMapMemberString(parameterMap, "TAName").trim(),  "soap", "credential", module));
      
      // The stored flag is "true" only when the parameter is exactly "true"; anything else is
      // stored as "false".
      optionDao.save(createOption("enableProxy",       Parm.returnMapMemberString(parameterMap, "enableProxy").equals("true")+"",     "flags", "param", module));
      optionDao.save(createOption("proxyCache",        StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap,  "proxyCache"), 7)+"","proxy", "param", module));
      
      optionDao.save(createOption("enableLDAP",        Parm.returnMapMemberString(parameterMap, "ldapEnabled").equals("true")+"",     "flags", "ldap", module));
      optionDao.save(createOption("ldapSSL",           Parm.returnMapMemberString(parameterMap, "ldapSSL").equals("true")+"",     "ldap", "server", module));
      
      optionDao.save(createOption("ldapUser",          Parm.returnMapMemberString(parameterMap, "ldapAdminDN", "cn=admin,o=exampleorg"),     "ldap", "credential", module));
      
      //If the entered password is empty, try to find the old password
      String ldapPassword = Parm.returnMapMemberString(parameterMap, "ldapAdminPass");
      // Falls back to the password held in the cached LDAP params. A fallback value equal to
      // "gwpass" is stored as an empty password instead.
      if(StringUtils.isEmpty(ldapPassword)|| "_@!12erRETAIN".equals(ldapPassword))
      {
        ldapPassword = lp.getAdminPass();
        if(ldapPassword.equals("gwpass"))
        {
          ldapPassword = "";
        }
      }
      optionDao.save(createOption("ldapPassword",        ldapPassword,     "ldap", "credential", module));
      optionDao.save(createOption("ldapHost",          Parm.returnMapMemberString(parameterMap, "ldapHost", "127.0.0.1"),     "ldap", "server", module));
      // A blank or unparsable LDAP port falls back to 389.
      optionDao.save(createOption("ldapPort",          StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "ldapPort"), 389)+"",     "ldap", "server", module));
      optionDao.save(createOption("ldapSearch",        Parm.returnMapMemberString(parameterMap, "ldapAdminSearchTop", "o=exampleorg"),     "ldap", "server", module));
      
    }
    catch (RetainConfigDataAccessException e)
    {
      txMgr.setExceptionObject(e);
    }
    finally 
    {
      txMgr.commitOrRollback();
    }
    //As a final step, delete any cached data
    ModuleConfig.clearSingleton();
  }

 public void loadFromPersistance()
 {
   //Get the LDAP params
   ldapParams = ModuleConfig.getInstance().getGroupWiseLDAP();
   ModuleOptionDaoImpl moduleDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
   List<ModuleOption> list = moduleDao.getAllByInstance(instanceName, MessagingSystemTypes.gw);
   if(list != null)
   {
     for(ModuleOption moduleOption : list)
     {
       String pn = moduleOption.getPropertyName();
       String pv = moduleOption.getPropertyValue();
       // Unrecognised property names are ignored. Fields with no matching row keep their defaults,
       // and soapPort is rewritten through an int parse, so a bad value becomes "7191".
       if(pn.equals("soapPort"))
         soapPort = StringUtils.stringToInt(pv, 7191)+"";
       else if(pn.equals("soapSSL"))
         soapSSL = StringUtils.stringToInt(pv, soapSSL);
       else if(pn.equals("trustKey"))
         soapKey = pv;
       else if(pn.equals("soapHost"))
         soapHost = pv;
       else if(pn.equals("trustName"))
         soapName = pv;
       else if(pn.equals("proxyCache"))
         proxyCache = StringUtils.stringToInt(pv, proxyCache);
       else if(pn.equals("enableProxy"))
         proxyEnabled = pv.equals("true");
       else if(pn.equals("enableAddressCache"))
         enableAddressCache = pv.equals("true");
       else if(pn.equals("enableAuthentication"))
         enableAuthentication = pv.equals("true");
       else if(pn.equals("enableJobs"))
         enableJobs = pv.equals("true");
       else if(pn.equals("cacheAddressTime"))
         cacheAddressTimeMS = StringUtils.stringToLong(pv, cacheAddressTimeMS);
     }
   }
 }

 public boolean isEnableAddressCache()
 {
   return enableAddressCache;
 }

 public long getCacheAddressTimeMS()
 {
   return cacheAddressTimeMS;
 }

 public boolean isEnableJobs()
 {
   return enableJobs;
 }

 public boolean isEnableAuthentication()
 {
   return enableAuthentication;
 }

 public String getSoapName()
 {
   return soapName;
 }

 public String getSoapKey()
 {
   return soapKey;
 }

 public String getSoapPort()
 {
   return soapPort;
 }

 public String getSoapHost()
 {
   return soapHost;
 }

 public int getSoapSSL()
 {
   return soapSSL;
 }

 public LDAPParams getLDAPParams()
 {
   return ldapParams;
 }

 public int getProxyCache()
 {
   return proxyCache;
 }

 public boolean isProxyEnabled()
 {
   return proxyEnabled;
 }

 private ModuleOption createOption(String key, String newValue, String subCategory,  String type, ModuleBase moduleBase)
 {
   ModuleOption value = new ModuleOption("general", subCategory, "default", type, key, newValue);
   moduleBase.addOption(value);
   return value;
 }
  /**
   * Checks the fields before connecting, returning early with error true if any are blank. Then it
   * logs in through the trusted application and reports success with the connected user ID. The
   * parameters are echoed with the key cut short.
   */
  public SetupWizardError testAuto(Map<String, ?> parameterMap)
  {
    StringBuilder sb = new StringBuilder(1024);
    GWSoapClient gwsc = null;
    GWSoapConnection soapConnection = null;
    String host = Parm.returnMapMemberString(parameterMap, "host");
    String port  = Parm.returnMapMemberString(parameterMap, "port");
    String tname = Parm.returnMapMemberString(parameterMap, "tname");
    String tkey  = Parm.returnMapMemberString(parameterMap, "tkey").trim();
    // A blank key reuses the loaded soapKey only when host and port match the stored server, so a
    // key is not silently sent to another host.
    if(StringUtils.isEmpty(tkey) && isStoredServer(host, port))
    {
      tkey = soapKey;
    }
    String dispkey = tkey;
    // Only the first four characters are displayed; for example, "abcdefgh" shows as "abcd....".
    if(dispkey != null && dispkey.length() > 4)
    {
      dispkey = dispkey.substring(0, 4) + "....";
    }
    boolean ssl = Parm.returnMapMemberString(parameterMap, "ssl").equals("1");
    sb.append("Initiate Soap Connection.<br>");
    sb.append("Use the following parameters: <br>");
    sb.append("host:port= " + Parm.quote(host) + ":" + Parm.quote(port) + "<br>");
    sb.append(Parm.quote("trustname=" + tname + ", trustkey=" + dispkey) + "<br>");
    sb.append("ssl=" + ssl+ "<br><br>"); 

    //Quick check
    if(StringUtils.isEmpty(tkey) || StringUtils.isEmpty(tname))
    {
      // These early returns carry only the failure line, not the parameter echo built above.
      return new SetupWizardError("<span style=\"color:red\">FAILURE: Trusted Application key or name is blank</span>", true); 
    }
    if(StringUtils.isEmpty(host) || StringUtils.isEmpty(port))
    {
      return new SetupWizardError("<span style=\"color:red\">FAILURE: Host or port is blank</span>", true);
    }
    String userid = "unused";
    soapConnection = new GWSoapConnection(host, port, tname, userid, tkey, ssl, null);
    
    boolean error = true;
    try
    {
      // A null client means no valid user was found. That path reports failure and leaves error
      // true.
      gwsc = AbstractEasySoap.getValidUser(soapConnection);
      if(gwsc == null)
      {
       sb.append("<span style=\"color:red\" >FAILURE: No valid user found</span><br>");
      }
      else
      {
        sb.append("<span style=\"color:green\">SUCCESS: Connected to " + Parm.quote(gwsc.getConnectedUserID()) + "</span><br>");
        sb.append("For a more stringent test, be sure to refresh the Address Book Cache and then check the logs.<br>");
        error = false;
      }
    }
    catch (GWSoapAPIException e)
    {
      sb.append("<div style=\"color:red\">FAILURE: Error in connection:<br><pre>");
      sb.append(Parm.quote(ErrorHandle.exceptionToString(e)) + "</pre><br></div>");
    }
    finally 
    {
      // The client is logged out in finally whenever one was obtained.
      if(gwsc != null)
      {
       gwsc.logoutSafe();
      }
    }
   
    // error is false only when a valid user was reached.
    return new SetupWizardError(sb.toString(), error);
  }
  
  public String test(Map<String, ?> parameterMap)
  {
    // Drops the error flag and keeps only the HTML report.
    return testAuto(parameterMap).getErrorMsg();
  }

  private boolean isStoredServer(String host, String port)
  {
    // Any null value counts as a different server.
    if(host == null || port == null || soapHost == null || soapPort == null)
    {
      return false;
    }
    // Hosts are compared trimmed and case-insensitive, ports as integers. The fallbacks -1 and -2
    // differ so two unparsable ports never match, while " 7191" and "7191" do match.
    return host.trim().equalsIgnoreCase(soapHost.trim())
        && StringUtils.stringToInt(port.trim(), -1) == StringUtils.stringToInt(soapPort.trim(), -2);
  }
}
