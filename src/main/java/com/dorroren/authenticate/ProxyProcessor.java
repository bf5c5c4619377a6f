package com.dorroren.authenticate;

import com.dorroren.gweasysoap.GWSoapAPIException;

import java.util.List;
import java.util.Vector;

/**
 * Process the proxy list from authentication system such as exchange or groupwise.
 * 
 * The remaining methods are tasked with tracking proxies and giving meaningful results.
 * 
 */
public interface ProxyProcessor {


	/**
	 * Check that all the UIDs exists in the external system.
	 * 
	 * @param internalUIDs
	 * @param applicationUIDs
	 * @return the check result
	 */
	public String checkMultipleUIDs(List<String> internalUIDs, List<String> applicationUIDs);
	
	/**
	 * This will ensure that the "retain.proxy.verified" and the "retain.proxy.unverified"
	 * session attributes are setup.
	 * 
	 * @param ar
	 */
	public abstract void processProxies(AuthenticationResult ar);


	/**
	 * This will query and process the result into standard lists of proxy items (ProxyObject)
	 * This is carried out by each subclass.
	 * 
	 * @return the proxy list
	 * @throws GWSoapAPIException
	 */
	public abstract Vector<ProxyObject> generateProxyList()  throws GWSoapAPIException;


}
