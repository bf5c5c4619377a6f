/*
 * Serves a static HTML help page about retrieval profiles: how to create and edit them, and what
 * each settings tab means, aimed at GroupWise. The container calls _jspInit once and _jspService
 * per request. _jspService sets UTF-8 HTML output and a no-cache header, then reads the image path
 * from ASConfig to build icon URLs. It writes the page through a sequence of write and print
 * calls, inserting the branded product name in several places. Failures are routed to the page
 * context's exception handling, and the context is always released in finally.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;

public final class profilemanagement_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static and shared, so every request to this page draws its PageContext from the same default
   * factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Called once by the container before any _jspService call; the expression factory and instance
   * manager are taken from this servlet's config.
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
      // No error page URL, session required, 8192-byte buffer, auto-flush enabled. Because of the
      // buffer, output stays unsent until 8192 bytes accumulate, which is what lets the catch
      // block clear it.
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

// Setting the request encoding only takes effect before parameters are parsed; here it comes
// before anything touches the request.
request.setCharacterEncoding("UTF-8");
// An Expires value of -1 is not a valid date, and HTTP treats such values as already expired, so
// the help text is not served from cache.
response.addHeader("Expires", "-1");
// Below, the config object is used only for imagePath, which prefixes both icon URLs.
ASConfig cfg = ASConfig.getCfg(); // start up cfg

      out.write("\r\n\r\n<html>\r\n<head>\r\n<title>\r\n</title>\r\n</head>\r\n<body>\r\n<h1>What is a profile for?</h1>\r\n<p>You create a profile to define <b>what data</b>\r\nshould be retrieved from the messaging\r\nsystem. A profile is always used to narrow (never expand) the\r\nscope of data you retrieve from the mail server. You may use the same profile\r\nfor different retrieval jobs, or create\r\nindependent ones.</p>\r\n<p>A profile by itself performs no function until\r\nit is associated with a Job, which you can be done\r\nin the Jobs section of the interface.</p>\r\n<p>There are different profiles for different messaging systems. This profile help will\r\nconcentrate on GroupWise.</p>\r\n<p>Note: You may use the <img src=\"");
      // The returned path is joined directly to "/funnel.gif". For example, a path of /images
      // gives src="/images/funnel.gif", and a path ending in a slash would give a double slash.
      out.print( cfg.imagePath() );
      out.write("/funnel.gif\" /> name completion filter to narrow down your\r\nselection of items. Simply type the first character or two of the item that you are searching for.</p>\r\n<h1>Creating a new Profile</h1>\r\n<p>Begin by clicking on the <i>Add Profile</i> button.</p>\r\n<p>Enter a new Profile name, then fill out the options under each tab.</p>\r\n<p>When you are done, click the SAVE CHANGES disk icon \r\n<img src=\"");
      out.print( cfg.imagePath() );
      out.write("/disk_blue.gif\" align=\"");
      // Printing this constant produces exactly the same bytes as writing the literal, so the
      // align attribute ends up as absmiddle.
      out.print( "absmiddle" );
      // The empty anchors hash_idTab1 to hash_idTab5 let a URL with a matching fragment scroll to
      // the section after each one. Tab1 and Tab2 sit next to each other, so both land on Core
      // Settings.
      out.write("\"> at the\r\nupper right.</p>\r\n<p>All previously created profiles are listed and can be edited or\r\nremoved, by clicking on the <i>Edit Profile</i> or <i>Remove Profile</i> buttons\r\nrespectively.</p>\r\n<a name=\"hash_idTab1\" id=\"hash_idTab1\"><br></a>\r\n<a name=\"hash_idTab2\" id=\"hash_idTab2\"><br></a>\r\n<h1>Core Settings</h1>\r\n<p>Here, you determine what the profile actually does with messages it finds.</p>\r\n<ul>\r\n<li>Archiving - enabling this option stores the item in the ");
      // The product name from the branding singleton is printed without HTML escaping, so any
      // markup characters in it would reach the page as they are.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" System. This is by far the most common setting.</li>\r\n<li>Stubbing - if you have GroupWise 8, you may &quot;stub&quot; items. These messages must have been previously archived. This\r\nallows users to access these from their GroupWise client. Make sure you set up the stubbing server, ConsoleOne, and read all the\r\ncaveats about stubbing in the user manual first.\r\n</li>\r\n</ul>\r\n<p>You may archive and stub at the same time (worst performance) or archive and stub in separate runs (best performance). \r\nThe latter usually makes\r\nsense - you probably don't want to stub items unless they have been around for a while. You are advised to restrict \r\nstubbing to non-calendar items, since\r\nrescheduling items once stubbed is impossible. Also, you might want to set a size threshold. Why stub \r\nitems that are small to begin with?</p>\r\n<p>The marker options require a bit more explanation. If you choose to mark items, a custom field marks each item as archived after they are\r\nverified to be stored in ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(". In itself, marking items only costs in performance.</p>\r\n<p>However, it can be convenient to be able to check these in the GroupWise client, and this option will actually mark them there as archived.</p>\r\n\r\n<h1>Message Settings</h1>\r\n<p>By default all types and locations of GroupWise messages are specified for collection in the profile. \r\nYou can, however, specify a restricted version of this:</p>\r\n<ul>\r\n<li>Whether both User and Resource mailboxes should be dredged.</li>\r\n<li>Whether Mail, Phone, Notes, Tasks, and Appointments should be dredged.</li>\r\n<li>Treat Incoming, Outgoing, Posted, and Draft items as eligible for data collection.</li>\r\n<li>Under Message Status, by default it doesn't matter if a message has been opened or read or is\r\nmarked private. You can alter this require one or more of these status flags to be true or\r\nfalse.</li>\r\n</ul>\r\n<a name=\"hash_idTab3\" id=\"hash_idTab3\"><br></a>\r\n<h1>Scope</h1>\r\n<p>The scope tab refers to the date range of items eligible for data collection. <b><u>By default\r\n");
      // This write continues the sentence begun at the end of the previous one. The consecutive
      // writes form one continuous document, so a split can fall mid-sentence and the pieces must
      // stay in order.
      out.write("all items will be collected regardless of date. This is NOT a good general setting</u></b>, as\r\nthe performance will be poor on any Post Office with more than a few users. And it will serve \r\nno purpose - ");
      out.print(BrandingFactory.getInstance().getProductName());
      // The table describes the Date Range to Scan choices. With N=7 and a job starting on day
      // 100, "Number of days from Job Start" covers days 93 to 100, while "Number of days older"
      // covers everything from 1970 up to day 93.
      out.write(" is a single instance storage server, and will throw all the duplicate\r\nitems away.</p>\r\n<p>Hence the first pull down menu (&quot;Date Range to Scan&quot;) allows you to change\r\nwhat date range of messages are considered eligible for data collection:</p>\r\n<table border=\"1\">\r\n<thead>\r\n<tr>\r\n\t<td>Selection</td>\r\n\t<td>Filter applied</td>\r\n\t<td>Useful when</td>\r\n</tr>\r\n</thead>\r\n<tbody>\r\n<tr>\r\n\t<td>All Messages</td>\r\n\t<td>None</td>\r\n\t<td>Testing, first priming the system.</td>\r\n</tr>\r\n<tr>\r\n\t<td>Number of days from Job Start</td>\r\n\t<td>A date range, where<br>\r\n\t\t<ul>\r\n\t\t\t<li>Begin Date = (Job Start Time) - N days, where N is the number you've entered.</li>\r\n\t\t\t<li>End Date = Job Start Time.</li>\t\r\n\t\t</ul>\r\n\t</td>\r\n\t<td>To regularly archive new mail.</td>\r\n</tr>\r\n<tr>\r\n\t<td>Number of days older</td>\r\n\t<td>A date range, where<br>\r\n\t\t<ul>\r\n\t\t\t<li>Begin Date = Jan 1 1970</li>\r\n\t\t\t<li>End Date = (Job Start Time) - N days, where N is the number you've entered.</li>\t\r\n\t\t</ul>\r\n\t</td>\r\n\t<td>Useful if you only want to archive/stub at a lagged time from the delivery of the email.</td>\r\n");
      // The page says the relative custom range orders its two numbers so that beginDate <
      // endDate. Entering 30 and 40 in either order gives begin = start − 40 days and end = start
      // − 30 days.
      out.write("</tr>\r\n<tr>\r\n\t<td>Custom date range - specify whatever range of dates you prefer</td>\r\n\t<td>A date range, where<br>\r\n\t\t<ul>\r\n\t\t\t<li>Begin Date = the date you enter</li>\r\n\t\t\t<li>End Date = the date you enter</li>\t\r\n\t\t</ul>\r\n\t</td>\r\n\t<td>Mostly for troubleshooting, or archiving piecemeal.</td>\r\n</tr>\r\n<tr>\r\n\t<td>Custom date range relative to job start</td>\r\n\t<td>A date range, where<br>\r\n\t\t<ul>\r\n\t\t\t<li>Begin Date = (Job Start Time) - N1 days, where N1 is the number you've entered.</li>\r\n\t\t\t<li>End Date = (Job Start Time) - N2 days, where N2 is the number you've entered.</li>\t\r\n\t\t</ul>\r\n\t</td>\r\n\t<td>Useful if you only want to archive/stub at a lagged time from the delivery of the email. Particularly\r\n\tuseful for stubbing, where you might specify only to stub stuff that is say 30-40 days old. The order of the numbers\r\n\tentered is irrelevant - the order is calculated such that beginDate &lt; endDate. </td>\r\n</tr>\t\r\n</tbody>\r\n</table>\t\r\n<p>Now, just because you've specified a date range (from Jan 1 2006 to Jan 1 2007), does that mean\r\n");
      out.write("you want to actually publish every item in this range to the server? Probably not, especially\r\nthe second time you run the job on a specific mailbox. At that point you usually want\r\nto publish only items that have been previously unpublished. You can choose to use the\r\ninternal GroupWise retention or purge flags or a use a built-in flag in ");
      // The product name is inserted again mid-sentence, between the built-in flag description and
      // "which performs a similar function".
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" which performs\r\na similar function.</p> \r\n<p>The actual filter applied to the mailbox is the combination of BOTH of these date filters.</p>\r\n<p>Now, if you are relying on the retention,purge,or item store flags in the\r\nScope tab, it is <b>critical</b> that advance the appropriate flag. For example,\r\nif you are using the Reload integration (see Job Management), you'll probably want the Item Store flag to be\r\nadvanced. Once you choose a flag to advance, you'll almost certainly want to <b>turn off</b> the other flags.</p>\r\n\r\n<a name=\"hash_idTab4\" id=\"hash_idTab4\"><br></a>\r\n<h1>Miscellaneous</h1>\r\n<p>The Miscellaneous tab contains a few interesting options.</p>\r\n<p>Attachments take the vast majority (85%) of disk space. Do you really want to store them?\r\nIn a 100% retention environment, of course, you'll need them. Consider carefully.</p>\r\n<p>Do you need the Routing envelope properties? These record who read the message, etc. This roughly doubles the storage\r\nrequirements, and slows down data acquisition by half, so choose this only if you need it.</p>\r\n");
      // Starts the Advanced section, whose criteria, like the profile scope, can only narrow the
      // set of eligible items.
      out.write("<a name=\"hash_idTab5\" id=\"hash_idTab5\"><br></a>\r\n<h1>Advanced</h1>\r\n<p>Here, you specify advanced criteria (Subject, Sender, Recipient, Size, Attachment name) and combine\r\nthem to make a very specific filter. Again, such a filter can only reduce the number of eligible item,\r\nnever increase it.</p>\r\n<p>");
      out.print(BrandingFactory.getInstance().getProductName());
      // This final write closes the body and html elements; any content added later has to go
      // before it.
      out.write(" defaults to ignoring the containing folder, but you may choose to include or exclude items based\r\ntheir containing folders. You specify the initial system folder, an optional subfolder(s), and\r\nwhether to recurse.</p>\r\n<h1>Tips</h1>\r\n<ul>\r\n<li><b>If you have no idea how the retention and purge flags work in GroupWise or when to select one over the\r\nother, stop and read the GroupWise documentation before proceeding</b>.</li>\r\n<li>When you select an existing profile, any associated jobs will be displayed.</li>\r\n<li>You CANNOT remove a profile that is associated with an existing\r\njob.</li>\r\n<li>You will be warned if you try to switch to another profile without saving changes\r\nthat you've made.</li>\r\n<li>You may rename a profile simply by editing the profile, changing the name, and saving it.</li>\r\n</ul>\r\n</body></html>");
    } catch (final java.lang.Throwable t) {
      // SkipPageException is a deliberate stop and is ignored. Any other error clears whatever
      // HTML is still buffered before error handling writes its own output.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (final java.io.IOException e) {}
        // The page context handles the exception when it exists. If getPageContext itself failed,
        // wrapping in ServletException still reports the failure to the container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Returns the page context to the factory whether the page completed, skipped or failed, so
      // its writer and buffer can be reused.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
