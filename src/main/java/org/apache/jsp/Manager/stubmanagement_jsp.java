/*
 * Renders and handles the stub server settings page for administrators. `_jspService` first checks
 * the session for a login and the `admin.manageserver` ACL right, and redirects to `logout.jsp` if
 * either is missing. Otherwise it reads `N_Action`: `save` passes the posted form to
 * `Stub.saveToDB` and then reloads, so the page shows what was stored. It then writes a four-tab
 * HTML form (basics, logging, connection, bootstrap) filled from the `StubConfig` held by the
 * `Stub`, with client script that marks the form dirty and submits it. Localized labels come from
 * 37 `_jspx_meth_message_N` helpers that borrow `MessageTag` handlers from `messageKeyPool`, which
 * `_jspInit` creates and `_jspDestroy` releases.
 */
package org.apache.jsp.Manager;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.management.ManagementUtil;
import com.dorroren.management.Stub;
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
import com.pelvidex.cfg.StubConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;
import org.apache.tomcat.InstanceManager;

/**
 * Servlet class for the page. `HttpJspBase` sends each request to `_jspService` and calls
 * `_jspInit` and `_jspDestroy` around the servlet's life, so the pool set up in `_jspInit` is in
 * place before any request is served.
 */
public final class stubmanagement_jsp extends HttpJspBase
    implements JspSourceDependent {


	/**
	 * A single static factory, shared by all instances, hands out and takes back the `PageContext`
	 * for every request.
	 */
	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	/**
	 * Maps each included fragment path to a long value. The map is filled once in the static block
	 * and returned by `getDependants` to the container, which tracks the fragments this page is
	 * built from.
	 */
	private static Map<String,Long> _jspx_dependants;

	static {
		// The initial capacity of 6 matches the six fragment entries put below.
		_jspx_dependants = new HashMap<String,Long>(6);
		_jspx_dependants.put("/Manager/../WEB-INF/jspf/divtext.jspf", Long.valueOf(1405926600000L));
		_jspx_dependants.put("/Manager/../WEB-INF/jspf/footer.jspf", Long.valueOf(1405926600000L));
		_jspx_dependants.put("/Manager/../WEB-INF/jspf/mjbhead.jspf", Long.valueOf(1405926600000L));
		_jspx_dependants.put("/Manager/../WEB-INF/jspf/tab.jspf", Long.valueOf(1405926600000L));
		_jspx_dependants.put("/Manager/../WEB-INF/jspf/securepage.jspf", Long.valueOf(1405926600000L));
		_jspx_dependants.put("/Manager/../WEB-INF/jspf/Manager/mjbscripts_lc.jspf", Long.valueOf(1405926600000L));
	}

  /**
   * Pool of `MessageTag` handlers shared by every request on this instance. Each message helper
   * takes one handler, uses it and hands it back, so concurrent requests never share a handler at
   * the same time.
   */
  private TagHandlerPool messageKeyPool;

  private ExpressionFactory _el_expressionfactory;
  private InstanceManager _jsp_instancemanager;

  /**
   * Returns the static map itself rather than a copy, so a change made through the result would
   * affect every caller.
   */
  public Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Must run before the first request, because every `_jspx_meth_message_N` dereferences
   * `messageKeyPool` and would throw a `NullPointerException` if it were still unset.
   */
  public void _jspInit() {
    messageKeyPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Releases the pooled tag handlers. No message helper may run after this, since they all draw
   * from the same pool.
   */
  public void _jspDestroy() {
    messageKeyPool.release();
  }

  /**
   * Handles one request from start to end: access check, action handling, loading the stub
   * configuration, then writing the full HTML page. Every early `return` (redirect or a skipped
   * page) still passes through the `finally` that releases the page context.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    final PageContext pageContext;
    HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Sets the UTF-8 content type before the page context creates its writer, so the charset
      // applies to everything written afterwards.
      response.setContentType("text/html;charset=UTF-8");
      // Arguments: no error page URL, a session is needed, an 8192-character buffer, and
      // auto-flush. Because output is buffered, the whitespace written before the access check is
      // not yet sent, and the response can still be redirected.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n");



	// Shared configuration object that supplies the web, CSS, script, image and help paths used
	// throughout the page.
	ASConfig cfg = ASConfig.getCfg();

	// ACL right a session must hold to see or change the stub settings.
	final String necesaryRight = "admin.manageserver";
	// Localizer tied to this page context and session. It supplies the strings printed directly
	// rather than through `MessageTag`, such as the title, notes, tab names and password state.
	Localizer loc = new JSPLocalizer(pageContext, session);
	




	out.write("\r\n");
 boolean unauthorized = false;
	// The constant right is non-empty, so the ACL check below runs on every request.
	if (necesaryRight.length() > 0) {
		// Looks for the right among the session token's `ACLRights` values; if it is absent, the
		// request is marked unauthorized.
		if (!SessionToken.doesTokenContainValue(session, "ACLRights", necesaryRight, false)) {
			unauthorized = true;
			if (unauthorized)
				JSPLogger.getLogger().debug("Unauthorized Accesss!");
		}
	};
	// A missing right or no login both lead to the logout page. The `return` skips the whole form,
	// and the `finally` block still releases the page context.
	if (unauthorized || !SessionToken.isLoggedIn(session)) {

  response.sendRedirect (cfg.webPath()+"/logout.jsp");
	JSPLogger.getLogger().debug("Redirect!");
  return;
  




 }
	



      out.write("\r\n\r\n");
 
	// Action requested by the form's hidden `N_Action` field, with `nothing` as the fallback when
	// the parameter is not sent.
	String N_Action = Parm.returnRequestMember(request, "N_Action", "nothing");
	
	// True for any action other than `nothing` and `delete`. For example, `save` or `load` give
	// true and `delete` gives false.
	boolean N_button = ! N_Action.equals("nothing") &&
		!N_Action.equals("delete");
	
	// The value for `oldItem` is read but its result is not kept.
	Parm.returnRequestMember(request, "oldItem");
	
	boolean isNew = false;
	// A `new` request is treated as no action for the rest of the page, but it is remembered in
	// `isNew` for the button state below.
	if (N_Action.equals("new")) {
		N_Action = "nothing";
		isNew = true;
	}
	// Example traces: `load` gives `N_button` true and `isNew` false, so the result is `button`;
	// `new` gives `isNew` true, so it is `disabledbutton`; `nothing` gives `N_button` false, so it
	// is `disabledbutton`.
	String enableDisable =
		((!N_button || isNew)
		? "disabledbutton"
		: "button");
	// `disabled` is `disabled` exactly when `enableDisable` is `disabledbutton`, and empty
	// otherwise.
	String disabled = "";
	if (enableDisable.equals("button")) disabled = "";
	else disabled = "disabled";

	




      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<html>\r\n<head>\r\n<title>");
      // Each message helper returns true only when its tag asked to skip the rest of the page, and
      // the service then stops writing at once.
      if (_jspx_meth_message_0(_jspx_page_context))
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
      out.write("/localized/pofunctions.js\"></script>\r\n<script type=\"text/javascript\">\r\n\r\n");
      // Writes session-localized script content into the open script element, ahead of the page's
      // own functions.
      Loc.alizeJS(session, out);
      // `SetDirty` hides the bootstrap fieldset and, if the hidden `bootStrapNeeded` field is
      // already `true`, replaces the `booty2` cell text with the localized bootstrap-needed
      // message. It then turns the grey save icon into a clickable one bound to `SaveConfig`.
      // `ForceBS` sets that hidden field, so it has to run before `SetDirty` for the message to
      // appear.
      out.write("\r\n\r\n\r\nfunction ForceBS() {\r\n\tvar b = document.getElementById('bootStrapNeeded');\r\n\tb.value='true';\r\n}\r\nfunction SetDirty()\r\n{\r\n\tdocument.getElementById('booty').className='collapse';\r\n\tvar c=document.getElementById('booty2');\r\n\tvar b = document.getElementById('bootStrapNeeded').value;\r\n\tif ((c) && (b=='true')) { c.innerHTML = '");
      out.print( loc.localize("worker.bootstrap.needed"));
      out.write("'\r\n\t}\r\n\tvar save_icon=document.getElementById('save_icon');\r\n\tsave_icon.src = \"");
      out.print(cfg.imagePath());
      // `SaveConfig` calls `setaction('save')`, greys the icon and submits `myform` through
      // `submit()`. That bypasses the form's `onsubmit="return false"`, so this function is the
      // way the form reaches the server.
      out.write("/disk_blue.gif\";\r\n\tsave_icon.style.cursor='pointer';\r\n\tsave_icon.onclick=SaveConfig;\r\n\tvar dirtytext=document.getElementById('dirtytext');\r\n\tdirtytext.style.visibility='visible';\r\n}\r\nfunction CheckFirst(o) {\r\n\tvar a = document.getElementById('noEntry');\r\n\tif (a) {\r\n\t\tif (a.value=='true') {\r\n\t\t\ta.value='false';\r\n\t\t\to.value = '';\r\n\t\t}\r\n\t}\r\n}\r\n\r\n\r\nfunction SaveConfig()\r\n{\r\n\tsetaction('save'); \r\n//\tFixEntries();\r\n\r\n\tvar dirtytext=document.getElementById('dirtytext');\r\n\r\n\tvar save_icon=document.getElementById('save_icon');\r\n\tsave_icon.src=\"");
      out.print(cfg.imagePath());
      // Resetting the first form on load discards values the browser may have restored, so the
      // fields match what the server just rendered.
      out.write("/disk_gray.gif\";\r\n\tsave_icon.style.cursor='wait';\r\n\r\n\tdirtytext.style.visibility='hidden';\r\n\t\r\n\tdocument.myform.submit();\r\n\r\n\tsave_icon.style.cursor='';\r\n\tsave_icon.onclick=null;\r\n}\r\n\r\n</script>\r\n</head>\r\n<body\r\n\tonload=\"if (document.forms[0]) document.forms[0].reset();\">\r\n\r\n");

	// The stub is loaded before the action is examined, so `getScfg` has data even when no save or
	// load is requested.
	Stub stub = new Stub();
	
	stub.loadFromDB (loc);
	
	String strMess    = "";
	String tabName	= "";
	String ActiveTab = Parm.returnRequestMember(request,"ActiveTab");
	String hostName = "";

	// Text shown in the message banner. A save result takes precedence over a load result.
	String message = "";

	String notify = "hidden";
	
	// An empty action is treated like `nothing`, so none of the branches below fire.
	if (N_Action.length()==0) N_Action = "nothing";
	//Now do the real work
	if (N_Action.equals("save")) {
		message=stub.saveToDB(loc, request);
		N_Action = "load";
	}
	// A load result of `nothing` means there is nothing to report. Any other text becomes the
	// banner unless a save message is already set. For example, save returns `Saved` and load
	// returns `Warn`: the banner shows `Saved`.
	if (N_Action.equals("load")) {
		String loadResult=stub.loadFromDB (loc);
		if (loadResult.equals("nothing")) notify = "nothing";
		else 	{
			if (message.length()==0) message = loadResult;
			notify = "visible";
		}
	}
	
	// Taken after any save or load, so the form reflects the latest stored state.
	StubConfig scfg = stub.getScfg();
	
	// An uninitialized configuration starts at log level `info`, which makes that option the
	// selected one in the logging tab.
	if (! scfg.isInitialized()) scfg.logLevel = "info";
	
	String strImagePath = cfg.imagePath();
	String iconImage = strImagePath + "/stub.gif";
	
	String titelString = loc.localize("stub.title");

	String colSpanSize = "3";
	
	// All three flags stay false, so the save, refresh and help icons in the header are all
	// written.
	boolean noRefresh = false;
	boolean noSave = false;
	boolean noHelp = false;
	
	if (ActiveTab.length() == 0) {
		ActiveTab = "idTab1";
	}
	


	out.write("\r\n\r\n");
	out.write('\r');
	out.write('\n');
 // Page identifier, used below to pick the context help file.
 String page = SessionPropertyManager.getPage(request);

	



      out.write("\r\n\t\r\n\r\n\r\n\r\n<link rel=\"shortcut icon\" href=\"");
      out.print(ASConfig.getCfg().imagePath());
      out.write("/branding/");
      out.print(BrandingFactory.getInstance().getFaviconFile());
      out.write("\" />\r\n\r\n\r\n\r\n<table class=\"content_header\" id=\"content_header\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"28px\"><img src=\"");
      out.print(iconImage);
      out.write("\"></td>\r\n\t\t<td width=\"40%\" ><span class=\"headertext\" >");
      out.print(Parm.quote(titelString));
      out.write("</span></td>\r\n\t\t<td width=\"60%\">\r\n\t\t\t<table width=\"100%\">\r\n\t\t\t<tr>\r\n\t\t\t\t<td align=\"right\" nowrap><span id=\"dirtytext\" style=\"visibility: hidden; color: red; font-weight: bold\">");
      // Localized unsaved-changes text inside the `dirtytext` span, which stays hidden until
      // `SetDirty` makes it visible.
      if (_jspx_meth_message_1(_jspx_page_context))
        return;
      out.write("</span></td>\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
// The save icon starts grey with no click handler. `SetDirty` later swaps the image and attaches
// `SaveConfig`.
if (!noSave){
      out.write("<img title=\"");
      if (_jspx_meth_message_2(_jspx_page_context))
        return;
      out.write("\" style=\"cursor:pointer;\" id=\"save_icon\" src=\"");
      out.print(cfg.imagePath());
      out.write("/disk_gray.gif\">");
}
      out.write("</td>\r\n\t\t\t\t");
// Because both flags are false, both the refresh and help cells are written.
if (!noRefresh || !noHelp){
      out.write("\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
if (!noRefresh){
      out.write("<SPAN title=\"");
      if (_jspx_meth_message_3(_jspx_page_context))
        return;
      out.write("\" style=\"cursor:pointer;\" onClick=\"PageRefresh();\"><img border=\"0\" src=\"");
      out.print(cfg.imagePath());
      out.write("/refresh.gif\" /></SPAN>");
}
      out.write("</td>\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
if (!noHelp){
      out.write("<SPAN title=\"");
      if (_jspx_meth_message_4(_jspx_page_context))
        return;
      out.write("\" style=\"cursor:pointer;\" onClick=\"ContextHelp('");
      // The help target is resolved from the help path, this page's identifier and the session.
      out.print(Loc.getHelpFile(cfg.helpPath(), page, session));
      out.write("')\"><img border=\"0\" src=\"");
      out.print(cfg.imagePath());
      out.write("/help2.gif\" /></SPAN>");
}
      out.write("</td>\r\n\t\t\t\t");
}
      out.write("\r\n\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t</table>\r\n\t\r\n\t<table id=\"menu.generated\" style=\"display:none\">\t\r\n\t");
      // Menu markup built for the session's locale, placed in a hidden table. The script below
      // copies its inner HTML into the parent frame's menu.
      out.print(ManagementUtil.buildMenuDiv(Loc.aleString(session)));
      // The script compares the parent's `menu.generated.size` value with `c`, the count of
      // installed types. When they are equal, it stops after updating the device and stats
      // entries. For example, a stored `2` with 2 installed types skips the menu copy. Otherwise
      // it copies the menu and stores `c`, so the next load skips the copy.
      out.write("\r\n\t</table>\t\r\n<script>\r\n\t\r\n\tif (parent) MainMenuToggle(parent);\r\n\tfunction MainMenuToggle(o) {\r\n\t\t\r\n\tif (!o) return;\r\n\tvar t = o.document;\r\n\tif (!t) return;\r\n\t\tvar v = t.getElementById('menu.generated.size');\r\n\t\tif (!v) return;\r\n\t\tvar c=");
      out.print(ModuleConfig.getInstance().getInstalledTypes().size());
      out.write(";\r\n\r\n\t\tvar p = t.getElementById('menu.visibility.device');\r\n\t\tif (p) {\r\n\t\t\t\r\n\t\t\tvar test='");
      // The boolean prints as `true` or `false` inside a JavaScript string and is compared as text
      // against `false`.
      out.print(ModuleConfig.getInstance().isInstalled(MessagingSystemTypes.mobile));
      out.write("'; // boolean, no sec\r\n\t\t\tp.className=(test=='false') ? 'collapse' : '';\r\n\t\t\tp.getElementsByTagName('TD')[1].className=(test=='false') ? 'collapse' : 'expand';\r\n\t\t\t\r\n\t\t}\r\n\t\r\n\t\tvar p = t.getElementById('menu.visibility.stats');\r\n\t\tif (p) {\r\n\t\t\t\r\n\t\t\tvar test='");
      out.print(StatsConfiguration.getCfg().isInitialized());
      out.write("'; // boolean, no sec\r\n\t\t\tp.className=(test=='false') ? 'collapse' : '';\r\n\t\t\tvar a = p.getElementsByTagName('a')[0];\r\n\t\t\t");
 // `val+""` turns a null URL into the text `null`, and the `replaceAll` strips every `<` and `>`
 // before the value goes into the script.
 String val = StatsConfiguration.getCfg().getStatServerURL();
			val = (val+"").replaceAll("<|>","");

      out.write("\r\n\t\t\ta.href=\"");
      out.print(val);
      out.write("\"\r\n\t\t}\r\n\t\tif (v.value==c) return;\r\n\t\tvar p=t.getElementById('menu.visibility.spwj');\r\n\t\tif (!p) return;\r\n\t\t\r\n\t\tp.innerHTML='<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">'+document.getElementById('menu.generated').innerHTML+'</table>';\t\t \r\n\t\to.MainToggleMenuMain(");
      // Prints `true` when at least one messaging type is installed, and `false` when none are.
      out.print(ModuleConfig.getInstance().getInstalledTypes().size()>0);
      out.write(");\r\n\t\to.MainToggleStubbing(");
      out.print(ModuleConfig.getInstance().isInstalled(MessagingSystemTypes.gw));
      out.write(");\r\n\t\tv.value=c+'';\r\n\t}\r\n</script>\t\r\n\t");
      // `onsubmit` returns false, so pressing Enter in a field does not post the form; saving goes
      // through `SaveConfig`.
      out.write("\r\n<div class=\"content_body\" id=\"content_body\">\r\n<form onsubmit=\"return false\" ");
      out.print("autocomplete=\"off\"");
      out.write(" name=\"myform\" method=\"POST\" action=\"");
      out.print(cfg.webPath());
      // Fixed component identifiers, the `initialized` flag and the current session lifetime and
      // search threshold travel as hidden fields, so a save posts them along with the visible
      // settings.
      out.write("/stubmanagement.jsp\">\r\n<input type=\"hidden\" id=\"me\" name=\"me\" value=\"\">\r\n\r\n<input type=\"hidden\" name=\"componentName\" value=\"StubServer\">\r\n<input type=\"hidden\" name=\"componentID\" value=\"StubServer\">\r\n<input type=\"hidden\" name=\"componentType\" value=\"StubServer\">\r\n<input type=\"hidden\" name=\"initialized\" value=\"true\">\r\n<input type=\"hidden\" name=\"sessionLifetime\" value=\"");
      out.print(scfg.getSessionLifetime());
      out.write("\">\r\n<input type=\"hidden\" name=\"searchThreshold\" value=\"");
      out.print(scfg.getSearchThreshold());
      out.write("\">\r\n\r\n<input type=\"hidden\" id=\"ActiveTab\" name=\"ActiveTab\" value=\"");
      // Carries the selected tab through the post, so it is read back at the top of the next
      // request.
      out.print(Parm.quote(ActiveTab));
      out.write("\">\r\n");
// The banner is written only when a save or load produced text.
if (message.length() > 0) { 
      out.write("\r\n<br>\r\n<span id=\"divtext\" style=\"background-color:#ccffFF;outline: green outset thin;border: solid #ccffff;color:red;\">");
      out.print(Parm.quote(message));
      out.write("</span>\r\n<br>\r\n");
 } 
      out.write('\r');
      out.write('\n');
      out.write("\r\n<br>\r\n\r\n<table>\r\n    ");
// An initialized but not yet downloaded configuration forces the bootstrap tab. The browser script
// selects it, and `ActiveTab` is set so the tab headers and bodies rendered below agree. The
// `booty2` cell asks the user to copy the bootstrap.
if(!scfg.isDownloaded() && scfg.isInitialized()){ 

      out.write("\r\n    <script>\r\nselectTab('idTab4');\r\n    </script>\r\n    <tr class=\"secondcolumn\">\r\n        <td colspan=\"2\" style=\"color:red\" id=\"booty2\">");
      if (_jspx_meth_message_5(_jspx_page_context))
        return;
      out.write("</td>\r\n    </tr>\r\n    ");
ActiveTab="idTab4"; } 

      out.write("\r\n</table>\r\n<p>");
      out.print(loc.localize("stub.notes"));
      out.write("</p>\r\n");
	// Tab labels come from the stub. The flag is true when the configuration is not yet
	// initialized.
	String[] tabList = stub.getTabList(loc, !scfg.isInitialized());

      out.write('\r');
      out.write('\n');
      out.write("\r\n<table class=\"tab\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">\r\n<tr id=\"menu\">\r\n\r\n");
 
 int cnt=0;
// Tab ids are 1-based: index 0 becomes `idTab1`. Only the tab whose id equals `ActiveTab` gets
// `tab_active`. The four tab bodies below are written with fixed ids `idTab1` to `idTab4`.
for (int tabNr = 0; tabNr < tabList.length; tabNr++) { 
    
    String cssTabName = "tab_inactive";	
    if (ActiveTab.equals("idTab" + (tabNr + 1))) { cssTabName = "tab_active"; }

      out.write("\r\n\t<td nowrap class=\"");
      out.print(cssTabName);
      out.write("\" id=\"idTab");
      out.print(tabNr+1);
      out.write("\">\r\n\t<div class=\"wrap1\"><div class=\"wrap2\">\r\n\t<div class=\"wrap3\" style=\"cursor: pointer\" onclick=\"return selectTab('idTab");
      out.print(tabNr+1);
      out.write("');\">\r\n\t<span class=\"text\">");
      out.print(Parm.quote(tabList[tabNr]));
      out.write("</span>\r\n\t</div></div></div>\r\n\t</td>\r\n\t<td></td>\r\n");
} 

      out.write("\r\n</tr>\r\n</table>\r\n\r\n");
      out.write("\r\n\r\n<div class='tabContainer'>\r\n\r\n<div class=\"");
      // Tab 1 (basic settings) is visible only when it is the active tab. The other bodies use the
      // same test with their own id.
      out.print(ActiveTab.equals("idTab1")?"tabSelect":"tabUnSelect");
      out.write("\">\r\n<fieldset class='insideTab'>\r\n    <legend>");
      if (_jspx_meth_message_6(_jspx_page_context))
        return;
      out.write("</legend>\r\n    <p>");
      if (_jspx_meth_message_7(_jspx_page_context))
        return;
      out.write("</p>\r\n    \r\n    <input type=\"checkbox\" name=\"enabled\" onclick=\"SetDirty()\" value=\"true\" ");
      // A cleared checkbox sends no `enabled` parameter at all, so the save sees only its presence
      // or absence.
      out.print(scfg.isEnabled()?"checked":"");
      out.write(">&nbsp;");
      if (_jspx_meth_message_8(_jspx_page_context))
        return;
      out.write("\r\n    <br><br>\r\n    ");
List list = scfg.getAcceptableIPs();
	String listing = "";
	for (int j=0;j<list.size();j++) {
		if (j!=0) listing += ",";
		String item = list.get(j).toString();
		item = item.trim();
		listing += item;
	}	

      out.write("\r\n    ");
      if (_jspx_meth_message_9(_jspx_page_context))
        return;
      // The joined list is posted back as `x.ipList`.
      out.write("&nbsp;<input type=\"text\" onchange=\"SetDirty()\" size=\"75\" name=\"x.ipList\" id=\"ipList\" value=\"");
      out.print(Parm.quote(listing));
      out.write("\">\r\n          \r\n</fieldset>\r\n\r\n<fieldset class='insideTab'>\r\n    <legend>");
      if (_jspx_meth_message_10(_jspx_page_context))
        return;
      out.write("</legend>\r\n    <p>");
      if (_jspx_meth_message_11(_jspx_page_context))
        return;
      out.write("</p>    \r\n    ");
      if (_jspx_meth_message_12(_jspx_page_context))
        return;
      // The polling interval field allows at most three characters.
      out.write("&nbsp;<input onchange=\"SetDirty()\" type=\"text\" size=\"3\" maxlength=\"3\" name=\"pollingInterval\" value=\"");
      out.print(scfg.getPollingInterval());
      out.write("\">&nbsp;");
      if (_jspx_meth_message_13(_jspx_page_context))
        return;
      out.write("    \r\n</fieldset>\r\n<p>\r\n</p>\r\n</div>\r\n\r\n\r\n<div class=\"");
      out.print(ActiveTab.equals("idTab2")?"tabSelect":"tabUnSelect");
      out.write("\">    \r\n    <fieldset class='insideTab'>\r\n        <legend>");
      if (_jspx_meth_message_14(_jspx_page_context))
        return;
      out.write("</legend>\r\n        <table>\r\n            <tr class=\"secondcolumn\">\r\n                <td colspan=\"3\" class=\"header\" align=\"right\">");
      if (_jspx_meth_message_15(_jspx_page_context))
        return;
      out.write("</td>\r\n                <td>\r\n                    <input type=\"checkbox\" onclick=\"SetDirty()\" name=\"loggingEnabled\" value=\"true\" ");
      // The logging fields below read public `StubConfig` fields directly rather than getters.
      out.print(scfg.loggingEnabled?"checked":"");
      out.write(">\r\n  </td>\r\n            </tr>\r\n            <tr class=\"firstcolumn\">\r\n                <td width=\"28\">&nbsp;</td>\r\n                <td colspan=\"2\" class=\"header\" align=\"right\">");
      if (_jspx_meth_message_16(_jspx_page_context))
        return;
      out.write("</td>\r\n                <td><select onchange=\"SetDirty()\" name=\"logLevel\">\r\n                        <option value=\"all\" ");
      // `logLevel` must be non-null here, since `equals` is called on it. A level outside the four
      // listed options leaves none selected, and the browser then shows the first option.
      out.print(scfg.logLevel.equals("all")?"selected":"");
      out.write('>');
      if (_jspx_meth_message_17(_jspx_page_context))
        return;
      out.write("</option>\r\n                        <option value=\"debug\" ");
      out.print(scfg.logLevel.equals("debug")?"selected":"");
      out.write('>');
      if (_jspx_meth_message_18(_jspx_page_context))
        return;
      out.write("</option>\r\n                        <option value=\"info\" ");
      out.print(scfg.logLevel.equals("info")?"selected":"");
      out.write('>');
      if (_jspx_meth_message_19(_jspx_page_context))
        return;
      out.write("</option>\r\n                        <option value=\"error\" ");
      out.print(scfg.logLevel.equals("error")?"selected":"");
      out.write('>');
      if (_jspx_meth_message_20(_jspx_page_context))
        return;
      out.write("</option>\r\n                    </select>\r\n                </td>\r\n            </tr>\r\n            <tr class=\"secondcolumn\">\r\n                <td width=\"28\">&nbsp;</td>\r\n                <td colspan=\"2\" class=\"header\" align=\"right\">");
      if (_jspx_meth_message_21(_jspx_page_context))
        return;
      out.write("</td>\r\n                <td>\r\n                    <input type=\"checkbox\" onclick=\"SetDirty()\"  name=\"logCompressingEnabled\" value=\"true\" ");
      out.print(scfg.logCompressingEnabled?"checked":"");
      out.write(">\r\n  </td>\r\n            </tr>\t\t\t\t\r\n            <tr class=\"firstcolumn\">\r\n                <td width=\"28\">&nbsp;</td>\r\n                <td colspan=\"2\" class=\"header\" align=\"right\">");
      if (_jspx_meth_message_22(_jspx_page_context))
        return;
      out.write("</td>\r\n                <td>\r\n                    <input type=\"checkbox\" onclick=\"SetDirty()\"  name=\"logAgingEnabled\" value=\"true\" ");
      out.print(scfg.logAgingEnabled?"checked":"");
      out.write(">\r\n  </td>\r\n            </tr>\t\t\t\r\n            <tr class=\"secondcolumn\">\r\n                <td width=\"28\">&nbsp;</td>\r\n                <td width=\"28\">&nbsp;</td>\r\n                <td class=\"header\" align=\"right\">");
      if (_jspx_meth_message_23(_jspx_page_context))
        return;
      // Age limit for aged logs, also capped at three characters.
      out.write("</td>\r\n                <td>\r\n                    <input type=\"text\" size=\"3\" maxlength=\"3\" onchange=\"SetDirty()\"  name=\"maxAgeInDays\" value=\"");
      out.print(scfg.maxAgeInDays);
      out.write("\">\r\n                </td>\r\n            </tr>\t\t\t\r\n        </table>\r\n    </fieldset>\r\n</div>\r\n");
// The connection tab below reads protocol, host, port and path from the stub, so this request
// parsing comes before those getters.
stub.parseURL(request);

      out.write("\r\n<div class=\"");
      out.print(ActiveTab.equals("idTab3")?"tabSelect":"tabUnSelect");
      out.write("\">\r\n    <fieldset class='insideTab'>\r\n        <legend>");
      if (_jspx_meth_message_24(_jspx_page_context))
        return;
      out.write("</legend>\r\n        <p>");
      if (_jspx_meth_message_25(_jspx_page_context))
        return;
      out.write("</p>\r\n        <table>\r\n            <tr class=\"secondcolumn\">\r\n                <td class=\"header\" align=\"right\">");
      if (_jspx_meth_message_26(_jspx_page_context))
        return;
      // Changing the protocol marks the form dirty and flags that a new bootstrap is needed.
      out.write("</td>\r\n                <td><select onchange=\"SetDirty();ForceBS()\" name=\"serverProtocol\">\r\n                        <option value=\"http\" ");
      out.print(stub.getServerProtocol().equals("http")?"selected":"");
      out.write('>');
      if (_jspx_meth_message_27(_jspx_page_context))
        return;
      out.write("</option>\r\n                        <option value=\"https\" ");
      out.print(stub.getServerProtocol().equals("https")?"selected":"");
      out.write('>');
      if (_jspx_meth_message_28(_jspx_page_context))
        return;
      out.write("</option>\r\n                    </select>\r\n                </td>\r\n            </tr>\r\n            <tr class=\"firstcolumn\">\r\n                <td class=\"header\" align=\"right\">");
      if (_jspx_meth_message_29(_jspx_page_context))
        return;
      // `ForceBS` runs before `SetDirty`, so the bootstrap-needed text shows as soon as the host
      // changes. The port, path and password inputs use the same order.
      out.write("</td>\r\n                <td><input type=\"text\" onchange=\"ForceBS();SetDirty()\" name=\"serverHost\" value=\"");
      out.print(Parm.quote(stub.getServerHost()));
      out.write("\"></td>\r\n            </tr>\r\n            <tr class=\"secondcolumn\">\r\n                <td class=\"header\" align=\"right\">");
      if (_jspx_meth_message_30(_jspx_page_context))
        return;
      out.write("</td>\r\n                <td><input type=\"text\" onchange=\"ForceBS();SetDirty()\" name=\"serverPort\" value=\"");
      out.print(Parm.quote(stub.getServerPort()));
      out.write("\"></td>\r\n            </tr>\r\n            <tr class=\"firstcolumn\">\r\n                <td class=\"header\" align=\"right\">");
      if (_jspx_meth_message_31(_jspx_page_context))
        return;
      out.write("</td>\r\n                <td><input type=\"text\" onchange=\"ForceBS();SetDirty()\" name=\"serverPath\" value=\"");
      // The `serverPath` field is filled from `getServerURL`.
      out.print(Parm.quote(stub.getServerURL()));
      out.write("\"></td>\r\n            </tr>\r\n            <tr class=\"secondcolumn\">\r\n                <td class=\"header\" align=\"right\">");
      if (_jspx_meth_message_32(_jspx_page_context))
        return;
      out.write("</td>\r\n                <td><input ");
      out.print("autocomplete=\"off\"");
      out.write(" type=\"password\" onchange=\"ForceBS();SetDirty()\" name=\"componentPassword\" value=\"");
      // a stored password is never sent back, only a placeholder value
      out.print(StringUtils.isEmpty(stub.getScfg().getComponentPassword())?"":"_@!12erRETAIN");
      out.write("\">&nbsp;");
      // The label next to the password box comes from the same emptiness check as the placeholder,
      // telling the user whether a password is stored.
      out.print(StringUtils.isEmpty(stub.getScfg().getComponentPassword())?loc.localize("password.notset"):loc.localize("password.set"));
      out.write("</td>\r\n            </tr>\r\n        </table>\r\n                       \r\n        \r\n        <p>\t");
      if (_jspx_meth_message_33(_jspx_page_context))
        return;
      out.write("</p>\r\n        </fieldset>\r\n\r\n</div>\r\n<div class=\"");
      out.print(ActiveTab.equals("idTab4")?"tabSelect":"tabUnSelect");
      out.write("\">\r\n    <fieldset  class='insideTab' id=\"booty\" >\r\n        <legend>");
      if (_jspx_meth_message_34(_jspx_page_context))
        return;
      out.write("</legend>\r\n        <p>");
      if (_jspx_meth_message_35(_jspx_page_context))
        return;
      out.write("</p>\r\n        <a href=\"");
      out.print(cfg.webPath());
      out.write("/bootstrap.jsp?componentID=");
      // The bootstrap link carries this component's id and opens in a new window.
      out.print(Parm.quote(scfg.getComponentID()));
      out.write("\" target=\"_blank\">");
      if (_jspx_meth_message_36(_jspx_page_context))
        return;
      out.write("</a>\r\n    </fieldset>\r\n</div>\r\n\r\n</div>\r\n\r\n\r\n<input type=\"hidden\" name=\"downloaded\" value=\"");
      // Round-trips the downloaded flag, which decides whether the bootstrap notice is shown after
      // the next post.
      out.print(scfg.isDownloaded());
      // `bootStrapNeeded` starts as `false` on every render, and `N_Action` defaults to `nothing`
      // until the page script changes it before submitting.
      out.write("\">\r\n<input type=\"hidden\" name=\"bootStrapNeeded\" id=\"bootStrapNeeded\" value=\"false\">\r\n<script>\r\n\r\nfunction InitMe() { return; }\r\n\r\n</script>\r\n\r\n<input type=\"hidden\" id=\"N_action\" name=\"N_Action\" value=\"nothing\">\r\n</form>\r\n</div>\r\n\r\n\r\n\r\n\r\n");
      out.write("\r\n\r\n");
      // Closed after the last read of the stub and its configuration; nothing further down uses
      // them.
      stub.close();
      out.write("\r\n\r\n");
      // `SetRetainMailbox` looks for the `retainmail` image in this document, then in the parent,
      // the grandparent and the parent's `retaincptn` frame. It sets the first match's source and
      // does nothing if none is found. `widthResize` runs only where `document.all` exists.
      out.write("<script>\r\nif (document.all) {\r\n\twidthResize();\r\n}\r\nfunction SetRetainMailbox(set) {\r\n\t\r\n\tvar d=document;\r\n\tvar p =d.getElementById('retainmail');\r\n\t\r\n\tif (!p) {\r\n\t\tvar d=parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\tif (!p) {\r\n\t\tvar d=parent.parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\r\n\tif (!p) {\r\n\t\tvar d=self.parent; if (d) var d=d.retaincptn;\r\n\t\tif (d) var d=d.document;\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t\r\n\t}\t\t\r\n\t\r\n\tif (!p) {\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tp.src=set;\t\r\n}\r\n\r\n//Set initial state\r\nSetRetainMailbox('");
      // Mailbox image chosen for this session, written as the argument of the initial
      // `SetRetainMailbox` call.
      out.print(NotificationFactory.getInstance().getMailboxImage(session));
      out.write("');\r\n// Fix IE display issues, due to its non compliant CSS\r\nfunction widthResize() {\r\nwindow.onresize=null; // avoid infinite loop, turn off recursive resize handler\r\nvar d = document;\r\nvar opera = false;\r\nvar hh = d.getElementById('headertwo');\r\n\r\nif (window.opera) opera = true;\r\nif (opera) { \r\n\t// not desirable but until opera gets overflow-y...\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) o.style.overflow= 'scroll';\t\r\n\tif (hh) hh.style.overflow='scroll';\r\n}\r\n// ie, opera\r\nif (d.all) {\r\n\tvar o = d.getElementById('content_header');\r\n\tif (o) o.style.width= d.body.clientWidth+'px';\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) d.getElementById('content_body').style.width= d.body.clientWidth+'px';\r\n\tif (hh) hh.style.width= d.body.clientWidth+'px';\r\n\twindow.onresize=widthResize; // turn it back on\r\n}\r\n}\r\n</script>\r\n");
      out.print("</body></html>");
      out.write('\r');
      out.write('\n');
    } catch (Throwable t) {
      // `SkipPageException` ends the page quietly. Anything else clears whatever buffered output
      // has not been sent yet and passes the error on.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Clearing fails once output has been flushed. That failure is ignored, so the
            // original error is still handled.
            out.clearBuffer();
          } catch (IOException e) {}
        // Passes the error to the page context's error handling. Without a context, it is wrapped
        // in a `ServletException`.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the redirect and skipped-page returns, so the page context
      // always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the localized `stub.title` text into the HTML `<title>`. The same pattern holds for
   * every message helper: borrow a handler, set the page, no parent and a key, run start and end,
   * and return it to the pool. The result is true only when `doEndTag` returns `SKIP_PAGE`.
   */
  private boolean _jspx_meth_message_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_0 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_0.setPageContext(_jspx_page_context);
    // A null parent marks the tag as top-level, not nested inside another tag.
    _jspx_th_message_0.setParent(null);
    _jspx_th_message_0.setKey("stub.title");
    int _jspx_eval_message_0 = _jspx_th_message_0.doStartTag();
    // The message text is written during `doEndTag`. The handler goes back to the pool on both
    // branches, so it is returned whether or not the page continues.
    if (_jspx_th_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_0);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_0);
    return false;
  }

  /**
   * Writes `divtext.save` as the hidden unsaved-changes notice in the page header.
   */
  private boolean _jspx_meth_message_1(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_1 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_1.setPageContext(_jspx_page_context);
    _jspx_th_message_1.setParent(null);
    _jspx_th_message_1.setKey("divtext.save");
    int _jspx_eval_message_1 = _jspx_th_message_1.doStartTag();
    if (_jspx_th_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_1);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_1);
    return false;
  }

  /**
   * Writes `divtext.save` again, this time as the save icon's tooltip.
   */
  private boolean _jspx_meth_message_2(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_2 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_2.setPageContext(_jspx_page_context);
    _jspx_th_message_2.setParent(null);
    _jspx_th_message_2.setKey("divtext.save");
    int _jspx_eval_message_2 = _jspx_th_message_2.doStartTag();
    if (_jspx_th_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_2);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_2);
    return false;
  }

  /**
   * Writes `divtext.reload` as the refresh button's tooltip.
   */
  private boolean _jspx_meth_message_3(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_3 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_3.setPageContext(_jspx_page_context);
    _jspx_th_message_3.setParent(null);
    _jspx_th_message_3.setKey("divtext.reload");
    int _jspx_eval_message_3 = _jspx_th_message_3.doStartTag();
    if (_jspx_th_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_3);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_3);
    return false;
  }

  /**
   * Writes `divtext.help` as the context help button's tooltip.
   */
  private boolean _jspx_meth_message_4(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_4 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_4.setPageContext(_jspx_page_context);
    _jspx_th_message_4.setParent(null);
    _jspx_th_message_4.setKey("divtext.help");
    int _jspx_eval_message_4 = _jspx_th_message_4.doStartTag();
    if (_jspx_th_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_4);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_4);
    return false;
  }

  /**
   * Writes `worker.copybootstrap` into the `booty2` cell shown when the configuration is
   * initialized but not downloaded. `SetDirty` may later replace that text on the client.
   */
  private boolean _jspx_meth_message_5(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_5 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_5.setPageContext(_jspx_page_context);
    _jspx_th_message_5.setParent(null);
    _jspx_th_message_5.setKey("worker.copybootstrap");
    int _jspx_eval_message_5 = _jspx_th_message_5.doStartTag();
    if (_jspx_th_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_5);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_5);
    return false;
  }

  /**
   * Writes `stub.basics.title` as the legend of the first fieldset on tab 1.
   */
  private boolean _jspx_meth_message_6(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_6 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_6.setPageContext(_jspx_page_context);
    _jspx_th_message_6.setParent(null);
    _jspx_th_message_6.setKey("stub.basics.title");
    int _jspx_eval_message_6 = _jspx_th_message_6.doStartTag();
    if (_jspx_th_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_6);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_6);
    return false;
  }

  /**
   * Writes `stub.basics.intro.1` as the introductory paragraph on tab 1.
   */
  private boolean _jspx_meth_message_7(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_7 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_7.setPageContext(_jspx_page_context);
    _jspx_th_message_7.setParent(null);
    _jspx_th_message_7.setKey("stub.basics.intro.1");
    int _jspx_eval_message_7 = _jspx_th_message_7.doStartTag();
    if (_jspx_th_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_7);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_7);
    return false;
  }

  /**
   * Writes `stub.basics.enable` as the label after the `enabled` checkbox.
   */
  private boolean _jspx_meth_message_8(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_8 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_8.setPageContext(_jspx_page_context);
    _jspx_th_message_8.setParent(null);
    _jspx_th_message_8.setKey("stub.basics.enable");
    int _jspx_eval_message_8 = _jspx_th_message_8.doStartTag();
    if (_jspx_th_message_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_8);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_8);
    return false;
  }

  /**
   * Writes `stub.basics.accept` as the label in front of the comma-separated IP list field.
   */
  private boolean _jspx_meth_message_9(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_9 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_9.setPageContext(_jspx_page_context);
    _jspx_th_message_9.setParent(null);
    _jspx_th_message_9.setKey("stub.basics.accept");
    int _jspx_eval_message_9 = _jspx_th_message_9.doStartTag();
    if (_jspx_th_message_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_9);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_9);
    return false;
  }

  /**
   * Writes `stub.interval.title` as the legend of the polling interval fieldset.
   */
  private boolean _jspx_meth_message_10(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_10 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_10.setPageContext(_jspx_page_context);
    _jspx_th_message_10.setParent(null);
    _jspx_th_message_10.setKey("stub.interval.title");
    int _jspx_eval_message_10 = _jspx_th_message_10.doStartTag();
    if (_jspx_th_message_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_10);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_10);
    return false;
  }

  /**
   * Writes `stub.interval.intro.1` as the paragraph explaining the polling interval.
   */
  private boolean _jspx_meth_message_11(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_11 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_11.setPageContext(_jspx_page_context);
    _jspx_th_message_11.setParent(null);
    _jspx_th_message_11.setKey("stub.interval.intro.1");
    int _jspx_eval_message_11 = _jspx_th_message_11.doStartTag();
    if (_jspx_th_message_11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_11);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_11);
    return false;
  }

  /**
   * Writes `stub.interval.header` as the label before the `pollingInterval` input.
   */
  private boolean _jspx_meth_message_12(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_12 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_12.setPageContext(_jspx_page_context);
    _jspx_th_message_12.setParent(null);
    _jspx_th_message_12.setKey("stub.interval.header");
    int _jspx_eval_message_12 = _jspx_th_message_12.doStartTag();
    if (_jspx_th_message_12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_12);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_12);
    return false;
  }

  /**
   * Writes `stub.interval.header2` as the text after the `pollingInterval` input.
   */
  private boolean _jspx_meth_message_13(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_13 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_13.setPageContext(_jspx_page_context);
    _jspx_th_message_13.setParent(null);
    _jspx_th_message_13.setKey("stub.interval.header2");
    int _jspx_eval_message_13 = _jspx_th_message_13.doStartTag();
    if (_jspx_th_message_13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_13);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_13);
    return false;
  }

  /**
   * Writes `worker.logging.title` as the legend of the logging tab.
   */
  private boolean _jspx_meth_message_14(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_14 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_14.setPageContext(_jspx_page_context);
    _jspx_th_message_14.setParent(null);
    _jspx_th_message_14.setKey("worker.logging.title");
    int _jspx_eval_message_14 = _jspx_th_message_14.doStartTag();
    if (_jspx_th_message_14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_14);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_14);
    return false;
  }

  /**
   * Writes `config_jsp.log.enable` as the label for the `loggingEnabled` checkbox.
   */
  private boolean _jspx_meth_message_15(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_15 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_15.setPageContext(_jspx_page_context);
    _jspx_th_message_15.setParent(null);
    _jspx_th_message_15.setKey("config_jsp.log.enable");
    int _jspx_eval_message_15 = _jspx_th_message_15.doStartTag();
    if (_jspx_th_message_15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_15);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_15);
    return false;
  }

  /**
   * Writes `config_jsp.log.level` as the label for the log level select.
   */
  private boolean _jspx_meth_message_16(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_16 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_16.setPageContext(_jspx_page_context);
    _jspx_th_message_16.setParent(null);
    _jspx_th_message_16.setKey("config_jsp.log.level");
    int _jspx_eval_message_16 = _jspx_th_message_16.doStartTag();
    if (_jspx_th_message_16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_16);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_16);
    return false;
  }

  /**
   * Writes `worker.log.level.all` as the text of the `all` option.
   */
  private boolean _jspx_meth_message_17(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_17 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_17.setPageContext(_jspx_page_context);
    _jspx_th_message_17.setParent(null);
    _jspx_th_message_17.setKey("worker.log.level.all");
    int _jspx_eval_message_17 = _jspx_th_message_17.doStartTag();
    if (_jspx_th_message_17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_17);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_17);
    return false;
  }

  /**
   * Writes `worker.log.level.debug` as the text of the `debug` option.
   */
  private boolean _jspx_meth_message_18(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_18 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_18.setPageContext(_jspx_page_context);
    _jspx_th_message_18.setParent(null);
    _jspx_th_message_18.setKey("worker.log.level.debug");
    int _jspx_eval_message_18 = _jspx_th_message_18.doStartTag();
    if (_jspx_th_message_18.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_18);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_18);
    return false;
  }

  /**
   * Writes `worker.log.level.info` as the text of the `info` option, which is preselected for an
   * uninitialized configuration.
   */
  private boolean _jspx_meth_message_19(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_19 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_19.setPageContext(_jspx_page_context);
    _jspx_th_message_19.setParent(null);
    _jspx_th_message_19.setKey("worker.log.level.info");
    int _jspx_eval_message_19 = _jspx_th_message_19.doStartTag();
    if (_jspx_th_message_19.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_19);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_19);
    return false;
  }

  /**
   * Writes `worker.log.level.error` as the text of the `error` option.
   */
  private boolean _jspx_meth_message_20(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_20 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_20.setPageContext(_jspx_page_context);
    _jspx_th_message_20.setParent(null);
    _jspx_th_message_20.setKey("worker.log.level.error");
    int _jspx_eval_message_20 = _jspx_th_message_20.doStartTag();
    if (_jspx_th_message_20.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_20);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_20);
    return false;
  }

  /**
   * Writes `config_jsp.log.compress` as the label for the `logCompressingEnabled` checkbox.
   */
  private boolean _jspx_meth_message_21(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_21 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_21.setPageContext(_jspx_page_context);
    _jspx_th_message_21.setParent(null);
    _jspx_th_message_21.setKey("config_jsp.log.compress");
    int _jspx_eval_message_21 = _jspx_th_message_21.doStartTag();
    if (_jspx_th_message_21.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_21);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_21);
    return false;
  }

  /**
   * Writes `config_jsp.log.remove` as the label for the `logAgingEnabled` checkbox.
   */
  private boolean _jspx_meth_message_22(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_22 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_22.setPageContext(_jspx_page_context);
    _jspx_th_message_22.setParent(null);
    _jspx_th_message_22.setKey("config_jsp.log.remove");
    int _jspx_eval_message_22 = _jspx_th_message_22.doStartTag();
    if (_jspx_th_message_22.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_22);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_22);
    return false;
  }

  /**
   * Writes `config_jsp.log.remove.when` as the label for the `maxAgeInDays` field.
   */
  private boolean _jspx_meth_message_23(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_23 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_23.setPageContext(_jspx_page_context);
    _jspx_th_message_23.setParent(null);
    _jspx_th_message_23.setKey("config_jsp.log.remove.when");
    int _jspx_eval_message_23 = _jspx_th_message_23.doStartTag();
    if (_jspx_th_message_23.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_23);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_23);
    return false;
  }

  /**
   * Writes `stub.connection.title` as the legend of the connection tab.
   */
  private boolean _jspx_meth_message_24(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_24 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_24.setPageContext(_jspx_page_context);
    _jspx_th_message_24.setParent(null);
    _jspx_th_message_24.setKey("stub.connection.title");
    int _jspx_eval_message_24 = _jspx_th_message_24.doStartTag();
    if (_jspx_th_message_24.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_24);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_24);
    return false;
  }

  /**
   * Writes `stub.connection.intro.1` as the paragraph above the connection table.
   */
  private boolean _jspx_meth_message_25(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_25 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_25.setPageContext(_jspx_page_context);
    _jspx_th_message_25.setParent(null);
    _jspx_th_message_25.setKey("stub.connection.intro.1");
    int _jspx_eval_message_25 = _jspx_th_message_25.doStartTag();
    if (_jspx_th_message_25.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_25);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_25);
    return false;
  }

  /**
   * Writes `stub.connection.protocol` as the label for the `serverProtocol` select.
   */
  private boolean _jspx_meth_message_26(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_26 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_26.setPageContext(_jspx_page_context);
    _jspx_th_message_26.setParent(null);
    _jspx_th_message_26.setKey("stub.connection.protocol");
    int _jspx_eval_message_26 = _jspx_th_message_26.doStartTag();
    if (_jspx_th_message_26.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_26);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_26);
    return false;
  }

  /**
   * Writes `stub.connection.protocol.http` as the text of the `http` option.
   */
  private boolean _jspx_meth_message_27(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_27 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_27.setPageContext(_jspx_page_context);
    _jspx_th_message_27.setParent(null);
    _jspx_th_message_27.setKey("stub.connection.protocol.http");
    int _jspx_eval_message_27 = _jspx_th_message_27.doStartTag();
    if (_jspx_th_message_27.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_27);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_27);
    return false;
  }

  /**
   * Writes `stub.connection.protocol.https` as the text of the `https` option.
   */
  private boolean _jspx_meth_message_28(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_28 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_28.setPageContext(_jspx_page_context);
    _jspx_th_message_28.setParent(null);
    _jspx_th_message_28.setKey("stub.connection.protocol.https");
    int _jspx_eval_message_28 = _jspx_th_message_28.doStartTag();
    if (_jspx_th_message_28.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_28);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_28);
    return false;
  }

  /**
   * Writes `stub.connection.host` as the label for the `serverHost` field.
   */
  private boolean _jspx_meth_message_29(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_29 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_29.setPageContext(_jspx_page_context);
    _jspx_th_message_29.setParent(null);
    _jspx_th_message_29.setKey("stub.connection.host");
    int _jspx_eval_message_29 = _jspx_th_message_29.doStartTag();
    if (_jspx_th_message_29.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_29);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_29);
    return false;
  }

  /**
   * Writes `stub.connection.port` as the label for the `serverPort` field.
   */
  private boolean _jspx_meth_message_30(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_30 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_30.setPageContext(_jspx_page_context);
    _jspx_th_message_30.setParent(null);
    _jspx_th_message_30.setKey("stub.connection.port");
    int _jspx_eval_message_30 = _jspx_th_message_30.doStartTag();
    if (_jspx_th_message_30.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_30);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_30);
    return false;
  }

  /**
   * Writes `stub.connection.path` as the label for the `serverPath` field, which is filled from
   * `getServerURL`.
   */
  private boolean _jspx_meth_message_31(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_31 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_31.setPageContext(_jspx_page_context);
    _jspx_th_message_31.setParent(null);
    _jspx_th_message_31.setKey("stub.connection.path");
    int _jspx_eval_message_31 = _jspx_th_message_31.doStartTag();
    if (_jspx_th_message_31.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_31);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_31);
    return false;
  }

  /**
   * Writes `stub.connection.pass` as the label for the `componentPassword` field.
   */
  private boolean _jspx_meth_message_32(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_32 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_32.setPageContext(_jspx_page_context);
    _jspx_th_message_32.setParent(null);
    _jspx_th_message_32.setKey("stub.connection.pass");
    int _jspx_eval_message_32 = _jspx_th_message_32.doStartTag();
    if (_jspx_th_message_32.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_32);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_32);
    return false;
  }

  /**
   * Writes `stub.connection.warn` as the paragraph below the connection table.
   */
  private boolean _jspx_meth_message_33(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_33 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_33.setPageContext(_jspx_page_context);
    _jspx_th_message_33.setParent(null);
    _jspx_th_message_33.setKey("stub.connection.warn");
    int _jspx_eval_message_33 = _jspx_th_message_33.doStartTag();
    if (_jspx_th_message_33.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_33);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_33);
    return false;
  }

  /**
   * Writes `worker.boot.title` as the legend of the bootstrap fieldset `booty`.
   */
  private boolean _jspx_meth_message_34(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_34 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_34.setPageContext(_jspx_page_context);
    _jspx_th_message_34.setParent(null);
    _jspx_th_message_34.setKey("worker.boot.title");
    int _jspx_eval_message_34 = _jspx_th_message_34.doStartTag();
    if (_jspx_th_message_34.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_34);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_34);
    return false;
  }

  /**
   * Writes `stub.boot.intro.1` as the paragraph above the bootstrap link.
   */
  private boolean _jspx_meth_message_35(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_35 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_35.setPageContext(_jspx_page_context);
    _jspx_th_message_35.setParent(null);
    _jspx_th_message_35.setKey("stub.boot.intro.1");
    int _jspx_eval_message_35 = _jspx_th_message_35.doStartTag();
    if (_jspx_th_message_35.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_35);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_35);
    return false;
  }

  /**
   * Writes `worker.boot.download` as the text of the link to `bootstrap.jsp`.
   */
  private boolean _jspx_meth_message_36(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    MessageTag _jspx_th_message_36 = (MessageTag) messageKeyPool.get(MessageTag.class);
    _jspx_th_message_36.setPageContext(_jspx_page_context);
    _jspx_th_message_36.setParent(null);
    _jspx_th_message_36.setKey("worker.boot.download");
    int _jspx_eval_message_36 = _jspx_th_message_36.doStartTag();
    if (_jspx_th_message_36.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      messageKeyPool.reuse(_jspx_th_message_36);
      return true;
    }
    messageKeyPool.reuse(_jspx_th_message_36);
    return false;
  }
}
