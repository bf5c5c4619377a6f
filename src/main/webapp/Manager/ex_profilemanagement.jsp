<%@ page contentType="text/html; charset=UTF-8" import="java.util.Collections,java.util.List,com.dorroren.cfg.model.enumerator.MessagingSystemTypes,com.pelvidex.cfg.ASConfig" %><%
	// Profiles of Exchange archive jobs.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageworkers";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	final String pageName = "ex_profilemanagement.jsp";
	final MessagingSystemTypes msysType = MessagingSystemTypes.exchange;
	List<MessagingSystemTypes> typeChoice = Collections.emptyList();
%><%@ include file="../WEB-INF/jspf/Manager/profileform.jspf" %>
