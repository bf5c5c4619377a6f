/*
 * Holds a process-wide snapshot of per-module general settings from the configuration database,
 * and builds status warnings, LDAP parameters and SOAP server settings from it. getInstance builds
 * the snapshot on first use through initialize. initialize reads every fully configured module and
 * keeps those whose subtype maps to a messaging system type. Each kept module's options are stored
 * under the type name, a dot and the property name. get and put share that key scheme, and the
 * status and connection methods read through get with a default per key. clearSingleton drops the
 * snapshot so the next getInstance loads it again.
 */
package com.dorroren.caching;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.address.sync.csv.CSVUtil;
import com.dorroren.authenticate.ldap.LDAPParams;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ModuleBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.ModuleOptionDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ModuleBase;
import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.ldap.model.LDAPServer;
import com.dorroren.licensing.LicenseInfo;
import com.dorroren.licensing.LicenseObject;
import com.dorroren.licensing.LicenseUtil;
import com.dorroren.management.ManagementUtil;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleConfig {
  private ModuleConfig() {
    // singleton
  }

  private static final MNLogger log = MNLoggerImpl.getMNLogger(ModuleConfig.class);

  /**
   * Keys are the type name, a dot and the property, so option soapPort of the gw type is stored as
   * "gw.soapPort"; the prefix keeps the types apart in one map.
   */
  private final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
  private final List<ModuleBase> modules = new ArrayList<ModuleBase>();
  /**
   * Filled in step with modules, one entry per kept module, so the same type can appear more than
   * once when several instances share it.
   */
  private final List<MessagingSystemTypes> moduleTypes = new ArrayList<MessagingSystemTypes>();

  public static void debug() {
    System.out.println(getInstance().modules);
    Set<Map.Entry<String, String>> set = getInstance().map.entrySet();
    for (Map.Entry<String, String> entry : set) {
      System.out.println("key=" + entry.getKey() + ",value=" + entry.getValue());
    }

  }

  private static ModuleConfig instance = null;

  /**
   * When initialize leaves instance null (configuration database not initialized, a null module
   * list, or a data access error), this returns null and the next call tries to load again.
   */
  public static synchronized ModuleConfig getInstance() {
    if (instance == null) {
      initialize();
    }
    return instance;
  }

  /**
   * The next getInstance reloads from the database; callers still holding the old object keep
   * reading its settings.
   */
  public static synchronized void clearSingleton() {
    instance = null;
  }

  private static synchronized void initialize() {

    // Nothing is queried unless the configuration reports its database as initialized; returning
    // here leaves instance null.
    if (!ASConfig.reloadCfg().isInitConfDB())
      return;
    log.debug("Initializing ModuleGeneral settings...");

    ModuleBaseDaoImpl moduleBaseDao = DbManagerSpringImpl.getInstance().getModuleBaseDao();
    ModuleOptionDaoImpl moduleOptionDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
    // Built aside and assigned to instance only after the loop ends, so a failure part-way through
    // never exposes a half-filled snapshot.
    ModuleConfig singleton = new ModuleConfig();
    try {
      List<ModuleBase> moduleList = moduleBaseDao.getAllFullyConfiguredModules();
      if (moduleList == null)
        return;
      for (ModuleBase moduleBase : moduleList) {

        // A module whose subtype has no messaging type is skipped entirely: no type, no module
        // entry and no options.
        MessagingSystemTypes type = ManagementUtil.ordinalToMType(moduleBase.getModuleSubType(), null);
        if (type == null) {
          continue;
        }
        singleton.moduleTypes.add(type);
        singleton.modules.add(moduleBase);
        List<ModuleOption> options = moduleOptionDao
            .getGeneralProperties(moduleBase.getApplicationInstance(), type);
        for (ModuleOption moduleOption : options) {
          String key = moduleOption.getPropertyName();
          String value = moduleOption.getPropertyValue();
          // A later module of the same type overwrites earlier values for the same property,
          // because the key carries the type but not the application instance.
          singleton.put(key, value, type);
        }

      }
      instance = singleton;

    } catch (RetainConfigDataAccessException e) {
      ErrorHandle.reportError("initialize", e);
    }
  }

  /**
   * Only a missing key yields returnIfEmpty; a stored empty string comes back as is, which the
   * status checks catch with isEmpty.
   */
  public String get(String key, MessagingSystemTypes type, String returnIfEmpty) {
    String r = map.get(type.name() + "." + key);
    return (r == null ? returnIfEmpty : r);
  }

  public void put(String key, String value, MessagingSystemTypes type) {
    map.put(type.name() + "." + key, value);
  }

  /**
   * Recomputed from modules on each call; modules of types exchange, gw, exchange give [exchange,
   * gw].
   */
  public List<MessagingSystemTypes> getInstalledTypes() {

    // Using a LinkedHashSet here because we want to preserve order but
    // also to prevent duplicates.

    Set<MessagingSystemTypes> set = new LinkedHashSet<MessagingSystemTypes>();
    if (modules != null) {
      for (ModuleBase base : modules) {
        MessagingSystemTypes t = ManagementUtil.ordinalToMType(base.getModuleSubType(), null);
        if (t != null)
          set.add(t);
      }
    }

    return new ArrayList<MessagingSystemTypes>(set);
  }

  public boolean isInstalled(MessagingSystemTypes type) {
    return getInstalledTypes().contains(type);
  }

  /**
   * True only when enableAddressCache is exactly "true" and cacheAddressTime reads as 0, which
   * includes a missing value through the "0" default.
   */
  public boolean hasCachingButNeverRan(MessagingSystemTypes type, String instanceName) {
    long cacheTime = StringUtils.stringToLong(get("cacheAddressTime", type, "0"), 0);
    boolean cacheEnabled = get("enableAddressCache", type, "false").equals("true");
    return cacheEnabled && cacheTime == 0;
  }

  /**
   * Queries the database on every call instead of using the snapshot; after a data access error
   * the error is reported and an empty list is returned.
   */
  public List<MessagingSystemTypes> getUnconfiguredTypes() {
    ModuleBaseDaoImpl moduleBaseDao = DbManagerSpringImpl.getInstance().getModuleBaseDao();
    List<ModuleBase> list = null;
    // Using a LinkedHashSet here because we want to preserve order but
    // also to prevent duplicates.

    Set<MessagingSystemTypes> set = new LinkedHashSet<MessagingSystemTypes>();
    try {
      list = moduleBaseDao.getAllUnconfiguredModulesByApplication(null);
    } catch (RetainConfigDataAccessException e) {
      ErrorHandle.reportError("unconfigure", e);
    }
    if (list != null) {
      for (ModuleBase base : list) {
        MessagingSystemTypes t = ManagementUtil.ordinalToMType(base.getModuleSubType(), null);
        if (t != null) {
          set.add(t);
        }
      }
    }
    return new ArrayList<MessagingSystemTypes>(set);
  }

  /**
   * Returns the first module whose type matches and whose application instance equals instanceName
   * ignoring case, or null when none does.
   */
  public ModuleBase getConfiguredModule(MessagingSystemTypes type, String instanceName) {
    ModuleBase base;
    if (modules != null) {
      for (ModuleBase temp : modules) {
        base = temp;
        if (ManagementUtil.ordinalToMType(base.getModuleSubType(),
            ManagementUtil.getDefaultEMailSystem().toMessageSystem()).equals(type)) {
          if (instanceName.equalsIgnoreCase(base.getApplicationInstance())) {
            return base;
          }
        }
      }
    }
    return null;
  }

  /**
   * Type-specific checks run first, then address book checks for types that provide one, then the
   * OK message only if nothing was added, then the license check. Because the license check comes
   * last, a result can hold both the OK message and License.invalid.
   */
  public List<String> getStatus(Localizer localizer, MessagingSystemTypes type, String instanceName) {

    Map<String, List<LicenseInfo>> licenseMap = LicenseUtil.licenseMap();

    List<String> result = new ArrayList<String>();
    // Settings are read from the current singleton, not from this object.
    ModuleConfig mc = getInstance();
    switch (type) {
    case mobile: {
      if (StringUtils.isEmpty(mc.get("tenantid", type, ""))) {
        result.add(localizer.localize("module.mobile.status.tenantid"));
      }
      break;
    }
    case gw: { // Check the soap settings minimally
      if (StringUtils.isEmpty(mc.get("trustName", type, ""))
          || StringUtils.isEmpty(mc.get("soapHost", type, ""))
          || StringUtils.isEmpty(mc.get("trustKey", type, ""))
          || StringUtils.isEmpty(mc.get("soapHost", type, "soapSSL"))
          || StringUtils.isEmpty(mc.get("soapPort", type, ""))) {
        result.add(localizer.localize("module.status.warning.missing.soap"));
      }
      break;
    }
    case exchange: {
      ExchangeCacheObject e = ExchangeDomainCache.getInstance().getExchangeForestCache();
      if (e == null) {
        result.add(localizer.localize("module.status.warning.forest.null"));
      } else {
        // While static CSV data is in use, the forest LDAP connection is not checked.
        if (!new CSVUtil().useStatic()) {
          LDAPServer ld = e.getLdapServer();
          // The port must lie in 1..65535; port 0 or 70000 adds the missing-forest warning.
          if (StringUtils.isEmpty(ld.getHost()) || StringUtils.isEmpty(ld.getPassword()) || StringUtils.isEmpty(ld.getSecurity())
              || StringUtils.isEmpty(ld.getUser()) || ld.getPort() < 1 || ld.getPort() > 65535) {
            result.add(localizer.localize("module.status.warning.missing.forest"));
          }
          // A user without '@', such as "admin", gets its own warning; a null user only counts
          // toward the missing-forest warning.
          if (ld.getUser() != null && ld.getUser().indexOf('@') < 0) {
            result.add(localizer.localize("module.status.warning.forest.user.bad"));
          }
          List<String> dns = e.getSearchDNs();
          if (dns == null || dns.isEmpty()) {
            result.add(localizer.localize("module.status.warning.missing.dn"));
          }
        }
      }

      if (ModuleConfig.getInstance().multipleForest()) {
        List<String> l = ExchangeDomainCache.getUserForests();
        if (l == null || l.isEmpty()) {
          result.add(localizer.localize("module.status.warning.domains.null"));
        } else {
          for (String userForest : l) {
            ExchangeCacheObject eco = ExchangeDomainCache.getInstance().getUserForest(userForest);
            // Adds at most one warning: the loop stops at the first user forest lacking an LDAP
            // server, search DNs, host or security setting.
            if (eco == null || eco.getLdapServer() == null || eco.getSearchDNs() == null || eco.getSearchDNs().isEmpty()
                || StringUtils.isEmpty(eco.getLdapServer().getHost())
                || StringUtils.isEmpty(eco.getLdapServer().getSecurity())) {
              result.add(localizer.localize("module.status.warning.domains.null"));
              break;
            }

          }
        }
      }
      break;

    }
    default:
      break;
    }
    if (ManagementUtil.providesAddressBookCache(type)) {
      // cacheTime is 0 when the value is missing, which is reported as the address book never
      // having been cached.
      long cacheTime = StringUtils.stringToLong(mc.get("cacheAddressTime", type, "0"), 0);
      boolean cacheEnabled = mc.get("enableAddressCache", type, "false").equals("true");
      if (cacheTime == 0)
        result.add(localizer.localize("module.status.warning.ab.never"));
      if (!cacheEnabled)
        result.add(localizer.localize("module.status.warning.core.ab"));
      // The authentication warning is skipped for mobile and whenever static CSV data is in use.
      if (!type.equals(MessagingSystemTypes.mobile) && !(new CSVUtil().useStatic()))
        if (!mc.get("enableAuthentication", type, "false").equals("true"))
          result.add(localizer.localize("module.status.warning.core.auth"));
      if (!mc.get("enableJobs", type, "false").equals("true"))
        result.add(localizer.localize("module.status.warning.core.jobs"));
    }

    if (result.isEmpty()) {
      result.add(localizer.localize("module.status.ok"));
    }

    // Licenses are keyed by type name; one license in OK state is enough, while a missing entry or
    // no OK license adds License.invalid.
    List<LicenseInfo> licenses = licenseMap.get(type.name());
    boolean noValidLicense = true;
    if (licenses != null) {
      for (LicenseInfo licenseInfo : licenses) {
        LicenseObject.Info info = licenseInfo.getLicense().getInfo();
        if (info.getLicenseFileState().equals(LicenseObject.State.OK)) {
          noValidLicense = false;
          break;
        }
      }
    }
    if (noValidLicense) {
      result.add(localizer.localize("License.invalid"));
    }

    return result;
  }

  public LDAPParams getGroupWiseLDAP() {
    MessagingSystemTypes type = MessagingSystemTypes.gw;

    String ldapUser = get("ldapUser", type, "cn=admin,o=beginfinite");
    String ldapPassword = get("ldapPassword", type, "").trim();
    int ldapPort = StringUtils.stringToInt(get("ldapPort", type, "389"), 389);
    String ldapHost = get("ldapHost", type, "127.0.0.1");
    String dn = get("ldapSearch", type, "o=beginfinite");
    boolean ldapEnabled = get("enableLDAP", type, "false").equals("true");
    boolean ldapSSL = get("ldapSSL", type, "false").equals("true");

    return new LDAPParams(ldapHost, ldapPort, ldapUser, ldapPassword, ldapEnabled, dn, 0, ldapSSL);
  }

  public boolean multipleForest() {
    return isInstalled(MessagingSystemTypes.exchange)
        && get("multipleForest", MessagingSystemTypes.exchange, "false").equals("true");
  }

  /**
   * SSL is on only when soapSSL parses to exactly 1; the port defaults to 7191 and the trust name
   * to the branding key name.
   */
  public GWSoapServer getGroupWiseServer() {
    MessagingSystemTypes type = MessagingSystemTypes.gw;

    String soapName = get("trustName", type, BrandingFactory.getInstance().getTrustedAppKeyName());
    String soapHost = get("soapHost", type, "127.0.0.1");
    int soapSSL = StringUtils.stringToInt(get("soapSSL", type, "0"), 0);
    String soapKey = get("trustKey", type, "");
    int soapPort = StringUtils.stringToInt(get("soapPort", type, "7191"), 7191);

    return new GWSoapServer(soapHost, soapPort, soapSSL == 1, soapKey, soapName);
  }
}
