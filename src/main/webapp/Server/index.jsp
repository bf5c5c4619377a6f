<%@ page contentType="text/xml; charset=UTF-8" import="com.dorroren.archive.StoreEmail,com.dorroren.engine.standard.ArchiveFile" %><%
   // a worker delivers one item: its credentials, job, mailbox and folder in the query, the XML of the
   // item (RetainMailboxItem) in the body; the answer is a StoreEmail
   StoreEmail answer = StoreEmail.store(request.getParameterMap(), request.getInputStream(), request.getRemoteAddr());
   out.write(ArchiveFile.getXStream().toXML(answer));
%>
