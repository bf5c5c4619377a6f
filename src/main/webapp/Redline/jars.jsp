<% String what = "jars"; %><%@ include file="/WEB-INF/jspf/redline.jspf" %>
