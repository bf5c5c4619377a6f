<%@ page contentType="text/html; charset=UTF-8" import="java.util.Map,java.util.TreeMap,com.dorroren.utils.Parm" %><%
	// The Java system properties of the server.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageserver";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><html>
<head>
<title>System Properties</title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<h3>System Properties</h3>
<table border="1">
<% for (Map.Entry<Object, Object> e : new TreeMap<Object, Object>(System.getProperties()).entrySet()) { %>
	<tr><td><%=Parm.quote(String.valueOf(e.getKey()))%></td><td><%=Parm.quote(String.valueOf(e.getValue()))%></td></tr>
<% } %>
</table>
</body></html>
