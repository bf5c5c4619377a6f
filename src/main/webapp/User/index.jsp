<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.branding.BrandingFactory,com.dorroren.caching.UUIDCache,com.dorroren.hibernate.HappyHibernate,com.dorroren.hibernate.HibernateUtil,com.dorroren.notification.NotificationFactory,com.dorroren.utils.ErrorHandle,com.dorroren.utils.Parm,com.dorroren.utils.ProgramGlobals,com.dorroren.utils.SessionToken,com.pelvidex.cfg.ASConfig,org.hibernate.Session" %><%
   // The archive user's start page: the tabs of the archive pages, and the frame content in which
   // they open. MainFilter sends visitors without a login to the login page.
   ASConfig cfg = ASConfig.getCfg();
   // group tags (scope 2) belong to the user's group: SessionTagResolver finds its mapping here
   String group = SessionToken.getFirstValueOfToken(session, "Group", "");
   if (group.length() > 0 && SessionToken.getSessionAttribute(session, "GroupUUIDMappingID") == null) {
      Session hsession = null;
      boolean failed = false;
      try {
         hsession = HibernateUtil.getSessionFactory(cfg).openSession();
         hsession.beginTransaction();
         long id = UUIDCache.getOrFetchOrCreateUUIDMapping(group, (short) 0, hsession).getUuidMappingID();
         hsession.getTransaction().commit();
         SessionToken.putSessionAttribute(session, "GroupUUIDMappingID", Long.valueOf(id));
      } catch (Exception e) {
         failed = true;
         ErrorHandle.reportError("User.index", e);
      } finally {
         new HappyHibernate(hsession).closeHibernate(failed);
      }
   }
%><html>
<head>
<title><%= Parm.quote(BrandingFactory.getInstance().getRetainServerName()) %></title>
<meta http-equiv="Content-Type" content="text/html;charset=utf-8">
</head>
<body>
<table width="100%" cellspacing="0" cellpadding="4">
<tr>
<td valign="top" width="190" nowrap>
<img id="retainmail" alt="" src="<%= NotificationFactory.getInstance().getMailboxImage(session) %>"><br>
<%= Parm.quote(SessionToken.getUserID(session)) %><br><br>
<a href="qmsBrowse.jsp" target="content">Browse</a><br>
<a href="qmsSearch.jsp?LoadSQL=1" target="content">Search</a><br>
<a href="search_tagdefinitions.jsp" target="content">Tags</a><br>
<a href="qmsExports.jsp" target="content">Exported items</a><br>
<% if (!ProgramGlobals.DISABLE_USER_OPTIONS) { %><a href="qmsOptions.jsp" target="content">Options</a><br><% } %>
<a href="qmsNotifications.jsp" target="content">Notifications</a><br>
<a href="<%= cfg.webPath() %>/logout.jsp" target="_top">Log out</a><br>
</td>
<td valign="top">
<iframe name="content" id="content" src="qmsBrowse.jsp" style="width:100%;height:95vh;border:0"></iframe>
</td>
</tr>
</table>
</body>
</html>
