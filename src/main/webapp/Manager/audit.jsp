<%@ page contentType="text/html; charset=UTF-8" import="java.util.Date,java.util.List,com.dorroren.dao.Audit,com.dorroren.management.SearchAudit,com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.Localizer,com.dorroren.utils.AuditUtils" %><%
	// Audit search: two criteria (user, mailbox, info or IP address), a date range and the actions,
	// 100 records a page, newest first. Without admin.audit only the own mailboxes are searched.
	final ASConfig cfg = ASConfig.getCfg();
	final Localizer localizer = new JSPLocalizer(pageContext, session);
	String secLevel = "";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	if (!SessionToken.doesTokenContainValue(session, "ACLRights", "admin.audit", false)
			&& !SessionToken.doesTokenContainValue(session, "ACLRights", "user.audit", false)) {
		response.sendRedirect(cfg.webPath() + "/logout.jsp");
		return;
	}
	SearchAudit sa = new SearchAudit(request, cfg);
	List<Audit> rows = null;
	boolean searched = "1".equals(request.getParameter("search"));
	if (searched) {
		try {
			rows = sa.doQuery();
		} finally {
			sa.close();
		}
	}
	String[] actionCodes = AuditUtils.getActionList();
	String[] actionNames = AuditUtils.getFriendlyList();
	String headerIcon = cfg.imagePath() + "/safe22.png";
	String headerTitle = "Audit";
	int hideSave = 1;
	String[][] types = { { SearchAudit.SEARCH_USERID, "User" }, { SearchAudit.SEARCH_MAILBOX, "Mailbox" }, { SearchAudit.SEARCH_INFO, "Info" }, { SearchAudit.SEARCH_IP, "IP address" } };
%><html>
<head>
<title>Audit</title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<%@ include file="/WEB-INF/jspf/header.jspf" %>
<div class="content_body" id="content_body">
<form name="myform" method="POST" action="audit.jsp">
<input type="hidden" name="search" value="1">
<input type="hidden" name="dirty" value="">
<table>
<% for (int i = 0; i < 2; i++) { %>
	<tr><td><select name="searchType" onchange="this.form.dirty.value=1">
<% for (String[] t : types) { %>
		<option value="<%=t[0]%>" <%=t[0].equals(sa.getSearchType(i)) ? "selected" : ""%>><%=t[1]%></option>
<% } %>
	</select></td><td><input type="text" name="searchPhrase" size="30" value="<%=Parm.quote(sa.getSearchPhrase(i))%>" onchange="this.form.dirty.value=1"></td></tr>
<% } %>
	<tr><td>From (m/d/y)</td><td><input type="text" size="2" name="range_m1" value="<%=Parm.quote(sa.getRange_m1())%>"> <input type="text" size="2" name="range_d1" value="<%=Parm.quote(sa.getRange_d1())%>"> <input type="text" size="4" name="range_y1" value="<%=Parm.quote(sa.getRange_y1())%>"></td></tr>
	<tr><td>To (m/d/y)</td><td><input type="text" size="2" name="range_m2" value="<%=Parm.quote(sa.getRange_m2())%>"> <input type="text" size="2" name="range_d2" value="<%=Parm.quote(sa.getRange_d2())%>"> <input type="text" size="4" name="range_y2" value="<%=Parm.quote(sa.getRange_y2())%>"></td></tr>
	<tr><td>Sort by</td><td><select name="sortBy">
<% for (String[] s : new String[][] { { SearchAudit.SORT_DATETIME, "Date" }, { SearchAudit.SORT_USER, "User" }, { SearchAudit.SORT_IP, "IP address" }, { SearchAudit.SORT_ACTION, "Action" }, { SearchAudit.SORT_JOB, "Job" } }) { %>
		<option value="<%=s[0]%>" <%=s[0].equals(sa.getSortBy()) ? "selected" : ""%>><%=s[1]%></option>
<% } %>
	</select></td></tr>
</table>
<p>
<% for (int i = 0; i < actionCodes.length; i++) { %>
	<input type="checkbox" name="actions" value="<%=actionCodes[i]%>" <%=sa.getActions().contains(actionCodes[i]) && sa.getActions().size() < actionCodes.length ? "checked" : ""%>><%=actionNames[i]%>&nbsp;
<% } %>
(none ticked: all)</p>
<input type="hidden" name="pageNR" value="<%=sa.getPageNR()%>">
<input type="submit" value="Search" onclick="this.form.pageNR.value=0">
<% if (rows != null && sa.getPageNR() > 0) { %><input type="submit" value="Previous" onclick="this.form.pageNR.value=<%=sa.getPageNR() - 1%>"><% } %>
<% if (rows != null && rows.size() == SearchAudit.ROWS_PER_PAGE) { %><input type="submit" value="Next" onclick="this.form.pageNR.value=<%=sa.getPageNR() + 1%>"><% } %>
</form>
<% if (searched) { %>
<% if (rows == null || rows.isEmpty()) { %>
<p><%=Parm.quote(localizer.localize("Audit.NoItems"))%></p>
<% } else { %>
<table width="100%">
	<tr class="view_header"><td>Date</td><td>Action</td><td>User</td><td>Mailbox</td><td>Info</td><td>Job</td><td>IP address</td></tr>
<% int n = 0;
	for (Audit a : rows) { %>
	<tr class="<%=n++ % 2 == 0 ? "firstcolumn" : "secondcolumn"%>"><td><%=new Date(a.getDt() * 1000L)%></td><td><%=Parm.quote(AuditUtils.returnAction(a.getAction()))%></td>
		<td><%=Parm.quote(a.getActorUserid())%></td><td><%=Parm.quote(a.getTargetUserid())%></td><td><%=Parm.quote(a.getName())%></td>
		<td><%=Parm.quote(a.getJobName())%></td><td><%=Parm.quote(a.getIp())%></td></tr>
<% } %>
</table>
<% } %>
<% } %>
</div>
</body></html>
