/*
 * Keeps the BlackBerry module settings for one instance. saveToPersistance writes a UI parameter
 * map to the database in one transaction, as a new module record with its options, and clears the
 * ModuleConfig singleton afterwards. loadFromPersistance reads the options back into the fields
 * behind the getters. It also fills the server name list and the per-server log file path objects
 * from separate DAO queries keyed by the friendly name. The fields hold their defaults (jobs
 * enabled, empty mail settings) until loadFromPersistance runs, and each call appends to the
 * server name list rather than replacing it.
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
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BlackBerryManagement {

	/**
	 * Holds one BES server's name and log file path, built by getFromList; as an inner class, each
	 * instance belongs to a BlackBerryManagement.
	 */
	public class BESServerObject {
		private final String serverName;
		private String logfilepath;

		public BESServerObject( String serverName, String logFilePath ) {

			this.serverName = serverName;
			logfilepath = logFilePath;
		}

		public String getServerName() {
			return serverName;
		}

		public String getLogFilePath() {
			return logfilepath;
		}

	}

	private static final MessagingSystemTypes MY_TYPE = MessagingSystemTypes.blackberry;
	private static final String MY_FRIENDLY = "BlackBerry";
	private final String instanceName;
	private final List<String> besServerNames = new ArrayList<String>();
	/**
	 * Keyed by the names in besServerNames, but only names whose lookup returned non-null get an
	 * entry.
	 */
	private final Map<String, BESServerObject> besServer_properties = new HashMap<String, BESServerObject>();
	private boolean enableJobs = true;
	private String besMailServer = "";
	private String besMailFrom = "";
	private String besMailTo = "";
	private String besMailUser = "";
	private String besMailPassword = "";

	/**
	 * Create the BES management for the given instance.
	 * 
	 * @param instanceName
	 */
	public BlackBerryManagement( String instanceName ) {

		this.instanceName = instanceName;
	}

	private ModuleOption createOption( String key, String newValue, String subCategory, String type, ModuleBase moduleBase ) {

		// Argument order is category, subcategory, group, type, property name, value; general
		// options share category "general" and group "default", and the option is attached to
		// moduleBase as well as returned.
		ModuleOption value = new ModuleOption( "general", subCategory, "default", type, key, newValue );
		moduleBase.addOption(value);
		return value;
	}

	/**
	 * Use this to save values set from the UI to persistance. Returns the names of items that were missing.
	 * 
	 * @param parameterMap
	 */
	public List<String> saveToPersistance( Map<String, ?> parameterMap ) {

		ModuleBaseDaoImpl moduleBaseDao = DbManagerSpringImpl.getInstance().getModuleBaseDao();
		ModuleOptionDaoImpl optionDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
		ITransactionHolder txMgr = new TransactionHolder();

		List<String> badItems = new ArrayList<String>();
		ModuleBase module = null;
		try {
			txMgr.begin();

			// Only the first module found for this application type is treated as the old one and
			// deleted below.
			List<ModuleBase> oldModuleL = moduleBaseDao.getAllModulesByApplication( MY_TYPE );
			ModuleBase oldModule = null;
			if( null != oldModuleL && !oldModuleL.isEmpty() )
				oldModule = oldModuleL.get( 0 );

			module = new ModuleBase( MY_TYPE, instanceName );
			moduleBaseDao.save( module );

			if( null != oldModule ) {
				module.setApplicationInstance( oldModule.getApplicationInstance() );
				module.setConfigured( oldModule.getConfigured() );
				module.setExposed( oldModule.getExposed() );
				module.setFriendlyName( oldModule.getFriendlyName() );
				module.setInstallDate( oldModule.getInstallDate() );
				module.setModuleVersion( oldModule.getModuleVersion() );
				moduleBaseDao.delete( oldModule );
			}
			else module.setInstallDate( System.currentTimeMillis() );

			// These overwrite the friendly name, instance, exposed and configured values copied
			// from the old module, so only its install date and module version actually survive.
			module.setFriendlyName( MY_FRIENDLY );
			module.setApplicationInstance( instanceName );
			module.setExposed( 1 );
			module.setConfigured( 1 );

			// enableJobs defaults to "false" when the key is absent; the other options use the
			// two-argument lookup.
			optionDao.save( createOption( "enableJobs", Parm.returnMapMemberString( parameterMap, "enableJobs", "false" ), "flags", "jobs", module ) );
			optionDao.save( createOption( "besMailServer", Parm.returnMapMemberString( parameterMap, "besMailServer" ), "smtp", "connector", module ) );
			optionDao.save( createOption( "besMailFrom", Parm.returnMapMemberString( parameterMap, "besMailFrom" ), "smtp", "connector", module ) );
			optionDao.save( createOption( "besMailTo", Parm.returnMapMemberString( parameterMap, "besMailTo" ), "smtp", "connector", module ) );
			optionDao.save( createOption( "besMailUser", Parm.returnMapMemberString( parameterMap, "besMailUser" ), "smtp", "credential", module ) );
			optionDao.save( createOption( "besMailPassword", Parm.returnMapMemberString( parameterMap, "besMailPassword" ), "smtp", "credential", module ) );

			// Each transaction ID indexes one server row through "serverName.<id>" and
			// "logFilePath.<id>"; for IDs "1" and "2" with names "bes1" and " bes1 ", the second
			// trims to "bes1" and is skipped as a duplicate.
			String[] tarray = Parm.returnMapMemberArray( parameterMap, "transaction.id" );
			Set<String> unique = new HashSet<String>();
			for( String transactionID : tarray ) {

				String besServerName = Parm.returnMapMemberString( parameterMap, "serverName." + transactionID ).trim();

				// Blank names are skipped, and so are repeats, compared after trimming and
				// case-sensitively.
				if( 0 == besServerName.length() ) continue;
				if( !unique.add( besServerName ) ) continue;

				ModuleOption option = new ModuleOption( "enterprise", "info", "default", "base", "name", besServerName );
				module.addOption(option);
				optionDao.save( option );

				String logfilepath = Parm.returnMapMemberString( parameterMap, "logFilePath." + transactionID ).trim();
				// With no log path the server name is still saved, and "logfilepath" is added to
				// badItems once per such row.
				if( logfilepath.length() > 0 ) {

					option = new ModuleOption( "enterprise", "bes", besServerName, "server", "logfilepath", logfilepath );
					module.addOption(option);
					optionDao.save( option );
				}
				else badItems.add( "logfilepath" );
			}
		}
		catch( RetainConfigDataAccessException e ) {

			// The exception is recorded, so commitOrRollback rolls back; it is also reported and
			// added to badItems so the caller sees that the save did not complete.
			txMgr.setExceptionObject( e );
			ErrorHandle.reportError( "saveToPersistance", e );
			badItems.add( "database" );
		}
		finally {

			// Runs on every path; exceptions other than RetainConfigDataAccessException still
			// propagate after it, and then the singleton below is not cleared.
			txMgr.commitOrRollback();
		}

		// Reached only when no exception escaped the try block.
		ModuleConfig.clearSingleton();

		return badItems;
	}

	/**
	 * On a data access error the error is reported and an empty list is returned; the DAO may also
	 * return null, which loadFromPersistance checks.
	 */
	public static List<String> getBESNameList() {

		ModuleOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getModuleOptionDao();

		List<String> list = new ArrayList<String>();
		try {

			list = dao.getAllBESServers( MY_FRIENDLY );
		}
		catch( RetainConfigDataAccessException e ) {

			ErrorHandle.reportError( "besServerName", e );
		}
		return list;
	}

	private BESServerObject getBESServerFromDisk( String besServerName ) {

		ModuleOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getModuleOptionDao();

		try {

			List<ModuleOption> list = dao.getBESServerProperties( MY_FRIENDLY, besServerName );
			return getFromList( list, besServerName );
		}
		catch( Exception e ) {

			ErrorHandle.reportError( "besServerObject", e );
		}
		// Any exception ends in null, and loadFromPersistance skips null results.
		return null;
	}

	/**
	 * Matches options whose group equals the server name ignoring case and whose subcategory is
	 * "bes", skipping blank values; the last "server"-type value becomes the log path, which stays
	 * "" when none matches.
	 */
	private BESServerObject getFromList( List<ModuleOption> list, String besServerName ) {

		String serverName = besServerName;
		String logfilepath = "";

		for( ModuleOption moduleOption : list ) {

			if( moduleOption.getGroup().equalsIgnoreCase( serverName ) && "bes".equals( moduleOption.getSubCategory() ) ) {
				String type = moduleOption.getType();
				String value = moduleOption.getPropertyValue();
				if( StringUtils.isEmpty( value ) ) continue;

				if( "server".equals( type ) ) logfilepath = moduleOption.getPropertyValue();
			}
		}
		return new BESServerObject( serverName, logfilepath );
	}

	/**
	 * Load properties from disk into memory.
	 * 
	 * If there are no properties in the database, defaults will be set.
	 */
	public void loadFromPersistance() {

		ModuleOptionDaoImpl moduleDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();

		List<ModuleOption> list = moduleDao.getAllByInstance( instanceName, MY_TYPE );

		// A null list leaves every field at its current value.
		if( null == list ) return;

		HashMap<String, String> options = new HashMap<String, String>();
		for( ModuleOption moduleOption : list ) {

			// A later option with the same property name overwrites an earlier one in this map.
			options.put( moduleOption.getPropertyName(), moduleOption.getPropertyValue() );
		}

		// Only the exact value "true" enables jobs; an absent option disables them.
		enableJobs = "true".equals( options.get( "enableJobs" ) );
		List<String> besServerNameList = getBESNameList();
		// Server names come from getBESNameList, which queries by friendly name rather than by
		// this instance.
		if( null != besServerNameList ) besServerNames.addAll( besServerNameList );

		for( String besServerName : besServerNames ) {
			BESServerObject b = getBESServerFromDisk( besServerName );
			if( null != b ) besServer_properties.put( besServerName, b );
		}

		besMailServer = options.get( "besMailServer" );
		// A missing value, or one that is exactly a single space, becomes ""; the same rule
		// applies to the four mail fields below.
		if( null == besMailServer || besMailServer.equals( " " ) ) besMailServer = "";

		besMailFrom = options.get( "besMailFrom" );
		if( null == besMailFrom || besMailFrom.equals( " " ) ) besMailFrom = "";

		besMailTo = options.get( "besMailTo" );
		if( null == besMailTo || besMailTo.equals( " " ) ) besMailTo = "";

		besMailUser = options.get( "besMailUser" );
		if( null == besMailUser || besMailUser.equals( " " ) ) besMailUser = "";

		besMailPassword = options.get( "besMailPassword" );
		if( null == besMailPassword || besMailPassword.equals( " " ) ) besMailPassword = "";
	}

	public String getInstanceName() {

		return instanceName;
	}

	public boolean isEnableJobs() {

		return enableJobs;
	}

	public String getMailServer() {

		return besMailServer;
	}

	public String getMailFrom() {

		return besMailFrom;
	}

	public String getMailTo() {

		return besMailTo;
	}

	public String getMailUser() {

		return besMailUser;
	}

	public String getMailPassword() {

		return besMailPassword;
	}

	public List<String> getBESServerNames() {

		// A read-only view that reflects later additions to the underlying list.
		return Collections.unmodifiableList( besServerNames );
	}

	public BESServerObject getBESServer( String serverName ) {

		// Returns null for a name with no loaded server object.
		BESServerObject b = besServer_properties.get( serverName );
		if( null == b ) return null;
		return b;
	}
}
