/*
 * Manages the stub's configuration held in a StubConfig. loadFromDB replaces scfg with a freshly
 * reloaded config, and saveToDB normalises the submitted form parameters, persists them, reloads,
 * then applies the server and IP list to the reloaded instance and saves again. parseURL fills the
 * host, port, protocol and path fields from the configured server URL, or from the current request
 * when that fails, and the getters return those parsed values. saveToDB and parseURL both read
 * scfg, so loadFromDB must have been called first.
 */
package com.dorroren.management;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.AppController;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.XMLConfig;
import com.dorroren.utils.XStreamHelper;
import com.pelvidex.cfg.StubConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class Stub {

	/**
	 * Null until loadFromDB runs; saveToDB and parseURL dereference it.
	 */
	private StubConfig scfg;
	/**
	 * These defaults are what the getters return until parseURL has run.
	 */
	private String parsedServerURL=null;
	private int parsedServerPort=48080;
	private String parsedServerProtocol="http";
	private String parsedServerHost="127.0.0.1";

	public StubConfig getScfg() {
		return scfg;
	}

	public String loadFromDB(Localizer localizer) {
		scfg=StubConfig.reloadCfg();
		return localizer.localize("stub.loaded");
	}


	/**
	 * In demo mode nothing is written and a fixed message is returned instead of a localized one.
	 */
	public String saveToDB(Localizer localizer, HttpServletRequest req) {
		if (AppController.getInstance().isDemo()) {
			return "Not Saved - Demo Mode";
		}
		return saveToDB(localizer, req.getParameterMap());
	}
	
	
	@SuppressWarnings("unchecked")
	public String saveToDB(Localizer localizer, Map<String, String[]> params) {
		// The servlet parameter map cannot be modified, so it is copied into an Object-valued map
		// where buildMissingItems and the password logic can store plain Strings next to the
		// original String[] values.
		final Map<String, Object> m = new HashMap<String, Object>(params);
	
		buildMissingItems(m);
		
		String password=Parm.returnMapMemberString(m, "componentPassword");
		
		if (StringUtils.isEmpty(password) || "_@!12erRETAIN".equals(password)) { // if the password field was skipped, either wasn't set, or kept.
			if (StringUtils.isEmpty(scfg.getComponentPassword())) { // no password stored, generate a new one.
				password=StringUtils.getRandomString(5, 15);
			} else { // otherwise, keep it unchanged.
				password=scfg.getComponentPassword();
			}
		}
		
		m.put("componentPassword",password);
		
		try {
			// The order matters: saveMap writes the form values, loadFromDB then replaces scfg
			// with a new instance, and only after that are the server and IP addresses set and
			// saved. Applying them before the reload would lose them, because scfg is replaced.
			XMLConfig.saveMap(StubConfig.class, m);
			loadFromDB(localizer); // reload config
			final GWSoapServer gws = ModuleConfig.getInstance().getGroupWiseServer();
			scfg.setGWSoapServer(gws);
			final String ipList = Parm.returnMapMemberString(m, "x.ipList");
			// The list is cleared first so the submitted addresses replace the stored ones instead
			// of being appended. For example, "a, ,b" yields the two entries "a" and "b", because
			// blank pieces are skipped.
			scfg.clearIPAddress();
			scfg.clearOptions();
			final String[] ip = ipList.split(",");
			for (int i = 0; i < ip.length; i++) {
				final String address = ip[i].trim();
				if (address.length() > 0) {
					scfg.addIPAddress(address);
				}
			}
			scfg.save();
		} catch (IOException e) {
			ErrorHandle.reportError("savingstub", e);
		}
		
		return localizer.localize("stub.saved");
	}

	private void buildMissingItems(Map<String, Object> m) {
		final String serverURL = Parm.returnMapMemberString(m, "serverProtocol")+"://"+Parm.returnMapMemberString(m, "serverHost")+":"+Parm.returnMapMemberString(m, "serverPort")+appendSlash(Parm.returnMapMemberString(m, "serverPath"));
		m.put("serverURL", serverURL);
		
		boolean b = Parm.returnMapMemberString(m, "enabled").equals("true");
		m.put("enabled", b+"");
		
		b = Parm.returnMapMemberString(m, "loggingEnabled").equals("true");
		m.put("loggingEnabled", b+"");
		
		b = Parm.returnMapMemberString(m, "logCompressingEnabled").equals("true");
		m.put("logCompressingEnabled", b+"");
		
		b = Parm.returnMapMemberString(m, "logAgingEnabled").equals("true");
		m.put("logAgingEnabled", b+"");
		
		// Unparsable input maps to -1 and is then replaced. Any value outside 0..60 becomes 10, so
		// "75" turns into 10 while "0" is kept.
		int i = StringUtils.stringToInt(Parm.returnMapMemberString(m, "pollingInterval"),-1);
		if (i<0 || i > 60) {
			i =10;
		}
		m.put("pollingInterval", i+"");
		
		i = StringUtils.stringToInt(Parm.returnMapMemberString(m, "maxAgeInDays"),-1);
		if (i<0 || i > 60) {
			i =10;
		}
		m.put("maxAgeInDays", i+"");
	}

	/**
	 * A path that already ends in '/' is returned unchanged, so "ctx/" stays as it is and "ctx"
	 * becomes "ctx/". For an empty string, lastIndexOf gives -1 and length()-1 is also -1, so ""
	 * comes back without a slash.
	 */
	private String appendSlash(String path) {
		 if (path.lastIndexOf('/') ==path.length()-1 ) {
			 return path;
		 }
		 return path+"/";
	}

	public static String toXML(StubConfig stubConfig) {
		return XStreamHelper.toXML(stubConfig);
	}

	/**
	 * A registered stub gets three tabs, and an unregistered one also gets the bootstrap tab as a
	 * fourth.
	 */
	public String[] getTabList(Localizer localizer, boolean stubIsRegistered) {
		if (stubIsRegistered) {
			return new String[] {
					localizer.localize("stub.tab.core"),
					localizer.localize("stub.tab.logging"),
					localizer.localize("stub.tab.connection")

				};
		} 
		return new String[] {
				localizer.localize("stub.tab.core"),
				localizer.localize("stub.tab.logging"),
				localizer.localize("stub.tab.connection"),
				localizer.localize("stub.tab.bootstrap")

			};
	}

	/**
	 * The configured URL is tried first, and done records whether it parsed. On fallback the host
	 * and protocol come from the request, while the port is fixed at 48080 and the path comes from
	 * the branding context. If the request URL is also malformed, the fields keep their earlier
	 * values.
	 */
	public void parseURL(HttpServletRequest req) {
		boolean done=false;
		if (scfg.isInitialized()) {
			
			URL u = null;
			try {
				u = new URL(scfg.getServerURL());
				// Only the path part is kept here; the scheme, host and port go into their own
				// fields.
				parsedServerURL=u.getPath();
				// Without an explicit port the scheme's default port is used.
				parsedServerPort=u.getPort()==-1?u.getDefaultPort():u.getPort(); // with no port spec'd getPort returns -1, so use the scheme's default
				parsedServerProtocol=u.getProtocol().toLowerCase();
				parsedServerHost=u.getHost();
				done=true;
			} catch (MalformedURLException e) {
				// Ignore
				done = false;
			} 
		
		}
		if (!done) {
			URL u = null;
			try {
				u = new URL(req.getRequestURL().toString());
				parsedServerHost=u.getHost();
				parsedServerProtocol=u.getProtocol().toLowerCase();
				parsedServerPort=48080;
				parsedServerURL=BrandingFactory.getInstance().getRetainServerContext();
	
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}
	}

	public String getServerHost() {
		return parsedServerHost;
	}
	
	public String getServerPort() {
		return parsedServerPort+"";
	}
	
	public String getServerProtocol() {
		return parsedServerProtocol;
	}
	
	public String getServerURL() {
		return parsedServerURL;
	}

	/**
	 * Works on a freshly reloaded config rather than on scfg, marks it downloaded and saves it. A
	 * save failure is only printed.
	 */
	public static void updateBootStrap () {
		StubConfig s = StubConfig.reloadCfg();
		s.setDownloaded(true);
		try {
			s.save();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void close() {
		
	}

}
