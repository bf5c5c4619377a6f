/*
 * Entry page that picks where the user goes next. On each request it fetches the configuration,
 * turns the userName request parameter into a login query string, and redirects. The redirect goes
 * to Manager/index.jsp if the configuration reports it is completely done, or to Init if not.
 */
package org.apache.jsp;

import com.dorroren.utils.Parm;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

public final class index_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {


  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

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
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html");
      // The true argument lets this page join or create an HTTP session; output is buffered in
      // 8192 bytes with auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


out.write("\r\n\r\n");

// Called on every request, so the completion check below uses the instance this call returns, not
// one kept by the page.
ASConfig acfg = ASConfig.reloadCfg();
String link = "";
// An empty result means no user name was given, and the link stays empty.
String un = Parm.returnRequestMember(request,"userName");
if(un.length()>0) {
	// The name is URL-encoded as UTF-8; for example "a b" becomes "?login=a+b".
	link = "?login="+java.net.URLEncoder.encode(un, "UTF-8");
}else{
	un = Parm.returnRequestMember(request,"userName");
	if(un.length()>0) {
		link = "?login="+java.net.URLEncoder.encode(un, "UTF-8");
	}
}
// Both redirect targets are relative, so the container resolves them against this request's path.
if(acfg.isCompletelyDone()){
   response.sendRedirect("Manager/index.jsp"+link);
}else{
       response.sendRedirect("Init");
}
    } catch (java.lang.Throwable t) {
      // Any other throwable drops buffered output and goes to the page context's exception
      // handling, or is wrapped in a ServletException if no page context was created.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
