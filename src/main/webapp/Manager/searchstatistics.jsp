<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.Localizer" %><%
	// Search statistics: the criteria of the job runs' statistics (mailbox address or its beginning,
	// looked up in the address book by searchUsers.jsp; type; date range). searchStats.jsp shows the
	// runs in the frame below, where its links sort them and open report_mailboxerrors.jsp.
	final ASConfig cfg = ASConfig.getCfg();
	final Localizer localizer = new JSPLocalizer(pageContext, session);
	String secLevel = "admin.manageworkers";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	String headerIcon = cfg.imagePath() + "/jobs.gif";
	String headerTitle = "Search statistics";
	int hideSave = 1;
	String dtName = "SearchDate";
	String dt = "week";
%><html>
<head>
<title>Search statistics</title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
<script type="text/javascript" src="<%=cfg.scriptPath()%>/localized/ajax.js"></script>
<script type="text/javascript">
// the custom range goes along as bd and ed, in seconds
function Search(f) {
	var b = document.getElementById('beginDate').valueAsNumber;
	var e = document.getElementById('endDate').valueAsNumber;
	f.bd.value = isNaN(b) ? '' : Math.floor(b / 1000);
	f.ed.value = isNaN(e) ? '' : Math.floor(e / 1000) + 86399;
	return true;
}

// the address book entries whose address begins with the text typed
function LookupUser(o) {
	sendRequest('searchUsers.jsp?textUserId=' + encodeURIComponent(o.value), ShowUsers, '', 'users');
}

// lists the answer { results: [{ id, value, info }, ...] }; the entry chosen fills the mailbox
function ShowUsers(req, level, id) {
	var list = document.getElementById(id);
	list.innerHTML = '';
	var r = eval('(' + req.responseText + ')').results;
	for (var i = 0; i < r.length; i++) {
		var a = document.createElement('a');
		a.href = '#';
		a.title = r[i].value;
		a.appendChild(document.createTextNode(r[i].info + ' (' + r[i].value + ')'));
		a.onclick = function() {
			document.forms['statsForm'].mailbox.value = this.title;
			list.innerHTML = '';
			return false;
		};
		list.appendChild(a);
		list.appendChild(document.createElement('br'));
	}
}
</script>
</head>
<body>
<%@ include file="/WEB-INF/jspf/header.jspf" %>
<div class="content_body" id="content_body">
<form name="statsForm" method="post" action="searchStats.jsp" target="stats" onsubmit="return Search(this)">
<input type="hidden" name="bd"><input type="hidden" name="ed">
<table>
<tr><td>Mailbox</td><td><input type="text" name="mailbox" size="30" autocomplete="off" onkeyup="LookupUser(this)"> (address or its beginning)
<div id="users"></div></td></tr>
<tr><td>Type</td><td><select name="searchType"><option value="summary">Summary</option><option value="errors">Errors</option><option value="warnings">Warnings</option></select></td></tr>
<tr><td>Date</td><td><%@ include file="/WEB-INF/jspf/daterange.jspf" %>
custom: <input type="date" id="beginDate"> to <input type="date" id="endDate"></td></tr>
</table>
<input type="submit" value="Search">
</form>
<iframe name="stats" style="width:100%;height:70vh;border:0"></iframe>
</div>
</body></html>
