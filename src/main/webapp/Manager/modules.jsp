<%@ page contentType="text/html; charset=UTF-8" import="java.io.File,java.util.Date,java.util.HashMap,java.util.List,java.util.Map,org.apache.commons.fileupload.FileItem,org.apache.commons.fileupload.disk.DiskFileItemFactory,org.apache.commons.fileupload.servlet.ServletFileUpload,org.apache.commons.io.FileUtils,com.dorroren.address.sync.SyncABJobUtils,com.dorroren.address.sync.csv.CSVUtil,com.dorroren.address.sync.csv.ExportCSV,com.dorroren.authenticate.ldap.LDAPParams,com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl,com.dorroren.cfg.model.ModuleBase,com.dorroren.cfg.model.enumerator.AddressBookSystemTypes,com.dorroren.jobs.SyncABookJob,com.dorroren.ldap.model.LDAPServer,com.dorroren.management.module.BlackBerryManagement,com.dorroren.management.module.ExchangeManagement,com.dorroren.management.module.GoogleAppsManagement,com.dorroren.management.module.GroupWiseManagement,com.dorroren.management.module.NBBManagement,com.dorroren.mobile.management.MobileManagement,com.dorroren.mobile.management.MobileServer,com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.Localizer,com.pelvidex.cfg.ASConfig" %><%!
	private static final String PLACEHOLDER = "_@!12erRETAIN";

	private static String row(String label, String field) {
		return "<tr class=\"firstcolumn\"><td class=\"header\" align=\"right\">" + label + "</td><td>" + field + "</td></tr>";
	}

	private static String text(String name, Object value) {
		return "<input type=\"text\" onchange=\"SetDirty()\" name=\"" + name + "\" value=\"" + Parm.quote(value == null ? "" : value.toString()) + "\">";
	}

	/** a password field that shows only whether a password is stored */
	private static String password(String name, String stored) {
		return "<input type=\"password\" autocomplete=\"off\" onchange=\"SetDirty()\" name=\"" + name + "\" value=\""
				+ (stored == null || stored.length() == 0 ? "" : PLACEHOLDER) + "\">";
	}

	private static String flag(String name, boolean on) {
		return "<input type=\"checkbox\" onclick=\"SetDirty()\" name=\"" + name + "\" value=\"true\" " + (on ? "checked" : "") + ">";
	}

	private static String security(String name, String value) {
		return "<select name=\"" + name + "\" onchange=\"SetDirty()\"><option value=\"none\">none</option><option value=\"ssl\" "
				+ ("ssl".equals(value) ? "selected" : "") + ">SSL</option></select>";
	}

	/** the flags every module but BlackBerry posts; the last address book caching time is kept */
	private static String common(boolean cache, boolean auth, boolean jobs, long cacheTime) {
		return row("Keep an address book cache", flag("enableAddressBookCache", cache))
				+ row("Users log in through this system", flag("enableAuthentication", auth))
				+ row("Archive jobs", flag("enableJobs", jobs) + "<input type=\"hidden\" name=\"cacheAddressTime\" value=\"" + cacheTime + "\">");
	}

	/** the stored value in place of a posted placeholder, for the modules that keep none themselves */
	private static void keep(Map<String, Object> map, String name, String stored) {
		if (PLACEHOLDER.equals(Parm.returnMapMemberString(map, name))) {
			map.put(name, new String[] { stored });
		}
	}

	/** the posted field under the name the module tests read, placeholders blank */
	private static void test(Map<String, Object> map, String name, String field) {
		String v = Parm.returnMapMemberString(map, field);
		map.put(name, new String[] { PLACEHOLDER.equals(v) ? "" : v });
	}
%><%
	// Messaging modules: the connection of this server to each messaging system. Installing one
	// makes its schedule, profile, worker and job pages appear in the menu, its logins work and its
	// address book sync run. Here too: the address book export to CSV and the upload of the
	// Exchange user and group lists that a static Exchange module imports.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageserver";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	final Localizer localizer = new JSPLocalizer(pageContext, session);
	String Action = Parm.returnRequestMember(request, "N_Action", "nothing");
	MessagingSystemTypes type = ManagementUtil.stringToMType(request.getParameter("module"), null);
	String instance = type == null ? "" : SyncABJobUtils.getInstanceFromType(type);
	if (Action.equals("export")) {
		File csv = File.createTempFile("addressbook", ".csv");
		try {
			AddressBookSystemTypes filter = ManagementUtil.stringToType(request.getParameter("filter"), null);
			new ExportCSV().export(csv, filter == null ? null : new AddressBookSystemTypes[] { filter });
			response.setContentType("text/csv; charset=UTF-8");
			response.setHeader("Content-Disposition", "attachment; filename=\"addressbook.csv\"");
			out.clearBuffer();
			out.write(FileUtils.readFileToString(csv, "UTF-8"));
		} finally {
			csv.delete();
		}
		return;
	}
	Map<String, Object> map = new HashMap<String, Object>(request.getParameterMap());
	String divText = "";
	String testResult = "";
	GroupWiseManagement gw = new GroupWiseManagement(instance);
	ExchangeManagement ex = new ExchangeManagement(instance);
	NBBManagement nbb = new NBBManagement(instance);
	GoogleAppsManagement ga = new GoogleAppsManagement(instance);
	BlackBerryManagement bb = new BlackBerryManagement(instance);
	MobileManagement mobile = new MobileManagement(instance);
	if (type == MessagingSystemTypes.gw) {
		gw.loadFromPersistance();
	} else if (type == MessagingSystemTypes.exchange) {
		ex.loadFromPersistance();
	} else if (type == MessagingSystemTypes.netboxblue) {
		nbb.loadFromPersistance();
	} else if (type == MessagingSystemTypes.googleapps) {
		ga.loadFromPersistance();
		keep(map, "oAuthSecret", ga.getOAuthSecret());
	} else if (type == MessagingSystemTypes.blackberry) {
		bb.loadFromPersistance();
		keep(map, "besMailPassword", bb.getMailPassword());
	} else if (type == MessagingSystemTypes.mobile) {
		// the first save installs the module, as the other modules' saves do; the load then makes the
		// tenant ID and router secret a save needs and stores them in it
		if (Action.equals("save") && DbManagerSpringImpl.getInstance().getModuleBaseDao().getAllModulesByApplication(type).isEmpty()) {
			ModuleBase installed = new ModuleBase(type, instance);
			installed.setInstallDate(System.currentTimeMillis());
			DbManagerSpringImpl.getInstance().getModuleBaseDao().save(installed);
		}
		mobile.loadFromPersistance();
	}
	List<String> bad = null;
	if (type != null && Action.equals("save")) {
		switch (type) {
		case gw: gw.saveToPersistance(map); break;
		case exchange: bad = ex.saveToPersistance(map); break;
		case netboxblue: bad = nbb.saveToPersistance(map); break;
		case googleapps: ga.saveToPersistance(map); break;
		case blackberry: bad = bb.saveToPersistance(map); break;
		case mobile: bad = mobile.saveToPersistance(map, localizer); break;
		}
		divText = (bad == null || bad.isEmpty()) ? ManagementUtil.getFriendly(ManagementUtil.handleAmbiguous(type)) + " saved." : "Saved, with problems: " + bad;
		response.sendRedirect("modules.jsp?module=" + type.name() + "&saved=" + java.net.URLEncoder.encode(divText, "UTF-8"));
		return;
	} else if (type != null && Action.equals("test")) {
		switch (type) {
		case gw:
			test(map, "host", "soapHost"); test(map, "port", "soapPort"); test(map, "tname", "TAName"); test(map, "tkey", "TAKey"); test(map, "ssl", "soapSSL");
			testResult = gw.test(map);
			break;
		case exchange:
		case netboxblue:
			test(map, "user", "globalUser"); test(map, "password", "globalPassword"); test(map, "host", "globalHost"); test(map, "port", "globalPort"); test(map, "security", "globalSecurity");
			map.put("dn", Parm.returnMapMemberArray(map, "globalDN"));
			testResult = type == MessagingSystemTypes.exchange ? ex.test(map) : nbb.test(map);
			break;
		case googleapps: testResult = ga.test(map); break;
		case mobile:
			test(map, "tenantID", "tenantID"); test(map, "host", "routerHost"); test(map, "port", "routerPort"); test(map, "security", "routerSecurity"); test(map, "base", "routerBase");
			testResult = MobileManagement.testDeviceManager(map, localizer);
			break;
		default: testResult = "This module has no connection test.";
		}
	} else if (Action.equals("sync")) {
		SyncABookJob.launchNewJob();
		divText = "The address book sync was started.";
	} else if (Action.equals("upload") && ServletFileUpload.isMultipartContent(request)) {
		CSVUtil csvUtil = new CSVUtil();
		for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
			if (!item.isFormField() && item.getSize() > 0) {
				File f = "groupfile".equals(item.getFieldName()) ? csvUtil.getGroupFile() : csvUtil.getUserFile();
				item.write(f);
				divText += "Stored " + f.getName() + ". ";
			}
		}
		if (divText.length() == 0) {
			divText = "Choose a file first.";
		}
	}
	if (divText.length() == 0) {
		divText = Parm.returnRequestMember(request, "saved");
	}
	ModuleConfig mc = ModuleConfig.getInstance();
	String subTitle = "Modules";
	String iconImg = "modules.gif";
%><%@ include file="../WEB-INF/jspf/Manager/settingshead.jspf" %>
<% if (divText.length() > 0) { %>
<br>
<span id="divtext" style="background-color:#ccffFF;outline: green outset thin;border: solid #ccffff;color:red;"><%= Parm.quote(divText) %></span>
<br>
<% } %>
<table class="tab" width="100%">
<tr><th align="left">Module</th><th align="left">Installed</th><th align="left">Status</th></tr>
<% for (MessagingSystemTypes t : MessagingSystemTypes.values()) {
	ModuleBase base = mc.getConfiguredModule(t, SyncABJobUtils.getInstanceFromType(t)); %>
<tr><td><a href="modules.jsp?module=<%= t.name() %>"><%= t == type ? "<b>" : "" %><%= ManagementUtil.getFriendly(ManagementUtil.handleAmbiguous(t)) %><%= t == type ? "</b>" : "" %></a></td>
	<td><%= base == null ? "not installed" : new Date(base.getInstallDate()).toString() %></td>
	<td><%= base == null ? "" : Parm.quote(mc.getStatus(localizer, t, SyncABJobUtils.getInstanceFromType(t)).toString()) %></td></tr>
<% } %>
</table>
<% if (type != null) { %>
<form onsubmit="return false" autocomplete="off" name="myform" method="POST" action="<%= cfg.webPath() %>/modules.jsp">
<input type="hidden" id="me" name="me" value="">
<input type="hidden" name="module" value="<%= type.name() %>">
<fieldset class='insideTab'>
	<legend><%= ManagementUtil.getFriendly(ManagementUtil.handleAmbiguous(type)) %></legend>
	<table>
<% if (type == MessagingSystemTypes.gw) { LDAPParams lp = gw.getLDAPParams(); %>
	<%= common(gw.isEnableAddressCache(), gw.isEnableAuthentication(), gw.isEnableJobs(), gw.getCacheAddressTimeMS()) %>
	<%= row("SOAP host, port", text("soapHost", gw.getSoapHost()) + text("soapPort", gw.getSoapPort())) %>
	<%= row("SOAP over SSL", "<input type=\"checkbox\" onclick=\"SetDirty()\" name=\"soapSSL\" value=\"1\" " + (gw.getSoapSSL() == 1 ? "checked" : "") + ">") %>
	<%= row("Trusted application name", text("TAName", gw.getSoapName())) %>
	<%= row("Trusted application key", password("TAKey", gw.getSoapKey())) %>
	<%= row("Proxy access, cache (days)", flag("enableProxy", gw.isProxyEnabled()) + text("proxyCache", gw.getProxyCache())) %>
	<%= row("LDAP logins, over SSL", flag("ldapEnabled", lp.isLDAPEnabled()) + flag("ldapSSL", lp.isSsl())) %>
	<%= row("LDAP host, port", text("ldapHost", lp.getHost()) + text("ldapPort", lp.getPort())) %>
	<%= row("LDAP user DN, password", text("ldapAdminDN", lp.getAdminDN()) + password("ldapAdminPass", lp.getAdminPass())) %>
	<%= row("LDAP search base", text("ldapAdminSearchTop", lp.getSearchTop())) %>
	<%= row("Post office redirection", "<div id=\"redirect_root\">Loading...</div>") %>
	<script type="text/javascript">sendRequest('<%= cfg.webPath() %>/jm_ajax.jsp?level=redirect', ajaxcompletionFinal, 'redirect', 'redirect_root');</script>
<% } else if (type == MessagingSystemTypes.exchange || type == MessagingSystemTypes.netboxblue) {
	boolean exchange = type == MessagingSystemTypes.exchange;
	LDAPServer ls = exchange ? ex.getForestLDAPServer() : nbb.getForestLDAPServer(); %>
	<%= exchange ? common(ex.isEnableAddressCache(), ex.isEnableAuthentication(), ex.isEnableJobs(), ex.getCacheAddressTimeMS())
			: common(nbb.isEnableAddressCache(), nbb.isEnableAuthentication(), nbb.isEnableJobs(), nbb.getCacheAddressTimeMS()) %>
	<%= row(exchange ? "Global catalog host, port" : "Gateway host, port", text("globalHost", ls == null ? "" : ls.getHost()) + text("globalPort", ls == null ? "" : ls.getPort())) %>
	<%= row("User, password", text("globalUser", ls == null ? "" : ls.getUser()) + password("globalPassword", ls == null ? "" : ls.getPassword())) %>
	<%= row("Security", security("globalSecurity", ls == null ? "" : ls.getSecurity())) %>
<% if (exchange) { %>
	<%= row("Search bases (DN)", text("globalDN", ex.getForestDN().isEmpty() ? "" : ex.getForestDN().get(0)) + text("globalDN", ex.getForestDN().size() > 1 ? ex.getForestDN().get(1) : "")) %>
	<%= row("Several forests, proxy access", flag("multipleForest", ex.isMultipleForest()) + flag("enableProxy", ex.isProxyEnabled())) %>
	<%= row("Read users and groups from the uploaded CSV files", flag("usestatic", ex.isStatic())) %>
<% } %>
<% } else if (type == MessagingSystemTypes.googleapps) { %>
	<%= common(ga.isEnableAddressCache(), ga.isEnableAuthentication(), ga.isEnableJobs(), ga.getCacheAddressTimeMS()) %>
	<%= row("Domain", text("domain", ga.getDomain())) %>
	<%= row("OAuth key, secret", text("oAuthKey", ga.getOAuthKey()) + password("oAuthSecret", ga.getOAuthSecret())) %>
<% } else if (type == MessagingSystemTypes.blackberry) { %>
	<%= row("Archive jobs", flag("enableJobs", bb.isEnableJobs())) %>
	<%= row("Mail server, from, to", text("besMailServer", bb.getMailServer()) + text("besMailFrom", bb.getMailFrom()) + text("besMailTo", bb.getMailTo())) %>
	<%= row("Mail user, password", text("besMailUser", bb.getMailUser()) + password("besMailPassword", bb.getMailPassword())) %>
<% List<String> names = new java.util.ArrayList<String>(bb.getBESServerNames()); names.add("");
	for (int i = 0; i < names.size(); i++) { String n = names.get(i); %>
	<%= row("BES server name, log file path", "<input type=\"hidden\" name=\"transaction.id\" value=\"" + i + "\">" + text("serverName." + i, n)
			+ text("logFilePath." + i, n.length() == 0 ? "" : bb.getBESServer(n).getLogFilePath())) %>
<% } %>
<% } else if (type == MessagingSystemTypes.mobile) { MobileServer router = mobile.getRouterEndPoint(); %>
	<%= common(mobile.isEnableAddressCache(), mobile.isEnableAuthentication(), mobile.isEnableJobs(), mobile.getCacheAddressTimeMS()) %>
	<%= row("Tenant ID", Parm.quote(mobile.getTenantID()) + "<input type=\"hidden\" name=\"tenantID\" value=\"" + Parm.quote(mobile.getTenantID()) + "\">") %>
	<%= row("Router host, port", text("routerHost", router.getHost()) + text("routerPort", router.getPort())) %>
	<%= row("Router security, base path", security("routerSecurity", router.getSecurity()) + text("routerBase", router.getBase())) %>
	<%= row("Router data path", text("routerDataPath", mobile.getDataPath())) %>
	<%= row("Router logs: enable, compress, remove", flag("routerenablelogs", "true".equals(mobile.getEnableLogs())) + flag("routercompresslogs", "true".equals(mobile.getCompressLogs())) + flag("routerremovelogs", "true".equals(mobile.getRemoveLogs()))) %>
	<%= row("Router log level, days kept", text("routerloglevel", mobile.getLogLevel()) + text("routermaxlogage", mobile.getMaxLogAge())) %>
	<%= row("Provision devices, mail them, to (user, admin, both)", flag("autoProvision", mobile.isAutoProvision()) + flag("autoMail", mobile.isAutoMail()) + text("autoMailWho", mobile.getAutoMailWho())) %>
<% } %>
	</table>
	<input type="button" class="button" value="<%= localizer.localize("Common.Save") %>" onclick="setaction('save'); document.forms[0].submit();">
	<input type="button" class="button" value="Test the connection" onclick="setaction('test'); document.forms[0].submit();">
</fieldset>
<input type="hidden" id="N_action" name="N_Action" value="nothing">
</form>
<% if (testResult.length() > 0) { %>
<div id="testresult"><%= testResult %></div>
<% } %>
<% if (type == MessagingSystemTypes.exchange) { %>
<form name="upload" method="POST" enctype="multipart/form-data" action="<%= cfg.webPath() %>/modules.jsp?module=exchange&amp;N_Action=upload">
<fieldset class='insideTab'>
	<legend>Users and groups from CSV files</legend>
	<p>With the CSV option set, the address book sync reads the Exchange users and groups from these files instead of the directory.</p>
	Users: <input type="file" name="userfile"> Groups: <input type="file" name="groupfile"> <input type="submit" class="button" value="Upload">
</fieldset>
</form>
<% } %>
<% } %>
<fieldset class='insideTab'>
	<legend>Address book</legend>
	<input type="button" class="button" value="Synchronize the address books now" onclick="location.href='modules.jsp?N_Action=sync'">
	<input type="button" class="button" value="Export the address book to CSV" onclick="location.href='modules.jsp?N_Action=export'">
</fieldset>
<%@ include file="../WEB-INF/jspf/Manager/settingsfoot.jspf" %>
