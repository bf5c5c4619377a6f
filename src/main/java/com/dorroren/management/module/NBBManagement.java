/*
 * Keeps the settings of one named instance of the netboxblue messaging module. saveToPersistance
 * writes request parameters as ModuleBase and ModuleOption rows in one transaction, and
 * loadFromPersistance reads those rows back into the flags, cache time and LDAPServer held by this
 * object. Both methods agree on the option keys and on the "server" type that marks connection
 * settings, so a key renamed in one must be renamed in the other. test builds an HTTP request from
 * request parameters, falling back to the loaded password, and reports the outcome as an HTML
 * fragment. The getters return whatever the field initialisers or the last loadFromPersistance
 * left behind.
 */
package com.dorroren.management.module;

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
import com.dorroren.ldap.model.LDAPServer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;

public class NBBManagement {

	private static final MessagingSystemTypes MY_TYPE = MessagingSystemTypes.netboxblue;
	private static final String MY_FRIENDLY = "Social Messaging";

	private final String instanceName;
	/**
	 * Defaults hold until loadFromPersistance finds a stored option with the matching property
	 * name; a stored value other than exactly "true" turns the flag off.
	 */
	private boolean enableAddressCache = true;
	private boolean enableAuthentication = true;
	private boolean enableJobs = true;
	/**
	 * Set from the cacheAddressTime option; the current value is passed as the parse fallback, so
	 * an unparsable stored value leaves it unchanged.
	 */
	private long cacheAddressTimeMS = 0L;
	/**
	 * Placeholder connection settings, returned by getForestLDAPServer and used as the password
	 * source in test until loadFromPersistance replaces them.
	 */
	private LDAPServer ldapServer = new LDAPServer("127.0.0.1","none",80,"user","password");
	
	public NBBManagement(String instanceName) {
		this.instanceName = instanceName;
	}

	/**
	 * Save the module configuration to persistence. 
	 */
	public List<String> saveToPersistance(final Map<String, ?> parameterMap)
	{
		// Stays empty unless a stored server password is found; it is written back when the
		// request carries no new password.
		String defaultPassword = "";
		final ModuleOptionDaoImpl moduleOptionDao	= DbManagerSpringImpl.getInstance().getModuleOptionDao();
		
		List<ModuleOption> moduleOptions = moduleOptionDao.getByNameTypeCategoryAndGroup(getInstanceName(), "general", "default", MY_TYPE);
		// The labelled block lets the first "server" option named "password" end the search, so
		// later duplicates are ignored.
		search:{
			if(null != moduleOptions) {
				for (ModuleOption moduleOption : moduleOptions) {
					if("server".equals(moduleOption.getType())){
						String opName = moduleOption.getPropertyName();
						if("password".equals(opName)){
							defaultPassword = moduleOption.getPropertyValue();
							break search;
						}
					}
				}
				
			}
		}
		
		// Empty on success; holds "database" when the transaction failed, so the caller can report
		// what was not saved.
		final List<String> badItems = new ArrayList<String>();

		// get the individual daos
		final ModuleBaseDaoImpl 	moduleBaseDao 	= DbManagerSpringImpl.getInstance().getModuleBaseDao();
		final ModuleOptionDaoImpl 	optionDao 		= DbManagerSpringImpl.getInstance().getModuleOptionDao();
		final ITransactionHolder 	txMgr 			= new TransactionHolder(); // one database transaction for all actions

		ModuleBase module = null;

		try {
			txMgr.begin();

			// Only the first existing module of this type is carried over, and only that one is
			// deleted below.
			List<ModuleBase> oldModules = moduleBaseDao.getAllModulesByApplication(MY_TYPE);
			ModuleBase oldModule = null;
			if(null != oldModules && (false == oldModules.isEmpty())) {
				oldModule = oldModules.get(0);
			}
			
			// Take any values from the old ModuleBase over to the new one, then delete the old one.
			module = new ModuleBase(MY_TYPE, instanceName);

			// Saved first, inside the transaction opened above, and filled in afterwards.
			moduleBaseDao.save(module);

			// Friendly name, application instance, exposed and configured are overwritten just
			// below, so only install date and module version actually survive from the old module.
			if(null != oldModule){
				module.setApplicationInstance(oldModule.getApplicationInstance());
				module.setConfigured(oldModule.getConfigured());
				module.setExposed(oldModule.getExposed());
				module.setFriendlyName(oldModule.getFriendlyName());
				module.setInstallDate(oldModule.getInstallDate());
				module.setModuleVersion(oldModule.getModuleVersion());
				moduleBaseDao.delete(oldModule);
			}else{
				// A first save stamps the install date with the current time in milliseconds.
				module.setInstallDate(System.currentTimeMillis());
			}

			// set up and save now, including the new ok state
			module.setFriendlyName(MY_FRIENDLY);
			module.setApplicationInstance(instanceName);
			module.setExposed(1);
			module.setConfigured(1);
			
			// A flag is true only for the exact string "true"; a missing parameter defaults to
			// "false".
			boolean addressBookCacheEnabled = Parm.returnMapMemberString(parameterMap,"enableAddressBookCache","false").equals("true");
			boolean authenticationEnabled = Parm.returnMapMemberString(parameterMap,"enableAuthentication","false").equals("true");
			boolean jobsEnabled = Parm.returnMapMemberString(parameterMap,"enableJobs","false").equals("true");
			// A missing or non-numeric cacheAddressTime is stored with 0 as the fallback value.
			long cacheAddressTime = StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap,"cacheAddressTime"),0L);
			
			// Built by hand with the same argument order that createOption uses, so sub-category
			// "flags" and type "address" line up with its parameters.
			ModuleOption option = new ModuleOption("general", "flags", "default", "address", "enableAddressCache", addressBookCacheEnabled+"");
			module.addOption(option);
			optionDao.save(option);
			
			optionDao.save(createOption("cacheAddressTime", cacheAddressTime+"", "times", "address", module));
			optionDao.save(createOption("enableJobs", jobsEnabled+"", "flags", "jobs", module));
			optionDao.save(createOption("enableAuthentication", authenticationEnabled+"", "flags", "auth", module));
			
			// Connection settings all use type "server"; loadFromPersistance and the password
			// search above recognise them by that type plus the property name.
			option = new ModuleOption("general", "nbb", "default", "server", "host", Parm.returnMapMemberString(parameterMap,"globalHost"));
			module.addOption(option);
			optionDao.save(option);
			
			// The port is stored as a number string, with 80 as the fallback when globalPort is
			// missing or not numeric.
			option = new ModuleOption("general", "nbb", "default", "server", "port",StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap,"globalPort"),80)+""); 
			module.addOption(option);
			optionDao.save(option);
			
			option = new ModuleOption("general", "nbb", "default", "server", "user", Parm.returnMapMemberString(parameterMap,"globalUser"));
			module.addOption(option);
			optionDao.save(option);
			
			// an empty or masked password keeps the stored one
			String password = Parm.returnMapMemberString(parameterMap,"globalPassword");
			// If no password was ever stored, defaultPassword is empty, so an empty password is
			// saved again.
			if(StringUtils.isEmpty(password) ||
					"_@!12erRETAIN".equals(password)){
				password = defaultPassword;
			}
			option = new ModuleOption("general", "nbb", "default", "server", "password", password);
			module.addOption(option);
			optionDao.save(option);
			
			// Security defaults to "none", which test reads as plain http.
			option = new ModuleOption("general", "nbb", "default", "server", "security", Parm.returnMapMemberString(parameterMap,"globalSecurity","none"));
			module.addOption(option);
			optionDao.save(option);
			
			
		} catch(RetainConfigDataAccessException ex) {
			// Recorded on the holder so commitOrRollback in the finally block sees the failure;
			// other runtime exceptions are not caught here but still pass through finally.
			txMgr.setExceptionObject(ex);
			ErrorHandle.reportError("saveToPersistance", ex);
			badItems.add("database");
		}
		finally {
			txMgr.commitOrRollback();
		}
		
		// Runs after the transaction has ended, whether or not saving failed.
		ModuleConfig.clearSingleton();
		
		return badItems;
	}

	/**
	 * Rebuilds the fields from every option stored for this instance and type. Flags and cache
	 * time keep their current values when their options are absent, while connection settings
	 * reset to the local defaults below.
	 */
	public void loadFromPersistance(){
		ModuleOptionDaoImpl 		moduleDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
		String host = "127.0.0.1";
		int port = 80;
		String security = "none";
		String user = "";
		String password = "";
		List<ModuleOption> list = moduleDao.getAllByInstance(instanceName, MY_TYPE);
		if(null != list)
			for (ModuleOption moduleOption : list) {
				String pn = moduleOption.getPropertyName();
				String pv = moduleOption.getPropertyValue();
				// Flag and cache-time keys are matched by property name alone, before the type is
				// checked; only the remaining options need type "server".
				if(pn.equals("enableAddressCache")){
					enableAddressCache = pv.equals("true"); 
				}else if(pn.equals("enableAuthentication")){
					enableAuthentication = pv.equals("true");
				}else if(pn.equals("enableJobs")){
					enableJobs = pv.equals("true");
				}else if(pn.equals("cacheAddressTime")){
					cacheAddressTimeMS = StringUtils.stringToLong(pv, cacheAddressTimeMS);
				}else if(moduleOption.getType().equals("server")){
					if("host".equals(pn)){
						host = pv;
					}else if("user".equals(pn)){
						user = pv;
					}else if("password".equals(pn)){
						password = pv;
					}else if("security".equals(pn)) {
						security = pv;
					}else if("port".equals(pn)){
						// A non-numeric stored port keeps the current value, which is 80 unless an
						// earlier port option changed it.
						port = StringUtils.stringToInt(pv, port);
					}
				}				
			}

		ldapServer = new LDAPServer(host,security,port,user,password);
	}

	public String getInstanceName(){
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
	
	/**
	 * Returns the settings built by the last loadFromPersistance, or the placeholder from the
	 * field initialiser.
	 */
	public LDAPServer getForestLDAPServer(){
		return ldapServer;
	}

	public String getURL() {
		return "http://download.vendor.example/download.php?product=rsm&version=30";		
	}

	/**
	 * Only attaches the option to the module; the caller still has to save it, as each call in
	 * saveToPersistance does.
	 */
	private ModuleOption createOption(String key, String newValue, String subCategory, String type, ModuleBase moduleBase){
		ModuleOption option = new ModuleOption("general", subCategory, "default", type, key, newValue);
		moduleBase.addOption(option);
		return option;
	}

	/**
	 * Tries the given settings against the server's getversion endpoint and returns an HTML
	 * report; nothing is stored and the fields are only read.
	 */
	public String test(Map<String, ?> parameterMap) {
		StringBuilder sb = new StringBuilder(1024);
		final String user = Parm.returnMapMemberString(parameterMap, "user").trim();
		
		String password = Parm.returnMapMemberString(parameterMap, "password").trim();
		String host = Parm.returnMapMemberString(parameterMap, "host");
		// Port falls back to 3268 here, unlike the 80 used when saving and loading.
		int port = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "port").trim(), 3268);
		String security = Parm.returnMapMemberString(parameterMap, "security");
		// An empty password reuses the loaded one, so settings can be tested without entering the
		// password again.
		if(StringUtils.isEmpty(password) && null != ldapServer){
			password = ldapServer.getPassword();
		}
		sb.append("Test begins....<br>");
		
		// INIT with security - add http authentication parameters
		HttpClient client = new HttpClient();
		Credentials credentials = new UsernamePasswordCredentials(user, password);
		// Credentials are sent with the first request for any host and realm instead of waiting
		// for a challenge.
		client.getParams().setAuthenticationPreemptive(true);
		client.getState().setCredentials(AuthScope.ANY, credentials);
		
		// Only the exact value "none" selects http; any other value, including "None", selects
		// https. For example, port 8080 with security "none" sends a plain http request to port
		// 8080 of the host.
		final String paramString = security.equals("none") ? "http" : "https";
		String uri = paramString + "://"+host+":"+port+"/api/messages/getversion?responsetype=xml";
		int result = 0;
		GetMethod method = new GetMethod(uri);
		LDAPServer ldap = new LDAPServer(host,security,port,user,password);
		sb.append("Connection parameters: <br><pre>"+Parm.quote(ldap+"")+"</pre>");
		
		try {
			result = client.executeMethod(method);
			// The body is read and discarded; only the status code decides the outcome.
			method.getResponseBodyAsString();
			sb.append("<br><br>");
			
			sb.append("Connect to api gateway...");
			if (result == 200)
			{
				sb.append("<span style=\"color:green\">SUCCESS: Connected to " + Parm.quote(host));
				sb.append("</span><br>");
			}
		} catch (IOException e) {
			sb.append("<div style=\"color:red\">FAILURE: Exception occurred:<br><pre>" + Parm.quote(ErrorHandle.exceptionToString(e)) +
					"</pre></div><br>");
		} catch (Exception e) {
			sb.append("<div style=\"color:red\">FAILURE: Exception occurred:<br><pre>" + Parm.quote(ErrorHandle.exceptionToString(e)) +
					"</pre></div><br>");

		} finally {
			// Abort and release run on every path, so the connection is returned even when
			// executeMethod throws.
			method.abort();
			method.releaseConnection();
		}
		
		// result stays 0 after an exception, so a thrown error produces both the exception block
		// and this line; any status other than 200 produces only this line.
		if (result != 200)
		{
			sb.append("<span style=\"color:red\">FAILURE: Unsuccessful Connection.</span><br>");
		}
		return sb.toString();
	}
	
}
