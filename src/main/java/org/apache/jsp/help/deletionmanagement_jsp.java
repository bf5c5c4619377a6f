/*
 * Serves the HTML help page for setting up a Deletion Job, covering core settings, basic options,
 * date scope, job members, notification and schedule, each section preceded by an anchor
 * hash_idTab1 to hash_idTab6. The text is fixed apart from the product name, which is fetched from
 * BrandingFactory in two places. _jspService obtains a page context and writes the page through
 * its buffered writer. It sends failures other than SkipPageException to the page context's error
 * handling and releases the context in its finally block.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

public final class deletionmanagement_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * One factory for all instances, used both to obtain and to release the per-request page
   * context.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Called once before the first request. It builds the EL expression factory from this servlet
   * context's JSP application context and looks up the instance manager for the servlet config.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  public void _jspDestroy() {
  }

  /**
   * The output depends on no request data; only the product name and the configuration call below
   * are evaluated at request time.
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
      // Requests a session and an 8192-character buffer with autoflush, so nothing reaches the
      // client until that many characters are written or the page ends.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write('\r');
      out.write('\n');
      // The header and request encoding can still be set after the leading CRLF because that text
      // is only buffered. Expires -1 makes caches treat the page as already expired.
      request.setCharacterEncoding("UTF-8"); response.addHeader("Expires", "-1");

// ASConfig.getCfg() is invoked on each request and its return value is discarded.
ASConfig.getCfg();

      // Writes the introduction and the first two sections; the product name is not needed until
      // the Date Scope list, so these blocks are plain text.
      out.write("\r\n\r\n<html>\r\n<head><title></title></head>\r\n<body>\r\n<h1>Deletion Management</h1>\r\n<p>This page is used to set up a &quot;Deletion Job&quot;</p>\r\n<p>Deletion Jobs are run during the Server's Maintenance period, though not necessarily on a daily basis. See the Schedule tab for more details.</p>\r\n<p>Deletion is a non trivial task, requiring extensive searching, crawling of the database, and deletion of many blobs.\r\n<br><b>Hence a Deletion Job can take a \r\nsignificant amount of time to complete.</b></p>\r\n<a name=\"hash_idTab1\" id=\"hash_idTab1\"><br></a>\r\n<h1>Core Settings</h1>\r\n<p>In the Core Settings tab, you can enable or disable Deletion.  If Deletion is not enabled, it will never run.</p>\r\n<p>You may also choose whether you really want to delete items, or just want to run a dry run, which will list\r\npotential candidates for deletion, but not actually delete them.</p>\r\n<a name=\"hash_idTab2\" id=\"hash_idTab2\"><br></a>\r\n<h1>Basic Options</h1>\r\n<p>These options are similar to the corresponding ones selected when configuring a Profile.</p>\r\n");
      out.write("<p>By default all types and locations of messages are specified for deletion. \r\nYou can, however, specify a restricted version of this:</p>\r\n<ul>\r\n<li>Whether Mail, Phone, Notes, Tasks, and Appointments should be dredged.</li>\r\n<li>Treat Incoming, Outgoing, Posted, and Draft items as eligible for data collection.</li>\r\n<li>Under Message Status, by default it doesn't matter if a message has been opened or read or is\r\nmarked private. You can alter this require one or more of these status flags to be true or\r\nfalse.</li>\r\n</ul>\r\n<a name=\"hash_idTab3\" id=\"hash_idTab3\"><br></a>\r\n<h1>Date Scope</h1>\r\n<p>Normally, it's desirable to delete only a small subset of items. \r\nFor example, items that are more than 3 years old. This tab lets you set the beginning\r\nand ending range of deletion.</p>\r\n<p>You may enter a specific begin or end date, or use any of the following dates as a base:</p>\r\n<ul>\r\n<li>Stored date, which is the exact day the email was stored in ");
      // Fetched again at each use from BrandingFactory.getInstance(); a null product name would be
      // printed as the text null.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(". The email may have already been years old. On the other\r\nhand, this date is definitive and correct, and not subject to the vagaries of different GroupWise Post Office time zones.</li>\r\n<li>Delivered/Created date, which are set in GroupWise, and useful for the true age of the email.</li>\r\n<li>Expiration Date - This has no function unless the email was collected with a\r\n Job that specified expiration data. If it was, this is often the ideal selection.</li>\r\n</ul>\r\n\r\n<a name=\"hash_idTab4\" id=\"hash_idTab4\"><br></a>\r\n<h1>Job Members</h1>\r\n<p>");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" needs to know exactly who you want to include in the deletion job, and who to exclude. \r\nHere you may make a list of includes and excludes. A job with no includes, will not be executed.</p>\r\n<p>You may include post offices and/or individual users. You may exclude individual users.</p>\r\n<p>You may also choose to exclude journaling mailboxes. This is useful, because a journaling mailbox contains mail\r\nfor many users. You might not want to include this in a regular deletion job.</p>\r\n<a name=\"hash_idTab5\" id=\"hash_idTab5\"><br></a>\r\n<h1>Notification</h1>\r\n<p>Configure here whether you want to hear about errors or a job summary in general. The defaults\r\nare inherited from the Configuration screen, but you can override them on a per job\r\nbasis.</p>\r\n<a name=\"hash_idTab6\" id=\"hash_idTab6\"><br></a>\r\n<h1>Schedule</h1>\r\n<p>A deletion job executes during the maintenance period on a weekly or monthly basis. \r\nA deletion job can take a very long time to run, and be quite intensive, if you have many messages to delete,\r\nso running deletion jobs daily is not permitted.</p>\r\n");

// Matches the html and body tags opened in the first block.
out.write("</body></html>");
    } catch (java.lang.Throwable t) {
      // SkipPageException means the page was told to stop and needs no error output; any other
      // throwable clears whatever is still buffered before being handled.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // If getPageContext threw, _jspx_page_context is still null, so the error is wrapped in a
        // ServletException and rethrown.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit path, so each page context obtained above is handed back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
