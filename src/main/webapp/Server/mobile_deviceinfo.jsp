<%@ page contentType="text/xml; charset=UTF-8" import="com.dorroren.mobile.management.devices.DeviceInfoQuery" %><%
   // the router asks for the registered devices with the tenant id and router secret of the module
   new DeviceInfoQuery(request.getParameter(DeviceInfoQuery.TENANT_ID_PARAM_NAME),
         request.getParameter(DeviceInfoQuery.ROUTER_SECRET_PARAM_NAME)).getDeviceXML(new java.io.PrintWriter(out));
%>