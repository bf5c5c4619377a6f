<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map,com.dorroren.address.ABTree,com.dorroren.address.JobMemberABTree,com.dorroren.address.RedirectionABTree,com.dorroren.utils.Parm,com.dorroren.utils.StringUtils,com.dorroren.management.DelJobMember" %><%
	// One level of the member trees of a job (level=po|dl|exdl, jobid, jobType): one DIV per post
	// office or list, id = its id, with the member checkbox (value = member type) and its original
	// state; the name is the fourth cell. level=redirect gives the post office redirection rows of
	// the GroupWise module form.
	final ASConfig cfg = ASConfig.getCfg();
	String level = Parm.returnRequestMember(request, "level");
	String secLevel = level.equals("redirect") ? "admin.manageserver" : "admin.manageworkers";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	if (level.equals("redirect")) {
		out.write("<table><tr><th>Post office</th><th>Login POA</th><th>Port</th><th>Force</th><th>Worker POA</th><th>Port</th><th>Force</th></tr>");
		for (Map<String, String> row : new RedirectionABTree().performPOQuery()) {
			out.write("<tr><td>" + Parm.quote(row.get(ABTree.POResults.postoffice_name.name())) + " (" + Parm.quote(row.get(ABTree.POResults.domain_name.name()))
					+ ")<input type=\"hidden\" name=\"POID\" value=\"" + Parm.quote(row.get(ABTree.POResults.postoffice_poid.name())) + "\"></td>");
			String[][] fields = { { "authPOA", "authenicate_poa" }, { "authSPort", "authenticate_port" }, { "forceAuth", "force_auth" },
					{ "workerPOA", "worker_poa" }, { "workerSPort", "worker_port" }, { "forceWorker", "force_worker" } };
			for (String[] f : fields) {
				String v = row.get(f[1]) == null ? "" : row.get(f[1]).trim();
				if (f[0].startsWith("force")) {
					out.write("<td><select name=\"" + f[0] + "\"><option value=\"0\">No</option><option value=\"1\" " + ("1".equals(v) ? "selected" : "") + ">Yes</option></select></td>");
				} else {
					out.write("<td><input type=\"text\" name=\"" + f[0] + "\" size=\"" + (f[0].endsWith("Port") ? 5 : 20) + "\" value=\"" + Parm.quote(v) + "\"></td>");
				}
			}
			out.write("</tr>");
		}
		out.write("</table>");
		return;
	}
	JobMemberABTree tree = new JobMemberABTree(Parm.returnRequestMember(request, "jobid"), StringUtils.stringToInt(Parm.returnRequestMember(request, "jobType"), 0));
	List<Map<String, String>> rows;
	String idKey, nameKey, placeKey;
	int memberType, memberQuery;
	if (level.equals("po")) {
		rows = tree.performPOQuery();
		idKey = ABTree.POResults.postoffice_poid.name();
		nameKey = ABTree.POResults.postoffice_name.name();
		placeKey = ABTree.POResults.domain_name.name();
		memberType = DelJobMember.UT_PO;
		memberQuery = ABTree.PO_JOBMEMBERS;
	} else if (level.equals("dl") || level.equals("exdl")) {
		rows = tree.performSQLQuery(ABTree.DL);
		idKey = ABTree.DLResults.dlid.name();
		nameKey = ABTree.DLResults.distriblist_name.name();
		placeKey = ABTree.DLResults.postoffice_name.name();
		memberType = DelJobMember.UT_DL;
		memberQuery = level.equals("dl") ? ABTree.DL_JOBMEMBERS : ABTree.EXDL_JOBMEMBERS;
	} else {
		return;
	}
	for (Map<String, String> row : rows) {
		String id = row.get(idKey);
		boolean member = !tree.performMemberQuery(memberQuery, id).isEmpty();
%><div id="<%=Parm.quote(id)%>" class="expand"><table cellpadding="0" cellspacing="0"><tbody><tr>
<td width="20">&nbsp;</td>
<td><input type="checkbox" value="<%=memberType%>" onclick="JournalMe(this,<%=level.equals("exdl")%>)" <%=member ? "checked" : ""%>><input type="hidden" value="<%=member ? "on" : "off"%>"></td>
<td>&nbsp;</td>
<td><%=Parm.quote(row.get(nameKey))%></td>
<td>&nbsp;(<%=Parm.quote(row.get(placeKey) == null ? "" : row.get(placeKey))%>)</td>
</tr></tbody></table></div>
<%
	}
%>
