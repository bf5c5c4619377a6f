<% String what = "jobs"; %><%@ include file="/WEB-INF/jspf/redline.jspf" %>
