/*
 * Serves an admin diagnostic page that runs a raw query against the index and lists the email IDs
 * it returns. It applies the same gate as the reset page: a logged-in session holding
 * admin.manageserver is required, otherwise the request is redirected, and demo mode stops it.
 * With a non-empty query it prints the query, engine type and index path. It then calls
 * performRawSearch from offset 0 with the capped maximum and writes each hit's EmailID and, when
 * present, its DocURI. A search error is printed in a pre block, so the page still renders. The
 * form is always rendered again with the query and the maximum actually used.
 */
package org.apache.jsp.Util;

import com.dorroren.cfg.AppController;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.model.indexing.IndexSearchResult;
import com.dorroren.model.indexing.IndexingConfig;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.util.List;

import javax.servlet.ServletException;

public final class indexerSearch_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<java.lang.String,java.lang.Long>(1);
    _jspx_dependants.put("/Util/../WEB-INF/jspf/securepage.jspf", Long.valueOf(1405926600000L));
  }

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
final java.lang.Object page = this;
javax.servlet.jsp.JspWriter _jspx_out = null;
javax.servlet.jsp.PageContext _jspx_page_context = null;


  try {
    response.setContentType("text/html; charset=UTF-8");
    pageContext = _jspxFactory.getPageContext(this, request, response,
    			null, true, 8192, true);
    _jspx_page_context = pageContext;
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();
    _jspx_out = out;



      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<html>\r\n<head>\r\n<style>\r\nbody {\r\n\tbackground-color: white;\r\n\tcolor: black\r\n}\r\n</style>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n</head>\r\n");
      //Obtain Mdata ConfigurationParameters
ASConfig cfg = ASConfig.getCfg();
String neededRight = "admin.manageserver" ;
//Ensure that valid session exists
out.write('\r');
out.write('\n');
 
boolean unauthorized = false;
// The right check and the login check combine into the single redirect decision below.
if (neededRight.length()>0) if (!SessionToken.doesTokenContainValue(session, "ACLRights", neededRight, false)) {
  unauthorized = true;
  if (unauthorized) JSPLogger.getLogger().debug("Unauthorized Accesss!");
}

if (unauthorized || !SessionToken.isLoggedIn(session)) {
  //not logged in -> error and exit
  response.sendRedirect(cfg.webPath()+"/logout.jsp");
  JSPLogger.getLogger().debug("Redirect!");
  return;
} 
	
      out.write("\r\n\r\n");
 if (AppController.getInstance().isDemo()) { 
      out.write("Not in Demo mode");
      return;
 }
      out.write("\r\n<body>\r\n");

IndexingOperations ix = IndexingOperationsImpl.getInstance();
IndexingConfig indexingConfig = ix.getIndexingConfig();

// Clamps the maximum to 0..5000. Missing or invalid input gives -1, which becomes 5000; 7000
// becomes 5000; 0 and 250 are kept as they are.
int max = StringUtils.stringToInt(Parm.returnRequestMember(request, "max"), -1);
if (max < 0 || max > 5000) {
	max = 5000;
}
String query = Parm.returnRequestMember(request, "query").trim();
// The query is trimmed first, so whitespace alone counts as no query and only the form is shown.
if ((query.length() > 0)) {
	// The query is echoed through Parm.quote, the same way it is echoed into the form field below.
	out.write("<p>Going to execute this query: " + Parm.quote(query) + ", max=" + max + "</p>");
	out.write("<p>Indexing Engine: "+indexingConfig.getType());
	// Shows the index path from the engine configuration for the currently configured indexing
	// type.
	out.write("<p>Base URI:"+ indexingConfig.getBasicConfig(indexingConfig.getType(), true).getIndexPath());
	out.write("<p>Search will now commence and could take a long time...."+ "<br>");

	try {

		ResultList resList = ix.performRawSearch(query, 0, max);

		List<IndexSearchResult> allHits = resList.getSearchResults();
		// Prints the size of the returned list and, in parentheses, the total hit count the result
		// list reports separately.
		out.write("<br>Total Hits:" + resList.getSearchResults().size() + " (" + resList.getTotalHits()+")<br>");
		out.write("Results: "+"<br><br>");
		for (IndexSearchResult res : allHits) {
            out.write("EmailID=" + res.getEmailID().toString());
            // Hits without a document ID print only their EmailID.
            if (res.getDocID() !=null) {
                out.write(",DocURI=" + Parm.quote(res.getDocID() + ""));
            }
            out.write("<br>");
        }

	} catch (Exception e) {
		// Any exception from the search or from reading hits is turned into quoted text on the
		// page rather than reaching the outer catch.
		out.write("<p>Oh dear. While gathering hits, we got an error:</p>"
				+ "<br><pre> " + Parm.quote(ErrorHandle.exceptionToString(e)) + "</pre><br>");
	}
	out.write("<br><hr><br>");
}
      out.write("\r\n\r\n\r\n<p>Enter a simple search. For example entering <i>subject:turnip</i>\r\nsearches for an item with subject turnip. Entering <i>filedata:cabbage\r\nAND subject:turnip</i> returns items that have a subject of turnip and\r\ncontains full text (text or attachments) with cabbage. To restrict to a\r\nparticular user, add the AND clause of uuid:TheUID.</p>\r\n<p>Please note the following:</p>\r\n<ol>\r\n\t<li>This is an unfriendly low-level diagnostic. You must type\r\n\teverything perfectly.</li>\r\n\t<li>This will merely tell you what emailIDs were returned if any.\r\n\tNo attempt whatsoever is made to interpret these results.</li>\r\n\t<li>Values will not be sorted in any way, shape, or form.</li>\r\n</ol>\r\n<p>Enjoy!</p>\r\n<form method=post>Query: &nbsp; <input type=\"text\" size=\"150\"\r\n\tname=\"query\" value=\"");
      out.print( Parm.quote(query) );
      out.write("\"> <br>\r\nMaximum Results to return: <input type=\"text\" name=\"max\" size=4 value=\"");
      // Echoes the clamped value, so a blank or out-of-range entry comes back as 5000.
      out.print( max );
      out.write("\">\r\n<br>\r\n<input type=\"submit\" value=\"Search\"></form>\r\n</body>\r\n</html>");
  } catch (java.lang.Throwable t) {
    // Non-SkipPageException throwables clear any buffered output and go to the page context's
    // error handling, or become a ServletException if no page context exists.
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
    // Releases the page context on every exit path, including the redirect and demo-mode returns.
    _jspxFactory.releasePageContext(_jspx_page_context);
  }
}
}
