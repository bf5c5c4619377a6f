/*
 * Sends a fixed HTML help page on storage engines, with the product name from BrandingFactory
 * printed into the text at four places. The container calls _jspInit once per instance and then
 * _jspService for each request. _jspService sets the content type, gets a page context whose
 * buffered writer takes all output, and writes the markup in order. On any failure except
 * SkipPageException it discards unsent output before reporting the error, and the page context is
 * released whether or not rendering succeeded.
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

public final class storageengine_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Static, so all instances and requests share one factory for getting and releasing page
   * contexts.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request, caching this application's EL expression factory and the
   * instance manager for this servlet's configuration.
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
      // Set before getPageContext because the writer obtained there takes its charset from the
      // content type already in place.
      response.setContentType("text/html;charset=UTF-8");
      // No error page URL, session participation on, an 8192-character buffer and auto-flush on.
      // Once output fills 8192 characters it is sent and can no longer be cleared on error.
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
	// An Expires value of -1 is not a valid date, which HTTP caches treat as already expired, so
	// the page is fetched again rather than reused.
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
      out.write("<h1>Storage Engines</h1>\r\n");
      out.write("<p>An archival product like ");
      // The surrounding literals carry the spaces, so a name of X reads "like X must be"; a null
      // name would print as the text null.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" must be able to store massive amounts of information, over a long\r\n");
      out.write("period of time.</p>\r\n");
      out.write("<p>");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" uses built-in &quot;Storage Engines&quot; to store and retrieve information</p>\r\n");
      out.write("<h1>Types of Engines</h1>\r\n");
      out.write("<h1>Standard</h1>\r\n");
      out.write("<p>The simplest storage engine is selected by default and is adequate for many customers. The standard\r\n");
      out.write("engine simply stores the archived mail in discrete compressed files on the locally accessible file system.</p>\r\n");
      out.write("<p>If the standard engine is sufficient, no configuration of the engine is required. You may fine tune the specific\r\n");
      out.write("paths used in the Server Configuration section of the Administrative interface.</p>\r\n");
      out.write("<p>Advanced users may want to partition their storage, which permits storing items on multiple storage devices. Please\r\n");
      out.write("exert extreme caution in using this feature - it is very easy to create scenarios where data is lost forever. For your\r\n");
      out.write("protection, every change to the partition table is logged to a partition.log file.</p>\r\n");
      out.write("<h1>Other Devices</h1>\r\n");
      out.write("<p>");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" supports other devices.</p>\r\n");
      out.write("<p>These devices typically require special configuration settings, typically connectivity and authentication information. We recommend reading\r\n");
      out.write("the user manual thoroughly before choosing and configuring such devices.</p>\r\n");
      out.write("\r\n");
      out.write("<h1>Please Note</h1>\r\n");
      out.write("<p><b>If you change a storage engine during data collection operations of the ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" Worker components, data may be lost. We recommend configuring\r\n");
      out.write("the storage engine, and then restarting Tomcat.</b></p>\r\n");
      out.write("</body></html>");
    } catch (java.lang.Throwable t) {
      // SkipPageException marks a deliberately ended page and is swallowed; any other Throwable
      // goes through the cleanup below.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A buffer size of 0 means nothing is held back. Otherwise the unsent part of the page is
        // dropped, and an IOException from that is ignored so the original error still gets
        // reported.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // If getPageContext itself failed there is no page context, so the Throwable is wrapped in
        // a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
