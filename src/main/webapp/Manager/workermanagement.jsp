<%@ page contentType="text/html; charset=UTF-8" import="java.util.Date,java.util.LinkedHashMap,java.util.Map,com.dorroren.management.ManagementUtil,com.dorroren.management.Worker,com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.Localizer,com.pelvidex.cfg.ASConfig" %><%!
	private static String when(long unixSeconds) {
		return unixSeconds > 0 ? new Date(unixSeconds * 1000).toString() : "never";
	}
%><%
	// Workers: the archiving agents that fetch jobs from this server. A worker is made here and
	// gets its settings from the bootstrap file this page offers for download.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageworkers";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	final Localizer localizer = new JSPLocalizer(pageContext, session);
	final String pageName = "workermanagement.jsp";
	final String pageQuery = "";
	String Action = Parm.returnRequestMember(request, "N_Action", "nothing");
	boolean Reload = !Action.equals("nothing") && !Action.equals("delete");
	boolean hideMe = false;
	if (Action.equals("new")) {
		hideMe = true;
		Action = "nothing";
	}
	String completion = Parm.returnRequestMember(request, "ajax.completion");
	// every job type shares the one worker type; a new worker points at the address this page
	// was called with
	Worker worker = new Worker(request, ManagementUtil.getDefaultWorkerType());
	if ("1".equals(request.getParameter("ajax.response.completion"))) {
		out.print(worker.grabWorkerList(completion));
		return;
	}
	worker.prepareAudit(request);
	String divText = "";
	if (Action.equals("save")) {
		worker.loadFromRequest(request);
		if (worker.getFriendlyName().trim().length() == 0) {
			divText = "Enter a name for the worker.";
		} else {
			if (worker.getWorkerID().length() == 0) {
				worker.setWorkerID(worker.getNewID());
			}
			divText = worker.saveToDB(localizer);
		}
	} else if (!Action.equals("nothing")) {
		worker.setWorkerID(Parm.returnRequestMember(request, "ul"));
		if (worker.getWorkerID().length() == 0) {
			Reload = false;
		} else if (Action.equals("delete")) {
			divText = worker.deleteFromDB(localizer);
		} else if (Action.equals("load")) {
			divText = worker.loadFromDB(localizer);
		}
	}
	if (hideMe) {
		divText = "Enter the new worker and save it, then download its bootstrap file.";
	}
	String buttonClass = (!Reload) || hideMe ? "disabledbutton" : "button";
	String buttonDisabled = buttonClass.equals("button") ? "" : "disabled";
	// with no worker chosen grabWorkerList marks the first entry, so the list is built with a
	// blank ID and the current one marked below
	String listOptions = worker.grabWorkerList(completion);
	boolean isNew = worker.getWorkerID().length() == 0;
	String subTitle = "Workers";
	String iconImg = "worker.gif";
	String activeTab = Parm.returnRequestMember(request, "ActiveTab", "idTab1");
	String[] tabs = worker.getTabList(localizer, isNew);
	Map<String, String> levels = new LinkedHashMap<String, String>();
	for (String l : new String[] { "all", "debug", "info", "error" }) {
		levels.put(l, localizer.localize("worker.log.level." + l));
	}
%><%@ include file="../WEB-INF/jspf/Manager/settingshead.jspf" %>
<form onsubmit="return false" autocomplete="off" name="myform" method="POST" action="<%= cfg.webPath() %>/<%= pageName %>">
<input type="hidden" id="me" name="me" value="">
<input type="hidden" id="ActiveTab" name="ActiveTab" value="<%= Parm.quote(activeTab) %>">
<%@ include file="../WEB-INF/jspf/Manager/settingslist.jspf" %>
<% if (Reload) { %>
<br>
<table>
	<tr class="firstcolumn">
		<td align="right" class="header"><%= localizer.localize("worker.worker") %></td>
		<td><input type="hidden" id="noEntry" value="<%= isNew %>">
			<input type="hidden" name="workerID" value="<%= Parm.quote(worker.getWorkerID()) %>">
			<input onkeypress="SetDirty()" onclick="CheckFirst(this)" type="text" name="friendlyName" value="<%= Parm.quote(isNew ? "new worker" : worker.getFriendlyName()) %>" size="48"></td>
	</tr>
</table>
<br>
<%@ include file="../WEB-INF/jspf/Manager/settingstabs.jspf" %>
<div class='tabContainer'>
<div class="<%= activeTab.equals("idTab1") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= Parm.quote(tabs[0]) %></legend>
		<table>
			<tr class="firstcolumn"><td class="header" align="right">Ask for work every (minutes, 2 to 255)</td>
				<td><input type="text" size="3" name="pollingInterval" value="<%= worker.getPollingInterval() %>" onchange="SetDirty()"></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Report status every (items)</td>
				<td><input type="text" size="5" name="statusInterval" value="<%= worker.getStatusInterval() %>" onchange="SetDirty()"></td></tr>
		</table>
	</fieldset>
</div>
<div class="<%= activeTab.equals("idTab2") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= localizer.localize("worker.logging.title") %></legend>
		<table>
			<tr class="firstcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.log.enable") %></td>
				<td><input type="checkbox" name="enableLogs" value="true" onclick="SetDirty()" <%= "true".equals(worker.getEnableLogs()) ? "checked" : "" %>></td></tr>
			<tr class="secondcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.log.level") %></td>
				<td><select name="logLevel" onchange="SetDirty()">
<% for (Map.Entry<String, String> l : levels.entrySet()) { %>
					<option value="<%= l.getKey() %>" <%= l.getKey().equals(worker.getLogLevel()) ? "selected" : "" %>><%= l.getValue() %></option>
<% } %>
				</select></td></tr>
			<tr class="firstcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.log.compress") %></td>
				<td><input type="checkbox" name="compressLogs" value="true" onclick="SetDirty()" <%= "true".equals(worker.getCompressLogs()) ? "checked" : "" %>></td></tr>
			<tr class="secondcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.log.remove") %></td>
				<td><input type="checkbox" name="removeLogs" value="true" onclick="SetDirty()" <%= "true".equals(worker.getRemoveLogs()) ? "checked" : "" %>></td></tr>
			<tr class="firstcolumn"><td class="header" align="right"><%= localizer.localize("config_jsp.log.remove.when") %></td>
				<td><input type="text" size="3" name="maxLogAge" value="<%= worker.getMaxLogAge() %>" onchange="SetDirty()"></td></tr>
		</table>
	</fieldset>
</div>
<div class="<%= activeTab.equals("idTab3") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= Parm.quote(tabs[2]) %></legend>
		<p>How the worker reaches this server. After a change the worker needs a new bootstrap file.</p>
		<table>
			<tr class="firstcolumn"><td class="header" align="right">Protocol</td>
				<td><select name="serverProtocol" onchange="SetDirty()">
					<option value="http">HTTP</option>
					<option value="https" <%= "https".equals(worker.getServerProtocol()) ? "selected" : "" %>>HTTPS</option>
				</select></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Host</td>
				<td><input type="text" name="serverHost" value="<%= Parm.quote(worker.getServerHost()) %>" onchange="SetDirty()"></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Port</td>
				<td><input type="text" size="6" name="serverPort" value="<%= worker.getServerPort() %>" onchange="SetDirty()"></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Path</td>
				<td><input type="text" name="serverURL" value="<%= Parm.quote(worker.getServerURL()) %>" onchange="SetDirty()"></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Worker password</td>
				<td><input autocomplete="off" type="password" name="workerSecret" value="<%= isNew ? "" : "_@!12erRETAIN" %>" onchange="SetDirty()">
					<%= localizer.localize(isNew ? "password.default" : "password.set") %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">GroupWise SOAP host, port and SSL (1 or 0)</td>
				<td><input type="text" name="defaultSOAPHost" value="<%= Parm.quote(worker.getDefaultSOAPHost()) %>" onchange="SetDirty()">
					<input type="text" size="6" name="defaultSOAPPort" value="<%= Parm.quote(worker.getDefaultSOAPPort()) %>" onchange="SetDirty()">
					<input type="text" size="1" name="defaultSOAPSSL" value="<%= worker.getDefaultSOAPSSL() %>" onchange="SetDirty()"></td></tr>
		</table>
	</fieldset>
</div>
<div class="<%= activeTab.equals("idTab4") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= Parm.quote(tabs[3]) %></legend>
		<table>
			<tr class="firstcolumn"><td class="header" align="right">Daily maintenance at (hour, minute)</td>
				<td><input type="text" size="2" name="maintainTimeH" value="<%= worker.getMaintainTimeH() %>" onchange="SetDirty()">
					<input type="text" size="2" name="maintainTimeM" value="<%= worker.getMaintainTimeM() %>" onchange="SetDirty()"></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Exchange site</td>
				<td><input type="text" name="exchangesite" value="<%= Parm.quote(worker.getExchangeSite()) %>" onchange="SetDirty()"></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Mobile message router data path, days kept</td>
				<td><input type="text" name="messagerouterdatapath" value="<%= Parm.quote(worker.getMessageRouterDataPath()) %>" onchange="SetDirty()">
					<input type="text" size="3" name="messagerouternumdays" value="<%= worker.getMessageRouterNumDays() %>" onchange="SetDirty()"></td></tr>
		</table>
	</fieldset>
</div>
<% if (!isNew) { %>
<div class="<%= activeTab.equals("idTab5") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= localizer.localize("worker.tab.status") %></legend>
		<table>
			<tr class="firstcolumn"><td class="header" align="right">Registered</td><td><%= when(worker.getRegistration()) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Last contact</td><td><%= when(worker.getLastContact()) %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Last job</td><td><%= Parm.quote(worker.getFriendlyAndID(localizer)) %>: <%= when(worker.getLastJobBegin()) %> to <%= when(worker.getLastJobEnd()) %></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Mailboxes, messages</td><td><%= worker.getTotalMailboxes() %>, <%= worker.getTotalMessages() %></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Bootstrap file downloaded</td><td><%= when(worker.getBootstrap()) %></td></tr>
		</table>
		<input type="hidden" name="registration" value="<%= worker.getRegistration() %>">
		<input type="hidden" name="lastcontact" value="<%= worker.getLastContact() %>">
		<input type="hidden" name="lastjobbegin" value="<%= worker.getLastJobBegin() %>">
		<input type="hidden" name="lastjobend" value="<%= worker.getLastJobEnd() %>">
		<input type="hidden" name="lastjobid" value="<%= Parm.quote(worker.getLastJobID()) %>">
		<input type="hidden" name="totalmessage" value="<%= worker.getTotalMessages() %>">
		<input type="hidden" name="totalmailbox" value="<%= worker.getTotalMailboxes() %>">
		<input type="hidden" name="bootstrap" value="<%= worker.getBootstrap() %>">
		<input type="hidden" name="bootStrapNeeded" value="false">
	</fieldset>
</div>
<div class="<%= activeTab.equals("idTab6") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= localizer.localize("worker.boot.title") %></legend>
		<p><%= localizer.localize("worker.copybootstrap") %></p>
		<a href="<%= cfg.webPath() %>/bootstrap.jsp?workerID=<%= Parm.quote(worker.getWorkerID()) %>" target="_blank"><%= localizer.localize("worker.boot.download") %></a>
	</fieldset>
</div>
<% } %>
</div>
<% } %>
<input type="hidden" id="N_action" name="N_Action" value="nothing">
</form>
<%@ include file="../WEB-INF/jspf/Manager/settingsfoot.jspf" %>
