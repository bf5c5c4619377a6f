package com.dorroren.mobile.http.router;

import com.dorroren.cfg.dao.hibernate.ModuleOptionDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.List;

/**
 * Class to provide very basic authentication to the
 * Router by validating the inputed RouterSecret and TenantID with those
 * in the Mobile module options stored in the database.
 */
public class RouterSecurity {

	/**
	 * Checks a router secret and tenant ID against the Mobile module options. Once a value has
	 * been read, later checks use a volatile cache.
	 */
	private static final MNLogger log = MNLoggerImpl.getMNLogger(RouterSecurity.class);
	private static final RouterSecurity INSTANCE = new RouterSecurity();
	private final Object 	DB_SEARCH_SYNC = new Object();
	private volatile String routerSecretCache = null;
	private volatile String tenantIDCache = null;

	
	private RouterSecurity() {
		// singleton constructor
	}

	/**
	 * 
	 * @param inputSecret the user or server inputed routerSecret
	 * @return true if it matches the routerSecret in the
	 * 			database, false if not
	 */
	public boolean validateRouterSecret(String inputSecret) {
		// Read the volatile field once, so a concurrent invalidateCache() cannot null it between
		// the check and the compare.
		String cached = routerSecretCache;
		if (cached == null) {
			// Cache misses are serialized so only one thread at a time queries the database. The
			// lookup also fills the cache.
			synchronized (DB_SEARCH_SYNC) {
				return validateRouterSecretWithDB(inputSecret);
			}
		}
		// An empty input is refused even when the cached value is empty too.
		return !StringUtils.isEmpty(inputSecret) && cached.equals(inputSecret);
	}

	/**
	 * 
	 * @param inputTenantID the user or server inputed TenantID
	 * @return true if it matches the tenantID in the
	 * 			database, false if not
	 */
	public boolean validateTenantID(String inputTenantID) {
		String cached = tenantIDCache;
		if (cached == null) {
			synchronized (DB_SEARCH_SYNC) {
				return validateTenantIDWithDB(inputTenantID);
			}
		}
		return !StringUtils.isEmpty(inputTenantID) && cached.equals(inputTenantID);
	}

	/**
	 * 
	 * @param inputSecret the user or server inputed routerSecret
	 * @return true if it matches the routerSecret in the
	 * 			database, false if not
	 */
	public boolean validateRouterSecretWithDB(String inputSecret) {
		return validateModuleOptionWithDB("routerSecret", inputSecret);
	}

	/**
	 * 
	 * @param inputTenantID the user or server inputed tenantID
	 * @return true if it matches the tenantID in the
	 * 			database, false if not
	 */
	public boolean validateTenantIDWithDB(String inputTenantID) {
		return validateModuleOptionWithDB("tenantid", inputTenantID);
	}

	/**
	 * 
	 * @param propertyName type of property to search for
	 * 			(for example: routerSecret or tenantid)
	 * @param inputString the string to compare to the one in the
	 * 			database
	 * @return true if it matches the one in the database,
	 * 			false if not
	 */
	private boolean validateModuleOptionWithDB(String propertyName, String inputString) {
		if (StringUtils.isEmpty(inputString)) {
			return false;
		}

		ModuleOptionDaoImpl moduleDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
		List<ModuleOption> modopts = moduleDao.getAllByInstance("Mobile", MessagingSystemTypes.mobile);

		if (modopts == null || modopts.size() <= 0) {
			log.error("Unable to read mobile module options from database.");
			return false;
		}

		String adminValue = null;
		for (ModuleOption modopt : modopts) {
			String propName = modopt.getPropertyName();
			if (!propertyName.equals(propName)) {
				continue;
			}
			// The first matching option wins. Only the requested property is cached, so the other
			// cache may still be null.
			adminValue = modopt.getPropertyValue();

			// cache the routerSecret or tenantID for future use
			if ("routerSecret".equals(propertyName)) {
				// The stored value is cached even when it is empty. It is not cached when the
				// property is absent.
				routerSecretCache = modopt.getPropertyValue();
			} else if ("tenantid".equals(propertyName)) {
				tenantIDCache = modopt.getPropertyValue();
			}
			break;
		}

		// A missing or empty stored value never matches, so an empty secret cannot authenticate.
		if (StringUtils.isEmpty(adminValue)) {
			log.error("Could not find property " + propertyName + " in database.");
				return false;
		}

		return inputString.equals(adminValue);
	}

	/**
	 * Invalidates the cache used to store the routerSecret and tenantID.
	 */
	public void invalidateCache() {
		routerSecretCache = null;
		tenantIDCache = null;
	}

	
	public static RouterSecurity getInstance() {
		return INSTANCE;
	}

}
