<%@ page contentType="text/plain; charset=UTF-8" import="java.util.Map,com.dorroren.cfg.model.ApplicationUID,com.dorroren.cfg.model.InternalUID,com.dorroren.cfg.model.enumerator.AddressBookSystemTypes,com.dorroren.cfg.model.enumerator.AddressBookTimeTypeEnum,com.dorroren.cfg.model.enumerator.MessagingSystemTypes,com.dorroren.engine.EngineUtils,com.dorroren.management.ManagementUtil,com.dorroren.utils.Parm,com.dorroren.utils.ServerController,com.dorroren.utils.StringUtils,com.pelvidex.cfg.ASConfig" %><%
   // the worker protocol: each call names its operation in "action" and carries the worker's
   // archiverID, workerType and password (the serverPass of its bootstrap file)
   @SuppressWarnings("unchecked")
   Map<String, ?> map = request.getParameterMap();
   String action = Parm.returnRequestMember(request, "action");
   int workerType = StringUtils.stringToInt(Parm.returnRequestMember(request, "workerType"), ManagementUtil.getDefaultWorkerType());
   if (!EngineUtils.getBroker().checkAccess(Parm.returnRequestMember(request, "archiverID"), workerType, request.getParameter("password"))) {
      out.write("ERROR: BAD PASSWORD");
      return;
   }
   ASConfig cfg = ASConfig.getCfg();
   MessagingSystemTypes emailSystem = ManagementUtil.stringToMType(Parm.returnRequestMember(request, "emailSystem"), ManagementUtil.getDefaultMessagingSystem());
   AddressBookSystemTypes abType = ManagementUtil.handleAmbiguous(emailSystem);
   String uuid = Parm.returnRequestMember(request, "uuid");
   try {
      if (action.equals("sendjobs")) {
         ServerController.processSendJobs(map, request.getRequestURL().toString(), request.getContextPath(), cfg, out);
      } else if (action.equals("instanceexists")) {
         ServerController.processGetInstanceExists(request.getParameter("hash"), cfg, out);
      } else if (action.equals("getallusers")) {
         ServerController.processGetAllUsers(out);
      } else if (action.equals("getuser")) {
         ServerController.processGetUser(uuid, abType, out);
      } else if (action.equals("acquireticket")) {
         ServerController.processAcquireMigrationTicket(Parm.returnRequestMember(request, "migrationID"), out);
      } else if (action.equals("releaseticket")) {
         ServerController.processReleaseMigrationTicket(Parm.returnRequestMember(request, "migrationID"), out);
      } else if (action.equals("getitemtime")) {
         ServerController.processGetItemTime(new InternalUID(uuid), out, abType,
               AddressBookTimeTypeEnum.valueOf(Parm.returnRequestMember(request, "timeType", "ITEM_TIME")));
      } else if (action.equals("getredirection")) {
         ServerController.processGetRedirectionFromPOID(Parm.returnRequestMember(request, "poid"), Parm.returnRequestMember(request, "serverip"),
               Parm.returnRequestMember(request, "serverport"), cfg, out);
      } else if (action.equals("svstatus")) {
         ServerController.processSvStatus(map, uuid.length() == 0 ? null : new InternalUID(uuid), abType, emailSystem);
         out.write(ServerController.RESPONSE_OK);
      } else if (action.equals("getuuid")) {
         ServerController.getUUIDForUsername(map, out, abType);
      } else if (action.equals("getdomains")) {
         ServerController.getListOfDomains(out, abType);
      } else if (action.equals("getcredentials")) {
         ServerController.getSystemCredentials(map, out, emailSystem);
      } else if (action.equals("checkuser")) {
         ServerController.checkIfUserExists(map, out, new ApplicationUID(Parm.returnRequestMember(request, "applicationUID"), abType), abType,
               "true".equals(request.getParameter("force")));
      } else if (action.equals("disablejob")) {
         ServerController.setJobDisable(Parm.returnRequestMember(request, "jobID"), Parm.returnRequestMember(request, "reason"));
         out.write(ServerController.RESPONSE_OK);
      } else if (action.equals("getstaticusers")) {
         ServerController.getStaticUsers(emailSystem, out);
      } else if (action.equals("getstaticgroups")) {
         ServerController.getStaticGroups(emailSystem, out);
      } else {
         out.write(ServerController.ERROR_FAILED + action);
      }
   } catch (Exception e) {
      out.write(ServerController.ERROR_FAILED + e.getMessage());
   }
%>
