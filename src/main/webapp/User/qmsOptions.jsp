<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.confidential.ConfidentialRight,com.dorroren.search.UserOption,com.dorroren.search.table.JSPLocalizer,com.dorroren.utils.Parm,com.dorroren.utils.ProgramGlobals,com.pelvidex.cfg.ASConfig" %><%
   // The user's own options (UserOption): list size, date range and formats, session time-out,
   // forwarding comment and domain, custom date range, password; his rights and mailboxes shown.
   if (ProgramGlobals.DISABLE_USER_OPTIONS) {
      response.sendError(HttpServletResponse.SC_FORBIDDEN);
      return;
   }
   JSPLocalizer loc = new JSPLocalizer(pageContext, session);
   UserOption options = new UserOption(session, ASConfig.getCfg());
   String message = "";
   if (Parm.returnRequestMember(request, "NAction").equals("save")) {
      options.loadFromRequest(request);
      options.sanityCheck();
      message = options.saveUser(loc, session);
   }
   options = new UserOption(session, ASConfig.getCfg());
   options.loadFromDB(session);
   options.sanityCheck();
   String dt = options.getViewDays();
   String dtName = "ViewDays";
   String[] dateLocales = { "Day-ShortMonth-Year", "Month/Day/Year", "Day/Month/Year", "Day.Month.Year", "Year-Month-Day" };
%><html>
<head>
<meta http-equiv="Content-Type" content="text/html;charset=utf-8">
</head>
<body>
<p><b><%= Parm.quote(message) %></b></p>
<form method="post" action="qmsOptions.jsp">
<input type="hidden" name="NAction" value="save"><input type="hidden" name="AuthMethod" value="<%= Parm.quote(options.getAuthMethod()) %>">
<% for (ConfidentialRight right : options.getConfidentialExceptions()) { %><input type="hidden" name="incJobMember" value="<%= right.getType() %>!!<%= Parm.quote(right.getGuid()) %>"><% } %>
<table>
<tr><td>Items per page</td><td><input name="DisplayNumber" size="4" value="<%= options.getDisplayNumber() %>"></td></tr>
<tr><td>Date range</td><td><%@ include file="/WEB-INF/jspf/daterange.jspf" %></td></tr>
<tr><td>Custom range from (year, month, day)</td><td><input name="range_y1" size="4" value="<%= Parm.quote(options.getRange_y1(UserOption.CINDEX_FORWARD)) %>">
<input name="range_m1" size="2" value="<%= Parm.quote(options.getRange_m1(UserOption.CINDEX_FORWARD)) %>">
<input name="range_d1" size="2" value="<%= Parm.quote(options.getRange_d1(UserOption.CINDEX_FORWARD)) %>"> to
<input name="range_y2" size="4" value="<%= Parm.quote(options.getRange_y1(UserOption.CINDEX_DESC)) %>">
<input name="range_m2" size="2" value="<%= Parm.quote(options.getRange_m1(UserOption.CINDEX_DESC)) %>">
<input name="range_d2" size="2" value="<%= Parm.quote(options.getRange_d1(UserOption.CINDEX_DESC)) %>"></td></tr>
<tr><td>Date format</td><td><select name="DateLocale"><% for (String d : dateLocales) { %><option<%= d.equals(options.getDateLocale()) ? " selected" : "" %>><%= d %></option><% } %></select></td></tr>
<tr><td>Time format</td><td><select name="TimeLocale"><option>24 Hour</option><option<%= options.getTimeLocale().startsWith("12") ? " selected" : "" %>>12 Hour</option></select></td></tr>
<tr><td>Log out after (minutes idle)</td><td><input name="SessionInterval" size="4" value="<%= options.getSessionInterval() / 60 %>"></td></tr>
<tr><td>Forwarding comment</td><td><input name="Comment" size="50" value="<%= Parm.quote(options.getComment(UserOption.CINDEX_FORWARD)) %>"></td></tr>
<tr><td>Default forwarding domain</td><td><input name="defaultIFDomain" value="<%= Parm.quote(options.getDefaultDomain()) %>"></td></tr>
<% if (options.isCanChangePassword()) { %>
<tr><td>Password</td><td><input type="password" name="oldpassword"></td></tr>
<tr><td>New password</td><td><input type="password" name="newpassword"></td></tr>
<tr><td>New password again</td><td><input type="password" name="newpassword2"></td></tr>
<% } %>
<tr><td>Rights</td><td><%= Parm.quote(String.join(", ", options.grabACLs(loc))) %></td></tr>
<tr><td>Mailboxes</td><td><%= Parm.quote(options.getPrimaryFN()) %><% for (String fn : options.getFN()) { %>, <%= Parm.quote(fn) %><% } %></td></tr>
</table>
<input type="submit" value="Save">
</form>
</body>
</html>
