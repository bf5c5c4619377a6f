<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.indexing.IndexingFactory,com.dorroren.messaging.index.IndexingAdminOperationsImpl,com.dorroren.messaging.index.IndexingOperations,com.dorroren.messaging.index.IndexingOperationsImpl,com.dorroren.messaging.index.IndexingStatsInfo,com.dorroren.model.indexing.IndexingConfig,com.dorroren.model.indexing.MigrationControlData,com.dorroren.model.indexing.NumericStats,com.dorroren.utils.Parm" %><%
	// The state of the indexer: engine, background indexer, counters and the migration settings.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageserver";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	IndexingOperations indexing = IndexingOperationsImpl.getInstance();
	IndexingStatsInfo stats = indexing.getIndexStats();
	IndexingConfig ixConfig = indexing.getIndexingConfig();
	MigrationControlData migration = IndexingAdminOperationsImpl.getInstance().getMigrationConfig();
%><html>
<head>
<title>Indexer Status</title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<h3>Indexer Status</h3>
<table border="1">
	<tr><td>Configured engine</td><td><%=Parm.quote(cfg.getIndexEngine())%></td></tr>
	<tr><td>Running engine</td><td><%=IndexingFactory.getManager().getIndexingType()%></td></tr>
	<tr><td>Engine version</td><td><%=ixConfig == null ? "unknown" : Parm.quote(ixConfig.getVersion())%></td></tr>
	<tr><td>Background indexer alive</td><td><%=IndexingFactory.getManager().hasRunningBackgroundIndexer()%></td></tr>
<% for (NumericStats s : NumericStats.values()) { %>
	<tr><td><%=s.name()%></td><td><%=stats == null ? "cannot obtain" : String.valueOf(stats.getStatValue(s))%></td></tr>
<% } %>
	<tr><td>Migration in progress</td><td><%=migration != null && migration.isMigrationInProgress()%></td></tr>
	<tr><td>Searching server</td><td><%=migration != null && migration.isSearchingServerEnabled() ? Parm.quote(migration.getSearchingServerType()) : "off"%></td></tr>
</table>
<p><a href="indexerReset.jsp">Indexer reset</a> | <a href="indexerSearch.jsp">Indexer test</a></p>
</body></html>
