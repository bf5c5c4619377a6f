package com.dorroren.gweasysoap;

import com.novell.groupwise.ws2.ProxyUser;

import java.util.List;

/**
 * A logged-in session with the SOAP service of the gw mail system.
 */
public interface IEasySoap {

   /**
    * @return the mailboxes the logged-in user may open as a proxy
    */
   List<ProxyUser> getProxyList() throws GWSoapAPIException;
}
