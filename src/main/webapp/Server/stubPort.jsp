<%@ page import="com.dorroren.stubbing.StubbingPort" %><%
   // Exchange stub links: stub-id streams the archived document, a=del deletes the item through
   // the Exchange web services; the page itself writes nothing, the class writes the response
   StubbingPort.handleStubbingRequest(request, response);
%>