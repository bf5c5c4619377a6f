<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder,java.util.List,com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl,com.dorroren.cfg.model.JobMailbox,com.dorroren.management.Job,com.dorroren.management.status.ArchivingStats,com.dorroren.management.status.OrderedTable,com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.Localizer,com.dorroren.utils.Parm,com.dorroren.utils.StringUtils" %><%
	// The archiving statistics of one job (jobID, jobType), one row per mailbox and run, with links
	// to the error and warning details of each mailbox.
	final ASConfig cfg = ASConfig.getCfg();
	final Localizer localizer = new JSPLocalizer(pageContext, session);
	String secLevel = "admin.manageworkers";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	String jobID = Parm.returnRequestMember(request, "jobID");
	int jobType = StringUtils.stringToInt(Parm.returnRequestMember(request, "jobType"), 0);
	Job job = new Job(jobType, cfg);
	job.setJobID(jobID);
	job.loadFromDB(localizer);
	String query = "jobID=" + URLEncoder.encode(jobID, "UTF-8") + "&jobType=" + jobType;
	List<JobMailbox> lst = DbManagerSpringImpl.getInstance().getJobMailboxDao().getByJobIdAndType(jobID, jobType);
	OrderedTable ot = new OrderedTable(Parm.returnRequestMember(request, "order"), Parm.returnRequestMember(request, "dir"), "statussecond", true);
%><html>
<head>
<title><%=Parm.quote(job.getFriendlyName())%></title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<p>Job: <%=Parm.quote(job.getFriendlyName())%> (<%=Parm.quote(jobID)%>)</p>
<% if (Parm.returnRequestMember(request, "back").equals("1")) { %>
<p><a href="status.jsp">Back to status page</a>&nbsp;&nbsp;&nbsp;<a href="job_status_iframe.jsp?<%=query%>&back=1">Job status</a></p>
<% } %>
<% if (lst.isEmpty()) { %>
<p>Nothing found.</p>
<% } else { %>
<%=new ArchivingStats(lst, "summary", ot, localizer, false).render("job_report.jsp?" + query + "&back=1", 1000, false)%>
<% } %>
</body></html>
