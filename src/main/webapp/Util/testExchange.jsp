<%@ page contentType="text/html; charset=UTF-8" import="java.util.HashMap,java.util.Map,com.dorroren.caching.ExchangeDomainCache,com.dorroren.ews.autodiscover.AutoDiscover,com.dorroren.ldap.model.ExchangeCacheObject,com.dorroren.management.module.ExchangeManagement,com.dorroren.utils.Parm,com.pelvidex.cfg.ASConfig" %><%
	// A closer test of the saved Exchange module than its own: the directory search with the stored
	// account, then the autodiscover of a mailbox's web-service address.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageserver";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	String mailbox = Parm.returnRequestMember(request, "mailbox").trim();
	ExchangeCacheObject forest = ExchangeDomainCache.getInstance().getExchangeForestCache();
%><html>
<head>
<style>
body {
	background-color: white;
	color: black
}
</style>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8">
<title>Exchange test</title>
</head>
<body>
<h3>Exchange test</h3>
<form method="POST" action="testExchange.jsp">
Mailbox address: <input type="text" name="mailbox" size="40" value="<%= Parm.quote(mailbox) %>"> <input type="submit" value="Test">
</form>
<%
	if (forest == null) {
%><p style="color:red">FAILURE: No Exchange module is saved.</p><%
	} else if (mailbox.length() > 0) {
		ExchangeManagement ex = new ExchangeManagement(ExchangeDomainCache.DEFAULT_INSTANCE);
		ex.loadFromPersistance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user", forest.getLdapServer().getUser());
		map.put("host", forest.getLdapServer().getHost());
		map.put("port", forest.getLdapServer().getPort() + "");
		map.put("security", forest.getLdapServer().getSecurity());
		map.put("dn", forest.getSearchDNs().toArray(new String[0]));
%><h4>Directory</h4>
<%= ex.test(map) %>
<h4>Autodiscover of <%= Parm.quote(mailbox) %></h4>
<%
		String[] ews = AutoDiscover.getEWSUrl(mailbox, mailbox, forest, null);
		if (ews == null) {
%><p style="color:red">FAILURE: No web-service address was found (see the log, and misc exchange.autodiscoverurl).</p><%
		} else {
%><p style="color:green">SUCCESS: <%= Parm.quote(ews[0]) %>, server version <%= Parm.quote(ews[1]) %></p><%
		}
	}
%>
</body>
</html>
