/*
 * Serves a fixed HTML help page about document auditing and the audit search screen, with the
 * product name filled in from BrandingFactory at request time. _jspInit sets up the EL expression
 * factory and instance manager once per servlet instance. Each request then runs _jspService,
 * which obtains a page context, writes the page through its buffered writer and always releases
 * the context in the finally block. Failures other than SkipPageException discard unflushed output
 * and go to the page context's error handling.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

public final class audit_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Static and shared by all instances; it supplies the page context obtained and later released
   * in _jspService.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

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
      // The arguments mean no error page URL, a session is needed, and an 8192-character buffer
      // with autoflush, so the response is not committed until that much text has been written.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write('\r');
      out.write('\n');
      // Adding the header after the leading CRLF still works because those two characters are only
      // buffered and the response is not yet committed. Expires -1 is an invalid date, which HTTP
      // caches treat as already expired.
      request.setCharacterEncoding("UTF-8"); response.addHeader("Expires", "-1");
      out.write(" \r\n<html>\r\n<head><title></title></head>\r\n<body>\r\n<h1>Audit</h1>\r\n<p>Every time a document is viewed, stored, or accessed in any way, ");
      // The name is looked up on every request rather than kept in a field; a null name is printed
      // as the text null.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" logs the action.</p>\r\n<p>You may view the Audit of a document in two ways. The first is from this page. The second\r\nis from the Properties of a specific e-mail in the Search Interface.</p>\r\n<p>To view the Audit requires Audit rights be granted to the user account.</p>\r\n<h1>Searching</h1>\r\n<p>The search interface consists of two major sections. At the top, you enter the criteria desired. These include:</p>\r\n<ul>\r\n<li>User - user name of the person who performed the action.</li>\r\n<li>Mailbox - Which mailbox was the action performed on.</li>\r\n<li>Info - The subject of the message or the name of the folder.</li>\r\n<li>IP Address - IP address of the person who performed the action.\r\n</li>\r\n</ul>\r\n<p><u>Note</u>: You may optionally combine two of these criteria together.</p>\r\n<p>Other search options include the date range to be searched, and which actions are being\r\naudited.</p>\r\n<p>Finally, you click Search. Items that meet the criteria are displayed. You may scroll through\r\nmultiple pages by clicking on the Next and Previous buttons</p>\r\n");

out.write("<h1>Tip</h1>\r\n<ul>\r\n<li>You can click on the Action column and if you have rights to the user mailbox, you'll be able to directly view the message.</li>\r\n</ul>\r\n</body></html>");
    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page quietly; any other throwable has the unflushed buffer
      // cleared so partial HTML is not sent ahead of the error output.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // When getPageContext itself failed there is no context to handle the error, so the
        // throwable is wrapped in a ServletException for the container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
