/*
 * Serves a fixed HTML help page about setting up and running jobs, written straight to the
 * response. The container calls _jspInit once to set up the two instance fields and then calls
 * _jspService for each request. _jspService gets a page context and writes the markup through the
 * page context's buffered writer. Along the way it inserts image paths taken from the application
 * configuration and the product name taken from the branding factory. Its finally block returns
 * the page context to the factory whether the page rendered or failed.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;

import javax.servlet.ServletException;

/**
 * The base class routes the servlet service call into _jspService and its init and destroy calls
 * into _jspInit and _jspDestroy. JspSourceDependent lets the container ask which files this page
 * depends on.
 */
public final class ex_005fjobmanagement_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static, so every instance shares one factory, which supplies the per-request page context and
   * the JSP application context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so it stays null and getDependants always returns null.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Set in _jspInit and not read anywhere else in this class.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Uses getServletConfig, so it only works after the container has initialised the servlet with
    // its config.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Nothing is acquired at init that needs releasing, so the body is empty.
   */
  public void _jspDestroy() {
  }

  /**
   * Builds the whole page in one pass; the only branching is the error handling in the catch
   * block.
   */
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
      // The arguments mean: no error page URL, a session is joined or created, an 8192-character
      // buffer, and auto-flush on. Once more than 8192 characters are written, earlier output may
      // already be flushed, and the catch block can then only discard what is still buffered.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Keeps a second reference to the writer so the catch block can reach it even if out was
      // reassigned.
      _jspx_out = out;

      out.write('\r');
      out.write('\n');
      // Only changes how parameters read later are decoded; this page reads none, so the response
      // output does not depend on it.
      request.setCharacterEncoding("UTF-8");
		// An Expires value that is not a valid date counts as already expired, so clients are told
		// not to reuse a cached copy of the page.
		response.addHeader("Expires", "-1");
		// Fetched once per request and reused for all three image paths below.
		com.pelvidex.cfg.ASConfig cfg = com.pelvidex.cfg.ASConfig.getCfg(); 
      out.write("\r\n");
      out.write("\r\n");
      out.write("<html>\r\n");
      out.write("<head>\r\n");
      out.write("<title>Exchange Jobs\r\n");
      out.write("</title>\r\n");
      out.write("</head>\r\n");
      out.write("<body>\r\n");
      out.write("<h1>What is a Job for?</h1>\r\n");
      out.write("<p>A Job is basically a regularly scheduled data collection task, where data is collected\r\n");
      out.write("from various Mailbox Servers by a Worker and sent to the Server.</p>\r\n");
      out.write("<p>A Job requires a previously defined Schedule, Profile, and Worker.</p>\r\n");
      out.write("<p>Note: You may use the <img src=\"");
      // The returned prefix is joined directly to "/funnel.gif". For example, a prefix of "/img"
      // gives "/img/funnel.gif".
      out.print(cfg.imagePath());
      out.write("/funnel.gif\" /> name completion filter to narrow down your\r\n");
      out.write("selection of items. Simply type the first character or two of the item that you are searching for.</p>\r\n");
      out.write("<p>Note: Job configuration varies depending on the Messaging System. This help will concentrate on Exchange.</p>\r\n");
      out.write("<p><b>Special Exchange Notes</b>: You may have a job dredge personal mailboxes, journaling mailboxes or both. Personal\r\n");
      out.write("mailboxes are useful for end user access, but not for compliance purposes.\r\n");
      out.write("</p>\r\n");
      out.write("<h1>Creating a new Job</h1>\r\n");
      out.write("<p>Begin by clicking on the <i>Add Job</i> button.</p>\r\n");
      out.write("<p>Enter a new Job name, then fill out the options under each tab.</p>\r\n");
      out.write("<p>When you are done, click the SAVE CHANGES disk icon \r\n");
      out.write("<img src=\"");
      out.print(cfg.imagePath());
      out.write("/disk_blue.gif\" align=\"");
      // Prints a constant, so the align attribute always reads absmiddle.
      out.print( "absmiddle");
      out.write("\"> at the\r\n");
      out.write("upper right.</p>\r\n");
      out.write("<p>All previously created Jobs are listed and can be edited or\r\n");
      out.write("removed, by clicking on the <i>Edit Job</i> or <i>Remove Job</i> buttons\r\n");
      out.write("respectively.</p>\r\n");
      out.write("<a name=\"hash_idTab1\" id=\"hash_idTab1\"><br></a>\r\n");
      out.write("<h1>Core Settings</h1>\r\n");
      out.write("<p>You attach a specific predefined Schedule, Profile, and Worker here. You cannot save or\r\n");
      out.write("activate the Job until this is done.</p>\r\n");
      out.write("<p>An Exchange Job additionally requires you to set a particular Active Directory domain for the job. If you need\r\n");
      out.write("to dredge multiple domains, create multiple jobs. Please note that when you change this setting, you need to make sure\r\n");
      out.write("the journaling mailboxes, the funneling mailbox, and any job members \"belong\" to this domain. If you don't, when you\\\r\n");
      out.write("save your changes, these items will be deleted or disabled.</p>\r\n");
      out.write("<p>A job is enabled by default. If you disable it, the job will no longer be sent to any requesting worker. This\r\n");
      out.write("can be useful for troubleshooting.</p>\r\n");
      out.write("<p>This tab also lets you set the &quot;Expiration date&quot; of a message collected with the job. You may\r\n");
      out.write("specify the expiration in days, weeks, months, or years. When the message is store, the expiration date is calculated and\r\n");
      out.write("stored in the database. (If it exists previously, the date can only be advanced). \r\n");
      out.write("<u>This setting in itself has NO FUNCTIONALITY</u>, but\r\n");
      out.write("is used by the Deletion Manager and by various storage devices. (such as Centera)</p>\r\n");
      out.write("<p>Some administrators wish to set different expiration dates, depending on where the messages were retrieved from. You\r\n");
      out.write("may do so by clicking the &quot;Add&quot; button</p>\r\n");
      out.write("<a name=\"hash_idTab2\" id=\"hash_idTab2\"><br></a>\r\n");
      out.write("<h1>Journaling</h1>\r\n");
      out.write("<p>In Exchange, one journals items to one or more journaling mailboxes for compliance purposes. Depending on your edition of Exchange\r\n");
      out.write("you may enable journaling at the Mailbox or Database server level, by specific rules in the Hub Transport Agent, or by Retention policies on\r\n");
      out.write("Managed Folders.</p>\r\n");
      out.write("<p>In this tab you list all of the Journaling Mailboxes that you would like to dredge. Please <b>make sure</b> these are journaling mailboxes,\r\n");
      out.write("");
      out.write("not personal mailboxes!</p>\r\n");
      out.write("<p>You may specify whether e-mail should be deleted after being archived from a Journaling mailbox. We recommend this setting\r\n");
      out.write("be on, to prevent your Exchange system from being overloaded.</p>\r\n");
      out.write("<p>You may optionally consolidate all of your archived e-mail into a single ");
      // The product name is looked up at request time, so the text follows whatever the branding
      // singleton returns.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" mailbox. This could be a mailbox created from\r\n");
      out.write("a journaling user, or a regular user (we recommend a dedicated mailbox)</p>\r\n");
      out.write("<a name=\"hash_idTab3\" id=\"hash_idTab3\"><br></a>\r\n");
      out.write("<h1>Mailboxes</h1>\r\n");
      out.write("<p>This is where the administrator defines which mailboxes are actually scanned by the Job. \r\n");
      out.write("You can select specific Mail Servers and/or Distribution Lists to be included.</p>\r\n");
      out.write("<p>You may also use the <img src=\"");
      out.print(cfg.imagePath());
      out.write("/funnel.gif\" /> name completion filter if you have many mail\r\n");
      out.write("servers or distribution lists.</p>\r\n");
      out.write("<p>It is also possible to specify specific databases under the mail server to be archived.</p>\r\n");
      out.write("<a name=\"hash_idTab4\" id=\"hash_idTab4\"><br></a>\r\n");
      out.write("<h1>Notification</h1>\r\n");
      out.write("<p>Configure here whether you want to hear about errors or a job summary in general. The defaults\r\n");
      out.write("are inherited from the Configuration screen, but you can override them on a per job\r\n");
      out.write("basis.</p>\r\n");
      out.write("<a name=\"hash_idTab5\" id=\"hash_idTab5\"><br></a>\r\n");
      out.write("<h1>Status</h1>\r\n");
      out.write("<p>See all the statistics, errors, cumulative numbers, etc. If a job is running, an <i>Abort Job</i>\r\n");
      out.write("button will be visible and can used to abort the job. (It may take a few minutes to actually\r\n");
      out.write("abort).</p>\r\n");
      out.write("<h1>Tips</h1>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>You may rename a job simply by editing the job, changing the name, and saving it.</li>\r\n");
      out.write("<li>A job needs to be enabled, have an Active Directory domain assigned,\r\n");
      out.write("have a schedule, profile, and worker assigned to it, and have some selection\r\n");
      out.write("of mailboxes selected to be completely configured.\r\n");
      out.write("</ul>\r\n");
      out.write("");
      out.write("</body></html>");
    } catch (final java.lang.Throwable t) {
      // SkipPageException is swallowed, so output already written stands and no error page is
      // shown.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A buffer size of 0 means the writer is unbuffered and there is nothing to clear.
        // Otherwise, clearing drops partial markup so an error page is not appended to half a help
        // page.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (final java.io.IOException e) {}
        // A null page context means getPageContext itself failed. There is then no page context to
        // hand the throwable to, so it is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on both success and failure, so every page context obtained at the top of the try
      // block is given back.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
