/*
 * Backs a view-scoped JSF form for the statistics server settings, gated by the admin.manageserver
 * ACL check. The constructor reloads StatsConfiguration into sCfg and copies its values into bean
 * fields that the page edits through getters and setters. saveToDB runs the other way: it writes
 * the scalar settings as a string map through XMLConfig, reloads, reapplies the accepted IP list
 * and SMTP settings to the fresh configuration, then saves it. The component password getter shows
 * a sentinel string in place of the real value. On save, an empty or sentinel value for the
 * component or SMTP password keeps the stored one.
 */
package com.dorroren.jsfui.handlers;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.AppController;
import com.dorroren.jsfui.UIUtil;
import com.dorroren.jsfui.User;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.stats.configuration.StatManagement;
import com.dorroren.stats.configuration.StatsConfiguration;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.SMTPParams;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.XMLConfig;
import com.pelvidex.cfg.ASConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@ManagedBean
@ViewScoped
public class StatsServerHandler implements Serializable {
	private static final long serialVersionUID = 123299854134L;

	/**
	 * Replaced on every loadFromDB call, including the reload inside saveToDB, so references to an
	 * earlier configuration object go stale.
	 */
	private StatsConfiguration sCfg;

	/**
	 * Saved as "serverURL"; connectionStringFrom below is saved as "statServerURL".
	 */
	private String connectionStringTo;
	private String connectionStringFrom;

	// explicit server location parts
	// to stats server
	private int toServerPort = 48080;
	/**
	 * These location parts keep their defaults until parseURL or the page's setters change them,
	 * and saveToDB never writes them.
	 */
	private String toServerProtocol = "http";
	private String toServerHost = "127.0.0.1";
	private String toServerPath = "";

	// from stats server
	private int fromServerPort = 48080;
	private String fromServerProtocol = "http";
	private String fromServerHost = "127.0.0.1";
	private String fromServerPath = "";

	/**
	 * Holds the real or newly typed component password; the page only sees the masked form from
	 * getComponentPassword.
	 */
	private String componentPassword;

	/**
	 * Comma-joined accepted IPs as edited on the page; saveToDB splits it back into single
	 * addresses.
	 */
	private String acceptIPList = "";
	private String notifySMTPServer;
	private String notifyFrom;
	private String notifyRecipients;
	private String notifySMTPUser;
	private String notifySMTPPassword;
	private boolean statCollectionEnabled;

	// log management options
	private boolean loggingEnabled;
	private boolean logCompressingEnabled;
	private boolean logAgingEnabled;
	private int maxAgeInDays;
	private String logLevel;
	private int pollingInterval;
	private int numberOfStoredDays;
	private int maintenanceHour;

	private int serverStatsUpdateInterval;

	// the default active tab
	private int activeTab = 0;

	/**
	 * The order matters: initLocalValues reads sCfg and its SMTP parameters, which loadFromDB both
	 * sets and guarantees are non-null.
	 */
	public StatsServerHandler() {
		User.checkACL("admin.manageserver");
		loadFromDB();
		initLocalValues();
	}

	public StatsConfiguration getSCfg() {
		return sCfg;
	}

	/**
	 * After this call getSmtpParams is never null, because a missing set is built from the
	 * ASConfig mail settings and attached to sCfg.
	 */
	public void loadFromDB() {
		sCfg = StatsConfiguration.reloadCfg();
		SMTPParams smtp = sCfg.getSmtpParams();

		// copy over data from singleton configuration file
		if (smtp == null) {
			ASConfig cfg = ASConfig.getCfg();
			// create new one
			smtp = new SMTPParams(cfg.getMailServer(), cfg.getMailTo(), cfg.getMailFrom(), cfg.getMailUser(),
					cfg.getMailPassword());
			// assign it so we can edit it later
			sCfg.setSmtpParams(smtp);
		}

		// fill in componentPassword
		if (StringUtils.isEmpty(sCfg.getComponentPassword())) {
			// Only the stored configuration gets the generated value here; the componentPassword
			// field is copied only in the non-empty branch.
			sCfg.setComponentPassword(StringUtils.getRandomString(5, 15));
		} else {
			this.componentPassword = sCfg.getComponentPassword();
		}
	}

	private void initLocalValues() {
		// If this is the first time hitting the configuration dialog through the UI,
		// we set the stats logger to INFO mode

		if (!sCfg.isInitialized()) {
			System.out.println("Setting logLevel to info since we are not initialized");
			StatsConfiguration.setLogLevel("info");
			sCfg.setInitialized(true);
		}

		statCollectionEnabled = sCfg.isStatsCollectionEnabled();
		maintenanceHour = sCfg.getMaintenanceHour();
		numberOfStoredDays = sCfg.getNumberOfStoredDays();
		pollingInterval = sCfg.getPollingInterval();
		serverStatsUpdateInterval = sCfg.getServerStatsUpdateInterval();

		List<String> configuredList = sCfg.getAcceptableIPs();
		String list = "";
		for (int i = 0; i < configuredList.size(); i++) {
			if (i != 0) {
				list += ",";
			}
			list += configuredList.get(i).toString().trim();
		}

		acceptIPList = list;

		// These logging flags are read as public fields of the configuration, not through getters.
		loggingEnabled = sCfg.loggingEnabled;
		logCompressingEnabled = sCfg.logCompressingEnabled;
		logAgingEnabled = sCfg.logAgingEnabled;
		setLogLevel(sCfg.logLevel);
		maxAgeInDays = sCfg.getMaxAgeInDays();

		connectionStringTo = sCfg.getServerURL();
		connectionStringFrom = sCfg.getStatServerURL();

		SMTPParams smtpParams = sCfg.getSmtpParams();

		notifySMTPServer = smtpParams.getMailServer();
		notifyFrom = smtpParams.getFrom();
		notifyRecipients = smtpParams.getRecipients();
		notifySMTPUser = smtpParams.getSmtpUser();
		notifySMTPPassword = smtpParams.getSmtpPassword();
	}

	/**
	 * when saving the config to the DB
	 */
	public void saveToDB() {
		// In demo mode nothing is written and no "saved" message is added.
		if (AppController.getInstance().isDemo()) {
			return;
		}

		// configuration values
		Map<String, Object> configParams = new HashMap<String, Object>();
		// Every value goes into the map as a string: booleans as "true"/"false", ints via
		// toString.
		configParams.put("serverURL", connectionStringTo);
		System.out.println("connectionStringTo: " + connectionStringTo);
		configParams.put("statServerURL", connectionStringFrom);
		System.out.println("connectionStringFrom: " + connectionStringFrom);
		configParams.put("statsCollectionEnabled", statCollectionEnabled ? "true" : "false");
		configParams.put("loggingEnabled", loggingEnabled ? "true" : "false");
		configParams.put("logCompressingEnabled", logCompressingEnabled ? "true" : "false");
		configParams.put("logAgingEnabled", logAgingEnabled ? "true" : "false");
		configParams.put("pollingInterval", Integer.valueOf(pollingInterval).toString());
		configParams.put("maxAgeInDays", Integer.valueOf(maxAgeInDays).toString());
		configParams.put("numberOfStoredDays", Integer.valueOf(numberOfStoredDays).toString());
		configParams.put("maintenanceHour", Integer.valueOf(maintenanceHour).toString());
		configParams.put("serverStatsUpdateInterval", Integer.valueOf(serverStatsUpdateInterval).toString());

		// assign codeword
		String password = componentPassword;

		// A typed password wins; an empty or sentinel value falls back to the stored password, and
		// if that is empty too a new random one is generated.
		if (!StringUtils.isEmpty(password) && !"_@!12erRETAIN".equals(password)) {
			password = componentPassword;
		} else {
			if (StringUtils.isEmpty(sCfg.getComponentPassword())) {
				password = StringUtils.getRandomString(5, 15);
			} else {
				password = sCfg.getComponentPassword();
			}
		}

		configParams.put("componentPassword", password);
		// Both flags come from sCfg, so in-memory changes made by initLocalValues, the bootstrap
		// download or setForceBootstrap are persisted here.
		configParams.put("initialized", Boolean.toString(sCfg.isInitialized()));
		configParams.put("downloaded", Boolean.toString(sCfg.isDownloaded()));
		configParams.put("logLevel", logLevel);

		try {
			// The reload must come after saveMap and before the IP and SMTP edits; loadFromDB
			// replaces sCfg, so edits made earlier would be lost before sCfg.save.
			XMLConfig.saveMap(StatsConfiguration.class, configParams);
			loadFromDB();

			// ip addresses
			sCfg.clearIPAddress();
			// The lists are cleared first so the saved set matches the page exactly instead of
			// adding to the old entries.
			sCfg.clearOptions();
			String address[] = acceptIPList.split(",");
			for (int i = 0; i < address.length; i++) {
				String newAddress = address[i].trim();
				if (newAddress.length() > 0) {
					sCfg.addIPAddress(newAddress);
					System.out.println("add ip addr: " + newAddress);
				}

			}

			// email stuff

			String mailHost = notifySMTPServer;
			String from = notifyFrom;
			String to = notifyRecipients;
			String smtpUser = notifySMTPUser;
			String smtpPassword = notifySMTPPassword;

			// Read from the freshly reloaded configuration, so this is the password saved before
			// this request.
			String oldPassword = sCfg.getSmtpParams().getSmtpPassword();

			if (StringUtils.isEmpty(smtpPassword) || "_@!12erRETAIN".equals(smtpPassword)) {
				smtpPassword = oldPassword;
			}

			// The argument order is host, recipients, from, user, password, as in the fallback
			// built in loadFromDB.
			SMTPParams smtp = new SMTPParams(mailHost, to, from, smtpUser, smtpPassword);

			sCfg.setSmtpParams(smtp);

			sCfg.save();
		} catch (IOException e) {
			// The error is reported and logged, and the method returns before the success message.
			ErrorHandle.reportError("savingstat", e);
			System.out.println(e.toString());
			return;
		}

		// Shown only when the save completed; the catch reports, logs and returns.
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("saved"));
	}

	/**
	 * Reads configuration through a separate StatManagement rather than sCfg and streams its XML
	 * as UTF-8 named StatsConfiguration.cfg; it returns null if encoding fails. The downloaded
	 * flag set afterwards lives only in memory until saveToDB writes it.
	 */
	public StreamedContent getDownloadBootstrapFile() {
		StatManagement statManagement = new StatManagement();
		statManagement.loadFromDB(NullLocalizer.instance);
		StatsConfiguration statsCfg = statManagement.getScfg();
		InputStream stream;
		try {
			stream = new ByteArrayInputStream(statsCfg.toXML().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		StreamedContent file = new DefaultStreamedContent(stream, "text/xml", "StatsConfiguration.cfg");
		StatManagement.updateBootStrap();
		sCfg.setDownloaded(true);
		return file;
	}

	/**
	 * Tests the values currently on the form, including unsaved edits and the SMTP password as
	 * typed.
	 */
	public void testSMTPConnection() {
		UIUtil.testSMTPConnection(notifySMTPServer, notifyRecipients, notifyFrom, notifySMTPUser, notifySMTPPassword);
	}

	public boolean isComponentPasswordDefault() {
		return "_@!12erRETAIN".equals(componentPassword);
	}

	/**
	 * Clears the downloaded flag in memory only; the next saveToDB persists it, and getActiveTab
	 * may then force tab 4.
	 */
	public void setForceBootstrap() {
		System.out.println("force bootstrap component");
		sCfg.setDownloaded(false);
	}

	public String getComponentID() {
		return sCfg.getComponentID();
	}

	public int getActiveTab() {
		System.out.println("isDownloaded: " + sCfg.isDownloaded());
		System.out.println("isInitialized: " + sCfg.isInitialized());
		// Tab 4 is forced when collection is enabled, the configuration is initialized and not yet
		// downloaded. The forced index is kept in activeTab, so it remains after those conditions
		// change until setActiveTab replaces it.
		activeTab = (statCollectionEnabled && !sCfg.isDownloaded() && sCfg.isInitialized()) ? 4 : activeTab;
		return activeTab;
	}

	public void setActiveTab(int value) {
		this.activeTab = value;
	}

	public String getToServerHost() {
		return toServerHost;
	}

	public int getToServerPort() {
		return toServerPort;
	}

	public String getToServerProtocol() {
		return toServerProtocol;
	}

	public String getToServerPath() {
		return toServerPath;
	}

	public String getFromServerHost() {
		return fromServerHost;
	}

	public int getFromServerPort() {
		return fromServerPort;
	}

	public String getFromServerProtocol() {
		return fromServerProtocol;
	}

	public String getFromServerPath() {
		return fromServerPath;
	}

	public void setToServerHost(String value) {
		this.toServerHost = value;
	}

	public void setToServerPort(int value) {
		this.toServerPort = value;
	}

	public void setToServerProtocol(String value) {
		this.toServerProtocol = value;
	}

	public void setToServerPath(String value) {
		this.toServerPath = value;
	}

	public void setFromServerHost(String value) {
		this.fromServerHost = value;
	}

	public void setFromServerPort(int value) {
		this.fromServerPort = value;
	}

	public void setFromServerProtocol(String value) {
		this.fromServerProtocol = value;
	}

	public void setFromServerPath(String value) {
		this.fromServerPath = value;
	}

	/**
	 * Never returns the real password: "" when none is held, otherwise the sentinel string.
	 */
	public String getComponentPassword() {
		if (StringUtils.isEmpty(componentPassword)) {
			return "";
		} else {
			return "_@!12erRETAIN";
		}
	}

	public void setComponentPassword(String componentPassword) {
		// A submitted sentinel means the masked field was left unchanged, so the held password
		// stays; the argument must be non-null or equals throws.
		if (componentPassword.equals("_@!12erRETAIN")) {
			return;
		} else {
			this.componentPassword = componentPassword;
		}
	}

	public String getAcceptIPList() {
		return acceptIPList;
	}

	public void setAcceptIPList(String acceptIPList) {
		this.acceptIPList = acceptIPList;
	}

	public String getNotifySMTPServer() {
		return notifySMTPServer;
	}

	public void setNotifySMTPServer(String notifyRelay) {
		this.notifySMTPServer = notifyRelay;
	}

	public String getNotifyFrom() {
		return notifyFrom;
	}

	public void setNotifyFrom(String notifyFrom) {
		this.notifyFrom = notifyFrom;
	}

	public String getNotifyRecipients() {
		return notifyRecipients;
	}

	public void setNotifyRecipients(String notifyWho) {
		this.notifyRecipients = notifyWho;
	}

	public String getNotifySMTPUser() {
		return notifySMTPUser;
	}

	public void setNotifySMTPUser(String notifyUser) {
		this.notifySMTPUser = notifyUser;
	}

	public String getNotifySMTPPassword() {
		return notifySMTPPassword;
	}

	public void setNotifySMTPPassword(String notifyPassword) {
		this.notifySMTPPassword = notifyPassword;
	}

	public boolean getStatCollectionEnabled() {
		return statCollectionEnabled;
	}

	public void setStatCollectionEnabled(boolean statCollectionEnabled) {
		this.statCollectionEnabled = statCollectionEnabled;
	}

	public boolean getLoggingEnabled() {
		return loggingEnabled;
	}

	public void setLoggingEnabled(boolean loggingEnabled) {
		this.loggingEnabled = loggingEnabled;
	}

	public boolean getLogCompressingEnabled() {
		return logCompressingEnabled;
	}

	public void setLogCompressingEnabled(boolean logCompressingEnabled) {
		this.logCompressingEnabled = logCompressingEnabled;
	}

	public boolean getLogAgingEnabled() {
		return logAgingEnabled;
	}

	public void setLogAgingEnabled(boolean logAgingEnabled) {
		this.logAgingEnabled = logAgingEnabled;
	}

	public int getPollingInterval() {
		return pollingInterval;
	}

	public void setPollingInterval(int pollingInterval) {
		this.pollingInterval = pollingInterval;
	}

	public int getMaxAgeInDays() {
		System.out.println("getMaxAgeInDays");
		return maxAgeInDays;
	}

	public void setMaxAgeInDays(int maxAgeInDays) {
		System.out.println("setMaxAgeInDays: " + maxAgeInDays);
		this.maxAgeInDays = maxAgeInDays;
	}

	public int getNumberOfStoredDays() {
		return numberOfStoredDays;
	}

	public void setNumberOfStoredDays(int numberOfStoredDays) {
		this.numberOfStoredDays = numberOfStoredDays;
	}

	public int getMaintenanceHour() {
		return maintenanceHour;
	}

	public void setMaintenanceHour(int maintenanceHour) {
		this.maintenanceHour = maintenanceHour;
	}

	public int getServerStatsUpdateInterval() {
		return serverStatsUpdateInterval;
	}

	public void setServerStatsUpdateInterval(int serverStatsUpdateInterval) {
		this.serverStatsUpdateInterval = serverStatsUpdateInterval;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public String getConnectionStringTo() {
		return connectionStringTo;
	}

	public void setConnectionStringTo(String connectionStringTo) {
		this.connectionStringTo = connectionStringTo;
	}

	public String getConnectionStringFrom() {
		return connectionStringFrom;
	}

	public void setConnectionStringFrom(String connectionStringFrom) {
		this.connectionStringFrom = connectionStringFrom;
	}

	/**
	 * This routine takes the configured server URLs and splits them out into
	 * their respective variables, falling back to the current request URL.
	 */
	@Deprecated
	public void parseURL() {
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
				.getRequest();
		URL u = null;

		boolean done = false;

		// To server

		if (sCfg.isInitialized()) {
			u = null;
			try {
				u = new URL(sCfg.getServerURL());
				toServerPath = u.getPath();
				toServerPort = u.getPort() == -1 ? 80 : u.getPort();
				toServerProtocol = u.getProtocol().toLowerCase();
				toServerHost = u.getHost();
				done = true;
			} catch (MalformedURLException e) {
				done = false;
			}
		}

		if (!done) {
			//use the contextual servername
			u = null;
			try {
				u = new URL(request.getRequestURL().toString());
				toServerHost = u.getHost();
				toServerProtocol = u.getProtocol().toLowerCase();
				toServerPort = u.getPort() == -1 ? 80 : u.getPort();
				toServerPath = BrandingFactory.getInstance().getRetainServerContext();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}

		// From Server
		done = false;

		// done was reset just above, so the from-server parts are decided independently of the
		// to-server result.
		if (sCfg.isInitialized()) {
			u = null;
			try {
				u = new URL(sCfg.getStatServerURL());
				fromServerPath = u.getPath();
				fromServerPort = u.getPort() == -1 ? 80 : u.getPort();
				fromServerProtocol = u.getProtocol().toLowerCase();
				fromServerHost = u.getHost();
				done = true;
			} catch (MalformedURLException e) {
				done = false;
			}
		}

		if (!done) {
			//use the contextual servername
			u = null;
			try {
				u = new URL(request.getRequestURL().toString());
				fromServerHost = u.getHost();
				fromServerProtocol = u.getProtocol().toLowerCase();
				fromServerPort = u.getPort() == -1 ? 80 : u.getPort();
				fromServerPath = BrandingFactory.getInstance().getRetainServerContext();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}

	}
}
