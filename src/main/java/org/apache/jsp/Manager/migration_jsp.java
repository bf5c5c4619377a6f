/*
 * Serves an admin page that explains how to move mail indexing from one engine to another, and
 * lets an authorized user view and save the migration control settings. Each request first checks
 * that the session is logged in and holds the "admin.manageserver" right, and redirects to the
 * logout page if not. It then writes the page head, a header bar whose labels come from pooled
 * fmt:message tag handlers, and a script that keeps the parent frame's menu in step with the
 * installed modules. When the request carries saveme=1, the posted fields are validated and
 * written into the MigrationControlData held by the indexing admin singleton. The form is then
 * filled from a fresh read of that config, followed by static instructions and the current Unix
 * timestamp. The tag pool is created in _jspInit, used by the four helper methods during
 * _jspService, and released in _jspDestroy.
 */
package org.apache.jsp.Manager;

import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.utils.SessionToken;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class migration_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps each included fragment path to a Long value; it is filled once in the static block and
   * returned by getDependants so the container can tell which included files this page depends on.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // Initial capacity 4 matches the four include paths put below.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(4);
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/divtext.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/mjbhead.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/securepage.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/Manager/mjbscripts_lc.jspf", Long.valueOf(1405926600000L));
  }

  /**
   * Set in _jspInit from the servlet config; the request path shown here does not read it.
   */
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Hands back the shared static map itself, not a copy, so callers see the same four entries.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * One pool shared by all four fmt:message helper methods; each helper takes a handler from it
   * and returns it with reuse, so the pool must exist, which _jspInit ensures, before any request
   * runs.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;
  private javax.el.ExpressionFactory _el_expressionfactory;

  /**
   * The container calls this once before any _jspService call, so every field that the service
   * path and tag helpers read is set here first.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_key_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Frees the pooled message-tag handlers when the servlet is taken out of service; no helper may
   * run after this.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_key_nobody.release();
  }

  /**
   * Runs for every request: authorization gate, page head and header bar, menu-sync script,
   * optional save of posted migration settings, then the form and instructions. Any throwable is
   * routed through the page context, and the page context is always released in the finally block,
   * including on the early returns.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type is set before the writer is obtained so the UTF-8 charset applies to
      // everything written.
      response.setContentType("text/html;charset=UTF-8");
      // The arguments give no error page URL, require a session (one is created if absent), use an
      // 8192-character buffer and autoflush. Because a session is required, the session passed to
      // the SessionToken checks below comes from this page context.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");
      ASConfig cfg = ASConfig.getCfg();
 // Fixes the right this page demands and fetches the indexing admin singleton once; the same
 // instance serves both the save branch and the later form fill.
 java.lang.String requiredRight = "admin.manageserver";  com.dorroren.messaging.index.IndexingAdminOperations indexingAdmin=com.dorroren.messaging.index.IndexingAdminOperationsImpl.getInstance(); 
      out.write('\r');
      out.write('\n');

//Some pages can require only a certain right -- can be specified in the Java code above
boolean pageAccessAuthorized=true;
// A non-empty requiredRight is checked against the session's "ACLRights" token values. For
// example, a logged-in user whose rights lack "admin.manageserver" gets pageAccessAuthorized=false
// here and is redirected below.
if (requiredRight.length()>0 && !SessionToken.doesTokenContainValue(session, "ACLRights", requiredRight, false)) {
	pageAccessAuthorized=false;
	com.dorroren.utils.JSPLogger.getLogger().debug("Unauthorized Accesss!");
}

if (!pageAccessAuthorized || !SessionToken.isLoggedIn(session)) {
	response.sendRedirect(cfg.webPath() + "/logout.jsp");   
	com.dorroren.utils.JSPLogger.getLogger().debug("Redirect!");
	// Returning stops all page output; the finally block still releases the page context.
	return;
}

      out.write('\r');
      out.write('\n');
      // Static head markup; the stylesheet and script URLs below are completed by printing the
      // configured css and script paths between the literal fragments.
      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<html>\r\n<head>\r\n<title>Migration Steps</title>\r\n");
      out.write("<meta http-equiv=\"pragma\" content=\"no-cache\">\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      out.print(cfg.cssPath());
      out.write("/archive_manage.css\">\r\n<!--[if IE]>\r\n<link href=\"");
      out.print(cfg.cssPath());
      out.write("/singleiehack.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<![endif]-->\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\"\r\n\tsrc=\"");
      out.print(cfg.scriptPath());
      out.write("/localized/archive_manage.js\"></script>\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\"\r\n\tsrc=\"");
      out.print(cfg.scriptPath());
      out.write("/localized/quickref.js\"></script>\r\n");
      out.write("\r\n</head>\r\n<body>\r\n");
 /*set the variables for the page header*/
		java.lang.String migrateImage = cfg.imagePath() + "/migrate.gif";
		java.lang.String pageTitle = "Indexing Engine Migration";
		java.lang.String sectionNumber = "4";
		java.lang.String helpFile = "";

		// each header icon is rendered only while its flag is false
 	boolean hideSave=1 != 0 ? true : false;
		boolean hideReload=1 != 0 ? true : false;
		boolean hideHelp=1 != 0 ? true : false;
	
		
      out.write("\t\t\r\n");
      out.write('\r');
      out.write('\n');

// Page key read from the request; the header uses it only in the help branch, to look up the help
// file.
String page=com.dorroren.utils.SessionPropertyManager.getPage(request);

      out.write("\r\n\t\r\n\r\n\r\n\r\n<link rel=\"shortcut icon\" href=\"");
      out.print(ASConfig.getCfg().imagePath());
      out.write("/branding/");
      // The favicon file name comes from the branding factory and is appended under
      // imagePath()/branding/.
      out.print(com.dorroren.branding.BrandingFactory.getInstance().getFaviconFile());
      out.write("\" />\r\n\r\n\r\n\r\n<table class=\"content_header\" id=\"content_header\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"28px\"><img src=\"");
      out.print(migrateImage);
      out.write("\"></td>\r\n\t\t<td width=\"40%\" ><span class=\"headertext\" >");
      out.print(com.dorroren.utils.Parm.quote(pageTitle));
      out.write("</span></td>\r\n\t\t<td width=\"60%\">\r\n\t\t\t<table width=\"100%\">\r\n\t\t\t<tr>\r\n\t\t\t\t<td align=\"right\" nowrap><span id=\"dirtytext\" style=\"visibility: hidden; color: red; font-weight: bold\">");
      // The save label is always rendered into the hidden "dirtytext" span; if the tag asks to
      // skip the page, the service method returns at once.
      if (_jspx_meth_messageTagSave(_jspx_page_context))
        return;
      out.write("</span></td>\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
      // With hideSave true this block writes nothing; when it runs, the save icon's title comes
      // from the same "divtext.save" message key.
      if (hideSave==false){
      out.write("<img title=\"");
      if (_jspx_meth_messageTagSaveIcon(_jspx_page_context))
        return;
      out.write("\" style=\"cursor:pointer;\" id=\"save_icon\" src=\"");
      out.print(cfg.imagePath());
      out.write("/disk_gray.gif\">");
      }
      out.write("</td>\r\n\t\t\t\t");
 // The surrounding cells are written only if at least one of reload or help is shown; each of them
 // has its own check inside.
 if (hideReload==false || hideHelp==false){ 
      out.write("\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
 if (hideReload==false){
      out.write("<SPAN title=\"");
      if (_jspx_meth_messageTagReload(_jspx_page_context))
        return;
      out.write("\" style=\"cursor:pointer;\" onClick=\"PageRefresh();\"><img border=\"0\" src=\"");
      out.print(cfg.imagePath());
      out.write("/refresh.gif\" /></SPAN>");
 } 
      out.write("</td>\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
 if (hideHelp==false){
      out.write("<SPAN title=\"");
      if (_jspx_meth_messageTagHelp(_jspx_page_context))
        return;
      out.write("\" style=\"cursor:pointer;\" onClick=\"ContextHelp('");
      // The help target is resolved from the configured help path, the page key read earlier and
      // the session, then placed inside a JavaScript string argument.
      out.print(com.dorroren.utils.Loc.getHelpFile(cfg.helpPath(), page, session));
      out.write("')\"><img border=\"0\" src=\"");
      out.print(cfg.imagePath());
      out.write("/help2.gif\" /></SPAN>");
 } 
      out.write("</td>\r\n\t\t\t\t");
 } 
      out.write("\r\n\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t</table>\r\n\t\r\n\t<table id=\"menu.generated\" style=\"display:none\">\t\r\n\t");
      // The menu markup for the session's locale string goes into a hidden table; the script below
      // copies it into the parent frame when the module count changes.
      out.print(com.dorroren.management.ManagementUtil.buildMenuDiv(com.dorroren.utils.Loc.aleString(session)));
      out.write("\r\n\t</table>\t\r\n<script>\r\n\t\r\n\tif (parent) MainMenuToggle(parent);\r\n\tfunction MainMenuToggle(o) {\r\n\t\t\r\n\tif (!o) return;\r\n\tvar t = o.document;\r\n\tif (!t) return;\r\n\t\tvar v = t.getElementById('menu.generated.size');\r\n\t\tif (!v) return;\r\n\t\tvar c=");
      // The installed module count is printed as a JavaScript number literal, so the script can
      // compare it with the parent's hidden "menu.generated.size" value.
      out.print(ModuleConfig.getInstance().getInstalledTypes().size()  );
      out.write(";\r\n\r\n\t\tvar p = t.getElementById('menu.visibility.device');\r\n\t\tif (p) {\r\n\t\t\t\r\n\t\t\tvar test='");
      // Prints true or false inside quotes; the script collapses the device row when the text
      // equals 'false', and otherwise clears its class and sets the second cell to 'expand'.
      out.print(ModuleConfig.getInstance().isInstalled( MessagingSystemTypes.mobile ));
      out.write("'; // boolean, no sec\r\n\t\t\tp.className=(test=='false') ? 'collapse' : '';\r\n\t\t\tp.getElementsByTagName('TD')[1].className=(test=='false') ? 'collapse' : 'expand';\r\n\t\t\t\r\n\t\t}\r\n\t\r\n\t\tvar p = t.getElementById('menu.visibility.stats');\r\n\t\tif (p) {\r\n\t\t\t\r\n\t\t\tvar test='");
      // Same pattern for the stats row: an uninitialized stats configuration yields 'false' and
      // collapses the row.
      out.print(com.dorroren.stats.configuration.StatsConfiguration.getCfg().isInitialized());
      out.write("'; // boolean, no sec\r\n\t\t\tp.className=(test=='false') ? 'collapse' : '';\r\n\t\t\tvar a = p.getElementsByTagName('a')[0];\r\n\t\t\t");
      String statServerURL = (com.dorroren.stats.configuration.StatsConfiguration.getCfg().getStatServerURL()+""); statServerURL = statServerURL.replaceAll("<|>","");
      out.write("\r\n\t\t\ta.href=\"");
      out.print(statServerURL);
      // The device and stats rows are updated on every load, but the menu rebuild runs only when
      // the count changed. For example, if the parent holds "3" and the server now reports 4, the
      // menu HTML is replaced, both toggles run, and the hidden value becomes "4".
      out.write("\"\r\n\t\t}\r\n\t\tif (v.value==c) return;\r\n\t\tvar p=t.getElementById('menu.visibility.spwj');\r\n\t\tif (!p) return;\r\n\t\t\r\n\t\tp.innerHTML='<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">'+document.getElementById('menu.generated').innerHTML+'</table>';\t\t \r\n\t\to.MainToggleMenuMain(");
      // Passes true to the parent's main-menu toggle only when at least one module type is
      // installed.
      out.print(ModuleConfig.getInstance().getInstalledTypes().size() > 0 );
      out.write(");\r\n\t\to.MainToggleStubbing(");
      // The stubbing toggle follows whether the gw messaging type is installed.
      out.print(ModuleConfig.getInstance().isInstalled( MessagingSystemTypes.gw));
      out.write(");\r\n\t\tv.value=c+'';\r\n\t}\r\n</script>\t\r\n\t");
      out.write("\r\n<br>\r\n<div class=\"content_body\" id=\"content_body\"  style=\"background-image: url(");
      out.print(cfg.imagePath());
      out.write("/branding/login_qms_bg.jpg);\">\r\n\t\r\n");
    // The form posts a hidden saveme=1, so this branch runs only on form submission; a plain visit
    // skips straight to the instructions and form.
    if (com.dorroren.utils.Parm.returnRequestMember(request, "saveme").equals("1")) {
	java.lang.String msg1 = "";
	if (com.dorroren.utils.Parm.returnRequestMember(request,"agreement").trim().toLowerCase().equals("i understand"))
	{
		// Checkboxes post "true" only when ticked; any other value, including an absent field,
		// counts as off.
		boolean migrationInProgress=com.dorroren.utils.Parm.returnRequestMember(request,"migrationInProgress").equals("true");
		boolean searchingServerEnabled=com.dorroren.utils.Parm.returnRequestMember(request,"searchingServerEnabled").equals("true");
		boolean mailWhenCompleteEnabled=com.dorroren.utils.Parm.returnRequestMember(request,"mailWhenCompleteEnabled").equals("true");
		// Text fields are trimmed, so whitespace alone counts as empty for the checks below and is
		// stored as an empty string.
		java.lang.String searchingServerType=com.dorroren.utils.Parm.returnRequestMember(request,"searchingServerType").trim();
		java.lang.String mailWhenCompleteList=com.dorroren.utils.Parm.returnRequestMember(request,"mailWhenCompleteList").trim();
		// Loads the current migration config to modify in place; only the five fields set below
		// change, and any others keep their stored values.
		com.dorroren.model.indexing.MigrationControlData c = indexingAdmin.getMigrationConfig();
		boolean nogood=false;
		
		
		
		// Required fields are enforced only while a migration is marked in progress. For example,
		// in progress plus mail-on-complete with a blank recipient list is rejected, while the
		// same blank list with migration off is saved.
		if (migrationInProgress) {
			if (searchingServerEnabled && com.dorroren.utils.StringUtils.isEmpty(searchingServerType)) nogood=true;
			if (mailWhenCompleteEnabled && com.dorroren.utils.StringUtils.isEmpty(mailWhenCompleteList)) nogood=true;
		}
		// A rejection stores nothing; the form below still shows the previously stored values.
		if (nogood) {
			msg1="Changes were not saved because you left some information missing!";
		}
		else
		{
			// All five fields are set on the loaded object first, and only then is it written back
			// in a single setMigrationConfig call.
			c.setMailWhenCompleteEnabled(mailWhenCompleteEnabled);
			c.setMailWhenCompleteList(mailWhenCompleteList);
			c.setMigrationInProgress(migrationInProgress);
			c.setSearchingServerEnabled(searchingServerEnabled);
			c.setSearchingServerType(searchingServerType);
			indexingAdmin.setMigrationConfig(c);
			
			msg1="Changes were SAVED!";
			
		}
	}
	else
		msg1 = "Changes were not saved because you didn't fill out the agreement text box!";
      out.write('\r');
      out.write('\n');
 // The message is empty only if neither branch set it, which cannot happen inside this block; the
 // check keeps the span out when no message exists.
 if (msg1.length() > 0) { 
      out.write("\r\n<br>\r\n<span id=\"divtext\" style=\"background-color:#ccffFF;outline: green outset thin;border: solid #ccffff;color:red;\">");
      // The status text is passed through Parm.quote before output, as the title is.
      out.print(com.dorroren.utils.Parm.quote(msg1));
      out.write("</span>\r\n<br>\r\n");
 } 
      out.write('\r');
      out.write('\n');
      out.write('\r');
      out.write('\n');
 } // saveme=1 
      // Static instructions follow; only the configured paths and the branded product name are
      // inserted between the fragments.
      out.write("\r\n<h1>Summary</h1>\r\n<p>Migration from one indexing engine to another is a significant step, one not taken lightly. Inherently the process of migration requires\r\nreindexing all previous stored mail, a process which may take days or weeks depending on the size of your store.</p>\r\n<p>Motivations for migrating include:</p>\r\n<ul>\r\n<li>Enhanced scalability and availability - for example, Exalead can be installed as a multiple node cluster solution. Lucene cannot.</li> \r\n<li>Enhanced functionality - We will be introducing features (such as advanced search functionality, enhanced publishing and exporting ,etc) that\r\nrequire the Exalead engine. We expect most additional major features depending on the search engine might require Exalead.</li>\r\n<li>Greater simplicity - Lucene is a simple embedded solution, Exalead requires dedicated hardware.</li>\r\n</ul>\r\n\r\n<p>We urge you to read the user manual and this page and consider your options carefully. Click <a href=\"#\" onclick=\"window.print()\">here</a> to print this page.</p>\r\n");
      out.write("\r\n<hr>\r\n<h1>Steps for Migration</h1> \r\n\r\n<h2>Backup</h2>\r\n<p>Backup your database, and optionally your indexes. These are both large datasets, but it would be wise to back them if possible as a safety precaution. \r\nThere are steps that incur database changes. No index changes occur to the old index, so you could always back off to the old index engine by changing\r\nthe Indexing Engine type in <a href=\"");
      // Links are built from cfg.webPath(), the same base used for the logout redirect.
      out.print(cfg.webPath());
      out.write("/config.jsp\">Server Configuration</a> Please read <a href=\"#backrev\">this section</a> for more information.</p>\r\n<h2>Note the Documents Indexed value</h2>\r\n<p>In the <a href=\"");
      out.print(cfg.webPath());
      out.write("/menu.jsp\">Status and Updates screen</a>, note the total number of Documents indexed, under Server status. Write that number down.\r\n Note there is NOT a 1:1 correspondence between Lucene and Exalead in the number, but it can be useful to track the progress once you begin reindexing.</p>\r\n<h2>Set up Exalead Server (If switching to Exalead)</h2> \r\n<p>Set up your Exalead Server, using instructions in the user manual. Start it, wait about one minute, and  then check if you can reach the dashboard (http://ipaddress:basePort+1/api-ui), so for\r\nexample if your Exalead server were at 10.0.0.3, with baseport of 40000, http://10.0.0.3:40001/api-ui  .</p>\r\n<h2>Test the Connection</h2>\r\n<p>If switching to Exalead, use the Test Exalead tool in <a href=\"");
      out.print(cfg.webPath());
      out.write("/config.jsp\">Server Configuration</a>, under the Indexing Tab \r\nto verify the Exalead server can be successfully contacted from the ");
      out.print(com.dorroren.branding.BrandingFactory.getInstance().getProductName());
      out.write(" Server.</p>\r\n<p>If switching to Lucene, make sure the index path in <a href=\"");
      out.print(cfg.webPath());
      out.write("/config.jsp\">Server Configuration</a> is correct.</p>\r\n<h2>Reset the Indexed status in the database</h2>\r\n<p align=\"center\"><b>DATABASE CHANGE OCCURS HERE AND IN FUTURE STEPS. YOU CANNOT STOP AT THIS POINT, AND DOWNTIME WILL SHORTLY BE INCURRED</b></p>\r\n<p>All of your data needs to be reindexed. So we must reset the indexed status, which \r\nis a field in the EMail table of your database server to the value 0. (After being\r\nindexed, the value is set to &gt;0 if fully indexed, and a negative value if only partially indexed. But non-zero in any case!). Then, the background\r\nindexer will gradually reindex all of these items.</p>\r\n<p>To reset the indexing status, login as a user with the Manage Servers right (such as your initially created admin account), and run \r\nthe <a href=\"");
      // Utility links use cfg.getUtilPath(), a separate base from webPath.
      out.print(cfg.getUtilPath());
      out.write("/indexerReset.jsp\">Indexer Reset</a> utility: http://");
      // The displayed example address is assembled as the product name, the literal
      // "ServerAddress" and the configured server context, followed by the utility's path.
      out.print(com.dorroren.branding.BrandingFactory.getInstance().getProductName());
      out.write("ServerAddress");
      out.print(com.dorroren.branding.BrandingFactory.getInstance().getRetainServerContext());
      out.write("/Util/indexerReset.jsp . \r\nNormally you want to allow it to reset your entire message store. This operation directly affects only the message store; the index is not written too. (although\r\nthe background indexer will certainly start reindexing items relatively shortly).</p>\r\n<h2>Switch Indexing Engines</h2>\r\n<p>In <a href=\"");
      out.print(cfg.webPath());
      out.write("/config.jsp\">Server Configuration</a>, under the Indexing tab, change your configuration to the new engine, \r\nand configure as needed (For example baseport and host for Exalead.). Save your changes. and then <b>continue to the next step, without pause</b></p>\r\n<h2>Set Migration Options</h2>\r\n<p align=\"center\">(Optional but recommended strongly)</p>\r\n\r\n<p>By default, the new engine will handle all indexing, deletion, and searching tasks.  Because reindexing takes a while, \r\nswitching over to the new Indexing engine for your searches would result in NO SEARCH HITS initially. This may be unacceptable. \r\nInstead you may want to temporarily continue to use your old indexing engine for search results. Of course, it's important to realize the searches will get increasingly out of date, as new\r\n messages will be stored in the new index only. You may also optionally configure an email to be sent to a designated person when the indexing is complete. \r\n Again, keep in mind all new items will be indexed only by the NEW engine, and unavailable for search results.</p>\r\n");
      out.write("\r\n<p>To configure these options, fill out the following form. <b>Do not fill out and submit this form until you are ready to do so!</b></p>\r\n<p><u>Read the instructions below the form before filling it out and submitting it</u></p>\r\n");
// Reads the config again after any save above, so the form shows what was just stored, or the
// unchanged values after a rejection; this c is a new variable, since the one in the save branch
// went out of scope.
com.dorroren.model.indexing.MigrationControlData c = indexingAdmin.getMigrationConfig();
      out.write("\r\n<fieldset>\r\n<legend>Migration Parameters</legend>\r\n<form method=\"POST\">\r\n<input type=\"hidden\" name=\"saveme\" value=\"1\">\r\n<table>\r\n<tr>\r\n\t<td width=\"28\"><input type=\"checkbox\" value=\"true\" name=\"migrationInProgress\" ");
      // Each checkbox is pre-ticked from the stored flag, so submitting without changes posts back
      // the same state.
      out.print(c.isMigrationInProgress() ? "checked":"");
      out.write("></td>\r\n\t<td colspan=\"2\">Migration is in progress?</td>\r\n</tr>\r\n<tr>\r\n\t<td width=\"28\"><input type=\"checkbox\" value=\"true\" name=\"searchingServerEnabled\" ");
      out.print(c.isSearchingServerEnabled() ?"checked":"");
      out.write("></td>\r\n\t<td colspan=\"2\">Activate an alternative searching server?</td>\r\n</tr>\r\n<tr>\r\n\t<td width=\"28\">&nbsp;</td>\r\n\t<td>Searching Server should be</td>\r\n\t<td>\r\n\t\t<select name=\"searchingServerType\">\r\n\t\t\t<option value=\"lucene\" ");
      // The first option is selected whenever the stored type is not the second option's exact
      // value, null or empty included; exactly one option is selected either way. The select
      // always submits one of its two option values.
      out.print(!"exalead".equals(c.getSearchingServerType()) ? "selected" : "");
      out.write(">Lucene</option>\r\n\t\t\t<option value=\"exalead\" ");
      out.print("exalead".equals(c.getSearchingServerType()) ? "selected" : "");
      out.write(">Exalead</option>\r\n\t\t</select>\r\n</tr>\r\n<tr>\r\n\t<td width=\"28\"><input type=\"checkbox\" value=\"true\" name=\"mailWhenCompleteEnabled\" ");
      out.print(c.isMailWhenCompleteEnabled() ? "checked":"");
      out.write("></td>\r\n\t<td colspan=\"2\">Send an e-mail when migration is completed?</td>\r\n</tr>\r\n<tr>\r\n\t<td width=\"28\">&nbsp;</td>\r\n\t<td>Comma delimited list of e-mail recipients</td>\r\n\t<td>\r\n\t\t<input type=\"text\" size=\"50\" name=\"mailWhenCompleteList\" \r\n\t\tvalue=\"");
      // When no recipient list is stored, the field is pre-filled with the configured mailTo
      // address. Saving the form unchanged therefore stores that address as the list.
      out.print(com.dorroren.utils.StringUtils.isEmpty(c.getMailWhenCompleteList()) ? com.dorroren.utils.Parm.quote(ASConfig.getCfg().getMailTo()) : com.dorroren.utils.Parm.quote(c.getMailWhenCompleteList()));
      out.write("\">\r\n\t</td>\r\n</tr>\r\n</table>\t\t\r\n<br>\r\nType &quot;I understand&quot;. This is required to save the form, and is for your protection: <input type=\"text\" name=\"agreement\" value=\"\">\r\n<br>\r\n<br>\r\n<input type=\"submit\" value=\"Save Migration Parameters\">\t\t\r\n</form>\r\n</fieldset>\r\n\r\n<p>Here's what each entry in the form means:</p>\r\n<ul>\r\n<li>&quot;Migration In Progress?&quot; - can be set to a checked (on) or unchecked (off) state. \r\nThis parameter simply tells ");
      out.print(com.dorroren.branding.BrandingFactory.getInstance().getProductName());
      out.write(" that a migration is in progress (this will be noted in the Status and Updates page). <b>If this is not checked on, all of the other parameters are ignored. </b></li>\r\n<li>&quot;Activate an alternative searching server?&quot; - can be set to a checked (on) or unchecked (off) state. Check this on if you want to use your\r\nold engine for searches, and the new engine for everything else. Be sure to fill out the next parameter. Otherwise, leave this checkbox unselected  if you want to use the new engine for everything.</li>\r\n<li>&quot;Searcher Server Should Be&quot; - If &quot;Activate an alternative searching server&quot; is enabled, sets this engine as the Searching Engine. So, for\r\nexample if you are switching from Lucene to Exalead, you want the value lucene in here, to continue searching the lucene engine for now. If &quot;Activate an alternative searching server&quot; is not enabled this value is ignored.</li>\r\n<li>&quot;Send an e-mail when migration is completed&quot; - \r\ncan be set to a checked (on) or unchecked (off) state. This parameter instructs the Background Indexer to issue an  email informing you when there are no more unindexed items, and hence migration appears to be complete. You will need to fill out\r\n");
      out.write("the next parameter, or the email will not be sent. In addition, you should check Server Configuration and make sure your SMTP notification information is correct.</li>\r\n<li>&quot;Comma delimited list of e-mail recipients&quot; - One or more email addresses, separated with a comma. This is only relevant if you've turned on the\r\n&quot;Send an e-mail when migration is completed&quot; checkbox. Make sure you enter at least one valid email address.</li>\r\n</ul>\r\n<h2>Note the time in Unix timestamp form</h2>\r\n<p>After you complete and SUBMIT the form above, there's one last step for you to do: <b>Note the time (in unix timestamp form) that you do this and write it down!</b>. For your convenience you may return to this \r\npage, where it will be dynamically calculated below:</p>\r\n");
// The current Unix timestamp is computed per request, so reloading the page shows a fresh value.
long unixtimestamp = com.dorroren.utils.TimestampUtil.getCurrentUnixTimestamp();
      out.write("\r\n<p>For example: ");
      // The same timestamp is shown formatted for the session user next to its raw number, letting
      // the user record both forms together.
      out.print(com.dorroren.utils.UnixTimestamp.getUserDateAndTimeFromTimeStamp(session, unixtimestamp));
      out.write(" has a unix timestamp of ");
      out.print(unixtimestamp);
      out.write(" </p>\r\n<h2>Bring down the ");
      // Product name is fetched from the branding factory at each place it appears in the text.
      out.print(com.dorroren.branding.BrandingFactory.getInstance().getProductName());
      out.write(" Server</h2>\r\n<p>Now unload the ");
      out.print(com.dorroren.branding.BrandingFactory.getInstance().getProductName());
      out.write(" Server.</p>\r\n\r\n<h2>Bring up ");
      out.print(com.dorroren.branding.BrandingFactory.getInstance().getProductName());
      out.write(" Server</h2>\r\n<p align=\"center\"><b>DOWNTIME ENDS IN THIS STEP</b></p>\r\n<p>Restart the Server.</p>\r\n\r\n<h2>Monitor your progress</h2>\r\n<p>Monitor the indexing progress by checking the <a href=\"");
      out.print(cfg.webPath());
      out.write("/menu.jsp\">Status and Updates</a> screen and watching the indexed document number grow. You\r\nshould also see a note that migration is in progress - this will change to noting migration is complete. You should also get an email, if you configured that.</p>\r\n\r\n<p>You may also check if migration is complete with a SQL query if you are comfortable with this:</p>\r\n<pre>\r\nSELECT count(*) from email where indexed=0;\r\n</pre>\r\n<p>This query will give you a count of unindexed items. Alternatively, run the <a href=\"");
      out.print(cfg.getUtilPath());
      out.write("/indexerStatus.jsp\">Indexer Status</a> utility \r\n(http://");
      out.print(com.dorroren.branding.BrandingFactory.getInstance().getProductName());
      out.write("ServerAddress");
      out.print(com.dorroren.branding.BrandingFactory.getInstance().getRetainServerContext());
      out.write("/Util/indexerStatus.jsp) for a rough count. (This utility only tells you the true value if you have less than\r\n100000 items remaining).</p>\r\n\r\n<h2>Testing</h2>\r\n<p>Consider running a small job (maybe a single mailbox, with only a few items), and testing the search engine from the search interface. Remember to give\r\nthe Background indexer time to index these items - you may check the queue in the <a href=\"");
      out.print(cfg.webPath());
      out.write("/menu.jsp\">Status and Updates</a> screen.</p>\r\n<h2>When Reindexing is Completed</h2>\r\n<p align=\"center\"><b>DOWNTIME BEGINS AND ENDS IN THIS STEP</b></p>\r\n<p>When reindexing is completed (which may take days or weeks, depending on the size of your store), at a convenient moment, make sure you check this page again, and set the Migration In Progress\r\ncheckbox to an UNSELECTED state, and submit the form. Then immediately restart the ");
      out.print(com.dorroren.branding.BrandingFactory.getInstance().getProductName());
      out.write(" Server.</p>\r\n\r\n<hr>\r\n<h1><a name=\"backrev\">Switching back</a></h1>\r\n<p>For some reasons, you might want to switch back to your old indexing engine. In theory, this is simple - you simply change the indexing engine type\r\nback in Server Configuration, turn off migration.in.progress, and restart. After all the original index is untouched. If you change back in a short time, there\r\nare few issues. If you change back after some data collection jobs have run, however, you must deal with some technical problems</p>\r\n<h2>Switching back from Lucene to Exalead</h2>\r\n<p>Here, the challenge is simple: if Lucene has been running for a while, you've got some emails indexed in the Lucene index that are not in the Exalead index. There's no easy way to determine what the Exalead index is missing.</p>\r\n<p>But fortunately, you wrote down the time you switched over, and the Indexer Reset Utility can be used to reset the entire store for all items newer than this.</p>\r\n\r\n<h2>Switching back from Exalead to Lucene</h2>\r\n<p>There is a more significant challenge here. Again the main issue is that if Exalead has been running for a while, you've got some emails in \r\n");
      out.write("the Exalead index that are not in your Lucene index. There's no easy way to determine what the Lucene index is missing.</p>\r\n<p>However, in this case, the technical challenges are worth due to limitations in the Lucene engine. In Exalead, all items are identified with a unique URI,\r\nresubmitting them for indexing does nothing more than overwrite the old item. So dealing with reindexing is simple, since you do not create any duplicates.\r\nIn Lucene, reindexing items that already exist in the index creates duplicates. While our search algorithms do remove these duplicates on the fly, your\r\nindexes could more than double in size, take additional memory and disk space, and slow searching tremendously.</p>\r\n<p>So if you didn't write down that timestamp value when you switched over, your only real option is to erase your\r\nLucene index completely and reset the entire Index using the Indexer Reset utility.</p>\r\n<p>Fortunately, you did write it down. So use the Indexer Reset utility after switching engines back, and reset the entire store, but only\r\n");
      // Closing markup; after this the try block ends with the whole page buffered or flushed.
      out.write("after that time.</p>  \r\n</div>\r\n</body>\r\n</html>\r\n\r\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException is ignored on purpose, so a tag's request to stop the page ends the
      // response quietly.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Buffered output is cleared before error handling so partial page text is not sent with
        // the error; an IOException while clearing is ignored and handling continues.
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        // With a page context, the error goes through its standard page-exception handling; if
        // setup failed before the context existed, the throwable is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit path, including the redirect return and tag-requested returns.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Renders the "divtext.save" message into the current output. It returns true only when the
   * tag's end reports SKIP_PAGE, and then the caller must stop. The handler goes back to the pool
   * on both paths, so an early return still frees it.
   */
  private boolean _jspx_meth_messageTagSave(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_0.setParent(null);
    _jspx_th_fmt_message_0.setKey("divtext.save");
    int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
    if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
    return false;
  }

  /**
   * Same steps as the save-label helper with the same "divtext.save" key; it is used for the save
   * icon's title attribute.
   */
  private boolean _jspx_meth_messageTagSaveIcon(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_1.setParent(null);
    _jspx_th_fmt_message_1.setKey("divtext.save");
    int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
    // The handler is returned to the pool before reporting SKIP_PAGE, so a stopped page does not
    // keep it.
    if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
    return false;
  }

  /**
   * Renders the "divtext.reload" message for the reload span's title, and returns true only when
   * the tag's end reports SKIP_PAGE.
   */
  private boolean _jspx_meth_messageTagReload(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_2.setParent(null);
    _jspx_th_fmt_message_2.setKey("divtext.reload");
    int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
    // Whatever doEndTag returns, the handler is reused; only SKIP_PAGE changes the return value.
    if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
    return false;
  }

  /**
   * Renders the "divtext.help" message for the help span's title, with the same pool and SKIP_PAGE
   * handling as the other three helpers.
   */
  private boolean _jspx_meth_messageTagHelp(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_3.setParent(null);
    _jspx_th_fmt_message_3.setKey("divtext.help");
    int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
    // A true result makes _jspService return before writing the help link's onClick text.
    if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
    return false;
  }
}
