/*
 * Serves an admin page that resets the indexed status of either the whole message store or one
 * mailbox. Each request first requires a logged-in session whose ACLRights contain
 * admin.manageserver, and otherwise redirects to logout.jsp; demo mode stops it too. After that,
 * one of three paths runs. With refresh=1 it returns a small polling page. With group1 set to all
 * or uuid, plus the agreement text, it runs CheckMailbox.forceIndexing on a worker thread while
 * the request waits, then writes scripts into the parent page. In every other case it shows
 * indexer status and the form, which posts into hidden iframe1 while hidden iframe2 loads the
 * refresh path.
 */
package org.apache.jsp.Util;

import com.dorroren.cfg.AppController;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.indexing.IndexingFactory;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.search.CheckMailbox;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;

import org.hibernate.Session;

public final class indexerReset_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Maps each included fragment path to a timestamp and is returned by getDependants, so the JSP
   * runtime can tell when an included fragment has changed.
   */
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
    // Asks for a session, an 8192-character output buffer and auto-flush; the buffer is what lets
    // the catch block clear partial output before error handling.
    pageContext = _jspxFactory.getPageContext(this, request, response,
    			null, true, 8192, true);
    _jspx_page_context = pageContext;
    application = pageContext.getServletContext();
    config = pageContext.getServletConfig();
    session = pageContext.getSession();
    out = pageContext.getOut();
    _jspx_out = out;



      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<html>\r\n<head>\r\n<style>\r\nbody { background-color: white; color: black }\r\n</style>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n</head>\r\n");
      //Obtain Mdata ConfigurationParameters
ASConfig cfg = ASConfig.getCfg();
String jspReferer = "";
String neededRight = "admin.manageserver" ;
//Ensure that valid session exists
out.write('\r');
out.write('\n');
 
boolean unauthorized = false;
// neededRight is a non-empty constant, so the length guard always passes and the check rests on
// the session token's ACLRights holding admin.manageserver.
if (neededRight.length()>0) if (!SessionToken.doesTokenContainValue(session, "ACLRights", neededRight, false)) {
  unauthorized = true;
  if (unauthorized) JSPLogger.getLogger().debug("Unauthorized Accesss!");
}

// A missing right and a missing login get the same treatment: a redirect, then a return before any
// body is written.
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
 // This branch is what iframe2 loads. The meta refresh reloads it every 30 seconds, and while the
 // parent's hidden state input is 1 (set by the submit button) its script writes a "still running"
 // timestamp into the parent's time div; otherwise it clears that div. It returns before the body
 // is written.
 if (Parm.returnRequestMember(request, "refresh").equals("1")) { 
      out.write("\r\n<meta http-equiv=\"refresh\" content=\"30; url=indexerReset.jsp?refresh=1\">\r\n<script>\r\nvar g = parent.document;\r\nvar s = g.getElementById('state');\r\nvar t = g.getElementById('time');\r\nif (s.value==1) {\r\n\tt.innerHTML= '(still running ... '+new Date().getTime()+')';\r\n} else {\r\n\tt.innerHTML='';\r\n}\r\n</script>\r\n");
return; } 
      out.write("\r\n<body>\r\n<div id=\"payload\"></div><div id=\"time\"></div><input type=\"hidden\" id=\"state\" value=\"0\"></input>\r\n");
 
// An absent or non-numeric newerThan becomes -1, which matches the form's default meaning "no
// timestamp restriction". The user IDs are read here so the worker thread never has to touch the
// session.
String group = Parm.returnRequestMember(request, "group1");
long newerThan = StringUtils.stringToLong(Parm.returnRequestMember(request, "newerThan"), -1);
final String uuid = Parm.returnRequestMember(request, "uuid").trim();
final String userID = SessionToken.getUserID(session);
final String bestUID = SessionToken.getBestUID(session);
if (group.equals("all")) {
    // check for agreement 
    if (Parm.returnRequestMember(request, "agree").trim().toLowerCase().equals("i agree")) {
        // Passes null as the mailbox for the whole-store reset. The finally block logs completion
        // and sends the completion notification even when forceIndexing threw. A failed
        // notification is reported separately, so it cannot hide the original error.
        Thread thread = new Thread() {
            public void run()  {
                try {
                        JSPLogger.getLogger().info("Indexer Reset starts...");
                        CheckMailbox.forceIndexing(null, (short)0, newerThan);
                } catch (Exception e) {
                        ErrorHandle.reportError("Error", e);
                } finally {
                        JSPLogger.getLogger().info("Indexer Reset complete");
                        NotificationFactory.NotificationConfig notificationConfig = new NotificationFactory.NotificationConfig("Indexer Reset Complete", "The indexer reset has completed", userID, bestUID);
                            try {
                                NotificationFactory.getInstance().indexerResetCompleted(notificationConfig);
                            } catch (RetainServerException e) {
                                ErrorHandle.reportError("Notify", e);
                            }
                    }
            }
    };
        thread.setName("IndexerReset");
        thread.start();
        
  
        // Waits in slices of at most 30 seconds and writes an HTML comment after each one, so a
        // long reset keeps sending output to iframe1. The loop ends only when the worker dies, so
        // the request is held for the whole run. An interruption during join reaches the outer
        // Throwable catch.
        while(thread.isAlive()) {
            thread.join(30000);
            out.write("<!-- processing -->");
        }
        
        // The form targets hidden iframe1, so this response updates the visible page through
        // parent.document instead of rendering itself.
        out.write("<script> var g=parent.document; if (g) g.getElementById('payload').innerHTML='Resetting....done';</script>");
    } else {
            out.write("<script>var g=parent.document; if (g) g.getElementById('payload').innerHTML='Must agree first!';</script>");
        }
         // Runs after success and after a refused agreement alike, resetting the parent's state to
         // 0 and clearing the time text so the polling iframe stops reporting progress.
         out.write("<script>var g=parent.document;  g.getElementById('state').value='0'; g.getElementById('time').innerHTML=''</script></body></html>");
        return;

    } else 
if (group.equals("uuid")) {
    // check for agreement 
    if (Parm.returnRequestMember(request, "agree").trim().toLowerCase().equals("i agree")) {
        // A uuid that is empty after trimming is rejected before any thread starts.
        if (uuid.length()==0) {
            out.write("<script>var g=parent.document; if (g) g.getElementById('payload').innerHTML='Invalid uuid parameter!';</script>");
        } else {
            // Same worker as the whole-store path, but passes the given uuid to forceIndexing, so
            // only that mailbox is reset.
            Thread thread = new Thread() {
                public void run()  {
                    try {
                        JSPLogger.getLogger().info("Indexer Reset begins");
                        CheckMailbox.forceIndexing(uuid, (short)0, newerThan);
                    } catch (Exception e) {
                        ErrorHandle.reportError("Error", e);
                    } finally {
                         JSPLogger.getLogger().info("Indexer Reset complete");
                            NotificationFactory.NotificationConfig notificationConfig = new NotificationFactory.NotificationConfig("Indexer Reset Complete", "The indexer reset has completed", userID, bestUID);
                            try {
                                NotificationFactory.getInstance().indexerResetCompleted(notificationConfig);
                            } catch (RetainServerException e) {
                                ErrorHandle.reportError("Notify", e);
                            }
                    }
                }
            };
            thread.setName("IndexerReset");
            thread.start();
  
            while(thread.isAlive()) {
                thread.join(30000);
                out.write("<!-- processing -->");
             }
             out.write("<script>var g=parent.document; if (g) g.getElementById('payload').innerHTML='Resetting....done';</script>");
        }
    } else {
            out.write("<script>var g=parent.document; if (g) g.getElementById('payload').innerHTML='Must agree first!';</script>");
    }
     out.write("<script>var g=parent.document;  g.getElementById('state').value='0'; g.getElementById('time').innerHTML=''</script></body></html>");
    return;

} 
// Reached only when group1 is neither "all" nor "uuid", which makes it the status-and-form view.
boolean bg = IndexingFactory.getManager().hasRunningBackgroundIndexer();
      out.write("\r\n<br><br>\r\n<fieldset>\r\nIndexer Background Indexer is alive: ");
      out.print( bg );
      out.write("<br>\r\nIndexer currently RUNNING engine: ");
      out.print( IndexingFactory.getManager().getIndexingType() );
      out.write(" (You may have already switched engines, but this will not be reflected until restart)<br>\r\n<br>\r\n");

// count stays -1 if anything below throws, and is then shown as "Cannot determine".
int count = -1;
Session sess = null;
boolean error = false;
try {
        sess = HibernateUtil.getSessionFactory(cfg).openSession();
        sess.beginTransaction();
        // The fetch is capped at 100000 items, so the list size is exact only below that cap.
        count = MessageStore.getInstance().index(sess).getUnindexedItems(-1, 100000).size();
        sess.getTransaction().commit();
} catch (Exception e) {
            JSPLogger.getLogger().error("",e);
            error = true;
} finally {
    // Runs on both success and failure and receives the error flag, including when openSession
    // failed and sess is still null.
    new HappyHibernate(sess).closeHibernate(error);
}
String unindexedText = count<0? "Cannot determine" : count+"";
// A size equal to the cap means more items may exist, so the text reads "At least 100000 items"
// instead of an exact number.
if (count == 100000) {
    unindexedText = "At least " + 100000 + " items";
}
      out.write("\r\nUnindexed Items (DB): ");
      out.print( unindexedText );
      out.write("\r\n</fieldset>\r\n<br>\r\n<fieldset>\r\n<p>This utility allows you to reset the indexed status of either the entire message store or a specific mailbox. It may take quite some time\r\non a large database.</p>\r\n<p><b>Do not run this utility without specific instructions to do so! Misuse can corrupt the index, lead to high CPU utilization,and be quite\r\ninconvenient for users, as until the index is rebuilt any items affected will not be searchable.</b></p>\r\n<p>With Lucene, resetting the index is <u>NOT enough</u>. You must either delete the entire existing index (with tomcat unloaded) or delete all\r\nitems belonging to a certain mailbox. Otherwise redundant information will be stored! See <a href=\"luceneDelete.jsp\">luceneDelete.jsp</a> for more.</p>\r\n<form method=POST target=\"iframe1\">\r\n<input type=\"radio\" name=\"group1\" value=\"all\" ");
      // "all" pre-checks the first radio button; any other value, including an empty one,
      // pre-checks the uuid button.
      out.print( group.equals("all")?"checked":"");
      out.write(">Reset the entire message store. All items will slowly be reindexed by the background indexer<br>\r\n<input type=\"radio\" name=\"group1\" value=\"uuid\" ");
      out.print( !group.equals("all")?"checked":"");
      out.write("> Reset just a specific user's store. All items will slowly be reindexed by the Background indexer<br>\r\n&nbsp;&nbsp;&nbsp;User UUID to reset (case sensitive): <input type=\"text\" name=\"uuid\" value=\"");
      // The submitted uuid goes back into the attribute through Parm.quote so it can be edited and
      // resubmitted.
      out.print( Parm.quote(uuid) );
      out.write("\" size=65>\r\n<br>\r\nYou may also add an additional restriction - that only email stored after a certain timestamp value is affected. Leave this entry as -1 to disable this feature. \r\n<br>\r\nTimestamp restriction: <input type=\"text\" name=\"newerThan\" value=\"-1\" size=10>`\r\n<br><br>\r\nYou must type &quot;I AGREE&quot; below before hitting the submit button.<br>\r\n<br>\r\nI understand the significant implications of what I am doing: <input type=\"text\" name=\"agree\" value=\"\" size=15>\r\n<br>\r\nNote: For a large database this may run a significant period of time, and the session may timeout. You\r\nwill receive a notification both in the internal Retain notification mailbox and an emailed message when\r\nthis is completed.<br>\r\n<br>\r\n<input type=\"submit\" value=\"Submit\" onclick=\"document.getElementById('state').value=1;document.getElementById('payload').innerHTML='<span style=color:red>Resetting...</span>'\">\r\n\r\n</form>\r\n<iframe name=\"iframe1\" id=\"iframe1\" style=\"display: none\"></iframe>\r\n<iframe name=\"iframe2\" id=\"iframe2\" src=\"indexerReset.jsp?refresh=1\" style=\"display: none\"></iframe>\r\n");
      out.write("</fieldset>\r\n");
  } catch (java.lang.Throwable t) {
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
    // Runs on every exit, including the early returns above, so the page context is always
    // released.
    _jspxFactory.releasePageContext(_jspx_page_context);
  }
}
}
