<%@ page contentType="text/xml; charset=UTF-8" import="com.dorroren.mobile.http.router.MobileHttp,com.dorroren.mobile.management.MobileController,com.dorroren.utils.Parm" %><%
   // the device opens this page from its activation mail (DeviceManagement) to register; the hash
   // proves that it got the mail (MobileRegistration.matchesHash)
   MobileHttp.getXS().toXML(new MobileController().registerDevice(Parm.returnRequestMember(request, "name"),
         Parm.returnRequestMember(request, "enrollmentCode"), Parm.returnRequestMember(request, "deviceID"),
         Parm.returnRequestMember(request, "email"), Parm.returnRequestMember(request, "hash")), out);
%>