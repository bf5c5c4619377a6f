<% String what = "profiles"; %><%@ include file="/WEB-INF/jspf/redline.jspf" %>
