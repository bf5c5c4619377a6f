<%@ page contentType="text/html; charset=UTF-8" import="org.quartz.JobDetail,org.quartz.JobExecutionContext,org.quartz.Scheduler,org.quartz.Trigger,com.dorroren.jobs.QuartzJobController,com.dorroren.utils.Parm" %><%
	// The Quartz scheduler of the nightly jobs: its state, each job with its triggers and the jobs
	// running now.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageserver";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	Scheduler scheduler = QuartzJobController.getScheduler();
%><html>
<head>
<title>Quartz</title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<h3>Quartz scheduler <%=Parm.quote(scheduler.getSchedulerName())%></h3>
<p>Started: <%=scheduler.isStarted()%>, standby: <%=scheduler.isInStandbyMode()%>, shut down: <%=scheduler.isShutdown()%></p>
<table border="1">
	<tr><th>Group</th><th>Job</th><th>Class</th><th>Trigger</th><th>Previous run</th><th>Next run</th></tr>
<% for (String group : scheduler.getJobGroupNames()) {
	for (String name : scheduler.getJobNames(group)) {
		JobDetail detail = scheduler.getJobDetail(name, group);
		for (Trigger t : scheduler.getTriggersOfJob(name, group)) { %>
	<tr><td><%=Parm.quote(group)%></td><td><%=Parm.quote(name)%></td><td><%=detail == null ? "" : detail.getJobClass().getName()%></td>
		<td><%=Parm.quote(t.getFullName())%></td><td><%=t.getPreviousFireTime()%></td><td><%=t.getNextFireTime()%></td></tr>
<%		}
	}
} %>
</table>
<h4>Running now</h4>
<ul>
<% for (Object o : scheduler.getCurrentlyExecutingJobs()) {
	JobExecutionContext c = (JobExecutionContext) o; %>
	<li><%=Parm.quote(c.getJobDetail().getFullName())%> since <%=c.getFireTime()%></li>
<% } %>
</ul>
</body></html>
