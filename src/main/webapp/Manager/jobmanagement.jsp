<%@ page contentType="text/html; charset=UTF-8" %><%
	// GroupWise jobs, and the jobs of the other systems that share this page (msys=<system>)
	MessagingSystemTypes msysType = ManagementUtil.stringToMType(Parm.returnRequestMember(request, "msys"), MessagingSystemTypes.gw);
	if (!"jobmanagement.jsp".equals(ManagementUtil.getPage(CoreManagementEnum.job, msysType))) {
		msysType = MessagingSystemTypes.gw;
	}
%><%@ include file="/WEB-INF/jspf/Manager/jobmanagement.jspf" %>
