/*
 * Keeps two static lookup tables loaded from the configuration database: login redirects mapping a
 * post office id to a "host:port" string, and the account names not permitted on this server. Each
 * lookup runs its init method when the table's flag is unset, and the init methods rebuild a table
 * from scratch before swapping it in.
 */
package com.dorroren.caching;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.hibernate.PostOfficeDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class UserAuthenticatorCache {

  private static Vector<String> accountsNotPermitted = new Vector<String>();
  private final static Map<String, String> loginRedirects = new ConcurrentHashMap<String, String>();
  private static volatile boolean loginRedirectsInitialized = false;
  private static volatile boolean accountsNotPermittedInit = false;

  /**
   * An unknown key yields an empty string rather than null.
   */
  public static String getLoginRedirect(String key) {
    if (!loginRedirectsInitialized) {
      initLoginRedirectionTables();
    }

    String val = "";
    Object v = loginRedirects.get(key);
    if (v != null) {
      val = (String) v;
    }
    return val;
  }

  private static void setLoginRedirects(Map<String, String> hc) {
    // The table is cleared and refilled in place, and the flag is set only after the refill.
    loginRedirects.clear();
    loginRedirects.putAll(hc);
    loginRedirectsInitialized = true;
  }

  public static void initLoginRedirectionTables() {

    String[] myParams = { "", "" };
    HashMap<String, String> temp = new HashMap<String, String>();

    PostOfficeDaoImpl dao = DbManagerSpringImpl.getInstance().getPostOfficeDao();
    List<PostOffice> infoList = null;
    try {
      // Only gw post offices whose force-auth value is 1 get a redirect.
      infoList = dao.getByForceAuth(1, AddressBookSystemTypes.gw);
    } catch (RetainConfigDataAccessException ex) {
      ErrorHandle.reportError("UserAuthenticatorCache.initLoginRedirectionTables", ex);
      return;
    }

    // A DAO failure leaves the table as it was and not initialized, so loading is retried on the
    // next lookup.
    if (infoList != null)
      for (PostOffice po : infoList) {
        String poa = po.getAuthPoa();
        if (StringUtils.isEmpty(poa))
          poa = "";

        long port = po.getAuthPort();

        // An out-of-range port becomes 7191: POA poa1 with port 0 is stored as "poa1:7191", and an
        // empty POA gives ":7191".
        if (port < 1 || port > 65535)
          port = 7191;

        myParams[0] = poa;
        myParams[1] = port + "";

        temp.put(po.getPostOfficeId(), myParams[0] + ":" + myParams[1]);
      }
    setLoginRedirects(temp);
  }

  public static void initAccountsNotPermitted() {

    DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
    List<DbInfo> infoList = null;

    try {
      // Reads the DontPermit rows for this server's id; after a data access error the list is
      // replaced by an empty one.
      infoList = dao.getListByPropertyName("DontPermit", ASConfig.getCfg().getServerID());
    } catch (RetainConfigDataAccessException ex) {
      ErrorHandle.reportError("UserAuthenticatorCache.initAccountsNotPermitted", ex);
    }

    ArrayList<String> temp = new ArrayList<String>();
    if (infoList != null)
      for (DbInfo info : infoList) {
        temp.add(info.getPropertyValue());
      }
    setAccountsNotPermitted(temp);
  }

  public static boolean inAccountsNotPermitted(String name) {
    if (!accountsNotPermittedInit)
      initAccountsNotPermitted();

    // Names must match exactly, including case.
    return accountsNotPermitted.contains(name);
  }

  public static void setAccountsNotPermitted(List<String> names) {
    // Swaps in a fresh copy, so later changes to the caller's list do not affect lookups.
    accountsNotPermitted = new Vector<String>(names);
  }
}
