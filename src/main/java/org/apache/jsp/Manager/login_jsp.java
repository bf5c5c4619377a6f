/*
 * Serves the manager login page: each request settles the session language, sends the browser
 * elsewhere during maintenance, before setup is finished or when the user is already logged in,
 * and otherwise tries to authenticate posted credentials before writing the HTML form. Control
 * runs top to bottom through _jspService, which returns right after each forward or redirect, so
 * the form is only written when none of those exits fires. Localized labels come from five
 * fmt:message helper methods that all borrow handlers from one pool, which _jspInit creates and
 * _jspDestroy releases, so the helpers only work between those two calls. The authentication
 * outcome becomes the error text shown above the form, and an expired-license failure makes the
 * session be invalidated once the page has been written.
 */
package org.apache.jsp.Manager;

import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.utils.Loc;
import com.dorroren.utils.SessionToken;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

public final class login_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared factory that hands out the per-request PageContext, releases it in the finally block,
   * and gives access to the application's expression factory.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each included fragment path to a recorded modification time; getDependants returns this
   * map so the JSP container can notice when an include has changed.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    // Capacity 1 matches the single entry put on the next line.
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/footer.jspf", Long.valueOf(1405926600000L));
  }

  /**
   * Pool of fmt:message handlers that take a key attribute and have no body; every helper method
   * takes a handler from it and hands it back with reuse on both of its return paths.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key_nobody;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request is served; the pool must exist before _jspService calls any
   * message helper.
   */
  public void _jspInit() {
    _jspx_tagPool_fmt_message_key_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Releases the pooled handlers, so no helper may run after this call.
   */
  public void _jspDestroy() {
    _jspx_tagPool_fmt_message_key_nobody.release();
  }

  /**
   * Handles one request in a fixed order: language setup, maintenance check, setup check,
   * already-logged-in check, login attempt, then page output. Each of the first four steps can end
   * the request with a forward or redirect before any form markup is written. Any throwable other
   * than SkipPageException clears the buffered output and goes to the page context's error
   * handling.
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
      // Requests a session and an 8192-byte autoflushing buffer; the few line breaks written
      // before the checks below stay in this buffer, so the response is not yet committed when a
      // forward or redirect runs.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      // This must come before the first getParameter call below, because parameters are decoded
      // with the encoding set at that point.
      request.setCharacterEncoding("UTF-8");
      out.write('\r');
      out.write('\n');
      com.dorroren.utils.SessionToken.initLanguage3(session);
      // Supplies every web path, image path and design name used in the redirects and in the HTML
      // below.
      com.pelvidex.cfg.ASConfig cfg = com.pelvidex.cfg.ASConfig.reloadCfg();
      out.write('\r');
      out.write('\n');
      // Sends an Expires value of -1 so the page counts as already expired, plus a custom header
      // marking the response as the login page.
      response.addHeader("Expires", "-1");
	response.addHeader("RedirectedToLoginPage", "1");

	// Used only to localize the error messages chosen after a failed login attempt.
	com.dorroren.search.table.Localizer al = new com.dorroren.search.table.JSPLocalizer(pageContext, session);
	// Stays null unless the not-logged-in branch below sets it; a request carrying
	// webacc.credentials skips that branch, so authenticateUser then receives null here.
	String languageCode = null;
	// Set only when a login fails while the base license has expired; it triggers session
	// invalidation after the page is written.
	boolean disableSession = false;

	/*
	 * When not logged in, take the language from the browser. If it differs from the current
	 * locale, the page is forwarded to itself once so it is shown in that language.
	 */

	if (!com.dorroren.utils.SessionToken.isLoggedIn(session)  && (request.getParameter("webacc.credentials") == null)) {
		// languageCode.equals is called on this result just below, so a null return from
		// guessLanguage would throw there.
		languageCode = com.dorroren.utils.Browser.guessLanguage(request);
		com.dorroren.utils.Browser.createRetainCookie(response, languageCode);
		boolean languageChanging = false;
		// Compares the browser's language with the JSTL FMT_LOCALE value stored in the session;
		// for example, "de" from the browser against a stored "en" marks a change, and the page is
		// forwarded only after initLanguage2 has updated the session.
		if (!languageCode.equals(javax.servlet.jsp.jstl.core.Config.get(session, javax.servlet.jsp.jstl.core.Config.FMT_LOCALE))) {
			languageChanging=true;
		}
		com.dorroren.utils.SessionToken.initLanguage2(session, languageCode);
		if (languageChanging) {
			// The return makes sure nothing else in this pass runs after the forward.
			request.getRequestDispatcher("login.jsp").forward(request, response);
			return;
		}
	}

	// redirect to maintenance page if system maintenance currently in progress
	if (com.dorroren.cfg.AppController.getInstance().isInMaintenanceMode()) {
		// The maintenance redirect is absolute, built from webPath, while the setup redirect below
		// is relative to the Manager folder.
		response.sendRedirect(cfg.webPath() + "/maintaininprogress.jsp");
		return;
	}

	/*
	* This section will send to the Init folder until setup is completely done.
	*/
	if (!cfg.isCompletelyDone()) {
		String redirectUrl = "../Init/index.jsp"; // relative path.
		response.sendRedirect(redirectUrl);
		return;
	}

	// Handles an already logged-in session. For comment "outlook" or "ascot" with a non-empty
	// token, a token that does not match the requested login invalidates the session and forwards
	// here again; that pass gets a fresh page context, so it is no longer logged in and goes on to
	// the login attempt below with the same webacc.credentials.
	if (com.dorroren.utils.SessionToken.isLoggedIn(session)) {
		String comment = request.getParameter("comment");
		String ssoToken = request.getParameter("webacc.credentials");
		if ("outlook".equals(comment) || "ascot".equals(comment)) {
			// validate ssotoken username equals requested user
			if (com.dorroren.utils.Service.hasLength(ssoToken) && !com.dorroren.authenticate.WebAccessPublicKey.isSameUser(ssoToken, request.getParameter("login"), session)) {
				session.invalidate();
				request.getRequestDispatcher("login.jsp").forward(request, response);
				return;
			}
		}
		// Any other logged-in request, including a matching token or any other comment value, goes
		// to the relative menu.jsp.
		response.sendRedirect("menu.jsp");
		return;
	}

	// Used to refill the login field and to choose which field gets focus when the page loads.
	String sLogin = com.dorroren.utils.Parm.returnRequestMember(request, "login");
	// Only bit 0 of NEEDS_COMMENT decides whether a comment is required; a value of 3 has it set,
	// while 2 does not.
	boolean onGoingComment =  ((com.dorroren.utils.ProgramGlobals.NEEDS_COMMENT & 1) != 0);
	String error = "";
	String comment = request.getParameter("comment");
	// A login is attempted when both login and pass are non-empty, or when a token is present. For
	// example, login "bob" with an empty pass and no token gives false, and the form is shown
	// again with no error.
	boolean tryLogin = (com.dorroren.utils.Service.hasLength(request.getParameter("login")) && com.dorroren.utils.Service.hasLength(request.getParameter("pass"))) ||
						com.dorroren.utils.Service.hasLength(request.getParameter("webacc.credentials"));
	// When a comment is required, a missing comment cancels the attempt, and the form comes back
	// with an empty error.
	if (onGoingComment && tryLogin) {
		tryLogin = tryLogin && com.dorroren.utils.Service.hasLength(comment);
	}
	if (tryLogin) {
		boolean success = false;
		boolean expired = false;
		boolean temporaryLockout = false;
		boolean licenseProblem = false;
		// Starts as FAILURE, so if authenticateUser throws, the error branch below still has a
		// defined result and falls through to the license or bad-login message.
		com.dorroren.authenticate.Authenticator.Result r = com.dorroren.authenticate.Authenticator.Result.FAILURE;
		try {
			r = com.dorroren.authenticate.Authenticator.authenticateUser(request, languageCode, request.getParameter("login"), request.getParameter("pass"), comment);
			success = r.equals(com.dorroren.authenticate.Authenticator.Result.SUCCESS);
		} catch (Throwable e) {
			// The throwable is reported and not rethrown, so success stays false and the page
			// still renders.
			com.dorroren.utils.ErrorHandle.reportError("login", e);
		}

		// The license is checked whatever the authentication result was, so it also affects which
		// error text a failed login gets.
		if (com.dorroren.licensing.LicenseUtil.baseExpired()) {
			licenseProblem = true;
		} else {
			licenseProblem = false;
		}
		// A successful login whose session token carries admin.manageserver in ACLRights clears
		// the license problem, so that user gets through despite an expired base license.
		if (success && SessionToken.doesTokenContainValue(session, "ACLRights", "admin.manageserver", false)) {
			// we have admin.manageserver given to us somehow. let admins in even if server is expired.
			licenseProblem = false;
		}

		if (success && !licenseProblem) {
			// Stores the remaining base license seconds in the session as a decimal string, made
			// by concatenating with "", before leaving for index.jsp.
			com.dorroren.utils.SessionToken.putSessionAttribute(session, "retain.license", com.dorroren.licensing.LicenseUtil.getRemainingBaseSeconds() + "");
			response.sendRedirect(cfg.webPath() + "/index.jsp");
			return;
		}

		// The error is picked in this order: lockout, expired account, expired license, bad login.
		// For example, a correct password while the license has expired and no admin right is held
		// gives Login.EvalExpired and sets disableSession, and a wrong password under an expired
		// license gives the same message.
		if (r.equals(com.dorroren.authenticate.Authenticator.Result.TEMPORARY_LOCKED)) {
			error = al.localize("Login.Locked");
		} else if (r.equals(com.dorroren.authenticate.Authenticator.Result.EXPIRED)) {
			error = al.localize("Login.Expired");
		} else {
			if (licenseProblem) {
				disableSession = true;
				error = al.localize("Login.EvalExpired");
			} else {
				error = al.localize("Login.BadLogin");
			}
		}

	}
	String comp = "";

      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n" +
      "<html>\r\n" +
      "<head><title>");
      // A helper returns true when its tag asks to skip the rest of the page; the return then ends
      // the request, and the finally block still releases the page context.
      if (_jspx_meth_fmt_message_0(_jspx_page_context))
        return;
      out.write("</title>\r\n" +
      "<link rel=\"shortcut icon\" href=\"");
      // Image-based URLs are built as imagePath followed by a fixed /branding/ file name.
      out.print( cfg.imagePath() );
      out.write("/branding/");
      out.print(com.dorroren.branding.BrandingFactory.getInstance().getFaviconFile());
      out.write("\" />\r\n" +
      "<style type=\"text/css\"><--\r\n" +
      "body,td,a,p,.h,input,select{font-family:arial,sans-serif; color: #0F3885}\r\n" +
      "h2{font-family:arial,sans-serif; color: #ffffcc}\r\n" +
      "a.m{font-family:arial,sans-serif; color: #ffffcc}\r\n" +
      "-->\r\n" +
      "</style>\r\n" +
      "<link href=\"../design/");
      // The design name from the configuration chooses the folder the stylesheet is loaded from.
      out.print( cfg.getDesign() );
      out.write("/stylesheets/overflow.css\" rel=\"stylesheet\" type=\"text/css\">\r\n" +
      "<meta http-equiv=\"pragma\" content=\"no-cache\">\r\n" +
      "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n" +
      "<style type=\"text/css\">\r\n" +
      "#content\r\n" +
      "\t{\r\n" +
      "\tbackground-color: transparent;\r\n" +
      "\ttext-align: center;\r\n" +
      "\tmargin-top: -78px;\r\n" +
      "\tmargin-left: -299px;\r\n" +
      "\tposition: absolute;\r\n" +
      "\ttop: 50%;\r\n" +
      "\tleft: 50%;\r\n" +
      "\twidth: 598px;\r\n" +
      "\theight: 156px;\r\n" +
      "\tvisibility: visible\r\n" +
      "\t}\r\n" +
      "#mytable\r\n" +
      "\t{\r\n" +
      "\tposition: absolute;\r\n" +
      "\ttext-align: center;\r\n" +
      "\tmargin-top: -30px;\r\n" +
      "\tmargin-left: -178px;\r\n" +
      "\tposition: absolute;\r\n" +
      "\ttop: 50%;\r\n" +
      "\tleft: 50%;\r\n" +
      "\twidth: 356px;\r\n" +
      "\theight: 60px;\r\n" +
      "\tvisibility: visible\r\n" +
      "\t}\r\n" +
      "\r\n" +
      "</style>\r\n" +
      "<!--[if IE]>\r\n" +
      "<style>\r\n" +
      "#mytable { margin-top: -40px };\r\n" +
      "</style>\r\n" +
      "<![endif]-->\r\n" +
      "\r\n" +
      "\r\n" +
      "\r\n" +
      "<script type=\"text/javascript\">\r\n" +
      "function DoLanguage(o) {\r\n" +
      "\tvar selLanguage = o.value;\r\n" +
      "\tparent.location.href='");
      // In the browser, DoLanguage reloads login.jsp under webPath with the chosen language as a
      // query parameter.
      out.print( cfg.webPath() );
      out.write("/login.jsp?language='+selLanguage;\r\n" +
      "}\r\n" +
      "\r\n" +
      "function LogMeIn() {\r\n" +
      "\tvar u = document.getElementById('login').value;\r\n" +
      "\tvar p = document.getElementById('pass').value;\r\n" +
      "\tif ((u != '') && (p != '')) {\r\n" +
      "\t\tdocument.getElementById(\"loginbutton\").disabled=true;\r\n" +
      "\t\tdocument.forms[0].action=\"login.jsp\";\r\n" +
      "\t \tdocument.forms[0].submit();\r\n" +
      "\t }\r\n" +
      "}\r\n" +
      "\r\n" +
      "function CheckFrames() {\r\n" +
      "\tif (window.top.frames['caption'] != null) {\r\n" +
      "\t\t// we are in webaccess, do not framebust\r\n" +
      "\t} else {\r\n" +
      "\t\t// framebust\r\n" +
      "\t\tvar onTop = (top.location.href == location.href);\r\n" +
      "\t\tif (!onTop) top.location.href = location.href;\r\n" +
      "\t}\r\n" +
      "\r\n" +
      "}\r\n" +
      "</script>\r\n" +
      "</head>\r\n" +
      "");

	// When a login name is already known, for example after a failed attempt, the password field
	// gets focus; otherwise the login field does. CheckFrames runs first in both cases.
	String onLoad = "";
	if (com.dorroren.utils.Service.hasLength(sLogin)) {
		onLoad = "CheckFrames();document.forms[0].pass.focus()";
	} else {
		onLoad = "CheckFrames();document.forms[0].login.focus()";
	}

      out.write("\r\n" +
      "<body leftmargin=\"0\" topmargin=\"0\" bottommargin=\"0\" rightmargin=\"0\" onload=\"");
      out.print(onLoad);
      out.write("\">\r\n" +
      "<br>\r\n" +
      "\r\n" +
      "\r\n" +
      "<form name=\"goo\" method=\"post\" action=\"");
      // The form posts back to this same page, so the login attempt above handles the submission.
      out.print( cfg.webPath() );
      out.write("/login.jsp\" ");
      out.print("autocomplete=\"off\"");
      out.write(">\r\n" +
      "<div id=\"content\">\r\n" +
      "<table width=\"598\" align=\"CENTER\" cellpadding=\"0\" cellspacing=\"0\">\r\n" +
      "  <tr valign=\"top\">\r\n" +
      "    <td colspan=\"4\"><img  src=\"");
      out.print(cfg.imagePath());
      out.write("/branding/login_header.gif\" width=\"598\" height=\"38\"></td>\r\n" +
      "  </tr>\r\n" +
      "  <tr valign=\"TOP\">\r\n" +
      "    <td width=\"9\" height=\"114\" background=\"");
      out.print(cfg.imagePath());
      out.write("/branding/login_lft_bg.jpg\">&nbsp;</td>\r\n" +
      "    <td width=\"583\">\r\n" +
      "    \t");
 
    	/* The initial height of this table is not always 150. When a comment has to be supplied,
    	 * the table height is raised so the extra field stays readable.
    	 */
    	long tableHeight = 150;
    	// Raises the height from 150 to 186 pixels to make room for the comment row, which is only
    	// written when a comment is required.
    	if (onGoingComment) {
    		// table needs to get higher
    		tableHeight = 186;
    	}
    
      out.write("\r\n" +
      "    \t");
      // The result is printed without changes between the select tags of the Language field below.
      String list = new JSPLocalizer(pageContext, session).alizeLanguages(Loc.aleString(session));
      out.write("\r\n" +
      "    \t<table width=\"100%\" height=\"");
      out.print(tableHeight);
      out.write("px\" align=\"center\" background=\"");
      out.print(cfg.imagePath());
      out.write("/branding/login_qms_bg.jpg\">\r\n" +
      "\t      <tr>\r\n" +
      "    \t    <td width=\"274\">\r\n" +
      "    \t    \t<div id=\"mytable\">\r\n" +
      "        \t\t<table width=\"356\" border=0 align=\"center\">\r\n" +
      "        \t      <tr>\r\n" +
      "        \t      \t<td align=\"center\" colspan=\"2\" style=\"color:red\">");
      // Parm.quote is applied to both the error text and the echoed login name before they are
      // written into the HTML.
      out.print(com.dorroren.utils.Parm.quote(error));
      out.write("&nbsp;</td>\r\n" +
      "        \t      </tr>\r\n" +
      "\t        \t  <tr>\r\n" +
      "\r\n" +
      "\t    \t        <td width=\"150\" align=\"right\">");
      if (_jspx_meth_fmt_message_1(_jspx_page_context))
        return;
      out.write("</td>\r\n" +
      "    \t    \t    <td width=\"209\"><input type=text value=\"");
      out.print(com.dorroren.utils.Parm.quote(sLogin));
      out.write("\" onKeypress=\"if(event.keyCode==13) {document.forms[0].pass.focus();return false};\" id=\"login\" name=login>\r\n" +
      "    \t    \t  </td></tr>\r\n" +
      "        \t      <tr>\r\n" +
      "            \t     <td align=\"right\">");
      if (_jspx_meth_fmt_message_2(_jspx_page_context))
        return;
      out.write("</td>\r\n" +
      "\r\n" +
      "                \t <td width=\"209\"><input ");
      out.print("autocomplete=\"off\"");
      out.write(" type=\"password\" id=\"pass\"\r\n" +
      "                \t  onkeypress=\"");
      // When a comment is required, Enter in the password field moves focus to the comment field;
      // otherwise Enter submits through LogMeIn.
      out.print(onGoingComment ? "if(event.keyCode==13) {document.forms[0].comment.focus();return false};" : "if(event.keyCode==13) {LogMeIn();return false};" );
      out.write("\" name=\"pass\" />\r\n" +
      "                  </td></tr>\r\n" +
      "                  <tr>\r\n" +
      "        \t      <td width=\"150\" align=\"right\">");
      if (_jspx_meth_fmt_message_3(_jspx_page_context))
        return;
      out.write("</td>\r\n" +
      "\t\t\t\t  <td width=\"209\"><select name=\"Language\" onchange=\"DoLanguage(this)\">");
      out.print(list);
      out.write("</select></td>\r\n" +
      "        \t      </tr>\r\n" +
      "\r\n" +
      "                  ");
      // This row appears under the same condition that raised tableHeight and changed the password
      // field's Enter handling, so the three stay consistent.
      if (onGoingComment) {
      out.write("\r\n" +
      "                  <tr>\r\n" +
      "            \t     <td align=\"right\">Comment</td>\r\n" +
      "                \t <td width=\"209\"><input type=text size=60 id=\"comment\" name=\"comment\" onkeypress=\"if(event.keyCode==13) {LogMeIn();return false};\" />\r\n" +
      "                </td></tr>\r\n" +
      "                  ");
      }
      out.write("\r\n" +
      "\t              <tr>\r\n" +
      "    \t             <td align=\"center\" colspan=\"2\"><input id=\"loginbutton\" type=button onclick=\"LogMeIn()\" value=\"");
      // Writes the localized label of the login button into its value attribute.
      if (_jspx_meth_fmt_message_4(_jspx_page_context))
        return;
      out.write("\">\r\n" +
      "        \t      </tr>\r\n" +
      "\t          \t</table>\r\n" +
      "\t          \t</div>\r\n" +
      "    \t    </td>\r\n" +
      "\t     </tr>\r\n" +
      "\t   </table></td>\r\n" +
      "    <td width=\"8\" height=\"114\" background=\"");
      out.print(cfg.imagePath());
      out.write("/branding/login_rt_bg.jpg\"></td>\r\n" +
      "  </tr>\r\n" +
      "  <tr valign=\"TOP\">\r\n" +
      "    <td height=\"8\"><img src=\"");
      out.print(cfg.imagePath());
      out.write("/branding/login_lft_cnr.jpg\" width=\"9\" height=\"8\"></td>\r\n" +
      "    <td height=\"8\" background=\"");
      out.print(cfg.imagePath());
      out.write("/branding/login_btm_bg.jpg\">&nbsp;</td>\r\n" +
      "    <td height=\"8\" background=\"");
      out.print(cfg.imagePath());
      out.write("/branding/login_btm_bg.jpg\"><img src=\"");
      out.print(cfg.imagePath());
      out.write("/branding/login_rt_cnr.jpg\" width=\"8\" height=\"8\"></td>\r\n" +
      "  </tr>\r\n" +
      "</table>\r\n" +
      "</div>\r\n" +
      "</form>\r\n" +
      "");
      // In the browser, SetRetainMailbox looks for an element with id retainmail in this document,
      // then the parent, then the grandparent, then the parent's retaincptn frame, and sets its
      // src if one is found.
      out.write("<script>\r\n" +
      "if (document.all) {\r\n" +
      "\twidthResize();\r\n" +
      "}\r\n" +
      "function SetRetainMailbox(set) {\r\n" +
      "\t\r\n" +
      "\tvar d=document;\r\n" +
      "\tvar p =d.getElementById('retainmail');\r\n" +
      "\t\r\n" +
      "\tif (!p) {\r\n" +
      "\t\tvar d=parent; if (d) var d=d.document;\r\n" +
      "\t\t\r\n" +
      "\t\tif (d) var p=d.getElementById('retainmail');\r\n" +
      "\t}\r\n" +
      "\tif (!p) {\r\n" +
      "\t\tvar d=parent.parent; if (d) var d=d.document;\r\n" +
      "\t\t\r\n" +
      "\t\tif (d) var p=d.getElementById('retainmail');\r\n" +
      "\t}\r\n" +
      "\r\n" +
      "\tif (!p) {\r\n" +
      "\t\tvar d=self.parent; if (d) var d=d.retaincptn;\r\n" +
      "\t\tif (d) var d=d.document;\r\n" +
      "\t\tif (d) var p=d.getElementById('retainmail');\r\n" +
      "\t\r\n" +
      "\t}\t\t\r\n" +
      "\t\r\n" +
      "\tif (!p) {\r\n" +
      "\t\treturn;\r\n" +
      "\t}\r\n" +
      "\t\r\n" +
      "\tp.src=set;\t\r\n" +
      "}\r\n" +
      "\r\n" +
      "//Set initial state\r\n" +
      "SetRetainMailbox('");
      // The mailbox image value is printed inside a single-quoted script string as the initial
      // state.
      out.print(com.dorroren.notification.NotificationFactory.getInstance().getMailboxImage(session));
      out.write("');\r\n" +
      "// Fix IE display issues, due to its non compliant CSS\r\n" +
      "function widthResize() {\r\n" +
      "window.onresize=null; // avoid infinite loop, turn off recursive resize handler\r\n" +
      "var d = document;\r\n" +
      "var opera = false;\r\n" +
      "var hh = d.getElementById('headertwo');\r\n" +
      "\r\n" +
      "if (window.opera) opera = true;\r\n" +
      "if (opera) { \r\n" +
      "\t// not desirable but until opera gets overflow-y...\r\n" +
      "\tvar o = d.getElementById('content_body');\r\n" +
      "\tif (o) o.style.overflow= 'scroll';\t\r\n" +
      "\tif (hh) hh.style.overflow='scroll';\r\n" +
      "}\r\n" +
      "// ie, opera\r\n" +
      "if (d.all) {\r\n" +
      "\tvar o = d.getElementById('content_header');\r\n" +
      "\tif (o) o.style.width= d.body.clientWidth+'px';\r\n" +
      "\tvar o = d.getElementById('content_body');\r\n" +
      "\tif (o) d.getElementById('content_body').style.width= d.body.clientWidth+'px';\r\n" +
      "\tif (hh) hh.style.width= d.body.clientWidth+'px';\r\n" +
      "\twindow.onresize=widthResize; // turn it back on\r\n" +
      "}\r\n" +
      "}\r\n" +
      "</script>\r\n" +
      "");
      out.print("</body></html>");
      out.write('\r');
      out.write('\n');
      out.write('\r');
      out.write('\n');

	// if eval server expired, invalidate the http session
	if (disableSession) {
		try {
			session.invalidate();
		} catch (Exception ex) {
			// do nothing
		}
	}

    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other throwable first drops the buffered
      // output so no half-written page goes with the error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns after forwards and redirects.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the localized text for key Maintain.Product, used as the page title. It returns true
   * only when the tag's end asks to skip the rest of the page, which makes the caller stop; the
   * handler goes back to the pool on both paths.
   */
  private boolean _jspx_meth_fmt_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_0 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
    // The tag is not nested inside another tag, so it has no parent.
    _jspx_th_fmt_message_0.setParent(null);
    _jspx_th_fmt_message_0.setKey("Maintain.Product");
    // No body is processed for this tag, so only the doEndTag result decides what the method
    // returns.
    int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
    if (_jspx_th_fmt_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_0);
    return false;
  }

  /**
   * Same steps as the title helper, for key Maintain.Login, the label before the login field.
   */
  private boolean _jspx_meth_fmt_message_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_1 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_1.setParent(null);
    _jspx_th_fmt_message_1.setKey("Maintain.Login");
    int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
    if (_jspx_th_fmt_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_1);
    return false;
  }

  /**
   * Same steps as the title helper, for key Login.Password, the label before the password field.
   */
  private boolean _jspx_meth_fmt_message_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_2 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_2.setParent(null);
    _jspx_th_fmt_message_2.setKey("Login.Password");
    int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
    if (_jspx_th_fmt_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_2);
    return false;
  }

  /**
   * Same steps as the title helper, for key search_title.Language, the label before the language
   * list.
   */
  private boolean _jspx_meth_fmt_message_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_3 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_3.setParent(null);
    _jspx_th_fmt_message_3.setKey("search_title.Language");
    int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
    if (_jspx_th_fmt_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_3);
    return false;
  }

  /**
   * Same steps as the title helper, for key Login.Button, written into the login button's value
   * attribute.
   */
  private boolean _jspx_meth_fmt_message_4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_message_4 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _jspx_tagPool_fmt_message_key_nobody.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
    _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_4.setParent(null);
    _jspx_th_fmt_message_4.setKey("Login.Button");
    int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
    if (_jspx_th_fmt_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
      return true;
    }
    _jspx_tagPool_fmt_message_key_nobody.reuse(_jspx_th_fmt_message_4);
    return false;
  }
}
