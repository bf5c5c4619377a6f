/*
 * Ties authentication to an HTTP session. successfulAuthentication initializes the session tokens,
 * and bindToSessionCache registers the session in WebAccessPublicKey's two lookups, by value and
 * by session id. processProxies hands proxy verification to the GroupWise or Exchange processor
 * for that session.
 */
package com.dorroren.authenticate.holders;

import com.dorroren.authenticate.AuthenticationResult;
import com.dorroren.authenticate.WebAccessPublicKey;
import com.dorroren.authenticate.exchange.ExchangeProxy;
import com.dorroren.authenticate.gw.GroupWiseProxy;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.SessionToken;

import java.lang.ref.WeakReference;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class InteractiveSessionHolder implements AuthenticationSessionHolder {
  private final Map<String, String[]> map;
  private final HttpSession session;
  private final String remoteAddress;
  private String internalUid;
  public InteractiveSessionHolder(HttpServletRequest request) {
    // Per the Servlet API, request.getSession creates a session if the request has none, so the
    // holder always wraps a live session.
    this(request.getParameterMap(), request.getRemoteAddr(), request.getSession());
  }
  public InteractiveSessionHolder(Map<String, String[]> map, String remoteAddress, HttpSession session) {
    this.map = map;
    this.remoteAddress = remoteAddress;
    this.session = session;
  }
  @Override
  public String getParameterValue(String key, String defaultV) {
    return Parm.returnMapMemberString(map, key, defaultV);
  }

  @Override
  public synchronized void bindToSessionCache(String value) {
    // The weak reference keeps the cache from holding the session alive; the id-keyed entry allows
    // a reverse lookup from a session to its value.
    WebAccessPublicKey.webaccSessionCache.put(value, new WeakReference<>(session));
    WebAccessPublicKey.id_to_session.put(session.getId(), value);
  }

  @Override
  public String getRemoteAddress() {
    return remoteAddress;
  }

  @Override
  public void successfulAuthentication(String myUser, AuthenticationResult goodlogin) {
    // A null goodlogin keeps the previous internalUid but still initializes the session tokens.
    if (goodlogin != null){
      internalUid = goodlogin.getMyUID();
    }
    SessionToken.initTokens(session, myUser, goodlogin);
  }

  @Override
  public String getInternalUUID() {
    return internalUid;
  }
  @Override
  public void setLanguage(String language) {
    // Language is written both before and after initLanguage, so the stored value ends as the
    // given language whatever initLanguage sets; null changes nothing.
    if (language != null) {
      SessionPropertyManager.updateProperty(session, "Language", language);
      SessionToken.initLanguage(session);
      SessionPropertyManager.updateProperty(session,"Language", language);
    }
  }

  @Override
  public void setLoggedIn(String user) {
    // The user is lowercased before it is stored.
    SessionToken.setLoggedIn(session, user.toLowerCase());
  }

  @Override
  public void processProxies(AuthenticationResult ar, MessagingSystemTypes email) {
    // hand the proxies over to the processor of the messaging system
    if (email.equals(MessagingSystemTypes.gw)) {
      new GroupWiseProxy(session).processProxies(ar);
    }
    else if (email.equals(MessagingSystemTypes.exchange)) {
      new ExchangeProxy(session).processProxies(ar);
    }
  }
}
