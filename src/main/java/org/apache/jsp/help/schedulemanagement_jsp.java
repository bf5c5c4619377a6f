/*
 * Serves an English help page on creating and managing schedules as one fixed HTML document. Its
 * lifecycle matches the search help page: _jspInit fetches the expression factory and instance
 * manager once, and _jspService gets a PageContext, sets UTF-8 output and an Expires header of -1,
 * then writes literal markup. The image base path from ASConfig is the only configured value on
 * the page. Errors clear the unflushed buffer and go to the page context, which the finally block
 * releases.
 */
package org.apache.jsp.help;

import com.pelvidex.cfg.ASConfig;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

/**
 * Same servlet shape as the search help class; only the markup written in _jspService differs.
 */
public final class schedulemanagement_jsp extends HttpJspBase
    implements JspSourceDependent {


  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  public void _jspDestroy() {
  }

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
      // Same settings as the search page: a session is required, there is no error page, and the
      // autoflushing buffer is 8192. Only failures that happen before that much output has been
      // written can be hidden by clearing the buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write('\r');
      out.write('\n');

    request.setCharacterEncoding("UTF-8");
	response.addHeader("Expires","-1");

    // Read once and used for both image URLs below.
    ASConfig _cfg = ASConfig.getCfg();

      out.write("\r\n");
      out.write("\r\n");
      out.write("<html>\r\n");
      out.write("<head>\r\n");
      // The title element is written empty, so the page has no title text.
      out.write("<title>\r\n");
      out.write("</title>\r\n");
      out.write("</head>\r\n");
      out.write("<body>\r\n");
      out.write("<h1>What is a schedule for?</h1>\r\n");
      out.write("<p>You create schedules to define when data\r\n");
      out.write("should be retrieved from the messaging\r\n");
      out.write("system. You may use the same schedule\r\n");
      out.write("for different retrieval jobs, or create\r\n");
      out.write("independent ones.</p>\r\n");
      out.write("<p>A schedule by itself performs no function until\r\n");
      out.write("it is associated with a Job, which you can be done\r\n");
      out.write("in the Jobs section of the interface.</p>\r\n");
      out.write("<p>Note: You may use the <img src=\"");
      // The base path is expected without a trailing slash, so "/img" gives "/img/funnel.gif".
      out.print(_cfg.imagePath());
      out.write("/funnel.gif\" /> name completion filter to narrow down your\r\n");
      out.write("selection of items. Simply type the first character or two of the item that you are searching for.</p>\r\n");
      out.write("\r\n");
      out.write("<h1>Creating a new schedule</h1>\r\n");
      out.write("<p>Begin by clicking on the <i>Add Schedule</i> button.</p>\r\n");
      out.write("<p>Enter a new schedule name, then choose the schedule frequency</p>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>Single - Runs this job once and only once at the specified date/time.</li>\r\n");
      out.write("<li>Recurring - Check off the hours during the week you want to run the\r\n");
      out.write("job. Each week, at the specified hour and day, the job will run.\r\n");
      out.write("</ul>\r\n");
      out.write("<p>When you are done, click the SAVE CHANGES disk icon \r\n");
      out.write("<img src=\"");
      out.print(_cfg.imagePath());
      // The align value is printed from a constant literal, so the output is the same as writing
      // align="absmiddle" directly, and it cannot be configured.
      out.write("/disk_blue.gif\" align=\"");
      out.print("absmiddle");
      out.write("\"> at the\r\n");
      out.write("upper right.</p>\r\n");
      out.write("<p>All previously created schedules are listed and can be edited or\r\n");
      out.write("removed, by clicking on the <i>Edit Schedule</i> or <i>Remove Schedule</i> buttons\r\n");
      out.write("respectively.</p>\r\n");
      out.write("<h1>Tips</h1>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>Use the maximum job duration to abort a job after a certain number of hours has elapsed. Be\r\n");
      out.write("careful! The very fact the job was terminated means that it didn't finish.</li>\r\n");
      out.write("<li>When you select an existing schedule, any associated jobs will be displayed.</li>\r\n");
      out.write("<li>You CANNOT remove a schedule that is associated with an existing\r\n");
      out.write("job.</li>\r\n");
      out.write("<li>You will be warned if you try to switch to another schedule without saving changes\r\n");
      out.write("that you've made.</li>\r\n");
      out.write("<li>Single frequency schedules will fire multiple times until the job is complete. If you want\r\n");
      out.write("the schedule to fire once and only once, select the &quot;If time assigned for job start has elapsed, don't resend job&quot; option.\r\n");
      out.write("However, it's important that you realize this means the job will never be executed if the time has already passed.</li> \r\n");
      out.write("<li>You may rename a schedule simply by editing the schedule, changing the name, and saving it.</li>\r\n");
      out.write("</ul>\r\n");
      // Ends the document with no trailing line break.
      out.write("</body></html>");
    } catch (java.lang.Throwable t) {
      // Error handling is the same as on the search page. SkipPageException is ignored; otherwise
      // the buffer is cleared where possible and the exception goes to the page context or into a
      // new ServletException.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Releases the page context whether the request succeeded or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
