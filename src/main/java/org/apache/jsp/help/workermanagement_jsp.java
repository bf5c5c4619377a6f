/*
 * Serves a fixed HTML help page about workers, writing static markup through the page writer and
 * splicing in a branded product name, a configured image path and a worker context path. _jspInit
 * prepares the expression factory and instance manager once per servlet instance. For each
 * request, _jspService borrows a PageContext, writes the whole body in order, and hands the
 * context back in a finally block. Any failure other than SkipPageException discards buffered
 * output and goes to the page context's error handling, or is wrapped in a ServletException when
 * no context was obtained.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;

public final class workermanagement_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by all instances; each request borrows its PageContext here and returns it
   * in the finally block of _jspService.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Nothing in this class assigns this field, so it stays null and getDependants returns null.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Set in _jspInit; _jspService never reads this field or the instance manager below.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * The servlet lifecycle runs this once before any request, so both fields are ready before
   * _jspService runs.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  public void _jspDestroy() {
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

// The locals that start as null let the catch and finally blocks tell whether getPageContext got
// far enough to assign them.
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
      // The arguments mean no error page URL, a session is required, an 8192-byte buffer and
      // autoflush on; once the buffer fills and flushes, that output has reached the client and
      // clearBuffer in the catch block can no longer take it back.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                  null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write('\r');
      out.write('\n');

    // This only changes how request parameters are decoded, and only if they have not been read
    // yet; this page reads no parameters.
    request.setCharacterEncoding("UTF-8");
    // An Expires value that is not a valid date counts as already expired, so clients should not
    // reuse a cached copy of the page.
    response.addHeader("Expires", "-1");
    // Fetched on each request; its imagePath is read twice below.
    ASConfig cfg = ASConfig.getCfg();

      out.write("\r\n\r\n<html>\r\n<head>\r\n<title>\r\n</title>\r\n</head>\r\n<body>\r\n<h1>What is a worker for?</h1>\r\n<p>You create workers to define <b>who</b>\r\nperforms the actual task of data retrieval.</p>\r\n<p>");
      // The branded name goes into the HTML as it is, with no escaping, so any markup characters
      // in it reach the browser unchanged.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" consists of two major components - the Server (which provides this interface, and\r\nactually interacts with the user and with the databases), and the Worker(s), whose purpose\r\nis to run regularly scheduled job collecting data from the Post Office(s) and send them to the\r\nServer for processing. You may have one or more Workers, and they need not be installed\r\non the same box as a Server.</p>\r\n<p>A Worker is centrally administered from its parent Server and regularly polls the \r\nServer for new configuration changes. Hence, the primary attributes defined below\r\nrelated to connectivity - how the Worker will connect to the Server and how often.</p>\r\n<p>Unless you change the connectivity settings, you will have to define a Worker configuration\r\nonce and only once.</p>\r\n<p>A Worker by itself performs no function until\r\nit is associated with a Job, which you can be done\r\nin the Jobs section of the interface.</p>\r\n<p>Note: You may use the <img src=\"");
      // The literal that follows starts with a slash, so imagePath is expected to have no trailing
      // slash; for example "/img" gives src="/img/funnel.gif".
      out.print(cfg.imagePath());
      out.write("/funnel.gif\" /> name completion filter to narrow down your\r\nselection of items. Simply type the first character or two of the item that you are searching for.</p>\r\n<p>Currently our Worker software can run both Exchange and GroupWise jobs. Hence only one worker type need be defined here.\r\nThere are however specific items that can be configured on a per-system basis - see the Module-specific tab.</p>\r\n<h1>Creating a new Worker</h1>\r\n<p>Begin by clicking on the <i>Add Worker</i> button.</p>\r\n<p>Enter a new Worker name, then fill out the options under each tab.</p>\r\n<p>When you are done, click the SAVE CHANGES disk icon \r\n<img src=\"");
      out.print(cfg.imagePath());
      out.write("/disk_blue.gif\" align=\"");
      // A constant string passed to print; it writes the same text as the neighbouring write
      // calls.
      out.print("absmiddle");
      out.write("\"> at the\r\nupper right.</p>\r\n<p>All previously created workers are listed and can be edited or\r\nremoved, by clicking on the <i>Edit Worker</i> or <i>Remove Worker</i> buttons\r\nrespectively.</p>\r\n<a name=\"hash_idTab1\" id=\"hash_idTab1\"><br></a>\r\n<h1>Polling</h1>\r\n<p>Specify how often the Worker contacts the Server for configuration changes (including job changes).</p>\r\n<a name=\"hash_idTab2\" id=\"hash_idTab2\"><br></a>\r\n<h1>Logging</h1>\r\n<p>Lets you specify basic logging settings for the Worker, such as log rotation and compression.</p>\r\n<a name=\"hash_idTab3\" id=\"hash_idTab3\"><br></a>\r\n<h1>Connection</h1>\r\n<p>This is where you define how the Worker connects to the Server - what IP Address, what Port, URL and Password.\r\nIf you change this later, <b>you must manually copy the Worker settings over to the Worker </b> (see the Bootstrap section), so it's worth some\r\ntime to &quot;get it right&quot;. In particular, it is strongly recommended that you use a DNS Host Name instead\r\nof an IP Address, so reconfiguration of your network is painless.</p>\r\n");
      // The product name is looked up again rather than reused from earlier, so two calls could
      // give different text if the branding source changes between them.
      out.write("<a name=\"hash_idTab5\" id=\"hash_idTab4\"><br></a>\r\n<h1>Module Specific</h1>\r\n<p>If the Worker needs to know specific configuration information for the specific messaging system that it is performing a job\r\nfor, the information is entered here.</p>\r\n<h2>GroupWise</h2>\r\n<p>You may specify the location of a SOAP Post Office Agent (which must be 100% reliable). \r\nThis is used to resolve out the Job's post office or\r\ndistribution list members. \r\nBy default it points to the SOAP POA you specified during setup (Server Configuration). However, if you have a WAN\r\nyou might well want to change it. Yes, it can point to the same POA you are about to collect mail from.</p>\r\n<h2>Exchange</h2>\r\n<p>The ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" Worker connects to Exchange in almost the exact same manner as Outlook Clients do.</p>\r\n<ol>\r\n<li>First, an SCP (service configuration protocol) discovery request is issues. Multiple URLs may be returned by Active Directory, and these\r\nare ordered and prioritized by Active Directory Site. Hence, if you enter the Active Directory Site here in this tab, you will be able to \r\noptimize the speed of both discovery and of archiving. (In a large system, you might otherwise accidentally contact a server in Guam instead of your\r\nlocal server in France if you do not have a Site configured.</li>\r\n<li>If the Worker fails to connect to any of these URLs, a set of static URLS recommended by Microsoft are used.</li>\r\n<li>If these fail, the Worker tries to do a DNS look up of SRV records belonging to the Exchange system.</li>\r\n<li>If this too fails, the Worker aborts the job.</li>\r\n</ol>\r\n<p>Note: In the Exchange module configuration you may specify an optional overridding URL to connect to Exchange Web Services. If this is provided, all of the above\r\n");
      out.write("steps are skipped.</p>\r\n\r\n<a name=\"hash_idTab5\" id=\"hash_idTab5\"><br></a>\r\n<h1>Status</h1>\r\n<p>Allows you to see some basic statistics for the Worker.</p>\r\n<a name=\"hash_idTab6\" id=\"hash_idTab6\"><br></a>\r\n<h1>Bootstrap</h1>\r\n<p>After saving the new Worker, this tab will appear, providing a download link to\r\nthe Worker's configuration file. Save it to your Desktop. Now you have two choices\r\nfor getting the configuration file to the Worker</p>\r\n<p>If the Worker has been newly installed and has never had its configuration initialized, you\r\nshould be able to connect directly to the Worker URL, and upload the configuration file.\r\n\r\nWith a simple Tomcat web server installation, you enter http://&lt;ipaddress&gt;:48080");
      out.print(BrandingFactory.getInstance().getRetainWorkerContext());
      out.write(" .\r\nA short introductory screen appears, which prompts you to upload the file.</p>\r\n<p>If the Worker has already been initialized, you must manually copy the file to the WEB-INF/cfg subdirectory of the Worker installation.</p>\r\n<h1>Tips</h1>\r\n<ul>\r\n<li>When you select an existing Worker, any associated jobs will be displayed.</li>\r\n<li>You CANNOT remove a Worker that is associated with an existing\r\njob.</li>\r\n<li>You will be warned if you try to switch to another Worker without saving changes\r\nthat you've made.</li>\r\n<li>You may rename a worker simply by editing the Worker, changing the name, and saving it.</li>\r\n</ul>\r\n</body></html>");
    } catch (java.lang.Throwable t) {
      // SkipPageException means the rest of the page was skipped on purpose, so it is dropped with
      // no error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A buffer size of 0 means output is unbuffered and there is nothing held back to discard;
        // otherwise clearing stops half-written HTML from coming before the error output.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // A null page context means getPageContext itself failed, so there is no page-level
        // handler and the cause is wrapped in a ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs after success and after failure alike, so the borrowed context always goes back to
      // the shared factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
