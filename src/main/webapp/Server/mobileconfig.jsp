<%@ page contentType="text/plain; charset=UTF-8" import="com.dorroren.cfg.model.ApplicationUID,com.dorroren.cfg.model.InternalUID,com.dorroren.cfg.model.enumerator.AddressBookSystemTypes,com.dorroren.cfg.model.enumerator.MessagingSystemTypes,com.dorroren.mobile.http.router.RouterSecurity,com.dorroren.mobile.management.MobileController,com.dorroren.utils.Parm,com.dorroren.utils.ServerController,com.pelvidex.cfg.ASConfig" %><%
   // the controller page of the mobile router, the worker of the mobile module: it signs in with
   // the tenant id and router secret of the module, as on mobile_deviceinfo.jsp
   if (!RouterSecurity.getInstance().validateRouterSecret(request.getParameter("routerSecret"))
         || !RouterSecurity.getInstance().validateTenantID(request.getParameter("tenantid"))) {
      out.write(ServerController.ERROR_FAILED + "BAD ROUTER SECRET OR TENANT ID");
      return;
   }
   MobileController controller = new MobileController();
   String action = Parm.returnRequestMember(request, "action");
   if (action.equals("getInstanceExists")) {
      controller.processGetInstanceExists(request.getParameter("hash"), ASConfig.getCfg(), out);
   } else if (action.equals("checkIfUserExists")) {
      // a device's application UID is its device ID (MobileRegistration.completeRegistration)
      controller.checkIfUserExists(request.getParameterMap(), out,
            new ApplicationUID(Parm.returnRequestMember(request, "deviceID"), AddressBookSystemTypes.mobile), AddressBookSystemTypes.mobile);
   } else if (action.equals("svStatus")) {
      controller.processSvStatus(request.getParameterMap(), new InternalUID(Parm.returnRequestMember(request, "uuid")),
            AddressBookSystemTypes.mobile, MessagingSystemTypes.mobile);
      out.write(ServerController.RESPONSE_OK);
   } else {
      out.write(ServerController.ERROR_FAILED + "UNKNOWN ACTION");
   }
%>