/*
 * Renders an HTML error page for a failed request. It reads the error data from the page context,
 * prints the throwable's details and reports the throwable. The page shows the product name,
 * message, status code, request URI and current time.
 */
package org.apache.jsp;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.AppController;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.ErrorData;
import javax.servlet.jsp.JspFactory;

public final class error_jsp extends org.apache.jasper.runtime.HttpJspBase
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

    // The status is set before any output is buffered, so the 500 goes out with the page.
    if (org.apache.jasper.runtime.JspRuntimeLibrary.getThrowable(request) != null){
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }

    final javax.servlet.jsp.PageContext pageContext;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=UTF-8");
      // The false argument keeps this page from joining or creating a session; output goes to an
      // 8192-byte auto-flushing buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, false, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      out = pageContext.getOut();
      _jspx_out = out;


out.write("\r\n\r\n\r\n<html>\r\n\r\n\r\n\r\n<head>\r\n<title>Error occurred</title>\r\n</head>\r\n<body>\r\n");
	// These defaults are shown when there is no error data: an empty message and code 0.
	String message="";
	String uri="";
	int statuscode=0;
	ErrorData error_Data = pageContext.getErrorData();
	if (error_Data!=null){
		Throwable t = error_Data.getThrowable();
		uri=error_Data.getRequestURI();
		statuscode=error_Data.getStatusCode();
		if (t!=null){
			message=Parm.quote(t.getMessage());
			// Any failure while printing, reporting or checking developer mode is swallowed so
			// that the page still renders; the message then keeps the quoted text set above.
			try{
				System.err.println(ErrorHandle.exceptionToString(t));
				ErrorHandle.reportError("ErrorPage",t);
				if (AppController.getInstance().getDeveloperMode()>0){
					// Only the stack text is quoted; the textarea markup around it is left as
					// HTML.
					message="(DeveloperMode)<br><textarea cols=\"100\" rows=\"20\" wrap=\"soft\">"+Parm.quote(ErrorHandle.exceptionToString(t))+"</textarea>";
				}
			}catch(Throwable ex){
			}
		}
	}

out.write("\r\n\r\n<p>");
out.print(BrandingFactory.getInstance().getProductName());
out.write(" experienced an error, which has been logged. Please inform the administrator.</p>\r\n<div style=\"border: solid black 1px; padding: 2px\" >\r\nError: ");
// Printed as-is because the message was already quoted when it was built.
out.print( message );
out.write("\r\n<br>Code: ");
out.print( statuscode );
out.write("\r\n<br>URI: ");
// The URI comes from the error data unquoted, so it is quoted here.
out.print( Parm.quote(uri) );
out.write("\r\n<br>Time: ");
out.print( new java.util.Date() );
out.write("\r\n</div>\r\n</body>\r\n</html>");
    } catch (java.lang.Throwable t) {
      // SkipPageException is passed over; for other errors, partly buffered output is discarded
      // before the page context handles the exception.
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
