/*
 * Collects process-wide settings as static constants, nearly all read once when the class loads,
 * from resource bundles through EngineGlobals, each with a fallback when its key cannot be read.
 * Java runs static initialisers in textual order, so the two static blocks near the end see every
 * field declared above them. The first picks the default address book type and builds the
 * update-check URL from the version, schema, engine, platform and vendor values. The second parses
 * the accepted address list. Runtime helpers write the in-memory log as escaped text, list cluster
 * node URLs, and hold a server info string behind the class lock.
 */
package com.dorroren.utils;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.engine.EngineGlobals;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.cfg.StubConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.derby.tools.sysinfo;
import org.apache.log4j.Logger;
import org.apache.log4j.MemoryAppender;
import org.hibernate.Version;

public class ProgramGlobals {

	

	/**
	 * Base names of resource bundles: the version parts and the build number below come from the
	 * first two, and getAllClusterNodeURLs reads the third through safeReturn.
	 */
	private static final String 
		VERSION_BUNDLE = "config/versionnumber",
		BUILD_BUNDLE = "/buildnumber",
		CLUSTER_PROPERTIES = "config/cluster";
	
	public static final String PRODUCT_EDITION = "Standard";
	

	public final static String MOCKPASSWORD = "_@!12erRETAIN";
	
	/**
	 * Each part falls back to "unknown" when its key cannot be read, so getVersion and the update
	 * URL still get a string rather than null.
	 */
	public static final String 
		PRODUCT_VERSION_MAJOR = EngineGlobals.safeReturnString(VERSION_BUNDLE,"major.number","unknown"),
		PRODUCT_VERSION_MINOR = EngineGlobals.safeReturnString(VERSION_BUNDLE,"minor.number","unknown"),
		PRODUCT_VERSION_REVISION = EngineGlobals.safeReturnString(VERSION_BUNDLE,"revision.number","unknown"),
		PRODUCT_VERSION_PATCH = EngineGlobals.safeReturnString(VERSION_BUNDLE,"patch.number","unknown"),
		PRODUCT_BUILD			= EngineGlobals.safeReturnString(BUILD_BUNDLE,"build.number","unknown"),
		PRODUCT_AVAILABILITY = EngineGlobals.safeReturnString(VERSION_BUNDLE,"availability.number","unknown");
	public static final String HIDE_LANGUAGE_LIST = EngineGlobals.safeReturnString("config/misc","language.hide.list","");
	public static final int MINIMUM_WORKER_MAJOR = 1;
	public static final int MINIMUM_WORKER_MINOR = 0;
	public static final int MINIMUM_WORKER_REVISION = 0;
	/**
	 * The flags and numbers below go through getMisc and getMiscInt, which pass straight to
	 * EngineGlobals; the second argument of getMiscInt is the default handed on.
	 */
	public static final int NEEDS_COMMENT = ProgramGlobals.getMiscInt("login.comment",0);
	public static final boolean SHOW_TOTAL_HITS = ProgramGlobals.getMisc("search.show.total");
	public static final boolean PERSIST_STATISTICS = ProgramGlobals.getMisc("statistics.persist");
	public static final int SESSION_TIMEOUT_LOCK = ProgramGlobals.getMiscInt("session.lock.timeout.seconds",-1);
	public static final int DELETE_PAGING = ProgramGlobals.getMiscInt("deletion.page.size",500);
	public static final int INITIAL_SLEEP = ProgramGlobals.getMiscInt("sleep.before.running",0);
	public static final boolean INCLUDE_EXTERNAL_USERS = ProgramGlobals.getMisc("ab.include.external");
	public static final boolean SKIP_OLDPO = ProgramGlobals.getMisc("ab.skip.oldpo");
	public static final boolean CATEGORY_REPLACEMENT = ProgramGlobals.getMisc("category.replace");
	public static final boolean LOG_ERRORS_CONSOLE = ProgramGlobals.getMisc("log.errors.console");
	public static final int INDIVIDUAL_FORWARD = ProgramGlobals.getMiscInt("forward.single",0);
	public static final int FORWARD_APPOINTMENTS_AS = ProgramGlobals.getMiscInt("forward.format",1);
	/**
	 * On only for a positive value, so the default of 1 turns it on and a setting of 0 or below
	 * turns it off.
	 */
	public static final boolean SECURE_IFRAME = ProgramGlobals.getMiscInt("download.secure",1)>0;
	public static final boolean LC_SEARCH = ProgramGlobals.getMisc("ab.lowercase");
	public static final boolean DOWNLOAD_GZIP = ProgramGlobals.getMisc("download.gzip");

	public static final int MAX_TICKETS = ProgramGlobals.getMiscInt("max.tickets",5);
	public static final int MAX_SELECTEDITEMS = ProgramGlobals.getMiscInt("max.selecteditems",1000);
	public static final boolean DEBUG_DELETION = ProgramGlobals.getMisc("deletion.debug");
	public static final boolean FIX_SUBJECT_FILTER = ProgramGlobals.getMisc("filter.subject.fix");
	public static final boolean CORRECT_SYSTEM_FOLDERS = ProgramGlobals.getMisc("folders.system.correct");
	public static final boolean AUTO_SEARCH_AB = ProgramGlobals.getMisc("ab.search.automatic");
	public static final boolean DONT_UPDATE_MB = ProgramGlobals.getMisc("mb.update.disable");
	public static final boolean DISABLE_USER_OPTIONS = ProgramGlobals.getMisc("user.options.disable");
	public static final boolean PROXY_ALLUSERS = ProgramGlobals.getMisc("proxy.alluser.enable");
	public static final boolean DB_COMPRESSION = ProgramGlobals.getMisc("db.compression");
	/**
	 * Trimmed, so a value made only of spaces ends up empty.
	 */
	public static final String TEST_RENDER_PAGE = EngineGlobals.safeReturnString("config/misc","test.render.file","").trim();
	
	public static final String MESSAGE_STORE_SCHEMA = "5";
	/**
	 * Taken from the Derby and Hibernate libraries on the classpath when the class loads, and
	 * later sent in the update URL.
	 */
	public static final String DERBY_DATABASE_VERSION = sysinfo.getVersionString();
	public static final String HIBERNATE_VERSION = Version.getVersionString();
	
	public static final int EVALUATION_PERIOD = 30;
	public static final boolean PERFORMANCE_COUNTER = EngineGlobals.PERFORMANCE_COUNTER;
	/**
	 * Null until setServerInfo runs; the synchronized getter and setter below share the class lock
	 * with getAllClusterNodeURLs.
	 */
	private static String SERVER_INFO;
	/**
	 * Blank final assigned once in the first static block, after every value that generateURL
	 * reads has been initialised.
	 */
	final public static String UPDATE_URL;
	/**
	 * @param serverInfo server info to store for display
	 */
	public static synchronized void setServerInfo(String serverInfo){
		SERVER_INFO = serverInfo;
	}

	/**
	 *@return the stored server info
	 */
	public static synchronized String getServerInfo(){
		return SERVER_INFO;
	}
	/**
	 * Builds the update-check address as the branding update site followed by a query of
	 * name=value pairs, each value URL-encoded as UTF-8. Config values that are not strings are
	 * joined with "" first, so a null becomes the text "null" instead of failing.
	 */
	private static String generateURL(){
		StringBuilder updateURL = new StringBuilder(1024);
		updateURL.append(BrandingFactory.getInstance().getDORRORENUpdateSite());
		updateURL.append("?argFormat=0");
		updateURL.append("&major=");
		try {
			updateURL.append(URLEncoder.encode(ProgramGlobals.PRODUCT_VERSION_MAJOR,"UTF-8"));
			updateURL.append("&minor=");
			updateURL.append(URLEncoder.encode(ProgramGlobals.PRODUCT_VERSION_MINOR,"UTF-8"));
			updateURL.append("&revision=");
			updateURL.append(URLEncoder.encode(ProgramGlobals.PRODUCT_VERSION_REVISION,"UTF-8"));
			updateURL.append("&patch=");
			updateURL.append(URLEncoder.encode(ProgramGlobals.PRODUCT_VERSION_PATCH,"UTF-8"));
			updateURL.append("&edition=");
			updateURL.append(URLEncoder.encode(PRODUCT_EDITION,"UTF-8"));
			updateURL.append("&retainBuild=");
			updateURL.append(URLEncoder.encode(ProgramGlobals.PRODUCT_BUILD,"UTF-8"));
			updateURL.append("&availability=");
			updateURL.append(URLEncoder.encode(ProgramGlobals.PRODUCT_AVAILABILITY,"UTF-8"));
			updateURL.append("&derbySchema=");
			// A fixed literal sent as is, unlike the message store schema, which comes from its
			// own constant.
			updateURL.append(URLEncoder.encode("21","UTF-8"));
			updateURL.append("&messageStoreSchema=");
			updateURL.append(URLEncoder.encode(ProgramGlobals.MESSAGE_STORE_SCHEMA,"UTF-8"));
			updateURL.append("&derbyVersion=");
			updateURL.append(URLEncoder.encode(ProgramGlobals.DERBY_DATABASE_VERSION,"UTF-8"));
			updateURL.append("&hibernateVersion=");
			updateURL.append(URLEncoder.encode(ProgramGlobals.HIBERNATE_VERSION,"UTF-8"));
			updateURL.append("&indexEngine=");
			updateURL.append(URLEncoder.encode(ASConfig.getCfg().getIndexEngine()+"","UTF-8"));
			updateURL.append("&storageEngine=");
			updateURL.append(URLEncoder.encode(ASConfig.getCfg().getStorageType()+"","UTF-8"));
			updateURL.append("&dbEngine=");
			updateURL.append(URLEncoder.encode(ASConfig.getCfg().getDBDriver()+"","UTF-8"));
			updateURL.append("&serverID=");
			updateURL.append(URLEncoder.encode(ASConfig.getCfg().getServerID()+"","UTF-8"));
			updateURL.append("&encMode=");
			updateURL.append(URLEncoder.encode(ASConfig.getCfg().getEncryptionMethod()+"","UTF-8"));
			
			updateURL.append("&stubMode=");
			updateURL.append(URLEncoder.encode(StubConfig.getCfg().isEnabled()+"","UTF-8"));
			updateURL.append("&osarch=");
			updateURL.append(URLEncoder.encode(System.getProperty("os.arch")+"","UTF-8"));
			updateURL.append("&osname=");
			updateURL.append(URLEncoder.encode(System.getProperty("os.name")+"","UTF-8"));
			updateURL.append("&jvm=");
			updateURL.append(URLEncoder.encode(System.getProperty("java.runtime.version")+"","UTF-8"));
			updateURL.append("&vendor=");
			// Lower-cased so this parameter does not depend on how the vendor name is capitalised.
			updateURL.append(URLEncoder.encode(BrandingFactory.getInstance().getVendorName().toLowerCase(),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return updateURL.toString();
	}
	public static final int ABOOK_ITEMS_PER_PAGE = getMiscInt("ab.items.page",100);
	public static final int ABOOK_MAX_PAGES = getMiscInt("ab.page.max",5);
	/**
	 * The int from getMiscInt widens to long here.
	 */
	public static final long ABOOK_DAY_LIMIT = getMiscInt("ab.cache.days",10);

	public static final int PUBLISH_SESSION_TIMEOUT =  ProgramGlobals.getMiscInt("publishing.session.timeout",15);
	/**
	 * Any non-zero value locks the session, negatives included, unlike SECURE_IFRAME, which needs
	 * a positive value.
	 */
	public static final boolean PUBLISH_LOCK_SESSION_IP =  ProgramGlobals.getMiscInt("publishing.lock.session.to.ip",1)!=0;
	public static final String PUBLISH_EXPORT_FONT = EngineGlobals.safeReturnString("config/misc","publishing.export.font","").trim();
	public static final String PUBLISH_EXPORT_FONT_PATH = EngineGlobals.safeReturnString("config/misc","publishing.export.font.path","").trim();
	public static final String PUBLISH_EXPORT_ENCODING = EngineGlobals.safeReturnString("config/misc","publishing.export.encoding","Identity-H").trim();
	public static final boolean PUBLISH_EXPORT_FONT_EMBED =  ProgramGlobals.getMiscInt("publishing.export.font.embed",1)!=0;

	/**
	 * A compile-time constant, so the "config/misc" literals above and the uses of MISC_BUNDLE
	 * below name the same bundle whatever their order.
	 */
	public static final String MISC_BUNDLE = "config/misc";
	public static final boolean DEBUG_SMTP = ProgramGlobals.getMisc("smtp.debug");

	
	public static final int PDF_THREADS = ProgramGlobals.getMiscInt("threads.pdf",-1);
	public static final boolean AUDIT_SUPPRESS = ProgramGlobals.getMisc("audit.suppress.xyzzy");
	public static final boolean DEV_ENABLE_DIRECT_ATTACHMENT_ACCESS = ProgramGlobals.getMisc("developer.direct.access");
	/**
	 * Default search list email type
	 */
	public static final AddressBookSystemTypes DEFAULT_EMAIL;
	public static final boolean EXPOSE_EXCHANGE_AUTODISCOVER = ProgramGlobals.getMisc("exchange.expose.autodiscover");
	public static final boolean USE_MAILBOXGUID = ProgramGlobals.getMisc("exchange.guid.mailbox");
	public static final int ITEMSEMPTY_MIGRATE_INACTIVE = ProgramGlobals.getMiscInt("queue.inactive.nomigrate",2500);
	public static final int ITEMSEMPTY_MIGRATE_ACTIVE = ProgramGlobals.getMiscInt("queue.inactive.migrate",25000);
	public static final int DELETION_TIMEOUT_EASY = ProgramGlobals.getMiscInt("deletion.timeout.easy",300);
	public static final int DELETION_TIMEOUT_EXHAUSTIVE = ProgramGlobals.getMiscInt("deletion.timeout.exhaustive",3600);
	public static final int UNINDEXED_THRESHOLD = 999999;
	public static final boolean DEBUG_EXCHANGE_AUTH = ProgramGlobals.getMisc("debug.exchange.auth");
	public static final boolean SANITIZE_HTML =  ProgramGlobals.getMisc("sanitize.html");
	public static final boolean INJECTHEADERS = ProgramGlobals.getMisc("inject.headers");
	public static final int DELETE_NOTIFICATION = ProgramGlobals.getMiscInt("deletion.notification.days",7);
	public static final boolean DISABLE_STICKY_SEARCH = ProgramGlobals.getMisc("disable.sticky.searches");
	public static final boolean COMPOUND_HTML = ProgramGlobals.getMisc("compound.html");
	public static final boolean DISABLE_OPEN_ATTACHMENT = ProgramGlobals.getMisc("disable.open.attachment");
	public static final boolean CLOUD_APIENABLE = ProgramGlobals.getMisc("cloud.api.enable");
	public static final String CLOUD_APIUSER = EngineGlobals.safeReturnString(MISC_BUNDLE,"cloud.api.user","");
	//TODO Password should not be exposed
	public static final String CLOUD_APIPASSWORD = EngineGlobals.safeReturnString(MISC_BUNDLE,"cloud.api.password","");
	public static final String CLOUD_APIURL = EngineGlobals.safeReturnString(MISC_BUNDLE,"cloud.api.uri","");
	public static final boolean ENABLE_UPDATE_PROXY = ProgramGlobals.getMisc("update.proxy.enable");
	/**
	 * safeReturn gives null, not an empty string, when the bundle or key is missing, so users of
	 * this host must allow for null.
	 */
	public static final String  UPDATE_PROXY_HOST = ProgramGlobals.safeReturn(MISC_BUNDLE,"update.proxy.host");
	public static final int UPDATE_PROXY_PORT = ProgramGlobals.getMiscInt("update.proxy.port",8080);
	static {
	//TODO Move this into a more fitting location and do it per user
		String email = EngineGlobals.safeReturnString(MISC_BUNDLE, "email.default", AddressBookSystemTypes.gw.name()).trim();
		AddressBookSystemTypes e = AddressBookSystemTypes.gw; // the default
		try {
			// valueOf matches the trimmed name exactly and case-sensitively; an unknown name
			// throws IllegalArgumentException, a RuntimeException, which leaves the default in
			// place.
			e = AddressBookSystemTypes.valueOf(email);
		}catch (RuntimeException e1){
			//ignore unknown types and keep the default
		}
		// Assigned after the try so the blank final gets exactly one assignment on every path.
		DEFAULT_EMAIL = e;
		// built once all other settings have been read
		UPDATE_URL = generateURL();
	}
	public static final List<String> ACCEPT_IP_ADDRESS_LIST;
	static {
		List<String> l = new LinkedList<String>();
		// Optional comma-separated list of addresses accepted by the stub servlet
		String ipl= EngineGlobals.safeReturnString(MISC_BUNDLE, "accept.ipaddress.stubservlet", "");
		if(ipl.length() > 0)
		{
			// Example: a property of "a, ,b," splits into "a", " " and "b"; trimming and the
			// length check keep only "a" and "b". An empty property skips this and leaves the list
			// empty.
			String[] ipArray = ipl.split(",");
			for (int i=0; i < ipArray.length; i++)
			{
				String ipa = ipArray[i].trim();
				if (ipa.length() > 0)
					l.add(ipa);
			}
		}
		// Wrapped so later add or remove calls throw UnsupportedOperationException; the list stays
		// as built at class load.
		ACCEPT_IP_ADDRESS_LIST = Collections.unmodifiableList(l);
	}
	/**
	 * Thin pass-throughs to EngineGlobals, used by the field initialisers above.
	 */
	public static boolean getMisc(String string) {
		return EngineGlobals.getMisc(string);
	}
	public static int getMiscInt(String string, int def) {
		return EngineGlobals.getMiscInt(string, def);
	}
	/**
	 * Writes the whole log, since a tail of 0 leaves the start at the first entry.
	 */
	public static void getCurrentMemoryLog(String param, Writer out)
			throws IOException {
		getCurrentMemoryLog(param, out, 0);
	}

	public static void getCurrentMemoryLog(String param, Writer out, int tail)
			throws IOException {
		// Expects the root logger to have an appender named "M" that is a MemoryAppender;
		// otherwise the cast or the calls on mlh fail.
		MemoryAppender mlh = (MemoryAppender) Logger.getRootLogger()
				.getAppender("M");

		// Passing "1" empties the log before reading, so the call then writes only "Nothing in
		// Logs." unless entries arrive in between.
		if ("1".equals(param)) {
			mlh.getLogList().clear();
		}

		int start = 0;
		int size = mlh.getLogList().size();
		// Example: with 50 entries and a tail of 10, start is 40 and entries 40 to 49 are written;
		// a tail of 100 gives -50, which is clamped to 0 next.
		if (tail > 0) {
			start = size - tail;
		}
		if (start < 0) {
			start = 0;
		}
		if (size <= 0) {
			out.write("Nothing in Logs.");
			return;
		}

		for (int i = start; i < size; i++) {
			String s = "" + mlh.getLogList().get(i);
			// Each entry is split into 80-character pieces, each on its own line. Escaping runs
			// after the split, so an "&lt;" entity is never cut in half.
			for (int j = 0; j < s.length(); j += 80) {
				// For a 200-character entry j takes 0, 80 and 160, giving pieces of 80, 80 and 40
				// characters, each written after a newline.
				int min = Math.min(j + 80, s.length());
				out.write("\n"
						+ s.substring(j, min).replace("<", "&lt;").replace(">",
								"&gt;"));
			}
		}
	}

	public static String getVersion() {
		return PRODUCT_VERSION_MAJOR + "." + PRODUCT_VERSION_MINOR
				+ "." + PRODUCT_VERSION_REVISION + "."
				+ PRODUCT_VERSION_PATCH;
	}

	
	/*
	 * Returns the URL of the cluster node for the given server id (1..N),
	 * which maps to property node_(serverId-1); 0 yields an empty string.
	 */
	public static String getClusterNodeURL(int serverId) {
		if (serverId == 0) {
			return "";
		}
		// A serverId above the number of defined nodes, or below zero, makes ArrayList.get throw
		// IndexOutOfBoundsException.
		return getAllClusterNodeURLs().get(serverId-1);
	}
	/*
	 * This will return the URL list of all the servers defined in cluster
	 */
	public static synchronized List<String> getAllClusterNodeURLs() {
		List<String> allURLs = new ArrayList<String>();
		

		String url = null;
		
		// Reads node_0, node_1 and so on until the first key that cannot be read, so a missing
		// node_1 also hides node_2 and every later one. The list is rebuilt on each call.
		for (int i = 0; (url = safeReturn(CLUSTER_PROPERTIES,"node_"+i)) != null; i++ ) {
			allURLs.add(url);
		}
		return allURLs;
	}


    /**
     * Any failure, whether a missing bundle or a missing key, becomes null, which is what ends the
     * loop in getAllClusterNodeURLs.
     */
    private static String safeReturn(String bundleName, String string) {
        String s = null;
        ResourceBundle version;
		try {
			version = ResourceBundle.getBundle(bundleName);
	        s = version.getString(string);
		}
        catch (Exception e) {
			return null;
		}
		return s;
    }

}
