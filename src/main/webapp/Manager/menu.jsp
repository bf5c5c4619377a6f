<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.cfg.AppController,com.dorroren.db.SQLServer,com.dorroren.messaging.index.IndexingOperationsImpl,com.dorroren.messaging.index.IndexingStatsInfo,com.dorroren.model.indexing.MigrationControlData,com.dorroren.model.indexing.NumericStats,com.dorroren.utils.AuditUtils,com.dorroren.utils.Parm,com.dorroren.utils.ProgramGlobals,com.dorroren.utils.SessionToken,com.dorroren.utils.UnixTimestamp,com.pelvidex.cfg.ASConfig" %><%
   // The "Status and Updates" screen: the server's state, the index and the index migration.
   ASConfig cfg = ASConfig.getCfg();
   if (!SessionToken.isSomeAdmin(session) || !SessionToken.isLoggedIn(session)) {
      response.sendRedirect(cfg.webPath() + "/logout.jsp");
      return;
   }
   AppController app = AppController.getInstance();
   IndexingStatsInfo istats = IndexingOperationsImpl.getInstance().getIndexStats();
   MigrationControlData mc = AuditUtils.getCachedMigrationStatus();
   long dupes = istats.getStatValue(NumericStats.TOTAL_ARCHIVE_MAIL_SUCCESSFUL_DUPE);
   long uniques = istats.getStatValue(NumericStats.TOTAL_ARCHIVE_MAIL_SUCCESSFUL_UNIQUE);
   String[][] rows = {
      { "Server", app.getUnifiedServerName() },
      { "Version", ProgramGlobals.getVersion() },
      { "Server started at", UnixTimestamp.getUserDateAndTimeFromTimeStamp(session, app.getStart()) },
      { "SQL server", SQLServer.checkSQLServerStatus() ? "OK" : "ERROR" },
      { "Storage engine", cfg.getStorageType() },
      { "Stored e-mails", "" + istats.getStatValue(NumericStats.TOTAL_STORED_DOCS) },
      { "Documents indexed", "" + istats.getStatValue(NumericStats.TOTAL_INDEXED_DOCS) },
      { "Waiting to be indexed", "" + istats.getStatValue(NumericStats.CURRENT_QUEUE_SIZE) },
      { "Archived since server started (total / dupes / new)", (dupes + uniques) + " / " + dupes + " / " + uniques },
      { "Index migration", mc.isMigrationInProgress() ? "in progress" : "not in progress" } };
%><html>
<head>
<title>Status and updates</title>
<meta http-equiv="pragma" content="no-cache">
<meta http-equiv="Content-Type" content="text/html;charset=utf-8">
</head>
<body>
<table class="content_header" id="content_header" width="100%"><tr><td><span class="headertext">Status and updates</span></td></tr></table>
<div class="content_body" id="content_body">
<fieldset>
<legend>Server status</legend>
<table>
<% for (int i = 0; i < rows.length; i++) { %>
<tr class="<%= i % 2 == 0 ? "firstcolumn" : "secondcolumn" %>"><td align="right" class="header"><%= rows[i][0] %></td><td><%= Parm.quote(rows[i][1]) %></td></tr>
<% } %>
</table>
</fieldset>
</div>
</body>
</html>
