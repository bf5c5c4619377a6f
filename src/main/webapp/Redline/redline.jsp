<% String what = "core"; %><%@ include file="/WEB-INF/jspf/redline.jspf" %>
