<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,com.dorroren.authenticate.Authenticator,com.dorroren.management.Group,com.dorroren.management.User,com.dorroren.management.UserReport,com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.Localizer,com.dorroren.utils.StringUtils" %><%
	// Accounts (view=user) and groups (view=group): list, add/edit/remove and a tabbed form of core
	// settings, rights, mailboxes and the rest. report=1&days=N gives the inactive mailbox report.
	final ASConfig cfg = ASConfig.getCfg();
	final Localizer localizer = new JSPLocalizer(pageContext, session);
	String secLevel = "admin.manageusers";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	if ("1".equals(request.getParameter("report"))) {
		UserReport.doWork(StringUtils.stringToLong(Parm.returnRequestMember(request, "days"), 30), out);
		return;
	}
	final boolean groups = "group".equals(request.getParameter("view"));
	String Action = Parm.returnRequestMember(request, "N_Action", "nothing");
	String oldItem = Parm.returnRequestMember(request, "oldItem");
	String completion = Parm.returnRequestMember(request, "ajax.completion");
	String selected = Parm.returnRequestMember(request, "ul");
	String msg = "";
	String current = "";
	boolean showForm = !Action.equals("nothing") && !Action.equals("delete");
	if (groups) {
		Group g = new Group(cfg);
		g.prepareAudit(request);
		if (Action.equals("save")) {
			g.populateFromRequest(request);
			current = g.getGroupID().trim();
			msg = current.length() == 0 ? "Enter a group name." : g.saveToDB(oldItem, localizer);
		} else if (Action.equals("delete") && selected.length() > 0) {
			g.setGroupID(selected);
			msg = g.deleteGroupFromDB(localizer);
		} else if (Action.equals("load")) {
			current = selected;
		}
	} else {
		User u = new User(cfg);
		u.prepareAudit(request);
		if (Action.equals("save")) {
			u.populateFromRequest(request);
			current = u.getUserID().trim();
			msg = current.length() == 0 ? "Enter a user name." : u.saveToDB(oldItem, localizer);
		} else if (Action.equals("delete") && selected.length() > 0) {
			u.setUserID(selected);
			msg = u.deleteUserFromDB(localizer);
		} else if (Action.equals("load")) {
			current = selected;
		}
	}
	// what the form shows: the saved or chosen entry as stored, or a new one
	User user = new User(cfg);
	Group group = new Group(cfg);
	if (current.length() > 0) {
		if (groups) {
			group.setGroupID(current);
			group.loadFromDB(localizer);
		} else {
			user.setUserID(current);
			if (user.loadFromDB(localizer).equals("Not Loaded")) {
				msg = "Not Loaded";
			}
		}
	}
	user.sanityCheck();
	group.sanityCheck();
	String list = groups ? group.grabListOfAllGroups(Action, completion) : user.grabListOfAllUsers(completion);
	String self = "usermanagement.jsp" + (groups ? "?view=group" : "?view=user");
	String headerIcon = cfg.imagePath() + "/user1.png";
	String headerTitle = groups ? "Groups" : localizer.localize("Menu.button.users");
	int hideSave = 0;
	String[] tabs = groups ? group.getTabList(localizer) : user.getTabList(localizer);
	String activeTab = Parm.returnRequestMember(request, "ActiveTab", "idTab1");
	String authMethod = groups ? group.getAuthMethod() : user.getAuthMethod();
%><html>
<head>
<title><%=Parm.quote(headerTitle)%></title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
<script LANGUAGE="JavaScript" src="<%=cfg.scriptPath()%>/localized/ajax.js"></script>
<script type="text/javascript">
<% Loc.alizeJS(session, out); %>
function getImgPath() { return '<%=cfg.imagePath()%>'; }
function getUser() { return '<%=cfg.userPath()%>'; }
</script>
<script type="text/javascript" LANGUAGE="JavaScript" src="<%=cfg.scriptPath()%>/localized/popup.js"></script>
<style>
.memtab { border: 1px solid black; background-color: white; width: 400px; height: 150px; overflow: auto; }
</style>
</head>
<body>
<%@ include file="/WEB-INF/jspf/header.jspf" %>
<div class="content_body" id="content_body">
<p><a href="usermanagement.jsp?view=user">Users</a> | <a href="usermanagement.jsp?view=group">Groups</a> | <a href="usermanagement.jsp?report=1&days=30" target="_blank">Inactive mailbox report (30 days)</a></p>
<form onsubmit="return false" autocomplete="off" name="myform" method="POST" action="<%=self%>">
<input type="hidden" id="ActiveTab" name="ActiveTab" value="<%=Parm.quote(activeTab)%>">
<input type="hidden" name="oldItem" value="<%=Parm.quote(current)%>">
<table width="100%">
<tr><td colspan="2"><img src="<%=cfg.imagePath()%>/funnel.gif"> <input type="text" size="20" id="ajax.completion" name="ajax.completion" value="<%=Parm.quote(completion)%>" onchange="setaction('nothing'); document.myform.submit();"></td></tr>
<tr>
	<td width="50%"><select onclick="setaction('load'); if (DirtyCheck(this)) (document.myform.submit());" style="width: 98%" name="ul" id="ul" size="10"><%=list%></select></td>
	<td>
		<input type="button" class="button" value="<%=Parm.quote(localizer.localize("job.button.add"))%>" onclick="setaction('new'); if (DirtyCheck()) location.href='<%=self%>&N_Action=new';"><br><br>
		<input type="button" class="button" value="<%=Parm.quote(localizer.localize("job.button.edit"))%>" onclick="setaction('load'); if (DirtyCheck()) document.forms[0].submit();"><br><br>
		<input type="button" class="button" value="<%=Parm.quote(localizer.localize("job.button.remove"))%>" onclick="setaction('delete'); if (ConfirmDelete('ul',0)) document.forms[0].submit();">
	</td>
</tr>
</table>
<% if (msg.length() > 0) { %>
<br><span id="divtext" style="background-color:#ccffFF;outline: green outset thin;border: solid #ccffff;color:red;"><%=Parm.quote(msg)%></span><br>
<% } %>
<% if (showForm) { %>
<br>
<%@ include file="/WEB-INF/jspf/Manager/settingstabs.jspf" %>
<div class='tabContainer'>
<div class="<%=activeTab.equals("idTab1") ? "tabSelect" : "tabUnSelect"%>">
<fieldset class='insideTab'><legend><%=Parm.quote(tabs[0])%></legend>
<table>
	<tr class="firstcolumn"><td align="right" class="header"><%=groups ? "Group" : "User"%></td>
		<td><input type="text" name="<%=groups ? "GroupID" : "UserID"%>" size="40" onkeypress="SetDirty()" value="<%=Parm.quote(current)%>"></td></tr>
	<tr class="secondcolumn"><td align="right" class="header">Comment</td>
		<td><input type="text" name="Comment" size="40" onchange="SetDirty()" value="<%=Parm.quote(groups ? group.getComment(0) : user.getComment(0))%>"></td></tr>
	<tr class="firstcolumn"><td align="right" class="header">Forward to</td>
		<td><input type="text" name="Comment" size="40" onchange="SetDirty()" value="<%=Parm.quote(groups ? group.getComment(1) : user.getComment(1))%>"></td></tr>
	<tr class="secondcolumn"><td align="right" class="header">Authentication</td>
		<td><select name="AuthMethod" onchange="SetDirty()">
<% for (Authenticator.Methods m : Authenticator.getAllAuthMethods()) { %>
			<option value="<%=m.name()%>" <%=m.name().equals(authMethod) ? "selected" : ""%>><%=m.name()%></option>
<% } %>
		</select>
		<input type="checkbox" name="ForceAuthMethod" value="1" onclick="SetDirty()" <%="1".equals(groups ? group.getForceAuthMethod() : user.getForceAuthMethod()) ? "checked" : ""%>> only this method</td></tr>
	<tr class="firstcolumn"><td align="right" class="header">Cannot change the password</td>
		<td><input type="checkbox" name="cantChangePassword" value="1" onclick="SetDirty()" <%="1".equals(groups ? group.getCantChangePassword() : user.getCantChangePassword()) ? "checked" : ""%>></td></tr>
<% if (!groups) { %>
	<tr class="secondcolumn"><td align="right" class="header">Password</td>
		<td><input type="password" autocomplete="off" name="newpassword" onchange="SetDirty()"> again <input type="password" autocomplete="off" name="newpassword2" onchange="SetDirty()">
		<%=user.getOfflinePasswordHash().length() > 0 ? Parm.quote(localizer.localize("password.set")) : Parm.quote(localizer.localize("password.notset"))%></td></tr>
	<tr class="firstcolumn"><td align="right" class="header">Removed when inactive</td>
		<td><input type="checkbox" name="CanExpire" value="1" onclick="SetDirty()" <%="1".equals(user.getCanExpire()) ? "checked" : ""%>></td></tr>
	<tr class="secondcolumn"><td align="right" class="header">Group</td>
		<td><select name="GroupID" onchange="SetDirty()"><option value=""><%=Parm.quote(localizer.localize("User.notgroupmember"))%></option><%=user.grabListOfAllGroups(current.length() == 0 ? "nothing" : Action)%></select></td></tr>
	<tr class="firstcolumn"><td align="right" class="header">Disabled after (m/d/y)</td>
		<td><input type="checkbox" name="personalExpire" value="true" onclick="SetDirty()" <%=user.isPersonalExpire() ? "checked" : ""%>>
		<input type="text" size="2" name="range_m3" value="<%=Parm.quote(user.getRange_m1(User.DATE_EXP))%>" onchange="SetDirty()">
		<input type="text" size="2" name="range_d3" value="<%=Parm.quote(user.getRange_d1(User.DATE_EXP))%>" onchange="SetDirty()">
		<input type="text" size="4" name="range_y3" value="<%=Parm.quote(user.getRange_y1(User.DATE_EXP))%>" onchange="SetDirty()"></td></tr>
	<tr class="secondcolumn"><td align="right" class="header">Primary mailbox</td>
		<td><input type="hidden" name="PrimaryUID" value="<%=Parm.quote(user.getPrimaryUID())%>"><%=Parm.quote(user.getPrimaryUID())%></td></tr>
<% } %>
	<tr class="firstcolumn"><td align="right" class="header">Language</td>
		<td><select name="Language" onchange="SetDirty()"><%=groups ? group.getLanguages(localizer) : user.getLanguages(localizer)%></select></td></tr>
</table>
</fieldset>
</div>
<div class="<%=activeTab.equals("idTab2") ? "tabSelect" : "tabUnSelect"%>">
<fieldset class='insideTab'><legend><%=Parm.quote(tabs[1])%></legend>
<% List<String> rights = groups ? group.grabACLs(localizer) : user.grabGroupACLSelection(user.grabGroupACLRights(), localizer);
	for (String r : rights) { %>
	<%=r%><br>
<% } %>
<% if (!groups && user.getGroupACL().length() > 0) { %>
	<p>Rights from the group:<%=user.getGroupACL()%></p>
<% } %>
</fieldset>
</div>
<div class="<%=activeTab.equals("idTab3") ? "tabSelect" : "tabUnSelect"%>">
<fieldset class='insideTab'><legend><%=Parm.quote(tabs[2])%></legend>
	<p><input type="radio" id="radio"> Mailboxes: <input type="button" value="<%=Parm.quote(localizer.localize("User.add"))%>" class="button" onclick="EList('mailboxsearch','evil');"></p>
	<div id="evil" class="memtab">
<% List<String> uids = groups ? group.getUid() : user.getUid();
	List<String> names = groups ? group.getFN() : user.getFN();
	for (int i = 0; i < uids.size(); i++) { %>
		<input type="checkbox" name="UID" value="<%=Parm.quote(uids.get(i))%>" checked onclick="SetDirty()"><%=Parm.quote(i < names.size() ? names.get(i) : uids.get(i))%><br>
<% } %>
	</div>
<% if (groups) { %>
	<p>Post offices:</p>
<% for (String po : group.getEncodedDomainPOUID()) { %>
	<input type="checkbox" name="DPOUID" value="<%=Parm.quote(po)%>" checked onclick="SetDirty()"><%=Parm.quote(po.replace("||", " "))%><br>
<% } %>
	<select name="DPOUID" multiple size="4" onchange="SetDirty()"><%=group.getPOList()%></select>
<% } %>
</fieldset>
</div>
<div class="<%=activeTab.equals("idTab4") ? "tabSelect" : "tabUnSelect"%>">
<fieldset class='insideTab'><legend><%=Parm.quote(tabs[3])%></legend>
<table>
<% if (groups) { %>
	<tr class="firstcolumn"><td align="right" class="header">Members</td>
		<td><select name="Members" multiple size="6" onchange="SetDirty()"><%=group.getMemberlist().replace("<option ", "<option selected ")%></select>
		add <select name="Members" multiple size="6" onchange="SetDirty()"><%=group.grabListOfNonMembers().replace("<option selected ", "<option ")%></select></td></tr>
<% } %>
	<tr class="secondcolumn"><td align="right" class="header">Session timeout (minutes)</td>
		<td><input type="text" size="4" name="SessionInterval" onchange="SetDirty()" value="<%=(groups ? group.getSessionInterval() : user.getSessionInterval()) / 60%>"></td></tr>
	<tr class="firstcolumn"><td align="right" class="header">Dates shown</td>
		<td><input type="text" size="10" name="ViewDays" onchange="SetDirty()" value="<%=Parm.quote(groups ? group.getViewDays() : user.getViewDays())%>"></td></tr>
	<tr class="secondcolumn"><td align="right" class="header">Items per page</td>
		<td><input type="text" size="4" name="DisplayNumber" onchange="SetDirty()" value="<%=Parm.quote(groups ? group.getDisplayNumber() : user.getDisplayNumber())%>"></td></tr>
	<tr class="firstcolumn"><td align="right" class="header">Date format</td>
		<td><input type="text" size="20" name="DateLocale" onchange="SetDirty()" value="<%=Parm.quote(groups ? group.getDateLocale() : user.getDateLocale())%>"></td></tr>
	<tr class="secondcolumn"><td align="right" class="header">Time format</td>
		<td><input type="text" size="20" name="TimeLocale" onchange="SetDirty()" value="<%=Parm.quote(groups ? group.getTimeLocale() : user.getTimeLocale())%>"></td></tr>
	<tr class="firstcolumn"><td align="right" class="header">Internet domain for forwarding</td>
		<td><input type="text" size="30" name="defaultIFDomain" onchange="SetDirty()" value="<%=Parm.quote(groups ? group.getDefaultDomain() : user.getDefaultDomain())%>"></td></tr>
</table>
<%=groups ? "" : user.getPreservedItems()%>
</fieldset>
</div>
</div>
<% } %>
<input type="hidden" id="N_action" name="N_Action" value="nothing">
</form>
</div>
<form name="SearchForm" target="" method="POST" action="">
	<input type="hidden" name="type" id="FormType" value="">
	<input type="hidden" name="idHook" id="idHook" value="">
</form>
</body></html>
