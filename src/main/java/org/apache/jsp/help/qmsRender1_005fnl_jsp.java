package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.utils.SessionToken;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

/**
 * Serves the help page for the message view at the nl path, with English text; the audit-trail
 * item is shown only to sessions holding an audit right.
 */
public final class qmsRender1_005fnl_jsp extends HttpJspBase
    implements JspSourceDependent {
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();
  public Map<String, Long> getDependants() {
    return _jspx_dependants;
  }

  private static Map<String, Long> _jspx_dependants = new HashMap<String, Long>(1);
  static {
    // Included fragment and its timestamp; a newer timestamp on that fragment makes this page
    // stale.
    _jspx_dependants.put("/help/qmsRendercommon_en.jspf", Long.valueOf(1405926664000L));
  }

  private ExpressionFactory _el_expressionfactory;
  private InstanceManager _jsp_instancemanager;

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  public void _jspDestroy() {
  }

  @SuppressWarnings("null")
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    final PageContext pageContext;
    HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    JspWriter out = null;
    final java.lang.Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      // UTF-8 here agrees with the meta tag, so the header and the page declare the same charset.
      response.setContentType("text/html;charset=UTF-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\r');
      out.write('\n');

// keep the page from being cached
	request.setCharacterEncoding("UTF-8");
	// An Expires value of -1 is not a valid date, so caches treat the page as already expired.
	response.addHeader("Expires", "-1");



///////////////// define page variables
	ASConfig cfg = ASConfig.getCfg();


///////////////////// HTML SECTION ///////////////////////////////////////
      out.write("\r\n\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n<title>(Help)Toon bericht</title>\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      out.print(cfg.cssPath());
      out.write("/archive_manage.css\" />\r\n<style>\r\nh2 { color: green;\r\nbackground-color: #e6e6e6;}\r\nimg {vertical-align: middle; }\r\n</style>\r\n\r\n</head>\r\n<body>\r\n");
      out.write("\r\n\n<h1>Viewing Messages</h1>\r\n<p>\nWhen you select a particular message to view, the following page is displayed:\n</p>\r\n<img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/renderview.jpg\">\n\r\n<ol>\r\n<li>\nPage selector - you can click on the &quot;Messages and Properties&quot; tabs to\r\ntoggle between these two views. The results will be displayed in the content\nframe (#4, below).\n</li>\r\n<li>\nYou can click on <img src=\"");
      out.print(cfg.imagePath());
      out.write("/printer.gif\"> to print the page.\n</li>\r\n<li>\nYou can view the basic message headers (to, from, subject, etc) and the list of\r\nattachments and forwarded messages here. Next to the attachments, OPEN and SAVE\nlinks appear.\n</li>\r\n    ");
out.print("<ul>");
      out.write("\r\n    <li>The SAVE link allows you to save the attachment to your local computer.</li>\r\n    <li>\n    The OPEN selection attempts to view the message in the browser. This works\n    well for text, PDFs, and IMAGES - items that the browser knows how to display.\n    For other items, it will simply function like the SAVE link.\r\n    </li>\r\n    ");
out.print("</ul>");
      out.write("\r\n<li>\nThe content area is where the Message text, attachment contents, or Properties\nare displayed, depending on your selection.\n</li>\r\n</ol>\n\r\n<h1>Message Contents</h1>\r\n\n<p>\nThe message contents will automatically be displayed when you click on the Message\ntab. ");
// The product name comes from branding at request time, so the text follows whatever branding
// instance is active.
out.print(BrandingFactory.getInstance().getProductName());
      out.write(" automatically displays the original body text or HTML. You can of\ncourse switch between the text and HTML views by clicking on the OPEN link next\nto the appropriate attachment.\n</p>\r\n\n<h1>Properties</h1>\r\n\n<p>\nThe Properties tab displays information about the stored message, including\n</p>\n\r\n<ul>\r\n<li>What type of message is it (Mail, Appointment,etc.).</li>\r\n<li>Was the message incoming, outgoing, etc.</li>\r\n<li>The owner of the message.</li>\r\n<li>When it was created, delivered, stored, etc.</li>\r\n<li>Begin/End Dates if the message is an appointment or task.</li>\r\n<li>The location in the user's mailbox.</li>\r\n<li>Properties such as the priority, Place, etc.</li>\r\n");
 // Either admin.audit or user.audit in the session's ACLRights token adds the audit item to the
 // properties list.
 if(SessionToken.doesTokenContainValue(session, "ACLRights","admin.audit", false) || SessionToken.doesTokenContainValue(session, "ACLRights","user.audit", false)) {
      out.write("\r\n\t<li>The audit trail showing all access and activity involving the message.</li>\r\n");
 }
      out.write("\r\n</ul>");
      out.write("\r\n</body></html>");
    } catch (Throwable t) {
      // SkipPageException means the page chose to stop; it is swallowed so no error page is shown.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // A zero buffer size means output was unbuffered and cannot be cleared.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path so the page context is returned even after an exception.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
