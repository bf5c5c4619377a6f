<%@ page session="false" import="com.pelvidex.cfg.ASConfig" %><%
   // Ends the login: the session goes (SessionListenerImpl then drops its web access session) and
   // the browser goes to the login page, which leaves any frame for the whole window.
   HttpSession current = request.getSession(false);
   if (current != null) {
      current.invalidate();
   }
   response.sendRedirect(ASConfig.getCfg().webPath() + "/login.jsp");
%>
