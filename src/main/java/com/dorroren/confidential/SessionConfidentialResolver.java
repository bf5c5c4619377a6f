/*
 * Decides, from the rights and user identifiers held in an HTTP session, whether the current user
 * may see a confidential message or apply or remove confidentiality on it. Ownership means the
 * message's uuid appears among the session's internal UIDs or its best UID. Owners need the
 * self-confidential right and non-owners the apply-confidential right. A non-owner can still see a
 * confidential item through the admin see right or through grants checked by ConfidentialRights.
 * The toolbar, search and exception checks all pass when the user holds either apply right.
 */
package com.dorroren.confidential;

import com.dorroren.dao.RTNMessage;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionToken;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.List;

import javax.servlet.http.HttpSession;

public class SessionConfidentialResolver implements ConfidentialResolver {
  public static final boolean DEBUG = ConfidentialRights.DEBUG;
  private static final MNLogger log = MNLoggerImpl.getMNLogger(SessionConfidentialResolver.class);
  private final HttpSession session;
  public SessionConfidentialResolver(HttpSession session) {
    this.session = session;
  }

  public boolean isConfidential(RTNMessage msg) {
    boolean result = msg.isConfidential();
    if (DEBUG)log.info("isConfidential:"+result);
    return result;
  }

  public boolean canApplyRemoveConfidentiality(RTNMessage m) {
    // An owner is judged only on the self right and a non-owner only on the others right, so an
    // owner who holds just the others right is refused.
    if (isOwnerOrVirtualOwner(m)) {
      return hasSelfApplyRights();
    } else {
      return hasApplyOthersRights();
    }
  }

  private boolean hasApplyOthersRights() {
    boolean result = SessionToken.canDoIt(session, "user.applyconfidential", false);
    if (DEBUG)log.info("hasApplyConfidentialOthers:"+result);
    return result;
  }

  private boolean hasSelfApplyRights() {
    boolean result = SessionToken.canDoIt(session, "user.selfconfidential", false);
    if (DEBUG)log.info("hasApplyConfidentialSelf:"+result);
    return result;
  }

  private boolean isOwnerOrVirtualOwner(RTNMessage m) {
    String ownerUUID = m.getUuid();
    List<String> internals = getAllUUIDs();
    boolean result = internals.contains(ownerUUID);
    if (DEBUG)log.info("isOwnerOrVirtualOwner:"+result);
    return result;
  }

  /**
   * Adds the best UID to the list SessionToken returned only when it is non-empty and not already
   * present, so the list never gains a duplicate from this step.
   */
  private List<String> getAllUUIDs() {
    List<String> internals = SessionToken.getAllInternalUIDs(session);
    String puid = SessionToken.getBestUID(session);
    if (Service.hasLength(puid) && !internals.contains(puid)) {
      internals.add(puid);
    }
    return internals;
  }

  public boolean showConfidentialOptionInToolbar() {
    return hasApplyOthersRights() || hasSelfApplyRights();
  }
  /**
   * Checks run from cheapest to dearest: ownership first, then the admin right, and only then the
   * grant lookup, which rebuilds the UID list and reads the group token.
   */
  public boolean canSeeConfidentialItem(RTNMessage m) {
    if (isOwnerOrVirtualOwner(m)) {
      return true;
    } else {
      boolean result = SessionToken.canDoIt(session, "admin.seeconfidential" , false);
      if (DEBUG)log.info("hasSeeConfidential:"+result);
      if (result) {
        return result;
      } else {
        return grantedConfidentialRights(m);
      }
    }
  }

  private boolean grantedConfidentialRights(RTNMessage m) {
    String ownerUUID = m.getUuid();
    boolean result = grantedConfidentialRights(ownerUUID);
    if (DEBUG)log.info("grantedConfidentialRights to " + ownerUUID + " = " + result);
    return result;
  }

  private boolean grantedConfidentialRights(String ownerUUID) {
    return ConfidentialRights.getInstance().check(ownerUUID, getAllUUIDs(), getGroup());
  }

  /**
   * Only the first Group entry is used; a missing or empty token yields an empty string, so
   * check() never receives a null group from here.
   */
  private String getGroup() {
    List<String>  groups = SessionToken.getTokenCopy(session, "Group");
    if (groups == null || groups.isEmpty()) {
      return "";
    } else {
      return groups.get(0);
    }
  }

  public boolean canSearchForConfidentialStatus() {
    return hasApplyOthersRights() || hasSelfApplyRights();
  }

  public boolean canAddExceptions() {
    return hasApplyOthersRights() || hasSelfApplyRights();
  }

}
