/*
 * Supplies passwords for workers and components. Worker passwords come from a synchronized cache
 * in front of the worker option table, with the configured default as a fallback. Component
 * passwords are taken from the stub or stats configuration and returned Base64-encoded. The
 * encoded form is cached per component id until the plain value changes.
 */
package com.dorroren.caching;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.WorkerOptionDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.WorkerOption;
import com.dorroren.map.LRUMap;
import com.dorroren.stats.configuration.StatsConfiguration;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.cfg.StubConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorkerPasswordCache {

  private static final MNLogger log = MNLoggerImpl.getMNLogger(WorkerPasswordCache.class);

  private static final Map<String, String> workerPasswords = Collections.synchronizedMap(new LRUMap(100));

  /**
   * Keys join worker id and type, so worker w1 of type 3 is "w1.3" and one id can hold a password
   * for each type.
   */
  private static String getCachedWorkerPassword(String key, int workerType) {
    return workerPasswords.get(key + "." + workerType);
  }

  /**
   * Public, so callers can prime or overwrite an entry using the same key format as the lookup.
   */
  public static void putWorkerPassword(String key, String value, int workerType) {
    workerPasswords.put(key + "." + workerType, value);
  }

  /**
   * The last plain password seen for each component id, compared on each call to detect a changed
   * configuration value.
   */
  private static Map<String, String> cachedComponentPlain = new ConcurrentHashMap<String, String>();

  private static Map<String, String> cachedComponentEncoded = new ConcurrentHashMap<String, String>();

  /**
   * The id StubServer reads the stub configuration and any other id the stats configuration; null
   * is returned when that configuration is absent, the id is empty or the password is empty.
   */
  public static String getComponentPassword(Map<String, ?> parameterMap) {
    String cid = Parm.returnMapMemberString(parameterMap, "componentID");
    String cp = "";
    if (cid.equals("StubServer")) {
      StubConfig cfg = StubConfig.getCfg();
      if (cfg == null)
        return null;
      cp = cfg.getComponentPassword();
    } else {
      StatsConfiguration cfg = StatsConfiguration.getCfg();
      if (cfg == null)
        return null;
      cp = cfg.getComponentPassword();
    }
    if (cid.length() == 0 || cp == null || cp.length() == 0)
      return null;

    // Re-encodes when either map lacks the id or the configured password differs from the cached
    // plain one, so a changed password takes effect on the next call.
    if (cachedComponentPlain.get(cid) == null || cachedComponentEncoded.get(cid) == null
        || !(cachedComponentPlain.get(cid).equals(cp))) {
      cachedComponentPlain.put(cid, cp);
      cachedComponentEncoded.put(cid, Base64.encodeObject(cp, 24));
    }

    return cachedComponentEncoded.get(cid);
  }

  /**
   * A database miss still caches the default password, so later calls skip the lookup until that
   * entry is evicted. After a failed query the default password is used for this call only.
   */
  public static String getWorkerPassword(String workerID, int workerType, ASConfig cfg) {
    String password = null;
    password = getCachedWorkerPassword(workerID, workerType); // Maybe we have it cached?
    if (password == null) {
      // Get it from the DB and put it in cache
      password = getWorkerPWFromDB(workerID, cfg.getWorkerPass(), workerType);
      if (password == null) {
        return cfg.getWorkerPass();
      }
      putWorkerPassword(workerID, password, workerType);
    }
    return password;
  }

  /**
   * Falls back to defaultPassword when workerID is null or the option row is missing, logging a
   * warning; returns null when the query fails.
   */
  private static String getWorkerPWFromDB(String workerID, String defaultPassword, int workerType) {

    String password = defaultPassword; // default password
    WorkerOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerOptionDao();
    WorkerOption info = null;
    if (workerID != null) {
      try {
        info = dao.getByWorkerIdAndPropertyName(workerID, workerType, "workersecret");
      } catch (RetainConfigDataAccessException ex) {
        ErrorHandle.reportError("WorkerPasswordCache.getWorkerPWFromDB", ex);
        return null;
      }
    }
    // A row that is found supplies the workersecret value; otherwise the default is kept and a
    // warning is logged.
    if (info != null && workerID != null) {
      password = info.getPropertyValue();
    } else {
      log.warn("Unable to find worker password from db for workerID:" + ((workerID != null) ? workerID : ("null"))
          + ", using default passsword set in Asconfig");
    }

    return password;
  }
}
