<%@ page contentType="text/html; charset=UTF-8" import="java.io.File,java.util.ArrayList,java.util.List,com.dorroren.publish.PDFOptions,com.dorroren.publish.PDFQueue,com.dorroren.publish.PDFUtils,com.dorroren.utils.Base64,com.dorroren.utils.ErrorHandle,com.dorroren.utils.Parm,com.dorroren.utils.SessionToken,com.pelvidex.cfg.ASConfig" %><%
   // Exported items: the user's PDF exports that run, which he may cancel, and those done (their
   // option files in his export folder), which he may download or delete (exportProcess.jsp).
   String user = SessionToken.getUserID(session).toLowerCase();
   File folder = PDFUtils.getExportPathForUser(ASConfig.getCfg(), user, false);
   List<String> names = new ArrayList<String>();
   for (File f : PDFUtils.getXMLFilesForDirectory(folder)) {
      names.add(f.getName());
   }
%><html>
<head>
<meta http-equiv="Content-Type" content="text/html;charset=utf-8">
</head>
<body>
<h3>Exports that run</h3>
<table>
<% for (PDFQueue.ExtendedPDFFuture job : PDFQueue.getInstance().getJobsForUser(user)) {
      PDFOptions.PDFStatus status = job.getPDFOptions().getStatus(); %>
<tr><td><%= Parm.quote(job.getFriendly()) %></td><td><%= status.getCurrentEMails() %> of <%= status.getTotalEMails() %> items</td>
<td><a href="exportProcess.jsp?do=abort&filename=<%= Base64.encodeBytes(job.getJobID().getBytes("UTF-8"), 24) %>">Cancel</a></td></tr>
<% } %>
</table>
<h3>Exports done</h3>
<table>
<% for (String name : PDFUtils.getSortedXMLFile(folder, names)) {
      String file = Base64.encodeBytes(name.getBytes("UTF-8"), 24);
      PDFOptions options = null;
      try {
         options = PDFUtils.fromXMLFile(new File(folder, name));
      } catch (Exception e) {
         ErrorHandle.reportError("exports", e);
      }
      if (options == null) {
         continue;
      }
      for (int i = 0; i < options.getStatus().getPdfFileNames().size(); i++) {
         if (!new File(folder, options.getStatus().getPdfFileNames().get(i)).exists()) {
            continue;
         } %>
<tr><td><%= Parm.quote(PDFUtils.getFriendly(options, i)) %></td><td><%= Parm.quote(options.getPdfOutput().getTitle()) %></td>
<td><%= options.getStatus().getTotalEMails() %> items</td><td><%= new java.util.Date(new File(folder, name).lastModified()) %></td>
<td><a href="exportProcess.jsp?do=download&filename=<%= file %>&instance=<%= i %>">Download</a>
<a href="exportProcess.jsp?do=delete&filename=<%= file %>&instance=<%= i %>" onclick="return confirm('Delete this export?')">Delete</a></td></tr>
<%    }
   } %>
</table>
</body>
</html>
