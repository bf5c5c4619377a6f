<%@ page import="com.dorroren.archive.DownloadCommon" %><%
   // The exported PDFs (links of qmsExports.jsp): do=download streams one, do=delete removes one,
   // do=abort cancels a running export; the last two lead back to the list.
   DownloadCommon.Result result = DownloadCommon.downloadExport(request, response);
   if (!response.isCommitted()) {
      if (!"download".equals(request.getParameter("do"))) {
         response.sendRedirect("qmsExports.jsp");
      } else if (result != DownloadCommon.Result.OK) {
         response.sendError(HttpServletResponse.SC_NOT_FOUND);
      }
   }
%>