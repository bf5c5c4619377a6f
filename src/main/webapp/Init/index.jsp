<%@ page contentType="text/html; charset=UTF-8" import="java.io.File,java.util.HashMap,java.util.Map,org.quartz.SchedulerException,com.dorroren.management.SetupWizard,com.dorroren.management.SetupWizardError,com.dorroren.utils.Parm,com.pelvidex.cfg.ASConfig" %><%!
   /**
    * @return the sent value of a field, or the default when it was not sent, quoted for HTML
    */
   private static String field(HttpServletRequest request, String name, String def) {
      return Parm.quote(Parm.returnRequestMember(request, name, def));
   }

   /**
    * Both database steps read the same names (driver, dbserver, dbname, name, pass), so the form
    * sends each database under its own prefix and this gives them back without it.
    */
   private static Map<String, String> db(HttpServletRequest request, String prefix) {
      Map<String, String> m = new HashMap<String, String>();
      for (String k : new String[] { "driver", "dbserver", "dbname", "name", "pass" }) {
         m.put(k, Parm.returnRequestMember(request, prefix + k));
      }
      return m;
   }
%><%
   // once set up, this page does nothing more
   if (ASConfig.reloadCfg().isCompletelyDone()) {
      response.sendRedirect("../index.jsp");
      return;
   }
   SetupWizardError error = null;
   if ("POST".equals(request.getMethod())) {
      // the paths come first: every later step backs the settings up to the backup path
      SetupWizard w = new SetupWizard("", "");
      error = w.createPaths(application, request);
      if (!error.isError()) {
         error = w.createConfigDB(db(request, "cfg_"), null);
      }
      if (!error.isError()) {
         error = w.createEnterpriseDB(db(request, "msg_"), null);
      }
      if (!error.isError()) {
         error = w.createAdminAccount(application, Parm.returnRequestMember(request, "adminName").trim(),
               Parm.returnRequestMember(request, "adminPass"), false);
      }
      if (!error.isError()) {
         error = w.createIndexEngine(request, null);
      }
      if (!error.isError()) {
         try {
            w.concludeSetup();
            response.sendRedirect("../index.jsp");
            return;
         } catch (SchedulerException e) {
            error = new SetupWizardError("The scheduler could not be started: " + e.getMessage());
         }
      }
   }
   // outside the host's directories, which a new deployment may make anew
   String home = System.getProperty("user.home") + File.separator + "RetainServer" + File.separator + "archive";
%><!DOCTYPE html>
<html>
<head><title>Setup</title></head>
<body>
<h1>Setup</h1>
<% if (error != null && error.isError()) { %>
<p><b>Setup stopped:</b></p>
<pre><%= Parm.quote(error.getErrorMsg()) %></pre>
<% } %>
<form method="post" action="index.jsp">
<input type="hidden" name="basePathType" value="Custom">
<input type="hidden" name="childLock" value="true">
<h2>Storage</h2>
<p>Base path (archive, index, backup, xml, license, ebdb and export go below it):<br>
<input name="basePath" size="60" value="<%= field(request, "basePath", home) %>"></p>
<h2>Configuration database</h2>
<p>JDBC driver: <input name="cfg_driver" size="40" value="<%= field(request, "cfg_driver", "org.postgresql.Driver") %>"></p>
<p>Server: <input name="cfg_dbserver" value="<%= field(request, "cfg_dbserver", "localhost") %>"></p>
<p>Database: <input name="cfg_dbname" value="<%= field(request, "cfg_dbname", "retain") %>"></p>
<p>User: <input name="cfg_name" value="<%= field(request, "cfg_name", "retain") %>"></p>
<p>Password: <input type="password" name="cfg_pass"></p>
<h2>Message database</h2>
<p>JDBC driver: <input name="msg_driver" size="40" value="<%= field(request, "msg_driver", "org.postgresql.Driver") %>"></p>
<p>Server: <input name="msg_dbserver" value="<%= field(request, "msg_dbserver", "localhost") %>"></p>
<p>Database: <input name="msg_dbname" value="<%= field(request, "msg_dbname", "retainmsg") %>"></p>
<p>User: <input name="msg_name" value="<%= field(request, "msg_name", "retain") %>"></p>
<p>Password: <input type="password" name="msg_pass"></p>
<h2>Administrator</h2>
<p>User: <input name="adminName" value="<%= field(request, "adminName", "admin") %>"></p>
<p>Password: <input type="password" name="adminPass"></p>
<h2>Index engine</h2>
<p><select name="indexEngine">
<option value="lucene">Lucene (in process)</option>
<option value="nullengine"<%= "nullengine".equals(request.getParameter("indexEngine")) ? " selected" : "" %>>None</option>
</select></p>
<p><input type="submit" value="Set up"></p>
</form>
</body>
</html>
