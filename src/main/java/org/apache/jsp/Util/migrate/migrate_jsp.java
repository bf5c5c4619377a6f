/*
 * Serves one admin page that renders a migration console and also answers the console's own
 * background requests, choosing what to do from a "step" field read out of the multipart request.
 * The JSP container calls _jspInit once, then _jspService for each request, then _jspDestroy.
 * _jspService runs demo, license, right and login checks before any step is handled. Submissions
 * turn form fields and an uploaded scope file into a parameter map and a MigrationTask handed to
 * the manager from MigrationTaskManager.getInstance(); the rendered page polls the same URL for
 * task status and logs. Labels produced by message tags come from the _jspx_meth_fmt_005fmessage
 * methods, which share one pool of tag handlers.
 */
package org.apache.jsp.Util.migrate;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.AppController;
import com.dorroren.io.StreamUtils;
import com.dorroren.licensing.LicenseUtil;
import com.dorroren.management.uid.Upload;
import com.dorroren.migration.entry.MigrationLogger;
import com.dorroren.migration.entry.MigrationStats;
import com.dorroren.migration.entry.MigrationTask;
import com.dorroren.migration.entry.MigrationTaskManager;
import com.dorroren.migration.listener.StandardMigrationListener;
import com.dorroren.migration.scope.Scope;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Files;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.Loc;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;
import org.apache.tomcat.InstanceManager;

/**
 * Extends Jasper's HttpJspBase, whose service entry point forwards each request to _jspService.
 * The JspSourceDependent side only supplies getDependants, so the container can notice changes to
 * the two included fragments listed in the static block.
 */
public final class migrate_jsp extends HttpJspBase
    implements JspSourceDependent
{
  /**
   * Static and shared by all instances; it supplies the page context that _jspService borrows on
   * each request and must hand back in its finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Sized for its two entries. Keys are fragment paths relative to this page and values are
   * last-modified stamps, so an added or moved fragment needs a matching entry here.
   */
  private static Map<String, Long> _jspx_dependants = new HashMap(2);
  /**
   * One pool serves all 61 message-tag methods. It is filled in _jspInit and released in
   * _jspDestroy, so those methods may only run between the two calls.
   */
  private TagHandlerPool _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody;
  /**
   * Looked up once in _jspInit from the JSP application context of the servlet context.
   */
  private ExpressionFactory _el_expressionfactory;
  /**
   * Obtained once in _jspInit from the servlet config and kept for the container's instance
   * handling.
   */
  private InstanceManager _jsp_instancemanager;

  static
  {
    _jspx_dependants.put("/Util/migrate/../../WEB-INF/jspf/views/util_migrate_main.jspf", 1405926600000L);
    _jspx_dependants.put("/Util/migrate/../../WEB-INF/jspf/securepage.jspf", 1405926600000L);
  }

  /**
   * Returns the live static map rather than a copy, so a caller that changes it changes what every
   * instance of this page reports.
   */
  public Map<String, Long> getDependants()
  {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request. Every message method borrows from the pool created here,
   * so this must finish before _jspService can write any label.
   */
  public void _jspInit()
  {
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    this._el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    this._jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Releases the pooled tag handlers when the container takes the servlet out of service; after
   * this the message methods must not be called.
   */
  public void _jspDestroy() {
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.release();
  }

  /**
   * Handles every request: gates first, then a dispatch on step. Every path, including the many
   * early returns, ends in the finally that releases the page context, and anything thrown other
   * than SkipPageException goes to the page's error handling.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    try
    {
      // Set before the page context exists, so the writer created from the response encodes the
      // page and the JSON answers as UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments ask for no error page URL, a session, an 8192-character buffer and
      // auto-flush. Requiring a session is what gives the session checks below a session to read.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);

      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      // Everything below writes through this buffered writer, so output can still be discarded in
      // the catch block until more than 8192 characters have gone out.
      out = pageContext.getOut();
      // Kept apart from out so the catch block can restore the page's own writer even if out has
      // been reassigned.
      _jspx_out = out;

      // These blank lines are written before any check, so the demo, license and redirect answers
      // all start with them. At this size nothing has been committed yet, so the redirect at the
      // bottom can still replace the body.
      out.write("\r\n\r\n");

      out.write("\r\n\r\n");

      out.write("\r\n\r\n");

      out.write("\r\n\r\n");

      out.write("\r\n\r\n");
      // Created on every request but only read when a task is submitted, to localize the
      // completion notification's subject and intro.
      Localizer _localize = new JSPLocalizer(pageContext, session);

      // Only used for the logout redirect at the bottom; the page rendering takes its own lookup
      // later.
      ASConfig cfg = ASConfig.getCfg();
      // The ACL right a session must carry; the check below looks it up under the session's
      // ACLRights token.
      String requiredRight = "admin.manageserver";
      // Turns a blank right into null, and a null right skips the ACL test entirely, so an empty
      // string here would admit any logged-in session.
      if ((requiredRight != null) && ("".equals(requiredRight))) requiredRight = null;
      String restrictions = "";
      // Demo mode ends the request before any login or right check, with plain text in place of
      // the page; the return still passes through the finally.
      if (AppController.getInstance().isDemo())
      {
        out.write("Migration is not available in Demo mode.");

        out.write("Migration is not available in Demo mode.");

        return;
      }
      // Tested after demo mode, so a demo install reports demo mode even when the license also
      // lacks migration support.
      if (!LicenseUtil.hasMigrationSupport())
      {
        out.write("Migration support is not enabled in license file.");

        return;
      }

      // Starts false and is only set by the right check. Login is tested separately below, so a
      // logged-in user without the right and an anonymous visitor end at the same redirect.
      boolean fail = false;
      if ((requiredRight != null) &&
        (!SessionToken.doesTokenContainValue(session, "ACLRights", requiredRight, false))) {
        fail = true;
        JSPLogger.getLogger().debug("Unauthorized Accesss!");
      }

      // Both conditions must hold: passing the right check alone is not enough without a login,
      // and every other case goes to logout.jsp in the else branch.
      if ((fail != true) && (SessionToken.isLoggedIn(session)))
      {
        // CR and LF, emitted ahead of every step's answer, so the JSON and bracket answers below
        // always follow this leading whitespace.
        out.write(13);
        out.write(10);

        // multipart upload: form fields go to the map, the uploaded file content to the stream
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Map uploads = Upload.handleUpload(request, os);

        // The value picks one branch below and each branch returns. Order matters for
        // submitMigrateAB and submitMigrateStore: their validate branches must come before the
        // shared submission branch, which only runs when validate is not "true".
        String step = Parm.returnMapMemberString(uploads, "step");

        // Answers with an empty body; the page's cancelTask script ignores the reply and polls
        // getTasks a second later to see the effect.
        if ("cancelTask".equals(step))
        {
          // The id is the same unique id that getTasks uses as the key of each task object, which
          // the page copies into its Cancel and Clear buttons.
          String uid = Parm.returnMapMemberString(uploads, "taskid");
          MigrationTaskManager.getInstance().cancel(uid);
          return;
        }

        // Sent by the Clear button on a completed row; the next getTasks poll no longer lists the
        // id, so the client fades that row out.
        if ("clearTask".equals(step))
        {
          String uid = Parm.returnMapMemberString(uploads, "taskid");
          MigrationTaskManager.getInstance().clearCompletedTask(uid);
          return;
        }

        // Standalone path check that answers a two-element JSON array: the field name filelocation
        // and whether Files.checkWrite accepted the fieldValue path.
        if ("testPathWritable".equals(step))
        {
          String filepath = Parm.returnMapMemberString(uploads, "fieldValue");
          // A path that checkWrite accepts gives ["filelocation", true]; any rejected path gives
          // the same array with false.
          if (Files.checkWrite(filepath))
          {
            out.write("[\"filelocation\", true]");
          }
          else
          {
            out.write("[\"filelocation\", false]");
          }
          return;
        }

        // ajax form validation: answers with a JSON array of the fields that failed
        if ("submitMigrateAB".equals(step))
        {
          // Only the validate pass is answered here; with validate other than "true" this block
          // does nothing and the request falls through to the submission branch further down.
          String validate = Parm.returnMapMemberString(uploads, "validate");
          if ("true".equals(validate))
          {
            // 91 is '[' and 93 below is ']', so the reply is a JSON array of per-field failures,
            // and an empty "[]" means the form passed.
            out.write(91);

            // Same writability check as testPathWritable, but the path comes from the address
            // form's file.location field rather than fieldValue.
            String filepath = Parm.returnMapMemberString(uploads, "file.location");
            if (!Files.checkWrite(filepath))
            {
              // The failure entry gives the field id, false, and ajaxPathWritable, the rule name
              // that the form's filelocation input lists in its validate class.
              out.write("[\"filelocation\",false,\"ajaxPathWritable\"],");
            }

            out.write(93);
            return;
          }
        }

        // For the store form only the order of the two dates is checked on the server; no other
        // field is validated here.
        if ("submitMigrateStore".equals(step))
        {
          String validate = Parm.returnMapMemberString(uploads, "validate");
          if ("true".equals(validate))
          {
            // yyyy-MM-dd matches the page's date pickers, which use the jQuery UI format
            // 'yy-mm-dd', where yy is a four-digit year.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long startDate = 0L;
            long endDate = 9223372036854775807L;
            Date temp = null;

            // Unlike the submission branch, these parses have no local catch. Text that does not
            // fit yyyy-MM-dd makes parse throw ParseException, which reaches the outer catch and
            // the page's error handling, so the client gets no JSON array.
            temp = dateFormat.parse(Parm.returnMapMemberString(uploads, "start.date", "0"));
            startDate = TimestampUtil.getUnixTimestampFromDate(temp);

            temp = dateFormat.parse(Parm.returnMapMemberString(uploads, "end.date", "9223372036854775807"));
            endDate = TimestampUtil.getUnixTimestampFromDate(temp);

            out.write(91);

            // The test is >=, so a start and end on the same day give equal timestamps and fail;
            // only an end at least one day after the start passes.
            if (startDate >= endDate)
            {
              // storeEndDate is the id of the store form's end-date input, so the failure is
              // attached to that field on the client.
              out.write("[\"storeEndDate\",false,\"endDateLessThanStart\"],");
            }

            out.write(93);

            return;
          }
        }

        // The real submission for both forms. It runs when step is one of the two submit names and
        // validate is anything but "true", which is how the final form post arrives, since the
        // forms post to plain migrate.jsp.
        if ((!"true".equals(Parm.returnMapMemberString(uploads, "validate"))) && (("submitMigrateAB".equals(step)) || ("submitMigrateStore".equals(step))))
        {
          // Only those two step names reach this point, so the choice is binary: submitMigrateAB
          // gives the address type, submitMigrateStore the store type.
          MigrationTask.MigrationTaskType taskType = "submitMigrateAB".equals(step) ? MigrationTask.MigrationTaskType.address : MigrationTask.MigrationTaskType.store;

          // handleUpload above wrote the uploaded file into os; it is decoded here as UTF-8
          // whatever encoding the request declared.
          String uploadedFileString = os.toString("UTF-8");

          StringReader reader = null;

          // Local to the request, so concurrent requests never share this SimpleDateFormat, which
          // keeps mutable parse state.
          DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

          long startDate = 0L;
          long endDate = 9223372036854775807L;
          Date temp = null;
          // Here a missing or malformed start date is tolerated: the catch sets the lower bound to
          // 0, meaning no start limit.
          try
          {
            temp = dateFormat.parse(Parm.returnMapMemberString(uploads, "start.date"));
            startDate = TimestampUtil.getUnixTimestampFromDate(temp);
          }
          catch (Exception excp)
          {
            startDate = 0L;
          }
          // Likewise a bad or missing end date falls back to Long.MAX_VALUE, so a submission with
          // neither date, such as every address-book form, covers 0 to 9223372036854775807.
          try { temp = dateFormat.parse(Parm.returnMapMemberString(uploads, "end.date"));
            endDate = TimestampUtil.getUnixTimestampFromDate(temp);
          }
          catch (Exception excp)
          {
            endDate = 9223372036854775807L;
          }

          // Every value put into this map is a String, numbers included; each is turned into text
          // with "" + or String.valueOf before it is stored.
          Map params = new HashMap();

          // Three-way mapping from the duplicates select: skip sets checkDuplicate true and
          // deleteDuplicate false, replace sets both true, and ignore or any other value sets both
          // false.
          if (Parm.returnMapMemberString(uploads, "duplicates").equals("skip"))
          {
            params.put("checkDuplicate", "true");
            params.put("deleteDuplicate", "false");
          }
          else if (Parm.returnMapMemberString(uploads, "duplicates").equals("replace"))
          {
            params.put("checkDuplicate", "true");
            params.put("deleteDuplicate", "true");
          }
          else
          {
            params.put("checkDuplicate", "false");
            params.put("deleteDuplicate", "false");
          }

          // Copied unchanged, so the task receives the option value text, for example "Atlantic
          // Standard Time", the entry the form preselects.
          params.put("timezone", Parm.returnMapMemberString(uploads, "timezone"));

          // Builds a space-separated list that begins with a space: with only the mail and note
          // boxes checked the result is " mail note", and with none checked it stays "".
          String messageTypes = "";
          if (Parm.returnMapMemberString(uploads, "messagetypesMail").equals("1"))
            messageTypes = messageTypes + " mail";
          if (Parm.returnMapMemberString(uploads, "messagetypesAppt").equals("1"))
            messageTypes = messageTypes + " appt";
          if (Parm.returnMapMemberString(uploads, "messagetypesNote").equals("1"))
            messageTypes = messageTypes + " note";
          if (Parm.returnMapMemberString(uploads, "messagetypesTask").equals("1"))
            messageTypes = messageTypes + " task";
          if (Parm.returnMapMemberString(uploads, "messagetypesPhone").equals("1"))
            messageTypes = messageTypes + " phone";
          params.put("messagetypes", messageTypes);

          // The fallback given to stringToLong is the current timestamp multiplied by 1000; the
          // check below also replaces any zero or negative result with that same value.
          long alarmMinDate = StringUtils.stringToLong(Parm.returnMapMemberString(uploads, "alarmMinDate"), TimestampUtil.getCurrentUnixTimestamp() * 1000L);
          if (alarmMinDate <= 0L)
            alarmMinDate = TimestampUtil.getCurrentUnixTimestamp() * 1000L;
          // Kept within 1 to 360 minutes: 0, -5 and 361 all become 15, while 360 stays 360. 15 is
          // also the parse fallback and the form's preset.
          long alarmMinutes = StringUtils.stringToLong(Parm.returnMapMemberString(uploads, "alarmTimeMinutes"), 15L);
          if ((alarmMinutes <= 0L) || (alarmMinutes > 360L))
            alarmMinutes = 15L;
          // Stored as "1" only for an exact "1" from the checkbox; anything else, including an
          // unchecked box, is stored as "0".
          params.put("alarm.setting", Parm.returnMapMemberString(uploads, "alarmSetting").equals("1") ? "1" : "0");
          params.put("alarm.mindate", "" + alarmMinDate);
          params.put("alarm.time-minutes", alarmMinutes + "");

          // -1 is the fallback and also the value of the form's first attachment option; the
          // number is stored as text with no range check here.
          long maxAttachSize = StringUtils.stringToLong(Parm.returnMapMemberString(uploads, "attachment-maxsizeMB"), -1L);

          params.put("attachment-maxsizeMB", "" + maxAttachSize);
          // Each of these reads passes a fallback text as third argument: "false" for null.mode
          // and the two address-book flags, "" for default.sender, "00:00" for both pause bounds.
          params.put("null.mode", Parm.returnMapMemberString(uploads, "null.mode", "false"));
          params.put("default.sender", Parm.returnMapMemberString(uploads, "default.sender", ""));

          // Stored as text. The start-before-end rule was only enforced by the store form's
          // validation pass; this branch copies whatever bounds it derived.
          params.put("start.date", String.valueOf(startDate));
          params.put("end.date", String.valueOf(endDate));

          params.put("ab.systemab", Parm.returnMapMemberString(uploads, "ab.systemab", "false"));

          params.put("ab.fcab", Parm.returnMapMemberString(uploads, "ab.fcab", "false"));

          // Values have the "HH:00" shape that the second store dialog's hour selects produce, for
          // example "07:00".
          params.put("start.pause", Parm.returnMapMemberString(uploads, "start.pause", "00:00"));
          params.put("end.pause", Parm.returnMapMemberString(uploads, "end.pause", "00:00"));

          // An empty location skips directory creation and is still stored as ""; otherwise the
          // directory is created before the task is built, so it exists when the task runs.
          String fileLocation = Parm.returnMapMemberString(uploads, "file.location", "");
          if (!StringUtils.isEmpty(fileLocation))
          {
            Files.mkdirsWithRetry(new File(fileLocation));
          }
          params.put("file.location", fileLocation);

          // Records who submitted, as the session's user id and the client's remote address joined
          // by '@'.
          String submitter = SessionToken.getUserID(session) + "@" + request.getRemoteAddr();
          try
          {
            // This reader is the one the finally closes; the scope parse below reads from its own
            // StringReader over the same text.
            reader = new StringReader(uploadedFileString);

            Scope s = new Scope();

            // Parses the uploaded text into the list the task is built from; a RuntimeException
            // here skips task creation and is logged by the catch below.
            List scopeItemNodePairs = s.fromXML(new StringReader(uploadedFileString));

            StandardMigrationListener listener = new StandardMigrationListener();

            // The subject and intro are localized for the submitting session and passed along with
            // the session's user id and best UID.
            NotificationFactory.NotificationConfig notificationConfig = new NotificationFactory.NotificationConfig(_localize.localize("notification.migrate.complete.subject"), _localize.localize("notification.migrate.complete.intro"), SessionToken.getUserID(session), SessionToken.getBestUID(session));

            MigrationTask task = new MigrationTask(scopeItemNodePairs, params, submitter, taskType, listener, notificationConfig);

            // The manager returns null when it does not take the task. That is only logged, and
            // the response body is empty either way, so the page learns of the task only through
            // its next getTasks poll.
            MigrationTask outTask = MigrationTaskManager.getInstance().submit(task);
            if (outTask == null)
            {
              MigrationLogger.getLogger().error("Task was REJECTED!");
            }

          }
          catch (RuntimeException e)
          {
            // Only RuntimeException is caught here; it is logged with its full text and the
            // request ends with an empty body, the finally still closing the reader first.
            MigrationLogger.getLogger().error("Error during task submission: " + ErrorHandle.exceptionToString(e));

            return;
          }
          finally {
            // Runs on success, on a logged failure and on any other exception alike.
            StreamUtils.close(reader);
          }

          return;
        }

        // An empty step renders the full console page. Most of what follows writes fixed HTML and
        // script, with labels filled in by the message-tag methods.
        if ("".equals(step))
        {
          out.write(10);

          out.write(10);

          out.write(10);

          // Its own config lookup, used for the css, script, web and image paths written into the
          // page.
          ASConfig cfg2 = ASConfig.getCfg();

          // "00" pads to two digits, so the pause-window loops below turn 7 into "07" and 23 into
          // "23".
          DecimalFormat integerFormat = new DecimalFormat("00");

          // Fixed at false, so every block guarded by it below is skipped on every request: the
          // third form's validation hookup, the extra stat entry and headers, and the button that
          // opens the second store dialog.
          boolean groupWiseEnabled = false;
          // Inline styles for the task tables and dialog boxes; tabSelect and tabUnSelect switch a
          // block between display block and none.
          out.write("<html>\n<style>\n.memtab { border-width: 1px 1px 1px 1px;\n\tborder-spacing: 0px;\n\tborder-style: solid solid solid solid;\n\tborder-color: black black black black;\n\tborder-collapse: collapse;\n\tbackground-color: white;\n\twidth: 300px;\t\n\theight: 100px;\n\toverflow:auto;\n\t}\n\t.collapse,.filtered {display: none;}\n.expand {\tdisplay: block; }\ndiv.tabSelect {\n/* removed by tld: margin-left: 5px; */\nmargin-top: 5px;\ndisplay: block;\n}\n\n\ndiv.tabUnSelect {\ndisplay: none;\n}\n</style>\t\n");
          out.write("\t<title>");
          // Each tag method writes its localized text into out and returns true only when the tag
          // asked to skip the rest of the page, in which case _jspService returns at once. The
          // same pattern repeats for every label below.
          if (_jspx_meth_fmt_005fmessage_005f0(_jspx_page_context))
            return;
          out.write("</title>\n");

          // The icon path is the configured image path, then /branding/, then the file name
          // reported by BrandingFactory.getInstance().
          out.write("\t\n\t<link rel=\"shortcut icon\" href=\"");
          out.print(ASConfig.getCfg().imagePath());
          out.write("/branding/");
          out.print(BrandingFactory.getInstance().getFaviconFile());
          out.write("\" />\t\n\t\n\t<link type=\"text/css\" href=\"");
          out.print(cfg2.cssPath());
          out.write("/south-street/jquery-ui-1.8.12.custom.css\" rel=\"stylesheet\" />\t\n");
          out.write("\t<link type=\"text/css\" href=\"");
          out.print(cfg2.cssPath());
          out.write("/validationEngine.jquery.css\" rel=\"stylesheet\" />\t\n\t<link type=\"text/css\" href=\"");
          out.print(cfg2.cssPath());
          out.write("/common.css\" rel=\"stylesheet\"\" />\n\n\t<script type=\"text/javascript\">\t\n\t");

          // Writes the localized strings for the client script. The getString helper written next
          // looks keys up in LocalizedStrings, returns the key between three § marks when it is
          // missing, and replaces {0}, {1} and so on from args; getString("x", ["a"]) on "Hi {0}"
          // gives "Hi a".
          Loc.alizeJS(session, out);

          out.write("\n\tgetString = function(key,args)\n\t{\n\t\tvar s = LocalizedStrings[key];\n\t\t\n\t\tif ( !s ) { return \"\u00a7\u00a7\u00a7\"+key+\"\u00a7\u00a7\u00a7\"; }\n\t\t if (args) {\n\t\t  for (var i = 0; i < args.length; i++) {\n\t\t       s = s.replace(\"{\" + i + \"}\", args[i]);\n\t\t  }\n\t\t}\n\t\treturn s;\n\t};\n\t</script>\n\t\n\t<script type=\"text/javascript\" src=\"");
          out.print(cfg2.scriptPath());
          out.write("/jquery-1.5.1.min.js\"></script>\n\t<script type=\"text/javascript\" src=\"");
          out.print(cfg2.scriptPath());
          // loginPageURL is defined as a global before the helper script loads and points at
          // login.jsp under the configured web path.
          out.write("/jquery-ui-1.8.12.custom.min.js\"></script>\n\t\n\t<script type=\"text/javascript\">var loginPageURL = \"");
          out.print(cfg2.webPath());
          out.write("/login.jsp\";</script>\n\t<script type=\"text/javascript\" src=\"");
          out.print(cfg2.scriptPath());
          out.write("/jquery-helpers-1.0.0.js\"></script>\n\t\n\t<script type=\"text/javascript\" src=\"");
          out.print(cfg2.scriptPath());
          out.write("/jquery.validationEngine-en.js\"></script>\n\t<script type=\"text/javascript\" src=\"");
          out.print(cfg2.scriptPath());
          // Client setup on load: tabs and buttons, date pickers in yy-mm-dd, validation on the
          // address and store forms, the first status and log polls, and the warning dialog opened
          // as a modal over the page.
          out.write("/jquery.validationEngine.js\"></script>\n\n\t<script>\n\t\n\t\tvar statusTimer;\n\t\tvar logsTimer;\n\t\n\t\tvar runningTasks = new Object; // array of running tasks used to compare server results against\n\t\tvar completedTasks = new Object;\n\t\t\n\t\tvar emptyTaskListPlaceholders = new Object; // for the text that says \"No tasks.\"\n\t\t\n\t\t// setup\n\t\t$(function() {\n\t\t\t\n\t\t\t$(\"#tabs\").tabs();\n\t\t\t$(\".button\").button();\n\t\t\t\n\t\t\t// @todo: also needs to set defaults here\n\t\t\t// dateFormat should be &lt;%=SessionToken.getFirstValueOfToken(session, \"DateExpression\",\"dd-MMM-yyyy\")%&gt;\n\t\t\t$(\".datePicker\").datepicker({dateFormat: 'yy-mm-dd'});\n\t\t\t\n\t\t\t// validation setup\n\t\t\tattachFormValidation();\n\t\t\trefreshStatus();\n\t\t\trefreshLogs();\n\t\t\t\n\t\t\t$(\"#warningMessage\").dialog({ modal: true, width: 350, title: 'Warning'});\n\t\t\t\n\t\t});\n\t\t\n\t\tfunction attachFormValidation() {\n\t\t\t// use onChange instead of onBlur for the calendars in the Store dialog\n\t\t\t$(\"#formMigrateAB\").validationEngine('attach',    {ajaxFormValidation: true, ajaxFormValidationURL: 'migrate.jsp?validate=true', onBeforeAjaxFormValidation: onBeforeAjaxFormValidation, onAjaxFormComplete: ajaxValidationCallback, containingDialog: $('#boxMigrateAB'),    submitButton: $('#abSubmit'), promptPosition : \"topRight\", scroll: false});\n");
          // Same validation options as the address form, aimed at the store dialog; both forms are
          // checked against migrate.jsp with validate=true in the URL.
          out.write("\t\t\t$(\"#formMigrateStore\").validationEngine('attach', {ajaxFormValidation: true, ajaxFormValidationURL: 'migrate.jsp?validate=true', onBeforeAjaxFormValidation: onBeforeAjaxFormValidation, onAjaxFormComplete: ajaxValidationCallback, containingDialog: $('#boxMigrateStore'), submitButton: $('#migrateSubmit'), promptPosition : \"topRight\", scroll: false});\n\t\t\t");
          if (groupWiseEnabled) { out.write(" $(\"#formMigrateStore2GW\").validationEngine('attach', {ajaxFormValidation: true, ajaxFormValidationURL: 'migrate.jsp?validate=true', onBeforeAjaxFormValidation: onBeforeAjaxFormValidation, onAjaxFormComplete: ajaxValidationCallback, containingDialog: $('#boxMigrateStore2GW'), submitButton: $('#migrate2GWSubmit'), promptPosition : \"topRight\", scroll: false});\n\t\t\t");
          }
          // Once validation passes, the client detaches validation, submits the form into the
          // hidden uploadIFrame so the page does not navigate away, reattaches validation, closes
          // the dialog and polls status one second later; the submit button is re-enabled in every
          // case.
          out.write("\n\t\t\t\n\t\t\t$(\"#storeStartDate\").unbind('blur');\n\t\t\t$(\"#storeEndDate\").unbind('blur');\n\t\t\t$(\"#alarmMinDate\").unbind('blur');\n\t\t}\n\t\t\n\t\t// onAjaxFormComplete callback\n\t\tfunction ajaxValidationCallback(status, form, json, options) {\n\t\t\t\n\t\t\tif (status === true) {\n\t\t\t\t\n\t\t\t\t// detach and submit then re-attach\n\t\t\t\tform.validationEngine('detach');\n                form.submit();\n                attachFormValidation();\n                \n                options.containingDialog.dialog('close');\n\t\t\t\t\n                // refresh in a second\n                statusTimer = setTimeout(\"refreshStatus()\", 1000);\n                \n\t\t\t} else {\n\t\t\t\t\n\t\t\t\t// invalid form, error messages will be displayed\n\t\t\t\t\n\t\t\t}\n\t\t\t\n\t\t\t// re-enable submit button\n\t\t\toptions.submitButton.attr(\"disabled\", \"\");\n\t\t\toptions.submitButton.attr(\"value\", getString(\"submit\"));\n\t\t\t\n\t\t}\n\t\t\n\t\t// called before forms are ajax validated\n\t\tfunction onBeforeAjaxFormValidation(form, options) {\n\t\t\t\n\t\t\t// disable submit\n\t\t\toptions.submitButton.attr(\"disabled\", \"disabled\");\n\t\t\toptions.submitButton.attr(\"value\", getString(\"sending\"));\n");
          // Status polling: each getTasks reply feeds data.all into the running table and
          // data.completed into the completed table. The next poll is scheduled 10000 ms later
          // from inside the success callback only.
          out.write("\t\t\t\n\t\t\t// return false to stop form submission\n\t\t\treturn true;\n\t\t}\n\t\t\n\t\t// refresh the status\n\t\tfunction refreshStatus() {\n\t\t\t\n\t\t\t$.getJSON('migrate.jsp', {step: 'getTasks'}, function(data) {\n\t\t\t\thandleTasks(runningTasks,'running', data.all);\n\t\t\t\thandleTasks(completedTasks,'completed', data.completed);\n\t\t\t\tstatusTimer = setTimeout(\"refreshStatus()\", 10000);\n\t\t\t});\n\t\t\n\t\t}\n\t\t\n\t\t// handles an update from the server of new tasks\n\t\tfunction handleTasks(ourTasks, typeName, serverTasks) {\n\t\t\t\n\t\t\t// handle emptiness\n\t\t\tif($.isEmptyObject(serverTasks)) {\n\t\t\t\t\n\t\t\t\tif (!emptyTaskListPlaceholders[typeName]) {\n\t\t\t\t\t\n\t\t\t\t\t$('#tasks-container-' + typeName).find('tbody').append('<tr id=\"task-' + typeName + '-row-empty\"><td colspan=\"3\">' + getString(\"noTasks\") + '.</td></tr>');\n\t\t\t\t\temptyTaskListPlaceholders[typeName] = true; \n\t\t\t\t\t\n\t\t\t\t}\n\t\t\t\t\n\t\t\t} else {\n\t\t\t\t\n\t\t\t\tif (emptyTaskListPlaceholders[typeName]) {\n\t\t\t\t\tdelete emptyTaskListPlaceholders[typeName];\n\t\t\t\t\t$('#task-' + typeName + '-row-empty').remove();\n\t\t\t\t}\n\t\t\t\t\n\t\t\t}\n\t\t\t\n");
          // Rows are keyed by task id. Ids missing from the reply fade out; new ids get a row
          // whose first cell is the localized "task" string plus the id, then stat cells, then a
          // Cancel button for running tasks or a Clear button for completed ones.
          out.write("\t\t\t// remove tasks that do not exist\n\t\t\t$.each(ourTasks, function(key, task){\n\t\t\t\tif (!serverTasks[key]) {\n\t\t\t\t\t\n\t\t\t\t\t$('#task-' + typeName + '-row-' + key).fadeOut(function() {$(this).remove();}); // hide it\n\t\t\t\t\tdelete ourTasks[key]; // remove the element from our copy too\n\t\t\t\t\t\n\t\t\t\t}\n\t\t\t});\n\t\t\t\n\t\t\t// add new ones and update existing\n\t\t\t$.each(serverTasks, function(key, task) {\n\t\t\t\t// check if the task exists in our local copy\n\t\t\t\tif (ourTasks[key]) {\n\t\t\t\t\t\n\t\t\t\t\tupdateTask(typeName, key, task); // update it's stats\n\t\t\t\t\t\n\t\t\t\t} else {\n\t\t\t\t\t\n\t\t\t\t\tourTasks[key] = task; // add it to our list\n\t\t\t\t\t\n\t\t\t\t\t// add a row to the containing table\n\t\t\t\t\t$('#tasks-container-' + typeName).find('tbody').append('<tr style=\"display: none;\" id=\"task-' + typeName + '-row-' + key + '\"><td id=\"task-' + typeName + '-row-' + key + '-name\">' + getString(\"task\") + ' ' + key + '</td></tr>');\n\t\t\t\t\t\n\t\t\t\t\tupdateTask(typeName, key,task); // add the stats too\n\t\t\t\t\t\n\t\t\t\t\t// add a cancel/clear button\n\t\t\t\t\tif (typeName == 'running') {\n\t\t\t\t\t\t$('#task-' + typeName + '-row-' + key).append('<td id=\"task-' + typeName + '-row-' + key + '-cancel\" style=\"text-align: right;\"><input id=\"task-' + typeName + '-row-' + key + '-cancelButton\" type=button onclick=\\'cancelTask(\"' + key + '\",$(\"#task-' + typeName + '-row-' + key + '-cancelButton\"))\\' value=\"Cancel\"/></td>');\n");
          // updateTask appends cells in statsToShow order, so columns come out as name, total
          // mailboxes, processed mailboxes, migrated, errors, then the button, matching the header
          // cells written below. Each key must exist as stat_ plus a Stat name in the getTasks
          // JSON, or the cell shows undefined.
          out.write("\t\t\t\t\t} else {\n\t\t\t\t\t\t$('#task-' + typeName + '-row-' + key).append('<td id=\"task-' + typeName + '-row-' + key + '-cancel\" style=\"text-align: right;\"><input id=\"task-' + typeName + '-row-' + key + '-cancelButton\" type=button onclick=\\'clearTask(\"' + key + '\",$(\"#task-' + typeName + '-row-' + key + '-cancelButton\"))\\' value=\"Clear\"/></td>');\n\t\t\t\t\t}\n\t\t\t\t\t\n\t\t\t\t\t// turn it into a button\n\t\t\t\t\t$('#task-' + typeName + '-row-' + key + '-cancelButton').button();\n\t\t\t\t\t\n\t\t\t\t\t// show it\n\t\t\t\t\t$('#task-' + typeName + '-row-' + key).fadeIn();\n\t\t\t\t\t\n\t\t\t\t}\n\t\t\t});\n\t\t}\n\n\t\t\n\t\t// updates a task row\n\t\t// adds in the td elements if they do not exist already\n\t\tfunction updateTask(typeName, taskKey, task) {\n\t\t\t\n\t\t\tvar taskCell;\n\t\t\tvar taskRow;\n\n\t\t\t// stats to show - this MUST be kept in sync with the table headers in the html\n\t\t\tvar statsToShow = {};\n\t\t\tstatsToShow['stat_totalmailboxes'] = true;\n\t\t\tstatsToShow['stat_mailboxprocessed'] = true;\n\t\t\t");
          if (groupWiseEnabled) { out.write("statsToShow['stat_itemsToProcess'] = true;\t\t\t\n\t\t\t"); }
          // Cancel sends step=cancelTask with the task id, disables its button and polls status
          // after 1000 ms instead of waiting for the 10-second cycle.
          out.write("\n\t\t\tstatsToShow['stat_migrated'] = true;\n\t\t\tstatsToShow['stat_errors'] = true;\n\t\t\t\t\t\t\n\t\t\ttaskRow = $('#task-' + typeName + '-row-' + taskKey);\n\t\t\t\n\t\t\t// loop all fields in the object (all td's in the tr)\n\t\t\t$.each(statsToShow, function(key) {\n\t\t\t\t\n\t\t\t\t// get the cell\n\t\t\t\ttaskCell = $('#task-' + typeName + '-row-' + taskKey + '-' + key);\n\t\t\t\tvar val = task[key];\n\t\t\t\t\n\t\t\t\tif(taskCell.length) { // check if it exists\n\t\t\t\t\ttaskCell.html(val); // update it @todo: maybe bold or do something fancy to show this stat was just updated\n\t\t\t\t} else {\n\t\t\t\t\ttaskRow.append('<td id=\"task-' + typeName + '-row-' + taskKey + '-' + key + '\">' + val + '</td>'); // add the cell\n\t\t\t\t}\n\t\t\t\t\n\t\t\t});\n\t\t\t\n\t\t\t\n\t\t}\n\t\t\n\n\t\t\n\t\t// cancel a task\n\t\tfunction cancelTask(taskId, cancelButton) {\n\t\t\t$.get('migrate.jsp', { step: 'cancelTask', taskid: taskId });\n\t\t\tcancelButton.onclick = null;\n\t\t\tcancelButton.attr(\"disabled\",\"disabled\");\n\t\t\tcancelButton.attr(\"value\", getString(\"cancelling\"));\n\t\t\t\n\t\t\tstatusTimer = setTimeout(\"refreshStatus()\", 1000);\n\t\t}\n");
          // clearTask mirrors cancelTask with step=clearTask. The log poll schedules itself every
          // 10000 ms whatever the reply, and shows the reply in the logs tab or the localized
          // noLogs text when the reply is empty.
          out.write("\t\t\n\t\t// clear a completed task\n\t\tfunction clearTask(taskId, cancelButton) {\n\t\t\t$.get('migrate.jsp', { step: 'clearTask', taskid: taskId });\n\t\t\tcancelButton.onclick = null;\n\t\t\tcancelButton.attr(\"disabled\",\"disabled\");\n\t\t\tcancelButton.attr(\"value\",getString(\"clearing\"));\n\t\t\t\n\t\t\tstatusTimer = setTimeout(\"refreshStatus()\", 1000);\n\t\t}\t\t\n\t\t\n\n\t\t// refresh the status\n\t\tfunction refreshLogs() {\n\t\n\t\t\t$.get('migrate.jsp', { step: 'getLogs' }, function(data) {\n\t\t\t\tif (data.length)\n\t\t\t\t{\n\t\t\t\t\t$('#tabs-logs-data').html(data);\n\t\t\t\t} else {\n\t\t\t\t\t$('#tabs-logs-data').html(getString(\"noLogs\"));\n\t\t\t\t}\n\t\t\t});\n\t\t\t\n\t\t\tlogsTimer = setTimeout(\"refreshLogs()\", 10000);\n\t\t\n\t\t}\n\t\n\t</script>\n\t\n\t<style type=\"text/css\">\n\n\t\t.statsTable\n\t\t{\n\t\t\twidth: 100%;\n\t\t}\n\t\t\t\t\n\t</style>\n\t\n\t<body>\n\t\t<div id=\"header\" style=\"width: 100%; background-image: url('");
          out.print(cfg2.imagePath());
          out.write("/branding/header_bg.gif');\"><img src=\"");
          out.print(cfg2.imagePath());
          out.write("/branding/logo.gif\"></div>\n\t\t<div id=\"ajaxErrorDialog\" style=\"display: none;\"></div>\n\t\t<div id=\"content\">\n\t\t\n\t\t\t<iframe id=\"uploadIFrame\" name=\"uploadIFrame\" style=\"display: none;\"><!-- frame for targeting file uploads from dialogs --></iframe>\n\t\t\t\n\t\t\t<div id=\"tabs\" class=\"tabs\">\n\t\t\t\t<ul>\n\t\t\t\t\t<li><a href=\"#tabs-running-tasks\">");
          // The three tab labels; their href targets match the ids of the tab divs written after
          // the list.
          if (_jspx_meth_fmt_005fmessage_005f1(_jspx_page_context))
            return;
          out.write("</a></li>\n\t\t\t\t\t<li><a href=\"#tabs-completed-tasks\">");
          if (_jspx_meth_fmt_005fmessage_005f2(_jspx_page_context))
            return;
          out.write("</a></li>\n\t\t\t\t\t<li><a href=\"#tabs-logs\">");
          if (_jspx_meth_fmt_005fmessage_005f3(_jspx_page_context))
            return;
          // Opens the store dialog as a 550-pixel modal and hides its validation prompts on close;
          // the next button does the same for the address-book dialog.
          out.write("</a></li>\n\t\t\t\t</ul>\n\t\t\t\t<div id=\"tabs-running-tasks\">\n\t\t\t\t\t<div class=\"toolbox\">\n\t\t\t\t\t\t<a class=\"button\" onclick=\"$('#boxMigrateStore').dialog({ modal: true, width: 550, title: 'Migrate Store', close: function() {$('#formMigrateStore').validationEngine('hide');} });\">");
          if (_jspx_meth_fmt_005fmessage_005f4(_jspx_page_context))
            return;
          out.write("</a>\n\t\t\t\t\t\t<a class=\"button\" onclick=\"$('#boxMigrateAB').dialog({ modal: true, width: 550, title: 'Migrate Address Book', close: function() { $('#formMigrateAB').validationEngine('hide');} });\">");
          if (_jspx_meth_fmt_005fmessage_005f5(_jspx_page_context))
            return;
          out.write("</a>\n\t\t\t\t\t\t");
          if (groupWiseEnabled) {
            out.write("<a class=\"button\" onclick=\"$('#boxMigrateStore2GW').dialog({ zIndex: -1, modal: true, width: 550, title: 'Migrate Store To GroupWise', close: function() {$('#formMigrateStore2GW').validationEngine('hide');} });\">Migrate Store to GroupWise</a>\n\t\t\t\t\t\t");
          }
          // Opens scope.jsp in a new window from the same toolbox as the migration buttons.
          out.write("\n\t\t\t\t\t\t<a class=\"button\" onclick=\"window.open('scope.jsp');\">");
          if (_jspx_meth_fmt_005fmessage_005f6(_jspx_page_context))
            return;
          // Header row for running tasks; the empty 150-pixel header at the end sits over the
          // Cancel buttons the script appends.
          out.write("</a>\n\t\t\t\t\t</div>\n\t\t\t\t\t<table id=\"tasks-container-running\" class=\"statsTable\">\n\t\t\t\t\t\t<thead>\n\t\t\t\t\t\t<tr>\n\t\t\t\t\t\t\t<th>");
          if (_jspx_meth_fmt_005fmessage_005f7(_jspx_page_context))
            return;
          out.write("</th>\t\t\t\t\t\t\t\n\t\t\t\t\t\t\t<th>");
          if (_jspx_meth_fmt_005fmessage_005f8(_jspx_page_context))
            return;
          out.write("</th>\n\t\t\t\t\t\t\t<th>");
          if (_jspx_meth_fmt_005fmessage_005f9(_jspx_page_context))
            return;
          out.write("</th>\n\t\t\t\t\t\t\t");
          if (groupWiseEnabled) {
            out.write("<th>Scoped Items</th>");
          }
          out.write("\n\t\t\t\t\t\t\t<th>");
          if (_jspx_meth_fmt_005fmessage_005f10(_jspx_page_context))
            return;
          out.write("</th>\n\t\t\t\t\t\t\t<th>");
          if (_jspx_meth_fmt_005fmessage_005f11(_jspx_page_context))
            return;
          // The completed table repeats the same headers through its own tag methods; its tbody
          // starts empty and is filled from data.completed.
          out.write("</th>\n\t\t\t\t\t\t\t<th style=\"width: 150px; text-align: right;\"></th>\n\t\t\t\t\t\t</tr>\n\t\t\t\t\t\t</thead>\n\t\t\t\t\t\t<tbody />\n\t\t\t\t\t</table>\n\t\t\t\t</div>\n\t\t\t\t<div id=\"tabs-completed-tasks\">\n\t\t\t\t\t<table id=\"tasks-container-completed\" class=\"statsTable\">\n\t\t\t\t\t\t<thead>\n\t\t\t\t\t\t<tr>\n\t\t\t\t\t\t\t<th>");
          if (_jspx_meth_fmt_005fmessage_005f12(_jspx_page_context))
            return;
          out.write("</th>\t\t\t\t\t\t\t\n\t\t\t\t\t\t\t<th>");
          if (_jspx_meth_fmt_005fmessage_005f13(_jspx_page_context))
            return;
          out.write("</th>\n\t\t\t\t\t\t\t<th>");
          if (_jspx_meth_fmt_005fmessage_005f14(_jspx_page_context))
            return;
          out.write("</th>\n\t\t\t\t\t\t\t");
          if (groupWiseEnabled) {
            out.write("<th>Scoped Items</th>");
          }
          out.write("\n\t\t\t\t\t\t\t<th>");
          if (_jspx_meth_fmt_005fmessage_005f15(_jspx_page_context))
            return;
          out.write("</th>\n\t\t\t\t\t\t\t<th>");
          if (_jspx_meth_fmt_005fmessage_005f16(_jspx_page_context))
            return;
          // The store form posts multipart into the hidden uploadIFrame. Its field names are
          // exactly the keys the submission branch reads, and its hidden step field sends
          // submitMigrateStore.
          out.write("</th>\n\t\t\t\t\t\t\t<th style=\"width: 150px; text-align: right;\"></th>\n\t\t\t\t\t\t</tr>\n\t\t\t\t\t\t</thead>\n\t\t\t\t\t\t<tbody />\n\t\t\t\t\t</table>\n\t\t\t\t</div>\n\t\t\t\t<div id=\"tabs-logs\"><div id=\"tabs-logs-data\" style=\"white-space:pre; font-family: monospace;\"></div></div>\n\t\t\t</div>\n\t\t\t\n\t\t</div>\n\n\t\t<div class=\"box\" id=\"boxMigrateStore\" style=\"display:none;\">\n\t\t\t<form id=\"formMigrateStore\" method=\"post\" enctype=\"multipart/form-data\" action=\"migrate.jsp\" target=\"uploadIFrame\">\n\t\t\t\t\n\t\t\t\t<table>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t\t<input type=\"checkbox\" name=\"null.mode\" value=\"true\" id=\"storeNullMode\">\n\t\t\t\t\t\t\t<label for=\"storeNullMode\">");
          if (_jspx_meth_fmt_005fmessage_005f17(_jspx_page_context))
            return;
          out.write("</label>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f18(_jspx_page_context))
            return;
          out.write(":</td>\n\t\t\t\t\t\t<td><input id=\"default.sender\" type=\"text\" size=\"50\" name=\"default.sender\" value=\"\"></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f19(_jspx_page_context))
            return;
          // storeStartDate and storeEndDate are the ids the setup script unbinds blur on and the
          // id the server's date-order failure names.
          out.write(":</td>\n\t\t\t\t\t\t<td><input id=\"storeStartDate\" class=\"datePicker validate[required]\" type=\"text\" size=\"12\" name=\"");
          out.print("start.date");
          out.write("\" value=\"\"></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f20(_jspx_page_context))
            return;
          out.write(":</td>\n\t\t\t\t\t\t<td><input id=\"storeEndDate\" class=\"datePicker validate[required]\" type=\"text\" size=\"12\" name=\"");
          out.print("end.date");
          out.write("\" value=\"\"></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f21(_jspx_page_context))
            return;
          // The scope file input; handleUpload puts its content into the stream that the
          // submission branch decodes and parses.
          out.write(":</td>\n\t\t\t\t\t\t<td><input class=\"validate[required]\" type=\"file\" size=\"40\" style=\"width: 250px;\" name=\"myFile\" id=\"fileStore\"></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f22(_jspx_page_context))
            return;
          // The option values ignore, skip and replace are the three cases the submission branch
          // maps onto checkDuplicate and deleteDuplicate.
          out.write(":</td>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t\t<select name=\"duplicates\">\n\t\t\t\t\t\t\t\t<option value=\"ignore\">");
          if (_jspx_meth_fmt_005fmessage_005f23(_jspx_page_context))
            return;
          out.write("</option>\n\t\t\t\t\t\t\t\t<option value=\"skip\">");
          if (_jspx_meth_fmt_005fmessage_005f24(_jspx_page_context))
            return;
          out.write("</option>\n\t\t\t\t\t\t\t\t<option value=\"replace\">");
          if (_jspx_meth_fmt_005fmessage_005f25(_jspx_page_context))
            return;
          // Option values are sent as-is in the timezone field; the offsets in the labels are
          // display text only, and the option marked selected is the default.
          out.write("</option>\n\t\t\t\t\t\t\t</select>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>Timezone:</td>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t\t<select name=\"timezone\">\n\n<option value=\"Central Europe Standard Time\">+01:00 Belgrade, Bratislava, Budapest, Ljubljana, Prague</option>\n<option value=\"Central European Standard Time\">+01:00 Sarajevo, Skopje, Warsaw, Zagreb</option>\n<option value=\"Namibia Standard Time\">+01:00 Windhoek</option>\n<option value=\"Romance Standard Time\">+01:00 Brussels, Copenhagen, Madrid, Paris</option>\n<option value=\"W. Central Africa Standard Time\">+01:00 West Central Africa</option>\n<option value=\"W. Europe Standard Time\">+01:00 Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna</option>\n<option value=\"E. Europe Standard Time\">+02:00 Minsk</option>\n<option value=\"Egypt Standard Time\">+02:00 Cairo</option>\n<option value=\"FLE Standard Time\">+02:00 Helsinki, Kyiv, Riga, Sofia, Tallinn, Vilnius</option>\n<option value=\"GTB Standard Time\">+02:00 Athens, Bucharest, Istanbul</option>\n<option value=\"Israel Standard Time\">+02:00 Jerusalem</option>\n");
          out.write("<option value=\"Jordan Standard Time\">+02:00 Amman</option>\n<option value=\"Middle East Standard Time\">+02:00 Beirut</option>\n<option value=\"South Africa Standard Time\">+02:00 Harare, Pretoria</option>\n<option value=\"Syria Standard Time\">+02:00 Damascus</option>\n<option value=\"Arab Standard Time\">+03:00 Kuwait, Riyadh</option>\n<option value=\"Arabic Standard Time\">+03:00 Baghdad</option>\n<option value=\"E. Africa Standard Time\">+03:00 Nairobi</option>\n<option value=\"Russian Standard Time\">+03:00 Moscow, St. Petersburg, Volgograd</option>\n<option value=\"Iran Standard Time\">+03:30 Tehran</option>\n<option value=\"Arabian Standard Time\">+04:00 Abu Dhabi, Muscat</option>\n<option value=\"Armenian Standard Time\">+04:00 Yerevan</option>\n<option value=\"Azerbaijan Standard Time\">+04:00 Baku</option>\n<option value=\"Caucasus Standard Time\">+04:00 Caucasus Standard Time</option>\n<option value=\"Georgian Standard Time\">+04:00 Tbilisi</option>\n<option value=\"Mauritius Standard Time\">+04:00 Port Louis</option>\n<option value=\"Afghanistan Standard Time\">+04:30 Kabul</option>\n");
          out.write("<option value=\"Ekaterinburg Standard Time\">+05:00 Ekaterinburg</option>\n<option value=\"Pakistan Standard Time\">+05:00 Islamabad, Karachi</option>\n<option value=\"West Asia Standard Time\">+05:00 Tashkent</option>\n<option value=\"India Standard Time\">+05:30 Chennai, Kolkata, Mumbai, New Delhi</option>\n<option value=\"Sri Lanka Standard Time\">+05:30 Sri Jayawardenepura</option>\n<option value=\"Nepal Standard Time\">+05:45 Kathmandu</option>\n<option value=\"Bangladesh Standard Time\">+06:00 Dhaka</option>\n<option value=\"Central Asia Standard Time\">+06:00 Astana</option>\n<option value=\"N. Central Asia Standard Time\">+06:00 Novosibirsk</option>\n<option value=\"Myanmar Standard Time\">+06:30 Yangon (Rangoon)</option>\n<option value=\"North Asia Standard Time\">+07:00 Krasnoyarsk</option>\n<option value=\"SE Asia Standard Time\">+07:00 Bangkok, Hanoi, Jakarta</option>\n<option value=\"China Standard Time\">+08:00 Beijing, Chongqing, Hong Kong, Urumqi</option>\n<option value=\"North Asia East Standard Time\">+08:00 Irkutsk</option>\n<option value=\"Singapore Standard Time\">+08:00 Kuala Lumpur, Singapore</option>\n");
          out.write("<option value=\"Taipei Standard Time\">+08:00 Taipei</option>\n<option value=\"Ulaanbaatar Standard Time\">+08:00 Ulaanbaatar</option>\n<option value=\"W. Australia Standard Time\">+08:00 Perth</option>\n<option value=\"Korea Standard Time\">+09:00 Seoul</option>\n<option value=\"Tokyo Standard Time\">+09:00 Osaka, Sapporo, Tokyo</option>\n<option value=\"Yakutsk Standard Time\">+09:00 Yakutsk</option>\n<option value=\"AUS Central Standard Time\">+09:30 Darwin</option>\n<option value=\"Cen. Australia Standard Time\">+09:30 Adelaide</option>\n<option value=\"AUS Eastern Standard Time\">+10:00 Canberra, Melbourne, Sydney</option>\n<option value=\"E. Australia Standard Time\">+10:00 Brisbane</option>\n<option value=\"Tasmania Standard Time\">+10:00 Hobart</option>\n<option value=\"Vladivostok Standard Time\">+10:00 Vladivostok</option>\n<option value=\"West Pacific Standard Time\">+10:00 Guam, Port Moresby</option>\n<option value=\"Central Pacific Standard Time\">+11:00 Solomon Is., New Caledonia</option>\n<option value=\"Magadan Standard Time\">+11:00 Magadan</option>\n");
          out.write("<option value=\"Fiji Standard Time\">+12:00 Fiji</option>\n<option value=\"Kamchatka Standard Time\">+12:00 Petropavlovsk-Kamchatsky - Old</option>\n<option value=\"New Zealand Standard Time\">+12:00 Auckland, Wellington</option>\n<option value=\"UTC+12\">+12:00 Coordinated Universal Time+12</option>\n<option value=\"Tonga Standard Time\">+13:00 Nuku'alofa</option>\n<option value=\"Azores Standard Time\">-01:00 Azores</option>\n<option value=\"Cape Verde Standard Time\">-01:00 Cape Verde Is.</option>\n<option value=\"Mid-Atlantic Standard Time\">-02:00 Mid-Atlantic</option>\n<option value=\"UTC-02\">-02:00 Coordinated Universal Time-02</option>\n<option value=\"Argentina Standard Time\">-03:00 Buenos Aires</option>\n<option value=\"E. South America Standard Time\">-03:00 Brasilia</option>\n<option value=\"Greenland Standard Time\">-03:00 Greenland</option>\n<option value=\"Montevideo Standard Time\">-03:00 Montevideo</option>\n<option value=\"SA Eastern Standard Time\">-03:00 Cayenne, Fortaleza</option>\n<option value=\"Newfoundland Standard Time\">-03:30 Newfoundland</option>\n");
          out.write("<option value=\"Atlantic Standard Time\" selected>-04:00 Atlantic Time (Canada)</option>\n<option value=\"Central Brazilian Standard Time\">-04:00 Cuiaba</option>\n<option value=\"Pacific SA Standard Time\">-04:00 Santiago</option>\n<option value=\"Paraguay Standard Time\">-04:00 Asuncion</option>\n<option value=\"SA Western Standard Time\">-04:00 Georgetown, La Paz, Manaus, San Juan</option>\n<option value=\"Venezuela Standard Time\">-04:30 Caracas</option>\n<option value=\"Eastern Standard Time\">-05:00 Eastern Time (US &amp; Canada)</option>\n<option value=\"SA Pacific Standard Time\">-05:00 Bogota, Lima, Quito</option>\n<option value=\"US Eastern Standard Time\">-05:00 Indiana (East)</option>\n<option value=\"Canada Central Standard Time\">-06:00 Saskatchewan</option>\n<option value=\"Central America Standard Time\">-06:00 Central America</option>\n<option value=\"Central Standard Time\">-06:00 Central Time (US &amp; Canada)</option>\n<option value=\"Central Standard Time (Mexico)\">-06:00 Guadalajara, Mexico City, Monterrey - New</option>\n<option value=\"Mexico Standard Time\">-06:00 Guadalajara, Mexico City, Monterrey - Old</option>\n");
          out.write("<option value=\"Mexico Standard Time 2\">-07:00 Chihuahua, La Paz, Mazatlan - Old</option>\n<option value=\"Mountain Standard Time\">-07:00 Mountain Time (US &amp; Canada)</option>\n<option value=\"Mountain Standard Time (Mexico)\">-07:00 Chihuahua, La Paz, Mazatlan - New</option>\n<option value=\"US Mountain Standard Time\">-07:00 Arizona</option>\n<option value=\"Pacific Standard Time\">-08:00 Pacific Time (US &amp; Canada)</option>\n<option value=\"Pacific Standard Time (Mexico)\">-08:00 Baja California</option>\n<option value=\"Alaskan Standard Time\">-09:00 Alaska</option>\n<option value=\"Hawaiian Standard Time\">-10:00 Hawaii</option>\n<option value=\"Samoa Standard Time\">-11:00 Samoa</option>\n<option value=\"UTC-11\">-11:00 Coordinated Universal Time-11</option>\n<option value=\"Dateline Standard Time\">-12:00 International Date Line West</option>\n<option value=\"GMT Standard Time\">0 Greenwich Mean Time : Dublin, Edinburgh, Lisbon, London</option>\n<option value=\"Greenwich Standard Time\">0 Monrovia, Reykjavik</option>\n<option value=\"Morocco Standard Time\">0 Casablanca</option>\n");
          out.write("<option value=\"UTC\">0 Coordinated Universal Time</option>\n\n\t\t\t\t\t\t\t</select>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t</tr>\n\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td></td>\n\t\t\t\t\t\t<td><hr style=\"height: 1px; color: #ccc; background-color: #ccc; border: none;\" /></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"vertical-align: top;\">");
          if (_jspx_meth_fmt_005fmessage_005f26(_jspx_page_context))
            return;
          // All five message-type boxes start checked and send 1 when checked, the value the
          // submission branch compares each type against.
          out.write(":</td>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t\t<input type=\"checkbox\" name=\"messagetypesMail\" value=\"1\" checked id=\"messagetypesMail\"><label for=\"messagetypesMail\">");
          if (_jspx_meth_fmt_005fmessage_005f27(_jspx_page_context))
            return;
          out.write("</label><br/>\n\t\t\t\t\t\t\t<input type=\"checkbox\" name=\"messagetypesAppt\" value=\"1\" checked id=\"messagetypesAppt\"><label for=\"messagetypesAppt\">");
          if (_jspx_meth_fmt_005fmessage_005f28(_jspx_page_context))
            return;
          out.write("</label><br/>\n\t\t\t\t\t\t\t<input type=\"checkbox\" name=\"messagetypesNote\" value=\"1\" checked id=\"messagetypesNote\"><label for=\"messagetypesNote\">");
          if (_jspx_meth_fmt_005fmessage_005f29(_jspx_page_context))
            return;
          out.write("</label><br/>\n\t\t\t\t\t\t\t<input type=\"checkbox\" name=\"messagetypesTask\" value=\"1\" checked id=\"messagetypesTask\"><label for=\"messagetypesTask\">");
          if (_jspx_meth_fmt_005fmessage_005f30(_jspx_page_context))
            return;
          out.write("</label><br/>\n\t\t\t\t\t\t\t<input type=\"checkbox\" name=\"messagetypesPhone\" value=\"1\" checked id=\"messagetypesPhone\"><label for=\"messagetypesPhone\">");
          if (_jspx_meth_fmt_005fmessage_005f31(_jspx_page_context))
            return;
          out.write("</label><br/>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td></td>\n\t\t\t\t\t\t<td><hr style=\"height: 1px; color: #ccc; background-color: #ccc; border: none;\" /></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f32(_jspx_page_context))
            return;
          // The first option, -1, matches the server fallback; the other values run from 1 to 128,
          // each double the one before.
          out.write(":</td>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t\t<select name=\"attachment-maxsizeMB\">\n\t\t\t\t\t\t\t\t<option value=\"-1\">");
          if (_jspx_meth_fmt_005fmessage_005f33(_jspx_page_context))
            return;
          out.write("</option>\n\t\t\t\t\t\t\t\t<option value=\"1\">1 MB</option>\n\t\t\t\t\t\t\t\t<option value=\"2\">2 MB</option>\n\t\t\t\t\t\t\t\t<option value=\"4\">4 MB</option>\n\t\t\t\t\t\t\t\t<option value=\"8\">8 MB</option>\n\t\t\t\t\t\t\t\t<option value=\"16\">16 MB</option>\n\t\t\t\t\t\t\t\t<option value=\"32\">32 MB</option>\n\t\t\t\t\t\t\t\t<option value=\"64\">64 MB</option>\n\t\t\t\t\t\t\t\t<option value=\"128\">128 MB</option>\n\t\t\t\t\t\t\t</select>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\n\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td></td>\n\t\t\t\t\t\t<td><hr style=\"height: 1px; color: #ccc; background-color: #ccc; border: none;\" /></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"vertical-align: top;\">");
          if (_jspx_meth_fmt_005fmessage_005f34(_jspx_page_context))
            return;
          // Checked by default; its value 1 is what makes the server store alarm.setting as "1".
          out.write(":</td>\n\t\t\t\t\t\t<td><input type=\"checkbox\" name=\"alarmSetting\" value=\"1\" checked id=\"alarmSetting\"><label for=\"alarmSetting\">");
          if (_jspx_meth_fmt_005fmessage_005f35(_jspx_page_context))
            return;
          out.write("</label><br/></td>\n\t\t\t\t\t</tr>\n\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"vertical-align: top;\">");
          if (_jspx_meth_fmt_005fmessage_005f36(_jspx_page_context))
            return;
          out.write(":</td>\n\t\t\t\t\t\t<td><input id=\"alarmMinDate\" class=\"datePicker validate[required]\" type=\"text\" size=\"12\" name=\"alarmMinDate\" value=\"\"></td>\n\t\t\t\t\t</tr>\n\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"vertical-align: top;\">");
          if (_jspx_meth_fmt_005fmessage_005f37(_jspx_page_context))
            return;
          // Preset to 15, the server's own fallback; the server replaces values outside 1 to 360
          // with 15. The hidden step field after the table names this form's submission.
          out.write(":</td>\n\t\t\t\t\t\t<td><input id=\"alarmTimeMinutes\" class=\"validate[required]\" type=\"text\" size=\"2\" name=\"alarmTimeMinutes\" value=\"15\"></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\t\t\t\t\t\n\t\t\t\t</table>\n\n\t\t\t\t<input type=\"hidden\" name=\"step\" value=\"submitMigrateStore\" />\n\t\t\t\t<div style=\"padding-top: 1em;\">\t\t\t\t\n\t\t\t\t\t<input class=\"button\" type=\"submit\" value=\"Submit\" id=\"storeSubmit\" />\n\t\t\t\t\t<input class=\"button\" type=\"button\" value=\"Cancel\" onclick=\"$('#boxMigrateStore').dialog('close'); \" />\n\t\t\t\t</div>\n\t\t\t</form>\n\t\t\t\n\t\t</div>\n\t\t\n");
          // Second store dialog, posted with step submitMigrateStore2GW; the button that opens it
          // is only written when groupWiseEnabled is true.
          out.write("\t\t<div class=\"box\" id=\"boxMigrateStore2GW\" style=\"display:none;\">\n\t\t <form name=\"SearchForm\" target=\"\" method=\"POST\" action=\"\">\n            <input type=\"hidden\" name=\"type\" id=\"FormType\" value=\"\">\n            <input name=\"calledFrom\" type=\"hidden\" value=\"standardJob\">\n            <input type=\"hidden\" name=\"idHook\" id=\"idHook\" value=\"\">\n        </form>\n");
          out.write("\t\t\t<form id=\"formMigrateStore2GW\" method=\"post\" enctype=\"multipart/form-data\" action=\"migrate.jsp\" target=\"uploadIFrame\">\n\t\t\t\t<table>\t\t\t\t\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f38(_jspx_page_context))
            return;
          out.write(":</td>\n\t\t\t\t\t\t<td><input id=\"store2GWStartDate\" class=\"datePicker validate[required]\" type=\"text\" size=\"18\" name=\"");
          out.print("start.date");
          out.write("\" value=\"\"></td>\n\t\t\t\t\t</tr>\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f39(_jspx_page_context))
            return;
          out.write(":</td>\n\t\t\t\t\t\t<td><input id=\"store2GWEndDate\" class=\"datePicker validate[required]\" type=\"text\" size=\"18\" name=\"");
          out.print("end.date");
          out.write("\" value=\"\"></td>\n\t\t\t\t\t</tr>\t\t\t\t\t\n\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>Mailboxes</td>\n\t\t\t\t\t\t");
          // The literal has no '?', so indexOf(63) is -1 and '?' is chosen, giving
          // ../../Manager/gwReStubber.jsp?username=exampleuser with name and value URL-encoded in
          // the request's encoding; the final true flushes out before the included page writes.
          JspRuntimeLibrary.include(request, response, "../../Manager/gwReStubber.jsp" + (("../../Manager/gwReStubber.jsp".indexOf(63) > 0) ? '&' : '?') + JspRuntimeLibrary.URLEncode("username", request.getCharacterEncoding()) + "=" + JspRuntimeLibrary.URLEncode("exampleuser", request.getCharacterEncoding()), out, true);
          out.write("\t\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td></td>\n\t\t\t\t\t\t<td><hr style=\"height: 1px; color: #ccc; background-color: #ccc; border: none;\" /></td>\n\t\t\t\t\t</tr>\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f40(_jspx_page_context))
            return;
          out.write(":</td>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t\t<select name=\"duplicates\">\n\t\t\t\t\t\t\t\t<option value=\"ignore\">");
          if (_jspx_meth_fmt_005fmessage_005f41(_jspx_page_context))
            return;
          out.write("</option>\n\t\t\t\t\t\t\t\t<option value=\"skip\">");
          if (_jspx_meth_fmt_005fmessage_005f42(_jspx_page_context))
            return;
          out.write("</option>\n\t\t\t\t\t\t\t\t<option value=\"replace\">");
          if (_jspx_meth_fmt_005fmessage_005f43(_jspx_page_context))
            return;
          out.write("</option>\n\t\t\t\t\t\t\t</select>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td></td>\n\t\t\t\t\t\t<td><hr style=\"height: 1px; color: #ccc; background-color: #ccc; border: none;\" /></td>\n\t\t\t\t\t</tr>\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td style=\"vertical-align: top;\">");
          if (_jspx_meth_fmt_005fmessage_005f44(_jspx_page_context))
            return;
          out.write(":</td>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t\t<input type=\"checkbox\" name=\"messagetypesMail\" value=\"1\" checked id=\"messagetypesMail\"><label for=\"messagetypesMail\">");
          if (_jspx_meth_fmt_005fmessage_005f45(_jspx_page_context))
            return;
          out.write("</label><br/>\n\t\t\t\t\t\t\t<input type=\"checkbox\" name=\"messagetypesAppt\" value=\"1\" checked id=\"messagetypesAppt\"><label for=\"messagetypesAppt\">");
          if (_jspx_meth_fmt_005fmessage_005f46(_jspx_page_context))
            return;
          out.write("</label><br/>\n\t\t\t\t\t\t\t<input type=\"checkbox\" name=\"messagetypesNote\" value=\"1\" checked id=\"messagetypesNote\"><label for=\"messagetypesNote\">");
          if (_jspx_meth_fmt_005fmessage_005f47(_jspx_page_context))
            return;
          out.write("</label><br/>\n\t\t\t\t\t\t\t<input type=\"checkbox\" name=\"messagetypesTask\" value=\"1\" checked id=\"messagetypesTask\"><label for=\"messagetypesTask\">");
          if (_jspx_meth_fmt_005fmessage_005f48(_jspx_page_context))
            return;
          out.write("</label><br/>\n\t\t\t\t\t\t\t<input type=\"checkbox\" name=\"messagetypesPhone\" value=\"1\" checked id=\"messagetypesPhone\"><label for=\"messagetypesPhone\">");
          if (_jspx_meth_fmt_005fmessage_005f49(_jspx_page_context))
            return;
          out.write("</label><br/>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td></td>\n\t\t\t\t\t\t<td><hr style=\"height: 1px; color: #ccc; background-color: #ccc; border: none;\" /></td>\n\t\t\t\t\t</tr>\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>Task Pause Window:</td>\n\t\t\t\t\t\t<td> <select name=\"");
          out.print("start.pause");
          out.write("\">\n\t\t\t\t\t\t\t\t");

          // one option per full hour, 00:00 to 23:00
          for (int h = 0; h < 24; h++)
          {
            // One option per hour: h = 0 gives "00:00", h = 9 gives "09:00", h = 23 gives "23:00",
            // 24 options in all.
            String curTod = integerFormat.format(h) + ":00";

            out.write("\n\t\t\t\t\t\t\t\t\t<option value=\"");
            out.print(curTod);
            // 34 and 62 write the closing quote and '>' of the option's opening tag.
            out.write(34); out.write(62);
            out.print(curTod);
            out.write("</option>\t\t\t\t\t\t\t\t\t\n\t\t\t\t\t\t\t\t");
          }

          out.write("\t\t\t\t\t\t\t\t\n\t\t\t\t\t\t\t</select>\n\t\t\t\t\t\tto \n\t\t\t\t\t\t<select name=\"");
          out.print("end.pause");
          out.write("\">\n\t\t\t\t\t\t\t\t");

          // The same 24 hour values for the end of the pause window; the server copies start and
          // end without comparing them, so "22:00" to "06:00" passes through unchanged.
          for (int h = 0; h < 24; h++)
          {
            String curTod = integerFormat.format(h) + ":00";

            out.write("\n\t\t\t\t\t\t\t\t\t<option value=\"");
            out.print(curTod);
            out.write(34); out.write(62);
            out.print(curTod);
            out.write("</option>\t\t\t\t\t\t\t\t\t\n\t\t\t\t\t\t\t\t");
          }

          out.write("\t\t\t\t\t\t\t\t\t\n\t\t\t\t\t\t\t</select>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t</tr>\t\t\t\t\t\t\t\t\t\t\t\t\t\n\t\t\t\t</table>\n\n\t\t\t\t<input type=\"hidden\" name=\"step\" value=\"submitMigrateStore2GW\" />\n\t\t\t\t<div style=\"padding-top: 1em;\">\t\t\t\t\n\t\t\t\t\t<input class=\"button\" type=\"submit\" value=\"Submit\" id=\"storeSubmit\" />\n\t\t\t\t\t<input class=\"button\" type=\"button\" value=\"Cancel\" onclick=\"$('#boxMigrateStore2GW').dialog('close'); \" />\n\t\t\t\t</div>\n\t\t\t</form>\n\t\t\t\n");
          out.write("\t\t</div>\n");
          // Address-book form: null mode, the ab.fcab flag, default sender, a location for
          // persisted files, the scope file and duplicate handling, sent with step
          // submitMigrateAB.
          out.write("\t\t<div class=\"box\" id=\"boxMigrateAB\" style=\"display:none;\">\n\t\t\t<form id=\"formMigrateAB\" method=\"post\" enctype=\"multipart/form-data\" action=\"migrate.jsp\" target=\"uploadIFrame\">\n\t\t\t\t\n\t\t\t\t<table>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t\t<input type=\"checkbox\" name=\"null.mode\" value=\"true\" id=\"abNullMode\">\n\t\t\t\t\t\t\t<label for=\"abNullMode\">");
          if (_jspx_meth_fmt_005fmessage_005f50(_jspx_page_context))
            return;
          out.write("</label>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t\t<input type=\"checkbox\" id=\"ab.fcab\" name=\"ab.fcab\" value=\"true\">\n\t\t\t\t\t\t\t<label for=\"ab.fcab\" title=\"\">");
          if (_jspx_meth_fmt_005fmessage_005f51(_jspx_page_context))
            return;
          out.write("</label>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f52(_jspx_page_context))
            return;
          out.write(":</td>\n\t\t\t\t\t\t<td><input id=\"default.sender\" type=\"text\" size=\"50\" name=\"default.sender\" value=\"\" id=\"defaultsender\"></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\t\t\t\t\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f53(_jspx_page_context))
            return;
          // Prefilled with the logger's temp directory plus /ab. filelocation is the field name
          // both testPathWritable and the submitMigrateAB validation reply use, and the submission
          // branch creates this directory before building the task.
          out.write(":</td>\n\t\t\t\t\t\t<td><input class=\"validate[required,ajax[ajaxPathWritable]]\" type=\"text\" style=\"width: 350px;\" name=\"file.location\" id=\"filelocation\" value=\"");
          out.print(JSPLogger.getTempDir());
          out.write("/ab\"></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f54(_jspx_page_context))
            return;
          out.write(":</td>\n\t\t\t\t\t\t<td><input class=\"validate[required]\" type=\"file\" size=\"40\" style=\"width: 250px;\" name=\"myFile\" id=\"fileAB\"></td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\n\t\t\t\t\t<tr>\n\t\t\t\t\t\t<td>");
          if (_jspx_meth_fmt_005fmessage_005f55(_jspx_page_context))
            return;
          out.write(":</td>\n\t\t\t\t\t\t<td>\n\t\t\t\t\t\t\t<select name=\"duplicates\">\n\t\t\t\t\t\t\t\t<option value=\"ignore\">");
          if (_jspx_meth_fmt_005fmessage_005f56(_jspx_page_context))
            return;
          out.write("</option>\n\t\t\t\t\t\t\t\t<option value=\"skip\">");
          if (_jspx_meth_fmt_005fmessage_005f57(_jspx_page_context))
            return;
          out.write("</option>\n\t\t\t\t\t\t\t\t<option value=\"replace\">");
          if (_jspx_meth_fmt_005fmessage_005f58(_jspx_page_context))
            return;
          // The setup script opens this warning as a modal at page load; Agree only closes it, and
          // Cancel goes back one page in the browser history.
          out.write("</option>\n\t\t\t\t\t\t\t</select>\n\t\t\t\t\t\t</td>\n\t\t\t\t\t</tr>\n\t\t\t\t\t\n\t\t\t\t</table>\n\t\t\t\t\n\t\t\t\t<br>\n\t\t\t\t<input type=\"hidden\" name=\"step\" value=\"submitMigrateAB\" />\n\t\t\t\t<div style=\"padding-top: 1em;\">\t\t\t\t\n\t\t\t\t\t<input class=\"button\" type=\"submit\" value=\"Submit\" id=\"abSubmit\" />\n\t\t\t\t\t<input class=\"button\" type=\"button\" value=\"Cancel\" onclick=\"$('#boxMigrateAB').dialog('close');\" />\n\t\t\t\t</div>\n\t\t\t</form>\n\t\t\n\t\t</div>\n\t\t\n\t\t<div id=\"warningMessage\" style=\"display: none;\">\n\t\t\t<b>");
          if (_jspx_meth_fmt_005fmessage_005f59(_jspx_page_context))
            return;
          out.write("</b>\n\t\t\t<br/><br/>\n\t\t\t");
          if (_jspx_meth_fmt_005fmessage_005f60(_jspx_page_context))
            return;
          out.write("\n\t\t\t<div style=\"padding-top: 3em;\">\t\t\n\t\t\t\t<input class=\"button\" type=\"button\" value=\"Agree\" onclick=\"$('#warningMessage').dialog('close');\" />\n\t\t\t\t<input class=\"button\" type=\"button\" value=\"Cancel\" onclick=\"history.go(-1);\" />\n\t\t\t</div>\n\t\t</div>\n\t\t\t\t\n\t</body>\n</html>\n");

          // The page ends here; among the steps, only the empty one writes HTML.
          return;
        }

        // JSON of running and completed tasks with their stats
        if ("getTasks".equals(step))
        {
          // Both sets are read from the manager at the moment of the call; "all" feeds the running
          // table on the client and "completed" the completed one.
          Set all = MigrationTaskManager.getInstance().getAll();
          Set completed = MigrationTaskManager.getInstance().getAllCompleted();

          // Hand-built JSON of the shape {"all": {id: {...}}, "completed": {...}}. commaS is empty
          // before the first task and "," before each later one, so two tasks give "id1" : {...},
          // "id2" : {...} with no leading comma.
          out.write("{ \"all\" : { ");

          String commaS = "";
          for (Iterator itr = all.iterator(); itr.hasNext(); )
          {
            out.print(commaS);
            commaS = ",";
            MigrationTask t = (MigrationTask)itr.next();
            MigrationStats stats = t.getStats();
            out.write("  ");
            out.write(34);
            // The id goes through Parm.quote before it is written between the quote characters.
            out.print(Parm.quote(t.getUniqueID()));
            out.write("\" : {\r\n\t\t\t\r\n\t\t\t\t\t");

            // Each Stat constant is written as "stat_<name>" : "<value>" with a trailing comma,
            // which is why wantInterrupt must come last: it closes each task object without a
            // comma of its own.
            for (MigrationStats.Stat stat : MigrationStats.Stat.values()) {
              out.write("\"stat_");
              out.print(stat);
              out.write("\" : \"");
              out.print(stats.get(stat));
              out.write(34);
              out.write(44);

              System.out.println("stat: " + stat + " - " + stats.get(stat));
            }

            out.write("\r\n\t\t\t\t\t\r\n\t\t\t\t\t\"wantInterrupt\" : \"");
            // For running tasks the listener's wantInterrupt result is printed inside quotes, so
            // the client receives it as a string.
            out.print(t.getListener().wantInterrupt());
            out.write("\"\r\n\t\t\t    }\r\n\t\t\t");
          }

          out.write(" }, \"completed\": { ");

          String commaS2 = "";
          // Same shape for completed tasks, with its own separator variable so the first completed
          // entry is not preceded by the comma left from the running list.
          for (Iterator itr = completed.iterator(); itr.hasNext(); )
          {
            out.print(commaS2);
            commaS2 = ",";
            MigrationTask t = (MigrationTask)itr.next();
            MigrationStats stats = t.getStats();
            out.write("\t");
            out.write(34);
            out.print(Parm.quote(t.getUniqueID()));
            out.write("\" : {\r\n\t\t\t\t\t\r\n\t\t\t\t\t");

            for (MigrationStats.Stat stat : MigrationStats.Stat.values()) {
              out.write("\"stat_");
              out.print(stat);
              out.write("\" : \"");
              out.print(stats.get(stat));
              out.write(34);
              out.write(44);
            }

            // Completed tasks always report the string "null" for wantInterrupt, without asking
            // the listener.
            out.write("\r\n\t\t\t\t\t\r\n\t\t\t\t\t\"wantInterrupt\" : \"null\"\r\n\t\t\t\t\t\r\n\t\t\t    }\r\n\t\t\t");
          }

          // Writes "} }", closing the completed object and then the outer object.
          out.write(125);
          out.write(32);
          out.write(125);

          return;
        }

        if ("getLogs".equals(step))
        {
          // Streams the in-memory migration log straight into the response; the client's
          // refreshLogs puts whatever comes back into the logs tab as preformatted text.
          MigrationLogger.getCurrentMemoryLog("0", out, 10);

          return;
        }

        // Any other step value gets only these two bytes after the leading CRLF.
        out.write(13);
        out.write(10);
      }
      else
      {
        // Reached when the right is missing or the session is not logged in; the target is
        // logout.jsp under the configured web path.
        response.sendRedirect(cfg.webPath() + "/logout.jsp");
        JSPLogger.getLogger().debug("Redirect!");
        return;
      }
    }
    catch (Throwable t)
    {
      // SkipPageException marks a deliberate stop and is passed over. For anything else the buffer
      // is cleared, so error output does not follow a half-written page; with an 8192-character
      // buffer and auto-flush, output already flushed past that size cannot be taken back.
      if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if ((out != null) && (out.getBufferSize() != 0))
          try { out.clearBuffer(); } catch (IOException e) {
          }
        // When getPageContext itself failed there is no page context, and the throwable is wrapped
        // in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    }
    finally {
      // Runs on every path, early returns included; _jspx_page_context is still null here if
      // getPageContext failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Pattern of all 61 message methods: borrow a MessageTag from the shared pool, bind it to this
   * request's page context with no parent tag, set the key, run start and end, return the handler
   * to the pool, and report whether the page must stop. This one supplies the text inside the
   * page's title element.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f0(PageContext _jspx_page_context)
    throws Throwable
  {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f0 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f0.setParent(null);

    _jspx_th_fmt_005fmessage_005f0.setKey("migration.title");
    // The tag is used without a body, so only the end result decides what happens next.
    int _jspx_eval_fmt_005fmessage_005f0 = _jspx_th_fmt_005fmessage_005f0.doStartTag();
    // 5 is Tag.SKIP_PAGE; returning true makes _jspService return at once, leaving the rest of the
    // page unwritten.
    if (_jspx_th_fmt_005fmessage_005f0.doEndTag() == 5) {
      // The handler goes back to the pool on both branches, so a stopped page does not keep one
      // out of the pool.
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f0);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f0);
    return false;
  }

  /**
   * Label of the first tab, whose link targets the running-tasks div; a stop here leaves the tab
   * list half written.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f1(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f1 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f1.setParent(null);

    _jspx_th_fmt_005fmessage_005f1.setKey("migration.tabs.runningTasks");
    int _jspx_eval_fmt_005fmessage_005f1 = _jspx_th_fmt_005fmessage_005f1.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f1.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f1);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f1);
    return false;
  }

  /**
   * Label of the second tab, linked to the completed-tasks div.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f2(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f2 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f2.setParent(null);

    _jspx_th_fmt_005fmessage_005f2.setKey("migration.tabs.completedTasks");
    int _jspx_eval_fmt_005fmessage_005f2 = _jspx_th_fmt_005fmessage_005f2.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f2.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f2);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f2);
    return false;
  }

  /**
   * Label of the third tab, linked to the logs div that refreshLogs fills.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f3(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f3 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f3.setParent(null);

    _jspx_th_fmt_005fmessage_005f3.setKey("migration.tabs.logs");
    int _jspx_eval_fmt_005fmessage_005f3 = _jspx_th_fmt_005fmessage_005f3.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f3.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f3);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f3);
    return false;
  }

  /**
   * Text of the button that opens the store dialog, written between the anchor's opening and
   * closing tags.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f4(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f4 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f4.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f4.setParent(null);

    _jspx_th_fmt_005fmessage_005f4.setKey("migration.buttons.migrateMailStore");
    int _jspx_eval_fmt_005fmessage_005f4 = _jspx_th_fmt_005fmessage_005f4.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f4.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f4);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f4);
    return false;
  }

  /**
   * Text of the button that opens the address-book dialog.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f5(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f5 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f5.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f5.setParent(null);

    _jspx_th_fmt_005fmessage_005f5.setKey("migration.buttons.migrateAddressBook");
    int _jspx_eval_fmt_005fmessage_005f5 = _jspx_th_fmt_005fmessage_005f5.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f5.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f5);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f5);
    return false;
  }

  /**
   * Text of the button that opens scope.jsp in a new window.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f6(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f6 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f6.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f6.setParent(null);

    _jspx_th_fmt_005fmessage_005f6.setKey("migration.buttons.scopeFiles");
    int _jspx_eval_fmt_005fmessage_005f6 = _jspx_th_fmt_005fmessage_005f6.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f6.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f6);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f6);
    return false;
  }

  /**
   * First header of the running table, over the cell handleTasks creates with the task name and
   * id.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f7(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f7 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f7.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f7.setParent(null);

    _jspx_th_fmt_005fmessage_005f7.setKey("migration.stats.taskID");
    int _jspx_eval_fmt_005fmessage_005f7 = _jspx_th_fmt_005fmessage_005f7.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f7.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f7);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f7);
    return false;
  }

  /**
   * Second header of the running table, over the stat_totalmailboxes cells.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f8(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f8 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f8.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f8.setParent(null);

    _jspx_th_fmt_005fmessage_005f8.setKey("migration.stats.totalMailboxes");
    int _jspx_eval_fmt_005fmessage_005f8 = _jspx_th_fmt_005fmessage_005f8.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f8.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f8);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f8);
    return false;
  }

  /**
   * Third header of the running table, over the stat_mailboxprocessed cells.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f9(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f9 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f9.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f9.setParent(null);

    _jspx_th_fmt_005fmessage_005f9.setKey("migration.stats.completedMailboxes");
    int _jspx_eval_fmt_005fmessage_005f9 = _jspx_th_fmt_005fmessage_005f9.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f9.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f9);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f9);
    return false;
  }

  /**
   * Fourth header of the running table, over the stat_migrated cells.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f10(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f10 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f10.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f10.setParent(null);

    _jspx_th_fmt_005fmessage_005f10.setKey("migration.stats.itemsMigrated");
    int _jspx_eval_fmt_005fmessage_005f10 = _jspx_th_fmt_005fmessage_005f10.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f10.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f10);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f10);
    return false;
  }

  /**
   * Last labelled header of the running table, over the stat_errors cells; the button column after
   * it has no label.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f11(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f11 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f11.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f11.setParent(null);

    _jspx_th_fmt_005fmessage_005f11.setKey("migration.stats.itemsWithErrors");
    int _jspx_eval_fmt_005fmessage_005f11 = _jspx_th_fmt_005fmessage_005f11.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f11.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f11);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f11);
    return false;
  }

  /**
   * First header of the completed table; it shares its key with the running table's first header,
   * so both show one translation.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f12(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f12 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f12.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f12.setParent(null);

    _jspx_th_fmt_005fmessage_005f12.setKey("migration.stats.taskID");
    int _jspx_eval_fmt_005fmessage_005f12 = _jspx_th_fmt_005fmessage_005f12.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f12.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f12);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f12);
    return false;
  }

  /**
   * Completed-table header over stat_totalmailboxes, same key as its running-table counterpart.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f13(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f13 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f13.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f13.setParent(null);

    _jspx_th_fmt_005fmessage_005f13.setKey("migration.stats.totalMailboxes");
    int _jspx_eval_fmt_005fmessage_005f13 = _jspx_th_fmt_005fmessage_005f13.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f13.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f13);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f13);
    return false;
  }

  /**
   * Completed-table header over stat_mailboxprocessed.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f14(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f14 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f14.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f14.setParent(null);

    _jspx_th_fmt_005fmessage_005f14.setKey("migration.stats.completedMailboxes");
    int _jspx_eval_fmt_005fmessage_005f14 = _jspx_th_fmt_005fmessage_005f14.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f14.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f14);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f14);
    return false;
  }

  /**
   * Completed-table header over stat_migrated.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f15(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f15 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f15.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f15.setParent(null);

    _jspx_th_fmt_005fmessage_005f15.setKey("migration.stats.itemsMigrated");
    int _jspx_eval_fmt_005fmessage_005f15 = _jspx_th_fmt_005fmessage_005f15.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f15.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f15);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f15);
    return false;
  }

  /**
   * Completed-table header over stat_errors, the last labelled column of that table.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f16(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f16 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f16.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f16.setParent(null);

    _jspx_th_fmt_005fmessage_005f16.setKey("migration.stats.itemsWithErrors");
    int _jspx_eval_fmt_005fmessage_005f16 = _jspx_th_fmt_005fmessage_005f16.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f16.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f16);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f16);
    return false;
  }

  /**
   * Label for the store form's null.mode checkbox, tied to it through the storeNullMode id.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f17(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f17 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f17.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f17.setParent(null);

    _jspx_th_fmt_005fmessage_005f17.setKey("migration.dialog.nullMode");
    int _jspx_eval_fmt_005fmessage_005f17 = _jspx_th_fmt_005fmessage_005f17.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f17.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f17);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f17);
    return false;
  }

  /**
   * Caption for the store form's default.sender text field.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f18(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f18 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f18.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f18.setParent(null);

    _jspx_th_fmt_005fmessage_005f18.setKey("migration.dialog.defaultSender");
    int _jspx_eval_fmt_005fmessage_005f18 = _jspx_th_fmt_005fmessage_005f18.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f18.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f18);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f18);
    return false;
  }

  /**
   * Caption for the store form's start date, the field whose value the validation pass parses and
   * the submission branch tolerates missing.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f19(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f19 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f19.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f19.setParent(null);

    _jspx_th_fmt_005fmessage_005f19.setKey("migration.dialog.startDate");
    int _jspx_eval_fmt_005fmessage_005f19 = _jspx_th_fmt_005fmessage_005f19.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f19.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f19);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f19);
    return false;
  }

  /**
   * Caption for the store form's end date, the field the date-order failure points at.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f20(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f20 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f20.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f20.setParent(null);

    _jspx_th_fmt_005fmessage_005f20.setKey("migration.dialog.endDate");
    int _jspx_eval_fmt_005fmessage_005f20 = _jspx_th_fmt_005fmessage_005f20.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f20.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f20);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f20);
    return false;
  }

  /**
   * Caption for the store form's file input named myFile, whose content becomes the scope text.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f21(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f21 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f21.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f21.setParent(null);

    _jspx_th_fmt_005fmessage_005f21.setKey("migration.dialog.scopeFile");
    int _jspx_eval_fmt_005fmessage_005f21 = _jspx_th_fmt_005fmessage_005f21.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f21.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f21);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f21);
    return false;
  }

  /**
   * Caption for the store form's duplicates select.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f22(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f22 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f22.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f22.setParent(null);

    _jspx_th_fmt_005fmessage_005f22.setKey("migration.dialog.duplicates");
    int _jspx_eval_fmt_005fmessage_005f22 = _jspx_th_fmt_005fmessage_005f22.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f22.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f22);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f22);
    return false;
  }

  /**
   * Text of the ignore option, which sends both duplicate flags as "false".
   */
  private boolean _jspx_meth_fmt_005fmessage_005f23(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f23 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f23.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f23.setParent(null);

    _jspx_th_fmt_005fmessage_005f23.setKey("migration.dialog.duplicates.ignore");
    int _jspx_eval_fmt_005fmessage_005f23 = _jspx_th_fmt_005fmessage_005f23.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f23.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f23);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f23);
    return false;
  }

  /**
   * Text of the skip option: duplicates are checked but not deleted.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f24(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f24 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f24.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f24.setParent(null);

    _jspx_th_fmt_005fmessage_005f24.setKey("migration.dialog.duplicates.skip");
    int _jspx_eval_fmt_005fmessage_005f24 = _jspx_th_fmt_005fmessage_005f24.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f24.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f24);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f24);
    return false;
  }

  /**
   * Text of the replace option: both duplicate flags are "true".
   */
  private boolean _jspx_meth_fmt_005fmessage_005f25(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f25 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f25.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f25.setParent(null);

    _jspx_th_fmt_005fmessage_005f25.setKey("migration.dialog.duplicates.replace");
    int _jspx_eval_fmt_005fmessage_005f25 = _jspx_th_fmt_005fmessage_005f25.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f25.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f25);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f25);
    return false;
  }

  /**
   * Caption above the store form's five message-type checkboxes.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f26(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f26 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f26.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f26.setParent(null);

    _jspx_th_fmt_005fmessage_005f26.setKey("migration.dialog.messagetypes");
    int _jspx_eval_fmt_005fmessage_005f26 = _jspx_th_fmt_005fmessage_005f26.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f26.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f26);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f26);
    return false;
  }

  /**
   * Label of the mail checkbox, which adds " mail" to messagetypes.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f27(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f27 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f27.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f27.setParent(null);

    _jspx_th_fmt_005fmessage_005f27.setKey("migration.dialog.messagetypes.mail");
    int _jspx_eval_fmt_005fmessage_005f27 = _jspx_th_fmt_005fmessage_005f27.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f27.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f27);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f27);
    return false;
  }

  /**
   * Label of the appt checkbox, which adds " appt".
   */
  private boolean _jspx_meth_fmt_005fmessage_005f28(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f28 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f28.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f28.setParent(null);

    _jspx_th_fmt_005fmessage_005f28.setKey("migration.dialog.messagetypes.appt");
    int _jspx_eval_fmt_005fmessage_005f28 = _jspx_th_fmt_005fmessage_005f28.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f28.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f28);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f28);
    return false;
  }

  /**
   * Label of the note checkbox, which adds " note".
   */
  private boolean _jspx_meth_fmt_005fmessage_005f29(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f29 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f29.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f29.setParent(null);

    _jspx_th_fmt_005fmessage_005f29.setKey("migration.dialog.messagetypes.note");
    int _jspx_eval_fmt_005fmessage_005f29 = _jspx_th_fmt_005fmessage_005f29.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f29.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f29);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f29);
    return false;
  }

  /**
   * Label of the task checkbox, which adds " task".
   */
  private boolean _jspx_meth_fmt_005fmessage_005f30(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f30 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f30.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f30.setParent(null);

    _jspx_th_fmt_005fmessage_005f30.setKey("migration.dialog.messagetypes.task");
    int _jspx_eval_fmt_005fmessage_005f30 = _jspx_th_fmt_005fmessage_005f30.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f30.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f30);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f30);
    return false;
  }

  /**
   * Label of the phone checkbox, which adds " phone", always last in the built list.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f31(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f31 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f31.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f31.setParent(null);

    _jspx_th_fmt_005fmessage_005f31.setKey("migration.dialog.messagetypes.phone");
    int _jspx_eval_fmt_005fmessage_005f31 = _jspx_th_fmt_005fmessage_005f31.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f31.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f31);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f31);
    return false;
  }

  /**
   * Caption for the attachment-maxsizeMB select.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f32(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f32 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f32.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f32.setParent(null);

    _jspx_th_fmt_005fmessage_005f32.setKey("migration.dialog.maxattach.caption");
    int _jspx_eval_fmt_005fmessage_005f32 = _jspx_th_fmt_005fmessage_005f32.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f32.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f32);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f32);
    return false;
  }

  /**
   * Text of the -1 option, the same value the server uses when the field does not parse.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f33(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f33 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f33.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f33.setParent(null);

    _jspx_th_fmt_005fmessage_005f33.setKey("migration.dialog.maxattach.unlimited");
    int _jspx_eval_fmt_005fmessage_005f33 = _jspx_th_fmt_005fmessage_005f33.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f33.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f33);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f33);
    return false;
  }

  /**
   * Caption for the alarmSetting checkbox row.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f34(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f34 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f34.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f34.setParent(null);

    _jspx_th_fmt_005fmessage_005f34.setKey("migration.dialog.alarm.setting");
    int _jspx_eval_fmt_005fmessage_005f34 = _jspx_th_fmt_005fmessage_005f34.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f34.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f34);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f34);
    return false;
  }

  /**
   * Label beside the alarmSetting checkbox, whose value 1 becomes alarm.setting "1".
   */
  private boolean _jspx_meth_fmt_005fmessage_005f35(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f35 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f35.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f35.setParent(null);

    _jspx_th_fmt_005fmessage_005f35.setKey("migration.dialog.alarm.settingLong");
    int _jspx_eval_fmt_005fmessage_005f35 = _jspx_th_fmt_005fmessage_005f35.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f35.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f35);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f35);
    return false;
  }

  /**
   * Caption for the alarmMinDate field, whose value feeds alarm.mindate.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f36(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f36 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f36.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f36.setParent(null);

    _jspx_th_fmt_005fmessage_005f36.setKey("migration.dialog.alarm.mindate");
    int _jspx_eval_fmt_005fmessage_005f36 = _jspx_th_fmt_005fmessage_005f36.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f36.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f36);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f36);
    return false;
  }

  /**
   * Caption for alarmTimeMinutes, the value kept within 1 to 360.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f37(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f37 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f37.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f37.setParent(null);

    _jspx_th_fmt_005fmessage_005f37.setKey("migration.dialog.alarm.time-minutes");
    int _jspx_eval_fmt_005fmessage_005f37 = _jspx_th_fmt_005fmessage_005f37.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f37.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f37);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f37);
    return false;
  }

  /**
   * Start-date caption in the second store dialog, same key as the first dialog's.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f38(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f38 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f38.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f38.setParent(null);

    _jspx_th_fmt_005fmessage_005f38.setKey("migration.dialog.startDate");
    int _jspx_eval_fmt_005fmessage_005f38 = _jspx_th_fmt_005fmessage_005f38.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f38.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f38);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f38);
    return false;
  }

  /**
   * End-date caption in the second store dialog.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f39(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f39 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f39.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f39.setParent(null);

    _jspx_th_fmt_005fmessage_005f39.setKey("migration.dialog.endDate");
    int _jspx_eval_fmt_005fmessage_005f39 = _jspx_th_fmt_005fmessage_005f39.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f39.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f39);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f39);
    return false;
  }

  /**
   * Duplicates caption in the second store dialog.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f40(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f40 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f40.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f40.setParent(null);

    _jspx_th_fmt_005fmessage_005f40.setKey("migration.dialog.duplicates");
    int _jspx_eval_fmt_005fmessage_005f40 = _jspx_th_fmt_005fmessage_005f40.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f40.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f40);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f40);
    return false;
  }

  /**
   * Ignore option in the second dialog's duplicates select.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f41(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f41 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f41.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f41.setParent(null);

    _jspx_th_fmt_005fmessage_005f41.setKey("migration.dialog.duplicates.ignore");
    int _jspx_eval_fmt_005fmessage_005f41 = _jspx_th_fmt_005fmessage_005f41.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f41.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f41);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f41);
    return false;
  }

  /**
   * Skip option in the second dialog's duplicates select.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f42(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f42 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f42.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f42.setParent(null);

    _jspx_th_fmt_005fmessage_005f42.setKey("migration.dialog.duplicates.skip");
    int _jspx_eval_fmt_005fmessage_005f42 = _jspx_th_fmt_005fmessage_005f42.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f42.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f42);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f42);
    return false;
  }

  /**
   * Replace option in the second dialog's duplicates select.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f43(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f43 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f43.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f43.setParent(null);

    _jspx_th_fmt_005fmessage_005f43.setKey("migration.dialog.duplicates.replace");
    int _jspx_eval_fmt_005fmessage_005f43 = _jspx_th_fmt_005fmessage_005f43.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f43.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f43);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f43);
    return false;
  }

  /**
   * Message-types caption in the second store dialog.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f44(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f44 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f44.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f44.setParent(null);

    _jspx_th_fmt_005fmessage_005f44.setKey("migration.dialog.messagetypes");
    int _jspx_eval_fmt_005fmessage_005f44 = _jspx_th_fmt_005fmessage_005f44.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f44.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f44);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f44);
    return false;
  }

  /**
   * Mail checkbox label in the second dialog; the input reuses the messagetypesMail id from the
   * first dialog.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f45(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f45 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f45.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f45.setParent(null);

    _jspx_th_fmt_005fmessage_005f45.setKey("migration.dialog.messagetypes.mail");
    int _jspx_eval_fmt_005fmessage_005f45 = _jspx_th_fmt_005fmessage_005f45.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f45.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f45);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f45);
    return false;
  }

  /**
   * Appt checkbox label in the second dialog.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f46(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f46 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f46.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f46.setParent(null);

    _jspx_th_fmt_005fmessage_005f46.setKey("migration.dialog.messagetypes.appt");
    int _jspx_eval_fmt_005fmessage_005f46 = _jspx_th_fmt_005fmessage_005f46.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f46.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f46);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f46);
    return false;
  }

  /**
   * Note checkbox label in the second dialog.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f47(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f47 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f47.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f47.setParent(null);

    _jspx_th_fmt_005fmessage_005f47.setKey("migration.dialog.messagetypes.note");
    int _jspx_eval_fmt_005fmessage_005f47 = _jspx_th_fmt_005fmessage_005f47.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f47.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f47);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f47);
    return false;
  }

  /**
   * Task checkbox label in the second dialog.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f48(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f48 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f48.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f48.setParent(null);

    _jspx_th_fmt_005fmessage_005f48.setKey("migration.dialog.messagetypes.task");
    int _jspx_eval_fmt_005fmessage_005f48 = _jspx_th_fmt_005fmessage_005f48.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f48.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f48);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f48);
    return false;
  }

  /**
   * Phone checkbox label in the second dialog, the last label before the pause-window selects.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f49(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f49 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f49.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f49.setParent(null);

    _jspx_th_fmt_005fmessage_005f49.setKey("migration.dialog.messagetypes.phone");
    int _jspx_eval_fmt_005fmessage_005f49 = _jspx_th_fmt_005fmessage_005f49.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f49.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f49);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f49);
    return false;
  }

  /**
   * Null-mode label in the address-book form, tied to the abNullMode checkbox.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f50(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f50 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f50.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f50.setParent(null);

    _jspx_th_fmt_005fmessage_005f50.setKey("migration.dialog.nullMode");
    int _jspx_eval_fmt_005fmessage_005f50 = _jspx_th_fmt_005fmessage_005f50.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f50.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f50);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f50);
    return false;
  }

  /**
   * Label for the ab.fcab checkbox, whose "true" value the submission branch copies into ab.fcab.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f51(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f51 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f51.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f51.setParent(null);

    _jspx_th_fmt_005fmessage_005f51.setKey("migration.dialog.processFCAB");
    int _jspx_eval_fmt_005fmessage_005f51 = _jspx_th_fmt_005fmessage_005f51.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f51.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f51);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f51);
    return false;
  }

  /**
   * Default-sender caption in the address-book form.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f52(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f52 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f52.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f52.setParent(null);

    _jspx_th_fmt_005fmessage_005f52.setKey("migration.dialog.defaultSender");
    int _jspx_eval_fmt_005fmessage_005f52 = _jspx_th_fmt_005fmessage_005f52.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f52.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f52);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f52);
    return false;
  }

  /**
   * Caption above the filelocation input, the path checked for writability and created before the
   * task starts.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f53(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f53 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f53.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f53.setParent(null);

    _jspx_th_fmt_005fmessage_005f53.setKey("migration.dialog.persistedFilesLocation");
    int _jspx_eval_fmt_005fmessage_005f53 = _jspx_th_fmt_005fmessage_005f53.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f53.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f53);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f53);
    return false;
  }

  /**
   * Scope-file caption in the address-book form, above the myFile input.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f54(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f54 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f54.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f54.setParent(null);

    _jspx_th_fmt_005fmessage_005f54.setKey("migration.dialog.scopeFile");
    int _jspx_eval_fmt_005fmessage_005f54 = _jspx_th_fmt_005fmessage_005f54.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f54.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f54);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f54);
    return false;
  }

  /**
   * Duplicates caption in the address-book form.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f55(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f55 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f55.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f55.setParent(null);

    _jspx_th_fmt_005fmessage_005f55.setKey("migration.dialog.duplicates");
    int _jspx_eval_fmt_005fmessage_005f55 = _jspx_th_fmt_005fmessage_005f55.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f55.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f55);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f55);
    return false;
  }

  /**
   * Ignore option in the address-book duplicates select.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f56(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f56 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f56.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f56.setParent(null);

    _jspx_th_fmt_005fmessage_005f56.setKey("migration.dialog.duplicates.ignore");
    int _jspx_eval_fmt_005fmessage_005f56 = _jspx_th_fmt_005fmessage_005f56.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f56.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f56);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f56);
    return false;
  }

  /**
   * Skip option in the address-book duplicates select.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f57(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f57 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f57.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f57.setParent(null);

    _jspx_th_fmt_005fmessage_005f57.setKey("migration.dialog.duplicates.skip");
    int _jspx_eval_fmt_005fmessage_005f57 = _jspx_th_fmt_005fmessage_005f57.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f57.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f57);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f57);
    return false;
  }

  /**
   * Replace option in the address-book duplicates select.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f58(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f58 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f58.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f58.setParent(null);

    _jspx_th_fmt_005fmessage_005f58.setKey("migration.dialog.duplicates.replace");
    int _jspx_eval_fmt_005fmessage_005f58 = _jspx_th_fmt_005fmessage_005f58.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f58.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f58);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f58);
    return false;
  }

  /**
   * Bold heading of the warning dialog the setup script opens at page load.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f59(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f59 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f59.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f59.setParent(null);

    _jspx_th_fmt_005fmessage_005f59.setKey("migration.warningHeader");
    int _jspx_eval_fmt_005fmessage_005f59 = _jspx_th_fmt_005fmessage_005f59.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f59.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f59);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f59);
    return false;
  }

  /**
   * Body of the warning dialog; a stop here leaves the Agree and Cancel buttons and the closing
   * body and html tags unwritten.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f60(PageContext _jspx_page_context) throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();

    MessageTag _jspx_th_fmt_005fmessage_005f60 = (MessageTag)this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f60.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f60.setParent(null);

    _jspx_th_fmt_005fmessage_005f60.setKey("migration.warningMessage");
    int _jspx_eval_fmt_005fmessage_005f60 = _jspx_th_fmt_005fmessage_005f60.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f60.doEndTag() == 5) {
      this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f60);
      return true;
    }
    this._005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(_jspx_th_fmt_005fmessage_005f60);
    return false;
  }
}
