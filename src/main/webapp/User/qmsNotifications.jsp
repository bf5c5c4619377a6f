<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.cfg.model.Notification,com.dorroren.io.StreamUtils,com.dorroren.notification.NotificationFactory,com.dorroren.notification.NotificationManager,com.dorroren.search.table.JSPLocalizer,com.dorroren.utils.Parm,com.dorroren.utils.SessionToken,com.dorroren.utils.TimestampUtil" %><%
   // The user's notifications (outcome of forwards, exports, restores, deletions ...): view=<id>
   // shows one and marks it read, remove=<id> deletes one, NAction=read marks all read.
   NotificationManager manager = NotificationManager.getInstance();
   JSPLocalizer loc = new JSPLocalizer(pageContext, session);
   String user = SessionToken.getUserID(session);
   String content = null;
   Notification shown = manager.getByUserIDAndNotificationID(user, Parm.returnRequestMember(request, "view"));
   if (shown != null) {
      content = StreamUtils.readCompleteInputStream(manager.getPersistance().retrieveBlob(shown), "UTF-8");
      if (shown.getRead() == 0) {
         shown.setRead(TimestampUtil.getCurrentUnixTimestamp());
         manager.updateNotification(shown);
      }
   }
   Notification removed = manager.getByUserIDAndNotificationID(user, Parm.returnRequestMember(request, "remove"));
   if (removed != null) {
      manager.deleteNotification(removed);
   }
   if (Parm.returnRequestMember(request, "NAction").equals("read")) {
      manager.markAllRead(user);
   }
   SessionToken.setNotification(session, SessionToken.hasActiveNotificationsDB(user));
%><html>
<head>
<meta http-equiv="Content-Type" content="text/html;charset=utf-8">
<script type="text/javascript">
// the mailbox image of the start page shows whether unread notifications are left
var box = parent.document.getElementById('retainmail');
if (box) box.src = '<%= NotificationFactory.getInstance().getMailboxImage(session) %>';
</script>
</head>
<body>
<table>
<tr><th align="left">Date</th><th align="left">Subject</th><th align="left">Kind</th><th align="left">Outcome</th><th></th></tr>
<% for (Notification n : manager.getByUserId(user)) { %>
<tr style="font-weight:<%= n.getRead() == 0 ? "bold" : "normal" %>"><td><%= loc.getUserDateFromTimeStamp(n.getCreated()) %> <%= loc.getUserTimeFromTimeStamp(n.getCreated()) %></td>
<td><a href="qmsNotifications.jsp?view=<%= Parm.quote(n.getNotificationID()) %>"><%= Parm.quote(n.getSubject()) %></a></td><td><%= n.getSource() %></td><td><%= n.getType() %></td>
<td><a href="qmsNotifications.jsp?remove=<%= Parm.quote(n.getNotificationID()) %>">Delete</a></td></tr>
<% } %>
</table>
<form method="post" action="qmsNotifications.jsp"><input type="hidden" name="NAction" value="read"><input type="submit" value="Mark all read"></form>
<% if (content != null) { %>
<h3><%= Parm.quote(shown.getSubject()) %></h3>
<div><%= content %></div>
<% } %>
</body>
</html>
