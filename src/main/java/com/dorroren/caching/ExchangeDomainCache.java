/*
 * Holds Exchange directory settings read from the module-option store as ExchangeCacheObject
 * values, in a single shared instance. It keeps two tiers: a forest-level object loaded lazily
 * under the sync lock, and per-domain objects cached by lower-cased DNS name. getFromList turns
 * the raw option rows for one group into LDAP server settings, search DNs and an EWS value. When
 * asked, it seeds these from the forest object and fills any gaps with fallback values. clear
 * empties both tiers, so the next reads go back to the store.
 */
package com.dorroren.caching;

import com.dorroren.address.sync.csv.CSVUtil;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ModuleOptionDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.ldap.model.LDAPServer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExchangeDomainCache {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(ExchangeDomainCache.class);
	public static final String DEFAULT_INSTANCE = "EXCHANGE";
	private static final ExchangeDomainCache m_instance = new ExchangeDomainCache();
	private ExchangeDomainCache(){
	}
	
	public static ExchangeDomainCache getInstance() {
		return m_instance;
	}
	/**
	 * Keys are always lower-cased by getUserForest and putUserForest, so lookups ignore case.
	 */
	private final  ConcurrentHashMap<String,ExchangeCacheObject> userForestCache=new ConcurrentHashMap<String,ExchangeCacheObject>();
	
	public static void debug() {
		System.out.println("FOREST:"+ExchangeDomainCache.getInstance().getExchangeForestCache());
		System.out.println("And now the cache...");
		Set<Entry<String,ExchangeCacheObject>> set=ExchangeDomainCache.getInstance().userForestCache.entrySet();
		Iterator<Entry<String,ExchangeCacheObject>> it=set.iterator();
		while(it.hasNext()) {
			Entry<String,ExchangeCacheObject> e=it.next();
			System.out.println("key="+e.getKey()+",value="+e.getValue());
		}
		System.out.println("the cache is done...");
	}
	
	public void clear() {
		// Taken under the same lock as the forest loader, so a reset cannot interleave with a
		// forest load in progress.
		synchronized(sync) {
			this.userForestCache.clear();
			this.exchangeForest=null;
		}
	}
	
	/**
	 * A store failure is reported and yields an empty list, never null.
	 */
	public static List<String> getUserForests() {
		ModuleOptionDaoImpl dao= DbManagerSpringImpl.getInstance().getModuleOptionDao();
		List<String> list=new ArrayList<String>();
		try {
			list=dao.getAllDomains(DEFAULT_INSTANCE);
		} catch (RetainConfigDataAccessException e) {
			ErrorHandle.reportError("exchangeCache", e);
		}
		return list;
	}
	
	/**
	 * A store hit is cached, but a null result is not, so a missing domain is looked up in the
	 * store again on every call. Loading passes combineWithForest false, which means cached
	 * domains carry no forest defaults or fallbacks.
	 */
	public ExchangeCacheObject getUserForest(String userForestDNSName) {
		ExchangeCacheObject o= userForestCache.get(userForestDNSName.toLowerCase());
		
		if (o!=null) {
			return o;
		}
		
		//Not found. Load from disk
		
		o=getUserForestFromDisk(userForestDNSName.toLowerCase(),false);
		if (o!=null) {
			userForestCache.put(userForestDNSName.toLowerCase(),o);
		}
		return o;
	}
	
	/**
	 * Any exception from the store or from building the object is reported and turned into a null
	 * return.
	 */
	public ExchangeCacheObject getUserForestFromDisk(String userForestDNSName, boolean combineWithForest) {
		ModuleOptionDaoImpl dao= DbManagerSpringImpl.getInstance().getModuleOptionDao();
		try {
			List<ModuleOption> list=dao.getDomainProperties(DEFAULT_INSTANCE, userForestDNSName.toLowerCase());
			return getFromList(list, userForestDNSName,combineWithForest);
			
		} catch (Exception e) {//cover bases
			ErrorHandle.reportError("exchangeCache", e);
			return null;
		}
	}
	
	public void putUserForest(String userForestDNSName, ExchangeCacheObject o){
		userForestCache.put(userForestDNSName.toLowerCase(), o);
	}
	
	/**
	 * A null domainName selects the option group named default. Only server rows in the matching
	 * group with a non-empty value count. An ldap row sets one key of the parameter map, a search
	 * row adds a DN, and an ews row replaces the EWS value, so the last ews row wins.
	 */
	private ExchangeCacheObject getFromList(List<ModuleOption> list, String domainName, boolean combineWithForest) {
		String domain=domainName;
		
		Map<String,String> ldapParams=null;
		// With combining on, the forest's host, user, password, port and security are the starting
		// values, and domain ldap rows overwrite them key by key.
		if (domainName != null && combineWithForest) {
			ldapParams=this.getExchangeForestLDAPValues();
		} else {
			ldapParams=new HashMap<String,String>();
		}
		String ews=null;
		List<String> defDN=null;
		if (domainName != null && combineWithForest) {
			defDN=this.getExchangeForestDNs();
		} else {
			defDN=new ArrayList<String>();
		}
		
		if (domainName==null) {
			domain="default";
		}
		List<String> dn=new ArrayList<String>();
		if(list!=null) {
			for (ModuleOption moduleOption : list) {
					if (! moduleOption.getGroup().equalsIgnoreCase(domain)) {
						continue;
					}
					if ("server".equals(moduleOption.getSubCategory())) {
						String type=moduleOption.getType();
						String value=moduleOption.getPropertyValue();
						if (StringUtils.isEmpty(value)) {
							continue;
						}
						if ("ldap".equals(type)) {
							// The same property name seen twice keeps the later row's value.
							ldapParams.put(moduleOption.getPropertyName(), moduleOption.getPropertyValue());
							 
						} else if ("ews".equals(type)) {
							ews=moduleOption.getPropertyValue();
						} else if ("search".equals(type)) {
							dn.add(moduleOption.getPropertyValue());
						}
					}
				
			}
		}
		// The forest DNs, or an empty list when not combining, are used only when the domain
		// supplies no search row of its own.
		if (dn.isEmpty()) {
			dn=defDN;
		}
		
		if (dn.isEmpty() && ! new CSVUtil().useStatic()) {
			log.warn("No dn set for "+domain+".... this will cause a failed ldap lookup");
		}
		
		String host=ldapParams.get("host");
		String user=ldapParams.get("user");
		String password=ldapParams.get("password");
		// A missing or unparsable port becomes -1, which the fallback step below treats as unset.
		int port=StringUtils.stringToInt(ldapParams.get("port"), -1);
		String security=ldapParams.get("security");
		
		// Fallbacks apply only when combining; otherwise unset values reach LDAPServer as null,
		// and the port as -1.
		if (combineWithForest) {
			if (StringUtils.isEmpty(host)) {
				log.warn("The host ldap server for "+domain+" doesn't appear to be mapped properly. Will try localhost, which will probably fail");
				host="localhost";
			}
			String fallback=BrandingFactory.getInstance().getProductName().toLowerCase();
			if (StringUtils.isEmpty(user)) {
				log.warn("The username credential for "+domain+" doesn't appear to be mapped properly. Will try "+fallback+", which will probably fail");
				user=fallback;
			}
			if (StringUtils.isEmpty(password)) {
				log.warn("The password credential for "+domain+" doesn't appear to be mapped properly. Will try "+fallback+", which will probably fail");
				// Only a domain literally named default gets an empty password; any other domain
				// falls back to the product name in lower case.
				password=("default".equals(domainName))?"":fallback;
			}
			if (port<1) {
				log.warn("The port for "+domain+" doesn't appear to be mapped properly. Will try 389, which will probably fail");
				// Example: a domain named default with no port falls back to 3268, while a domain
				// named corp.example falls back to 389.
				port=("default".equals(domainName))?3268:389;
			}
			if (StringUtils.isEmpty(security)) {
				log.warn("The ssl for "+domain+" doesn't appear to be mapped properly. Will try false, which will probably fail");
				security="none";
			}
		}
		
		
		LDAPServer ldapServer=new LDAPServer(host, security, port, user, password);
		
		return new ExchangeCacheObject(domainName,ldapServer,dn,ews);
		
	}
	private final Object sync=new Object();
	/**
	 * Null means either not loaded yet or the last load found nothing or failed; either way the
	 * next call queries the store again.
	 */
	private ExchangeCacheObject exchangeForest;
	public ExchangeCacheObject getExchangeForestCache() {
		synchronized(sync) {
			if (exchangeForest!=null) {
				return exchangeForest;
			}
			ModuleOptionDaoImpl dao= DbManagerSpringImpl.getInstance().getModuleOptionDao();
			List<ModuleOption> list = null;
			try {
				list = dao.getForestProperties(DEFAULT_INSTANCE);
				// An empty or missing forest result returns null without being cached.
				if (list==null || list.isEmpty()) {
					return null;
				}
				ExchangeCacheObject o=getFromList(list, null,false);
				this.exchangeForest=o;
				return o;
			} catch (RetainConfigDataAccessException e) {
				ErrorHandle.reportError("exchangeCache",e);
				return null;
			}
		}
	
	}
	
	/**
	 * Rebuilds the string map shape that getFromList reads. For example, port 636 becomes "636",
	 * and any security other than ssl becomes none.
	 */
	private Map<String,String> getExchangeForestLDAPValues() {
		ExchangeCacheObject f = getExchangeForestCache();
		Map<String,String> map=new HashMap<String,String>();
		if (f!=null) {
			LDAPServer ldapServer=f.getLdapServer();
			map.put("host",ldapServer.getHost());
			map.put("password", ldapServer.getPassword());
			map.put("user", ldapServer.getUser());
			map.put("port", ldapServer.getPort()+"");
			map.put("security", "ssl".equals(ldapServer.getSecurity())?"ssl":"none");
		}
		
		
		return map;
	}
	
	/**
	 * Copies the forest DNs into a new list, so getFromList can add to it without changing the
	 * cached forest object.
	 */
	private List<String> getExchangeForestDNs() {
		ExchangeCacheObject f = getExchangeForestCache();
		List<String> list=new ArrayList<String>();
		if (f!=null) {
			list.addAll(f.getSearchDNs());
		}
		return list;
	}
}
