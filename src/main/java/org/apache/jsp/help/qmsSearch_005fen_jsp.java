/*
 * Serves a fixed English help page about the search tab as HTML, writing literal text chunks in
 * order through the page writer. Between the chunks it inserts the product name from the branding
 * singleton, the stylesheet path and the image base path from the configuration object. The
 * servlet container calls _jspInit once, then _jspService for each request, then _jspDestroy when
 * the servlet is taken out of service. _jspService gets a PageContext from the shared factory,
 * writes the whole page through that context's buffered writer, and releases the context in a
 * finally block. No request data is kept in fields, so concurrent requests share only the factory
 * and the objects set in _jspInit.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;

public final class qmsSearch_005fen_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory is shared by all instances of the class; both the per-request PageContext and its
   * release in _jspService go through it, so every context it hands out goes back to this same
   * factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * The expression factory and instance manager are per servlet instance and are assigned only in
   * _jspInit, so they hold null until the container has initialized the servlet.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Both lookups go through getServletConfig(), so this must run after the container has passed
   * the servlet its config; calling it earlier would fail on a null config.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * The only per-request resource, the PageContext, is already released in _jspService's finally
   * block, so there is nothing to release here.
   */
  public void _jspDestroy() {
  }

  /**
   * Each call builds one complete HTML response: it sets headers and encodings, opens a page
   * context, writes the text chunks, and on any failure clears unsent output before reporting the
   * error.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    // _jspx_out and _jspx_page_context start as null so the catch and finally blocks can tell
    // whether getPageContext succeeded before the failure; if it threw, there is no writer to
    // clear and no context to hand the error to.
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type, including its UTF-8 charset, is set before any output because the
      // servlet API ignores a charset change once the response writer has been obtained. The meta
      // tag written later repeats the same charset for the browser.
      response.setContentType("text/html;charset=UTF-8");
      // The arguments are: no error page (null), a session is needed (true), an 8192-character
      // buffer, and auto-flush on (true). With auto-flush, once 8192 characters are buffered they
      // are sent to the client and the response is committed. Output before that point can still
      // be discarded if an error occurs.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write('\n');

// The request charset only affects parameters or a body read after this call; the page reads
// neither, so the call changes nothing in the output shown.
request.setCharacterEncoding("UTF-8");
// "-1" is not a valid HTTP date, and caches treat an invalid Expires value as already expired, so
// browsers fetch the help page again instead of reusing a cached copy.
response.addHeader("Expires", "-1");
// The configuration object is fetched once per request and kept in cfg; cssPath() and imagePath()
// are then called on it for every asset URL in the page.
ASConfig cfg = ASConfig.getCfg ();

      // The page text is written as long literal chunks, each closed at the point where a dynamic
      // value belongs, so the order of the write and print calls is exactly the order of the HTML.
      // Moving a call would move text out of its tag or attribute.
      out.write("\n\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\n<title>(Help) ");
      // getInstance() is called again at each of the four places where the product name appears
      // (the title and three toolbar paragraphs) rather than being stored once. JspWriter.print
      // writes the text "null" for a null string, so a missing name would show up literally in the
      // page.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" Search</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      // The stylesheet path is printed inside the href attribute, and "/archive_manage.css" is
      // appended to it. cssPath() is therefore expected to return a path with no trailing slash:
      // "/css" gives "/css/archive_manage.css", while "/css/" would give a doubled slash.
      out.print(cfg.cssPath());
      out.write("/archive_manage.css\" />\n<style>\nh2 { color: green;\nbackground-color: #e6e6e6;}\nimg {vertical-align: middle; }\n</style>\n</head>\n<body>\n\n<h1>Search</h1>\n\n<p>\nWhile the Browse function tab is designed to permit casual browsing and\nsearching on a single mailbox at a time, the Search function tab provides the\ncapability to perform in depth searches, across multiple mailboxes if you have\naccess to them.\n</p>\n\n<p>\nThe Search function tab is divided up as follows:\n</p>\n\n<img src=\"");
      // Every image URL in the page is built the same way: imagePath() followed by a fixed suffix.
      // For example, "/img" plus "/help/searchview.jpg" gives "/img/help/searchview.jpg".
      // Screenshots are under the help subfolder and toolbar icons are directly under the base
      // path.
      out.print(cfg.imagePath());
      out.write("/help/searchview.jpg\">\n\n<br />\n\n<ol>\n<li>Search Criteria are entered here.</li>\n<li>You can save, load, and delete searches here.</li>\n<li>Toolbar, to perform date filtering, and additional functions.</li>\n<li>Message List where the results of a search are displayed.</li>\n</ol>\n\n<h1>A Search Persists</h1>\n\n<p>\nAfter you run a search by clicking the SEARCH button, the search criteria will\nremain, even if you logout or switch tabs. This makes repeating frequent\nsearches easy.\n</p>\n\n<p>\nTo clear a search and start over again, click the RESET button.\n</p>\n\n<h1>Saving, Loading,Sharing, and Deleting searches</h1>\n\n<p>\nAs noted above the current search is always saved for you. But what if you need\nto save many different searches?\n</p>\n\n<ul>\n<li>\nTo SAVE a search, click the <img src=\"");
      out.print(cfg.imagePath());
      out.write("/save.gif\"> button.\nYou'll be presented with a popup, displaying your currently saved searches, and\ncan save an additional search (up to 10).\n</li>\n\n<li>\nTo LOAD a search, click the <img src=\"");
      out.print(cfg.imagePath());
      out.write("/load.gif\"> button.\nYou'll be presented with a popup, displaying your currently saved searches, and\ncan load a previously saved search.\n</li>\n\n<li>\nTo DELETE a search, click the <img src=\"");
      out.print(cfg.imagePath());
      out.write("/delete2.gif\">\nbutton.  You'll be presented with a popup, displaying your currently saved\nsearches, and can delete a previously saved search.\n</li>\n<li>To SHARE a search with another user, click the <img src=\"");
      out.print(cfg.imagePath());
      out.write("/dl.gif\">\nbutton.  You'll be presented with a popup, displaying your currently shared\nsearches, and can unshare a search, or share other searches with users. The users get\nread-only access to your search but may save their own customized search to their account.</li>\n</ul>\n\n<h1>Searching for an Item</h1>\n\n<p>\nThe search window itself is divided into 4 sections. You can switch between\nthem by clicking on the <img src=\"");
      out.print(cfg.imagePath());
      // The chunk ends inside an img tag whose src attribute is split across a line break, so the
      // printed image path must land directly after src=" for the attribute to stay well formed.
      out.write("/help/searchtabs.jpg\">\ntabs.\n</p>\n\n<p>\nWhen you click the SEARCH button, settings on all 4 tabs are used for the\nsearch. A common error is to forget that you've left a setting on a nonvisible\ntab!\n</p>\n\n<p>\nThe Date Filter on the toolbar (see below) is also used to narrow the search.\n</p>\n\n<ul>\n<li>\nCore - You specify your search terms here, and can specify which mailboxes to\nbe searched.\n</li>\n\n<li>\nScope - You specify what types of items (appointments, mail, etc.), item source\n(incoming, outgoing, etc.) and attachment size here.\n</li>\n\n<li>\nSort - You specify the sorting of the results here.\n</li>\n\n<li>\nMisc - Currently this is where you specify the ranges for Begin and\nEnd/Completed Dates. These are relevant for appointments and tasks.\n</li>\n</ul>\n\n<h2>The Core tab</h2>\n\n<p>\nThe Core tab contains the most common search criteria options.\n</p>\n\n<h3>Search Terms</h3>\n\n<p>\nAt the top, you can specify one or more search terms. You may click on the <img\nsrc=\"");
      out.print(cfg.imagePath());
      out.write("/expand.png\"> icon to add more search terms, and on\nthe <img src=\"");
      out.print(cfg.imagePath());
      out.write("/collapse.png\"> icon to delete the search\nterm.\n</p>\n\n<p>\nYou use the pulldown menus to select what terms to search on, and how your\ncomparison will be performed.\n</p>\n\n<p>\nCurrently all search terms are AND'ed together.\n</p>\n\n<h3>Tokenized Search Phrase</h3>\n<p>\nThe lucene indexing engine follows Unicode Standard Annex #29.  This standard uses many common characters such as\n' \" . : @ + - * / and , as phrase ending or beginning characters. These characters will cause the system to read\n any character separated terms as individually entered items when the search is performed. Individually entered terms\n  are treated as OR searches. For example, this means that using the search term 10/20 will be processed as 10 OR 20.\n Substituting a space instead of the character will provide a logical 'AND' search. For example, searching for 10 20\n will be processed as 10 AND 20 as the search term.\n</p>\n\n<h3>Boolean 'OR' Searches</h3>\n<p>\nIf you would like to conduct a boolean 'OR' search inside one of your search terms, you may use || between your keywords to achieve the boolean 'OR' search on those keywords. The following screen shot shows a boolean search for two senders, Jane Roe and John Doe.</p>\n");
      // Consecutive write calls carry on the same paragraph structure. A chunk boundary here, or
      // at the next one, does not match an HTML boundary, so edits must keep the opening and
      // closing tags balanced across calls.
      out.write("<p>\n<img src=\"");
      out.print(cfg.imagePath());
      out.write("/booleansearch.jpg\"></p>\n<p></p>\n\n<h3>Mailbox Selection</h3>\n\n<p>\nIf you have access to more than one mailbox, you have this option appear. You\ncan narrow the scope of your search appropriately.\n</p>\n\n<p>\nIf you select ALL MAILBOXES, then all mailboxes to which you have access will\nbe seached. If you select SELECTED MAILBOXES then only the mailboxes you select\nwill be searched.\n</p>\n\n<p>\nTo select specific mailboxes, click the SELECT button. A popup will appear,\nthat allows you to search the address book, and add and remove mailboxes from\nyour search.\n</p>\n\n<h2>The Scope tab</h2>\n\n<p>\nThe Scope tab lets you set the criteria in three different areas of interest.\nThe first two are similar to WebAccess's search feature.\n</p>\n\n<ul>\n<li>\nYou can limit the search to specific types of messages. For example you could\nsearch only for Appointments, by checking on the Appointment checkbox.  Leaving\nall checkboxes unchecked will search for all types items.\n</li>\n\n<li>\nYou may specify specific item sources of messages. For example, only incoming\n");
      out.write("items will be searched for if you check on the incoming checkbox.  Leaving all\ncheckboxes unchecked will search for all types items.\n</li>\n\n<li>\nYou can narrow your search further by choosing a range of sizes for\nattachments.  Rather than having to know a specific size of the attachment, you\nselect a predefined range of sizes here.\n</li>\n</ul>\n\n<h2>The Sort tab</h2>\n\n<p>\nThe Sort tab is pretty straightforward. You can sort by up to three levels,\nusing criteria such as created date, Sender, Sender Domain, etc.\n</p>\n\n<h2>The Misc tab</h2>\n\n<p>\nThe Misc tab lets you set individual ranges for the Begin Date and\nEnd/Completed Date fields. These are usually relevant only for Appointments and\nTasks, and will produce unpredictable results searching other items.\n</p>\n\n<p>\nIt's important to understand the distinction between these criteria and the\nDate Range Filter dicussed below. The Date Range Filter lets you search for an\nitem CREATED within a certain date range. However, for Appointments and Tasks,\nthat may not be what you want or need. You may want to be searching, for\n");
      // The Message List, Toolbar, Forward, Print, Date Range and Previous/Next sections from here
      // on are marked in the HTML as shared with other help pages. Wording changed here will not
      // follow into those pages by itself.
      out.write("example, for Appointments that BEGAN between January 15, 2008 and January 20,\n2008. The date they began has no correlation to the CREATION time (they could\nhave been created 2 years before that).\n</p>\n\n<p>\nThe BEGAN and END/COMPLETED Range Filters let you set specific ranges to search\nfor these criteria. The default is (any date) (these are ignored), but you may\nclick on the RANGE buttons, and a popup will appear letting you set a specific\nrange.\n</p>\n\n\n<!--  The Message List section text occurs in other help files -->\n<h1>Message List</h1>\n\n<p>\nThe Message List displays the currently selected folder's contents or the\nresults of a Quick Search.  In both cases only items fitting your Date Filter\nrange will be displayed.\n</p>\n\n<p>\nThe exact columns which appear are mapped to the appropriate columns for that\nfolder type.\n</p>\n\n<p>\nSimilar to WebAccess an icon <img src=\"");
      out.print(cfg.imagePath());
      out.write("/pprclip.png\"> will\nappear to indicate the presence or absence of attachments. Also, various icons\nwill appear to indicate the type of message (Mail, Appointment, Task, Note,\netc.).\n</p>\n\n<p>\nTo view a message, click on the SUBJECT or FROM links of the message. From\nthere, you can download pieces of the messages, view the message, and its\nproperties.\n</p>\n\n<p>\nThe checkbox to the left can be used to select multiple messages, and to\nperform a function upon them. Currently the only function available is Forward\n(if you have been granted rights to do so). You may use the checkbox in the\ntable header to toggle/untoggle all messages currently listed.\n</p>\n\n<p>\nYou view items on a page basis. By default the number of messages displayed in\na page is 25, but that can be changed in the Items page. You can move from one\npage to another by clicking the NEXT and PREVIOUS buttons in the toolbar.\n</p>\n\n\n\n<!--  The Toolbar section text occurs in other help files -->\n<h1>Toolbar</h1>\n\n<p>The toolbar contains the following icons.</p>\n");
      out.write("\n\n\n<!--  The Forward section text occurs in other help files -->\n<h2>Forward <img src=\"");
      out.print(cfg.imagePath());
      out.write("/act_forward_new.gif\"></h2>\n\n<p>\nIf you have not been granted rights to Forward messages, this icon will not\nappear. This function allows you to forward messages to any live SMTP mailbox.\nSimply select the messages you wish to forward, and click forward. Then fill\nout the requested information (address, subject, optional comment), and click\nForward.\n</p>\n\n<img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/forwardmessage.jpg\">\n\n<h2>Restore <img src=\"");
      out.print(cfg.imagePath());
      // The Restore, Litigation Hold and PDF Export sections below each print the product name or
      // an icon path between literal chunks. They describe toolbar icons that appear only for
      // users with the matching rights; this page itself does no rights check and always prints
      // all sections.
      out.write("/restore.gif\"> </h2>\n<p>If you have not been granted rights to Restore messages, this icon will not appear</p>\n<p>This function allows you to restore items in ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" back into your native messaging system.\n The items restored to GroupWise will appear as \"stubs\" that point to the ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" system, but\nyou can open and use them normally inside GroupWise. Exchange Items are fully restored messages.</p>\n<p>Simply select some messages and click restore.</p>\n<p>If your administrator has granted additional rights, you can restore to mailboxes other than your own.</p>\n\n\n<h2>Litigation Hold <img src=\"");
      out.print(cfg.imagePath());
      out.write("/act_lock.gif\"> </h2>\n<p>If you have not been granted rights to this feature, this icon will not appear</p>\n<p>This function allows you to turn on and off litigation hold on specified items. Litigation hold means\nthat ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" will deny all attempts to delete these messages.</p>\n<p>Simply select some messages and the lock. You will be able to apply or remove litigation hold.</p>\n<p>Note: The administrator has access to a mailbox level litigation hold feature, which may be considerably\nmore convenient and less time consuming than manually clicking all the messages.</p>\n\n<h2>PDF Export <img src=\"");
      out.print(cfg.imagePath());
      out.write("/act_export.gif\"> </h2>\n<p>If you have not been granted rights to this feature, this icon will not appear</p>\n<p>This function allows you to select many messages, and export them to a single PDF file. This can be extremely\nconvenient for e-discovery and sharing purposes.</p>\n<p>Simply select some messages and click the icon.</p>\n<p>You will see a wide variety of configuration options. In brief:</p>\n<ul>\n<li>You may set all sorts of cover page information.</li>\n<li>You may password protect the PDF.</li>\n<li>You may set size limits, and determine what types of attachments, if any, should be included.</li>\n<li>You may customize the headers, and the exported file name.</li>\n<li>You may set the time zone or page dimensions.</li>\n<li>You may request that you be e-mailed when the PDF export job is complete.</li>\n</ul>\n<p>After clicking export, the PDF job runs in the background. When it is complete, you may access it from the Exported Items\ntab. You may also cancel the job at any time from that tab, and delete old PDF exports.</p>\n");
      out.write("\n\n\n\n<!--  The Print section text occurs in other help files -->\n<h2>Print <img src=\"");
      out.print(cfg.imagePath());
      out.write("/printer.gif\"></h2>\n\n<p>\nYou can print the message list by clicking on this icon. Only the\ncurrent page will be printed.\n</p>\n\n\n\n<!--  The Date Range section text occurs in other help files -->\n<h2>Date Range Filter <img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/daterange.jpg\"></h2>\n\n<p>\nThe Date Range Filter restricts the display of message items to a specific date\nrange. Items outside the date range <b>are not displayed</b>.\n</p>\n\n<p>\nThe reason why the Date Range Filter exsts is because a mailbox contains\npotentially a million messages or so. It doesn't make sense to page through\nanything but a small subset of the store.  Also, users usually have a\nreasonably good idea of the date period in which the message of interest was\ndelivered.\n</p>\n\n<p>\nThe Date Range Filter is persistent. That means that if you switch tabs or log\noff, it will be saved and preserved. This is usually a good thing, but can be\nconfusing at first.\n</p>\n\n<p>\nChanging the Date Range Filter can be done in three ways:\n</p>\n\n<ol>\n<li>\nUse the pull down menu to select a pre-selected entry such as &quot;last 3\ndays&quot;\n</li>\n\n<li>\nUse the <img src=\"");
      out.print(cfg.imagePath());
      out.write("/scedules.gif\"> to set a custom date\nrange. This will also be preserved across sessions.\n</li>\n\n<li>\nUse the Options function tab (Miscellaneous) section to set the Date Range\nfilter.\n</li>\n</ol>\n\n\n\n<!--  The Previous / Next section text occurs in other help files -->\n<h2>Previous/Next Buttons <img src=\"");
      out.print(cfg.imagePath());
      // The final chunk closes body and html, so the response is complete only once this write
      // returns; any exception before it leaves a partial page in the buffer, which the catch
      // block tries to clear.
      out.write("/help/prevnext.jpg\"></h2>\n\n<p>\nYou view items on a page basis. By default the number of messages displayed in\na page is 25, but that can be changed in the Items page. You can move from one\npage to another by clicking the NEXT and PREVIOUS buttons in the toolbar.\n</p>\n\n\n\n</body>\n</html>\n<!-- vim: set tabstop=4 shiftwidth=4 noexpandtab: -->\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException signals that page processing was stopped on purpose, so it is swallowed
      // with no cleanup or error reporting. The finally block still releases the context.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // out is reset to the writer saved when the context was created, so the buffer cleared is
        // the page's own top-level writer.
        out = _jspx_out;
        // Only a buffered writer holds unsent text. Clearing it removes the partial help page so
        // it is not mixed with the error output. Text already auto-flushed after 8192 characters
        // has gone to the client and stays. An IOException from the clear is ignored so that the
        // original throwable is the one reported.
        if (out != null && out.getBufferSize() != 0) {
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        }
        // When a page context exists, the error is handed to it for the container's error
        // handling. If getPageContext itself failed, the throwable is wrapped in a
        // ServletException so the container still sees it.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // This runs on success, on failure, and after a skipped page, returning the per-request
      // context to the shared factory it came from.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
