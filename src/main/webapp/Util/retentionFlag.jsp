<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.cfg.model.enumerator.MessagingSystemTypes,com.dorroren.management.ManagementUtil,com.dorroren.management.Profile,com.dorroren.search.table.JSPLocalizer,com.dorroren.utils.Parm" %><%
	// Which GroupWise profiles set the retention flag (the mailbox's retention timestamp, which
	// lets GroupWise purge what was archived), with their item store and purge flags.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageserver";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	final int type = ManagementUtil.getAppropriateProfileTypeForJobType(ManagementUtil.getAppropriateJobTypeForApplicationType(MessagingSystemTypes.gw));
	JSPLocalizer localizer = new JSPLocalizer(pageContext, session);
%><html>
<head>
<title>Retention</title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<h3>Retention flag of the GroupWise profiles</h3>
<table border="1">
	<tr><th>Profile</th><th>Retention flag</th><th>Item store flag</th><th>Purge flag</th></tr>
<% for (String id : new Profile(type, Profile.getMsgtype().length).grabAllProfiles(type, null)) {
	Profile p = new Profile(type, Profile.getMsgtype().length);
	p.setProfileID(id);
	p.loadFromDB(localizer); %>
	<tr><td><%=Parm.quote(id)%></td><td><%=p.isRetentionFlag()%></td><td><%=p.isItemstoreFlag()%></td><td><%=p.isPurgeFlag()%></td></tr>
<% } %>
</table>
</body></html>
