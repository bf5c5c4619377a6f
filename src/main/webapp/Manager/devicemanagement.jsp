<%@ page contentType="text/html; charset=UTF-8" import="java.util.ArrayList,java.util.Date,java.util.List,com.dorroren.cfg.dao.hibernate.ITransactionHolder,com.dorroren.cfg.dao.hibernate.TransactionHolder,com.dorroren.dao.Device,com.dorroren.dao.DeviceProperty,com.dorroren.dao.RTNID,com.dorroren.mobile.management.devices.AddDeviceOperation,com.dorroren.mobile.management.devices.DeviceManagement,com.dorroren.mobile.management.devices.DeviceOperation,com.dorroren.mobile.management.devices.RemoveDeviceOperation,com.dorroren.mobile.management.devices.ResendEmailOperation,com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.Localizer,com.dorroren.utils.Parm,com.dorroren.utils.SessionToken,com.pelvidex.cfg.ASConfig" %><%!
   /**
    * @return the value of the device's property, or "" when it has none
    */
   private static String property(Device d, String name) {
      for (DeviceProperty p : d.getProperties()) {
         if (name.equals(p.getPropertyName())) {
            return p.getPropertyValue();
         }
      }
      return "";
   }
%><%
   final ASConfig cfg = ASConfig.getCfg();
   // the mobile devices belong to the mobile module's jobs: the right of mobile_jobmanagement.jsp
   String secLevel = "admin.manageworkers";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
   final Localizer localizer = new JSPLocalizer(pageContext, session);
   String Action = Parm.returnRequestMember(request, "N_Action", "nothing");
   // the checked devices are sent as "<id>:<enrollment code>:<device ID>"
   String[] checked = request.getParameterValues("device");
   List<DeviceOperation> operations = new ArrayList<DeviceOperation>();
   if (Action.equals("add")) {
      operations.add(new AddDeviceOperation(Parm.returnRequestMember(request, "email"), Parm.returnRequestMember(request, "name")));
   } else if (checked != null && (Action.equals("delete") || Action.equals("resend"))) {
      for (String c : checked) {
         String[] v = c.split(":", 3);
         RTNID id = new RTNID(Long.valueOf(v[0]));
         operations.add(Action.equals("delete") ? new RemoveDeviceOperation(id, v[2].trim()) : new ResendEmailOperation(id, v[1]));
      }
   }
   List<String> errors = operations.isEmpty() ? new ArrayList<String>() : new DeviceManagement().performOperation(localizer, operations);
   String filter = Parm.returnRequestMember(request, "filter");
%><html>
<head>
<title>Mobile devices</title>
<meta http-equiv="Content-Type" content="text/html;charset=utf-8">
<link rel="stylesheet" type="text/css" href="<%= cfg.cssPath() %>/archive_manage.css">
<script type="text/javascript" src="<%= cfg.scriptPath() %>/localized/archive_manage.js"></script>
</head>
<body>
<div class="content_body" id="content_body">
<h2>Mobile devices</h2>
<% if (!operations.isEmpty()) { %>
<div class="status" id="status"><%= errors.isEmpty() ? "Done." : Parm.quote(errors.toString()) %></div>
<% } %>
<form name="myform" method="POST" action="devicemanagement.jsp">
<p>Add a device: e-mail address <input type="text" name="email" value=""> name <input type="text" name="name" value="">
<button type="submit" name="N_Action" value="add">Add and send the activation mail</button></p>
<p>E-mail address begins with <input type="text" name="filter" value="<%= Parm.quote(filter) %>">
<button type="submit" name="N_Action" value="nothing">Show</button></p>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th></th><th>E-mail address</th><th>Name</th><th>Device ID</th><th>Enrollment code</th><th>Registered</th></tr>
<%
   // the device properties are read within the transaction that lists the devices
   ITransactionHolder txMgr = new TransactionHolder();
   try {
      txMgr.begin();
      for (Device d : new DeviceManagement().getSortedDevices(filter)) {
         String deviceID = d.getDeviceID() == null ? "" : d.getDeviceID().trim();
%><tr><td><input type="checkbox" name="device" value="<%= d.getId() %>:<%= Parm.quote(d.getEnrollmentCode()) %>:<%= Parm.quote(deviceID) %>"></td>
<td><%= Parm.quote(property(d, "email")) %></td><td><%= Parm.quote(property(d, "name")) %></td><td><%= Parm.quote(deviceID) %></td>
<td><%= Parm.quote(d.getEnrollmentCode()) %></td><td><%= d.getRegistrationTime() > 0 ? new Date(d.getRegistrationTime()).toString() : "not yet" %></td></tr>
<%
      }
   } catch (RuntimeException e) {
      txMgr.setExceptionObject(e);
      throw e;
   } finally {
      txMgr.commitOrRollback();
   }
%></table>
<p><button type="submit" name="N_Action" value="resend">Send the activation mail again</button>
<button type="submit" name="N_Action" value="delete">Delete</button></p>
</form>
</div>
</body>
</html>
