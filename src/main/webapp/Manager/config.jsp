<%@ page contentType="text/html; charset=UTF-8" import="java.util.ArrayList,java.util.Arrays,java.util.HashMap,java.util.List,java.util.Locale,java.util.Map,com.dorroren.cfg.AppController,com.dorroren.jobs.MaintenanceJob,com.dorroren.management.ServerConfig,com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.Localizer,com.dorroren.utils.AuditUtils,com.pelvidex.cfg.ASConfig" %><%!
	private static String checked(boolean b) {
		return b ? "checked" : "";
	}

	/** a check box that posts "true" when ticked and "false" when not */
	private static String flag(String name, boolean on) {
		return "<input type=\"checkbox\" onclick=\"SetDirty()\" name=\"" + name + "\" value=\"true\" " + checked(on)
				+ "><input type=\"hidden\" name=\"" + name + "\" value=\"false\">";
	}

	private static String text(String name, Object value, int size) {
		return "<input type=\"text\" onchange=\"SetDirty()\" size=\"" + size + "\" name=\"" + name + "\" value=\"" + Parm.quote(value == null ? "" : value.toString()) + "\">";
	}

	/** one text field per entry and an empty one for a new entry; blank entries are not saved */
	private static String list(String name, List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			sb.append(text(name, v, 30)).append("<br>");
		}
		return sb.append(text(name, "", 30)).toString();
	}
%><%
	// Server configuration: mail, index, storage paths, accounts, maintenance, logging and the rest,
	// through ServerConfig.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageserver";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	final Localizer localizer = new JSPLocalizer(pageContext, session);
	ServerConfig sc = new ServerConfig(cfg, request);
	// the re-stub page asks for an indexing run of everything not yet indexed
	if ("index".equals(request.getParameter("NAction"))) {
		sc.triggerIndex();
		out.print("OK");
		return;
	}
	String Action = Parm.returnRequestMember(request, "N_Action", "nothing");
	String divText = "";
	if (Action.equals("save")) {
		Map<String, Object> map = new HashMap<String, Object>(request.getParameterMap());
		for (String key : new String[] { "Address", "SkipDomain" }) {
			List<String> values = new ArrayList<String>(Arrays.asList(Parm.returnMapMemberArray(map, key)));
			values.removeAll(Arrays.asList(""));
			map.put(key, values.toArray(new String[0]));
		}
		sc.loadFromRequest(map);
		sc.saveServerConfig(map);
		divText = "Settings saved. " + sc.testPaths(localizer);
	} else if (Action.equals("maintain")) {
		divText = MaintenanceJob.triggerManually() ? "Maintenance started." : "Maintenance could not be started; see the log.";
	}
	ASConfig c = ASConfig.getCfg();
	sc = new ServerConfig(c, request);
	sc.loadFromDB();
	String subTitle = "Server configuration";
	String iconImg = "config.gif";
	String activeTab = Parm.returnRequestMember(request, "ActiveTab", "idTab1");
	String[] tabs = sc.getTabList(localizer);
	String locale = Loc.aleString(session);
	String placeholder = "_@!12erRETAIN";
	String[][] audits = { { "Logins", "" + AuditUtils.EXT_AUDIT_LOGIN }, { "Failed logins", "" + AuditUtils.EXT_AUDIT_BADLOGIN },
			{ "Users and groups", "" + AuditUtils.EXT_AUDIT_USERS }, { "Schedules, profiles, workers, jobs", "" + AuditUtils.EXT_AUDIT_SPWJ },
			{ "Searches", "" + AuditUtils.EXT_AUDIT_SEARCH }, { "Mailbox switches", "" + AuditUtils.EXT_AUDIT_SWITCHMAIL },
			{ "Auditors", "" + AuditUtils.EXT_AUDIT_AUDITORS }, { "Server configuration", "" + AuditUtils.EXT_AUDIT_SERVERCONFIG },
			{ "Exports", "" + AuditUtils.EXT_AUDIT_EXPORT }, { "Publishing", "" + AuditUtils.EXT_AUDIT_PUBLISH },
			{ "Restores", "" + AuditUtils.EXT_AUDIT_RESTORE }, { "Litigation holds", "" + AuditUtils.EXT_AUDIT_LITHOLD } };
	String[][] backups = { { "EBDB", "Back up the embedded database" }, { "Index", "Back up the index" }, { "Optimize", "Optimize the index" } };
%><%@ include file="../WEB-INF/jspf/Manager/settingshead.jspf" %>
<script>
function checkInSync(o) {
	// the hidden field next to the check box carries its state
	o.nextSibling.value = o.checked ? '1' : '0';
}
function deleteExtMime(o) {
	var t = o;
	while (t && t.tagName != 'TABLE') t = t.parentNode;
	if (t) t.parentNode.removeChild(t);
	SetDirty();
}
function Indexed(req) {
	alert(trimString(req.responseText));
}
</script>
<form onsubmit="return false" autocomplete="off" name="myform" method="POST" action="<%= cfg.webPath() %>/config.jsp">
<input type="hidden" id="me" name="me" value="">
<input type="hidden" id="ActiveTab" name="ActiveTab" value="<%= Parm.quote(activeTab) %>">
<input type="hidden" name="oldStoragePath" value="<%= Parm.quote(c.getBasePath()) %>">
<input type="hidden" name="oldMaintainAt" value="<%= Parm.quote(sc.getOldMaintainAt()) %>">
<input type="hidden" name="Indexing" value="<%= Parm.quote(sc.getIndexing()) %>">
<% if (divText.length() > 0) { %>
<br>
<span id="divtext" style="background-color:#ccffFF;outline: green outset thin;border: solid #ccffff;color:red;"><%= divText %></span>
<br>
<% } %>
<br>
<%@ include file="../WEB-INF/jspf/Manager/settingstabs.jspf" %>
<div class='tabContainer'>
<div class="<%= activeTab.equals("idTab1") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= Parm.quote(tabs[0]) %></legend>
		<table>
			<tr class="firstcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.smtp.host") %></td><td><%= text("mailServer", c.getMailServer(), 30) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.smtp.from") %></td><td><%= text("mailFrom", c.getMailFrom(), 30) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.smtp.to") %></td><td><%= text("mailTo", c.getMailTo(), 30) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.smtp.user") %></td><td><%= text("mailUser", c.getMailUser(), 30) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.smtp.pass") %></td>
				<td><input autocomplete="off" type="password" onchange="SetDirty()" name="mailPassword" value="<%= c.getMailPassword().length() > 0 ? placeholder : "" %>">
					<%= localizer.localize(c.getMailPassword().length() > 0 ? "password.set" : "password.notset") %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.smtp.error") %></td><td><%= flag("mailErrors", c.isMailErrors()) %></td></tr>
		</table>
	</fieldset>
</div>
<div class="<%= activeTab.equals("idTab2") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= Parm.quote(tabs[1]) %></legend>
		<p>Index engine: <%= Parm.quote(c.getIndexEngine()) %>.
			<input type="button" value="Index all unindexed items now" onclick="if (confirm('<%= localizer.localize("config_jsp.index.confirm") %>')) sendRequest('<%= cfg.webPath() %>/config.jsp?NAction=index', Indexed, '', '');"></p>
		<%= sc.getListOfItems(localizer) %>
	</fieldset>
</div>
<div class="<%= activeTab.equals("idTab3") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= Parm.quote(tabs[2]) %></legend>
		<table>
			<tr class="firstcolumn"><td class="header" align="right">Base path</td><td><%= text("basePath", c.getBasePath(), 60) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Keep the paths below under the base path</td><td><%= flag("childLockedToBase", c.isChildLockedToBase()) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Archive</td><td><%= text("archivePath", c.getArchivePath(), 60) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Index</td><td><%= text("indexPath", c.getIndexPath(), 60) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Backup</td><td><%= text("backupPath", c.getBackupPath(), 60) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">XML</td><td><%= text("xmlPath", c.getXmlPath(), 60) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Licenses</td><td><%= text("licensePath", c.getLicensePath(), 60) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Embedded database</td><td><%= text("EBDBPath", c.getEBDBPath(), 60) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Exports</td><td><%= text("exportPath", c.getExportPath(), 60) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Remove exports older than (hours)</td><td><%= text("purgeExportAge", sc.getPurgeExportAge(), 4) %></td></tr>
		</table>
	</fieldset>
</div>
<div class="<%= activeTab.equals("idTab4") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= Parm.quote(tabs[3]) %></legend>
		<table>
			<tr class="firstcolumn"><td class="header" align="right">Expire accounts unused for (days, 0 never)</td><td><%= text("expirationDays", sc.getExpirationDays(), 4) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Create no new accounts at login</td><td><%= flag("disableNewAccounts", sc.isDisableNewAccounts()) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Accounts not allowed to log in</td><td><%= list("Address", sc.getDontPermit()) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Lock accounts after failed logins</td><td><%= flag("intruder.enabled", sc.getBadUserConfig().isEnabled()) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Failed logins, within (ms), lock for (ms)</td>
				<td><%= text("intruder.logins", sc.getBadUserConfig().getMaximumBadLogins(), 3) %> <%= text("intruder.detection", sc.getBadUserConfig().getDetectionInterval(), 8) %> <%= text("intruder.lockout", sc.getBadUserConfig().getLockoutInterval(), 8) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Password policy</td>
				<td><select name="policy" onchange="SetDirty()">
<% for (AppController.ValidatorLevel v : AppController.ValidatorLevel.values()) { %>
					<option value="<%= v.name() %>" <%= v == sc.getValidatorLevel() ? "selected" : "" %>><%= v.name() %></option>
<% } %>
				</select></td></tr>
		</table>
	</fieldset>
</div>
<div class="<%= activeTab.equals("idTab5") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= Parm.quote(tabs[4]) %></legend>
		<table>
			<tr class="firstcolumn"><td class="header" align="right">Run maintenance daily at (hour, minute)</td>
				<td><%= text("bch", sc.getBackupCompressAtH(), 2) %> <%= text("bcm", sc.getBackupCompressAtM(), 2) %>
					<input type="button" value="Run maintenance now" onclick="setaction('maintain'); document.forms[0].submit();"></td></tr>
<%
	boolean[] enabled = { sc.isEnableBackupEBDB(), sc.isEnableBackupIndex(), sc.isEnableBackupOptimize() };
	int[] dayTypes = { sc.getDayTypeEBDB(), sc.getDayTypeIndex(), sc.getDayTypeOptimize() };
	int[] days = { sc.getEnableBackupDayEBDB(), sc.getEnableBackupDayIndex(), sc.getEnableBackupDayOptimize() };
	for (int i = 0; i < backups.length; i++) {
%>
			<tr class="<%= i % 2 == 0 ? "secondcolumn" : "firstcolumn" %>"><td class="header" align="right"><%= backups[i][1] %></td>
				<td><%= flag("EnableBackup" + backups[i][0], enabled[i]) %>
					<select name="DayType<%= backups[i][0] %>" onchange="SetDirty()"><option value="0">on the week day</option><option value="1" <%= dayTypes[i] == 1 ? "selected" : "" %>>on the day of the month</option></select>
					<select name="EnableBackupDay<%= backups[i][0] %>" onchange="SetDirty()"><%= sc.optionList(dayTypes[i], days[i], localizer, locale) %></select></td></tr>
<% } %>
			<tr class="secondcolumn"><td class="header" align="right">Compress the message store</td><td><%= flag("EnableCompression", sc.isEnableCompression()) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Mail the job report</td><td><%= flag("RunJobReport", sc.isRunReport()) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Domains left out of the address book</td><td><%= list("SkipDomain", sc.getIgnoreDomains()) %></td></tr>
		</table>
	</fieldset>
</div>
<div class="<%= activeTab.equals("idTab6") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= Parm.quote(tabs[5]) %></legend>
		<table>
			<tr class="firstcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.log.enable") %></td><td><%= flag("loggingEnabled", c.loggingEnabled) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.log.level") %></td>
				<td><select name="logLevel" onchange="SetDirty()">
<% for (String l : new String[] { "all", "trace", "debug", "info", "warn", "error", "fatal" }) { %>
					<option value="<%= l %>" <%= l.equalsIgnoreCase(c.logLevel) ? "selected" : "" %>><%= l %></option>
<% } %>
				</select></td></tr>
			<tr class="firstcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.log.compress") %></td><td><%= flag("logCompressingEnabled", c.logCompressingEnabled) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.log.remove") %></td><td><%= flag("logAgingEnabled", c.logAgingEnabled) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.log.remove.when") %></td><td><%= text("maxAgeInDays", c.maxAgeInDays, 3) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Remove audit records older than (days)</td><td><%= text("auditDays", sc.getAuditDays(), 4) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Audit</td>
				<td><% for (String[] a : audits) { %><input type="checkbox" name="auditMask" value="<%= a[1] %>" onclick="SetDirty()" <%= checked((sc.getAuditMask() & Long.parseLong(a[1])) != 0) %>> <%= a[0] %><br><% } %></td></tr>
		</table>
	</fieldset>
</div>
<div class="<%= activeTab.equals("idTab7") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= Parm.quote(tabs[6]) %></legend>
		<table>
			<tr class="firstcolumn"><td class="header" align="right">Default worker password</td>
				<td><input autocomplete="off" type="password" onchange="SetDirty()" name="workerPass" value="<%= c.getWorkerPass().length() > 0 ? placeholder : "" %>">
					<%= localizer.localize(c.getWorkerPass().length() > 0 ? "password.set" : "password.notset") %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Server name</td><td><%= text("serverfriendly", sc.getServerFriendlyName(), 30) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">No animation on the status page</td><td><%= flag("disableFlash", AppController.getInstance().isDisableFlash()) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Only administrators apply global tags</td><td><%= flag("restrictGlobal", !AppController.getInstance().getGlobalTagApply()) %></td></tr>
		</table>
	</fieldset>
</div>
</div>
<input type="hidden" id="N_action" name="N_Action" value="nothing">
</form>
<%@ include file="../WEB-INF/jspf/Manager/settingsfoot.jspf" %>
