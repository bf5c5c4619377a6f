package com.dorroren.engine;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Settings of the engine layer read from resource bundles on the class path, mostly the
 * "config/misc" bundle. A missing bundle or key gives the default.
 */
public class EngineGlobals {

	private static final String MISC_BUNDLE = "config/misc";

	/** Archive statistics the storage broker counts. */
	public enum StatBridge {
		stored, unique, dupe
	}

	/** Adds the rule-based optimizer hint to the Oracle native queries. */
	public static final boolean ORACLE_RBO = getMisc("oracle.rbo");

	/** Turns on the performance counters. */
	public static final boolean PERFORMANCE_COUNTER = getMisc("performance.counter");

	/**
	 * @return the trimmed value of key in bundle, or defaultValue when the bundle or key is missing
	 */
	public static String safeReturnString(String bundle, String key, String defaultValue) {
		try {
			String bundleName = bundle.startsWith("/") ? bundle.substring(1) : bundle;
			return ResourceBundle.getBundle(bundleName).getString(key).trim();
		} catch (MissingResourceException e) {
			return defaultValue;
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/**
	 * @return true when key in bundle is "true" (any case)
	 */
	public static boolean getBundleMisc(String bundle, String key) {
		return "true".equalsIgnoreCase(safeReturnString(bundle, key, "false"));
	}

	/**
	 * @return true when key in config/misc is "true" (any case)
	 */
	public static boolean getMisc(String key) {
		return getBundleMisc(MISC_BUNDLE, key);
	}

	/**
	 * @return the number stored under key in config/misc, or def when it is missing or no number
	 */
	public static int getMiscInt(String key, int def) {
		String v = safeReturnString(MISC_BUNDLE, key, null);
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
