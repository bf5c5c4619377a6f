<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.jobs.HHCJobReport,com.dorroren.management.status.JobStatusReport,com.dorroren.management.status.JobStatusReportParams,com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.Localizer" %><%
	// Job monitoring: the job status report with sortable columns and links to each job's status
	// page; dashboard=1 shows the job dashboard instead.
	final ASConfig cfg = ASConfig.getCfg();
	final Localizer localizer = new JSPLocalizer(pageContext, session);
	String secLevel = "";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	if (!SessionToken.isSomeAdmin(session)) {
		response.sendRedirect(cfg.webPath() + "/logout.jsp");
		return;
	}
	if ("1".equals(request.getParameter("dashboard"))) {
		new HHCJobReport().render(out);
		return;
	}
	boolean workerRights = SessionToken.doesTokenContainValue(session, "ACLRights", "admin.manageworkers", false);
	String order = Parm.returnRequestMember(request, "order", "End");
	String dir = Parm.returnRequestMember(request, "dir", "down");
	JobStatusReportParams params = new JobStatusReportParams(order, dir, workerRights, ManagementUtil.getAllJobsRegardlessOfType(), "statusfirst", true);
	String headerIcon = cfg.imagePath() + "/jobs.gif";
	String headerTitle = localizer.localize("job.title");
	int hideSave = 1;
%><html>
<head>
<title><%=Parm.quote(headerTitle)%></title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<%@ include file="/WEB-INF/jspf/header.jspf" %>
<div class="content_body" id="content_body">
<%=new JobStatusReport(params, localizer).render("status.jsp?s=1")%>
<p><a href="status.jsp?dashboard=1">Job dashboard</a></p>
</div>
</body></html>
