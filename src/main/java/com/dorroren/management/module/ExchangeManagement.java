/*
 * Keeps the configuration of the exchange module. saveToPersistance turns a map of request
 * parameters into a new ModuleBase and its ModuleOption rows inside one transaction, then clears
 * ExchangeDomainCache and the ModuleConfig singleton. loadFromPersistance reads the forest and the
 * user forests from ExchangeDomainCache, and the flag options from the option DAO, into the fields
 * the getters return. testAuto checks submitted LDAP settings by searching for the given user and
 * builds an HTML report. The getters rely on loadFromPersistance having run first: until then
 * forest is null and the domain list and map are empty.
 */
package com.dorroren.management.module;

import com.dorroren.address.exchange.impl.ExchangeUserLDAP;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ExchangeDomainCache;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.ModuleBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.ModuleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ModuleBase;
import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.ldap.model.LDAPOperation;
import com.dorroren.ldap.model.LDAPQuery;
import com.dorroren.ldap.model.LDAPServer;
import com.dorroren.ldap.model.LDAPUser;
import com.dorroren.management.SetupWizardError;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

/**
 * Each instance is tied to one instance name, which is used both to look up stored options and as
 * the application instance of the module it saves.
 */
public class ExchangeManagement {

	final private String instanceName;

	// user forest names and their cached properties
	final private List<String> userForestNames = new ArrayList<String>();
	/**
	 * Keys are lowercased domain names, so the getDomain* lookups, which lowercase their argument,
	 * match regardless of case.
	 */
	final private Map<String, ExchangeCacheObject> userForest_to_properties = new HashMap<String, ExchangeCacheObject>();

	// what we're calling the forest
	private ExchangeCacheObject forest;
	// whether to enable address cache
	private boolean enableAddressCache = true;
	// whether to enable authentication
	private boolean enableAuthentication = true;
	// whether to enable scheduled jobs
	private boolean enableJobs = true;

	/**
	 * Stays 0 unless a stored cacheAddressTime option parses as a long.
	 */
	private long cacheAddressTimeMS = 0L;

	private boolean proxyEnabled = false;

	public boolean isProxyEnabled() {
		return proxyEnabled;
	}

	/**
	 * Set by loadFromPersistance or the setter; saveToPersistance writes the option from the
	 * request instead of reading this field.
	 */
	private boolean multipleForest=false;
	
	private boolean useStatic=false;
	
	public ExchangeManagement(String instanceName) {
		this.instanceName = instanceName;
	}

	/**
	 * save the exchange server information to persistent store.
	 * 
	 * @param parameterMap
	 *            a map of request parameters
	 * @return the list of bad parameters if any
	 */
	public List<String> saveToPersistance(Map<String, ?> parameterMap) {

		// Holds the stored forest ldap password, or empty if none is found, so a blank submitted
		// password can keep the old one.
		String defaultp = "";

		ModuleOptionDaoImpl moduleOptionDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
		List<ModuleOption> forestOptions = moduleOptionDao.getForestProperties(instanceName);
		if (forestOptions != null) {
			for (ModuleOption moduleOption : forestOptions) {

				// Only the first ldap option named password is taken, because the loop breaks on
				// it.
				if ("ldap".equals(moduleOption.getType())) {
					if ("password".equals(moduleOption.getPropertyName())) {
						defaultp = moduleOption.getPropertyValue();
						break;
					}
				}
			}
		}

		// Returned to the caller as the names of rejected inputs; a name repeats once per domain
		// that fails, e.g. two domains without a port give "port" twice.
		List<String> badItems = new ArrayList<String>();
		ModuleBaseDaoImpl moduleBaseDao = DbManagerSpringImpl.getInstance().getModuleBaseDao();
		ModuleOptionDaoImpl optionDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();

		ITransactionHolder txMgr = new TransactionHolder();

		ModuleBase module = null;
		try {
			txMgr.begin();
			// find the old exchange module
			List<ModuleBase> oldModuleL = moduleBaseDao.getAllModulesByApplication(MessagingSystemTypes.exchange);
			ModuleBase oldModule = null;
			if (oldModuleL != null && !oldModuleL.isEmpty()) {
				// Only the first exchange module is carried over; its fields are copied into the
				// new module before the old row is deleted.
				oldModule = oldModuleL.get(0);
			}

			// create new Module
			module = new ModuleBase(MessagingSystemTypes.exchange, instanceName);
			moduleBaseDao.save(module);
			if (oldModule != null) {
				module.setApplicationInstance(oldModule.getApplicationInstance());
				module.setConfigured(oldModule.getConfigured());
				module.setExposed(oldModule.getExposed());
				module.setFriendlyName(oldModule.getFriendlyName());
				module.setInstallDate(oldModule.getInstallDate());
				module.setModuleVersion(oldModule.getModuleVersion());

				// delete old record

				moduleBaseDao.delete(oldModule);
			} else {
				// With no earlier module, the install date is the current time in milliseconds.
				module.setInstallDate(System.currentTimeMillis());
			}
			module.setFriendlyName("Exchange");
			module.setApplicationInstance(instanceName);
			module.setExposed(1);
			module.setConfigured(1);
			
			// The usestatic flag decides the two options below: when it is true, multipleForest
			// and enableProxy are stored as false whatever was submitted.
			boolean rStatic=Parm.returnMapMemberString(parameterMap,"usestatic").equals("true");

			boolean rEnableAddressBookCache = Parm.returnMapMemberString(parameterMap, "enableAddressBookCache", "false").equals("true");
			boolean rEnableAuthentication = Parm.returnMapMemberString(parameterMap, "enableAuthentication", "false").equals("true");
			boolean rEnableJobs = Parm.returnMapMemberString(parameterMap, "enableJobs", "false").equals("true");
			// A missing or unparsable cacheAddressTime is stored as 0.
			long rCacheAddressTime = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, "cacheAddressTime"), 0);

			// enable address discover, authentication, and jobs
			ModuleOption option = new ModuleOption("general", "flags", "default", "address", "enableAddressCache",
					rEnableAddressBookCache + "");
			module.addOption(option);
			optionDao.save(option);
			optionDao.save(createOption("cacheAddressTime", rCacheAddressTime + "", "times", "address", module));
			optionDao.save(createOption("enableJobs", rEnableJobs + "", "flags", "jobs", module));
			optionDao.save(createOption("enableAuthentication", rEnableAuthentication + "", "flags", "auth", module));
			// additional parameters
			optionDao.save(createOption("usestatic", rStatic + "", "flags", "param", module));
			optionDao.save(createOption("multipleForest", (rStatic==false&&Parm.returnMapMemberString(parameterMap, "multipleForest").equals("true")) + "", "flags", "param", module));
			optionDao.save(createOption("enableProxy", (rStatic==false&&Parm.returnMapMemberString(parameterMap, "enableProxy").equals("true")) + "", "flags", "param", module));

			// forest global access
			option = new ModuleOption("forest", "server", "default", "ldap", "host", Parm.returnMapMemberString(parameterMap, "globalHost"));
			module.addOption(option);
			optionDao.save(option);

			// A non-numeric global port falls back to 3268.
			option = new ModuleOption("forest", "server", "default", "ldap", "port", StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "globalPort"), 3268) + "");
			module.addOption(option);
			optionDao.save(option);

			option = new ModuleOption("forest", "server", "default", "ldap", "user", Parm.returnMapMemberString(parameterMap, "globalUser"));
			module.addOption(option);
			optionDao.save(option);

			String password = Parm.returnMapMemberString(parameterMap, "globalPassword");
			// A blank password, or one equal to this fixed literal, is replaced by the previously
			// stored password found above.
			if (StringUtils.isEmpty(password) || "_@!12erRETAIN".equals(password)) {
				password = defaultp;
			}

			option = new ModuleOption("forest", "server", "default", "ldap", "password", password);
			module.addOption(option);
			optionDao.save(option);

			option = new ModuleOption("forest", "server", "default", "ldap", "security", Parm.returnMapMemberString(parameterMap, "globalSecurity", "none"));
			module.addOption(option);

			String dnValues[] = Parm.returnMapMemberArray(parameterMap, "globalDN");
			int order = 0;
			Set<String> track = new HashSet<String>();
			// Global DNs are trimmed, and blank or repeated ones are skipped; order counts only
			// saved DNs, so ["a", " ", "a", "b"] stores a at order 0 and b at order 1.
			if (dnValues.length > 0) {
				for (String dn : dnValues) {
					if (dn.trim().length() == 0) {
						continue;
					}
					if (track.add(dn.trim()) == false) {
						continue; // dont allow duplicate
					}
					option = new ModuleOption("forest", "server", "default", "search", "dn", dn.trim());
					option.setPropertyOrder(order++);
					module.addOption(option);
					optionDao.save(option);
				}
			}

			// domain address discovery
			String[] transactionIDs = Parm.returnMapMemberArray(parameterMap, "transaction.id");

			Set<String> unique = new HashSet<String>();
			// Each transaction id groups the domain fields submitted with that suffix, e.g.
			// domainName.1 and domainHost.1.
			for (String transactionID : transactionIDs) {

				// Names are trimmed and lowercased before the duplicate check, so "Corp" and "corp
				// " count as the same domain and only the first is kept.
				String userForestName = Parm.returnMapMemberString(parameterMap, "domainName." + transactionID).trim().toLowerCase();
				if (userForestName.length() == 0) {
					continue;
				}

                if (unique.add(userForestName) == false ) {
                    continue; // duplicate
                }

				option = new ModuleOption("domain", "info", "default", "base", "name", userForestName);

				module.addOption(option);
				optionDao.save(option);

				// the Active Directory for the USER forest
				String userForestHost = Parm.returnMapMemberString(parameterMap, "domainHost." + transactionID).trim();

				// A blank host adds "host" to badItems, but the domain name option saved above
				// remains.
				if (userForestHost.length() > 0) {
					option = new ModuleOption("domain", "server", userForestName, "ldap", "host", userForestHost);
					module.addOption(option);
					optionDao.save(option);
				} else {
					badItems.add("host");
				}

				String userForestUser = "user"; // defaults
				if (userForestUser.length() > 0) {
					option = new ModuleOption("domain", "server", userForestName, "ldap", "user", userForestUser);
					module.addOption(option);
					optionDao.save(option);
				} else {
					badItems.add("user");
				}

				String userForestPassword = "password";
				if (userForestPassword.length() > 0) {
					option = new ModuleOption("domain", "server", userForestName, "ldap", "password", userForestPassword);
					module.addOption(option);
					optionDao.save(option);
				} else {
					badItems.add("password");
				}

				// Security is stored only when non-blank; no bad item is recorded otherwise.
				String userForestSecurity = Parm.returnMapMemberString(parameterMap, "domainSecurity." + transactionID).trim();
				if (userForestSecurity.length() > 0) {
					option = new ModuleOption("domain", "server", userForestName, "ldap", "security", userForestSecurity);
					module.addOption(option);
					optionDao.save(option);
				}

				// Unparsable ports become -1, and so do values outside 1..65536; for any of these
				// no port option is saved and "port" is added to badItems.
				int userForestPort = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "domainPort." + transactionID).trim(), -1);
				userForestPort = (userForestPort > 65536 || userForestPort < 1) ? -1 : userForestPort;
				if (userForestPort > -1) {
					option = new ModuleOption("domain", "server", userForestName, "ldap", "port", userForestPort + "");
					module.addOption(option);
					optionDao.save(option);
				} else {
					badItems.add("port");
				}

				// now the domain DNs
				String[] userForestDNs = Parm.returnMapMemberArray(parameterMap, "domainDN." + transactionID);

				// Order and the duplicate set are reset for each domain, so every domain's DN
				// orders start at 0.
				order = 0;
				track = new HashSet<String>();
				for (String dn : userForestDNs) {
					if (dn.trim().length() == 0) {
						continue;
					}
					if (track.add(dn.trim()) == false) {
						continue; // dont allow duplicate
					}

					option = new ModuleOption("domain", "server", userForestName, "search", "dn", dn.trim());
					option.setPropertyOrder(order++);
					module.addOption(option);
					optionDao.save(option);
				}

			}

		} catch (RetainConfigDataAccessException e) {
			// The exception is not rethrown; commitOrRollback in the finally block decides from
			// it, it is reported and added to badItems, and the caches are still cleared.
			txMgr.setExceptionObject(e);
			ErrorHandle.reportError("saveToPersistance", e);
			badItems.add("database");
		} finally {
			txMgr.commitOrRollback();
		}

		// reconfiguration. reload management.
		ExchangeDomainCache.getInstance().clear();
		// These clears run after commitOrRollback whether or not the save failed, so the next load
		// reads from the store.
		ModuleConfig.clearSingleton();

		return badItems;

	}

	/**
	 * load the management state.
	 */
	public void loadFromPersistance() {

		// get the set of information we need.
        forest = ExchangeDomainCache.getInstance().getExchangeForestCache(); // forest

        if ( forest == null ) {
            forest = new ExchangeCacheObject(null,new LDAPServer("127.0.0.1","none",3268,"user@fqdn.com",""),new ArrayList<String>(),null);
        }
		
		List<String> userForestList = ExchangeDomainCache.getUserForests();
		if ( userForestList != null ) {
	    	// Names are appended to the existing list, which is not cleared first.
	    	userForestNames.addAll(userForestList);
		}

		for (String userForestName : userForestNames) {
			// A domain whose cache object is null still appears in getDomains, but its
			// getDomainLDAP, getDomainEWS and getDomainDN return null.
			ExchangeCacheObject e = ExchangeDomainCache.getInstance().getUserForestFromDisk(userForestName, false);
			if (e != null) {
				userForest_to_properties.put(userForestName.toLowerCase(), e);
			}
		}

		// get the module
		ModuleOptionDaoImpl moduleDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
		List<ModuleOption> list = moduleDao.getAllByInstance(instanceName, MessagingSystemTypes.exchange);

		if (list != null) {
			// Unknown property names are ignored; if a name repeats, the last option in the list
			// wins.
			for (ModuleOption moduleOption : list) {
				String pn = moduleOption.getPropertyName();
				String pv = moduleOption.getPropertyValue();

				if (pn.equals("enableAddressCache")) {
					enableAddressCache = pv.equals("true");
				} else if (pn.equals("enableAuthentication")) {
					enableAuthentication = pv.equals("true");
				} else if (pn.equals("enableJobs")) {
					enableJobs = pv.equals("true");
				} else if (pn.equals("enableProxy")){
					proxyEnabled = (pv.equals("true"));					
				} else if (pn.equals("multipleForest")){
					multipleForest = (pv.equals("true"));					
				} else if ( pn.equals("usestatic")) {
					useStatic = (pv.equals("true"));
				} else if (pn.equals("cacheAddressTime")) {
					// An unparsable value keeps the current value, 0 unless set earlier.
					cacheAddressTimeMS = StringUtils.stringToLong(pv, cacheAddressTimeMS);
				}
			}
		}

	}

	/*
	 * getter functions
	 */

	public String getInstanceName() {
		return instanceName;
	}

	public boolean isEnableAddressCache() {
		return enableAddressCache;
	}

	public boolean isEnableAuthentication() {
		return enableAuthentication;
	}

	public boolean isEnableJobs() {
		return enableJobs;
	}

	public long getCacheAddressTimeMS() {
		return cacheAddressTimeMS;
	}

	public LDAPServer getForestLDAPServer() {
		// Throws NullPointerException if loadFromPersistance has not run, since forest is still
		// null.
		return forest.getLdapServer();
	}

	public List<String> getForestDN() {
		return Collections.unmodifiableList(forest.getSearchDNs());
	}

	public List<String> getDomains() {
		return Collections.unmodifiableList(userForestNames);
	}

	public LDAPServer getDomainLDAP(String domainName) {
		// The domain name is lowercased to match the keys stored by loadFromPersistance; a null
		// argument throws NullPointerException.
		ExchangeCacheObject e = userForest_to_properties.get(domainName.toLowerCase());
		if (e == null) {
			return null;
		}

		return e.getLdapServer();

	}

	public String getDomainEWS(String domainName) {
		ExchangeCacheObject e = userForest_to_properties.get(domainName.toLowerCase());
		if (e == null) {
			return null;
		}

		return e.getEwsURL();

	}

	public List<String> getDomainDN(String domainName) {
		ExchangeCacheObject e = userForest_to_properties.get(domainName.toLowerCase());
		if (e == null) {
			return null;
		}

		// Returned as is, without the unmodifiable wrapper that getForestDN uses.
		return e.getSearchDNs();

	}

	/**
	 * Builds a general option under the default key, attaches it to the module and returns it for
	 * the caller to save.
	 */
	private ModuleOption createOption(String key, String newValue, String subCategory, String type, ModuleBase exchangeModule) {
		ModuleOption value = new ModuleOption("general", subCategory, "default", type, key, newValue);
		exchangeModule.addOption(value);
		return value;
	}

	/**
	 * OLD TEST
	 * 
	 * @param parameterMap
	 * @return the test output
	 */
	public String test(Map<String, ?> parameterMap) {
		// Only the message is returned; the error flag from testAuto is dropped.
		return testAuto(parameterMap).getErrorMsg();
	}

	public SetupWizardError testAuto(Map<String, ?> parameterMap) {

		StringBuilder sb = new StringBuilder(1024);

		String user = Parm.returnMapMemberString(parameterMap, "user").trim();
		String password = Parm.returnMapMemberString(parameterMap, "password").trim();
		String host = Parm.returnMapMemberString(parameterMap, "host");
		// A blank or non-numeric port falls back to 3268.
		int port = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "port").trim(), 3268);
		String security = Parm.returnMapMemberString(parameterMap, "security");
		String[] dnArray = Parm.returnMapMemberArray(parameterMap, "dn");
		List<String> ldapDNs = new ArrayList<String>();

		// use the old password if there is one
		if (StringUtils.isEmpty(password) && forest != null) {
			// A blank submitted password is replaced by the loaded forest password, so a test can
			// run without retyping it.
			password = forest.getLdapServer().getPassword();
		}

		// Starts as a failure and becomes false only when the search returns at least one user.
		boolean error = true;

		sb.append("Test begins....<br>");

		// form the dn
		for (String string : dnArray) {
			if (string.trim().length() > 0) {
				ldapDNs.add(string.trim());
			}
		}

		// check search DNs
		if (ldapDNs.isEmpty()) {
			sb.append("<span style=\"color:red\">FAILURE: Doesn't appear to be any search DNs</span>");
			return new SetupWizardError(sb.toString(), true);
		}

		// The user must contain '@' after at least one character: "a@b" passes, while "@b" (index
		// 0) and "ab" (-1) fail.
		if (user.indexOf('@') < 1 ) {
			sb.append("<span style=\"color:red\">FAILURE: Doesn't appear the user is in the userPrincipalName form</span>");
			return new SetupWizardError(sb.toString(), true);
		}

		// form the server
		LDAPServer ldapServer = new LDAPServer(host, security, port, user, password);
		sb.append("LDAPServer connection parameters: <br><pre>" + Parm.quote(ldapServer.toString()) + "</pre>");
		sb.append("<br><br>");

		/*
		 * give output and return status of test
		 */
		LDAPQuery.ExchangeUserHelperQuery query = null;
		Set<LDAPUser> set = null;
		try {
			// form the query
			try {
				// The user string fills all three query arguments; an IllegalArgumentException
				// from the query is turned into a NamingException so the same failure message is
				// shown.
				query = new LDAPQuery.ExchangeUserHelperQuery(ldapDNs, new String[] {user,user,user});
			} catch (IllegalArgumentException e1) {
				throw new NamingException(ErrorHandle.exceptionToString(e1));
			}

			LDAPOperation operation = new ExchangeUserLDAP(ldapServer, query, ProgramGlobals.USE_MAILBOXGUID);

			// make the contact
			sb.append("Connect to and search for user:<br>");

			sb.append("For a more stringent test, be sure to refresh the Address Book Cache and then check the logs.<br>");

			// The result is cast to a set of LDAPUser; any exception here is reported by the catch
			// blocks below rather than thrown.
			set = (Set<LDAPUser>) operation.performOperation();

			if (set != null && !set.isEmpty()) {
				// Only the first user of the set is reported.
				LDAPUser u = set.iterator().next();
				sb.append("<span style=\"color:green\">SUCCESS: Connected to " + Parm.quote(u.getDn()));

				sb.append(" NOTE: This only tests basic LDAP authentication. If you want a more stringent test, including autodiscover, "
						+ "impersonation, login, etc, try this link AFTER SAVING Exchange configuration:");
				String link = "../Util/testExchange.jsp";
				sb.append("<a href=\"");
				sb.append(link);
				sb.append("\">");
				sb.append("testExchange.jsp in the Util directory of " + BrandingFactory.getInstance().getRetainServerName());
				sb.append("</a>");

				sb.append("</span><br>");

				error = false;

			}

		} catch (NamingException e) {
			sb.append("<div style=\"color:red\">FAILURE: Exception occurred:<br><pre>" + Parm.quote(ErrorHandle.exceptionToString(e)) + "</pre></div><br>");
		} catch (Exception e) {
			sb.append("<div style=\"color:red\">FAILURE: Exception occurred:<br><pre>" + Parm.quote(ErrorHandle.exceptionToString(e)) + "</pre></div><br>");
		}

		// Also appended after an exception, since set is still null then, so a failed run shows
		// both messages.
		if (set == null || set.isEmpty()) {
			sb.append("<span style=\"color:red\">FAILURE: User doesn't exist or is not mail enabled.</span><br>");
		}

		return new SetupWizardError(sb.toString(), error);
	}
	
	public boolean isMultipleForest() {
		return multipleForest;
	}
	
	public boolean isStatic() {
		return useStatic;
	}
	
	public void setMultipleForest(boolean multipleForest) {
		this.multipleForest = multipleForest;		
	}
	
}
