<%@ page contentType="text/html; charset=UTF-8" import="java.util.ArrayList,java.util.Arrays,java.util.List,com.dorroren.cfg.model.InternalUID,com.dorroren.dao.RTNID,com.dorroren.deletion.DeletionJobFactory,com.dorroren.deletion.LiveUserDeletion,com.dorroren.itemrestore.ItemStubber,com.dorroren.mail.Mailer,com.dorroren.management.LitigationHold,com.dorroren.management.ManagementUtil,com.dorroren.notification.NotificationFactory,com.dorroren.publish.PDFOptions,com.dorroren.publish.PDFQueue,com.dorroren.publish.PDFUtils,com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.Localizer,com.dorroren.utils.AuditUtils,com.dorroren.utils.DateTimeExpression,com.dorroren.utils.ErrorHandle,com.dorroren.utils.Loc,com.dorroren.utils.LocalizeBundle,com.dorroren.utils.Parm,com.dorroren.utils.SessionToken,com.dorroren.utils.StringUtils,com.dorroren.utils.TimestampUtil,com.pelvidex.cfg.ASConfig" %><%
   // The dialogs (in the box ListBox2 of a message list) of the actions on the selected items
   // (ItemList): act=forward, pdf, hold, restore or delete. NAction=save runs the action in the
   // background; forward, restore, delete and export report the outcome as a notification.
   final ASConfig cfg = ASConfig.getCfg();
   String act = Parm.returnRequestMember(request, "act");
   final String user = SessionToken.getUserID(session);
   final String bestUID = SessionToken.getBestUID(session);
   List<String> items = new ArrayList<String>();
   for (String item : Parm.returnMapMemberArray(request.getParameterMap(), "ItemList")) {
      if (StringUtils.stringToLong(item, -1) >= 0) {
         items.add(item);
      }
   }
   // the mailboxes whose items the session may act on; null: all (admin search)
   List<String> acceptable = null;
   if (!SessionToken.doesTokenContainValue(session, "ACLRights", "admin.search", false)) {
      acceptable = SessionToken.returnAllSafeSecondaryUIDs(session);
      String primary = SessionToken.getFirstValueOfToken(session, "PrimaryUID", "");
      if (primary.length() > 0) {
         acceptable.add(primary);
      }
   }
   boolean restoreAny = SessionToken.canDoIt(session, "admin.restore", false);
   boolean allowed = act.equals("forward") || act.equals("pdf") || (act.equals("hold") && SessionToken.canDoIt(session, "admin.litigate", false))
         || (act.equals("restore") && (restoreAny || SessionToken.canDoIt(session, "user.restore", false)))
         || (act.equals("delete") && LiveUserDeletion.deletionActivated(session));
   String done = null;
   if (allowed && !items.isEmpty() && Parm.returnRequestMember(request, "NAction").equals("save")) {
      String intro = items.size() + " item(s)";
      if (act.equals("forward")) {
         String to = Parm.returnRequestMember(request, "to").trim();
         String subject = Parm.returnRequestMember(request, "subject");
         new Thread(new Mailer(to, Parm.returnRequestMember(request, "comment"), subject, items, request.getRemoteAddr(),
               new NotificationFactory.NotificationConfig("Forward: " + subject, intro + " forwarded to " + to, user, bestUID),
               new DateTimeExpression(session), Loc.aleString(session), acceptable)).start();
         done = "The items are being forwarded; a notification tells the outcome.";
      } else if (act.equals("pdf")) {
         List<Long> ids = new ArrayList<Long>();
         for (String item : items) {
            ids.add(Long.valueOf(item));
         }
         String[] headers = request.getParameterValues("header");
         PDFOptions.PDFOutput output = new PDFOptions.PDFOutput(Parm.returnRequestMember(request, "title"), Parm.returnRequestMember(request, "subtitle"),
               Parm.returnRequestMember(request, "comment"), Parm.returnRequestMember(request, "filename", "export").trim(),
               PDFUtils.getExportPathForUser(cfg, user.toLowerCase(), true).getPath(), Parm.returnRequestMember(request, "password"),
               PDFOptions.PDFPageSize.valueOf(Parm.returnRequestMember(request, "pageSize", "a4Portrait")), Parm.returnRequestMember(request, "notify").trim(),
               headers == null ? null : new ArrayList<String>(Arrays.asList(headers)), PDFUtils.resolveToList(Parm.returnRequestMember(request, "include"), 256),
               PDFUtils.resolveToList(Parm.returnRequestMember(request, "exclude"), 256), StringUtils.stringToLong(Parm.returnRequestMember(request, "maxPDFSize"), 100),
               StringUtils.stringToLong(Parm.returnRequestMember(request, "maxAttachmentSize"), 10),
               StringUtils.stringToInt(Parm.returnRequestMember(request, "dangerous"), PDFOptions.DANGEROUSATT_NONE));
         String job = PDFQueue.getInstance().addJob(new PDFOptions(ids, acceptable, user.toLowerCase(), output,
               new PDFOptions.PDFLocale(TimestampUtil.getCurrentUnixTimestamp(), Loc.aleString(session), new DateTimeExpression(session)),
               AuditUtils.buildAuditSkeleton(request), user, bestUID));
         done = job == null ? "The export could not be started." : "The export runs; it is listed under Exported items.";
      } else if (act.equals("hold")) {
         boolean apply = Parm.returnRequestMember(request, "apply").equals("true");
         new Thread(new LitigationHold(items.toArray(), acceptable, apply, user, bestUID)).start();
         done = apply ? "Litigation hold is being set." : "Litigation hold is being lifted.";
      } else if (act.equals("restore")) {
         final List<String> restoreUIDs = acceptable;
         final List<Long> ids = new ArrayList<Long>();
         for (String item : items) {
            ids.add(Long.valueOf(item));
         }
         final String target = restoreAny ? Parm.returnRequestMember(request, "target", bestUID) : bestUID;
         final NotificationFactory.NotificationConfig notify = new NotificationFactory.NotificationConfig("Restore", intro + " restored to the mailbox",
               user, bestUID);
         new Thread() {
            public void run() {
               ItemStubber.StubFailures failures = null;
               try {
                  failures = ItemStubber.getInstance().createStubItems(restoreUIDs, ids, new InternalUID(target), ManagementUtil.getDefaultEMailSystem(), "",
                        user, bestUID);
               } catch (Exception e) {
                  ErrorHandle.reportError("restore", e);
               }
               try {
                  NotificationFactory.getInstance().restoreCompleted(notify, failures);
               } catch (Exception e) {
                  ErrorHandle.reportError("restore", e);
               }
            }
         }.start();
         done = "The items are being restored; a notification tells the outcome.";
      } else {
         RTNID[] ids = new RTNID[items.size()];
         for (int i = 0; i < ids.length; i++) {
            ids[i] = new RTNID(Long.valueOf(items.get(i)));
         }
         // runs after this request: its texts come from the bundle, not from the page
         Localizer background = new JSPLocalizer(null, session) {
            public String localize(String key) {
               return LocalizeBundle.alizeString(Loc.aleString(getSession()), key);
            }
         };
         final LiveUserDeletion deletion = new LiveUserDeletion(ids, cfg, background, LiveUserDeletion.CREATE_LOG, "live." + user + "." + System.currentTimeMillis());
         DeletionJobFactory.submitLiveTask(new Runnable() {
            public void run() {
               DeletionJobFactory.getInstance(deletion).triggerManually(true);
            }
         });
         done = "The items are being deleted; a notification tells the outcome.";
      }
   }
%><html>
<head>
<meta http-equiv="Content-Type" content="text/html;charset=utf-8">
</head>
<body>
<% if (done != null || !allowed || items.isEmpty()) { %>
<p><%= done != null ? done : !allowed ? "You may not do this." : "Select items first." %></p>
<input type="button" value="Close" onclick="parent.hidebox('ListBox2')">
<% } else { %>
<form method="post" action="qmsAction.jsp">
<input type="hidden" name="act" value="<%= Parm.quote(act) %>"><input type="hidden" name="NAction" value="save">
<% for (String item : items) { %><input type="hidden" name="ItemList" value="<%= item %>"><% } %>
<fieldset><legend><%= items.size() %> item(s)</legend>
<table>
<% if (act.equals("forward")) { %>
<tr><td>To (addresses, comma separated)</td><td><input name="to" size="50"></td></tr>
<tr><td>Subject</td><td><input name="subject" size="50"></td></tr>
<tr><td>Comment</td><td><textarea name="comment" rows="4" cols="50"></textarea></td></tr>
<% } else if (act.equals("pdf")) { %>
<tr><td>Title</td><td><input name="title" size="50"></td></tr>
<tr><td>Subtitle</td><td><input name="subtitle" size="50"></td></tr>
<tr><td>Comment</td><td><input name="comment" size="50"></td></tr>
<tr><td>File name</td><td><input name="filename" value="export.pdf"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
<tr><td>Page size</td><td><select name="pageSize"><option value="a4Portrait">A4</option><option value="letterPortrait">Letter</option></select></td></tr>
<tr><td>Headers</td><td>
<% String[][] headers = { { PDFOptions.TYPE_HEADER_CC, "CC" }, { PDFOptions.TYPE_HEADER_BCC, "BCC" }, { PDFOptions.TYPE_HEADER_CREATIONDATE, "Created" },
         { PDFOptions.TYPE_HEADER_STOREDATE, "Stored" }, { PDFOptions.TYPE_HEADER_FOLDER, "Folder" }, { PDFOptions.TYPE_HEADER_BOXTYPE, "Box type" },
         { PDFOptions.TYPE_HEADER_STATUSFLAGS, "Status" } };
   for (String[] header : headers) { %><input type="checkbox" name="header" value="<%= header[0] %>" checked><%= header[1] %> <% } %></td></tr>
<tr><td>Largest PDF (MB)</td><td><input name="maxPDFSize" value="100" size="5"></td></tr>
<tr><td>Largest attachment (MB)</td><td><input name="maxAttachmentSize" value="10" size="5"></td></tr>
<tr><td>Only attachments of the types (e.g. doc, pdf)</td><td><input name="include"></td></tr>
<tr><td>No attachments of the types</td><td><input name="exclude"></td></tr>
<tr><td>Executable attachments</td><td><select name="dangerous"><option value="<%= PDFOptions.DANGEROUSATT_NONE %>">Leave out</option>
<option value="<%= PDFOptions.DANGEROUSATT_ALL_ASIS %>">Include</option><option value="<%= PDFOptions.DANGEROUSATT_ALL_APPENDEXT %>">Include, renamed</option></select></td></tr>
<tr><td>Notify by e-mail</td><td><input name="notify" size="50"></td></tr>
<% } else if (act.equals("hold")) { %>
<tr><td><input type="radio" name="apply" value="true" checked> Set litigation hold</td></tr>
<tr><td><input type="radio" name="apply" value="false"> Lift litigation hold</td></tr>
<% } else if (act.equals("restore")) { %>
<tr><td>Restore to</td><td><select name="target"><% if (restoreAny) {
         ItemStubber.generateHTMLOption(out, ItemStubber.getTargetMailboxes(user, ManagementUtil.getDefaultEMailSystem()), bestUID);
      } %><option value="<%= Parm.quote(bestUID) %>" selected>My mailbox</option></select></td></tr>
<% } else { %>
<tr><td>Delete the items from the archive? Items on litigation hold are kept.</td></tr>
<% } %>
</table>
<input type="submit" value="OK"> <input type="button" value="Cancel" onclick="parent.hidebox('ListBox2')">
</fieldset>
</form>
<% } %>
</body>
</html>
