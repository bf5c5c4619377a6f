/*
 * Serves the mobile job management page. After an ACL and login check, the request is answered in
 * one of two ways: a bare list of job options for an AJAX filter request, or the full HTML editor
 * after a load, save, delete or new action has been applied to a Job. The N_Action request
 * parameter picks which Job method runs and whether the edit form, tabs and status frame are
 * drawn. One Job object per request carries state from the action handling into the rendered
 * fields. Localized labels come from fmt:message tag handlers held in pools that live from
 * _jspInit to _jspDestroy, and each tag method can stop the page early by reporting a skip-page
 * result.
 */
package org.apache.jsp.Manager;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.model.enumerator.CoreManagementEnum;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.management.Job;
import com.dorroren.management.ManagementUtil;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.search.table.Localizer;
import com.dorroren.stats.configuration.StatsConfiguration;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.Loc;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;

/**
 * Runs as the servlet for this page through the JSP runtime base class. The container calls
 * _jspInit once before any request, _jspService for each request, and _jspDestroy at the end. The
 * service method and every tag method borrow handlers from the three pools that _jspInit fills, so
 * none of them may run before it.
 */
public final class mobile_005fjobmanagement_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared default factory, static so one instance serves every request of the class; it hands out
   * and takes back the PageContext for each request and gives _jspInit access to the application's
   * expression factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps each included fragment path to a stored timestamp; the runtime reads it through
   * getDependants to decide whether a change to one of those fragments calls for the page to be
   * rebuilt.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // Seven entries go into a map sized for seven, one per included fragment under WEB-INF/jspf;
    // the values are stored as given and nothing else in this class reads them.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(7);
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/divtext.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/footer.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/mjbhead.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/tab.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/Manager/testconnection.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/securepage.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/Manager/mjbscripts_lc.jspf", Long.valueOf(1405926600000L));
  }

  /**
   * Pool of message tag handlers for tags without a body; every message method except
   * _jspx_meth_fmt_message_47 borrows from it and returns the handler with reuse whether or not
   * the tag asked to skip the page.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_nobody;
  /**
   * Pool used only by _jspx_meth_fmt_message_47, the one message tag on the page that has a body,
   * its nested fmt:param.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key;
  /**
   * Pool of param handlers, borrowed only by _jspx_meth_fmt_param_0 for the status caption's
   * single parameter.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_param;

  /**
   * Both this factory and the instance manager below are fetched from the servlet config in
   * _jspInit.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Returns the static fragment map itself rather than a copy, so a caller that changed it would
   * change it for every instance of the page.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Creates the three tag pools from this servlet's config and caches the application's expression
   * factory and instance manager. The pools must exist before the first request, because each tag
   * method calls get on its pool without a null check.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_message_key = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_param = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Releases the three tag pools and the handlers they hold, and leaves the expression factory and
   * instance manager alone; after this no request may reach a tag method.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_nobody.release();
    _jspx_tagPool_fmt_message_key.release();
    _jspx_tagPool_fmt_param.release();
  }

  /**
   * Handles each request in one pass: it sets up the page context, checks the caller's rights,
   * then either answers an AJAX filter request or applies the posted action to a Job and writes
   * the full page. Every early return, whether for the redirect, the AJAX answer or a tag asking
   * to skip the page, still passes through the finally block that releases the page context.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // These page-scoped handles are declared before the try so the catch and finally blocks can
    // reach the page context and the original writer even when setup fails part way;
    // _jspx_page_context stays null if getPageContext throws, and the catch block tests for that.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type, with its UTF-8 charset, is set before the page context hands out a
      // writer, so the charset applies to all text written below, including the AJAX answer.
      response.setContentType("text/html;charset=UTF-8");
      // Requests a session, an 8192-byte output buffer and automatic flushing. Because output is
      // buffered, the few whitespace characters written before the security check are not yet
      // sent, which leaves room for the redirect below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n\r\n");

	// The messaging system type is fixed to mobile. It selects the job type and the page names
	// used in form actions and links, and nothing in the request changes it.
	final MessagingSystemTypes msysType = MessagingSystemTypes.mobile;

	// jobtype is derived once from the mobile type and passed to every Job made in this request,
	// the AJAX one and the main one alike, so both work on the same kind of job.
	final int jobtype = ManagementUtil.getAppropriateJobTypeForApplicationType(msysType);
	// Localizer bound to this page and session. It turns message keys into text for the messages
	// returned by the Job database calls and for the labels built in code further down.
	final Localizer localizer = new JSPLocalizer(pageContext, session);


// Application configuration. It supplies the web, CSS, script, image and help paths used in every
// URL on the page, and the mail password compared with the job's notification password.
final ASConfig cfg = ASConfig.getCfg();

    // The ACL right the session must hold to use the page. The same variable is reused later to
    // hold the localized text for a job that has no users.
    String secLevel="admin.manageworkers";
out.write('\r');
out.write('\n');

	boolean unauthorized=false;
	// The right is checked only when secLevel is non-empty. With the constant set above the check
	// always runs, and a session whose ACLRights token lacks the value is marked unauthorized.
	if ((secLevel.length()>0) && (!SessionToken.doesTokenContainValue(session, "ACLRights", secLevel, false))) {
		unauthorized=true;
	}
	if (unauthorized) {
		JSPLogger.getLogger().debug("Unauthorized Accesss!");
	}
	// A missing right or a session that is not logged in ends the request with a redirect to
	// logout.jsp under the configured web path. The return stops all further output, so such a
	// caller gets neither job data nor an AJAX answer.
	if ((unauthorized == true)||(!SessionToken.isLoggedIn(session))) {
		response.sendRedirect(cfg.webPath() + "/logout.jsp");
		JSPLogger.getLogger().debug("Redirect!");
		
		return;
	}

out.write('\r');
out.write('\n');
out.write('\r');
out.write('\n');

	// A missing N_Action defaults to "nothing". Reload is computed before "new" is rewritten, so
	// "new" still counts as a reload. Example: N_Action=new gives Reload=true and hideMe=true,
	// Action becomes "nothing", buttonClass becomes "disabledbutton" and buttonDisabled becomes "disabled".
	// Edit and Remove are enabled only when Reload is true and hideMe is false, for example on
	// load or save.
	String Action = Parm.returnRequestMember(request, "N_Action", "nothing");
	boolean Reload=(!Action.equals("nothing")) && (!Action.equals("delete"));
	String oldItem = Parm.returnRequestMember(request, "oldItem") ;
	boolean hideMe = false;
	if (Action.equals("new")) {
		hideMe = true;
		Action = "nothing";
	}
	String buttonClass= (!Reload)||hideMe ? "disabledbutton" : "button";
	String buttonDisabled=(buttonClass.equals("button")) ? "" : "disabled";

out.write('\r');
out.write('\n');

// The filter text typed into the list's search box. It narrows the job list both in the AJAX
// answer and in the full page, and is echoed back into the search box so a reload keeps the
// filter.
String completion=Parm.returnRequestMember(request,"ajax.completion");
	// When the request carries ajax.response.completion=1, only the job options matching the
	// completion text are written and the method returns, so the client gets a fragment instead of
	// a page. Any other value, or none, falls through to full rendering. The branch comes after
	// the security check, so the fragment needs the same rights as the page.
	if ("1".equals(request.getParameter("ajax.response.completion"))) {
		
		// A fresh Job used only to build the filtered list for the AJAX answer; it is separate
		// from the Job created later for the full page.
		Job job=new Job(jobtype, cfg);
		
out.write('\r');
out.write('\n');
out.print(job.grabAllJobs(completion));
out.write('\r');
out.write('\n');

		
		return;
	}

// Starts the page head. If any tag method returns true, the service method returns at once and
// leaves the page unfinished; this is how a skip-page result from a tag is honoured throughout the
// page.
out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<html>\r\n<head>\r\n<title>");
if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
out.write("</title>\r\n");
out.write("<meta http-equiv=\"pragma\" content=\"no-cache\">\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
out.print(cfg.cssPath());
out.write("/archive_manage.css\">\r\n<!--[if IE]>\r\n<link href=\"");
out.print(cfg.cssPath());
out.write("/singleiehack.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<![endif]-->\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\"\r\n\tsrc=\"");
out.print(cfg.scriptPath());
out.write("/localized/archive_manage.js\"></script>\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\"\r\n\tsrc=\"");
out.print(cfg.scriptPath());
out.write("/localized/quickref.js\"></script>\r\n");
out.write("\r\n<script LANGUAGE=\"JavaScript\" src=\"");
out.print(cfg.scriptPath());
out.write("/localized/pofunctions.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" src=\"");
out.print(cfg.scriptPath());
out.write("/localized/ajax.js\"></script>\r\n\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
out.print(cfg.cssPath());
out.write("/calendar.css\" />\r\n<script LANGUAGE=\"JavaScript\" src=\"");
out.print(cfg.scriptPath());
out.write("/profile_management.js\"></script>\r\n\r\n<script type=\"text/javascript\">\r\n\r\n");
 // Writes the session's localized JavaScript strings into the open script block, so the scripts
 // that follow in the page can use them.
 Loc.alizeJS(session,out); 
out.write("\r\n\r\nfunction getImgPath() {return '");
out.print(cfg.imagePath());
out.write("'; }\r\nfunction getUser() { return '");
out.print(cfg.userPath());
// AbortJob asks for confirmation with localized text, disables the clicked control, shows a
// localized notice and then submits the AbortMe form. That form targets the hidden myiframe, so
// the main page stays in place.
out.write("'; }\r\n\r\nfunction AbortJob(o,j) {\r\n\t\t// ignore j here.\r\n\t\tvar agree=confirm('");
if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
out.write("');\r\n\t\tif (!agree) return;\r\n\t\to.disabled = true;\r\n\t\talert(\"");
if (_jspx_meth_fmt_message_2(_jspx_page_context))
        return;
out.write("\");\r\n\t\tdocument.AbortMe.submit();\r\n\t\r\n}\r\n\r\n");
// By this point "new" has already been rewritten to "nothing", but save, load and delete have not
// yet been resolved. A plain visit or the Add button therefore gets a FirstLoad that clears the
// list's selection, and any other action gets an empty FirstLoad that leaves the selection alone.
// For example, N_Action=load gives the empty version.
if (Action.equals("nothing")) { 
out.write("\r\nfunction FirstLoad() {\r\n\tdocument.forms[0].ul.selectedIndex = -1;\r\n\treturn;\r\n}\r\n");
} else {
out.write("\r\nfunction FirstLoad() {\r\n\treturn;\r\n}\r\n");
}
out.write("\r\n</script>\r\n\r\n<script LANGUAGE=\"JavaScript\" src=\"");
out.print(cfg.scriptPath());
out.write("/localized/calendar.js\"></script>\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\" src=\"");
out.print(cfg.scriptPath());
out.write("/localized/popup.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" src=\"");
out.print(cfg.scriptPath());
// On load the body resets the first form, calls FirstLoad and, when Reload is true, also calls
// InitMe. InitMe is defined only in the block written under the same Reload condition further
// down, so the two conditions must stay equal or the call would hit an undefined function.
out.write("/localized/deletion.js\"></script>\r\n<style>\r\n.memtab { border-width: 1px 1px 1px 1px;\r\n\tborder-spacing: 0px;\r\n\tborder-style: solid solid solid solid;\r\n\tborder-color: black black black black;\r\n\tborder-collapse: collapse;\r\n\tbackground-color: white;\r\n\twidth: 400px;\t\r\n\theight: 300px;\r\n\toverflow:auto;\r\n\t}\r\n</style>\t\r\n</head>\r\n<body\r\n\tonload=\"if (document.forms[0]) document.forms[0].reset();FirstLoad();");
out.print(Reload ? "InitMe()" : "");
out.write("\">\r\n");


// The Job that drives the rest of the page. prepareAudit receives the request before any save or
// delete runs on this object.
Job job = new Job(jobtype,cfg); 
job.prepareAudit(request);
// The tab that was open when the form was posted. It defaults to idTab1 further down when absent,
// and it decides which tab header and panel are marked as selected.
String activeTab=Parm.returnRequestMember(request,"ActiveTab"); 

		String loadResult=null;
		// On save, the posted form fields are read into the Job first, so the checks that follow
		// see the posted ID and friendly name.
		if (Action.equals("save")) job.loadFromRequest(request);
		boolean noMailboxes = false;
		String jobError = "";
		String type= "hidden";
		// For an empty action or a save, the ID has already come from the posted form and is left
		// alone. For every other action, including load and delete, the ID is taken from the
		// selected entry of the ul list.
		if ((Action.length()==0)||Action.equals("save")) {
			/* no need */
		} else {
			job.setJobID(Parm.returnRequestMember(request, "ul"));
			JSPLogger.getLogger().debug("jobID snagged from UL: " + job.getJobID());
		}
		// A save without an ID creates a new job, which gets an ID from getNewID when a friendly
		// name was typed. With no name the save is dropped by turning it into "nothing", so no
		// blank record is stored.
		if (Action.equals("save")&&job.getJobID().length()==0) { // was previously nothing
			if (job.getFriendlyName().length()>0) { // no blank records
				job.setJobID(job.getNewID());
			} else {
				Action = "nothing";
			}
		}
		// Without an ID nothing can be loaded, saved or deleted, so the action falls back to
		// "nothing" and the page shows default values. With an ID but no name, a name is built
		// from the ID: ID 42 with an empty name becomes "Job 42".
		if (job.getJobID().length()==0) { // if we can't continue, at least reload page with default values.
			Action = "nothing";
		} else if (job.getFriendlyName().length()==0) { 
			// insure friendly name has a value
			job.setFriendlyName("Job " + job.getJobID());
		}
		// deleteFromDB returns a message for the page, which becomes jobError. Setting Action to
		// "nothing" keeps the save and load branches below from running on the deleted job, and
		// because Reload was false for delete, the edit area is not drawn afterwards.
		if (Action.equals("delete")) {
			jobError = job.deleteFromDB(localizer);
			type = "hidden";
			Action = "nothing";
		}
		
		if (Action.equals("save")) {
			// A non-empty result is shown as an error above the job form. noMailboxes holds
			// jobhasNoUsers() after the save.
			jobError = job.saveToDB(localizer);
			type = "hidden";
			// Switching to "nothing" keeps the load branch below from running after a save, so the
			// form shows the values just saved in the Job rather than a fresh read.
			Action = "nothing";
			noMailboxes = job.jobhasNoUsers();
		}
		
		// Loads the job selected in the list. The returned string is compared with the literal
		// "nothing", which leaves jobError untouched; any other value becomes the error text shown
		// above the form. noMailboxes is then set from jobhasNoUsers() for the loaded job.
		if (Action.equals("load")) {
			JSPLogger.getLogger().debug("Action=Loading...." + job.getJobID());
			loadResult = job.loadFromDB(localizer);
			if (loadResult.equals("nothing")) {
				type = "nothing";
			} else {
				if (jobError.length()==0) jobError = loadResult;
				type = "visible";
			}
			noMailboxes = job.jobhasNoUsers();
		}
	
	// InitMe is written as an empty function whenever Reload is true, matching the onload call
	// written in the body tag.
	if (Reload) {

out.write("\r\n\r\n\t\t\t<script>\r\n\t   function InitMe() {\r\n\t\t   return;\r\n\t}\r\n\r\n\t</script>\r\n\r\n\t");
} 

	// All four lists are built after the save or delete above, so they are read after those
	// changes were made. The job list uses the same completion filter as the AJAX answer, while
	// the other three take the localizer.
	String jobList= job.grabAllJobs(completion);
	
	String workerList = job.grabAllWorkers(localizer);
	
	String profileList = job.grabAllProfiles(localizer);

	String scheduleList = job.grabAllSchedules(localizer);
	
	String jobIconImg = cfg.imagePath() + "/jobs.gif";
	String subTitle = localizer.localize("job.title"); 
	
	// header icons: 0 shows the icon
	int hideSave = 0;
	int hideRefresh = 0;
	int hideHelp = 0;
	String jobID = job.getJobID();
	// isNew is true when the Job still has no ID here. In that case the friendly name field shows
	// the localized new-job label, and the noEntry hidden field carries true.
	boolean isNew = jobID.length() == 0;

	if (isNew) {
		job.setFriendlyName(localizer.localize("job.newjob"));
	}
	// When no ActiveTab was posted, the first tab is opened.
	if (activeTab.length()==0) activeTab="idTab1";
	

out.write('\r');
out.write('\n');
out.write('\r');
out.write('\n');
 // After the Add button, the localized prompt to add a job replaces jobError, so it is the text
 // shown in the message box.
 if (hideMe)  jobError = localizer.localize("job.addjob"); 

out.write('\r');
out.write('\n');
out.write('\r');
out.write('\n');

		// The page key, passed with the help path and the session to Loc.getHelpFile, picks the
		// file the header's help icon opens.
		String page = SessionPropertyManager.getPage(request);
	

// The favicon URL is built from the image path, the branding folder and the favicon file name
// given by the active branding.
out.write("\r\n\t\r\n\r\n\r\n\r\n<link rel=\"shortcut icon\" href=\"");
out.print(ASConfig.getCfg().imagePath());
out.write("/branding/");
out.print(BrandingFactory.getInstance().getFaviconFile());
out.write("\" />\r\n\r\n\r\n\r\n<table class=\"content_header\" id=\"content_header\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"28px\"><img src=\"");
out.print(jobIconImg);
out.write("\"></td>\r\n\t\t<td width=\"40%\" ><span class=\"headertext\" >");
// Parm.quote is applied to the subtitle before it goes into the header text, as it is for the
// user-entered values written into the form below.
out.print(Parm.quote(subTitle));
out.write("</span></td>\r\n\t\t<td width=\"60%\">\r\n\t\t\t<table width=\"100%\">\r\n\t\t\t<tr>\r\n\t\t\t\t<td align=\"right\" nowrap><span id=\"dirtytext\" style=\"visibility: hidden; color: red; font-weight: bold\">");
// The unsaved-changes notice starts hidden; its text uses the same key as the save icon's tooltip.
if (_jspx_meth_fmt_message_3(_jspx_page_context))
        return;
out.write("</span></td>\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
 // All three hide flags are zero, so the save, refresh and help icons are always drawn. The outer
 // test below skips the refresh and help cells only when both of those flags are set.
 if (hideSave==0) { 
out.write("<img title=\"");
if (_jspx_meth_fmt_message_4(_jspx_page_context))
        return;
out.write("\" style=\"cursor:pointer;\" id=\"save_icon\" src=\"");
out.print(cfg.imagePath());
out.write("/disk_gray.gif\">");
 } 
out.write("</td>\r\n\t\t\t\t");
 if ((hideRefresh==0)||(hideHelp==0)) { 
out.write("\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
 if (hideRefresh==0) { 
out.write("<SPAN title=\"");
if (_jspx_meth_fmt_message_5(_jspx_page_context))
        return;
out.write("\" style=\"cursor:pointer;\" onClick=\"PageRefresh();\"><img border=\"0\" src=\"");
out.print(cfg.imagePath());
out.write("/refresh.gif\" /></SPAN>");
 } 
out.write("</td>\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
 if (hideHelp==0) { 
out.write("<SPAN title=\"");
if (_jspx_meth_fmt_message_6(_jspx_page_context))
        return;
out.write("\" style=\"cursor:pointer;\" onClick=\"ContextHelp('");
// The help icon calls ContextHelp with a file resolved from the configured help path, the page key
// and the session.
out.print(Loc.getHelpFile(cfg.helpPath(),page, session));
out.write("')\"><img border=\"0\" src=\"");
out.print(cfg.imagePath());
out.write("/help2.gif\" /></SPAN>");
 } 
out.write("</td>\r\n\t\t\t\t");
 } 
out.write("\r\n\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t</table>\r\n\t\r\n\t<table id=\"menu.generated\" style=\"display:none\">\t\r\n\t");
// A hidden table holding the management menu, built from the value Loc.aleString returns for the
// session; the script below copies its contents into the parent frame.
out.print(ManagementUtil.buildMenuDiv(Loc.aleString(session)));
// MainMenuToggle works on the parent frame's document. On every load it shows or hides the device
// and stats rows. It then compares the parent's menu.generated.size value with c, the number of
// installed module types; only when they differ does it copy this page's menu into the parent,
// call the parent's menu and stubbing toggles, and store c, so the menu is rebuilt only when the
// installed count has changed.
out.write("\r\n\t</table>\t\r\n<script>\r\n\t\r\n\tif (parent) MainMenuToggle(parent);\r\n\tfunction MainMenuToggle(o) {\r\n\t\t\r\n\tif (!o) return;\r\n\tvar t = o.document;\r\n\tif (!t) return;\r\n\t\tvar v = t.getElementById('menu.generated.size');\r\n\t\tif (!v) return;\r\n\t\tvar c=");
out.print(ModuleConfig.getInstance().getInstalledTypes().size());
out.write(";\r\n\r\n\t\tvar p = t.getElementById('menu.visibility.device');\r\n\t\tif (p) {\r\n\t\t\t\r\n\t\t\tvar test='");
out.print(ModuleConfig.getInstance().isInstalled(MessagingSystemTypes.mobile));
out.write("'; // boolean, no sec\r\n\t\t\tp.className=(test=='false') ? 'collapse' : '';\r\n\t\t\tp.getElementsByTagName('TD')[1].className=(test=='false') ? 'collapse' : 'expand';\r\n\t\t\t\r\n\t\t}\r\n\t\r\n\t\tvar p = t.getElementById('menu.visibility.stats');\r\n\t\tif (p) {\r\n\t\t\t\r\n\t\t\tvar test='");
out.print(StatsConfiguration.getCfg().isInitialized());
out.write("'; // boolean, no sec\r\n\t\t\tp.className=(test=='false') ? 'collapse' : '';\r\n\t\t\tvar a = p.getElementsByTagName('a')[0];\r\n\t\t\t");
							// The stats server URL is turned into text with +"" so a null becomes
							// the word null instead of throwing, and angle brackets are removed
							// before it is written into the link's href inside the script.
							String softLink = StatsConfiguration.getCfg().getStatServerURL();
							softLink = (softLink+"").replaceAll("<|>","");
							
out.write("\r\n\t\t\ta.href=\"");
out.print(softLink);
out.write("\"\r\n\t\t}\r\n\t\tif (v.value==c) return;\r\n\t\tvar p=t.getElementById('menu.visibility.spwj');\r\n\t\tif (!p) return;\r\n\t\t\r\n\t\tp.innerHTML='<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">'+document.getElementById('menu.generated').innerHTML+'</table>';\t\t \r\n\t\to.MainToggleMenuMain(");
out.print(ModuleConfig.getInstance().getInstalledTypes().size()>0);
out.write(");\r\n\t\to.MainToggleStubbing(");
out.print(ModuleConfig.getInstance().isInstalled(MessagingSystemTypes.gw));
out.write(");\r\n\t\tv.value=c+'';\r\n\t}\r\n</script>\t\r\n\t");
// onsubmit returns false, so pressing Enter does not post the form; the list, Edit and Remove
// controls call submit() themselves after calling setaction. The form posts back to the page that
// ManagementUtil maps to job management for the mobile type.
out.write("\r\n<div class=\"content_body\" id=\"content_body\">\r\n\r\n<form onsubmit=\"return false\" ");
out.print("autocomplete=\"off\"");
out.write(" name=\"myform\" method=\"POST\" action=\"");
out.print(cfg.webPath());
out.print('/');
out.print(ManagementUtil.getPage(CoreManagementEnum.job, msysType));
// ActiveTab is posted back so the tab that was open stays open after the reload.
out.write("\">\r\n<input type=\"hidden\" id=\"me\" name=\"me\" value=\"\">\r\n<input type=\"hidden\" id=\"ActiveTab\" name=\"ActiveTab\" value=\"");
out.print(Parm.quote(activeTab));
out.write("\">\r\n<table width=\"100%\">\r\n<tr>\r\n<td colspan=\"4\">\r\n\t<table>\r\n\t\t<tr>\r\n\t\t\t<td width=24>\r\n\t\t\t<img src=\"");
out.print(cfg.imagePath());
// Each key press in the filter box calls ajaxcompletionTyped with this page's name, the box id and
// the list id. This page answers a request carrying ajax.response.completion=1 with list options
// only.
out.write("/funnel.gif\">\r\n\t\t\t</td><td>\r\n\t\t\t<input type=\"text\" size=\"20\" id=\"ajax.completion\" value=\"");
out.print(Parm.quote(completion));
out.write("\" name=\"ajax.completion\" onkeyup=\"return ajaxcompletionTyped('");
out.print(ManagementUtil.getPage(CoreManagementEnum.job, msysType));
// The job list shows ten rows. A click calls setaction with load and submits only when DirtyCheck
// returns true.
out.write("','ajax.completion','ul')\">\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\t\r\n</tr>\r\n\r\n<tr>\r\n\t<td width=\"50%\">\r\n\t<select onclick=\"setaction('load'); if (DirtyCheck(this)) (document.myform.submit());\" style=\"width: 98%\" name=\"ul\" id=\"ul\" size=\"");
out.print(10);
out.write("\">\r\n\t");
out.print(jobList);
out.write("</select></td>\r\n\t<td>\r\n\t\t<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">\r\n\t\t<tr>\r\n\t\t<td><input type=\"button\" class=\"button\" name=\"Add\" value=\"");
if (_jspx_meth_fmt_message_7(_jspx_page_context))
        return;
// Add does not post the form; it reloads the current URL with ?N_Action=new appended. That value
// sets hideMe, disables Edit and Remove, and puts the add prompt in the message box.
out.write("\" onclick=\"setaction('new'); if (DirtyCheck()) location.href=location.href+'?N_Action=new';\"></td>\r\n\t\t</tr>\r\n\t\t<tr><td>&nbsp;</td></tr>\r\n\t\t\r\n\t\t<tr>\r\n\t\t<td><input type=\"button\" ");
out.print(buttonDisabled);
out.write(" class=\"");
out.print(buttonClass);
out.write("\" name=\"Edit\" value=\"");
if (_jspx_meth_fmt_message_8(_jspx_page_context))
        return;
out.write("\" onclick=\"setaction('load'); if (DirtyCheck()) document.forms[0].submit();\"></td>\r\n\t\t</tr>\r\n\t\t<tr><td>&nbsp;</td></tr>\r\n\t\t<tr>\r\n\t\t<td><input type=\"button\" ");
out.print(buttonDisabled);
out.write(" class=\"");
out.print(buttonClass);
out.write("\" name=\"Remove\" value=\"");
if (_jspx_meth_fmt_message_9(_jspx_page_context))
        return;
// Remove calls setaction with delete and submits only when ConfirmDelete for the ul list returns
// true.
out.write("\" onclick=\"setaction('delete'); if (ConfirmDelete('ul',0)) document.forms[0].submit();\"></td>\r\n\t\t</tr>\r\n\t\t</table>\r\n\t</td>\r\n\t<td>&nbsp;&nbsp;</td>\r\n\t<td width=\"100%\"><span style=\"font-size: 10px\">\r\n\t&nbsp;\t\r\n\t</span>\r\n\t</td>\r\n\r\n</tr>\r\n</table>\r\n\r\n\r\n");
// The message box appears only when jobError is non-empty; its text comes from a delete, save or
// load result, or from the add prompt.
if (!jobError.equals("")) {
out.write("\r\n<br>\r\n<span id=\"divtext\" style=\"background-color:#ccffFF;outline: green outset thin;border: solid #ccffff;color:red;\">");
out.print(Parm.quote(jobError));
out.write("</span>\r\n<br>\r\n");
}
out.write('\r');
out.write('\n');
out.write('\r');
out.write('\n');
 // noMailboxes stays false unless a save or load ran. When it is false, a line break is added here.
 if (!noMailboxes) { 
out.write("<br>");
 } 
out.write('\r');
out.write('\n');
 // Everything from here to the end of the status panel is drawn only when Reload is true, so after
 // a plain visit or a delete only the list and its buttons are shown.
 if (Reload) { 
out.write('\r');
out.write('\n');
 if (noMailboxes) { 

if (System.currentTimeMillis()==0) { // warning turned off
out.write("\r\n<!-- <script>alert(\"");
if (_jspx_meth_fmt_message_10(_jspx_page_context))
        return;
out.write("\")</script> -->\r\n");
 secLevel= localizer.localize("job.nomailboxes"); 
out.write('\r');
out.write('\n');
if (!secLevel.equals("")) {
out.write("\r\n<br>\r\n<span id=\"divtext\" style=\"background-color:#ccffFF;outline: green outset thin;border: solid #ccffff;color:red;\">");
out.print(Parm.quote(secLevel));
out.write("</span>\r\n<br>\r\n");
}
out.write('\r');
out.write('\n');
out.write("<br>\r\n");

} // end if system
} // endif noMailboxes
out.write("\r\n<p>");
if (_jspx_meth_fmt_message_11(_jspx_page_context))
        return;
out.write("</p>\r\n<table>\r\n\t<tr class=\"firstcolumn\">\r\n\t\t<td align=right class=\"header\">");
if (_jspx_meth_fmt_message_12(_jspx_page_context))
        return;
out.write("</td>\r\n\t\t<td>\r\n\t\t\t<input type=\"hidden\" id=\"noEntry\" value=\"");
// noEntry exposes isNew to the page as the text true or false; the jobID field sends the current
// ID back with the next post.
out.print(isNew);
out.write("\">\r\n\t\t\t<input type=\"hidden\" name=\"jobID\" value=\"");
out.print(Parm.quote(job.getJobID()));
out.write("\">\r\n\t<input onkeypress=\"SetDirty()\" onclick=\"CheckFirst(this)\" type=\"text\" name=\"friendlyName\" value=\"");
out.print(Parm.quote(job.getFriendlyName()));
out.write("\" size=\"48\">\r\n\t\r\n\t\t</td>\t\r\n\t</tr>\r\n</table>\r\n<br>\r\n");
 
// The tab captions come from the Job, and their count sets how many tab headers are drawn.
String[] myvalues=job.getTabList(localizer);


out.write("\r\n\r\n<table class=\"tab\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">\r\n<tr id=\"menu\">\r\n\r\n");

int count=0;
String brdr="";
// Tab header ids are 1-based: the caption at index i gets idTab(i+1) and is marked tab_active when
// that id equals activeTab. For example, three captions with activeTab idTab2 give idTab1
// inactive, idTab2 active and idTab3 inactive.
for (int i=0;i<myvalues.length;i++) {
	
	
	String aclass=(activeTab.equals("idTab"+(i+1)))?"tab_active":"tab_inactive";
out.write("\r\n\t<td nowrap class=\"");
out.print(aclass);
out.write("\" id=\"idTab");
out.print(i+1);
out.write("\">\r\n\t<div class=\"wrap1\"><div class=\"wrap2\">\r\n\t<div class=\"wrap3\" style=\"cursor: pointer\" onclick=\"return selectTab('idTab");
out.print(i+1);
out.write("');\">\r\n\t<span class=\"text\">");
out.print(Parm.quote(myvalues[i]));
out.write("</span>\r\n\t</div></div></div>\r\n\t</td>\r\n\t<td></td>\r\n");
}

out.write("\r\n</tr>\r\n</table>\r\n\r\n");

// Panels are written for idTab1, idTab2 and idTab4 only. Each gets tabSelect when its id matches
// activeTab, so at most one panel is selected, and an activeTab with no panel leaves all three
// unselected.
out.write("\r\n\r\n<div class='tabContainer'>\r\n    <div class=\"");
out.print(activeTab.equals("idTab1")?"tabSelect":"tabUnSelect");
out.write("\">\r\n        \r\n        <fieldset class='insideTab'>\r\n            <legend>");
if (_jspx_meth_fmt_message_13(_jspx_page_context))
        return;
out.write("</legend>\r\n            \r\n            <table>\r\n                <tr class=\"secondcolumn\">\r\n                    <td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_14(_jspx_page_context))
        return;
// The box posts the value true only when ticked; an unticked box sends nothing for jobEnabled.
out.write("</td>\r\n                    <td><input type=\"checkbox\" onclick=\"SetDirty()\" value=\"true\" name=\"jobEnabled\" ");
out.print(job.isJobEnabled()?"checked":"");
out.write(">\r\n                </tr>\r\n                <tr>\r\n                    <td colspan=\"2\">");
if (_jspx_meth_fmt_message_15(_jspx_page_context))
        return;
// Links to the schedule, profile and worker pages for the same mobile type, each built from the
// web path and ManagementUtil's page lookup.
out.write("</td>\r\n                </tr>\r\n                <tr>\r\n                    <td colspan=\"2\">\r\n                        <ul>\r\n                            <li><a href=\"");
out.print(cfg.webPath());
out.print('/');
out.print(ManagementUtil.getPage(CoreManagementEnum.schedule, msysType));
out.write("\">");
if (_jspx_meth_fmt_message_16(_jspx_page_context))
        return;
out.write("</a> - ");
if (_jspx_meth_fmt_message_17(_jspx_page_context))
        return;
out.write("</li>\r\n                            <li><a href=\"");
out.print(cfg.webPath());
out.print('/');
out.print(ManagementUtil.getPage(CoreManagementEnum.profile, msysType));
out.write("\">");
if (_jspx_meth_fmt_message_18(_jspx_page_context))
        return;
out.write("</a> - ");
if (_jspx_meth_fmt_message_19(_jspx_page_context))
        return;
out.write("</li>\r\n                            <li><a href=\"");
out.print(cfg.webPath());
out.print('/');
out.print(ManagementUtil.getPage(CoreManagementEnum.worker, msysType));
out.write("\">");
if (_jspx_meth_fmt_message_20(_jspx_page_context))
        return;
out.write("</a> - ");
if (_jspx_meth_fmt_message_21(_jspx_page_context))
        return;
out.write("</li>\r\n                        </ul>\r\n                    </td>\r\n                </tr>\r\n                <tr class=\"firstcolumn\">\r\n                    <td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_22(_jspx_page_context))
        return;
// The schedule, profile and worker selects take their option HTML from the lists built earlier,
// and each change calls SetDirty.
out.write("</td>\r\n                    <td><select onchange=\"SetDirty()\" name=\"scheduleID\">");
out.print(scheduleList);
out.write("</select>\r\n                </tr>\r\n                <tr class=\"secondcolumn\">\r\n                    <td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_23(_jspx_page_context))
        return;
out.write("</td>\r\n                    <td><select onchange=\"SetDirty()\" name=\"profileID\">");
out.print(profileList);
out.write("</select>\r\n                </tr>\r\n                <tr class=\"firstcolumn\">\r\n                    <td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_24(_jspx_page_context))
        return;
out.write("</td>\r\n                    <td><select onchange=\"SetDirty()\" name=\"workerID\">");
out.print(workerList);
out.write("</select>\r\n                </tr>\r\n            </table>\r\n\t\t\t<br>            \r\n\t\t\t<p>");
if (_jspx_meth_fmt_message_25(_jspx_page_context))
        return;
out.write("</p>\r\n\t\t\t<table>\r\n\t\t\t<tr class=\"firstcolumn\">\r\n\t\t\t\t<td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_26(_jspx_page_context))
        return;
out.write("</td>\r\n\t\t\t\t<td><input type=\"checkbox\" name=\"jobExpire\" value=\"1\" onclick=\"SetDirty()\" ");
// The expiry box is ticked when getJobExpire() is 1, and it posts the value 1 when ticked.
out.print( job.getJobExpire()== 1 ?"checked":"");
out.write("></td>\r\n\t\t\t</tr>\r\n\t\t\t<tr class=\"secondcolumn\">\r\n\t\t\t\t<td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_27(_jspx_page_context))
        return;
out.write("</td>\r\n\t\t\t\t<td>\r\n\t\t\t\t\t<input id=\"expireValue\" type=\"text\" size=\"4\" name=\"expireValue\" value=\"");
out.print(job.getExpireValue());
// Each unit option is marked selected only when getExpireUnit() equals its value exactly. A unit
// other than day, week, month or year leaves none marked, so the browser shows the first option.
out.write("\" onchange=\"SetDirty()\">&nbsp;&nbsp;\r\n\t\t\t\t\t<select id=\"expireUnit\" name=\"expireUnit\" onchange=\"SetDirty()\">\r\n\t\t\t\t\t\t<option value=\"day\" ");
out.print(job.getExpireUnit().equals("day")?"selected":"");
out.write('>');
if (_jspx_meth_fmt_message_28(_jspx_page_context))
        return;
out.write("</option>\r\n\t\t\t\t\t\t<option value=\"week\" ");
out.print(job.getExpireUnit().equals("week")?"selected":"");
out.write('>');
if (_jspx_meth_fmt_message_29(_jspx_page_context))
        return;
out.write("</option>\r\n\t\t\t\t\t\t<option value=\"month\" ");
out.print(job.getExpireUnit().equals("month")?"selected":"");
out.write('>');
if (_jspx_meth_fmt_message_30(_jspx_page_context))
        return;
out.write("</option>\r\n\t\t\t\t\t\t<option value=\"year\" ");
out.print(job.getExpireUnit().equals("year")?"selected":"");
out.write('>');
if (_jspx_meth_fmt_message_31(_jspx_page_context))
        return;
out.write("</option>\r\n\t\t\t\t\t</select>\r\n\t\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr class=\"firstcolumn\">\r\n\t\t\t\t<td align=\"right\">");
if (_jspx_meth_fmt_message_32(_jspx_page_context))
        return;
// The expiry base follows the same rule: store or deliver is marked when it matches
// getExpireBase() exactly.
out.write("</td>\r\n\t\t\t\t<td>\r\n\t\t\t\t\t<select id=\"expireBase\" name=\"expireBase\" onchange=\"SetDirty()\">\r\n\t\t\t\t\t\t<option value=\"store\" ");
out.print(job.getExpireBase().equals("store")?"selected":"");
out.write('>');
if (_jspx_meth_fmt_message_33(_jspx_page_context))
        return;
out.write("</option>\r\n\t\t\t\t\t\t<option value=\"deliver\" ");
out.print(job.getExpireBase().equals("deliver")?"selected":"");
out.write('>');
if (_jspx_meth_fmt_message_34(_jspx_page_context))
        return;
out.write("</option>\r\n\t\t\t\t\t</select>\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t\t\r\n\t\t\t</table>\t\t\t\r\n        </fieldset>\r\n    </div>\r\n    <div class=\"");
out.print(activeTab.equals("idTab2")?"tabSelect":"tabUnSelect");
out.write("\">\r\n        \r\n        <fieldset class='insideTab'>\r\n            <legend>");
if (_jspx_meth_fmt_message_35(_jspx_page_context))
        return;
out.write("</legend>\r\n            <p>");
if (_jspx_meth_fmt_message_36(_jspx_page_context))
        return;
out.write("</p>\r\n            <table>\r\n            <tr class=\"secondcolumn\">\r\n                <td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_37(_jspx_page_context))
        return;
// TriggerTest reads these fields by their ids server, from, to and user to build the test request;
// the form posts them under their names.
out.write("</td>\r\n                <td><input type=\"text\" id=\"server\" name=\"notifyRelay\" onchange=\"SetDirty()\" value=\"");
out.print(Parm.quote(job.getNotifyRelay()));
out.write("\">\r\n            </tr>\r\n            <tr class=\"firstcolumn\">\r\n                <td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_38(_jspx_page_context))
        return;
out.write("</td>\r\n                <td><input type=\"text\" id=\"from\" name=\"notifyFrom\" onchange=\"SetDirty()\" value=\"");
out.print(Parm.quote(job.getNotifyFrom()));
out.write("\">\r\n            </tr>\r\n            <tr class=\"secondcolumn\">\r\n                <td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_39(_jspx_page_context))
        return;
out.write("</td>\r\n                <td><input type=\"text\" id=\"to\" name=\"notifyWho\" onchange=\"SetDirty()\" value=\"");
out.print(Parm.quote(job.getNotifyWho()));
out.write("\">\r\n            </tr>\r\n            <tr class=\"firstcolumn\">\r\n                <td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_40(_jspx_page_context))
        return;
out.write("</td>\r\n                <td><input type=\"text\" id=\"user\" name=\"notifyUser\" onchange=\"SetDirty()\" value=\"");
out.print(Parm.quote(job.getNotifyUser()));
out.write("\">\r\n            </tr>\r\n            <tr class=\"secondcolumn\">\r\n            \r\n            ");

				// s is the value placed in the password field and p is the status text beside it.
				// An empty stored password gives a blank field and the not-set label. Any other
				// password puts the fixed placeholder in the field, so the stored password itself
				// never reaches the page; the label then reads default when the password equals
				// the configured mail password, and set otherwise.
				String p=localizer.localize("password.set");
				String s="_@!12erRETAIN";
				if ( StringUtils.isEmpty(job.getNotifyPassword())) {
						p=localizer.localize("password.notset");
						s="";
				} else if (job.getNotifyPassword().equals(cfg.getMailPassword())) {
						p=localizer.localize("password.default");
				}
            
out.write("\r\n \r\n                <td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_41(_jspx_page_context))
        return;
out.write("</td>\r\n                <td><input ");
out.print("autocomplete=\"off\"");
out.write(" type=\"password\" id=\"password\" name=\"notifyPassword\" onchange=\"SetDirty()\" value=\"");
out.print(s);
out.write("\">&nbsp;");
out.print(p);
out.write("\r\n            </tr>            \r\n            <tr class=\"secondcolumn\">\r\n                <td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_42(_jspx_page_context))
        return;
out.write("</td>\r\n                <td><input  type=\"checkbox\" onclick=\"SetDirty()\" value=\"true\" name=\"notifyErrors\" ");
// The error and summary notification boxes are ticked only when the stored value is exactly the
// string true.
out.print(job.getNotifyErrors().equals("true")?"checked":"");
out.write(">\r\n            </tr>\r\n            \r\n            <tr class=\"firstcolumn\">\r\n                <td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_43(_jspx_page_context))
        return;
out.write("</td>\r\n                <td><input type=\"checkbox\" onclick=\"SetDirty()\" value=\"true\" name=\"notifySummary\" ");
out.print(job.getNotifySummary().equals("true")?"checked":"");
out.write(">\r\n            </tr>\r\n              \r\n            <tr class=\"secondcolumn\">\r\n                <td align=\"right\" class=\"header\">");
if (_jspx_meth_fmt_message_44(_jspx_page_context))
        return;
out.write("</td>\r\n                <td><input type=\"text\" size=3 maxlength=3 onchange=\"SetDirty()\" value=\"");
// The browser accepts at most three characters for the summary interval.
out.print(job.getJobSummaryInterval());
out.write("\" name=\"summaryInterval\" />\r\n            </tr>\r\n                \r\n            </table>\r\n");
// The test-connection button calls TriggerTest, and the red triggered text beside it stays hidden
// until a test starts.
out.write("\r\n\t\t\t\r\n\r\n<input type=\"button\" id=\"tc\" value=\"");
if (_jspx_meth_fmt_message_45(_jspx_page_context))
        return;
out.write("\" onclick=\"TriggerTest(this)\">&nbsp;\r\n\t\t   <span id=\"morgan2\" style=\"color:red;visibility:hidden\">");
if (_jspx_meth_fmt_message_46(_jspx_page_context))
        return;
// Triggered handles the test reply. It trims the reply text and strips its line breaks. If the
// reply carries a RedirectedToLoginPage header, the page reloads at its own address without the
// query, with an rslrnd parameter set to the current time, and the function returns. Otherwise it
// re-enables the button, hides the triggered text and shows the reply in an alert.
out.write("</span><br>\r\n<script>\r\nfunction Triggered(req,level,id) {\r\n\tvar MyText = trimString(req.responseText).replace(/\\r|\\n|\\r\\n/g, \"\");\r\n\tdelete req;\r\n\tdelete xmlhttp; \r\n\tvar redir=req.getResponseHeader('RedirectedToLoginPage');\r\n\tif (redir) {\r\n\t\tvar h=location.href\r\n\t\tif (h.indexOf('?') == -1) {\r\n\t\t var p = '?';\r\n\t\t} else {\r\n\t\t\t h = h.substring(0,h.indexOf('?'));\r\n\t\t\t p='?';\r\n\t\t}\r\n\t\tlocation.replace(h+ p+'rslrnd=' + new Date().getTime());\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar o = document.getElementById('tc');\r\n\to.disabled = false;\r\n\tdocument.getElementById('morgan2').style.visibility='hidden';\r\n\talert(MyText);\t\r\n\t\r\n}\r\nfunction TriggerTest(o) {\r\n    \r\n    var p=document.getElementById('password');\r\n    if (!p) {\r\n        return;\r\n    }\r\n    var u=document.getElementById('user')\r\n    if ((p.value=='')||(p.value=='");
out.print("_@!12erRETAIN");
// When the password field is empty or still holds the placeholder while a user name is filled in,
// the test stops with a prompt to type the password, because the placeholder is not the stored
// password. With an empty user name, the test goes ahead even with an empty or placeholder
// password.
out.write("')) {\r\n\t\tif (u.value=='') {\r\n\t\t} else {\r\n         alert(\"Type password first\");\r\n         return;\r\n\t\t}\r\n    }\r\n    o.disabled = true;\r\n    document.getElementById('morgan2').style.visibility='visible';\r\n    \r\n\tvar file = \"");
out.print(ASConfig.getCfg().webPath());
// The test is a GET to testmail_ajax.jsp under the web path. The from value is encoded with
// escape, the other four values with encodeURIComponent, and naction=1 is appended.
out.write("/testmail_ajax.jsp\";\r\n\tfile +=  \"?from=\"+escape(document.getElementById('from').value);\r\n\tfile += \"&to=\"+encodeURIComponent(document.getElementById('to').value);\r\n\tfile +=  \"&server=\"+encodeURIComponent(document.getElementById('server').value);\r\n\tfile +=  \"&user=\"+encodeURIComponent(document.getElementById('user').value);\r\n\tfile +=  \"&password=\"+encodeURIComponent(document.getElementById('password').value);\r\n\tfile +=  \"&naction=1\";\r\n\tsendRequest(file,Triggered,'','');\t\r\n}\r\n</script>");
out.write("\r\n        </fieldset>\r\n    </div>\r\n       \r\n    <div class=\"");
// The status panel holds an iframe that loads job_status_iframe.jsp for the current job ID and job
// type.
out.print(activeTab.equals("idTab4")?"tabSelect":"tabUnSelect");
out.write("\">\r\n        <fieldset class='insideTab'>\r\n            <legend>");
if (_jspx_meth_fmt_message_47(_jspx_page_context))
        return;
out.write("</legend>\r\n\t\t\t<iframe frameborder=\"0\" style=\"width:95%;height:500px\" src=\"");
out.print(cfg.webPath());
out.write("/job_status_iframe.jsp?jobID=");
out.print(Parm.quote(jobID));
out.write("&jobType=");
out.print(job.getJobType());
out.write("\"></iframe>            \r\n        </fieldset>\r\n    </div>\r\n</div>\r\n");
} // end if Reload
// N_Action always starts as nothing, so a submit that does not change it is handled as the nothing
// action. This field is written whether or not the edit area was drawn.
out.write("\r\n<input type=\"hidden\" id=\"N_action\" name=\"N_Action\" value=\"nothing\">\r\n<input type=\"hidden\" name=\"lastschedule\" value=\"");
// lastschedule sends the job's current schedule ID along with the post.
out.print(Parm.quote(job.getScheduleID()));
// AbortJob submits AbortMe into the hidden myiframe with the current job ID and type, so the page
// itself does not navigate.
out.write("\">\r\n<div id=\"member.build\"></div>\r\n</form>\r\n</div>\r\n\r\n<form action=\"abortjob.jsp\" name=\"AbortMe\" target=\"myiframe\">\r\n\t<input type=\"hidden\" name=\"jobID\" value=\"");
out.print(Parm.quote(job.getJobID()));
out.write("\">\r\n\t<input type=\"hidden\" name=\"jobType\" value=\"");
out.print(job.getJobType());
out.write("\">\r\n</form>\r\n     <!--  used as template -->\r\n     ");
 if (System.currentTimeMillis()==0) { // template block, never rendered
out.write("       \r\n     <div id=\"copyFolder\" class=\"collapse\">\r\n    <input type=\"button\" value=\"");
if (_jspx_meth_fmt_message_48(_jspx_page_context))
        return;
out.write("\" onclick=\"deleteCriteria(this)\">\r\n    <select name=\"includefolderRoot\" onchange=\"SetDirty();\">\r\n        <option value=\"Root\" >");
if (_jspx_meth_fmt_message_49(_jspx_page_context))
        return;
out.write("</option>\r\n        <option value=\"Mailbox\" >");
if (_jspx_meth_fmt_message_50(_jspx_page_context))
        return;
out.write("</option>\r\n        <option value=\"Sent Items\" >");
if (_jspx_meth_fmt_message_51(_jspx_page_context))
        return;
out.write("</option>\r\n        <option value=\"Draft\" >");
if (_jspx_meth_fmt_message_52(_jspx_page_context))
        return;
out.write("</option>\r\n        <option value=\"Trash\" >");
if (_jspx_meth_fmt_message_53(_jspx_page_context))
        return;
out.write("</option>\r\n        <option value=\"Calendar\" >");
if (_jspx_meth_fmt_message_54(_jspx_page_context))
        return;
out.write("</option>\r\n        <option value=\"Documents\" >");
if (_jspx_meth_fmt_message_55(_jspx_page_context))
        return;
out.write("</option>\r\n        <option value=\"Checklist\" >");
if (_jspx_meth_fmt_message_56(_jspx_page_context))
        return;
out.write("</option>\r\n        <option value=\"Cabinet\" >");
if (_jspx_meth_fmt_message_57(_jspx_page_context))
        return;
out.write("</option>\r\n    </select>\r\n    &nbsp;&nbsp;\r\n    <input type=\"text\" name=\"includefolderPhrase\" maxlength=\"30\" onchange=\"SetDirty()\" value=\"\">\r\n    &nbsp;&nbsp;\r\n    <input type=\"checkbox\" onclick=\"ToggleCheckFolders(this);SetDirty()\">");
if (_jspx_meth_fmt_message_58(_jspx_page_context))
        return;
out.write("\r\n    &nbsp;&nbsp;\r\n    <input type=\"text\" size=\"4\" name=\"includeExpireValue\" value=\"0\" onchange=\"SetDirty()\">\r\n   &nbsp;&nbsp;\r\n\t<select name=\"includeExpireUnit\" onchange=\"SetDirty()\">\r\n\t<option value=\"day\">");
if (_jspx_meth_fmt_message_59(_jspx_page_context))
        return;
out.write("</option>\r\n\t<option value=\"week\">");
if (_jspx_meth_fmt_message_60(_jspx_page_context))
        return;
out.write("</option>\r\n\t<option value=\"month\">");
if (_jspx_meth_fmt_message_61(_jspx_page_context))
        return;
out.write("</option>\r\n\t<option value=\"year\">");
if (_jspx_meth_fmt_message_62(_jspx_page_context))
        return;
out.write("</option>\r\n\t</select>\r\n\t<input name=\"includeExpireBase\" type=\"hidden\" value=\"store\">\r\n    <input type=\"hidden\" name=\"includefolderRecurse\" value=\"false\">\r\n</div>\r\n");
} 
// myiframe is the zero-size target of AbortMe. SearchForm starts with an empty action and target,
// and its type and idHook fields are left blank here.
out.write("\r\n<iframe name=\"myiframe\" id=\"myiframe\" src=\"blank.html\" style=\"width:0px;height:0px\" frameborder=\"0\"></iframe>\r\n\r\n        <form name=\"SearchForm\" target=\"\" method=\"POST\" action=\"\">\r\n            <input type=\"hidden\" name=\"type\" id=\"FormType\" value=\"\">\r\n            <input name=\"calledFrom\" type=\"hidden\" value=\"standardJob\">\r\n            <input type=\"hidden\" name=\"idHook\" id=\"idHook\" value=\"\">\r\n        </form>\r\n\r\n");
// SetRetainMailbox looks for an element with id retainmail, first in this document, then in the
// parent's, then in the grandparent's, and last in the document reached through parent.retaincptn.
// It sets that element's src to the given image, and does nothing when none is found.
out.write("<script>\r\nif (document.all) {\r\n\twidthResize();\r\n}\r\nfunction SetRetainMailbox(set) {\r\n\t\r\n\tvar d=document;\r\n\tvar p =d.getElementById('retainmail');\r\n\t\r\n\tif (!p) {\r\n\t\tvar d=parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\tif (!p) {\r\n\t\tvar d=parent.parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\r\n\tif (!p) {\r\n\t\tvar d=self.parent; if (d) var d=d.retaincptn;\r\n\t\tif (d) var d=d.document;\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t\r\n\t}\t\t\r\n\t\r\n\tif (!p) {\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tp.src=set;\t\r\n}\r\n\r\n//Set initial state\r\nSetRetainMailbox('");
// The retain-mailbox image for this session, applied once when the page loads.
out.print(NotificationFactory.getInstance().getMailboxImage(session));
// widthResize runs at load only in browsers with document.all, and sets the header and body widths
// to the body's client width. It clears onresize first and restores it at the end of the
// document.all branch, so its own width changes do not call it again while it runs. In Opera it
// also turns on scrolling for the body and the second header.
out.write("');\r\n// Fix IE display issues, due to its non compliant CSS\r\nfunction widthResize() {\r\nwindow.onresize=null; // avoid infinite loop, turn off recursive resize handler\r\nvar d = document;\r\nvar opera = false;\r\nvar hh = d.getElementById('headertwo');\r\n\r\nif (window.opera) opera = true;\r\nif (opera) { \r\n\t// not desirable but until opera gets overflow-y...\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) o.style.overflow= 'scroll';\t\r\n\tif (hh) hh.style.overflow='scroll';\r\n}\r\n// ie, opera\r\nif (d.all) {\r\n\tvar o = d.getElementById('content_header');\r\n\tif (o) o.style.width= d.body.clientWidth+'px';\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) d.getElementById('content_body').style.width= d.body.clientWidth+'px';\r\n\tif (hh) hh.style.width= d.body.clientWidth+'px';\r\n\twindow.onresize=widthResize; // turn it back on\r\n}\r\n}\r\n</script>\r\n");
out.print("</body></html>");
out.write('\r');
out.write('\n');
    } catch (java.lang.Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns for the redirect, the AJAX answer and a
      // skip-page tag, and hands the page context back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the page title for key job.title. The handler comes from the body-less pool, gets the
   * page context and no parent, and is started and ended; doEndTag writes the text. The method
   * returns true only when doEndTag asks to skip the rest of the page, and the handler goes back
   * to the pool on both paths. Every other body-less message method below follows these same steps
   * with its own key.
   */
  private boolean _jspx_meth_fmt_message_0(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_0.setParent(null);
    _jspx_th_fmt_message_0.setKey("job.title");
    // The start call is part of the handler's required sequence. Its return value plays no part
    // here because the tag has no body.
    final int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
    if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_0);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_0);
    return false;
  }

  /**
   * Writes key job.abort.confirm inside the single quotes of AbortJob's confirm call, so the text
   * becomes part of the script.
   */
  private boolean _jspx_meth_fmt_message_1(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_1.setParent(null);
    _jspx_th_fmt_message_1.setKey("job.abort.confirm");
    final int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
    if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_1);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_1);
    return false;
  }

  /**
   * Writes key job.abort.trigger inside the double quotes of AbortJob's alert, which is shown only
   * after the user agrees to abort.
   */
  private boolean _jspx_meth_fmt_message_2(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_2.setParent(null);
    _jspx_th_fmt_message_2.setKey("job.abort.trigger");
    final int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
    if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_2);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_2);
    return false;
  }

  /**
   * Writes key divtext.save as the hidden unsaved-changes notice in the header.
   */
  private boolean _jspx_meth_fmt_message_3(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_3.setParent(null);
    _jspx_th_fmt_message_3.setKey("divtext.save");
    final int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
    if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_3);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_3);
    return false;
  }

  /**
   * Writes the same key divtext.save again as the save icon's tooltip, so the notice and the
   * tooltip always read alike.
   */
  private boolean _jspx_meth_fmt_message_4(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_4.setParent(null);
    _jspx_th_fmt_message_4.setKey("divtext.save");
    final int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
    if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_4);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_4);
    return false;
  }

  /**
   * Writes key divtext.reload as the tooltip of the refresh icon, which calls PageRefresh.
   */
  private boolean _jspx_meth_fmt_message_5(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_5 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_5.setParent(null);
    _jspx_th_fmt_message_5.setKey("divtext.reload");
    final int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
    if (_jspx_th_fmt_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_5);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_5);
    return false;
  }

  /**
   * Writes key divtext.help as the tooltip of the help icon.
   */
  private boolean _jspx_meth_fmt_message_6(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_6 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_6.setParent(null);
    _jspx_th_fmt_message_6.setKey("divtext.help");
    final int _jspx_eval_fmt_message_6 = _jspx_th_fmt_message_6.doStartTag();
    if (_jspx_th_fmt_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_6);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_6);
    return false;
  }

  /**
   * Writes key job.button.add as the Add button's label; that button is never disabled.
   */
  private boolean _jspx_meth_fmt_message_7(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_7 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_7.setParent(null);
    _jspx_th_fmt_message_7.setKey("job.button.add");
    final int _jspx_eval_fmt_message_7 = _jspx_th_fmt_message_7.doStartTag();
    if (_jspx_th_fmt_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_7);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_7);
    return false;
  }

  /**
   * Writes key job.button.edit as the Edit button's label; the button may be disabled by
   * buttonDisabled.
   */
  private boolean _jspx_meth_fmt_message_8(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_8 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_8.setParent(null);
    _jspx_th_fmt_message_8.setKey("job.button.edit");
    final int _jspx_eval_fmt_message_8 = _jspx_th_fmt_message_8.doStartTag();
    if (_jspx_th_fmt_message_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_8);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_8);
    return false;
  }

  /**
   * Writes key job.button.remove as the Remove button's label; the button shares Edit's enabled
   * state.
   */
  private boolean _jspx_meth_fmt_message_9(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_9 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_9.setParent(null);
    _jspx_th_fmt_message_9.setKey("job.button.remove");
    final int _jspx_eval_fmt_message_9 = _jspx_th_fmt_message_9.doStartTag();
    if (_jspx_th_fmt_message_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_9);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_9);
    return false;
  }

  /**
   * Writes key job.nomailboxes. It is called only from the block guarded by a
   * System.currentTimeMillis()==0 test.
   */
  private boolean _jspx_meth_fmt_message_10(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_10 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_10.setParent(null);
    _jspx_th_fmt_message_10.setKey("job.nomailboxes");
    final int _jspx_eval_fmt_message_10 = _jspx_th_fmt_message_10.doStartTag();
    if (_jspx_th_fmt_message_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_10);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_10);
    return false;
  }

  /**
   * Writes key mobile.job.help as the paragraph above the job name field, which is drawn only when
   * Reload is true.
   */
  private boolean _jspx_meth_fmt_message_11(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_11 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_11.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_11.setParent(null);
    _jspx_th_fmt_message_11.setKey("mobile.job.help");
    final int _jspx_eval_fmt_message_11 = _jspx_th_fmt_message_11.doStartTag();
    if (_jspx_th_fmt_message_11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_11);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_11);
    return false;
  }

  /**
   * Writes key job.job as the label of the friendly name field.
   */
  private boolean _jspx_meth_fmt_message_12(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_12 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_12.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_12.setParent(null);
    _jspx_th_fmt_message_12.setKey("job.job");
    final int _jspx_eval_fmt_message_12 = _jspx_th_fmt_message_12.doStartTag();
    if (_jspx_th_fmt_message_12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_12);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_12);
    return false;
  }

  /**
   * Writes key search_myoptions.CoreSettings as the legend of the first tab panel.
   */
  private boolean _jspx_meth_fmt_message_13(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_13 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_13.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_13.setParent(null);
    _jspx_th_fmt_message_13.setKey("search_myoptions.CoreSettings");
    final int _jspx_eval_fmt_message_13 = _jspx_th_fmt_message_13.doStartTag();
    if (_jspx_th_fmt_message_13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_13);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_13);
    return false;
  }

  /**
   * Writes key job.enabled as the label of the jobEnabled checkbox.
   */
  private boolean _jspx_meth_fmt_message_14(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_14 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_14.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_14.setParent(null);
    _jspx_th_fmt_message_14.setKey("job.enabled");
    final int _jspx_eval_fmt_message_14 = _jspx_th_fmt_message_14.doStartTag();
    if (_jspx_th_fmt_message_14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_14);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_14);
    return false;
  }

  /**
   * Writes key job.core.intro.1 as the introduction above the links to the schedule, profile and
   * worker pages.
   */
  private boolean _jspx_meth_fmt_message_15(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_15 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_15.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_15.setParent(null);
    _jspx_th_fmt_message_15.setKey("job.core.intro.1");
    final int _jspx_eval_fmt_message_15 = _jspx_th_fmt_message_15.doStartTag();
    if (_jspx_th_fmt_message_15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_15);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_15);
    return false;
  }

  /**
   * Writes key job.element.schedule as the text of the link to the schedule page.
   */
  private boolean _jspx_meth_fmt_message_16(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_16 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_16.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_16.setParent(null);
    _jspx_th_fmt_message_16.setKey("job.element.schedule");
    final int _jspx_eval_fmt_message_16 = _jspx_th_fmt_message_16.doStartTag();
    if (_jspx_th_fmt_message_16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_16);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_16);
    return false;
  }

  /**
   * Writes key job.element.schedule.def as the description after the schedule link's dash.
   */
  private boolean _jspx_meth_fmt_message_17(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_17 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_17.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_17.setParent(null);
    _jspx_th_fmt_message_17.setKey("job.element.schedule.def");
    final int _jspx_eval_fmt_message_17 = _jspx_th_fmt_message_17.doStartTag();
    if (_jspx_th_fmt_message_17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_17);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_17);
    return false;
  }

  /**
   * Writes key job.element.profile as the text of the link to the profile page.
   */
  private boolean _jspx_meth_fmt_message_18(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_18 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_18.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_18.setParent(null);
    _jspx_th_fmt_message_18.setKey("job.element.profile");
    final int _jspx_eval_fmt_message_18 = _jspx_th_fmt_message_18.doStartTag();
    if (_jspx_th_fmt_message_18.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_18);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_18);
    return false;
  }

  /**
   * Writes key job.element.profile.def as the description after the profile link.
   */
  private boolean _jspx_meth_fmt_message_19(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_19 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_19.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_19.setParent(null);
    _jspx_th_fmt_message_19.setKey("job.element.profile.def");
    final int _jspx_eval_fmt_message_19 = _jspx_th_fmt_message_19.doStartTag();
    if (_jspx_th_fmt_message_19.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_19);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_19);
    return false;
  }

  /**
   * Writes key job.element.worker as the text of the link to the worker page.
   */
  private boolean _jspx_meth_fmt_message_20(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_20 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_20.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_20.setParent(null);
    _jspx_th_fmt_message_20.setKey("job.element.worker");
    final int _jspx_eval_fmt_message_20 = _jspx_th_fmt_message_20.doStartTag();
    if (_jspx_th_fmt_message_20.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_20);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_20);
    return false;
  }

  /**
   * Writes key job.element.worker.def as the description after the worker link.
   */
  private boolean _jspx_meth_fmt_message_21(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_21 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_21.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_21.setParent(null);
    _jspx_th_fmt_message_21.setKey("job.element.worker.def");
    final int _jspx_eval_fmt_message_21 = _jspx_th_fmt_message_21.doStartTag();
    if (_jspx_th_fmt_message_21.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_21);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_21);
    return false;
  }

  /**
   * Writes key schedule.schedule as the label of the scheduleID select.
   */
  private boolean _jspx_meth_fmt_message_22(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_22 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_22.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_22.setParent(null);
    _jspx_th_fmt_message_22.setKey("schedule.schedule");
    final int _jspx_eval_fmt_message_22 = _jspx_th_fmt_message_22.doStartTag();
    if (_jspx_th_fmt_message_22.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_22);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_22);
    return false;
  }

  /**
   * Writes key profile.profile as the label of the profileID select.
   */
  private boolean _jspx_meth_fmt_message_23(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_23 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_23.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_23.setParent(null);
    _jspx_th_fmt_message_23.setKey("profile.profile");
    final int _jspx_eval_fmt_message_23 = _jspx_th_fmt_message_23.doStartTag();
    if (_jspx_th_fmt_message_23.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_23);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_23);
    return false;
  }

  /**
   * Writes key worker.worker as the label of the workerID select.
   */
  private boolean _jspx_meth_fmt_message_24(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_24 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_24.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_24.setParent(null);
    _jspx_th_fmt_message_24.setKey("worker.worker");
    final int _jspx_eval_fmt_message_24 = _jspx_th_fmt_message_24.doStartTag();
    if (_jspx_th_fmt_message_24.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_24);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_24);
    return false;
  }

  /**
   * Writes key job.expire.intro as the paragraph that opens the expiry settings.
   */
  private boolean _jspx_meth_fmt_message_25(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_25 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_25.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_25.setParent(null);
    _jspx_th_fmt_message_25.setKey("job.expire.intro");
    final int _jspx_eval_fmt_message_25 = _jspx_th_fmt_message_25.doStartTag();
    if (_jspx_th_fmt_message_25.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_25);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_25);
    return false;
  }

  /**
   * Writes key job.expire.enable as the label of the jobExpire checkbox.
   */
  private boolean _jspx_meth_fmt_message_26(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_26 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_26.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_26.setParent(null);
    _jspx_th_fmt_message_26.setKey("job.expire.enable");
    final int _jspx_eval_fmt_message_26 = _jspx_th_fmt_message_26.doStartTag();
    if (_jspx_th_fmt_message_26.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_26);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_26);
    return false;
  }

  /**
   * Writes key job.expire.expirein as the label of the expiry value and unit.
   */
  private boolean _jspx_meth_fmt_message_27(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_27 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_27.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_27.setParent(null);
    _jspx_th_fmt_message_27.setKey("job.expire.expirein");
    final int _jspx_eval_fmt_message_27 = _jspx_th_fmt_message_27.doStartTag();
    if (_jspx_th_fmt_message_27.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_27);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_27);
    return false;
  }

  /**
   * Writes key job.expire.time.days as the day option of expireUnit; the same key is written again
   * in the template block by _jspx_meth_fmt_message_59.
   */
  private boolean _jspx_meth_fmt_message_28(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_28 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_28.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_28.setParent(null);
    _jspx_th_fmt_message_28.setKey("job.expire.time.days");
    final int _jspx_eval_fmt_message_28 = _jspx_th_fmt_message_28.doStartTag();
    if (_jspx_th_fmt_message_28.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_28);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_28);
    return false;
  }

  /**
   * Writes key job.expire.time.weeks as the week option of expireUnit.
   */
  private boolean _jspx_meth_fmt_message_29(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_29 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_29.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_29.setParent(null);
    _jspx_th_fmt_message_29.setKey("job.expire.time.weeks");
    final int _jspx_eval_fmt_message_29 = _jspx_th_fmt_message_29.doStartTag();
    if (_jspx_th_fmt_message_29.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_29);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_29);
    return false;
  }

  /**
   * Writes key job.expire.time.months as the month option of expireUnit.
   */
  private boolean _jspx_meth_fmt_message_30(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_30 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_30.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_30.setParent(null);
    _jspx_th_fmt_message_30.setKey("job.expire.time.months");
    final int _jspx_eval_fmt_message_30 = _jspx_th_fmt_message_30.doStartTag();
    if (_jspx_th_fmt_message_30.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_30);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_30);
    return false;
  }

  /**
   * Writes key job.expire.time.years as the year option of expireUnit.
   */
  private boolean _jspx_meth_fmt_message_31(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_31 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_31.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_31.setParent(null);
    _jspx_th_fmt_message_31.setKey("job.expire.time.years");
    final int _jspx_eval_fmt_message_31 = _jspx_th_fmt_message_31.doStartTag();
    if (_jspx_th_fmt_message_31.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_31);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_31);
    return false;
  }

  /**
   * Writes key job.expire.base.title as the label of the expireBase select.
   */
  private boolean _jspx_meth_fmt_message_32(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_32 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_32.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_32.setParent(null);
    _jspx_th_fmt_message_32.setKey("job.expire.base.title");
    final int _jspx_eval_fmt_message_32 = _jspx_th_fmt_message_32.doStartTag();
    if (_jspx_th_fmt_message_32.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_32);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_32);
    return false;
  }

  /**
   * Writes key job.expire.base.store as the store option of expireBase.
   */
  private boolean _jspx_meth_fmt_message_33(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_33 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_33.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_33.setParent(null);
    _jspx_th_fmt_message_33.setKey("job.expire.base.store");
    final int _jspx_eval_fmt_message_33 = _jspx_th_fmt_message_33.doStartTag();
    if (_jspx_th_fmt_message_33.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_33);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_33);
    return false;
  }

  /**
   * Writes key job.expire.base.deliver as the deliver option of expireBase.
   */
  private boolean _jspx_meth_fmt_message_34(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_34 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_34.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_34.setParent(null);
    _jspx_th_fmt_message_34.setKey("job.expire.base.deliver");
    final int _jspx_eval_fmt_message_34 = _jspx_th_fmt_message_34.doStartTag();
    if (_jspx_th_fmt_message_34.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_34);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_34);
    return false;
  }

  /**
   * Writes key config_jsp.Notify as the legend of the notification panel, idTab2.
   */
  private boolean _jspx_meth_fmt_message_35(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_35 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_35.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_35.setParent(null);
    _jspx_th_fmt_message_35.setKey("config_jsp.Notify");
    final int _jspx_eval_fmt_message_35 = _jspx_th_fmt_message_35.doStartTag();
    if (_jspx_th_fmt_message_35.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_35);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_35);
    return false;
  }

  /**
   * Writes key mobile.job.notification.help as the paragraph at the top of the notification panel.
   */
  private boolean _jspx_meth_fmt_message_36(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_36 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_36.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_36.setParent(null);
    _jspx_th_fmt_message_36.setKey("mobile.job.notification.help");
    final int _jspx_eval_fmt_message_36 = _jspx_th_fmt_message_36.doStartTag();
    if (_jspx_th_fmt_message_36.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_36);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_36);
    return false;
  }

  /**
   * Writes key config_jsp.smtp.host as the label of the field with id server.
   */
  private boolean _jspx_meth_fmt_message_37(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_37 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_37.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_37.setParent(null);
    _jspx_th_fmt_message_37.setKey("config_jsp.smtp.host");
    final int _jspx_eval_fmt_message_37 = _jspx_th_fmt_message_37.doStartTag();
    if (_jspx_th_fmt_message_37.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_37);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_37);
    return false;
  }

  /**
   * Writes key config_jsp.smtp.from as the label of the field with id from.
   */
  private boolean _jspx_meth_fmt_message_38(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_38 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_38.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_38.setParent(null);
    _jspx_th_fmt_message_38.setKey("config_jsp.smtp.from");
    final int _jspx_eval_fmt_message_38 = _jspx_th_fmt_message_38.doStartTag();
    if (_jspx_th_fmt_message_38.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_38);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_38);
    return false;
  }

  /**
   * Writes key config_jsp.smtp.to as the label of the field with id to.
   */
  private boolean _jspx_meth_fmt_message_39(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_39 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_39.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_39.setParent(null);
    _jspx_th_fmt_message_39.setKey("config_jsp.smtp.to");
    final int _jspx_eval_fmt_message_39 = _jspx_th_fmt_message_39.doStartTag();
    if (_jspx_th_fmt_message_39.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_39);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_39);
    return false;
  }

  /**
   * Writes key config_jsp.smtp.user as the label of the field with id user.
   */
  private boolean _jspx_meth_fmt_message_40(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_40 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_40.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_40.setParent(null);
    _jspx_th_fmt_message_40.setKey("config_jsp.smtp.user");
    final int _jspx_eval_fmt_message_40 = _jspx_th_fmt_message_40.doStartTag();
    if (_jspx_th_fmt_message_40.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_40);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_40);
    return false;
  }

  /**
   * Writes key config_jsp.smtp.pass as the label of the password field, next to which the status
   * text is shown.
   */
  private boolean _jspx_meth_fmt_message_41(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_41 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_41.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_41.setParent(null);
    _jspx_th_fmt_message_41.setKey("config_jsp.smtp.pass");
    final int _jspx_eval_fmt_message_41 = _jspx_th_fmt_message_41.doStartTag();
    if (_jspx_th_fmt_message_41.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_41);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_41);
    return false;
  }

  /**
   * Writes key config_jsp.smtp.error as the label of the notifyErrors checkbox.
   */
  private boolean _jspx_meth_fmt_message_42(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_42 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_42.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_42.setParent(null);
    _jspx_th_fmt_message_42.setKey("config_jsp.smtp.error");
    final int _jspx_eval_fmt_message_42 = _jspx_th_fmt_message_42.doStartTag();
    if (_jspx_th_fmt_message_42.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_42);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_42);
    return false;
  }

  /**
   * Writes key mobile.job.summary.enable as the label of the notifySummary checkbox.
   */
  private boolean _jspx_meth_fmt_message_43(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_43 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_43.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_43.setParent(null);
    _jspx_th_fmt_message_43.setKey("mobile.job.summary.enable");
    final int _jspx_eval_fmt_message_43 = _jspx_th_fmt_message_43.doStartTag();
    if (_jspx_th_fmt_message_43.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_43);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_43);
    return false;
  }

  /**
   * Writes key mobile.job.summary.interval as the label of the three-character interval field.
   */
  private boolean _jspx_meth_fmt_message_44(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_44 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_44.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_44.setParent(null);
    _jspx_th_fmt_message_44.setKey("mobile.job.summary.interval");
    final int _jspx_eval_fmt_message_44 = _jspx_th_fmt_message_44.doStartTag();
    if (_jspx_th_fmt_message_44.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_44);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_44);
    return false;
  }

  /**
   * Writes key testconnection.button as the label of the test button with id tc.
   */
  private boolean _jspx_meth_fmt_message_45(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_45 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_45.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_45.setParent(null);
    _jspx_th_fmt_message_45.setKey("testconnection.button");
    final int _jspx_eval_fmt_message_45 = _jspx_th_fmt_message_45.doStartTag();
    if (_jspx_th_fmt_message_45.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_45);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_45);
    return false;
  }

  /**
   * Writes key testconnection.triggered as the text of the morgan2 span, which TriggerTest shows
   * and Triggered hides.
   */
  private boolean _jspx_meth_fmt_message_46(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_46 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_46.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_46.setParent(null);
    _jspx_th_fmt_message_46.setKey("testconnection.triggered");
    final int _jspx_eval_fmt_message_46 = _jspx_th_fmt_message_46.doStartTag();
    if (_jspx_th_fmt_message_46.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_46);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_46);
    return false;
  }

  /**
   * Writes the status panel legend for key job.status.caption. This is the only message tag with a
   * body, so it borrows from the key pool and runs its nested param before doEndTag formats the
   * text.
   */
  private boolean _jspx_meth_fmt_message_47(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_47 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_47.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_47.setParent(null);
    _jspx_th_fmt_message_47.setKey("job.status.caption");
    final int _jspx_eval_fmt_message_47 = _jspx_th_fmt_message_47.doStartTag();
    // Unless the start call says to skip the body, the body runs. A body content is pushed only
    // when the tag did not ask for its body to be included directly, and it is popped after the
    // loop. The loop reruns the param for as long as doAfterBody returns EVAL_BODY_AGAIN.
    if (_jspx_eval_fmt_message_47 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      if (_jspx_eval_fmt_message_47 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
        _jspx_th_fmt_message_47.setBodyContent((javax.servlet.jsp.tagext.BodyContent) _jspx_page_context.pushBody());
        _jspx_th_fmt_message_47.doInitBody();
      }
      do {
        // If the nested param asks to skip the page, this method returns true at once and the
        // service method stops rendering.
        if (_jspx_meth_fmt_param_0(_jspx_th_fmt_message_47, _jspx_page_context))
          return true;
      } while (_jspx_th_fmt_message_47.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
      if (_jspx_eval_fmt_message_47 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
        _jspx_page_context.popBody();
    }
    // doEndTag writes the formatted caption. As in the other message methods, a skip-page result
    // is passed up as true after the handler goes back to its pool.
    if (_jspx_th_fmt_message_47.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_47);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_47);
    return false;
  }

  /**
   * Supplies the single parameter of the status caption. The handler's parent is set to the
   * enclosing message tag so the param can hand its value to it, and the value comes from the body
   * written below.
   */
  private boolean _jspx_meth_fmt_param_0(final javax.servlet.jsp.tagext.JspTag _jspx_th_fmt_message_47, final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:param
    final org.apache.taglibs.standard.tag.el.fmt.ParamTag _jspx_th_fmt_param_0 = (org.apache.taglibs.standard.tag.el.fmt.ParamTag) _jspx_tagPool_fmt_param.get(org.apache.taglibs.standard.tag.el.fmt.ParamTag.class);
    _jspx_th_fmt_param_0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_param_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_fmt_message_47);
    final int _jspx_eval_fmt_param_0 = _jspx_th_fmt_param_0.doStartTag();
    if (_jspx_eval_fmt_param_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      if (_jspx_eval_fmt_param_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
        // out is switched to the pushed body content, so the write below goes into the param's
        // body instead of the page.
        out = _jspx_page_context.pushBody();
        _jspx_th_fmt_param_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_fmt_param_0.doInitBody();
      }
      do {
        // The parameter value is a span with id c holding the text 10, so the caption contains an
        // element that can be found by that id.
        out.write("<span id=\"c\">10</span>");
      } while (_jspx_th_fmt_param_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
      if (_jspx_eval_fmt_param_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
        _jspx_page_context.popBody();
    }
    if (_jspx_th_fmt_param_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_param.reuse(_jspx_th_fmt_param_0);
      return true;
    }
    _jspx_tagPool_fmt_param.reuse(_jspx_th_fmt_param_0);
    return false;
  }

  /**
   * Writes key config_jsp.index.button.del as the label of the delete button in the template
   * block, which sits inside the System.currentTimeMillis()==0 test.
   */
  private boolean _jspx_meth_fmt_message_48(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_48 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_48.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_48.setParent(null);
    _jspx_th_fmt_message_48.setKey("config_jsp.index.button.del");
    final int _jspx_eval_fmt_message_48 = _jspx_th_fmt_message_48.doStartTag();
    if (_jspx_th_fmt_message_48.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_48);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_48);
    return false;
  }

  /**
   * Writes key profile.folder.name.root as the Root folder option of the template block's
   * includefolderRoot select.
   */
  private boolean _jspx_meth_fmt_message_49(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_49 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_49.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_49.setParent(null);
    _jspx_th_fmt_message_49.setKey("profile.folder.name.root");
    final int _jspx_eval_fmt_message_49 = _jspx_th_fmt_message_49.doStartTag();
    if (_jspx_th_fmt_message_49.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_49);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_49);
    return false;
  }

  /**
   * Writes key profile.folder.name.mailbox as the Mailbox option of the template select.
   */
  private boolean _jspx_meth_fmt_message_50(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_50 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_50.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_50.setParent(null);
    _jspx_th_fmt_message_50.setKey("profile.folder.name.mailbox");
    final int _jspx_eval_fmt_message_50 = _jspx_th_fmt_message_50.doStartTag();
    if (_jspx_th_fmt_message_50.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_50);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_50);
    return false;
  }

  /**
   * Writes key profile.folder.name.sent as the Sent Items option of the template select.
   */
  private boolean _jspx_meth_fmt_message_51(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_51 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_51.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_51.setParent(null);
    _jspx_th_fmt_message_51.setKey("profile.folder.name.sent");
    final int _jspx_eval_fmt_message_51 = _jspx_th_fmt_message_51.doStartTag();
    if (_jspx_th_fmt_message_51.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_51);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_51);
    return false;
  }

  /**
   * Writes key profile.folder.name.draft as the Draft option of the template select.
   */
  private boolean _jspx_meth_fmt_message_52(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_52 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_52.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_52.setParent(null);
    _jspx_th_fmt_message_52.setKey("profile.folder.name.draft");
    final int _jspx_eval_fmt_message_52 = _jspx_th_fmt_message_52.doStartTag();
    if (_jspx_th_fmt_message_52.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_52);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_52);
    return false;
  }

  /**
   * Writes key profile.folder.name.trash as the Trash option of the template select.
   */
  private boolean _jspx_meth_fmt_message_53(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_53 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_53.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_53.setParent(null);
    _jspx_th_fmt_message_53.setKey("profile.folder.name.trash");
    final int _jspx_eval_fmt_message_53 = _jspx_th_fmt_message_53.doStartTag();
    if (_jspx_th_fmt_message_53.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_53);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_53);
    return false;
  }

  /**
   * Writes key profile.folder.name.calendar as the Calendar option of the template select.
   */
  private boolean _jspx_meth_fmt_message_54(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_54 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_54.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_54.setParent(null);
    _jspx_th_fmt_message_54.setKey("profile.folder.name.calendar");
    final int _jspx_eval_fmt_message_54 = _jspx_th_fmt_message_54.doStartTag();
    if (_jspx_th_fmt_message_54.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_54);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_54);
    return false;
  }

  /**
   * Writes key profile.folder.name.documents as the Documents option of the template select.
   */
  private boolean _jspx_meth_fmt_message_55(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_55 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_55.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_55.setParent(null);
    _jspx_th_fmt_message_55.setKey("profile.folder.name.documents");
    final int _jspx_eval_fmt_message_55 = _jspx_th_fmt_message_55.doStartTag();
    if (_jspx_th_fmt_message_55.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_55);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_55);
    return false;
  }

  /**
   * Writes key profile.folder.name.checklist as the Checklist option of the template select.
   */
  private boolean _jspx_meth_fmt_message_56(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_56 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_56.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_56.setParent(null);
    _jspx_th_fmt_message_56.setKey("profile.folder.name.checklist");
    final int _jspx_eval_fmt_message_56 = _jspx_th_fmt_message_56.doStartTag();
    if (_jspx_th_fmt_message_56.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_56);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_56);
    return false;
  }

  /**
   * Writes key profile.folder.name.cabinet as the Cabinet option of the template select.
   */
  private boolean _jspx_meth_fmt_message_57(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_57 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_57.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_57.setParent(null);
    _jspx_th_fmt_message_57.setKey("profile.folder.name.cabinet");
    final int _jspx_eval_fmt_message_57 = _jspx_th_fmt_message_57.doStartTag();
    if (_jspx_th_fmt_message_57.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_57);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_57);
    return false;
  }

  /**
   * Writes key profile.folder.recurse as the text beside the template block's checkbox, which
   * calls ToggleCheckFolders.
   */
  private boolean _jspx_meth_fmt_message_58(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_58 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_58.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_58.setParent(null);
    _jspx_th_fmt_message_58.setKey("profile.folder.recurse");
    final int _jspx_eval_fmt_message_58 = _jspx_th_fmt_message_58.doStartTag();
    if (_jspx_th_fmt_message_58.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_58);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_58);
    return false;
  }

  /**
   * Writes key job.expire.time.days as the day option of the template block's includeExpireUnit
   * select, the same key the expireUnit select uses.
   */
  private boolean _jspx_meth_fmt_message_59(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_59 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_59.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_59.setParent(null);
    _jspx_th_fmt_message_59.setKey("job.expire.time.days");
    final int _jspx_eval_fmt_message_59 = _jspx_th_fmt_message_59.doStartTag();
    if (_jspx_th_fmt_message_59.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_59);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_59);
    return false;
  }

  /**
   * Writes key job.expire.time.weeks as the week option of includeExpireUnit.
   */
  private boolean _jspx_meth_fmt_message_60(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_60 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_60.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_60.setParent(null);
    _jspx_th_fmt_message_60.setKey("job.expire.time.weeks");
    final int _jspx_eval_fmt_message_60 = _jspx_th_fmt_message_60.doStartTag();
    if (_jspx_th_fmt_message_60.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_60);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_60);
    return false;
  }

  /**
   * Writes key job.expire.time.months as the month option of includeExpireUnit.
   */
  private boolean _jspx_meth_fmt_message_61(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_61 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_61.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_61.setParent(null);
    _jspx_th_fmt_message_61.setKey("job.expire.time.months");
    final int _jspx_eval_fmt_message_61 = _jspx_th_fmt_message_61.doStartTag();
    if (_jspx_th_fmt_message_61.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_61);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_61);
    return false;
  }

  /**
   * Writes key job.expire.time.years as the year option of includeExpireUnit, the last label of
   * the template block.
   */
  private boolean _jspx_meth_fmt_message_62(final javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    final javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    final javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    final org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_62 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_62.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_62.setParent(null);
    _jspx_th_fmt_message_62.setKey("job.expire.time.years");
    final int _jspx_eval_fmt_message_62 = _jspx_th_fmt_message_62.doStartTag();
    if (_jspx_th_fmt_message_62.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_62);
      return true;
    }
    _jspx_tagPool_fmt_message_nobody.reuse(_jspx_th_fmt_message_62);
    return false;
  }
}
