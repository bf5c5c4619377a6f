/*
 * Holds the Google Apps module settings for one named instance and moves them between the
 * configuration database and this object. saveToPersistance replaces the stored module record
 * inside one transaction. It writes seven options taken from a request parameter map, then clears
 * the cached ModuleConfig. loadFromPersistance reads that instance's stored options back into the
 * fields that the getters return, so the getters show their defaults until it has run. test tries
 * a live connection with the submitted values and returns an HTML report instead of throwing.
 */
package com.dorroren.management.module;

import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.ModuleBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.ModuleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ModuleBase;
import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.gdata.GoogleUsers;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleAppsManagement
{
  /**
   * Module type key, used both to look up existing module records and to create the replacement
   * record.
   */
  private static final MessagingSystemTypes MY_TYPE = MessagingSystemTypes.googleapps;
  private static final String MY_FRIENDLY = "Google Apps";
  
  //This is the name of the instance of the application
  private final String instanceName;
  
  /**
   * These defaults stay in place until loadFromPersistance runs, and they also stay if it finds no
   * option list.
   */
  private boolean enableAddressCache = true;
  private boolean enableAuthentication = true;
  private boolean enableJobs = true;
  private long cacheAddressTimeMS = (long)0;
  
  //OAuth info
  String domain = "";
  String oAuthKey = "";
  String oAuthSecret = "";
  
  
  public GoogleAppsManagement(String iName)
  {
    instanceName = iName;
  }

  /**
   * Builds an option under category "general" and variant "default", and attaches it to the module
   * so the caller's save keeps the relationship.
   */
  private ModuleOption createOption(String key, String newValue, String subCategory,  String type, ModuleBase moduleBase)
  {
    ModuleOption value = new ModuleOption("general", subCategory, "default", type, key, newValue);
    moduleBase.addOption(value);
    return value;
  }
  
  
  public void saveToPersistance(Map<String, ?> parameterMap)
  {
    ModuleBaseDaoImpl moduleBaseDao = DbManagerSpringImpl.getInstance().getModuleBaseDao();
    ModuleOptionDaoImpl optionDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
    ITransactionHolder txMgr = new TransactionHolder();
    ModuleBase module = null;
    try
    {
      txMgr.begin();
      // Only the first record returned for this type is carried over and deleted; any others are
      // left as they are.
      List<ModuleBase> oldModuleL = moduleBaseDao.getAllModulesByApplication(MY_TYPE);
      ModuleBase oldModule = null;
      if(oldModuleL != null && !oldModuleL.isEmpty())
      {
        oldModule = oldModuleL.get(0);

      }
      module = new ModuleBase(MY_TYPE, instanceName);
      // The new record is saved first so it has an ID; the old record is deleted only after its
      // values are copied.
      moduleBaseDao.save(module);
      
      
      // Friendly name, instance, exposed and configured are overwritten just below, so only
      // install date and module version survive from the old record.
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
        // A first-time install is stamped with the current time in epoch milliseconds.
        module.setInstallDate(System.currentTimeMillis());
      }
      
      module.setFriendlyName(MY_FRIENDLY);
      module.setApplicationInstance(instanceName);
      module.setExposed(1);
      module.setConfigured(1);
      
      // The form key "enableAddressBookCache" is stored under the property name
      // "enableAddressCache", which is the name loadFromPersistance reads back.
      optionDao.save(createOption("enableAddressCache", 
          Parm.returnMapMemberString(parameterMap, "enableAddressBookCache", "false"), 
          "flags", "address", module));
      optionDao.save(createOption("enableAuthentication", 
          Parm.returnMapMemberString(parameterMap, "enableAuthentication", "false"), 
          "flags", "auth", module));
      optionDao.save(createOption("enableJobs", 
          Parm.returnMapMemberString(parameterMap, "enableJobs", "false"), 
          "flags", "jobs", module));
      optionDao.save(createOption("cacheAddressTime", 
          Parm.returnMapMemberString(parameterMap, "cacheAddressTime", "false"), 
          "times", "address", module));
      optionDao.save(createOption("domain", 
          Parm.returnMapMemberString(parameterMap, "domain", ""), 
          "ga", "url", module));
      optionDao.save(createOption("oAuthKey", 
          Parm.returnMapMemberString(parameterMap, "oAuthKey", ""), 
          "ga", "security", module));
      optionDao.save(createOption("oAuthSecret", 
          Parm.returnMapMemberString(parameterMap, "oAuthSecret", ""), 
          "ga", "security", module));
    }
    catch (RetainConfigDataAccessException e)
    {
      // The failure is handed to the transaction holder before commitOrRollback runs in finally,
      // so the holder knows the work failed.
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
    
    ModuleOptionDaoImpl moduleDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
    List<ModuleOption> list = moduleDao.getAllByInstance(instanceName, MY_TYPE);
    // A null list returns without touching the fields, so they keep their previous values.
    if(list == null)
    {
      return;
    }
    HashMap<String, String> options = new HashMap<String, String>();
    for(ModuleOption moduleOption : list)
    {
      // If a property name appears twice, the later row overwrites the earlier one in the map.
      options.put(moduleOption.getPropertyName(), moduleOption.getPropertyValue());
    }
    // Only the exact text "true" gives true, so a missing option turns a flag false even though
    // the field default is true; for example, null gives false.
    enableAddressCache = "true".equals(options.get("enableAddressCache"));
    enableAuthentication = "true".equals(options.get("enableAuthentication"));
    enableJobs = "true".equals(options.get("enableJobs"));
    // The current field value is passed as the fallback for the parse.
    cacheAddressTimeMS = StringUtils.stringToLong(options.get("cacheAddressTime"), cacheAddressTimeMS);
    domain = options.get("domain");
    oAuthKey = options.get("oAuthKey");
    oAuthSecret = options.get("oAuthSecret");

    // Missing string options are normalised to empty strings, so the getters do not return null
    // after a load.
    if(domain == null)
    {
    	domain = "";
    }
    
    if(oAuthKey == null)
    {
    	oAuthKey = "";
    }
    
    if(oAuthSecret == null)
    {
    	oAuthSecret = "";
    }
  }

  public String getInstanceName()
  {
    return instanceName;
  }

  public boolean isEnableAddressCache() 
  {
    return enableAddressCache;
  }
  
  public boolean isEnableAuthentication()
  {
    return enableAuthentication;
  }
  
  public boolean isEnableJobs()
  {
    return enableJobs;
  }
  
  public long getCacheAddressTimeMS()
  {
    return cacheAddressTimeMS;
  }
  public String getDomain()
  {
    return domain;
  }
  public String getOAuthKey()
  {
    return oAuthKey;
  }
  public String getOAuthSecret()
  {
    return oAuthSecret;
  }

  public String test(Map<String, ?> parameterMap)
  {
    StringBuilder sb = new StringBuilder(1024);
    // Domain and key are trimmed, but the secret is passed exactly as submitted.
    String domainValue = Parm.returnMapMemberString(parameterMap, "domain").trim();
    String oAuthKeyValue = Parm.returnMapMemberString(parameterMap, "oAuthKey").trim();
    String oAuthSecretValue = Parm.returnMapMemberString(parameterMap, "oAuthSecret");
    sb.append("Test begins....<br>");
    // Listing users forces a real round trip to the service. Any exception from construction or
    // listing becomes the failure branch.
    try
    {
      //Connect to GoogleApps
      GoogleUsers gu = new GoogleUsers(domainValue, oAuthKeyValue, oAuthSecretValue);
      //Does it really connect?
      gu.listUsers();
      
      sb.append("<span style=\"color:green\">SUCCESS: Connected to Google Apps");
      sb.append("</span><br>");
      
    }
    catch(Exception e)
    {
      // The exception text goes through Parm.quote before it is placed inside the HTML pre block.
      sb.append("<div style=\"color:red\">FAILURE: Exception occurred:<br><pre>"+ Parm.quote(ErrorHandle.exceptionToString(e))+"</pre></div><br>");
    }
    return sb.toString();
  }

}
