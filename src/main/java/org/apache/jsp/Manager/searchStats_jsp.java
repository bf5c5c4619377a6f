/*
 * Answers a mailbox statistics search with an HTML table, for logged-in sessions that hold the
 * admin.manageworkers right and pass SessionToken.isSomeAdmin. _jspService first runs the access
 * check, which either redirects to the logout page or returns with no body. It then turns the
 * SearchDate parameter into a millisecond range and picks a JobMailbox DAO query by searchType,
 * using the mailbox text as a prefix pattern. The rows go to ArchivingStats with an OrderedTable
 * for sorting, and an empty result prints a short notice instead of a table.
 */
package org.apache.jsp.Manager;

import com.dorroren.cfg.dao.hibernate.JobMailboxDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.JobMailbox;
import com.dorroren.management.status.ArchivingStats;
import com.dorroren.management.status.OrderedTable;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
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

public final class searchStats_jsp extends HttpJspBase
		implements JspSourceDependent {

	private static final JspFactory _jspxFactory = JspFactory
			.getDefaultFactory();

	private static java.util.Map<String, Long> _jspx_dependants;

	static {
		_jspx_dependants = new java.util.HashMap<String, Long>(1);
		// Records the access-check fragment path so the container tracks it as a dependency of
		// this page.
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
			// No error page, a session is required, and the 8192-character buffer lets the catch
			// block clear partial output.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");

ASConfig cfg = ASConfig.getCfg();
String onloadHandler = "";
JSPLocalizer loc = new JSPLocalizer(pageContext, session);
String aclFlag = "";
aclFlag = "admin.manageworkers";
// Failing either the right check or the admin check marks the request with the value "youfailed".
if (!SessionToken.canDoIt(session, aclFlag) || !SessionToken.isSomeAdmin(session)) {
	onloadHandler = "youfailed";
	}

			out.write('\n');

boolean redirect = false;
if ( onloadHandler.length() > 0 ) {
	// A marked request is redirected unless the session's ACLRights token holds that same value.
	if (!SessionToken.doesTokenContainValue(session, "ACLRights", onloadHandler, false)) {
		redirect = true;
		if ( redirect ) JSPLogger.getLogger().debug("Unauthorized Accesss!");
	}
}

// Logged-out sessions are redirected whatever their rights, and the return stops the page before
// any search is run.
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

// A marked request that was not redirected ends here, so any failed check gives an empty page.
if ( onloadHandler.length() > 0 ) return;

        	String searchType = "";
        	String mailbox = "";
        	
        	String searchDate = Parm.returnRequestMember(request,"SearchDate");
        	long beginDate = 0;
        	// With no SearchDate match, these defaults cover every timestamp from 0 to
        	// Long.MAX_VALUE.
        	long endDate = Long.MAX_VALUE;
        	String fromTo = "";
        	if ("today".equalsIgnoreCase(searchDate)) {
        			// Each preset ends now and starts a fixed span back; "week", for example, is
        			// 1000*60*60*24*7 = 604,800,000 ms. The 1000L keeps the product in long
        			// arithmetic, which "year" needs: its 360 days are 31,104,000,000 ms, past the
        			// int range.
        			beginDate = System.currentTimeMillis()-(1000L*60*60*24);
        			endDate = System.currentTimeMillis();
        	} else if ("yesterday".equalsIgnoreCase(searchDate)) {
        			beginDate = System.currentTimeMillis()-(1000L*60*60*48);
        			endDate = System.currentTimeMillis();
        	} else if ("last3".equalsIgnoreCase(searchDate)) {
        			beginDate = System.currentTimeMillis()-(1000L*60*60*72);
        			endDate = System.currentTimeMillis();
        	} else if ("week".equalsIgnoreCase(searchDate)) {
        			beginDate = System.currentTimeMillis()-(1000L*60*60*24*7);
        			endDate = System.currentTimeMillis();
        	} else if ("month".equalsIgnoreCase(searchDate)) {
        			beginDate = System.currentTimeMillis()-(1000L*60*60*24*30);
        			endDate = System.currentTimeMillis();
        	} else if ("6month".equalsIgnoreCase(searchDate)) {
        			beginDate = System.currentTimeMillis()-(1000L*60*60*24*180);
        			endDate = System.currentTimeMillis();       			
        	} else if ("year".equalsIgnoreCase(searchDate)) {
        			beginDate = System.currentTimeMillis()-(1000L*60*60*24*360);
        			endDate = System.currentTimeMillis();      	
        	} else if ("2year".equalsIgnoreCase(searchDate)) {
        			beginDate = System.currentTimeMillis()-(1000L*60*60*24*360*2);
        			endDate = System.currentTimeMillis();  
        	} else if ("3year".equalsIgnoreCase(searchDate)) {
        			beginDate = System.currentTimeMillis()-(1000L*60*60*24*360*3);
        			endDate = System.currentTimeMillis();  		  		
        	} else if ("custom".equalsIgnoreCase(searchDate)) {
		        long dateStart = StringUtils.stringToLong(Parm.returnRequestMember(request,"bd"), 0);
				// A missing or unparsable bd becomes 0, and ed gets the fixed default. fromTo
				// carries the raw second values into selfLink so that sorted reloads keep the same
				// range.
				long dateEnd = StringUtils.stringToLong(Parm.returnRequestMember(request,"ed"), 8384883669867978L);
				fromTo = "&bd=" + dateStart + "&ed=" + dateEnd;
				// request values are in seconds
				beginDate = dateStart * 1000;
        		// Example: bd=1700000000 gives a beginDate of 1,700,000,000,000 ms.
        		endDate = dateEnd * 1000;
        	} 
        	
        	
        	mailbox = Parm.returnRequestMember(request,"mailbox");                	
        	searchType = Parm.returnRequestMember(request,"searchType");
        	
        	
			out.write(" <link rel=\"stylesheet\" href=\"");
			out.print(cfg.cssPath());
			out.write("/archive_manage.css\" type=\"text/css\" media=\"screen\" charset=\"utf-8\" />\n");

// Every search parameter goes into the base link given to render, so links it builds repeat the
// same search.
String selfLink = "searchStats.jsp?mailbox="+mailbox + fromTo + "&SearchDate=" + searchDate + "&searchType=" + searchType;

JobMailboxDaoImpl dao = DbManagerSpringImpl.getInstance().getJobMailboxDao();
List<JobMailbox> lst = null;
if ("summary".equals(searchType)) {
	// The trailing % makes the mailbox text a prefix pattern. "summary" runs the summary query;
	// any other searchType runs the errors-and-warnings query, whose flag is true only for
	// "errors".
	lst = dao.getByEmailPrefixAndDaterangeForSummary(mailbox + "%", beginDate, endDate);
	} else {
	lst = dao.getByEmailPrefixAndDaterangeForErrorsAndWarnings(mailbox + "%", beginDate, endDate, "errors".equals(searchType));
	}

// A null or empty result writes a notice and returns; the finally block still releases the page
// context.
if ( lst == null || lst.size() == 0 ) {

			out.write("<table width=\"100%\"> <tr><td>Nothing found.</td></table>");

	return;
}

String order = Parm.returnRequestMember(request, "order");
String dir = Parm.returnRequestMember(request,"dir");
String reverseDir = "down".equalsIgnoreCase(dir) ? "up" : "down";

// Same sort setup as the single-mailbox report: requested order and dir, with "statussecond" and
// true.
OrderedTable ot = new OrderedTable(order, dir, "statussecond", true);

// searchType is passed through unchanged, so ArchivingStats sees "summary", "errors" or whatever
// else was sent.
ArchivingStats as = new ArchivingStats(lst, searchType, ot, loc, false);

out.write(as.render(selfLink, 1000, true));

			out.write("\n\n\n");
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
