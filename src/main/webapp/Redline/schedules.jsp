<% String what = "schedules"; %><%@ include file="/WEB-INF/jspf/redline.jspf" %>
