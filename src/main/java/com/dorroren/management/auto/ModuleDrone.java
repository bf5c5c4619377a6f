/*
 * Drives module setup from a UI. Each install method copies connection settings from a server
 * object into the caller's settings map and saves that map through the matching management class.
 * It then runs that class's automatic test with a separate map built from the same server values.
 * The remaining methods expose cached server settings, start or check the address book sync job,
 * and supply default module settings.
 */
package com.dorroren.management.auto;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.caching.ExchangeDomainCache;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.jobs.SyncABookJob;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.management.SetupWizardError;
import com.dorroren.management.module.ExchangeManagement;
import com.dorroren.management.module.GroupWiseManagement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ModuleDrone {

	public SetupWizardError installGroupwise(Map<String,Object> map, GWSoapServer gws){

		// The SSL flag is stored as "1" or "0", and the same string is reused for the test below.
		map.put("soapSSL",gws.isSsl() ? "1" : "0");
		map.put("soapHost", gws.getHost());
		map.put("soapPort", gws.getPort()+"");
		map.put("TAKey", gws.getTAKey());
		map.put("TAName",gws.getTAName());


		GroupWiseManagement gw = new GroupWiseManagement("GROUPWISE");
		gw.saveToPersistance(map);

		// The test reads different key names from the saved ones, so both maps must be kept in
		// step when a setting is added.
		Map<String,Object> parameterMap = new HashMap<String,Object> ();
		parameterMap.put("host",gws.getHost());
		parameterMap.put("port", gws.getPort()+"");
		parameterMap.put("tname", gws.getTAName());
		parameterMap.put("tkey", gws.getTAKey());
		parameterMap.put("ssl", map.get("soapSSL"));
		
		return gw.testAuto(parameterMap);
	}

	public SetupWizardError installExchange(Map<String,Object> map, ExchangeCacheObject exchangeForest, List<ExchangeCacheObject> userForests){
		ExchangeManagement exchange = new ExchangeManagement("EXCHANGE");
		
		map.put("globalHost", exchangeForest.getLdapServer().getHost());
		map.put("globalPort", exchangeForest.getLdapServer().getPort()+"");
		map.put("globalUser", exchangeForest.getLdapServer().getUser());
		map.put("globalPassword", exchangeForest.getLdapServer().getPassword());
		map.put("globalSecurity", exchangeForest.getLdapServer().getSecurity());
		// A null list of search DNs stays null rather than becoming an empty array.
		String[] dn = exchangeForest.getSearchDNs()==null?null:exchangeForest.getSearchDNs().toArray(new String[0]);
		map.put("globalDN", dn);
		
		if (userForests != null ) {
			List<String> transactions = new ArrayList<String>();
			for (ExchangeCacheObject f:userForests) {
				// A random UUID with its dashes removed, 32 hex characters, tags each extra
				// forest's keys, for example "domainHost.<id>", so several forests can share one
				// flat map.
				String uuid = UUID.randomUUID().toString().replaceAll("-", "");
				transactions.add(uuid);
				map.put("domainHost."+uuid, f.getLdapServer().getHost());
				map.put("domainPort."+uuid, f.getLdapServer().getPort()+"");
				map.put("domainSecurity."+uuid, f.getLdapServer().getSecurity());
				map.put("domainName."+uuid, f.getDomain());
				String[] userForestDN = f.getSearchDNs()==null?null:f.getSearchDNs().toArray(new String[0]);
				map.put("domainDN."+uuid, userForestDN);
			}
			// transaction.id lists the tags so the saved settings can find each forest's keys; it
			// is set only when at least one forest was given.
			if (!transactions.isEmpty()) {
				String[] tarray = transactions.toArray(new String[0]);
				map.put("transaction.id", tarray);
			}
		}
		
		
		exchange.saveToPersistance(map);
		
		// Only the main forest's settings are tested here; the extra forests are saved but not
		// checked.
		Map<String,Object> parameterMap = new HashMap<String,Object> ();
		parameterMap.put("user", exchangeForest.getLdapServer().getUser());
		parameterMap.put("password", exchangeForest.getLdapServer().getPassword());
		parameterMap.put("host", exchangeForest.getLdapServer().getHost());
		parameterMap.put("port", exchangeForest.getLdapServer().getPort()+"");
		parameterMap.put("security", exchangeForest.getLdapServer().getSecurity());
		parameterMap.put("dn", dn);
		
		return exchange.testAuto(parameterMap);
	}
	
	public GWSoapServer getGroupWiseSoapServer(){
		return ModuleConfig.getInstance().getGroupWiseServer();
	}
	
	public ExchangeCacheObject getExchangeLDAP() {
		return ExchangeDomainCache.getInstance().getExchangeForestCache();
	}
	
	/**
	 * Starts a new sync job and returns without waiting; addressBookSyncRunning reports whether a
	 * sync job is running.
	 */
	public void cacheAddressBooks() {
		SyncABookJob.launchNewJob();
	}
	
	public boolean addressBookSyncRunning() {
		return SyncABookJob.getJobRunning();
	}
	
	public Map<String,Object> getCommonModuleMap() {
	
		Map<String,Object> map = new HashMap<String,Object>();
		
		map.put("enableAddressBookCache", "true");
		map.put("enableAuthentication","true");
		map.put("cacheAddressTime","0");
		map.put("enableJobs","true");
		map.put("multipleForest","false");
		map.put("enableProxy","false");
		
		return map;
	}
		
	
}
