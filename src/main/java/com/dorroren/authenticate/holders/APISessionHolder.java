/*
 * Holds authentication state for stateless API requests. Parameters come from a request-style map,
 * and the session hooks do nothing. successfulAuthentication stores the internal UID and a token
 * map built by SessionToken.genHashMap, and callers read these back through getInternalUUID and
 * getAuthenticationMap.
 */
package com.dorroren.authenticate.holders;

import com.dorroren.authenticate.AuthenticationResult;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class APISessionHolder implements AuthenticationSessionHolder {
  private final Map<String, String[]> map;
  private String internalUid;
  private final String remoteAddress;
  private HashMap<String, Vector<String>> authenticationMap;
  public APISessionHolder(Map<String, String[]> pmap, String remoteAddress) {
    this.map = pmap;
    this.remoteAddress = remoteAddress;
  }

  @Override
  public String getParameterValue(String key, String defaultV) {
    return Parm.returnMapMemberString(map, key, defaultV);
  }

  @Override
  public synchronized void bindToSessionCache(String value) {
    // no session to bind for api requests
  }

  @Override
  public String getRemoteAddress() {
    return remoteAddress;
  }

  @Override
  public void successfulAuthentication(String myUser, AuthenticationResult goodlogin) {
    // A null goodlogin builds the map with a null UID and leaves any earlier internalUid in place.
    String internalUID = null;
    if (goodlogin != null){
      internalUID = goodlogin.getMyUID();
      internalUid = internalUID;
    }
    // The map is built outside the lock; only the publish step is synchronized, pairing with the
    // synchronized getter.
    HashMap<String, Vector<String>> temp = SessionToken.genHashMap(myUser, internalUID);
    synchronized(this) {
      authenticationMap = temp;
    }
  }

  public String getInternalUUID() {
    return internalUid;
  }
  /**
   * This is null until successfulAuthentication has run.
   */
  public synchronized Map<String, Vector<String>> getAuthenticationMap() {
    return authenticationMap;
  }
  @Override
  public void setLanguage(String language) {
    // there's no session to modify
  }

  @Override
  public void setLoggedIn(String user) {
    //set nothing
  }

  @Override
  public void processProxies(
      AuthenticationResult ar,
      MessagingSystemTypes email) {
    // for api we do nothing
  }
}
