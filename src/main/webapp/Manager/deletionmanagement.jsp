<%@ page contentType="text/html; charset=UTF-8" import="java.util.Map,com.dorroren.deletion.DeletionJobFactory,com.dorroren.management.DelJobMember,com.dorroren.management.DeletionJob,com.dorroren.notification.NotificationFactory,com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.Localizer,com.dorroren.utils.ErrorHandle" %><%
	// The retention deletion job (there is one): what, whose and when to delete, run now, and the
	// litigation holds. Holders of admin.litigate without admin.delete see only the holds.
	final ASConfig cfg = ASConfig.getCfg();
	final Localizer localizer = new JSPLocalizer(pageContext, session);
	String secLevel = "";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	DeletionJob dj = new DeletionJob(session);
	if (!dj.isDeletionManage() && !dj.isLitigationHold()) {
		response.sendRedirect(cfg.webPath() + "/logout.jsp");
		return;
	}
	String Action = Parm.returnRequestMember(request, "N_Action", "nothing");
	String activeTab = Parm.returnRequestMember(request, "ActiveTab", "idTab1");
	String jobError = "";
	if (Action.equals("save")) {
		dj.prepareAudit(request);
		dj.loadFromRequest(request);
		jobError = dj.saveToDB(localizer);
		dj = new DeletionJob(session);
	} else if (Action.equals("runnow") && dj.isDeletionManage()) {
		Thread run = new Thread() {
			public void run() {
				try {
					DeletionJobFactory.getInstance(true).triggerManually(true);
				} catch (RuntimeException e) {
					ErrorHandle.reportError("Deletion run now", e);
				}
			}
		};
		run.setName("DeletionJobRunNow");
		run.start();
		jobError = "The deletion job was started. Its report is mailed to the notification addresses.";
	}
	// a new installation has no deletion job yet: the defaults are shown under fresh ids
	if (!dj.getOnlyJob()) {
		String notice = dj.loadFromDB(localizer);
		if (jobError.length() == 0) jobError = notice;
	}
	Map<String, String> jo = dj.getJobOptions();
	String[] tabs = dj.getTabList(localizer);
	String[] panels = dj.isDeletionManage() ? new String[] { "core", "basic", "date", "members", "notify", "schedule", "mailboxes", "hold" } : new String[] { "hold" };
	String headerIcon = cfg.imagePath() + "/jobs.gif";
	String headerTitle = "Deletion Management";
	int hideSave = 0;
	String[][] memberLists = { { "include.jobmembers", "incJobMember", "0", "Include" }, { "exclude.jobmembers", "delJobMember", "1", "Exclude" },
			{ "mailbox.jobmembers", "incmd", "3", "Delete these mailboxes entirely" }, { "hold.jobmembers", "incLHMember", "2", "Mailboxes on hold" } };
%><html>
<head>
<title><%=headerTitle%></title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
<script LANGUAGE="JavaScript" src="<%=cfg.scriptPath()%>/localized/pofunctions.js"></script>
<script LANGUAGE="JavaScript" src="<%=cfg.scriptPath()%>/localized/ajax.js"></script>
<script LANGUAGE="JavaScript" src="<%=cfg.scriptPath()%>/profile_management.js"></script>
<script type="text/javascript">
<% Loc.alizeJS(session, out); %>
function getImgPath() { return '<%=cfg.imagePath()%>'; }
function getUser() { return '<%=cfg.userPath()%>'; }
</script>
<script type="text/javascript" LANGUAGE="JavaScript" src="<%=cfg.scriptPath()%>/localized/popup.js"></script>
<script LANGUAGE="JavaScript" src="<%=cfg.scriptPath()%>/localized/deletion.js"></script>
<style>
.memtab { border: 1px solid black; background-color: white; width: 400px; height: 150px; overflow: auto; }
</style>
</head>
<body>
<%@ include file="/WEB-INF/jspf/header.jspf" %>
<div class="content_body" id="content_body">
<form onsubmit="return false" autocomplete="off" name="myform" method="POST" action="deletionmanagement.jsp">
<input type="hidden" id="ActiveTab" name="ActiveTab" value="<%=Parm.quote(activeTab)%>">
<input type="hidden" name="jobID" value="<%=Parm.quote(dj.getJobID())%>">
<input type="hidden" name="profileID" value="<%=Parm.quote(dj.getProfileID())%>">
<input type="hidden" name="jo.friendlyname" value="<%=Parm.quote(dj.retrieveJobOption("friendlyname", "DeletionJob"))%>">
<input type="hidden" name="jo.queuedays" value="<%=Parm.quote(dj.retrieveJobOption("queuedays", "7"))%>">
<% if (!jobError.equals("")) { %>
<br><span id="divtext" style="background-color:#ccffFF;outline: green outset thin;border: solid #ccffff;color:red;"><%=Parm.quote(jobError)%></span><br>
<% } %>
<br>
<%@ include file="/WEB-INF/jspf/Manager/settingstabs.jspf" %>
<div class='tabContainer'>
<% for (int t = 0; t < panels.length; t++) {
	String panel = panels[t];
%>
<div class="<%=activeTab.equals("idTab" + (t + 1)) ? "tabSelect" : "tabUnSelect"%>">
<fieldset class='insideTab'>
<legend><%=Parm.quote(tabs[t])%></legend>
<% if (panel.equals("core")) { %>
	<table>
		<tr class="firstcolumn"><td align="right" class="header"><%=Parm.quote(localizer.localize("job.enabled"))%></td>
			<td><input type="checkbox" onclick="SetDirty()" value="true" name="enabled" <%="true".equals(jo.get("enabled")) ? "checked" : ""%>></td></tr>
		<tr class="secondcolumn"><td align="right" class="header">Mode</td>
			<td><select name="jo.autoapprove" onchange="SetDirty()">
				<option value="dryrun">Dry run: only report what would be deleted</option>
				<option value="auto" <%="auto".equals(jo.get("autoapprove")) ? "selected" : ""%>>Delete</option>
			</select></td></tr>
	</table>
<% } else if (panel.equals("basic")) { %>
	<p>Message types (none ticked: all)</p>
<% for (String[] m : new String[][] { { "mail", "Mail" }, { "phone", "Phone" }, { "note", "Notes" }, { "task", "Tasks" }, { "appt", "Appointments" } }) { %>
	<input type="checkbox" onclick="SetDirty()" name="msgtype.<%=m[0]%>" value="1" <%=dj.getMsgTypes().containsKey(m[0]) ? "checked" : ""%>><%=m[1]%>&nbsp;
<% } %>
	<p>Locations (none ticked: all)</p>
<% for (String[] m : new String[][] { { "incoming", "Incoming" }, { "outgoing", "Outgoing" }, { "posted", "Posted" }, { "draft", "Draft" } }) { %>
	<input type="checkbox" onclick="SetDirty()" name="boxtype.<%=m[0]%>" value="1" <%=dj.getBoxTypes().containsKey(m[0]) ? "checked" : ""%>><%=m[1]%>&nbsp;
<% } %>
	<p>Message status</p>
	<table>
<% for (String[] m : new String[][] { { "st_opened", "Opened", dj.getSt_opened() }, { "st_read", "Read", dj.getSt_read() }, { "st_private", "Private", dj.getSt_private() } }) { %>
		<tr><td align="right" class="header"><%=m[1]%></td><td><select name="<%=m[0]%>" onchange="SetDirty()">
			<option value="ignore">does not matter</option>
			<option value="equals" <%=m[2].equals("equals") ? "selected" : ""%>>yes</option>
			<option value="!equals" <%=m[2].equals("!equals") ? "selected" : ""%>>no</option>
		</select></td></tr>
<% } %>
	</table>
<% } else if (panel.equals("date")) { %>
	<p>Date <select name="datetype" onchange="SetDirty()">
<% for (String d : dj.getDateTypes()) { %>
		<option value="<%=d%>" <%=d.equals(dj.getDateType()) ? "selected" : ""%>><%=d%></option>
<% } %>
	</select></p>
	<table>
<% for (int i = 0; i < 2; i++) { %>
		<tr class="<%=i == 0 ? "firstcolumn" : "secondcolumn"%>"><td align="right" class="header"><%=i == 0 ? "From" : "To"%></td>
			<td><input type="radio" name="deletion.type.<%=i%>" value="0" onclick="SetDirty()" <%=dj.getTs_or_string(i) == 0 ? "checked" : ""%>> date (y-m-d h:m)
			<input type="text" size="4" name="mydate_year<%=i%>" value="<%=dj.getTs_year(i)%>" onchange="SetDirty()">-<input type="text" size="2" name="mydate_month<%=i%>" value="<%=dj.getTs_mon(i)%>" onchange="SetDirty()">-<input type="text" size="2" name="mydate_day<%=i%>" value="<%=dj.getTs_day(i)%>" onchange="SetDirty()">
			<input type="text" size="2" name="mydate_hour<%=i%>" value="<%=dj.getTs_hour(i)%>" onchange="SetDirty()">:<input type="text" size="2" name="mydate_minute<%=i%>" value="<%=dj.getTs_min(i)%>" onchange="SetDirty()"><br>
			<input type="radio" name="deletion.type.<%=i%>" value="1" onclick="SetDirty()" <%=dj.getTs_or_string(i) == 1 ? "checked" : ""%>> <%=i == 0 ? "1 January 1980" : "the run"%>
			<select name="deletion.adj.<%=i%>" onchange="SetDirty()"><option value="0">plus</option><option value="1" <%=dj.getAdjustSign(i) == DeletionJob.S_MINUS ? "selected" : ""%>>minus</option></select>
			<input type="text" size="4" name="deletion.value.<%=i%>" value="<%=dj.getAdjustValue(i)%>" onchange="SetDirty()">
			<select name="deletion.unit.<%=i%>" onchange="SetDirty()">
				<option value="<%=DeletionJob.U_DAYS%>">days</option>
				<option value="<%=DeletionJob.U_MONTH%>" <%=dj.getAdjustUnit(i) == DeletionJob.U_MONTH ? "selected" : ""%>>months</option>
				<option value="<%=DeletionJob.U_YEAR%>" <%=dj.getAdjustUnit(i) == DeletionJob.U_YEAR ? "selected" : ""%>>years</option>
			</select></td></tr>
<% } %>
	</table>
<% } else if (panel.equals("notify")) { %>
	<table>
		<tr class="firstcolumn"><td align="right" class="header"><%=Parm.quote(localizer.localize("config_jsp.smtp.error"))%></td>
			<td><input type="checkbox" name="jo.notifyerrors" value="true" onclick="SetDirty()" <%="true".equals(jo.get("notifyerrors")) ? "checked" : ""%>><input type="hidden" name="jo.notifyerrors" value="false"></td></tr>
		<tr class="secondcolumn"><td align="right" class="header"><%=Parm.quote(localizer.localize("mobile.job.summary.enable"))%></td>
			<td><input type="checkbox" name="jo.notifysummary" value="true" onclick="SetDirty()" <%="true".equals(jo.get("notifysummary")) ? "checked" : ""%>><input type="hidden" name="jo.notifysummary" value="false"></td></tr>
		<tr class="firstcolumn"><td align="right" class="header"><%=Parm.quote(localizer.localize("config_jsp.smtp.to"))%> (comma separated)</td>
			<td><input type="text" id="to" name="notifyWho" size="40" onchange="SetDirty()" value="<%=Parm.quote(String.join(",", dj.getNotifyWho()))%>"></td></tr>
		<tr class="secondcolumn"><td align="right" class="header"><%=Parm.quote(localizer.localize("config_jsp.smtp.from"))%></td>
			<td><input type="text" id="from" name="jo.notifyfrom" onchange="SetDirty()" value="<%=Parm.quote(dj.retrieveJobOption("notifyfrom", ""))%>"></td></tr>
		<tr class="firstcolumn"><td align="right" class="header"><%=Parm.quote(localizer.localize("config_jsp.smtp.host"))%></td>
			<td><input type="text" id="server" name="jo.notifyrelay" onchange="SetDirty()" value="<%=Parm.quote(dj.retrieveJobOption("notifyrelay", ""))%>"></td></tr>
		<tr class="secondcolumn"><td align="right" class="header"><%=Parm.quote(localizer.localize("config_jsp.smtp.user"))%></td>
			<td><input type="text" id="user" name="jo.notifyuser" onchange="SetDirty()" value="<%=Parm.quote(dj.retrieveJobOption("notifyuser", ""))%>"></td></tr>
		<tr class="firstcolumn"><td align="right" class="header"><%=Parm.quote(localizer.localize("config_jsp.smtp.pass"))%></td>
			<td><input autocomplete="off" type="password" id="password" name="jo.notifypassword" onchange="SetDirty()" value="<%=dj.retrieveJobOption("notifypassword", "").length() > 0 ? "_@!12erRETAIN" : ""%>"></td></tr>
	</table>
<%@ include file="/WEB-INF/jspf/Manager/testconnection.jspf" %>
<% } else if (panel.equals("schedule")) {
	String base = dj.retrieveJobOption("datetypebase", "weekly");
%>
	<p>The deletion job runs during the nightly maintenance.</p>
	<select name="jo.datetypebase" onchange="SetDirty()">
		<option value="weekly">weekly</option>
		<option value="monthly" <%=base.equals("monthly") ? "selected" : ""%>>monthly</option>
		<option value="manual" <%=base.equals("manual") ? "selected" : ""%>>only when run by hand</option>
	</select>
	on <select name="jo.datevalue" onchange="SetDirty()"><%=dj.getOptionList(base, dj.retrieveJobOption("datevalue", "1"), localizer, Loc.aleString(session))%></select>
	(save after changing the period to choose the day)
	<p><input type="button" class="button" value="Run now" onclick="if (confirm('Run the deletion job now?')) { document.myform.N_Action.value='runnow'; document.myform.submit(); }"></p>
<% } else {
	// the member lists of this tab: ticked entries stay, unticked ones leave with the save
	for (String[] ml : memberLists) {
		int scope = Integer.parseInt(ml[2]);
		if (panel.equals("members") ? scope > 1 : panel.equals("mailboxes") ? scope != 3 : scope != 2) continue;
%>
	<p><%=ml[3]%>: <input type="button" value="<%=Parm.quote(localizer.localize("User.add"))%>" class="button" onclick="EList('mailboxsearch','<%=ml[0]%>');"></p>
	<div id="<%=ml[0]%>" class="memtab">
<% for (DelJobMember djm : dj.getJobMembers()) {
		if (djm.getUserScope() != scope) continue; %>
		<input type="checkbox" name="<%=ml[1]%>" value="<%=Parm.quote(djm.getUID())%>:<%=djm.getUserType()%>" checked onclick="SetDirty()"><%=Parm.quote(dj.getFriendly(djm))%><br>
<% } %>
	</div>
<% if (scope == 0) { %>
	<p>Include post offices: <select name="incJobMemberPO" multiple size="4" onchange="SetDirty()"><%=dj.getPOList().replaceAll("value=\"([^\"]*)\"", "value=\"$1:2\"")%></select></p>
<% } %>
<% } %>
<% if (panel.equals("members")) { %>
	<p><input type="checkbox" name="jo.excludeJournaling" value="true" onclick="SetDirty()" <%=dj.isExcludeJournaling() ? "checked" : ""%>> Exclude journaling mailboxes</p>
<% } %>
<% } %>
</fieldset>
</div>
<% } %>
</div>
<input type="hidden" id="N_action" name="N_Action" value="save">
</form>
</div>
<form name="SearchForm" target="" method="POST" action="">
	<input type="hidden" name="type" id="FormType" value="">
	<input name="calledFrom" type="hidden" value="deletionJob">
	<input type="hidden" name="idHook" id="idHook" value="">
</form>
</body></html>
