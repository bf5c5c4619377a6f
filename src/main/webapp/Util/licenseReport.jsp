<%@ page contentType="text/html; charset=UTF-8" import="java.io.File,java.io.IOException,java.util.List,java.util.Map,com.dorroren.licensing.LicenseInfo,com.dorroren.licensing.LicenseManagement,com.dorroren.licensing.LicenseObject,com.dorroren.licensing.LicenseUtil,com.dorroren.licensing.Report,com.dorroren.utils.Parm,com.dorroren.utils.TimestampUtil" %><%
	// The licence state, a licence file upload and the licence report (mailbox counts by system).
	// An uploaded file that does not verify is refused: it is shown with its state and removed.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageserver";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	String msg = "";
	if ("POST".equals(request.getMethod())) {
		try {
			Map<String, String[]> result = LicenseUtil.storeLicense(request);
			LicenseManagement.reload();
			String[] name = result == null ? null : result.get("filename");
			if (name == null) {
				msg = "No licence file was uploaded.";
			} else {
				LicenseObject.State state = LicenseObject.State.FILE_MISSING;
				for (LicenseInfo li : LicenseManagement.getInstance().getList()) {
					if (li.getPath().equals(name[0])) state = li.getLicense().getInfo().getLicenseFileState();
				}
				if (state == LicenseObject.State.OK) {
					msg = "The licence file was installed.";
				} else {
					new File(cfg.getLicensePath(), name[0]).delete();
					LicenseManagement.reload();
					msg = "The licence file is invalid (" + state + ") and was refused.";
				}
			}
		} catch (IOException e) {
			msg = "The licence file could not be stored: " + e.getMessage();
		}
	}
	List<LicenseInfo> licenses = LicenseManagement.getInstance().getList();
	if (licenses.isEmpty()) licenses.add(LicenseUtil.getFakeLicense());
	long remaining = LicenseUtil.getRemainingBaseSeconds();
%><html>
<head>
<title>Licences</title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<h3>Licences</h3>
<% if (msg.length() > 0) { %><p style="color:red"><%=Parm.quote(msg)%></p><% } %>
<p>Base licence: <%=LicenseUtil.baseExpired() ? "expired" : "valid"%>, <%=remaining < 0 ? "no time limit" : TimestampUtil.timeString(remaining) + " left"%>.
Evaluation period ends <%=TimestampUtil.getDateFromUnixTimestamp(LicenseManagement.getInstance().getEndEval())%>.</p>
<table border="1">
	<tr><th>File</th><th>State</th><th>Type</th><th>Owner</th><th>Valid from</th><th>Valid to</th><th>Support to</th><th>Time left</th></tr>
<% for (LicenseInfo li : licenses) {
	LicenseObject.Info info = li.getLicense().getInfo(); %>
	<tr><td><%=Parm.quote(li.getPath())%></td><td><%=info.getLicenseFileState()%><%=info.isDemo() ? " (demo)" : ""%></td><td><%=Parm.quote(info.getLicenseType())%></td>
		<td><%=Parm.quote(info.getLicenseOwner())%></td><td><%=info.getCertBeginDate()%></td><td><%=info.getCertEndDate()%></td><td><%=info.getSupportEndDate()%></td>
		<td><%=TimestampUtil.timeString(LicenseUtil.getRemainingSeconds(info))%></td></tr>
<% } %>
</table>
<form method="POST" enctype="multipart/form-data" action="licenseReport.jsp">
	<p>Install a licence file: <input type="file" name="license"> <input type="submit" value="Upload"></p>
</form>
<hr>
<% new Report().render(out, false); %>
</body></html>
