<% String what = "workers"; %><%@ include file="/WEB-INF/jspf/redline.jspf" %>
