/*
 * Sends a fixed HTML help page on message stubbing and the stubbing server, with the product name
 * and a stub server context path from BrandingFactory printed into the text. The container calls
 * _jspInit once per instance, then _jspService for each request. _jspService sets the content
 * type, gets a buffered page context writer and emits the markup top to bottom, including four
 * named anchors that serve as jump targets for the page's tab sections. On failure other than
 * SkipPageException it clears unsent output and reports the error, and the page context is
 * released after success or failure.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class stubmanagement_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared by all instances of this class; the same factory hands out each page context and takes
   * it back in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Answers the JspSourceDependent query by returning the static _jspx_dependants field unchanged.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Called once before requests are served; fills the two instance fields from this servlet's
   * configuration and its servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Must precede getPageContext. The writer fetched there fixes its charset from the content
      // type set at this point, so setting it afterwards would leave the writer's encoding
      // unchanged.
      response.setContentType("text/html;charset=UTF-8");
      // Passes a null error page, session use on, an 8192-character buffer and auto-flush on.
      // After 8192 characters have been written they go to the client, so only output since the
      // last flush can be cleared if rendering fails.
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
	// -1 is not a valid HTTP date, so caches treat the response as expired and refetch it each
	// time.
	response.addHeader("Expires","-1");
	ASConfig cfg = ASConfig.getCfg();
    
      out.write("\r\n");
      out.write("\r\n");
      out.write("<html>\r\n");
      out.write("<head>\r\n");
      out.write("<title>\r\n");
      out.write("</title>\r\n");
      out.write("</head>\r\n");
      out.write("<body>\r\n");
      out.write("<h1>What is stubbing</h1>\r\n");
      out.write("<p>Stubbing is a new feature in GroupWise 8, where a message item may be &quot;stubbed&quot;, removing the\r\n");
      out.write("message permanently from GroupWise, and replacing it with an item (a stub) that connects to ");
      // The product name lands mid-sentence between literals that carry the spacing, so a name of
      // X yields "connects to X to".
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" to\r\n");
      out.write("access the message. Effectively, the user has transparent access to the stubbed item from the GroupWise\r\n");
      out.write("client, and the stub behaves largely as if a native GroupWise item were still there.\r\n");
      out.write("</p>\r\n");
      out.write("<h1>Should I stub?</h1>\r\n");
      out.write("<p>Consider carefully the pros and cons of stubbing, because the operation <b>cannot</b> be reversed.</p>\r\n");
      out.write("<p>On the positive side:</p>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>You save some disk space.</li>\r\n");
      out.write("<li>The user gains easy access to their items stored in ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(".</li>\r\n");
      out.write("<li>The user doesn't need to sign into or access the ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" web interface for most common tasks.</li>\r\n");
      out.write("</ul>\r\n");
      out.write("<p>On the negative side:</p>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>The process cannot be reversed.</li>\r\n");
      out.write("<li>User training to understand what stubs are and why they are slower is needed.</li>\r\n");
      out.write("<li>Stub items are not compatible with most third party APIs: From their perspective they are merely posted items, with no text or attachments. This is a Novell limitation.</li>\r\n");
      out.write("<li>There's no way to prevent users from deleting stubs (which cannot then be easily recreated) in the GroupWise client</li>\r\n");
      out.write("<li>Access to stubbed items is only provided currently by the Windows client. Novell is considering adding support in the future to the WebAccess and XPlat clients.</li>\r\n");
      out.write("<li>Access to stubbed items is slower.</li>\r\n");
      out.write("<li>Stubbing non-Mail items is not recommended because confusing things can occur if you stub\r\n");
      out.write("an appointment or task and need to reschedule or adjust it.</li>\r\n");
      out.write("<li>You have to do some work in ConsoleOne to setup stubbing support, as well as configure this\r\n");
      out.write("page, and your profiles.</li>\r\n");
      out.write("</ul>\r\n");
      out.write("<p>Some of these limitations are planned to be addressed by Novell in the future.</p>\r\n");
      out.write("<h1>Preparing for Stubbing</h1>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>Configure ConsoleOne as described in the user manual.</li>\r\n");
      out.write("<li>Configure this screen, as described below</li>\r\n");
      out.write("<li>Configure your profiles to stub either as you archive or as a separate job.</li>\r\n");
      out.write("</ul>\r\n");
      out.write("<h1>The Stubbing Server</h1>\r\n");
      // The literal ends in CRLF and the next print starts the following line, so the browser
      // collapses the break to one space and shows "polls the X Server" for a name of X.
      out.write("<p>A stubbing server is centrally administered from its parent Server and regularly polls the\r\n");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" Server for new configuration changes. Hence, the primary attributes defined below\r\n");
      out.write("related to connectivity: how the stubbing server will connect to the ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" Server and how often.</p>\r\n");
      out.write("<p>Unless you change the connectivity settings, you will have to define a stubbing server configuration\r\n");
      out.write("once and only once.</p>\r\n");
      out.write("\r\n");
      out.write("\r\n");
      // The tag is written in two calls with nothing between them, so the client receives one
      // contiguous anchor tag named hash_idTab1.
      out.write("<");
      // The fragment #hash_idTab1 scrolls the browser to this point, just above the Core Settings
      // heading. Tabs 2 to 4 follow the same pattern for Logging, Connection and Bootstrap, so
      // renaming an id stops links to that fragment from landing here.
      out.write("a name=\"hash_idTab1\" id=\"hash_idTab1\"><br>");
      out.write("</a>\r\n");
      out.write("<h1>Core Settings</h1>\r\n");
      out.write("<p>Specify how often the stubbing server contacts the Server for configuration changes (including job changes). You can also configure the stubbing server to only accept connections from specific POA IP Addresses, to enhance security.</p>\r\n");
      out.write("<");
      out.write("a name=\"hash_idTab2\" id=\"hash_idTab2\"><br>");
      out.write("</a>\r\n");
      out.write("<h1>Logging</h1>\r\n");
      out.write("<p>Lets you speoify basic logging settings for the stubbing server, such as log rotation and compression.</p>\r\n");
      out.write("<");
      out.write("a name=\"hash_idTab3\" id=\"hash_idTab3\"><br>");
      out.write("</a>\r\n");
      out.write("<h1>Connection</h1>\r\n");
      out.write("<p>This is where you define how the stubbing server connects to the ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" Server - what IP Address, what Port, URL and Password.\r\n");
      out.write("If you change this later, <b>you must manually copy the stubbing server settings over to the stubbing server </b> (see the Bootstrap section), so it's worth some\r\n");
      out.write("time to &quot;get it right&quot;. In particular, it is strongly recommended that you use a DNS Host Name instead\r\n");
      out.write("of an IP Address, so reconfiguration of your network is painless.</p>\r\n");
      out.write("\r\n");
      out.write("<");
      out.write("a name=\"hash_idTab4\" id=\"hash_idTab4\"><br>");
      out.write("</a>\r\n");
      out.write("<h1>Bootstrap</h1>\r\n");
      out.write("<p>After saving the new stubbing server configuration, this tab will appear, providing a download link to\r\n");
      out.write("the stub server's configuration file. Save it to your Desktop. Now you have two choices\r\n");
      out.write("for getting the configuration file to the stubbing server</p>\r\n");
      out.write("<p>If the stubbing server has been newly installed and has never had its configuration initialized, you\r\n");
      out.write("should be able to connect directly to the stub server URL, and upload the configuration file.\r\n");
      // &lt; and &gt; make the browser show the angle brackets literally, not read them as a tag.
      out.write("With a simple Tomcat web server installation, you enter http://&lt;ipaddress&gt;:48080/");
      // Appended straight after the port path, so a context of stubs renders as ":48080/stubs"
      // followed by a space and a period. It is printed without HTML escaping.
      out.print(BrandingFactory.getInstance().getRetainStubServerContext());
      out.write(" .\r\n");
      out.write("A short introductory screen appears, which prompts you to upload the file.</p>\r\n");
      out.write("<p>If the stubbing server has already been initialized, you must manually copy the file to the WEB-INF/cfg subdirectory of the stubbing server installation.</p>\r\n");
      out.write("</body></html>");
    } catch (java.lang.Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Falls back to the writer captured right after getOut, which is the one holding any
        // buffered page output.
        out = _jspx_out;
        // Zero buffer size means an unbuffered writer. Otherwise clearBuffer drops the unsent part
        // of the help page, and its IOException is ignored so the original Throwable is still the
        // one reported.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // handlePageException passes the error on through the page context. If getPageContext
        // threw, the context is still null and the Throwable is wrapped in a ServletException
        // instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on success and failure alike, returning the page context to the factory; it passes
      // null when getPageContext failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
