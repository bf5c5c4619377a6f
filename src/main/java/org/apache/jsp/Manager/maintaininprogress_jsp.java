/*
 * Renders the page shown while the application is not ready for normal use: a redirect to
 * index.jsp when all is well, a self-refreshing startup log, a maintenance notice with a login
 * button, or a staged fatal-error screen. _jspService reads the AppController state once and
 * derives four flags, of which exactly one is true. Each non-redirect branch writes its own
 * complete HTML document and returns. The private _jspx_meth_* helpers each run one formatting tag
 * from handler pools that _jspInit creates and _jspDestroy releases. Locale and bundle are set
 * before any message tag, so message keys resolve against that bundle.
 */
package org.apache.jsp.Manager;

import com.dorroren.Filters.ServletContextListenerImpl;
import com.dorroren.admin.StartupProcess;
import com.dorroren.admin.StartupProcessEvent;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.AppController;
import com.dorroren.exceptions.StartupError;
import com.dorroren.exceptions.StartupErrorRenderer;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionToken;
import com.pelvidex.cfg.ASConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

public final class maintaininprogress_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared factory that hands out and takes back the PageContext for every request handled by this
   * page.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps each included fragment path to a timestamp; getDependants returns it so the container can
   * tell when the footer fragment changes.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // Sized for the single fragment entry put below.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/footer.jspf", Long.valueOf(1405926600000L));
  }

  /**
   * One handler pool per tag and attribute combination; all three message tags share the message
   * pool below, and a handler is returned to its pool after each use.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_setLocale_value_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_setBundle_basename_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Part of the JspSourceDependent contract; it returns the static map itself, not a copy.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request is served, so the pools exist before _jspService or the tag
   * helpers touch them.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_setLocale_value_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_setBundle_basename_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_fmt_message_key_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Frees the pooled tag handlers when the page is taken out of service; the pools must not be
   * used after this.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_setLocale_value_nobody.release();
    _jspx_tagPool_fmt_setBundle_basename_nobody.release();
    _jspx_tagPool_fmt_message_key_nobody.release();
  }

  /**
   * Handles one request by choosing a screen from the application state. Every path either
   * redirects, returns after writing a full document, or stops early when a tag helper reports a
   * skipped page.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html;charset=UTF-8");
      // No error page URL, a session is required, an 8192-byte buffer is used, and autoflush is
      // on; the buffer is what later allows the redirect and the buffer clearing on error.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");
      // Language setup for the session has to happen before the locale and bundle tags run.
      SessionToken.initLanguage3(session);
      out.write("\r\n");
      // A true result from a tag helper means SKIP_PAGE was requested, so nothing more is written.
      if (this._jspx_meth_fmt_setLocale_0(_jspx_page_context))
        return;
      out.write("\r\n");
      if (this._jspx_meth_fmt_setBundle_1(_jspx_page_context))
        return;
      out.write("\r\n");

 				 // Configuration is reloaded on each request, so image paths, design name and web
 				 // path reflect the current settings.
 				 ASConfig ascfg = ASConfig.reloadCfg();
 				
 				
 				// Startup takes priority over everything, then a fatal error, then maintenance;
 				// e.g. startup false, fatal true and maintenance true give bIsFatal true and
 				// bIsMaint false, so the error screen wins. When none hold, only bIsOk is true.
 				boolean bIsStartupInProgress = AppController.getInstance().isStartupInProgress();
 				boolean bIsFatal = AppController.getInstance().isFatalError() && !bIsStartupInProgress;
 				boolean bIsMaint = AppController.getInstance().isInMaintenanceMode() && !bIsFatal && !bIsStartupInProgress;
 				boolean bIsOk = !bIsFatal && !bIsMaint  && !bIsStartupInProgress;
 				
 				// Only the exact action value "promote" sets the flag; it is used only on the
 				// fatal-error path.
 				boolean bPromote = Parm.returnRequestMember(request, "action").equals("promote");
 				
 				// Only line breaks have been buffered so far, so the response is not yet committed
 				// and the redirect can still be sent.
 				if (bIsOk) {
 					response.sendRedirect("index.jsp");
 					return;
 				}
                
                // Drop the session unless a fatal error is being shown.
                try {
	                // Reached only on the startup or maintenance path; on the fatal path the
	                // session stays, because promoteStage and the error renderer below receive it.
	                // Any exception from invalidation is ignored, so the page still renders.
	                if (!bIsFatal)  session.invalidate();
                }
                catch (Exception e) {
                }
                
      out.write("\r\n \r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<html>\r\n\t<head>\r\n\t\t<title>");
      // Page title text comes from the "Maintain.Product" message key.
      if (this._jspx_meth_fmt_message_3(_jspx_page_context))
        return;
      out.write(" </title>\r\n\t\t<link rel=\"shortcut icon\" href=\"");
      // The favicon path is built from the configured image path, a branding folder, and the file
      // name from BrandingFactory.
      out.print(ascfg.imagePath());
      out.write("/branding/");
      out.print(BrandingFactory.getInstance().getFaviconFile());
      out.write("\" />\r\n\t\t<style>\r\n\t\t\tbody,td,a,p,.h,input,select{font-family:arial,sans-serif; color: #0F3885}\r\n\t\t\th2{font-family:arial,sans-serif; color: #ffffcc}\r\n\t\t\ta.m{font-family:arial,sans-serif; color: #ffffcc}\r\n\t\t\t.log {\r\n\t\t\t\toverflow: auto;\r\n\t\t\t\tpadding-left: 5px;\r\n\t\t\t\tpadding-right: 5px;\r\n\t\t\t\tmargin-left: 5px;\r\n\t\t\t\tmargin-right: 5px;\r\n\t\t\t\theight: 400px;\r\n\t\t\t\tfont-size:150%; \r\n\t\t\t\tborder: medium ridge black\t\t\t\t\t\r\n\t\t\t}\t\t\t\r\n");
      // The centering rules are written only for the startup and fatal screens. Each negative
      // margin is half the box size, e.g. width 598 gives margin-left -299 and height 156 gives
      // margin-top -78, so the box centre lands on the 50%/50% point.
      if (!bIsMaint) {
        out.write("\r\n\t\t\t\t#content      \r\n\t\t\t\t{\r\n\t\t\t\tbackground-color: transparent;\r\n\t\t\t\ttext-align: center;\r\n\t\t\t\tmargin-top: -78px;\r\n\t\t\t\tmargin-left: -299px;\r\n\t\t\t\tposition: absolute;\r\n\t\t\t\ttop: 50%;\r\n\t\t\t\tleft: 50%;\r\n\t\t\t\twidth: 598px;\r\n\t\t\t\theight: 156px;\r\n\t\t\t\tvisibility: visible\r\n\t\t\t}\r\n\r\n\t\t\t#mytable\r\n\t\t\t{\r\n\t\t\tposition: absolute;\r\n\t\t\ttext-align: center;\r\n\t\t\tmargin-top: -30px;\r\n\t\t\tmargin-left: -178px;\r\n\t\t\tposition: absolute;\r\n\t\t\ttop: 50%;\r\n\t\t\tleft: 50%;\r\n\t\t\twidth: 356px;\r\n\t\t\theight: 60px;\r\n\t\t\tvisibility: visible\r\n\t\t\t}\r\n");
      }
      // For IE the conditional comment overrides the table's top margin with -40px instead of
      // -30px.
      out.write("\r\n</style>\r\n<!--[if IE]>\r\n<style>\r\n#mytable { margin-top: -40px };\r\n</style>\r\n<![endif]-->\r\n\t\t<link href=\"../design/");
      out.print(ascfg.getDesign());
      out.write("/stylesheets/overflow.css\" rel=\"stylesheet\" type=\"text/css\">\r\n\t</head>\r\n<body leftmargin=\"0\" topmargin=\"0\" bottommargin=\"0\" rightmargin=\"0\">\r\n");
 // Startup screen: lists the startup events collected so far and reloads itself every 3 seconds
 // until the state changes.
 if (bIsStartupInProgress) { 
	 
	// With no startup thread, or when it returns a null list, an empty list is used, so the
	// textarea is simply empty.
	StartupProcess startupThread = ServletContextListenerImpl.getThread();
	List<StartupProcessEvent> eventList = new ArrayList<StartupProcessEvent>(); 
	
	if (startupThread != null) { 
		eventList = startupThread.getEventList();
	}
	
	if (eventList == null) eventList = new ArrayList<StartupProcessEvent>();

      out.write("\t\r\n\t<p>Start up is in progress ...This screen will refresh until startup is completed...</p>\t\r\n\t<textarea ");
      out.print("spellcheck=\"false\"");
      out.write(" id=\"ta\" rows=\"25\" cols=\"100\">\r\n");
 // Each event is written on its own line, passed through Parm.quote before it goes inside the
 // textarea.
 for(int i95=0; i95<eventList.size(); i95++) { 
      out.write(com.dorroren.utils.Parm.quote(((StartupProcessEvent)eventList.get(i95)).toString() + "\r\n"));
}
      out.write("\r\n\t</textarea>\r\n\t");
      // The refresh targets the configured web path, not this page directly, so after startup the
      // request goes wherever that path leads.
      out.print("<META http-equiv=\"refresh\" content=\"3;URL=" + ascfg.webPath() + "\">");
      // Scrolls the textarea to its end so the newest event is visible.
      out.write("\r\n\t<script>\r\n\t\tvar ta = document.getElementById('ta');\r\n\t\tta.scrollTop = ta.scrollHeight;\r\n\t</script>\r\n");
      out.write("</body></html>");
 // Ends the document here, so none of the maintenance or error markup below is written.
 return;  } 
 // Maintenance screen: a single form whose submit button posts to login.jsp.
 if (bIsMaint) { 
               	 // Maintenance mode screen that leads to the login page
               	  
               	 String sNewTarget = ascfg.webPath() + "/login.jsp";  

      out.write("\r\n\t<div id=\"content\">\r\n\t<br><br>\t\r\n\t<form name=\"goo\" action=\"");
      out.print(sNewTarget);
      out.write("\" method=\"post\">\r\n");
      out.write("\r\n\t<table width=\"598\" align=\"CENTER\" cellpadding=\"0\" cellspacing=\"0\">\r\n  \t<tr valign=\"top\">\r\n    \t<td colspan=\"4\"><img  src=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_header.gif\" width=\"598\" height=\"38\"></td>\r\n  \t</tr>\r\n  \t<tr valign=\"TOP\">\r\n    \t<td width=\"9\" height=\"114\" background=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_lft_bg.jpg\">&nbsp;</td>\r\n    \t<td width=\"583\">\r\n    \t\t<table width=\"100%\" height=\"114px\" align=\"center\" background=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_qms_bg.jpg\">\r\n\t      \t<tr>\r\n    \t    \t<td width=\"274\">\r\n    \t    \t\t<div id=\"mytable\">\r\n        \t\t\t\t<table width=\"356\" border=0 align=\"center\">\r\n");
      out.write("\t\t\t\t\t\t\t<tr><td colspan=\"2\">&nbsp;</td></tr>\t\t\t        \t\t ");
      out.write("\r\n        \t      \t\t\t<tr>\r\n        \t      \t\t\t\t<td align=\"center\" colspan=\"2\" style=\"color:red\">");
      // The notice text and the button label come from the "Maintain.InProgress" and
      // "Maintain.Login" keys; either helper returning true stops the page mid-document.
      if (this._jspx_meth_fmt_message_4(_jspx_page_context))
        return;
      out.write("&nbsp;</td>\r\n        \t      \t\t\t</tr>\r\n\t              \t\t\t<tr>\r\n    \t            \t\t\t <td align=\"center\" colspan=\"2\"><input name=\"submit\" type=submit value=\"");
      if (this._jspx_meth_fmt_message_5(_jspx_page_context))
        return;
      out.write("\">\r\n        \t      \t\t\t</tr>\r\n\t          \t\t\t</table>\r\n\t          \t\t</div>\r\n    \t    \t</td>\r\n\t\t\t</tr>\r\n\t   \t\t</table>\r\n\t\t</td>\r\n    \t<td width=\"8\" height=\"114\" background=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_rt_bg.jpg\"></td>\r\n  </tr>\r\n  <tr valign=\"TOP\">\r\n    <td height=\"8\"><img src=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_lft_cnr.jpg\" width=\"9\" height=\"8\"></td>\r\n    <td height=\"8\" background=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_btm_bg.jpg\">&nbsp;</td>\r\n    <td height=\"8\" background=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_btm_bg.jpg\"><img src=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_rt_cnr.jpg\" width=\"8\" height=\"8\"></td>\r\n  </tr>\r\n  </table>\r\n  </form>\r\n</div> ");
      out.write(13);
      out.write(10);
      // The script looks for an element with id "retainmail" in this document, then in the parent
      // and grandparent frames, and finally in a "retaincptn" frame of the parent. Its src is set
      // to the image path given below; if none is found, nothing changes.
      out.write("<script>\r\nif (document.all) {\r\n\twidthResize();\r\n}\r\nfunction SetRetainMailbox(set) {\r\n\t\r\n\tvar d=document;\r\n\tvar p =d.getElementById('retainmail');\r\n\t\r\n\tif (!p) {\r\n\t\tvar d=parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\tif (!p) {\r\n\t\tvar d=parent.parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\r\n\tif (!p) {\r\n\t\tvar d=self.parent; if (d) var d=d.retaincptn;\r\n\t\tif (d) var d=d.document;\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t\r\n\t}\t\t\r\n\t\r\n\tif (!p) {\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tp.src=set;\t\r\n}\r\n\r\n//Set initial state\r\nSetRetainMailbox('");
      // The mailbox image is looked up with the current session.
      out.print(NotificationFactory.getInstance().getMailboxImage(session));
      // widthResize turns off the resize handler while it runs and turns it back on only in the
      // document.all branch; it sets the header and body widths to the client width.
      out.write("');\r\n// Fix IE display issues, due to its non compliant CSS\r\nfunction widthResize() {\r\nwindow.onresize=null; // avoid infinite loop, turn off recursive resize handler\r\nvar d = document;\r\nvar opera = false;\r\nvar hh = d.getElementById('headertwo');\r\n\r\nif (window.opera) opera = true;\r\nif (opera) { \r\n\t// not desirable but until opera gets overflow-y...\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) o.style.overflow= 'scroll';\t\r\n\tif (hh) hh.style.overflow='scroll';\r\n}\r\n// ie, opera\r\nif (d.all) {\r\n\tvar o = d.getElementById('content_header');\r\n\tif (o) o.style.width= d.body.clientWidth+'px';\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) d.getElementById('content_body').style.width= d.body.clientWidth+'px';\r\n\tif (hh) hh.style.width= d.body.clientWidth+'px';\r\n\twindow.onresize=widthResize; // turn it back on\r\n}\r\n}\r\n</script>\r\n");
      out.print("</body></html>");
      out.write(13);
      out.write(10);
      out.write("\t\t\t\r\n");
 // Ends the maintenance path; the code below runs only when bIsFatal is true.
 return;
 }

 		// With both startup and maintenance paths already returned, this point is reached only
 		// when bIsFatal is true.
 		StartupError sError = AppController.getInstance().getCurrentFatalError();
 		int iStage = sError.getCurrentStage();
 		// The full request parameter map is passed on, so promoteStage can read whatever fields
 		// the rendered stage submitted.
 		Map m = request.getParameterMap();
 		
 		// try to promote if requested
 		if (bPromote) {
 			// promoteStage gets the stage it was shown; the stage is read again afterwards,
 			// because promotion may move the error to another stage. The renderer then shows the
 			// resulting stage, not the old one.
 			sError.promoteStage(m, iStage, session);
 			
 			// retrieve the new stage
 			iStage = sError.getCurrentStage();
 		}
 		 				
 		// The form posts back to this same page, where the action parameter decides whether a
 		// promotion is attempted.
 		String sNewTarget = ascfg.webPath() + "/maintaininprogress.jsp";
 		
      out.write("\r\n<div id=\"content\">\r\n<form name=\"goo\" action=\"");
      out.print(sNewTarget);
      out.write('"');
      out.write(' ');
      // Autocomplete is turned off for the fields the error renderer writes into the form.
      out.print("autocomplete=\"off\"");
      out.write(" method=\"POST\">\r\n");
      out.write("\t<table width=\"598\" align=\"CENTER\" cellpadding=\"0\" cellspacing=\"0\">\r\n  \t\t<tr valign=\"top\">\r\n    \t\t<td colspan=\"4\"><img  src=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_header.gif\" width=\"598\" height=\"38\"></td>\r\n  \t\t</tr>\r\n\t\t<tr valign=\"TOP\">\r\n    \t\t<td width=\"9\" height=\"114\" background=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_lft_bg.jpg\">&nbsp;</td>\r\n    \t\t<td width=\"583\">\r\n    \t\t\t<table width=\"100%\" height=\"114px\" align=\"center\" background=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_qms_bg.jpg\">\r\n\t      \t\t\t<tr>\r\n\t\t\t    \t    <td width=\"274\">\r\n    \t    \t\t\t\t<div id=\"mytable\">\r\n        \t\t\t\t\t\t<table width=\"356\" border=0 align=\"center\">\r\n");
 // The renderer writes the inner table rows for the current stage straight to the page writer. It
 // therefore has to run between the opening and closing table markup written around it.
 new StartupErrorRenderer(out, sError, iStage, new JSPLocalizer(pageContext, session)).render(); 
      out.write("\r\n\t\t\t\t\t          \t</table>\r\n\t          \t\t\t\t</div>\r\n    \t    \t\t\t</td>\r\n\t     \t\t\t</tr>\r\n\t   \t\t\t</table>\r\n\t   \t\t</td>\r\n    \t\t<td width=\"8\" height=\"114\" background=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_rt_bg.jpg\"></td>\r\n  \t\t</tr>\r\n  \t\t<tr valign=\"TOP\">\r\n    \t\t<td height=\"8\"><img src=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_lft_cnr.jpg\" width=\"9\" height=\"8\"></td>\r\n    \t\t<td height=\"8\" background=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_btm_bg.jpg\">&nbsp;</td>\r\n    \t\t<td height=\"8\" background=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_btm_bg.jpg\"><img src=\"");
      out.print(ascfg.imagePath());
      out.write("/branding/login_rt_cnr.jpg\" width=\"8\" height=\"8\"></td>\r\n  \t\t</tr>\r\n\t</table>\r\n</form>\r\n</div>");
      out.write(13);
      out.write(10);
      // The same frame-searching mailbox script and IE width fix as on the maintenance screen,
      // written again because each branch produces a complete document.
      out.write("<script>\r\nif (document.all) {\r\n\twidthResize();\r\n}\r\nfunction SetRetainMailbox(set) {\r\n\t\r\n\tvar d=document;\r\n\tvar p =d.getElementById('retainmail');\r\n\t\r\n\tif (!p) {\r\n\t\tvar d=parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\tif (!p) {\r\n\t\tvar d=parent.parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\r\n\tif (!p) {\r\n\t\tvar d=self.parent; if (d) var d=d.retaincptn;\r\n\t\tif (d) var d=d.document;\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t\r\n\t}\t\t\r\n\t\r\n\tif (!p) {\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tp.src=set;\t\r\n}\r\n\r\n//Set initial state\r\nSetRetainMailbox('");
      out.print(NotificationFactory.getInstance().getMailboxImage(session));
      out.write("');\r\n// Fix IE display issues, due to its non compliant CSS\r\nfunction widthResize() {\r\nwindow.onresize=null; // avoid infinite loop, turn off recursive resize handler\r\nvar d = document;\r\nvar opera = false;\r\nvar hh = d.getElementById('headertwo');\r\n\r\nif (window.opera) opera = true;\r\nif (opera) { \r\n\t// not desirable but until opera gets overflow-y...\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) o.style.overflow= 'scroll';\t\r\n\tif (hh) hh.style.overflow='scroll';\r\n}\r\n// ie, opera\r\nif (d.all) {\r\n\tvar o = d.getElementById('content_header');\r\n\tif (o) o.style.width= d.body.clientWidth+'px';\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) d.getElementById('content_body').style.width= d.body.clientWidth+'px';\r\n\tif (hh) hh.style.width= d.body.clientWidth+'px';\r\n\twindow.onresize=widthResize; // turn it back on\r\n}\r\n}\r\n</script>\r\n");
      out.print("</body></html>");
      out.write(13);
      out.write(10);
      out.write(13);
      out.write(10);
    } catch (java.lang.Throwable t) {
      // SkipPageException only means page processing stopped early, so it is not treated as an
      // error.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Buffered output is discarded before the error is handled, so partial page markup is not
        // sent ahead of the error output. A failure while clearing is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // Without a page context (e.g. getPageContext itself failed) the error is wrapped and
        // rethrown as a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including the early returns, so the page context always goes back to
      // the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Sets the locale to "en" in page scope; returns true only if the tag asks to skip the rest of
   * the page.
   */
  private boolean _jspx_meth_fmt_setLocale_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    //  fmt:setLocale
    org.apache.taglibs.standard.tag.el.fmt.SetLocaleTag _jspx_th_fmt_setLocale_0 = (org.apache.taglibs.standard.tag.el.fmt.SetLocaleTag) _jspx_tagPool_fmt_setLocale_value_nobody.get(org.apache.taglibs.standard.tag.el.fmt.SetLocaleTag.class);
    _jspx_th_fmt_setLocale_0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_setLocale_0.setParent(null);
    _jspx_th_fmt_setLocale_0.setValue((java.lang.String) "en");
    _jspx_th_fmt_setLocale_0.setScope((java.lang.String) "page");
    int _jspx_eval_fmt_setLocale_0 = _jspx_th_fmt_setLocale_0.doStartTag();
    if (_jspx_th_fmt_setLocale_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      // The handler goes back to its pool on both outcomes, so pooled handlers are never leaked.
      _jspx_tagPool_fmt_setLocale_value_nobody.reuse(_jspx_th_fmt_setLocale_0);
      return true;
    }
    _jspx_tagPool_fmt_setLocale_value_nobody.reuse(_jspx_th_fmt_setLocale_0);
    return false;
  }

  /**
   * Selects the "messages/RetainServer" bundle for the message tags that follow; it has to run
   * after the locale tag so the bundle is resolved for that locale.
   */
  private boolean _jspx_meth_fmt_setBundle_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    //  fmt:setBundle
    org.apache.taglibs.standard.tag.el.fmt.SetBundleTag _jspx_th_fmt_setBundle_1 = (org.apache.taglibs.standard.tag.el.fmt.SetBundleTag) _jspx_tagPool_fmt_setBundle_basename_nobody.get(org.apache.taglibs.standard.tag.el.fmt.SetBundleTag.class);
    _jspx_th_fmt_setBundle_1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_setBundle_1.setParent(null);
    _jspx_th_fmt_setBundle_1.setBasename((java.lang.String) "messages/RetainServer");
    int _jspx_eval_fmt_setBundle_1 = _jspx_th_fmt_setBundle_1.doStartTag();
    if (_jspx_th_fmt_setBundle_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_setBundle_basename_nobody.reuse(_jspx_th_fmt_setBundle_1);
      return true;
    }
    _jspx_tagPool_fmt_setBundle_basename_nobody.reuse(_jspx_th_fmt_setBundle_1);
    return false;
  }

  /**
   * Writes the text for "Maintain.Product", used as the page title.
   */
  private boolean _jspx_meth_fmt_message_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_3.setParent(null);
    _jspx_th_fmt_message_3.setKey((java.lang.String) "Maintain.Product");
    int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
    if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
    return false;
  }

  /**
   * Writes the text for "Maintain.InProgress" on the maintenance screen.
   */
  private boolean _jspx_meth_fmt_message_4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_4.setParent(null);
    _jspx_th_fmt_message_4.setKey((java.lang.String) "Maintain.InProgress");
    int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
    if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
    return false;
  }

  /**
   * Writes the text for "Maintain.Login", used as the maintenance form's submit button label.
   */
  private boolean _jspx_meth_fmt_message_5(javax.servlet.jsp.PageContext _jspx_page_context)
          throws java.lang.Throwable {
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_5 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_5.setParent(null);
    _jspx_th_fmt_message_5.setKey((java.lang.String) "Maintain.Login");
    int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
    if (_jspx_th_fmt_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_5);
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_5);
    return false;
  }
}
