/*
 * Serves a fixed HTML help page about creating and editing profiles, written straight to the
 * response. The container calls _jspInit once for the expression factory and instance manager, and
 * then calls _jspService for each request. _jspService gets a page context and writes markup mixed
 * with configured image paths and the branded product name. One paragraph block appears only when
 * an application controller flag check passes. Errors clear the unflushed buffer and go to the
 * page context's exception handling, and the page context is always released in the finally block.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.AppController;

import javax.servlet.ServletException;

/**
 * Inherits the service dispatch into _jspService, and exposes getDependants so the container can
 * ask about files this page depends on.
 */
public final class ex_005fprofilemanagement_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One default factory is shared by all instances and requests; it hands out and takes back page
   * contexts.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * No code in this class assigns it, so getDependants returns null.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Assigned once in _jspInit and not used again inside this class.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Needs the servlet config to be set, so this only works once the container has initialised
    // the servlet.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Nothing was acquired in _jspInit that needs freeing here.
   */
  public void _jspDestroy() {
  }

  /**
   * Writes the page top to bottom; the developer-mask check and the catch block are its only
   * branches.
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
      // The arguments mean: no error page URL, a session is needed, an 8192-character buffer, and
      // auto-flush on. Output past the first 8192 characters can reach the client before a later
      // failure, so the catch block cannot take back everything already written.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // A separate reference to the writer, which the catch block restores before clearing.
      _jspx_out = out;

      out.write('\r');
      out.write('\n');
      // Only affects parameters decoded afterwards; nothing is read from the request here, so the
      // page text does not depend on it.
      request.setCharacterEncoding("UTF-8");
		// An invalid date such as -1 in Expires is treated as a time in the past, so clients
		// consider the page stale at once and fetch it again.
		response.addHeader("Expires", "-1");
		// Read once per request and used for both image prefixes below.
		com.pelvidex.cfg.ASConfig cfg = com.pelvidex.cfg.ASConfig.getCfg(); 
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("<html>\r\n");
      out.write("<head>\r\n");
      out.write("<title>\r\n");
      out.write("</title>\r\n");
      out.write("</head>\r\n");
      out.write("<body>\r\n");
      out.write("<h1>What is a profile for?</h1>\r\n");
      out.write("<p>You create a profile to define <b>what data</b>\r\n");
      out.write("should be retrieved from the messaging\r\n");
      out.write("system. A profile is always used to narrow (never expand) the\r\n");
      out.write("scope of data you retrieve from the mail server. You may use the same profile\r\n");
      out.write("for different retrieval jobs, or create\r\n");
      out.write("independent ones.</p>\r\n");
      out.write("<p>A profile by itself performs no function until\r\n");
      out.write("it is associated with a Job, which you can be done\r\n");
      out.write("in the Jobs section of the interface.</p>\r\n");
      out.write("<p>There are different profiles for different messaging systems. This profile help will\r\n");
      out.write("concentrate on Exchange.</p>\r\n");
      out.write("<p>Note: You may use the <img src=\"");
      // The prefix is joined with "/funnel.gif" without adding any separator, so a prefix of
      // "/img" produces the source "/img/funnel.gif".
      out.print(cfg.imagePath());
      out.write("/funnel.gif\" /> name completion filter to narrow down your\r\n");
      out.write("selection of items. Simply type the first character or two of the item that you are searching for.</p>\r\n");
      out.write("<h1>Creating a new Profile</h1>\r\n");
      out.write("<p>Begin by clicking on the <i>Add Profile</i> button.</p>\r\n");
      out.write("<p>Enter a new Profile name, then fill out the options under each tab.</p>\r\n");
      out.write("<p>When you are done, click the SAVE CHANGES disk icon \r\n");
      out.write("<img src=\"");
      out.print(cfg.imagePath());
      out.write("/disk_blue.gif\" align=\"");
      // Prints a literal string, so the icon is always aligned absmiddle.
      out.print( "absmiddle");
      out.write("\"> at the\r\n");
      out.write("upper right.</p>\r\n");
      out.write("<p>All previously created profiles are listed and can be edited or\r\n");
      out.write("removed, by clicking on the <i>Edit Profile</i> or <i>Remove Profile</i> buttons\r\n");
      out.write("respectively.</p>\r\n");
      // The two anchors sit next to each other, so a link to either hash_idTab1 or hash_idTab2
      // lands on the same Core Settings heading.
      out.write("<a name=\"hash_idTab1\" id=\"hash_idTab1\"><br></a>\r\n");
      out.write("<a name=\"hash_idTab2\" id=\"hash_idTab2\"><br></a>\r\n");
      out.write("<h1>Core Settings</h1>\r\n");
      out.write("<p>Here, you determine what the profile actually does with messages it finds.</p>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>Archiving - enabling this option stores the item in the ");
      // The product name is looked up on every call rather than cached, so each mention follows
      // the current branding.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" System. This is by far the most common setting.\r\n");
      // The archiving list is closed before the conditional block, so the markup stays balanced
      // whether or not the marker paragraphs are written.
      out.write("</ul>\r\n");
      // The two marker paragraphs are written only when getDeveloperMask returns true for this
      // constant mask. Otherwise the page goes straight from the archiving list to Message
      // Settings.
      if (AppController.getInstance().getDeveloperMask(40994304L)) {
      out.write("\r\n");
      out.write("<p>The marker option requires a bit more explanation. If you choose to mark items, a custom field marks each item as archived after they are\r\n");
      out.write("verified to be stored in ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(". In itself, marking items only costs in performance.</p>\r\n");
      out.write("<p>However, it can be convenient to be able to check these in the Outlook client, and this option will actually mark them there as archived.</p>\r\n");
      }
      // Written outside the if, so this line break appears in both cases.
      out.write("\r\n");
      out.write("<h1>Message Settings</h1>\r\n");
      out.write("<p>By default all types and locations of Exchange messages are specified for collection in the profile. \r\n");
      out.write("You can, however, specify a restricted version of this:</p>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>Whether both User and Room/Equipment mailboxes should be dredged.</li>\r\n");
      out.write("<li>Whether Mail, Voice, Notes, Tasks, and Appointments should be dredged.</li>\r\n");
      out.write("<li>Treat Incoming, Outgoing, Posted, and Draft items as eligible for data collection.</li>\r\n");
      out.write("<li>Under Message Status, by default it doesn't matter if a message has been opened or read or is\r\n");
      out.write("marked private. You can alter this require one or more of these status flags to be true or\r\n");
      out.write("false.</li>\r\n");
      out.write("</ul>\r\n");
      out.write("<a name=\"hash_idTab3\" id=\"hash_idTab3\"><br></a>\r\n");
      out.write("<h1>Scope</h1>\r\n");
      out.write("<p>The scope tab refers to the date range of items eligible for data collection. <b><u>By default\r\n");
      out.write("all items will be collected regardless of date. This is NOT a good general setting</u></b>, as\r\n");
      out.write("the performance will be poor on any mailbox server with more than a few users. And it will serve \r\n");
      out.write("no purpose - ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" is a single instance storage server, and will throw all the duplicate\r\n");
      out.write("items away.</p>\r\n");
      out.write("<p>Hence the first pull down menu (&quot;Date Range to Scan&quot;) allows you to change\r\n");
      out.write("what date range of messages are considered eligible for data collection:</p>\r\n");
      // The date-range table has a header row and four body rows, one for each scan choice the
      // page lists.
      out.write("<table border=\"1\">\r\n");
      out.write("<thead>\r\n");
      out.write("<tr>\r\n");
      out.write("\t<td>Selection</td>\r\n");
      out.write("\t<td>Filter applied</td>\r\n");
      out.write("\t<td>Useful when</td>\r\n");
      out.write("</tr>\r\n");
      out.write("</thead>\r\n");
      out.write("<tbody>\r\n");
      out.write("<tr>\r\n");
      out.write("\t<td>All Messages</td>\r\n");
      out.write("\t<td>None</td>\r\n");
      out.write("\t<td>Testing, first priming the system.</td>\r\n");
      out.write("</tr>\r\n");
      out.write("<tr>\r\n");
      out.write("\t<td>Number of days from Job Start</td>\r\n");
      out.write("\t<td>A date range, where<br>\r\n");
      out.write("\t\t<ul>\r\n");
      out.write("\t\t\t<li>Begin Date = (Job Start Time) - N days, where N is the number you've entered.</li>\r\n");
      out.write("\t\t\t<li>End Date = Job Start Time.</li>\t\r\n");
      out.write("\t\t</ul>\r\n");
      out.write("\t</td>\r\n");
      out.write("\t<td>To regularly archive new mail.</td>\r\n");
      out.write("</tr>\r\n");
      out.write("<tr>\r\n");
      out.write("\t<td>Number of days older</td>\r\n");
      out.write("\t<td>A date range, where<br>\r\n");
      out.write("\t\t<ul>\r\n");
      out.write("\t\t\t<li>Begin Date = Jan 1 1970</li>\r\n");
      out.write("\t\t\t<li>End Date = (Job Start Time) - N days, where N is the number you've entered.</li>\t\r\n");
      out.write("\t\t</ul>\r\n");
      out.write("\t</td>\r\n");
      out.write("\t<td>Useful if you only want to archive at a lagged time from the delivery of the email.</td>\r\n");
      out.write("</tr>\r\n");
      out.write("<tr>\r\n");
      out.write("\t<td>Custom date range - specify whatever range of dates you prefer</td>\r\n");
      out.write("\t<td>A date range, where<br>\r\n");
      out.write("\t\t<ul>\r\n");
      out.write("\t\t\t<li>Begin Date = the date you enter</li>\r\n");
      out.write("\t\t\t<li>End Date = the date you enter</li>\t\r\n");
      out.write("\t\t</ul>\r\n");
      out.write("\t</td>\r\n");
      out.write("\t<td>Mostly for troubleshooting, or archiving piecemeal.</td>\r\n");
      out.write("</tr>\r\n");
      out.write("<tr>\r\n");
      out.write("\t<td>Custom date range relative to job start</td>\r\n");
      out.write("\t<td>A date range, where<br>\r\n");
      out.write("\t\t<ul>\r\n");
      out.write("\t\t\t<li>Begin Date = (Job Start Time) - N1 days, where N1 is the number you've entered.</li>\r\n");
      out.write("\t\t\t<li>End Date = (Job Start Time) - N2 days, where N2 is the number you've entered.</li>\t\r\n");
      out.write("\t\t</ul>\r\n");
      out.write("\t</td>\r\n");
      out.write("\t<td>Useful if you only want to archive at a lagged time from the delivery of the email. Particularly\r\n");
      out.write("\tuseful for stubbing, where you might specify only to stub stuff that is say 30-40 days old. The order of the numbers\r\n");
      // The less-than sign is escaped so the browser shows it as text instead of reading it as the
      // start of a tag.
      out.write("\tentered is irrelevant - the order is calculated such that beginDate &lt; endDate. </td>\r\n");
      out.write("</tr>\t\r\n");
      out.write("</tbody>\r\n");
      out.write("</table>\t\r\n");
      out.write("<p>Now, just because you've specified a date range (from Jan 1 2006 to Jan 1 2007), does that mean\r\n");
      out.write("you want to actually publish every item in this range to the server? Probably not, especially\r\n");
      out.write("the second time you run the job on a specific mailbox. At that point you usually want\r\n");
      out.write("to publish only items that have been previously unpublished. You can choose to use the\r\n");
      out.write("built-in flag in ");
      // Another product-name insertion; the sentence around it reads correctly only if the branded
      // name is a noun phrase.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" which tracks the date of the last archived message. </p>\r\n");
      out.write("<p>The actual filter applied to the mailbox is the combination of BOTH of these date filters.</p>\r\n");
      out.write("<p>Now, if you are relying on the  item store flag  in the\r\n");
      out.write("Scope tab, it is <b>critical</b> that advance the appropriate flag. </p>\r\n");
      out.write("\r\n");
      // Anchors hash_idTab3 to hash_idTab5 are placed before the Scope, Miscellaneous and Advanced
      // headings, so a link with that fragment scrolls to the matching section.
      out.write("<a name=\"hash_idTab4\" id=\"hash_idTab4\"><br></a>\r\n");
      out.write("<h1>Miscellaneous</h1>\r\n");
      out.write("<p>The Miscellaneous tab contains a few interesting options.</p>\r\n");
      out.write("<p>Attachments take the vast majority (85%) of disk space. Do you really want to store them?\r\n");
      out.write("In a 100% retention environment, of course, you'll need them. Consider carefully.</p>\r\n");
      out.write("<p>You have the option of storing and indexing Internet headers. This consumes more disk space, and slows down\r\n");
      out.write("indexing and searching, but you may very well need them for compliance purposes.</p>\r\n");
      out.write("<a name=\"hash_idTab5\" id=\"hash_idTab5\"><br></a>\r\n");
      out.write("<h1>Advanced</h1>\r\n");
      out.write("<p>Here, you specify advanced criteria (Subject, Sender, Recipient, Message Size, Attachment name) and combine\r\n");
      out.write("them to make a very specific filter. Again, such a filter can only reduce the number of eligible item,\r\n");
      out.write("never increase it.</p>\r\n");
      out.write("<p>");
      // Opens the paragraph with the product name, so the paragraph begins with whatever text the
      // branding factory supplies.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" defaults to ignoring the containing folder, but you may choose to include or exclude items based\r\n");
      out.write("their containing folders. You specify the initial system folder, an optional subfolder(s), and\r\n");
      out.write("whether to recurse.</p>\r\n");
      out.write("<h1>Tips</h1>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>When you select an existing profile, any associated jobs will be displayed.</li>\r\n");
      out.write("<li>You CANNOT remove a profile that is associated with an existing\r\n");
      out.write("job.</li>\r\n");
      out.write("<li>You will be warned if you try to switch to another profile without saving changes\r\n");
      out.write("that you've made.</li>\r\n");
      out.write("<li>You may rename a profile simply by editing the profile, changing the name, and saving it.</li>\r\n");
      out.write("</ul>\r\n");
      out.write("");
      out.write("</body></html>");
    } catch (final java.lang.Throwable t) {
      // SkipPageException ends the page quietly: no buffer clearing and no error handling are
      // done.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A buffer size of 0 means there is no buffer to clear. Otherwise, the unflushed part of
        // the page is dropped so error output does not follow partial help text.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (final java.io.IOException e) {}
        // If getPageContext failed, _jspx_page_context is still null and cannot handle the
        // throwable, so it is wrapped in a ServletException for the container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // The finally block releases the page context on every path through the try block, including
      // the ones that rethrow.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
