<%@ page import="com.dorroren.search.SearchClusterAjaxHibernate3" %><%
   // another cluster node asks for this node's hits (SearchClusterAjaxHibernate3.querySingleNode)
   new SearchClusterAjaxHibernate3(request).doLocalSearch(request, out);
%>