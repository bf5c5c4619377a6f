<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.utils.Parm,com.dorroren.utils.SessionPropertyManager,com.dorroren.utils.StringUtils" %><%
	// The AbortMe form of the job pages (jobID, jobType) posts here into a hidden frame: the job's
	// abortjob option is set, which the worker reads at its next check.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageworkers";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	boolean aborted = SessionPropertyManager.abortJob(Parm.returnRequestMember(request, "jobID"),
			StringUtils.stringToInt(Parm.returnRequestMember(request, "jobType"), 0));
%><html><body><%=aborted ? "Abort requested." : "No such job."%></body></html>
