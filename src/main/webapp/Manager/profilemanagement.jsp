<%@ page contentType="text/html; charset=UTF-8" import="java.util.ArrayList,java.util.List,com.dorroren.caching.ModuleConfig,com.dorroren.cfg.model.enumerator.CoreManagementEnum,com.dorroren.cfg.model.enumerator.MessagingSystemTypes,com.dorroren.management.ManagementUtil,com.pelvidex.cfg.ASConfig" %><%
	// Profiles of every installed messaging system whose profile page this is (all but
	// Exchange). The menu opens it without a type: it then shows the first such system and links
	// to the others.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageworkers";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	final String pageName = "profilemanagement.jsp";
	List<MessagingSystemTypes> typeChoice = new ArrayList<MessagingSystemTypes>();
	for (MessagingSystemTypes t : ModuleConfig.getInstance().getInstalledTypes()) {
		if (pageName.equals(ManagementUtil.getPage(CoreManagementEnum.profile, t))) {
			typeChoice.add(t);
		}
	}
	MessagingSystemTypes msysType = ManagementUtil.stringToMType(request.getParameter("type"),
			typeChoice.isEmpty() ? MessagingSystemTypes.gw : typeChoice.get(0));
	if (msysType == MessagingSystemTypes.exchange) {
		msysType = MessagingSystemTypes.gw;
	}
%><%@ include file="../WEB-INF/jspf/Manager/profileform.jspf" %>
