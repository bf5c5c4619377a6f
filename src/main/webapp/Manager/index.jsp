<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder,com.dorroren.branding.BrandingFactory,com.dorroren.caching.ModuleConfig,com.dorroren.cfg.model.enumerator.MessagingSystemTypes,com.dorroren.management.ManagementUtil,com.dorroren.notification.NotificationFactory,com.dorroren.stats.configuration.StatsConfiguration,com.dorroren.utils.Loc,com.dorroren.utils.Parm,com.dorroren.utils.SessionToken,com.pelvidex.cfg.ASConfig" %><%
   // The console shell: the menu, and the frame content in which the console pages open. MainFilter
   // lets every index.jsp through, so the shell checks the login itself.
   ASConfig cfg = ASConfig.getCfg();
   if (!SessionToken.isLoggedIn(session)) {
      String login = Parm.returnRequestMember(request, "login");
      response.sendRedirect(cfg.webPath() + "/login.jsp" + (login.length() > 0 ? "?login=" + URLEncoder.encode(login, "UTF-8") : ""));
      return;
   }
   // the console pages send accounts without an admin right to logout.jsp: these get the archive pages
   if (!SessionToken.isSomeAdmin(session)) {
      response.sendRedirect(cfg.userPath() + "/index.jsp");
      return;
   }
   ModuleConfig modules = ModuleConfig.getInstance();
   int installed = modules.getInstalledTypes().size();
   StatsConfiguration stats = StatsConfiguration.getCfg();
%><html>
<head>
<title><%= Parm.quote(BrandingFactory.getInstance().getRetainServerName()) %></title>
<meta http-equiv="Content-Type" content="text/html;charset=utf-8">
<style>.collapse { display: none }</style>
<script type="text/javascript">
// the console pages call these in their parent when the installed modules changed
function MainToggleMenuMain(show) {
	document.getElementById('menu.modules').style.display = show ? '' : 'none';
}
function MainToggleStubbing(show) {
	document.getElementById('menu.visibility.stubbing').style.display = show ? '' : 'none';
}
// shows or hides the module rows menu.visibility.<type>.<module> of a menu entry
function MenuToggleExpand(o, type) {
	if (o.nodeName != 'IMG') o = o.parentNode.getElementsByTagName('IMG')[0];
	var show = o.src.indexOf('expand.png') != -1;
	var rows = document.getElementById('menu.visibility.spwj').getElementsByTagName('TR');
	for (var i = 0; i < rows.length; i++) {
		if (rows[i].id.indexOf('menu.visibility.' + type + '.') == 0) rows[i].style.display = show ? '' : 'none';
	}
	o.src = show ? o.src.replace('expand.png', 'collapse.png') : o.src.replace('collapse.png', 'expand.png');
}
</script>
</head>
<body>
<table width="100%" cellspacing="0" cellpadding="4">
<tr>
<td valign="top" width="190" nowrap>
<img id="retainmail" alt="" src="<%= NotificationFactory.getInstance().getMailboxImage(session) %>">
<input type="hidden" id="menu.generated.size" value="<%= installed %>">
<div id="menu.main">
<a href="menu.jsp" target="content">Status and updates</a><br>
<a href="config.jsp" target="content">Server configuration</a><br>
<a href="modules.jsp" target="content">Modules</a><br>
<a href="status.jsp" target="content">Job status</a><br>
<a href="usermanagement.jsp" target="content">Users and groups</a><br>
<a href="deletionmanagement.jsp" target="content">Deletion</a><br>
<a href="audit.jsp" target="content">Audit</a><br>
<a href="rulemanagement.jsp" target="content">Rules</a><br>
<span id="menu.visibility.stubbing" style="display:<%= modules.isInstalled(MessagingSystemTypes.gw) ? "" : "none" %>"><a href="stubmanagement.jsp" target="content">Stubbing</a><br></span>
<a href="migration.jsp" target="content">Index migration</a><br>
<a href="searchstatistics.jsp" target="content">Search statistics</a><br>
<a href="about.jsp" target="content">About</a><br>
<a href="dashboard.jsf" target="content">Dashboard</a><br>
<a href="statsserver.jsf" target="content">Stats server</a><br>
<a href="workers.jsf" target="content">Workers</a><br>
<a href="schedules.jsf" target="content">Schedules</a><br>
<a href="users.jsf" target="content">User list</a><br>
<a href="storage.jsf" target="content">Storage</a><br>
<a href="systemlog.jsf" target="content">System log</a><br>
<a href="../User/index.jsp" target="_top">Archive pages</a><br>
<a href="logout.jsp" target="_top">Log out</a><br>
</div>
<div id="menu.modules" style="display:<%= installed > 0 ? "" : "none" %>">
<br>
<div id="menu.visibility.spwj"><table width="100%" border="0" cellpadding="0" cellspacing="0"><%= ManagementUtil.buildMenuDiv(Loc.aleString(session)) %></table></div>
</div>
<table width="100%" border="0" cellpadding="0" cellspacing="0">
<tr id="menu.visibility.device" class="<%= modules.isInstalled(MessagingSystemTypes.mobile) ? "" : "collapse" %>"><td width="9">&nbsp;</td><td><a href="devicemanagement.jsp" target="content">Devices</a></td></tr>
<tr id="menu.visibility.stats" class="<%= stats.isInitialized() ? "" : "collapse" %>"><td width="9">&nbsp;</td><td><a href="<%= Parm.quote(stats.getStatServerURL() + "") %>" target="_blank">Statistics server</a></td></tr>
</table>
</td>
<td valign="top">
<iframe name="content" id="content" src="menu.jsp" style="width:100%;height:95vh;border:0"></iframe>
</td>
</tr>
</table>
</body>
</html>
