package com.dorroren.confidential;

import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserUIDDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.UserUID;
import com.dorroren.cfg.model.enumerator.UIDTypes;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ProgramGlobals;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cache of the confidentiality exceptions of each owner (by mailbox UID). The exceptions are the
 * confidentialUser / confidentialGroup UID rows of the users whose primary or secondary UID is the
 * owner's mailbox UID.
 */
public class ConfidentialRights {
  public static final boolean DEBUG = ProgramGlobals.getMisc("confidential.debug");
  private static final MNLogger log = MNLoggerImpl.getMNLogger(ConfidentialRights.class);
  private static final ConfidentialRights INSTANCE = new ConfidentialRights();

  private final Map<String, List<ConfidentialRight>> cache = new HashMap<String, List<ConfidentialRight>>();

  private ConfidentialRights() {
  }

  public static ConfidentialRights getInstance() {
    return INSTANCE;
  }

  /**
   * @return the exceptions the owner granted, an empty list when there are none
   */
  public List<ConfidentialRight> get(String ownerUUID) {
    synchronized (cache) {
      List<ConfidentialRight> rights = cache.get(ownerUUID);
      if (rights == null) {
        rights = load(ownerUUID);
        cache.put(ownerUUID, rights);
      }
      return new ArrayList<ConfidentialRight>(rights);
    }
  }

  /**
   * @return whether the owner granted one of the viewer's UIDs or the viewer's group the right to
   *         see their confidential messages
   */
  public boolean check(String ownerUUID, List<String> viewerUUIDs, String group) {
    for (ConfidentialRight r : get(ownerUUID)) {
      if (r.getType() == ConfidentialRight.USER && viewerUUIDs.contains(r.getGuid())) {
        return true;
      }
      if (r.getType() == ConfidentialRight.GROUP && group != null && group.length() > 0 && group.equalsIgnoreCase(r.getGuid())) {
        return true;
      }
    }
    return false;
  }

  public void clear(String ownerUUID) {
    synchronized (cache) {
      cache.remove(ownerUUID);
    }
  }

  public void clearAll() {
    synchronized (cache) {
      cache.clear();
    }
  }

  /**
   * A user's name from the address book (the UID when it isn't there); a group's id.
   */
  public String getFriendly(ConfidentialRight right) {
    if (right.getType() == ConfidentialRight.GROUP) {
      return right.getGuid();
    }
    String result = right.getGuid();
    ITransactionHolder txMgr = new TransactionHolder();
    try {
      txMgr.begin();
      AddressBook ab = DbManagerSpringImpl.getInstance().getAddressBookDao().getById(right.getGuid(), AddressBookDaoImpl.ALL_ABTYPE);
      if (ab != null) {
        result = ab.getFirstName() + " " + ab.getLastName();
      }
    }
    catch (RuntimeException e) {
      txMgr.setExceptionObject(e);
      ErrorHandle.reportError("confidential", e);
    }
    finally {
      txMgr.commitOrRollback();
    }
    return result;
  }

  private List<ConfidentialRight> load(String ownerUUID) {
    List<ConfidentialRight> rights = new ArrayList<ConfidentialRight>();
    if (ownerUUID == null || ownerUUID.length() == 0) {
      return rights;
    }
    ITransactionHolder txMgr = new TransactionHolder();
    try {
      txMgr.begin();
      UserUIDDaoImpl udao = DbManagerSpringImpl.getInstance().getUserUIDDao();
      List<UserUID> all = udao.getAll();
      if (all != null) {
        Set<String> owners = new HashSet<String>();
        for (UserUID u : all) {
          if ((u.getUidType() == UIDTypes.primary.ordinal() || u.getUidType() == UIDTypes.secondary.ordinal()) && ownerUUID.equals(u.getUid())) {
            owners.add(u.getUserName().toLowerCase());
          }
        }
        for (UserUID u : all) {
          if (u.getUserName() == null || !owners.contains(u.getUserName().toLowerCase())) {
            continue;
          }
          if (u.getUidType() == UIDTypes.confidentialUser.ordinal()) {
            rights.add(new ConfidentialRight(ConfidentialRight.USER, u.getUid()));
          } else if (u.getUidType() == UIDTypes.confidentialGroup.ordinal()) {
            rights.add(new ConfidentialRight(ConfidentialRight.GROUP, u.getUid()));
          }
        }
      }
    }
    catch (RuntimeException e) {
      txMgr.setExceptionObject(e);
      ErrorHandle.reportError("confidential", e);
    }
    finally {
      txMgr.commitOrRollback();
    }
    if (DEBUG) log.info("Confidential rights of " + ownerUUID + ": " + rights);
    return rights;
  }
}
