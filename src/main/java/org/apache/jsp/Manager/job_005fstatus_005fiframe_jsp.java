/*
 * Renders a self-refreshing HTML status panel for one job, to be shown in an iframe of the status
 * page. _jspService first requires a logged-in session that holds the "admin.manageworkers" right,
 * and redirects to the logout page otherwise. It then loads the job named by the jobID request
 * parameter and writes a countdown script, which reloads the frame, followed by a table of
 * current, last and overall figures. Each localized label comes from a numbered helper that
 * borrows a MessageTag from the pool that _jspInit creates and _jspDestroy releases. _jspInit must
 * therefore run before any request is served.
 */
package org.apache.jsp.Manager;

import com.dorroren.management.Job;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.UnixTimestamp;
import com.pelvidex.cfg.ASConfig;

import java.net.URLEncoder;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

/**
 * Page displayed as an iframe on the status page; it refreshes itself
 * without reloading the status page
 */
public final class job_005fstatus_005fiframe_jsp extends HttpJspBase implements
		JspSourceDependent {
	/**
	 * Shared factory that supplies and reclaims the PageContext of every request, and the
	 * application context from which the EL factory is read.
	 */
	private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory
			.getDefaultFactory();

	/**
	 * Included fragment paths mapped to long values, returned by getDependants so the container
	 * can track these includes; the initial capacity of 2 matches the two entries put in below.
	 */
	private static java.util.Map<String,Long> _jspx_dependants = new HashMap<>(2);

	static {
		// Fragment that holds the session and rights check, which appears inline in _jspService.
		_jspx_dependants.put("/Manager/../WEB-INF/jspf/securepage.jspf", 1405926600000L);
		_jspx_dependants.put("/Manager/../WEB-INF/jspf/Manager/mjbscripts_lc.jspf", 1405926600000L);
	}

	/**
	 * Pool of fmt:message tag handlers shared by all the numbered helper methods; it is null until
	 * _jspInit runs.
	 */
	private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_fmt_message_key;
	private javax.el.ExpressionFactory _el_expressionfactory;

	/**
	 * Obtained in _jspInit from the servlet config; nothing else in this class reads it.
	 */
	private org.apache.tomcat.InstanceManager _jsp_instancemanager;

	/**
	 * Gives the container the shared static map, not a copy.
	 */
	public java.util.Map<String,Long> getDependants() {
		return _jspx_dependants;
	}

	/**
	 * Builds the per-servlet resources from the servlet config; the tag pool has to exist before
	 * _jspService calls any message helper.
	 */
	public void _jspInit() {
		_jspx_tagPool_fmt_message_key = org.apache.jasper.runtime.TagHandlerPool
				.getTagHandlerPool(getServletConfig());
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(
				getServletConfig().getServletContext()).getExpressionFactory();
		_jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory
				.getInstanceManager(getServletConfig());
	}

	/**
	 * Returns every pooled MessageTag handler when the servlet is taken out of service.
	 */
	public void _jspDestroy() {
		_jspx_tagPool_fmt_message_key.release();
	}

	/**
	 * Handles one request in order: set up the page context, check rights, load the job, write the
	 * script and head, then either a short message or the full table; each early return still
	 * passes through the finally block that releases the page context.
	 */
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
			// Per the JSP API: no error page, a session is required, an 8192-byte buffer, and
			// autoflush is on.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

      out.write("\r\n\r\n\r\n");
   
    // Supplies the web, CSS and script paths used in the redirect and the page head, and is passed
    // to the Job.
    ASConfig cfg = ASConfig.getCfg() ;
    
   	JSPLocalizer loc = new JSPLocalizer(pageContext, session);
    
        // Because this right name is non-empty, the length check below always passes, so the
        // rights lookup runs on every request.
        String ACLRequired = "admin.manageworkers";
		// Localized text printed in place of any begin or end timestamp equal to 0.
		String neverString = loc.localize("job.time.never");

      out.write("\r\n\r\n");
   
    	// Stays false when no right is required; otherwise true when the session's "ACLRights"
    	// token lacks the required value.
    	boolean unauthorized = false;
    	if ( ACLRequired.length() > 0) {
    		// we need rights check this
    		// check for rights
    		unauthorized =  
    		! SessionToken.doesTokenContainValue( session, "ACLRights", ACLRequired, false );
    		if (unauthorized) {
    			JSPLogger.getLogger().debug("Unauthorized Accesss!");
    		}
    	}
    	
    	// Either a missing right or a session that is not logged in ends the request with a
    	// redirect to the configured web path's logout page; nothing from the table is written.
    	if (unauthorized || ! SessionToken.isLoggedIn(session) ) {
    		
      // redirect to logout page
      response.sendRedirect( cfg.webPath() + "/logout.jsp" );
    	JSPLogger.getLogger().debug("Redirect!");
      // The redirect has been committed, so the page stops here; the finally block still releases
      // the page context.
      return;
      
    	}

      out.write("\r\n\r\n");

	// jobType falls back to 0 when it is absent or not a number, as given to stringToInt; the Job
	// is built with that type even when no ID is given.
	String jobid = Parm.returnRequestMember(request, "jobID");
	int jobtype = StringUtils.stringToInt(Parm.returnRequestMember(request,
			"jobType"), 0);
	Job job = new Job(jobtype, cfg);
	boolean jobSet = false;

	// Only a non-empty jobID causes a database load; otherwise the Job keeps the state from its
	// constructor and jobSet stays false, which later selects the short page.
	if (jobid.length() > 0) {
		job.setJobID(jobid);
		jobSet = true;
		// A second localizer is built for the load instead of reusing loc; both wrap the same page
		// context and session.
		job.loadFromDB(new JSPLocalizer(pageContext, session));
	}

      // Countdown script: myTimeCount starts at 11, and each call lowers it by one and shows it in
      // the parent page's element with id 'c'. For example, the calls at 1 s through 10 s show 10
      // down to 1 and reschedule themselves, while the call at 11 s shows 0 and reloads the frame.
      out.write("\r\n\r\n\r\n\r\n\r\n\r\n<html>\r\n<head>\r\n\t<script type='text/javascript'>\r\n\t\tvar myTimeCount = 11;\r\n\t\tvar tid;\r\n\t\t\r\n\t\tfunction myRefresh() {\r\n\t\t    clearTimeout(tid);\r\n\t\t\tmyTimeCount--;\r\n\t\t\tvar o = parent.document;\r\n\t\t\tif (o) var o=o.getElementById('c');\r\n\t\t\tif (o) o.innerHTML = myTimeCount;\t\t\t\r\n\t\t\tif (myTimeCount > 0) {\r\n\t\t\t\ttid=setTimeout(\"myRefresh()\",1000);\r\n\t\t\t\treturn;\r\n\t\t\t} else {\r\n\t\t\t\tmyTimeCount =10;\t\t\t\t\r\n\t\t\t\twindow.location.reload();\r\n\t\t\t}\r\n\t\t\t\r\n\t\t}\r\n\t\t");

		// The first timer is scheduled only when a job was loaded, so the page without a job never
		// reloads itself.
		if (jobSet) {

      out.write("\r\n\t\tsetTimeout(\"myRefresh()\",1000);\r\n\t\t");

		}

      out.write("\r\n\t</script>\r\n\r\n");
      
		/* sets up common head properties for webpage */

      out.write("<meta http-equiv=\"pragma\" content=\"no-cache\">\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      // Stylesheet and script URLs are built by putting the configured CSS or script directory in
      // front of fixed file names.
      out.print(cfg.cssPath());
      out.write("/archive_manage.css\">\r\n<!--[if IE]>\r\n<link href=\"");
      out.print(cfg.cssPath());
      out.write("/singleiehack.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<![endif]-->\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\"\r\n\tsrc=\"");
      out.print(cfg.scriptPath());
      out.write("/localized/archive_manage.js\"></script>\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\"\r\n\tsrc=\"");
      out.print(cfg.scriptPath());
      out.write("/localized/quickref.js\"></script>\r\n");
      out.write("\r\n</head>\r\n<body>\r\n");

	// With no jobID, the body holds only the "job.status.created" message and the document is
	// closed here, so no table is written.
	if (!jobSet) {

      out.write("\r\n\r\n");
 // A true result means a tag asked to skip the rest of the page, so output stops at once; the same
 // pattern follows every helper call below.
 if (_jspx_meth_fmt_message_0(_jspx_page_context))
				return;
      out.write("\r\n</body></html>");
      return;
	}

      out.write("\r\n\r\nJob: ");
      // The job's name and ID are passed through Parm.quote before they are written into the HTML.
      out.print(Parm.quote(job.getFriendlyName()));
      out.write(' ');
      out.write('(');
      out.print(Parm.quote(job.getJobID()));
      out.write(")<br>\r\n");

	// Set to 1 when the back links are shown; it also hides the abort button further down.
	int showBack = 0;

	// Only the literal value "1" turns on the back links; the report link carries back=1 on, so
	// the report page can link back too.
	if (Parm.returnRequestMember(request, "back").equals("1")) {

		showBack = 1;

      out.write("\r\n<p><a href=\"status.jsp\">Back to status page</a>&nbsp;&nbsp;&nbsp;<a href=\"job_report.jsp?jobID=");
      // The raw request ID is URL-encoded as UTF-8 because it is placed in a query string; jobtype
      // is an int and needs no encoding.
      out.print(URLEncoder.encode(jobid, "UTF-8"));
      out.write("&jobType=");
      out.print(jobtype);
      out.write("&back=1\">Job Report</a></p>\r\n");

	}

      // The header columns are current, last and overall, so in the figures below index 1 fills
      // the current column, 0 the last and 2 the overall.
      out.write("\r\n            <table width=\"100%\">\r\n                <tr class=\"view_header\">\r\n                    <td>&nbsp;</td>\r\n                    <td>");
      if (_jspx_meth_fmt_message_1(_jspx_page_context))
				return;
      out.write("</td>\r\n                    <td>");
      if (_jspx_meth_fmt_message_2(_jspx_page_context))
				return;
      out.write("</td>\r\n                    <td>");
      if (_jspx_meth_fmt_message_3(_jspx_page_context))
				return;
      out.write("</td>\r\n                </tr>\r\n                <tr class=\"secondcolumn\">\r\n                    <td>");
      if (_jspx_meth_fmt_message_4(_jspx_page_context))
				return;
      out.write("</td>\r\n                    <td>");
      // Current start: "---" unless the job is running; if it is running, a zero timestamp shows
      // the never text, and any other value is formatted for the session user.
      out.print(job.getJobRunning() == 1 ? job.getJobBegan(1) == 0 ? neverString
							: UnixTimestamp.getUserDateAndTimeFromTimeStamp(session,
									job.getJobBegan(1))
							: "---");
      out.write("</td>\r\n                    <td>");
      // The last-run start is shown whether or not the job is running, with 0 mapped to the never
      // text.
      out.print(job.getJobBegan(0) == 0 ? neverString
							: UnixTimestamp.getUserDateAndTimeFromTimeStamp(session,
									job.getJobBegan(0)));
      out.write("</td>\r\n                    <td>---</td>\r\n                </tr>\r\n                <tr class=\"firstcolumn\">\r\n                    <td>");
      if (_jspx_meth_fmt_message_5(_jspx_page_context))
				return;
      out.write("</td>\r\n                    <td>");
      // The abort button appears only for a running job on a page opened without back=1; otherwise
      // the cell shows "---".
      if (job.getJobRunning() == 1 && showBack == 0) {
      out.write("                    \r\n                    <input type=\"button\" name=\"AbortJob\" value=\"");
      if (_jspx_meth_fmt_message_6(_jspx_page_context))
				return;
      // The click is handled by AbortJob in the parent window, which receives the button, the job
      // ID and the job type; the button cannot work when the page is opened outside the status
      // page.
      out.write("\" onclick=\"parent.AbortJob(this,'");
      out.print(Parm.quote(job.getJobID()));
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print(job.getJobType());
      out.write("')\" ");
      // Once the job reports that an abort is set, the button is written disabled, so it cannot be
      // pressed twice.
      out.print(job.isAbortJob() ? "disabled" : "");
      out.write(">\r\n                    ");
      }else{
      out.write("\r\n                    ---\t\t\t\r\n                    ");
      }
      out.write("</td>\r\n                    <td>");
      // The last-run end time follows the same rule as the start: 0 prints the never text.
      out.print(job.getJobEnded(0) == 0 ? neverString
							: UnixTimestamp.getUserDateAndTimeFromTimeStamp(session,
									job.getJobEnded(0)));
      out.write("</td>\r\n                    <td>---</td>\r\n                </tr>\r\n                <tr class=\"secondcolumn\">\r\n                    <td colspan=\"4\">&nbsp;\r\n                </tr>\r\n\t\t\t\t");

					// The completion line is written only while the job is running.
					if (job.getJobRunning() == 1) {
				
      out.write("\r\n\t\t\t\t    <tr class=\"firstcolumn\">\r\n                    <td colspan=\"3\">\r\n                    Completed: ");
      out.print(Parm.quote(job.completionStatus()));
      out.write("\r\n                    </td>\r\n                </tr>\r\n\t\t\t\t\r\n\t\t\t\t");

					}
				
      out.write("                \r\n                <tr class=\"firstcolumn\">\r\n                    <td>");
      if (_jspx_meth_fmt_message_7(_jspx_page_context))
				return;
      out.write("</td>\r\n                    <td>");
      // Mailbox totals for the current, last and overall columns, in that order.
      out.print(job.getTotalMailbox(1));
      out.write("</td>\r\n                    <td>");
      out.print(job.getTotalMailbox(0));
      out.write("</td>\r\n                    <td>");
      out.print(job.getTotalMailbox(2));
      out.write("</td>\r\n                </tr>\r\n                <tr class=\"secondcolumn\">\r\n                    <td>");
      if (_jspx_meth_fmt_message_8(_jspx_page_context))
				return;
      out.write("</td>\r\n                    <td>");
      // Message totals use the same 1, 0, 2 column order.
      out.print(job.getTotalMessage(1));
      out.write("</td>\r\n                    <td>");
      out.print(job.getTotalMessage(0));
      out.write("</td>\r\n                    <td>");
      out.print(job.getTotalMessage(2));
      out.write("</td>\r\n                </tr>\r\n                 <tr class=\"firstcolumn\">\r\n                    <td>");
      if (_jspx_meth_fmt_message_9(_jspx_page_context))
				return;
      out.write("</td>\r\n                    <td>");
      // Processed-message totals, again in the 1, 0, 2 column order.
      out.print(job.getTotalMessageProcessed(1));
      out.write("</td>\r\n                    <td>");
      out.print(job.getTotalMessageProcessed(0));
      out.write("</td>\r\n                    <td>");
      out.print(job.getTotalMessageProcessed(2));
      out.write("</td>\r\n                </tr>\r\n                <tr class=\"secondcolumn\">\r\n                    <td>");
      if (_jspx_meth_fmt_message_10(_jspx_page_context))
				return;
      out.write("</td>\r\n                    <td>");
      // Error totals, again in the 1, 0, 2 column order.
      out.print(job.getTotalError(1));
      out.write("</td>\r\n                    <td>");
      out.print(job.getTotalError(0));
      out.write("</td>\r\n                    <td>");
      out.print(job.getTotalError(2));
      out.write("</td>\r\n                </tr>\r\n                <tr class=\"secondcolumn\">\r\n                    <td colspan=\"4\">&nbsp;\r\n                </tr>\r\n                <tr class=\"view_header\">\r\n                    <td>&nbsp;</td>\r\n                    <td>");
      // The second header reuses the current and last keys but names its third column error
      // instead of overall.
      if (_jspx_meth_fmt_message_11(_jspx_page_context))
				return;
      out.write("</td>                   \r\n                    <td>");
      if (_jspx_meth_fmt_message_12(_jspx_page_context))
				return;
      out.write("</td>\r\n                    <td>");
      if (_jspx_meth_fmt_message_13(_jspx_page_context))
				return;
      out.write("</td>\r\n                </tr>\r\n                <tr class=\"firstcolumn\">\r\n                    <td>");
      if (_jspx_meth_fmt_message_14(_jspx_page_context))
				return;
      out.write("</td>\r\n                    <td>");
      // Last mailbox per column; index 2 now fills the error column of the second header, and each
      // value goes through Parm.quote.
      out.print(Parm.quote(job.getLastMailbox(1)));
      out.write("</td>\r\n                    <td>");
      out.print(Parm.quote(job.getLastMailbox(0)));
      out.write("</td>\r\n                    <td>");
      out.print(Parm.quote(job.getLastMailbox(2)));
      out.write("</td>\r\n                </tr>\r\n                <tr class=\"secondcolumn\">\r\n                    <td>");
      if (_jspx_meth_fmt_message_15(_jspx_page_context))
				return;
      out.write("</td>\r\n                    <td>");
      // The getLastPO values use the same 1, 0, 2 order and also go through Parm.quote.
      out.print(Parm.quote(job.getLastPO(1)));
      out.write("</td>\r\n                    <td>");
      out.print(Parm.quote(job.getLastPO(0)));
      out.write("</td>\r\n                    <td>");
      out.print(Parm.quote(job.getLastPO(2)));
      out.write("</td>\r\n                </tr>\r\n                <tr class=\"firstcolumn\">\r\n                    <td>");
      if (_jspx_meth_fmt_message_16(_jspx_page_context))
				return;
      out.write("</td>\r\n                    <td>");
      // Only two error messages are shown; the third cell is fixed at "---".
      out.print(Parm.quote(job.getLastErrMsg(1)));
      out.write("</td>\r\n                    <td>");
      out.print(Parm.quote(job.getLastErrMsg(0)));
      out.write("</td>\r\n                    <td>---</td>\r\n                </tr>\r\n                \r\n            </table>\t\r\n</body></html>");
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page quietly; any other error is passed on.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Buffered output that has not been sent is cleared so that the error output does not
        // follow a half-built table; an IOException from the clear is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // A null pageContext means the failure happened before the context existed, so the error
        // is wrapped in a ServletException and thrown instead.
        if (pageContext != null) pageContext.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the redirect return and any early return after a skip, so
      // the context always goes back to the factory.
      _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Writes the "job.status.created" text shown when no jobID is given. Like every helper below, it
   * takes a pooled tag, sets the page context, a null parent (a top-level tag) and the key, then
   * runs start and end.
   */
  private boolean _jspx_meth_fmt_message_0(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_0 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_0.setParent(null);
    _jspx_th_fmt_message_0.setKey("job.status.created");
    int _jspx_eval_fmt_message_0 = _jspx_th_fmt_message_0.doStartTag();
    // An end result of SKIP_PAGE is reported as true so the caller stops writing; the tag goes
    // back to the pool on this path and on the normal path.
    if (_jspx_th_fmt_message_0.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_0);
      return true;
    }
    // The tag must be returned on both paths, or the pool would lose a handler on every request.
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_0);
    return false;
  }

  /**
   * Label for the current column of the first header; it uses the same key as helper 11.
   */
  private boolean _jspx_meth_fmt_message_1(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_1 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_1.setParent(null);
    _jspx_th_fmt_message_1.setKey("job.status.col.current");
    int _jspx_eval_fmt_message_1 = _jspx_th_fmt_message_1.doStartTag();
    if (_jspx_th_fmt_message_1.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_1);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_1);
    return false;
  }

  /**
   * Label for the last column of the first header; it uses the same key as helper 12.
   */
  private boolean _jspx_meth_fmt_message_2(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_2 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_2.setParent(null);
    _jspx_th_fmt_message_2.setKey("job.status.col.last");
    int _jspx_eval_fmt_message_2 = _jspx_th_fmt_message_2.doStartTag();
    if (_jspx_th_fmt_message_2.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_2);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_2);
    return false;
  }

  /**
   * Label for the overall column, used only in the first header.
   */
  private boolean _jspx_meth_fmt_message_3(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_3 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_3.setParent(null);
    _jspx_th_fmt_message_3.setKey("job.status.col.overall");
    int _jspx_eval_fmt_message_3 = _jspx_th_fmt_message_3.doStartTag();
    if (_jspx_th_fmt_message_3.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_3);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_3);
    return false;
  }

  /**
   * Row label for the begin times.
   */
  private boolean _jspx_meth_fmt_message_4(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_4 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_4.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_4.setParent(null);
    _jspx_th_fmt_message_4.setKey("job.status.began");
    int _jspx_eval_fmt_message_4 = _jspx_th_fmt_message_4.doStartTag();
    if (_jspx_th_fmt_message_4.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_4);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_4);
    return false;
  }

  /**
   * Row label for the end-time row, whose current cell holds the abort button or "---".
   */
  private boolean _jspx_meth_fmt_message_5(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_5 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_5.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_5.setParent(null);
    _jspx_th_fmt_message_5.setKey("job.status.end");
    int _jspx_eval_fmt_message_5 = _jspx_th_fmt_message_5.doStartTag();
    if (_jspx_th_fmt_message_5.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_5);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_5);
    return false;
  }

  /**
   * Text of the abort button, written inside the button's value attribute.
   */
  private boolean _jspx_meth_fmt_message_6(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_6 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_6.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_6.setParent(null);
    _jspx_th_fmt_message_6.setKey("job.button.abort");
    int _jspx_eval_fmt_message_6 = _jspx_th_fmt_message_6.doStartTag();
    if (_jspx_th_fmt_message_6.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_6);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_6);
    return false;
  }

  /**
   * Row label for the mailbox totals.
   */
  private boolean _jspx_meth_fmt_message_7(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_7 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_7.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_7.setParent(null);
    _jspx_th_fmt_message_7.setKey("job.status.mailboxes");
    int _jspx_eval_fmt_message_7 = _jspx_th_fmt_message_7.doStartTag();
    if (_jspx_th_fmt_message_7.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_7);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_7);
    return false;
  }

  /**
   * Row label for the message totals.
   */
  private boolean _jspx_meth_fmt_message_8(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_8 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_8.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_8.setParent(null);
    _jspx_th_fmt_message_8.setKey("job.status.messages");
    int _jspx_eval_fmt_message_8 = _jspx_th_fmt_message_8.doStartTag();
    if (_jspx_th_fmt_message_8.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_8);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_8);
    return false;
  }

  /**
   * Row label for the processed-message totals.
   */
  private boolean _jspx_meth_fmt_message_9(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_9 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_9.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_9.setParent(null);
    _jspx_th_fmt_message_9.setKey("job.status.messagesprocessed");
    int _jspx_eval_fmt_message_9 = _jspx_th_fmt_message_9.doStartTag();
    if (_jspx_th_fmt_message_9.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_9);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_9);
    return false;
  }

  /**
   * Row label for the error totals.
   */
  private boolean _jspx_meth_fmt_message_10(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_10 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_10.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_10.setParent(null);
    _jspx_th_fmt_message_10.setKey("job.status.errors");
    int _jspx_eval_fmt_message_10 = _jspx_th_fmt_message_10.doStartTag();
    if (_jspx_th_fmt_message_10.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_10);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_10);
    return false;
  }

  /**
   * Current-column label of the second header, with the same key as helper 1.
   */
  private boolean _jspx_meth_fmt_message_11(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_11 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_11.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_11.setParent(null);
    _jspx_th_fmt_message_11.setKey("job.status.col.current");
    int _jspx_eval_fmt_message_11 = _jspx_th_fmt_message_11.doStartTag();
    if (_jspx_th_fmt_message_11.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_11);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_11);
    return false;
  }

  /**
   * Last-column label of the second header, with the same key as helper 2.
   */
  private boolean _jspx_meth_fmt_message_12(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_12 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_12.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_12.setParent(null);
    _jspx_th_fmt_message_12.setKey("job.status.col.last");
    int _jspx_eval_fmt_message_12 = _jspx_th_fmt_message_12.doStartTag();
    if (_jspx_th_fmt_message_12.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_12);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_12);
    return false;
  }

  /**
   * Error-column label of the second header; helper 16 uses the same key as a row label.
   */
  private boolean _jspx_meth_fmt_message_13(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_13 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_13.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_13.setParent(null);
    _jspx_th_fmt_message_13.setKey("job.status.col.error");
    int _jspx_eval_fmt_message_13 = _jspx_th_fmt_message_13.doStartTag();
    if (_jspx_th_fmt_message_13.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_13);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_13);
    return false;
  }

  /**
   * Row label for the last mailbox values.
   */
  private boolean _jspx_meth_fmt_message_14(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_14 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_14.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_14.setParent(null);
    _jspx_th_fmt_message_14.setKey("job.status.mailbox");
    int _jspx_eval_fmt_message_14 = _jspx_th_fmt_message_14.doStartTag();
    if (_jspx_th_fmt_message_14.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_14);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_14);
    return false;
  }

  /**
   * Row label for the getLastPO values.
   */
  private boolean _jspx_meth_fmt_message_15(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_15 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_15.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_15.setParent(null);
    _jspx_th_fmt_message_15.setKey("job.status.po");
    int _jspx_eval_fmt_message_15 = _jspx_th_fmt_message_15.doStartTag();
    if (_jspx_th_fmt_message_15.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_15);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_15);
    return false;
  }

  /**
   * Row label for the last error messages, with the same key as the error column header.
   */
  private boolean _jspx_meth_fmt_message_16(PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_message_16 = (MessageTag) _jspx_tagPool_fmt_message_key
            .get(MessageTag.class);
    _jspx_th_fmt_message_16.setPageContext(_jspx_page_context);
    _jspx_th_fmt_message_16.setParent(null);
    _jspx_th_fmt_message_16.setKey("job.status.col.error");
    int _jspx_eval_fmt_message_16 = _jspx_th_fmt_message_16.doStartTag();
    if (_jspx_th_fmt_message_16.doEndTag() == Tag.SKIP_PAGE) {
      _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_16);
      return true;
    }
    _jspx_tagPool_fmt_message_key.reuse(_jspx_th_fmt_message_16);
    return false;
  }
}
