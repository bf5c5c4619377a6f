/*
 * Sends a fixed HTML help page on user account management, with icon URLs built from ASConfig's
 * image path and the product name from BrandingFactory printed into the text. The container calls
 * _jspInit once per instance and _jspService for each request. _jspService sets the content type,
 * gets a buffered page context writer, reads the configuration object, then emits the markup top
 * to bottom, placing named anchors hash_idTab1 to hash_idTab4 before the Core Settings, User
 * Rights, Mailboxes and Miscellaneous sections. Any failure other than SkipPageException clears
 * unsent output and is reported through the page context, which is released after success or
 * failure.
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

public final class usermanagement_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Static, so one factory serves every instance and request for both obtaining and releasing page
   * contexts.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Implements JspSourceDependent by returning the static _jspx_dependants map as held in the
   * field.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Invoked once per servlet instance before service calls, so the EL expression factory and
   * instance manager are ready for every request.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Holds no resources of its own, so nothing is released at shutdown.
   */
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
      // Set first because the page context's writer takes its charset from the content type in
      // effect when it is obtained; later changes would not reach it.
      response.setContentType("text/html;charset=UTF-8");
      // A null error page, session use on, an 8192-character buffer and auto-flush on. Once 8192
      // characters accumulate they are sent, and only text written after that flush can still be
      // cleared on error.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\r');
      out.write('\n');

	// Only affects request parameters read after this call; the page reads none of them.
	request.setCharacterEncoding("UTF-8");
	// The value -1 is not a valid HTTP date, which caches treat as already expired, so the help
	// text is refetched rather than served stale from cache.
	response.addHeader("Expires","-1");
	// The configuration is read before any markup so cfg.imagePath() is available for the three
	// icon URLs below.
	ASConfig cfg = ASConfig.getCfg();
    
      out.write("\r\n");
      out.write("\r\n");
      out.write("<html>\r\n");
      out.write("<head><title></title></head>\r\n");
      out.write("<body>\r\n");
      out.write("<h1>User Management</h1>\r\n");
      out.write("<p>This page is used to add, edit, and remove user accounts. To access the page, the user\r\n");
      out.write("must have the Manage User and Groups right. (The initially created administrator has all rights)</p>\r\n");
      out.write("<p>User accounts come into existence by one of the following mechanisms:</p>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>A user is created in the User Management page. This user is initially not linked to any messaging system environment, and can \r\n");
      out.write("only be logged into using internal c credentials.</li>\r\n");
      out.write("<li>During the initial setup wizard, an administrator account is created.</li>\r\n");
      out.write("<li>By default, users logging in using their messaging systems credentials automatically have\r\n");
      out.write("a new account created for them. They are assigned to the 'default' group, and\r\n");
      out.write("have all the rights, privileges, and initial settings assigned to this group. User\r\n");
      out.write("auto-creation may be disabled in the Server Configuration page.</li>\r\n");
      out.write("</ul>\r\n");
      out.write("<p>Eventually, if a user is inactive, their account will automatically be deleted. This\r\n");
      out.write("is subject to settings under their account, and in Server Configuration.</p>\r\n");
      out.write("<p>The primary purpose of a user account is to store their preferences, rights, mailboxes\r\n");
      out.write("to which they have access, and authentication information.</p>\r\n");
      out.write("<p>Note that the authentication mechanisms available to the user depend on their user and group settings, which messaging system modules they\r\n");
      out.write("have installed, and which authentication mechanisms you configure in those modules.</p>\r\n");
      out.write("<p>Note: You may use the <img src=\"");
      // The image path is used as a URL prefix with no separator added, so a path of /img gives
      // src="/img/funnel.gif". A path ending in a slash would give a double slash.
      out.print(cfg.imagePath());
      out.write("/funnel.gif\" /> name completion filter to narrow down your\r\n");
      out.write("selection of items. Simply type the first character or two of the item that you are searching for.</p>\r\n");
      out.write("<h1>Creating a new user</h1>\r\n");
      out.write("<p>Begin by clicking on the <i>Add User</i> button.</p>\r\n");
      out.write("<p>Enter a new user name, then fill out the options under each tab.</p>\r\n");
      out.write("<p>When you are done, click the SAVE CHANGES disk icon \r\n");
      out.write("<img src=\"");
      out.print(cfg.imagePath());
      out.write("/disk_blue.gif\" align=\"");
      // A constant printed through print rather than write; the output is the same, producing
      // align="absmiddle" on the disk icon.
      out.print("absmiddle");
      out.write("\"> at the\r\n");
      out.write("upper right.</p>\r\n");
      out.write("<p>All previously created users are listed and can be edited or\r\n");
      out.write("removed, by clicking on the <i>Edit User</i> or <i>Remove User</i> buttons\r\n");
      out.write("respectively.</p>\r\n");
      // The less-than sign and the rest of the tag are separate writes with nothing between them,
      // so the browser receives one contiguous anchor tag named hash_idTab1.
      out.write("<");
      // A link ending in #hash_idTab1 scrolls to this point, just above the Core Settings heading;
      // the id must keep matching any link that points to it.
      out.write("a name=\"hash_idTab1\" id=\"hash_idTab1\"><br>");
      out.write("</a>\r\n");
      out.write("<h1>Core Settings</h1>\r\n");
      out.write("<p>The Core Settings tab relates primarily to authentication, user activity, etc.:</p>\r\n");
      out.write("\r\n");
      out.write("<ul>\r\n");
      out.write("<li>Comment - this is simply for you to add informational text about the account</li>\r\n");
      out.write("<li>The preferred authentication method -- SOAP (via GroupWise), Exchange Authentication (via Active Directory LDAP),\r\n");
      out.write("LDAP (via eDirectory) or Offline (stored hash in database) may be set.\r\n");
      out.write("Normally a user attempting login will try all authentication methods, beginning with their\r\n");
      out.write("preferred method, but you can lock the authentication method to only use one specific method. Note that Groupwise LDAP authentication must be\r\n");
      out.write("specifically enabled in and configured in the GroupWise module configuration, or it will not function properly!</li>\r\n");
      out.write("<li>You can also set the internal password, and optionally prevent the user from changing\r\n");
      out.write("their internal password (not generally recommended).</li>\r\n");
      out.write("<li>Set an account to never expire due to inactivity (recommended\r\n");
      out.write("for administrator accounts, and automatically done for the initial administrator account)</li>\r\n");
      out.write("<li>Set a user's group membership. User will automatically gain all rights and mailboxes\r\n");
      out.write("assigned to that group while they are a member.</li>\r\n");
      out.write("<li>Disable an account after a certain date. The account will not be removed or deleted unless the account expires, but\r\n");
      out.write("the user will not be able to log in.</li>\r\n");
      out.write("<li>You can view (but not change) the primary GroupWise account they are linked to.</li>\r\n");
      out.write("<li>You can set the Language used by the user in the Search interface. The user may override this.</li>\r\n");
      out.write("</ul>\r\n");
      out.write("<");
      // Jump target hash_idTab2, placed before the User Rights section.
      out.write("a name=\"hash_idTab2\" id=\"hash_idTab2\"><br>");
      out.write("</a>\r\n");
      out.write("<h1>User Rights</h1>\r\n");
      out.write("<p>You may assign additional rights to the user in this tab. </p>\r\n");
      out.write("<p>The rights have been roughly divided between administrative and user level right functions to indicate their level of \r\n");
      out.write("power.</p>\r\n");
      out.write("<p>Note that all of the rights defined\r\n");
      out.write("are powerful administrative functions! A user <b>does not need any of them</b> to access their\r\n");
      out.write("own mailboxes and mailboxes assigned to them. However, you may wish to grant Forwarding, View Attachment, and Printing rights.\r\n");
      out.write("In fact the initial &quot;default&quot; group created upon installation does this.</p>\r\n");
      out.write("<p>Consult the user manual for detailed descriptions about the different ACLs available.</p>\r\n");
      out.write("<p><b>Note:</b>There is no way to perfectly block printing in a web browser, so using this feature\r\n");
      out.write("should not be taken as a 100% reliable measure. There\r\n");
      out.write("are several workarounds to blocking printing, including disabling CSS stylesheets, and\r\n");
      out.write("making screen shots. Nonetheless, for average users, it is effective. Consider it however, an imperfect line of defense.</p>\r\n");
      out.write("<");
      // Jump target hash_idTab3, placed before the Mailboxes section.
      out.write("a name=\"hash_idTab3\" id=\"hash_idTab3\"><br>");
      out.write("</a>\r\n");
      out.write("<h1>Mailboxes</h1>\r\n");
      out.write("<p>A user with the <i>Search all Mailboxes</i> user right does not need any Mailboxes assigned to them. They\r\n");
      out.write("may access all mailboxes.</p>\r\n");
      out.write("<p>A user without any special rights granted can access their own mailboxes.</p>\r\n");
      out.write("<p>GroupWise users may also access mailboxes via Proxy, if enabled in the GroupWise module configuration.</p>\r\n");
      out.write("<p>This tab is for assigning ordinary users rights to additional mailboxes. Examples might\r\n");
      out.write("include resource mailboxes, journaling mailboxes, or public policy administrative needs</p>.\r\n");
      out.write("<p>There are three sections under this tab:</p>\r\n");
      out.write("<ol>\r\n");
      out.write("<li>The top part shows any currently selected mailboxes. You\r\n");
      out.write("can remove any that are there by clicking on the <img src=\"");
      // Same prefix rule as the other icons: an image path of /img renders src="/img/delete2.gif".
      out.print(cfg.imagePath());
      out.write("/delete2.gif\" align=\"");
      out.print("absmiddle");
      out.write("\"> icon.</li>\r\n");
      out.write("<li>The middle portion is the search criteria. You can search by mailbox, name, mail server,\r\n");
      out.write("and messaging domain to find the mailboxes you wish to grant rights to. You can also restrict the\r\n");
      out.write("search to just Users (excluding resources) and to only include recently cached items (10 days). You\r\n");
      out.write("then click <i>Search</i>.</li>\r\n");
      out.write("<li>The third section is the address book entries themselves. You can scroll through them, checking\r\n");
      out.write("off the entries you wish to add, and then clicking <i>Add Selected Items</i>. You may also page through the\r\n");
      // The 100-result paging threshold is only stated in this text; nothing on this page applies
      // it.
      out.write("results given, if more than 100 results appear.</li>\r\n");
      out.write("</ol>\r\n");
      out.write("<");
      // Jump target hash_idTab4, placed before the Miscellaneous section; the four anchors appear
      // in order 1 to 4 down the page.
      out.write("a name=\"hash_idTab4\" id=\"hash_idTab4\"><br>");
      out.write("</a>\r\n");
      out.write("<h1>Miscellaneous</h1>\r\n");
      out.write("<p>The Miscellaneous section contains a grab-bag of user settings. Most of these can also\r\n");
      out.write("be set by the user in the Search Interface (Options tab)</p>\r\n");
      out.write("<p>Among the settings are:</p>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>The default comment to append to forwarded messages.</li>\r\n");
      out.write("<li>The date and time format preferred by the user.</li>\r\n");
      // The ranges given here, 25-100 items and, below, 5-60 minutes, are text only; this page
      // does not check or enforce them.
      out.write("<li>How many items (from 25-100) to display in the Search Interface.</li>\r\n");
      out.write("<li>The default date filter applied in the Search Interface. Because so many items belong\r\n");
      out.write("to a users mailbox, it's usually a good idea to limit the range to a few days.</li>\r\n");
      out.write("<li>Inactive session timeout (5-60 minutes)</li>\r\n");
      out.write("</ul>\r\n");
      out.write("<h1>Tips</h1>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>Changes are not guaranteed to take effect until the user logs in again.</li>\r\n");
      out.write("<li>The mailboxes in the Mailbox tab are not retrieved live from he messaging system, but from \r\n");
      out.write("the internal address book ");
      // Printed between literals that carry the spacing, so a name of X reads "address book X
      // maintains"; a null name would appear as null.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" maintains and caches every 24 hours (see Server Configuration). This\r\n");
      out.write("is deliberate, as otherwise there would be no useful way to access deleted users. However,\r\n");
      out.write("it does mean that you may not be able to immediately access a newly created user until their\r\n");
      out.write("entry is cached. It is unlikely this will be a significant issue for most customers, as the very act of storing a message triggers a creation of the address book entry if it is missing.</li>\r\n");
      out.write("<li>You will be warned if you try to switch to another user without saving changes\r\n");
      out.write("that you've made.</li>\r\n");
      out.write("<li>You may rename a user simply by editing the user, changing the name, and saving it.</li>\r\n");
      out.write("</ul>\r\n");
      out.write("</body></html>");
    } catch (java.lang.Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Restores the writer captured right after getOut, the one that holds this page's buffered
        // output.
        out = _jspx_out;
        // A buffer size of 0 means no buffered text exists. Otherwise clearBuffer discards
        // whatever part of the help page has not yet been sent, and an IOException from it is
        // ignored so the original Throwable is still reported.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // With a page context the error is handed to handlePageException. If getPageContext itself
        // failed, _jspx_page_context is still null and the Throwable is wrapped in a
        // ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs whether rendering finished or threw, returning the page context to the factory, or
      // null if none was obtained.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
