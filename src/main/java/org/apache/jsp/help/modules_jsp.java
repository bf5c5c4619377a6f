/*
 * Serves a fixed HTML help page that explains what a messaging-system module is, how configured
 * and unconfigured modules differ, and a tip about the address book cache. The container calls
 * _jspInit once, then _jspService on each request. _jspService sets the content type, gets a page
 * context and writer from the shared JSP factory, and writes static HTML with the branded product
 * name inserted at three points. It releases the context in a finally block. Nothing from the
 * request changes the output.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;

public final class modules_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One instance is shared by every servlet instance; it supplies the per-request page context
   * and, in _jspInit, the application context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request; both fields come from getServletConfig, so the servlet
   * must already be initialised by the container.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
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
      // The arguments ask for no error page URL, a session (so getSession below returns one), an
      // 8192-byte output buffer, and auto-flush when that buffer fills.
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

// This only affects how the request body is decoded if it runs before any parameter is read, and
// this page reads none.
request.setCharacterEncoding("UTF-8");
// HTTP caches treat an invalid date such as -1 as already expired, so browsers fetch the help page
// again instead of reusing a copy.
response.addHeader("Expires", "-1");
ASConfig cfg = ASConfig.getCfg(); // start up cfg

      out.write("\r\n\r\n<html>\r\n<head>\r\n<title>\r\n</title>\r\n</head>\r\n<body>\r\n<h1>What is a module?</h1>\r\n<p>A module contains all of the messaging system configuration information that ");
      // The branding singleton is asked for the product name at each insertion rather than once,
      // so all three places print whatever name it returns at that moment.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" needs to connect to a specific messaging system.</p>\r\n<p>For example, the Exchange module provides information about the Exchange domains, forest, and LDAP servers. The GroupWise module provides\r\ninformation about the SOAP port and Trusted Application keys.</p>\r\n<p>In general, you must have at LEAST one module in a configured state to be able to function properly with ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(".</p>\r\n<h1>Modules</h1>\r\nYou will see a list of both CONFIGURED modules and UNCONFIGURED modules.\r\n<ul>\r\n<li>Unconfigured Modules - are not currently being used by ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(". You may not assign Jobs to archive these systems, nor may you\r\naccess various configuration settings without this module being configured. To configure the module, click on the module.</li>\r\n<li>Configured Modules - these are have previously been configured by an administrator. The date the module was installed, the time the\r\nlast address book cache was performed, and a status box (which may contain specific warnings about an incompletely configured module) are all list. To\r\nmodify the configuration, simply click on the module.</li>\r\n</ul>\r\n<h1>Tips</h1>\r\n<p>After configuring a module, check the STATUS. And make sure you refresh the address book cache manually once. (This will continue to be\r\nrefreshed every 24 hours according to the settings in Server Configuration</p>\r\n</body></html>");
    } catch (final java.lang.Throwable t) {
      // SkipPageException marks a deliberate stop and is swallowed. Any other throwable first
      // discards buffered, unsent HTML, so error output does not follow half a help page.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (final java.io.IOException e) {}
        // If the page context was never obtained, there is nothing to delegate to, so the
        // throwable is wrapped in a ServletException for the container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit path, including the one where getPageContext threw and
      // _jspx_page_context is still null.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
