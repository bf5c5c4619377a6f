/*
 * Answers an email-prefix lookup with text of the form { results: [ ... ] }, for sessions holding
 * the admin.manageworkers right. The access check at the top either redirects to logout or returns
 * without a body. Otherwise the textUserId parameter becomes a prefix pattern for the AddressBook
 * DAO. Each match is written with a 1-based id, its quoted email as value and its quoted display
 * name as info.
 */
package org.apache.jsp.Manager;

import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionToken;
import com.pelvidex.cfg.ASConfig;

import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

public final class searchUsers_jsp extends HttpJspBase
		implements JspSourceDependent {

	private static final JspFactory _jspxFactory = JspFactory
			.getDefaultFactory();

	private static java.util.Map<String, Long> _jspx_dependants;

	static {
		_jspx_dependants = new java.util.HashMap<String, Long>(1);
		_jspx_dependants.put("/Manager/../WEB-INF/jspf/securepage.jspf",
				Long.valueOf(1405926600000L));
	}

	private ExpressionFactory _el_expressionfactory;
	private InstanceManager _jsp_instancemanager;

	public java.util.Map<String, Long> getDependants() {
		return _jspx_dependants;
	}

	public void _jspInit() {
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(
				getServletConfig().getServletContext()).getExpressionFactory();
		_jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory
				.getInstanceManager(getServletConfig());
	}

	public void _jspDestroy() {
	}

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws java.io.IOException,
			ServletException {

		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;

		try {
			response.setContentType("text/html;charset=UTF-8");
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("\n\n\n\n\n\n");

ASConfig cfg = ASConfig.getCfg();
String onloadHandler = "";
String aclFlag = "";
aclFlag = "admin.manageworkers";
// Unlike the statistics search, only the admin.manageworkers right is checked here, not
// isSomeAdmin.
if (!SessionToken.canDoIt(session, aclFlag)) {
	onloadHandler = "youfailed";
	}

			out.write('\n');

boolean redirect = false;
if ( onloadHandler.length() > 0 ) {
	if (!SessionToken.doesTokenContainValue(session, "ACLRights", onloadHandler, false)) {
		redirect = true;
		if ( redirect ) JSPLogger.getLogger().debug("Unauthorized Accesss!");
	}
}

if ( redirect || !SessionToken.isLoggedIn(session) ) {
	String sRedirect = cfg.webPath() + "/logout.jsp";
	response.sendRedirect( sRedirect );
	JSPLogger.getLogger().debug("Redirect!");
	return;
	}

			out.write('\r');
			out.write('\n');
			out.write('\n');
			out.write('\n');

// A failed right check that was not redirected ends here with no body at all.
if ( onloadHandler.length() > 0 ) return;

    String textUserId = Parm.returnRequestMember(request, "textUserId");
    try {
       	// textUserId plus % forms the prefix pattern, with 10 as the second argument.
       	List<AddressBook> lst = DbManagerSpringImpl.getInstance().getAddressBookDao().getByEmailPrefix(textUserId+"%", 10);
			out.write("{ results: [");
        for(int i=0;i<lst.size();i++) {
        	AddressBook ab = lst.get(i);
			// Example: two matches give { id: "1", ... },{ id: "2", ... }, with a comma after each
			// entry.
			out.write("{ id: \"");
			out.print(i+1);
			out.write("\", value: \"");
			// Email and display name go through Parm.quoteHJS before being placed inside the
			// double quotes.
			out.print(Parm.quoteHJS(ab.getEmail()));
			out.write("\", info: \"");
			out.print(Parm.quoteHJS(ab.getDisplayName()));
			out.write("\" },");

       }
   } catch(Exception e) {
           // A lookup failure is only printed to standard error. The closing "] }" below is still
           // written, so the caller gets whatever entries were emitted before the failure.
           e.printStackTrace();
   }

			out.write("\n] }");
		} catch (Throwable t) {
			// SkipPageException is swallowed; other failures clear buffered output and go to the
			// page context's exception handling, or to a ServletException if there is no page
			// context.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						out.clearBuffer();
					} catch (java.io.IOException e) {
					}
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
				else
					throw new ServletException(t);
			}
		} finally {
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
