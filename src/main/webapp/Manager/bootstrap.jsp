<%@ page contentType="text/xml; charset=UTF-8" import="java.io.PrintWriter,com.dorroren.management.ManagementUtil,com.dorroren.management.Stub,com.dorroren.management.Worker,com.dorroren.search.table.NullLocalizer,com.dorroren.servlets.WorkerServlet,com.dorroren.stats.configuration.StatManagement,com.dorroren.utils.Parm,com.pelvidex.cfg.ASConfig" %><%
	// The bootstrap file a component or a worker needs to reach this server: with componentID the
	// stub server's (or, for "StatsServer", the stats server's) settings, with workerID the
	// worker's settings, secret included. Both are handed out once a download is asked for.
	final ASConfig cfg = ASConfig.getCfg();
	String componentID = Parm.returnRequestMember(request, "componentID");
	String secLevel = componentID.length() > 0 ? "admin.manageserver" : "admin.manageworkers";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	out.clearBuffer();
	PrintWriter pw = new PrintWriter(out);
	if (componentID.length() > 0) {
		response.setHeader("Content-Disposition", "attachment; filename=\"" + ("StatsServer".equals(componentID) ? "StatsConfiguration" : "StubConfig") + ".cfg\"");
		WorkerServlet.writeComponentConfig(pw, request.getParameterMap());
		if ("StatsServer".equals(componentID)) {
			StatManagement.updateBootStrap();
		} else {
			Stub.updateBootStrap();
		}
	} else {
		Worker worker = new Worker(ManagementUtil.getDefaultWorkerType());
		worker.setWorkerID(Parm.returnRequestMember(request, "workerID"));
		worker.setLoadAssociatedJobsWhenEmpty(false);
		worker.loadFromDB(NullLocalizer.instance);
		if (worker.isAttemptedLoadButFailed()) {
			response.sendError(404, "No such worker");
			return;
		}
		// the new bootstrap time goes into the file the worker gets
		worker.updateBootstrapTime();
		response.setHeader("Content-Disposition", "attachment; filename=\"AWConfig.cfg\"");
		WorkerServlet.writeAWConfig(pw, cfg, worker, worker.getFullURL());
	}
	pw.flush();
%>
