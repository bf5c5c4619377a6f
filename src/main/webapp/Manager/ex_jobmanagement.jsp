<%@ page contentType="text/html; charset=UTF-8" %><%
	// Exchange jobs
	MessagingSystemTypes msysType = MessagingSystemTypes.exchange;
%><%@ include file="/WEB-INF/jspf/Manager/jobmanagement.jspf" %>
