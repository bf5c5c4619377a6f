/*
 * Serves an administrator-only about page as HTML. Sessions that are not logged in, or that are
 * not some kind of admin, are redirected to the logout page. Otherwise it streams the head, a
 * header bar, a script that syncs the parent frame's menu with the installed modules, a credits
 * list (skipped for OEM branding), a table of runtime, JVM, container and index settings, and, for
 * holders of the admin.manageserver right, a grid of buttons to maintenance pages. Every localized
 * label is written by one of the fmt:message helper methods, which borrow handlers from the tag
 * pool that _jspInit creates and _jspDestroy releases. A helper returning true makes _jspService
 * return at once, and its finally block still releases the page context.
 */
package org.apache.jsp.Manager;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.management.ManagementUtil;
import com.dorroren.management.People;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.messaging.index.IndexingStatsInfo;
import com.dorroren.model.indexing.NumericStats;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.stats.configuration.StatsConfiguration;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.Loc;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.TagHandlerPool;

public final class about_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by every request; it supplies and later takes back the page context that each call to
   * _jspService works with.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each included fragment path to a fixed last-modified value, so the container can tell
   * when one of the fragments has changed; it is filled once in the static block and never changed
   * afterwards.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // The initial capacity of 4 matches the four fragments registered below.
    _jspx_dependants = new HashMap<java.lang.String,java.lang.Long>(4);
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/footer.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/mjbhead.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/securepage1.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/Manager/mjbscripts_lc.jspf", Long.valueOf(1405926600000L));
  }

  /**
   * One pool serves every fmt:message tag on the page, because all of them use only the key
   * attribute; each helper borrows a handler from it and puts the handler back before returning.
   */
  private TagHandlerPool _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey;

  /**
   * Set up in _jspInit; neither field is read anywhere else on this page.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Returns the shared static map itself, so callers see the same four entries that the static
   * block registered.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request; the tag pool must exist here because every message helper
   * calls get and reuse on it.
   */
  public void _jspInit() {
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _el_expressionfactory = (_jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Releases the pooled MessageTag handlers when the page is taken out of service; no helper may
   * run after this.
   */
  public void _jspDestroy() {
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.release();
  }

  /**
   * Renders the whole page for one request in a single pass, writing markup in document order; any
   * early return, whether from the redirect or a helper asking to skip, still passes through the
   * finally block.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object thisPage = this;
    // Keeps the writer obtained from the page context so the catch block can clear the buffer of
    // that same writer.
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html;charset=UTF-8");
      // Uses no error page, requires a session (the admin checks below read it), and sets an
      // 8192-character buffer with autoflush; nothing is committed before the redirect check
      // because only a few newlines are written before it.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n\r\n\r\n\r\n\r\n");
 // The same configuration object supplies every path used below: CSS, script, image, redline, help
 // and util paths.
 ASConfig cfg = ASConfig.getCfg();
boolean notAdmin= !SessionToken.isSomeAdmin(session);
// Uptime is the current timestamp minus the start value recorded by AppController, formatted by
// TimestampUtil.timeString; it is computed before the access check, so it also runs for requests
// that end up redirected.
String uptime = TimestampUtil.timeString(TimestampUtil.getCurrentUnixTimestamp()-AppController.getInstance().getStart());
out.write("\r\n");

	// A caller must be both some kind of admin and logged in; failing either sends a redirect and
	// stops, before any page body is written.
	if (notAdmin || !SessionToken.isLoggedIn(session)) { 
		response.sendRedirect(cfg.webPath()+"/logout.jsp");
		// Returning here skips all rendering; the redirect still works because the few newlines
		// written so far are only buffered and not yet committed.
		return;
	}

out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<html>\r\n<head>\r\n<title>");
// The title text comes from the About.title key; a true result means the tag asked to skip the
// page, so rendering stops.
if (_jspx_meth_fmt_005fmessage_005f0(_jspx_page_context))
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
out.write("\r\n<script>\r\n\r\n");
 // Its output lands inside the script element that was just opened, ahead of the loadR function.
 Loc.alizeJS(session,out); 
// loadR joins the redline path, a slash and the given page name, then navigates there; the first
// six admin buttons use it.
out.write("\r\n\r\nfunction loadR(r) {\r\n\r\n\tvar f = '");
out.print(cfg.redlinePath());
out.write("/'+r;\r\n\tlocation.href=f;\r\n}\r\n</script>\r\n</head>\r\n<body>\r\n");
 
// indexStats is fetched once here and feeds the indexed-document count in the info table; indexing
// itself is queried again later for the engine type and version.
IndexingOperations indexing = IndexingOperationsImpl.getInstance();
IndexingStatsInfo indexStats = indexing.getIndexStats();

String imageX = cfg.imagePath()+"/profiles.gif"; // used by header
// Uses the same About.title key as the page title, but resolved in Java so it can be printed
// directly into the header span.
String iconTitle = new JSPLocalizer(pageContext, session).localize("About.title");
// parm2 and parm3 are not read again on this page.
String parm2="4";
String parm3="";
// With all three set to true, the blocks below guarded by !showsave, !showrefresh and !helpbutton
// write nothing, so the header ends up with only the dirty-text span and an empty cell.
boolean showsave=true,showrefresh=true,helpbutton=true; // control header buttons
// Raw map from key to display name. Each value is cast to String when printed, and a missing key
// prints as the text null, because JspWriter.print writes "null" for a null String.
HashMap peopleHash = new People().getPeopleHash();

out.write("\r\n\r\n");

// Used only to choose the context help file, and only when the help button is rendered.
String page = SessionPropertyManager.getPage(request);

// The favicon path is the image path, then a branding folder, then the file name that
// BrandingFactory supplies.
out.write("\r\n\t\r\n\r\n\r\n\r\n<link rel=\"shortcut icon\" href=\"");
out.print(ASConfig.getCfg().imagePath());
out.write("/branding/");
out.print(BrandingFactory.getInstance().getFaviconFile());
out.write("\" />\r\n\r\n\r\n\r\n<table class=\"content_header\" id=\"content_header\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"28px\"><img src=\"");
out.print(imageX);
out.write("\"></td>\r\n\t\t<td width=\"40%\" ><span class=\"headertext\" >");
// The localized title goes through Parm.quote before output, as most text values in the info table
// below do.
out.print(Parm.quote(iconTitle));
out.write("</span></td>\r\n\t\t<td width=\"60%\">\r\n\t\t\t<table width=\"100%\">\r\n\t\t\t<tr>\r\n\t\t\t\t<td align=\"right\" nowrap><span id=\"dirtytext\" style=\"visibility: hidden; color: red; font-weight: bold\">");
// The span starts hidden with the divtext.save text; this page never makes it visible.
if (_jspx_meth_fmt_005fmessage_005f1(_jspx_page_context))
        return;
out.write("</span></td>\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
if (!showsave) {
out.write("<img title=\"");
// Only reached when showsave is false; it reuses the divtext.save key as the save icon's tooltip.
if (_jspx_meth_fmt_005fmessage_005f2(_jspx_page_context))
        return;
out.write("\" style=\"cursor:pointer;\" id=\"save_icon\" src=\"");
out.print(cfg.imagePath());
out.write("/disk_gray.gif\">");
 } 
out.write("</td>\r\n\t\t\t\t");
// The extra cells are written only if at least one of the refresh or help buttons is off; with the
// current flags both are on, so this block is skipped.
if (!showrefresh || !helpbutton) { 
out.write("\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
if (!showrefresh) {
out.write("<SPAN title=\"");
if (_jspx_meth_fmt_005fmessage_005f3(_jspx_page_context))
        return;
out.write("\" style=\"cursor:pointer;\" onClick=\"PageRefresh();\"><img border=\"0\" src=\"");
out.print(cfg.imagePath());
out.write("/refresh.gif\" /></SPAN>");
 } 
out.write("</td>\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
if (!helpbutton) {
out.write("<SPAN title=\"");
if (_jspx_meth_fmt_005fmessage_005f4(_jspx_page_context))
        return;
out.write("\" style=\"cursor:pointer;\" onClick=\"ContextHelp('");
// The help file is chosen from the help path, the page name read from the request, and the
// session.
out.print(Loc.getHelpFile(cfg.helpPath(),page,session));
out.write("')\"><img border=\"0\" src=\"");
out.print(cfg.imagePath());
out.write("/help2.gif\" /></SPAN>");
 } 
out.write("</td>\r\n\t\t\t\t");
 } 
out.write("\r\n\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t</table>\r\n\t\r\n\t<table id=\"menu.generated\" style=\"display:none\">\t\r\n\t");
// The generated menu is placed in a hidden table so the script below can copy its markup into the
// parent frame.
out.print(ManagementUtil.buildMenuDiv(Loc.aleString(session)));
// MainMenuToggle works on the parent frame's document and stops quietly if the parent, its
// document or the hidden menu.generated.size field is missing. For example, if that field holds 3
// and three module types are installed, only the device and stats rows are updated; if four are
// installed, the menu is copied over and the field becomes 4.
out.write("\r\n\t</table>\t\r\n<script>\r\n\t\r\n\tif (parent) MainMenuToggle(parent);\r\n\tfunction MainMenuToggle(o) {\r\n\t\t\r\n\tif (!o) return;\r\n\tvar t = o.document;\r\n\tif (!t) return;\r\n\t\tvar v = t.getElementById('menu.generated.size');\r\n\t\tif (!v) return;\r\n\t\tvar c=");
out.print(ModuleConfig.getInstance().getInstalledTypes().size());
out.write(";\r\n\r\n\t\tvar p = t.getElementById('menu.visibility.device');\r\n\t\tif (p) {\r\n\t\t\t\r\n\t\t\tvar test='");
// The boolean is printed inside quotes, so the script compares against the string 'false' instead
// of a JavaScript boolean.
out.print(ModuleConfig.getInstance().isInstalled(MessagingSystemTypes.mobile));
out.write("'; // boolean, no sec\r\n\t\t\tp.className=(test=='false') ? 'collapse' : '';\r\n\t\t\tp.getElementsByTagName('TD')[1].className=(test=='false') ? 'collapse' : 'expand';\r\n\t\t\t\r\n\t\t}\r\n\t\r\n\t\tvar p = t.getElementById('menu.visibility.stats');\r\n\t\tif (p) {\r\n\t\t\t\r\n\t\t\tvar test='");
out.print(StatsConfiguration.getCfg().isInitialized());
out.write("'; // boolean, no sec\r\n\t\t\tp.className=(test=='false') ? 'collapse' : '';\r\n\t\t\tvar a = p.getElementsByTagName('a')[0];\r\n\t\t\t");
 // The stats server URL becomes the href of the first link in the parent's stats menu row.
 String cfgurl = StatsConfiguration.getCfg().getStatServerURL(); 
// Adding an empty string turns a null URL into the text null, so replaceAll below never receives
// null.
String value = cfgurl + "";  // must set up a string
// Every < and > is removed, so a value such as a<b>c becomes abc before it is written into the
// quoted href.
value = value.replaceAll("<|>","");
out.write("\r\n\t\t\ta.href=\"");
out.print(value);
// The early return in the script keeps the menu from being rebuilt when the installed-type count
// already matches the stored value.
out.write("\"\r\n\t\t}\r\n\t\tif (v.value==c) return;\r\n\t\tvar p=t.getElementById('menu.visibility.spwj');\r\n\t\tif (!p) return;\r\n\t\t\r\n\t\tp.innerHTML='<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">'+document.getElementById('menu.generated').innerHTML+'</table>';\t\t \r\n\t\to.MainToggleMenuMain(");
// Prints true or false directly as the argument of the parent's MainToggleMenuMain call, based on
// whether any module type is installed.
out.print(ModuleConfig.getInstance().getInstalledTypes().size()>0);
out.write(");\r\n\t\to.MainToggleStubbing(");
// Tells the parent whether the gw messaging type is installed; the stored count is updated only
// after both parent calls have run.
out.print(ModuleConfig.getInstance().isInstalled(MessagingSystemTypes.gw));
out.write(");\r\n\t\tv.value=c+'';\r\n\t}\r\n</script>\t\r\n\t");
out.write("\r\n<div class=\"content_body\" id=\"content_body\"  style=\"background-image: url(");
out.print(cfg.imagePath());
out.write("/branding/login_qms_bg.jpg);\">\r\n<div style=\"font-size: 10px;\">\r\n<center>\r\n<span style=\"font-size:14px\"><a target=\"_blank\" href=\"");
// The product link text is the Maintain.Product label, a space, and the program version.
out.print(BrandingFactory.getInstance().getDORRORENRootWebSite());
out.write("\">");
if (_jspx_meth_fmt_005fmessage_005f5(_jspx_page_context))
        return;
out.write(' ');
out.print(ProgramGlobals.getVersion());
out.write("</a></span>\r\n<br><br>\r\n");
 // The credits section is written only when the branding is not OEM; under OEM branding none of
 // the credit helpers run.
 if (!BrandingFactory.getInstance().isOEM()) { 
out.write('\r');
out.write('\n');
if (_jspx_meth_fmt_005fmessage_005f6(_jspx_page_context))
        return;
out.write(':');
out.write(' ');
// Each credit line follows the same pattern: a localized role label, a colon and a space, then
// names looked up in peopleHash and separated by a comma and a space.
out.print((String)peopleHash.get("Team Member 01")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 02"));
out.write("\r\n<br>\r\n");
if (_jspx_meth_fmt_005fmessage_005f7(_jspx_page_context))
        return;
out.write(':');
out.write(' ');
out.print((String)peopleHash.get("Team Member 03"));
out.write("\r\n<br>\r\n");
if (_jspx_meth_fmt_005fmessage_005f8(_jspx_page_context))
        return;
out.write(':');
out.write(' ');
out.print((String)peopleHash.get("Team Member 04"));
out.write("\r\n<br><br>\r\n");
if (_jspx_meth_fmt_005fmessage_005f9(_jspx_page_context))
        return;
out.write(':');
out.write(' ');
out.print((String)peopleHash.get("Team Member 05")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 06"));
out.write("\r\n<br>\r\n");
if (_jspx_meth_fmt_005fmessage_005f10(_jspx_page_context))
        return;
out.write(':');
out.write(' ');
out.print((String)peopleHash.get("Team Member 07")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 08")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 09")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 10")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 11")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 12")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 13")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 14"));
out.write("\r\n<br><br>\r\n");
if (_jspx_meth_fmt_005fmessage_005f11(_jspx_page_context))
        return;
out.write(':');
out.write(' ');
out.print((String)peopleHash.get("Team Member 15"));
out.write("\r\n<br>\r\n");
if (_jspx_meth_fmt_005fmessage_005f12(_jspx_page_context))
        return;
out.write(':');
out.write(' ');
out.print((String)peopleHash.get("Team Member 16")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 17")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 18")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 19")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 20")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 21")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 22")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 23")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 24")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 25")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 26")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 27"));
out.write("\r\n<br>\r\n");
if (_jspx_meth_fmt_005fmessage_005f13(_jspx_page_context))
        return;
out.write(':');
out.write(' ');
out.print((String)peopleHash.get("Team Member 28")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 29")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 30")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 31")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 32")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 33"));
out.write("\r\n<br>\r\n");
if (_jspx_meth_fmt_005fmessage_005f14(_jspx_page_context))
        return;
out.write(':');
out.write(' ');
out.print((String)peopleHash.get("Team Member 34"));
out.write("&nbsp;&nbsp;\r\n<br><br>\r\n");
if (_jspx_meth_fmt_005fmessage_005f15(_jspx_page_context))
        return;
out.write(':');
out.write(' ');
out.print((String)peopleHash.get("Team Member 35")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 36")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 37")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 38")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 39"));
out.write("\r\n<br><br>\r\n");
if (_jspx_meth_fmt_005fmessage_005f16(_jspx_page_context))
        return;
out.write(':');
out.write(' ');
out.print((String)peopleHash.get("Team Member 40")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 41")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 42")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 43")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 44")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 45")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 46")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 47")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 48")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 49")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 50")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 51")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 52")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 53")); out.write(',');out.write(' ');
out.print((String)peopleHash.get("Team Member 54"));
out.write("\r\n<br>\r\n\r\n");
 } 
out.write('\r');
out.write('\n');

// Runtime reports bytes; integer division by 1024 gives whole kilobytes, so 536870912 bytes are
// shown as 524288.
long freemem,totalmem,maxmem;
freemem=Runtime.getRuntime().freeMemory() / 1024;
totalmem=Runtime.getRuntime().totalMemory()/1024;
maxmem=Runtime.getRuntime().maxMemory()/1024;

out.write("\r\n<br><br>\r\n</center>\r\n</div>\r\n<hr>\r\n<table>\r\n<tr>\r\n\t<td>uptime</td>\r\n\t<td>");
out.print(uptime);
out.write("</td>\r\n</tr>\r\n<tr>\r\n<td>currentTime</td>\r\n<td>");
// Date.toString renders the current time in the JVM's default time zone, the same zone whose
// display name is shown on the next row.
out.print(new Date());
out.write("</td>\r\n</tr>\r\n<tr>\r\n<td>timezone</td>\r\n<td>");
out.print(TimeZone.getDefault().getDisplayName());
out.write("</td></tr>\r\n\r\n<tr>\r\n\t<td>");
// The label is the product name in lower case followed by Name, so a product called Foo gives
// fooName; the same prefix is used for the Home, Edition, Build and Availability rows.
out.print(BrandingFactory.getInstance().getProductName().toLowerCase());
out.write("Name</td>\r\n\t<td>");
// The host name comes from SessionPropertyManager and is printed without Parm.quote, unlike most
// rows below.
out.print(SessionPropertyManager.getLocalHostName());
out.write("</td>\r\n</tr>\r\n<tr>\r\n\t<td>jvmVersion</td>\r\n\t<td>");
out.print(System.getProperty("java.vm.version"));
out.write("</td>\r\n</tr>\r\n<tr>\r\n<td>jreVersion</td>\r\n<td>");
out.print(System.getProperty("java.runtime.version"));
out.write("</td>\r\n</tr>\r\n<tr>\r\n<td>javaHome</td>\r\n<td>");
out.print(System.getProperty("java.home"));
out.write("</td>\r\n</tr>\r\n<tr><td>tomcatHome</td>\r\n<td>");
out.print(JSPLogger.getTomcatPath());
out.write("</td>\r\n</tr>\r\n\r\n<tr><td>indexDoc</td><td>");
// The indexed-document statistic is turned into a String by concatenating it with an empty string
// before it is quoted.
out.print(Parm.quote(indexStats.getStatValue(NumericStats.TOTAL_INDEXED_DOCS)+""));
out.write("</td></tr>\r\n<tr><td>logHome</td><td>");
out.print(Parm.quote(JSPLogger.getLogPath()));
out.write("</td></tr>\r\n<tr><td>osArchitecture</td><td>");
out.print(Parm.quote(System.getProperty("os.arch")));
out.write("</td></tr>\r\n<tr><td>osName</td><td>");
out.print(Parm.quote(System.getProperty("os.name")));
out.write("</td></tr>\r\n<tr><td>userName</td><td>");
out.print(Parm.quote(System.getProperty("user.name")));
out.write("</td></tr>\r\n<tr><td>tmpDir</td><td>");
out.print(Parm.quote(JSPLogger.getTempDir()));
out.write("</td></tr>\r\n<tr><td>tomcatVersion</td><td>");
// The server info string comes from the servlet container through the application context.
out.print(Parm.quote(application.getServerInfo()));
out.write("</td></tr>\r\n<tr><td>tomcatFreeMemory</td><td>");
// The three memory rows print the kilobyte values computed above, in the order free, max, total.
out.print(freemem);
out.write("</td></tr>\r\n<tr><td>tomcatMaxMemory</td><td>");
out.print(maxmem);
out.write("</td></tr>\r\n<tr><td>tomcatTotalMemory</td><td>");
out.print(totalmem);
out.write("</td></tr>\r\n<tr><td>indexEngine</td><td>");
out.print(Parm.quote(cfg.getIndexEngine()));
out.write("</td></tr>\r\n<tr><td>indexHost</td><td>");
out.print(Parm.quote(cfg.getIndexHost()));
out.write("</td></tr>\r\n<tr><td>indexPort</td><td>");
// The port is printed as is, without Parm.quote.
out.print(cfg.getIndexBasePort());
out.write("</td></tr>\r\n<tr><td>indexProtocol</td><td>");
out.print(Parm.quote(cfg.getIndexProtocol()));
out.write("</td></tr>\r\n");
out.write("\r\n<tr><td>");
out.print(BrandingFactory.getInstance().getProductName().toLowerCase());
out.write("Home</td><td>");
// The home row shows the real filesystem path that the container maps to the web application root.
out.print(Parm.quote(application.getRealPath("")));
out.write("</td></tr>\r\n<tr><td>");
out.print(BrandingFactory.getInstance().getProductName().toLowerCase());
out.write("Edition</td><td>");
// The edition and the three schema rows below print fixed literal values instead of reading them
// from configuration.
out.print(Parm.quote("Standard"));
out.write("</td></tr>\r\n<tr><td>");
out.print(BrandingFactory.getInstance().getProductName().toLowerCase());
out.write("Build</td><td>");
out.print(Parm.quote(ProgramGlobals.PRODUCT_BUILD));
out.write("</td></tr>\r\n<tr><td>");
out.print(BrandingFactory.getInstance().getProductName().toLowerCase());
out.write("Availability</td><td>");
out.print(Parm.quote(ProgramGlobals.PRODUCT_AVAILABILITY));
out.write("</td></tr>\r\n<tr><td>configSchema</td><td>");
out.print(Parm.quote("21"));
out.write("</td></tr>\r\n<tr><td>messageStoreSchema</td><td>");
out.print(Parm.quote("5"));
out.write("</td></tr>\r\n<tr><td>indexingSchema</td><td>");
out.print(Parm.quote("1"));
out.write("</td></tr>\r\n<tr><td>derbyVersion</td><td>");
out.print(Parm.quote(ProgramGlobals.DERBY_DATABASE_VERSION));
out.write("</td></tr>\r\n<tr><Td>indexingType</Td><td>");
// Both indexing rows read the indexing configuration again: first the name of its type enum, then
// its version string.
out.print(Parm.quote(indexing.getIndexingConfig().getType().name()));
out.write("</td></tr>\r\n<tr><td>indexingVersion</td><td>");
out.print(Parm.quote(indexing.getIndexingConfig().getVersion()));
out.write("</td></tr>\r\n<tr><td>hibernateVersion</td><td>");
out.print(Parm.quote(ProgramGlobals.HIBERNATE_VERSION));
out.write("</td></tr>\r\n\r\n</table>\r\n\r\n");
 // The maintenance buttons are written only when the session token holds admin.manageserver under
 // ACLRights; being an admin, which was checked at the top, is not enough on its own.
 if (SessionToken.doesTokenContainValue(session,"ACLRights","admin.manageserver",false)) { 
out.write("\r\n<hr>\r\n<table>\r\n<tr>\r\n\r\n<td><input type=\"button\" value=\"");
// The first six buttons go through loadR and so open pages under the redline path; the remaining
// buttons set location.href to pages under the util path.
if (_jspx_meth_fmt_005fmessage_005f17(_jspx_page_context))
        return;
out.write("\" onclick=\"loadR('redline.jsp')\"></td>\r\n<td><input type=\"button\" value=\"");
if (_jspx_meth_fmt_005fmessage_005f18(_jspx_page_context))
        return;
out.write("\" onclick=\"loadR('jars.jsp')\"></td>\r\n<td><input type=\"button\" value=\"");
if (_jspx_meth_fmt_005fmessage_005f19(_jspx_page_context))
        return;
out.write("\" onclick=\"loadR('jobs.jsp')\"></td>\r\n</tr>\r\n<tr>\r\n<td><input type=\"button\" value=\"");
if (_jspx_meth_fmt_005fmessage_005f20(_jspx_page_context))
        return;
out.write("\" onclick=\"loadR('schedules.jsp')\"></td>\r\n<td><input type=\"button\" value=\"");
if (_jspx_meth_fmt_005fmessage_005f21(_jspx_page_context))
        return;
out.write("\" onclick=\"loadR('profiles.jsp')\"></td>\r\n<td><input type=\"button\" value=\"");
if (_jspx_meth_fmt_005fmessage_005f22(_jspx_page_context))
        return;
out.write("\" onclick=\"loadR('workers.jsp')\">\r\n</td>\r\n</tr>\r\n<tr>\r\n<td><input type=\"button\" value=\"Quartz\" onclick=\"location.href='");
out.print(cfg.getUtilPath());
out.write("/checkScheduler.jsp'\"></td>\r\n<td><input type=\"button\" value=\"");
if (_jspx_meth_fmt_005fmessage_005f23(_jspx_page_context))
        return;
out.write("\" onclick=\"location.href='");
out.print(cfg.getUtilPath());
out.write("/retentionFlag.jsp'\"></td>\r\n<td><input type=\"button\" value=\"Indexer Status\" onclick=\"location.href='");
out.print(cfg.getUtilPath());
out.write("/indexerStatus.jsp'\"></td>\r\n</tr>\r\n<tr>\r\n<td><input type=\"button\" value=\"Exchange Test\" onclick=\"location.href='");
out.print(cfg.getUtilPath());
out.write("/testExchange.jsp'\"></td>\r\n");
 // When branding suppresses the gw module, the two migrator buttons are left out and this row
 // keeps only the Exchange Test cell.
 if (!BrandingFactory.getInstance().suppressModules().contains("gw")) {
out.write("\r\n<td><input type=\"button\" value=\"GW to Exchange Migrator\" onclick=\"location.href='");
out.print(cfg.getUtilPath());
out.write("/migrate/migrate.jsp'\"></td>\r\n<td><input type=\"button\" value=\"GW to Exchange Scope\" onclick=\"location.href='");
out.print(cfg.getUtilPath());
out.write("/migrate/scope.jsp'\"></td>\r\n");
 } 
out.write("\r\n</tr>\r\n<tr>\r\n<td><input type=\"button\" value=\"Mailbox Merger/Splitter\" onclick=\"location.href='");
out.print(cfg.getUtilPath());
out.write("/mergeUID.jsp'\"></td>\r\n<td><input type=\"button\" value=\"Indexer Test\" onclick=\"location.href='");
out.print(cfg.getUtilPath());
out.write("/indexerSearch.jsp'\"></td>\r\n<td><input type=\"button\" value=\"System Properties\" onclick=\"location.href='");
out.print(cfg.getUtilPath());
out.write("/systemProperties.jsp'\"></td>\r\n</tr>\r\n<tr>\r\n<td><input type=\"button\" value=\"Generate License Report\" onclick=\"location.href='");
out.print(cfg.getUtilPath());
out.write("/licenseReport.jsp'\"></td>\r\n<td>&nbsp;</td>\r\n<td>&nbsp;</td>\r\n</tr>\r\n</table>\r\n");
 } 
out.write("\r\n</div>\r\n\r\n\r\n\r\n\r\n");
// SetRetainMailbox looks for an element with id retainmail in this document, then the parent's,
// then the grandparent's, then a retaincptn frame under the parent, and sets its src; if none is
// found it does nothing. widthResize turns the resize handler off while it sets widths, so its own
// changes do not call it again, and turns it back on afterwards.
out.write("<script>\r\nif (document.all) {\r\n\twidthResize();\r\n}\r\nfunction SetRetainMailbox(set) {\r\n\t\r\n\tvar d=document;\r\n\tvar p =d.getElementById('retainmail');\r\n\t\r\n\tif (!p) {\r\n\t\tvar d=parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\tif (!p) {\r\n\t\tvar d=parent.parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\r\n\tif (!p) {\r\n\t\tvar d=self.parent; if (d) var d=d.retaincptn;\r\n\t\tif (d) var d=d.document;\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t\r\n\t}\t\t\r\n\t\r\n\tif (!p) {\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tp.src=set;\t\r\n}\r\n\r\n//Set initial state\r\nSetRetainMailbox('");
// The initial mailbox image path is taken from NotificationFactory for this session.
out.print(NotificationFactory.getInstance().getMailboxImage(session));
out.write("');\r\n// Fix IE display issues, due to its non compliant CSS\r\nfunction widthResize() {\r\nwindow.onresize=null; // avoid infinite loop, turn off recursive resize handler\r\nvar d = document;\r\nvar opera = false;\r\nvar hh = d.getElementById('headertwo');\r\n\r\nif (window.opera) opera = true;\r\nif (opera) { \r\n\t// not desirable but until opera gets overflow-y...\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) o.style.overflow= 'scroll';\t\r\n\tif (hh) hh.style.overflow='scroll';\r\n}\r\n// ie, opera\r\nif (d.all) {\r\n\tvar o = d.getElementById('content_header');\r\n\tif (o) o.style.width= d.body.clientWidth+'px';\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) d.getElementById('content_body').style.width= d.body.clientWidth+'px';\r\n\tif (hh) hh.style.width= d.body.clientWidth+'px';\r\n\twindow.onresize=widthResize; // turn it back on\r\n}\r\n}\r\n</script>\r\n");
out.write("</body></html>");
out.write("\r\n\r\n");
 	
		} catch (final Throwable t) {
			// A SkipPageException means rendering was deliberately cut short, so it is swallowed;
			// any other failure goes to page error handling.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				// Whatever was buffered is discarded first so partial page output does not appear
				// before the error output; an IOException from clearing is ignored so the original
				// failure is still handled.
				if (out != null && out.getBufferSize() != 0)
					try {
		                out.clearBuffer();
	                } catch (java.io.IOException e) {}
				// Without a page context, for example when creating it failed, the throwable is
				// wrapped in a ServletException instead.
				if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
				else throw new ServletException(t);
			}
		} finally {
			// Runs on every path, including the redirect return and every early return after a
			// helper, so the page context is always handed back to the factory.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

/**
 * Writes the localized About.title text into the page title. It borrows a MessageTag from the
 * shared pool, binds it to the current page context as a top-level tag, sets the key, and runs
 * doStartTag then doEndTag; the message goes to the page's current writer. It returns true only
 * when doEndTag asks to skip the rest of the page, and _jspService then returns at once. Every
 * later helper follows the same steps and differs only in its key.
 */
private boolean _jspx_meth_fmt_005fmessage_005f0(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f0 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f0.setPageContext(_jspx_page_context);
    // A null parent marks the tag as not nested inside another tag.
    _jspx_th_fmt_005fmessage_005f0.setParent(null);
    _jspx_th_fmt_005fmessage_005f0.setKey("About.title");
    int _jspx_eval_fmt_005fmessage_005f0 = _jspx_th_fmt_005fmessage_005f0.doStartTag();
    // The handler is given back to the pool on both branches, so the next helper can borrow it
    // again.
    if (_jspx_th_fmt_005fmessage_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f0);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f0);
    return false;
  }

/**
 * Writes the divtext.save text into the hidden dirty-text span of the header.
 */
private boolean _jspx_meth_fmt_005fmessage_005f1(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f1 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f1.setParent(null);
    _jspx_th_fmt_005fmessage_005f1.setKey("divtext.save");
    int _jspx_eval_fmt_005fmessage_005f1 = _jspx_th_fmt_005fmessage_005f1.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f1);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f1);
    return false;
  }

/**
 * Uses the same divtext.save key as the span, this time as the save icon's tooltip; it is only
 * called when showsave is false.
 */
private boolean _jspx_meth_fmt_005fmessage_005f2(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f2 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f2.setParent(null);
    _jspx_th_fmt_005fmessage_005f2.setKey("divtext.save");
    int _jspx_eval_fmt_005fmessage_005f2 = _jspx_th_fmt_005fmessage_005f2.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f2);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f2);
    return false;
  }

/**
 * Writes the divtext.reload tooltip for the refresh icon; it is only called when showrefresh is
 * false.
 */
private boolean _jspx_meth_fmt_005fmessage_005f3(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f3 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f3.setParent(null);
    _jspx_th_fmt_005fmessage_005f3.setKey("divtext.reload");
    int _jspx_eval_fmt_005fmessage_005f3 = _jspx_th_fmt_005fmessage_005f3.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f3);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f3);
    return false;
  }

/**
 * Writes the divtext.help tooltip for the help icon; it is only called when helpbutton is false.
 */
private boolean _jspx_meth_fmt_005fmessage_005f4(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f4 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f4.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f4.setParent(null);
    _jspx_th_fmt_005fmessage_005f4.setKey("divtext.help");
    int _jspx_eval_fmt_005fmessage_005f4 = _jspx_th_fmt_005fmessage_005f4.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f4);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f4);
    return false;
  }

/**
 * Writes the Maintain.Product label that comes before the program version inside the product link.
 */
private boolean _jspx_meth_fmt_005fmessage_005f5(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f5 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f5.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f5.setParent(null);
    _jspx_th_fmt_005fmessage_005f5.setKey("Maintain.Product");
    int _jspx_eval_fmt_005fmessage_005f5 = _jspx_th_fmt_005fmessage_005f5.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f5);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f5);
    return false;
  }

/**
 * Writes the About.ProductManagement label for the first credit line, which lists members 01 and
 * 02; like every credit helper, it runs only under non-OEM branding.
 */
private boolean _jspx_meth_fmt_005fmessage_005f6(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f6 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f6.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f6.setParent(null);
    _jspx_th_fmt_005fmessage_005f6.setKey("About.ProductManagement");
    int _jspx_eval_fmt_005fmessage_005f6 = _jspx_th_fmt_005fmessage_005f6.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f6);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f6);
    return false;
  }

/**
 * Writes the About.ProjectManager label for the credit line that shows member 03.
 */
private boolean _jspx_meth_fmt_005fmessage_005f7(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f7 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f7.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f7.setParent(null);
    _jspx_th_fmt_005fmessage_005f7.setKey("About.ProjectManager");
    int _jspx_eval_fmt_005fmessage_005f7 = _jspx_th_fmt_005fmessage_005f7.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f7);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f7);
    return false;
  }

/**
 * Writes the About.Architect label for the credit line that shows member 04.
 */
private boolean _jspx_meth_fmt_005fmessage_005f8(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f8 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f8.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f8.setParent(null);
    _jspx_th_fmt_005fmessage_005f8.setKey("About.Architect");
    int _jspx_eval_fmt_005fmessage_005f8 = _jspx_th_fmt_005fmessage_005f8.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f8);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f8);
    return false;
  }

/**
 * Writes the About.Leads label for the credit line that lists members 05 and 06.
 */
private boolean _jspx_meth_fmt_005fmessage_005f9(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f9 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f9.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f9.setParent(null);
    _jspx_th_fmt_005fmessage_005f9.setKey("About.Leads");
    int _jspx_eval_fmt_005fmessage_005f9 = _jspx_th_fmt_005fmessage_005f9.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f9);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f9);
    return false;
  }

/**
 * Writes the About.Additional label for the credit line that lists members 07 through 14.
 */
private boolean _jspx_meth_fmt_005fmessage_005f10(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f10 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f10.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f10.setParent(null);
    _jspx_th_fmt_005fmessage_005f10.setKey("About.Additional");
    int _jspx_eval_fmt_005fmessage_005f10 = _jspx_th_fmt_005fmessage_005f10.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f10);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f10);
    return false;
  }

/**
 * Writes the About.Documentation label for the credit line that shows member 15.
 */
private boolean _jspx_meth_fmt_005fmessage_005f11(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f11 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f11.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f11.setParent(null);
    _jspx_th_fmt_005fmessage_005f11.setKey("About.Documentation");
    int _jspx_eval_fmt_005fmessage_005f11 = _jspx_th_fmt_005fmessage_005f11.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f11);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f11);
    return false;
  }

/**
 * Writes the About.Support label for the credit line that lists members 16 through 27.
 */
private boolean _jspx_meth_fmt_005fmessage_005f12(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f12 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f12.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f12.setParent(null);
    _jspx_th_fmt_005fmessage_005f12.setKey("About.Support");
    int _jspx_eval_fmt_005fmessage_005f12 = _jspx_th_fmt_005fmessage_005f12.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f12);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f12);
    return false;
  }

/**
 * Writes the About.QA label for the credit line that lists members 28 through 33.
 */
private boolean _jspx_meth_fmt_005fmessage_005f13(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f13 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f13.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f13.setParent(null);
    _jspx_th_fmt_005fmessage_005f13.setKey("About.QA");
    int _jspx_eval_fmt_005fmessage_005f13 = _jspx_th_fmt_005fmessage_005f13.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f13);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f13);
    return false;
  }

/**
 * Writes the About.Graphics label for the credit line that shows member 34, which is followed by
 * two non-breaking spaces.
 */
private boolean _jspx_meth_fmt_005fmessage_005f14(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f14 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f14.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f14.setParent(null);
    _jspx_th_fmt_005fmessage_005f14.setKey("About.Graphics");
    int _jspx_eval_fmt_005fmessage_005f14 = _jspx_th_fmt_005fmessage_005f14.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f14);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f14);
    return false;
  }

/**
 * Writes the About.AddAssist label for the credit line that lists members 35 through 39.
 */
private boolean _jspx_meth_fmt_005fmessage_005f15(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f15 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f15.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f15.setParent(null);
    _jspx_th_fmt_005fmessage_005f15.setKey("About.AddAssist");
    int _jspx_eval_fmt_005fmessage_005f15 = _jspx_th_fmt_005fmessage_005f15.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f15);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f15);
    return false;
  }

/**
 * Writes the About.Former label for the last credit line, which lists members 40 through 54.
 */
private boolean _jspx_meth_fmt_005fmessage_005f16(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f16 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f16.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f16.setParent(null);
    _jspx_th_fmt_005fmessage_005f16.setKey("About.Former");
    int _jspx_eval_fmt_005fmessage_005f16 = _jspx_th_fmt_005fmessage_005f16.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f16);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f16);
    return false;
  }

/**
 * Writes the About.Core button caption; that button calls loadR with redline.jsp and, like all the
 * button helpers, is only rendered for the admin.manageserver right.
 */
private boolean _jspx_meth_fmt_005fmessage_005f17(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f17 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f17.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f17.setParent(null);
    _jspx_th_fmt_005fmessage_005f17.setKey("About.Core");
    int _jspx_eval_fmt_005fmessage_005f17 = _jspx_th_fmt_005fmessage_005f17.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f17);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f17);
    return false;
  }

/**
 * Writes the About.JAR button caption; that button opens jars.jsp under the redline path.
 */
private boolean _jspx_meth_fmt_005fmessage_005f18(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f18 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f18.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f18.setParent(null);
    _jspx_th_fmt_005fmessage_005f18.setKey("About.JAR");
    int _jspx_eval_fmt_005fmessage_005f18 = _jspx_th_fmt_005fmessage_005f18.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f18.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f18);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f18);
    return false;
  }

/**
 * Writes the About.Jobs button caption; that button opens jobs.jsp under the redline path.
 */
private boolean _jspx_meth_fmt_005fmessage_005f19(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f19 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f19.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f19.setParent(null);
    _jspx_th_fmt_005fmessage_005f19.setKey("About.Jobs");
    int _jspx_eval_fmt_005fmessage_005f19 = _jspx_th_fmt_005fmessage_005f19.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f19.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f19);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f19);
    return false;
  }

/**
 * Writes the About.Schedules caption for the button that opens schedules.jsp under the redline
 * path.
 */
private boolean _jspx_meth_fmt_005fmessage_005f20(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f20 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f20.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f20.setParent(null);
    _jspx_th_fmt_005fmessage_005f20.setKey("About.Schedules");
    int _jspx_eval_fmt_005fmessage_005f20 = _jspx_th_fmt_005fmessage_005f20.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f20.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f20);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f20);
    return false;
  }

/**
 * Writes the About.Profiles caption for the button that opens profiles.jsp under the redline path.
 */
private boolean _jspx_meth_fmt_005fmessage_005f21(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f21 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f21.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f21.setParent(null);
    _jspx_th_fmt_005fmessage_005f21.setKey("About.Profiles");
    int _jspx_eval_fmt_005fmessage_005f21 = _jspx_th_fmt_005fmessage_005f21.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f21.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f21);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f21);
    return false;
  }

/**
 * Writes the About.Workers caption for the button that opens workers.jsp under the redline path.
 */
private boolean _jspx_meth_fmt_005fmessage_005f22(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f22 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f22.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f22.setParent(null);
    _jspx_th_fmt_005fmessage_005f22.setKey("About.Workers");
    int _jspx_eval_fmt_005fmessage_005f22 = _jspx_th_fmt_005fmessage_005f22.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f22.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f22);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f22);
    return false;
  }

/**
 * Writes the About.Retention caption; unlike the other localized buttons, that one navigates to
 * retentionFlag.jsp under the util path instead of going through loadR.
 */
private boolean _jspx_meth_fmt_005fmessage_005f23(javax.servlet.jsp.PageContext _jspx_page_context)
        throws java.lang.Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f23 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_005fmessage_005f23.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f23.setParent(null);
    _jspx_th_fmt_005fmessage_005f23.setKey("About.Retention");
    int _jspx_eval_fmt_005fmessage_005f23 = _jspx_th_fmt_005fmessage_005f23.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f23.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f23);
      return true;
    }
    _005fjspx_005ftagPool_005ffmt_005fmessage_005fkey.reuse(_jspx_th_fmt_005fmessage_005f23);
    return false;
  }
}
