<%@ page import="com.dorroren.archive.DownloadCommon,com.dorroren.engine.StorageEngineAbstractionFactory,com.dorroren.search.table.JSPLocalizer" %><%
   // An item's body or attachment (links of the message view, CommonProperties): streamed to the
   // browser when the session may see the item; else not found.
   DownloadCommon.Result result = StorageEngineAbstractionFactory.getDownload().download(request, response, new JSPLocalizer(pageContext, session));
   if (result != DownloadCommon.Result.OK && !response.isCommitted()) {
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
   }
%>