/*
 * Renders an HTML report of archiving statistics for one job mailbox, chosen by the jmbID request
 * parameter. _jspService first writes the page head, with stylesheet and script links built from
 * ASConfig paths. It then loads the JobMailbox through the DAO, wraps it in a one-element list and
 * hands that list to ArchivingStats along with an OrderedTable for sorting. The rendered table is
 * written inside a fieldset titled with the mailbox's job and owner. _jspInit runs once per
 * instance before requests are served, and each request's page context is released in the finally
 * block.
 */
package org.apache.jsp.Manager;

import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.JobMailbox;
import com.dorroren.management.ManagementUtil;
import com.dorroren.management.status.ArchivingStats;
import com.dorroren.management.status.OrderedTable;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.util.ArrayList;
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

public final class report_005fmailboxerrors_jsp extends HttpJspBase
		implements JspSourceDependent {

	/**
	 * Shared by all instances; it supplies the page context for each request and takes it back in
	 * the finally block.
	 */
	private static final JspFactory _jspxFactory = JspFactory
			.getDefaultFactory();

	/**
	 * Maps the included script fragment path to a Long; getDependants hands it out so the
	 * container can track that fragment as a source dependency of this page.
	 */
	private static java.util.Map<String, Long> _jspx_dependants;

	static {
		_jspx_dependants = new java.util.HashMap<String, Long>(1);
		_jspx_dependants
				.put("/Manager/../WEB-INF/jspf/User/mjbscripts_lc.jspf",
						Long.valueOf(1405926600000L));
	}

	private ExpressionFactory _el_expressionfactory;
	private InstanceManager _jsp_instancemanager;

	public java.util.Map<String, Long> getDependants() {
		return _jspx_dependants;
	}

	/**
	 * Called once before any request; it fetches the EL expression factory from the application
	 * context and the instance manager for this servlet's config.
	 */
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
			// Arguments: no error page URL, a session is required, an 8192-character output buffer
			// and auto-flush. The buffer is what lets the catch block clear partial output before
			// error handling.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write('\n');
			out.write('\n');
			out.write('\n');

			// Supplies the css, script, user and image paths that are printed into the head below.
			ASConfig cfg = ASConfig.getCfg();

			out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
			out.write("<html><head>\n        <meta http-equiv=\"pragma\" content=\"no-cache\">\n        <meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\n        ");

	String userServer = Parm.returnRequestMember(request, "u");
	String userMbox = Parm.returnRequestMember(request, "f");
	ManagementUtil.ordinalToType(StringUtils.stringToInt(Parm.returnRequestMember(request, "es"),-1), ManagementUtil.getDefaultEMailSystem());
	String action = Parm.returnRequestMember(request,"action","");
	String jobID = Parm.returnRequestMember(request,"jobID");
	int jobType = StringUtils.stringToInt(Parm.returnRequestMember(request,"jobType"),0);
	
	
			out.write("    \n<script>\n");

// Writes localized strings into the inline script block, using the session.
com.dorroren.utils.Loc.alizeJS(session,out);

			out.write("\n</script>\n");
			out.write('\n');

String dorrorenDir = "";

			out.write('\n');
			out.write("<meta http-equiv=\"pragma\" content=\"no-cache\">\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
			out.print(cfg.cssPath());
			out.write("/archive_manage.css\">\r\n<!--[if IE]>\r\n<link href=\"");
			out.print(cfg.cssPath());
			out.write("/singleiehack.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<![endif]-->\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\"\r\n\tsrc=\"");
			out.print(cfg.scriptPath());
			out.write("/localized/archive_manage.js\"></script>\r\n\t");
			out.write('\n');
			out.write('\n');
			out.write("<script LANGUAGE=\"JavaScript\" src=\"");
			out.print(cfg.scriptPath());
			out.write("/localized/criteria.js\"></script>\n<script LANGUAGE=\"JavaScript\" src=\"");
			out.print(cfg.scriptPath());
			// getUserPath and getImgPath expose the configured user and image paths to the page's
			// scripts.
			out.write("/localized/browse_selectmailbox.js\"></script>\n<script type=\"text/javascript\" src=\""  +  cfg.scriptPath() + "/balloon/balloon.config.js\"></script>\n <script type=\"text/javascript\" src=\""  +  cfg.scriptPath() + "/balloon/balloon.js\"></script>\n <script type=\"text/javascript\" src=\""  +  cfg.scriptPath() + "/balloon/box.js\"></script>\n <script type=\"text/javascript\" src=\"" + cfg.scriptPath() +  "/balloon/yahoo-dom-event.js\"></script>\n <script type=\"text/javascript\">\n   // Plain box with no fancy balloon images\n   var plainBox         = new Box();\n   plainBox.bgColor     = 'ivory';\n   plainBox.borderStyle = '2px solid blue';\n </script>\n<script>\nfunction getUserPath() { return \"");
			out.print(cfg.userPath());
			out.write("\"; }\nfunction getImgPath() { return \"");
			out.print(cfg.imagePath());
			out.write("\"; }\n\n</script>                            \n");
			out.write("</head>\n<body>\n\t       ");

		
	// A missing or unparsable jmbID becomes -1, and errorType also defaults to -1. Below,
	// errorType 0 selects all rows and any other value, -1 included, selects errors.
	long jmbID = StringUtils.stringToLong(Parm.returnRequestMember(request, "jmbID"),-1);
	int  errorType = StringUtils.stringToInt(Parm.returnRequestMember(request, "errorType"), -1);	
	JobMailbox jm = DbManagerSpringImpl.getInstance().getJobMailboxDao().getByJobMailboxId(jmbID);
	
	String order = Parm.returnRequestMember(request, "order");
    String dir = Parm.returnRequestMember(request, "dir");
    // Only "down", in any letter case, flips to "up"; any other value, including a missing
    // parameter, gives "down".
    String reverseDir = "down".equalsIgnoreCase(dir) ? "up" : "down";
    // Carries the requested sort column and direction into ArchivingStats, built with the same
    // "statussecond" and true arguments as on the search statistics page.
    OrderedTable orderedTable = new OrderedTable(order, dir, "statussecond", true);

	// ArchivingStats takes a list, so the single mailbox is wrapped in a one-element list.
	List<JobMailbox> lst = new ArrayList<JobMailbox>();
	lst.add(jm);

	// Base link for render, keeping the mailbox id and errorType so links built from it reload
	// this report; for example, id 42 and errorType 0 give
	// report_mailboxerrors.jsp?jmbID=42&errorType=0.
	String selfLink = "report_mailboxerrors.jsp?jmbID="+jm.getId()+"&errorType="+errorType;

	
	AddressBook ab = jm.getAbentry();
	// Job name N, display name D and email E give "N - D(E)"; the text goes through Parm.quote
	// before being printed as the legend.
	String mbDesc = jm.getJobfname() + " - " + ab.getDisplayName() + "(" + ab.getEmail() + ")";

		
			out.write("\n     \n    <div style=\"width:100%\">\n       <fieldset >\n            <legend>");
			out.print(Parm.quote(mbDesc));
			out.write("</legend>\n            ");

            String fromStats = Parm.returnRequestMember(request,"fromstats");
            // The back link to the job summary appears only when fromstats is anything but "1", a
            // missing parameter included; the same test is passed as render's third argument.
            if(false=="1".equals(fromStats)){
           
			out.write("\n           <table><tr><td></td><td> <a href=\"job_report.jsp?jobID="+jm.getJob().getJobId()+"&jobType="+jm.getJob().getType()+"&back=1\">Back to Job summary</a>\n    </td></tr></table>");
                           } 
			out.write("\n           ");

            // errorType 0 selects "all" and any other value "errors"; the localizer wraps the page
            // context and session, and render's output goes straight into the fieldset.
            ArchivingStats as = new ArchivingStats(lst, errorType == 0 ? "all" : "errors", orderedTable, new JSPLocalizer(pageContext, session), false);
            out.write(as.render(selfLink, 1000,"1".equals(fromStats)));
            
			out.write("\n        </fieldset>\n      \n    </div>\n    <br>\n  \n</body>\n</html>\n");
		} catch (Throwable t) {
			// A SkipPageException means the page chose to stop output, so it is swallowed. Any
			// other failure discards buffered partial output, ignoring a failure to clear it. The
			// error then goes to the page context's exception handling, or becomes a
			// ServletException if no page context was obtained.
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
			// Runs on every exit path, normal completion and exceptions alike.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
