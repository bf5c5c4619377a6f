<%@ page contentType="text/html; charset=UTF-8" import="java.io.ByteArrayOutputStream,java.util.ArrayList,java.util.List,java.util.Map,com.dorroren.management.uid.MergeResult,com.dorroren.management.uid.MergeTask,com.dorroren.management.uid.UIDMerger,com.dorroren.management.uid.Upload,com.dorroren.utils.Parm" %><%
	// Mailbox merger/splitter: moves the mailbox UID source to the entity of the mailbox UID
	// destination ("<newentity>" splits it off into an entity of its own), one at a time or as an
	// uploaded list of merge tasks (the XML of MergeTask.MergeTasks).
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageserver";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	List<MergeResult> results = new ArrayList<MergeResult>();
	String msg = "";
	if ("POST".equals(request.getMethod())) {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		Map<String, String[]> form = Upload.handleUpload(request, file);
		String xml = file.toString("UTF-8").trim();
		String source = form.get("source") == null ? "" : form.get("source")[0].trim();
		String destination = form.get("destination") == null ? "" : form.get("destination")[0].trim();
		try {
			if (xml.length() > 0) {
				results = UIDMerger.getInstance().merge(MergeTask.MergeTasks.fromXML(xml));
			} else if (source.length() > 0 && destination.length() > 0) {
				results.add(UIDMerger.getInstance().merge(new MergeTask(source, destination, form.get("removeOrphan") != null)));
			} else {
				msg = "Enter a source and a destination, or upload a list of merge tasks.";
			}
		} catch (RuntimeException e) {
			msg = "The merge tasks could not be read: " + e.getMessage();
		}
	}
%><html>
<head>
<title>Mailbox Merger/Splitter</title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<h3>Mailbox Merger/Splitter</h3>
<% if (msg.length() > 0) { %><p style="color:red"><%=Parm.quote(msg)%></p><% } %>
<% if (!results.isEmpty()) { %>
<table border="1">
	<tr><th>Source</th><th>Destination</th><th>Result</th><th>Info</th></tr>
<% for (MergeResult r : results) { %>
	<tr><td><%=Parm.quote(r.getTask().getSourceMailbox())%></td><td><%=Parm.quote(r.getTask().getDestinationMailbox())%></td><td><%=r.getCode()%></td><td><%=Parm.quote(r.getInfo())%></td></tr>
<% } %>
</table>
<% } %>
<form method="POST" enctype="multipart/form-data" action="mergeUID.jsp">
	<p>Source mailbox UID: <input type="text" name="source" size="50"></p>
	<p>Destination mailbox UID (&lt;newentity&gt; to split the source off): <input type="text" name="destination" size="50"></p>
	<p><input type="checkbox" name="removeOrphan" value="true"> Remove the source's entity when it is left without mailboxes</p>
	<p>or a list of merge tasks (XML): <input type="file" name="tasks"></p>
	<p><input type="submit" value="Merge"></p>
</form>
</body></html>
