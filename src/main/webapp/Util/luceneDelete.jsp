<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.messaging.index.IndexingAdminOperationsImpl,com.dorroren.utils.Parm" %><%
	// Removes every index entry of one mailbox (by its uuid) from the Lucene index, before the
	// mailbox is indexed again with indexerReset.jsp.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageserver";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	String uuid = Parm.returnRequestMember(request, "uuid").trim();
	String result = "";
	if ("POST".equals(request.getMethod())) {
		if (!Parm.returnRequestMember(request, "agree").trim().equalsIgnoreCase("i agree")) {
			result = "Must agree first!";
		} else if (uuid.length() == 0) {
			result = "Invalid uuid parameter!";
		} else {
			result = IndexingAdminOperationsImpl.getInstance().deleteLuceneIndexingByUUID(uuid);
		}
	}
%><html>
<head>
<title>Lucene Delete</title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<h3>Delete a mailbox from the Lucene index</h3>
<p>Removes all index entries of one mailbox. Reset the mailbox on <a href="indexerReset.jsp">indexerReset.jsp</a> afterwards so that the background indexer indexes it again.</p>
<% if (result.length() > 0) { %><p><%=result.startsWith("Deleted") || result.startsWith("I'm") ? result : Parm.quote(result)%></p><% } %>
<form method="POST" action="luceneDelete.jsp">
	<p>Mailbox UUID (case sensitive): <input type="text" name="uuid" size="65" value="<%=Parm.quote(uuid)%>"></p>
	<p>Type &quot;I AGREE&quot;: <input type="text" name="agree" size="15"> <input type="submit" value="Delete"></p>
</form>
</body></html>
