/*
 * Serves a fixed HTML help page about the mailbox browse screen, filling in the product name from
 * BrandingFactory and the stylesheet and image locations from the ASConfig singleton. The servlet
 * container calls _jspInit once, and then calls _jspService for each request. _jspService gets a
 * PageContext from the shared JspFactory, writes the whole page through that context's buffered
 * JspWriter, and hands the context back in a finally block. No request data is kept in fields:
 * apart from the two lookups made at init, all state lives in locals of _jspService.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * Declared final, so no subclass can change its behaviour. HttpJspBase routes servlet service
 * calls into _jspService, and JspSourceDependent lets the container ask for source dependencies
 * through getDependants.
 */
public final class qmsBrowse_005fen_jsp extends HttpJspBase
    implements JspSourceDependent {


    /**
     * Obtained once when the class loads and shared by every instance and request; it creates and
     * reclaims the PageContext used by each call to _jspService.
     */
    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    /**
     * Never assigned anywhere in this class, so it stays null for the life of the class.
     */
    private static java.util.Map<String,Long> _jspx_dependants;

    /**
     * Both fields are filled by _jspInit and are not read again in this class; _jspService builds
     * its output without them.
     */
    private javax.el.ExpressionFactory _el_expressionfactory;
    private org.apache.tomcat.InstanceManager _jsp_instancemanager;

    /**
     * Returns the static map unchanged, which is null here because nothing populates it.
     */
    public java.util.Map<String,Long> getDependants() {
        return _jspx_dependants;
    }

    /**
     * Calls getServletConfig(), so it only works after the container has initialised the servlet;
     * the container runs it before the first _jspService call.
     */
    public void _jspInit() {
        _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
    }

    /**
     * Nothing to release: the two fields set at init are only references and nothing is closed
     * here.
     */
    public void _jspDestroy() {
    }

    /**
     * Builds the whole response in one pass: set headers, obtain writer, emit HTML pieces in
     * order, then release the page context whether or not an exception occurred.
     */
    public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // session, application, config and page are assigned below but never read again; they exist
    // only as standard page locals.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    // Declared outside the try so the catch and finally blocks can still reach them; both stay
    // null if getPageContext fails, and that null is what releasePageContext then receives.
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before any byte is written so the UTF-8 charset applies to everything this page
      // writes.
      response.setContentType("text/html;charset=UTF-8");
      // Arguments are: no error page URL, a session is needed, an 8192-byte output buffer, and
      // auto-flush on. With auto-flush, once more than 8192 bytes are written the buffer is
      // flushed instead of raising an overflow, and from then on the response headers are
      // committed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');

// Only affects request parameters read after this call; this page reads none, so the page it
// writes is the same either way.
request.setCharacterEncoding("UTF-8");
// "-1" is not a valid HTTP date, and caches treat an invalid Expires value as already expired, so
// the help page is fetched again each time. The header must be added before the response is
// committed; at this point only one newline sits in the 8192-byte buffer, so it still goes out.
response.addHeader("Expires", "-1");
// Fetched once and reused for every stylesheet and image path written below.
ASConfig cfg = ASConfig.getCfg();


      // The page title is assembled from three pieces: fixed prefix, the configured product name,
      // and the fixed suffix.
      out.write("\n\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\n<title>(Help) ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" Browse</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      // The configured path is joined to a literal that starts with a slash, so a value such as
      // "/css" produces "/css/archive_manage.css"; a value ending in a slash would produce a
      // double slash.
      out.print(cfg.cssPath());
      out.write("/archive_manage.css\" />\n<style>\nh2 { color: green;\nbackground-color: #e6e6e6;}\nimg {vertical-align: middle; }\n</style>\n</head>\n<body>\n<h1>Browse</h1>\n\n<p>\nThe Browse function tab is designed to look very similar to the GroupWise\nWebAccess. The window is divided up as follows\n</p>\n\n<img src=\"");
      // Each image URL is built the same way, image path plus a literal beginning with "/", e.g.
      // "/img" followed by "/help/browseview.jpg".
      out.print(cfg.imagePath());
      out.write("/help/browseview.jpg\">\n\n<br />\n\n<ol>\n<li>Folder list, of currently browsed mailbox.</li>\n<li>Contents of currently selected folder.</li>\n<li>Toolbar, to perform date filtering, quick searching, and additional functions.</li>\n</ol>\n\n<p>\nYou browse through a mailbox when you are casually looking at the contents, or\nhave a pretty good idea of where and when the item was created. Use the Search\nfunction tab for advanced seach criteria.\n</p>\n\n<h1>When you first log in</h1>\n\n<p>\nNormally you will be automatically browsing the mailbox to which you have been\nassigned rights. This mailbox setting will persist between login sessions.\n</p>\n\n<p>\nIf the mailbox is empty, or you have not been assigned a mailbox initially, you\nmay wish to use the &quot;New Mailbox&quot; toolbar option, which is available\nonly if you have access to multiple mailboxes.\n</p>\n\n<p>\nYou may only browse one mailbox at a time (you can SEARCH multiple mailboxes\nusing the Search function tab). To switch mailboxes, you can use the &quot;New\nMailbox&quot; toolbar option, which is available only if you have access to\n");
      // Continues the text of the previous write; splitting the literal across two calls has no
      // effect on the output.
      out.write("multiple mailboxes.\n</p>\n\n<h1>Folder List</h1>\n\n<p>\nAll of the folders in the Mailbox appear on the left side of the screen. You\nmay expand/contract the tree by clicking on the <img\nsrc=\"");
      out.print(cfg.imagePath());
      out.write("/collapse.png\">&nbsp;and&nbsp;<img\nsrc=\"");
      out.print(cfg.imagePath());
      out.write("/expand.png\"> icons.  You can view a folder's contents\nby clicking on the folder's name.\n</p>\n\n<p>\n<b>Note</b>: Specific GroupWise folders appear only when at least one item has\nbeen archived in them. For example, the CheckList folder will not appear until\nan item is archived from your live mailbox's Checklist folder.\n</p>\n\n<p>\n<b>Note</b>: If message items do not appear or are missing when you click a\nfolder, make sure the Date Filter (toolbar) is set correctly.\n</p>\n\n\n<!--  The Message List section text occurs in other help files -->\n<h1>Message List</h1>\n\n<p>\nThe Message List displays the currently selected folder's contents or the\nresults of a Quick Search.  In both cases only items fitting your Date Filter\nrange will be displayed.\n</p>\n\n<p>\nThe exact columns which appear are mapped to the appropriate columns for that\nfolder type.\n</p>\n\n<p>\nSimilar to WebAccess an icon <img src=\"");
      out.print(cfg.imagePath());
      // The HTML comments written here go to the browser as part of the page; they are not
      // stripped on the server.
      out.write("/pprclip.png\"> will\nappear to indicate the presence or absence of attachments. Also, various icons\nwill appear to indicate the type of message (Mail, Appointment, Task, Note,\netc.).\n</p>\n\n<p>\nTo view a message, click on the SUBJECT or FROM links of the message. From\nthere, you can download pieces of the messages, view the message, and its\nproperties.\n</p>\n\n<p>\nThe checkbox to the left can be used to select multiple messages, and to\nperform a function upon them. Currently the only function available is Forward\n(if you have been granted rights to do so). You may use the checkbox in the\ntable header to toggle/untoggle all messages currently listed.\n</p>\n\n<p>\nYou view items on a page basis. By default the number of messages displayed in\na page is 25, but that can be changed in the Items page. You can move from one\npage to another by clicking the NEXT and PREVIOUS buttons in the toolbar.\n</p>\n\n\n\n<!--  The Toolbar section text occurs in other help files -->\n<h1>Toolbar</h1>\n\n<p>The toolbar contains the following icons.</p>\n");
      out.write("\n\n\n\n<!--  The Forward section text occurs in other help files -->\n<h2>Forward <img src=\"");
      out.print(cfg.imagePath());
      out.write("/act_forward_new.gif\"></h2>\n\n<p>\nIf you have not been granted rights to Forward messages, this icon will not\nappear.</p>\n<p>This function allows you to forward messages to any live SMTP mailbox.\nSimply select the messages you wish to forward, and click forward. Then fill\nout the requested information (address, subject, optional comment), and click\nForward.\n</p>\n\n<img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/forwardmessage.jpg\">\n\n\n<h2>Restore <img src=\"");
      out.print(cfg.imagePath());
      out.write("/restore.gif\"> </h2>\n<p>If you have not been granted rights to Restore messages, this icon will not appear</p>\n<p>This function allows you to restore items in ");
      // The product name is looked up through getInstance() again at each use rather than kept in
      // a local; three such lookups happen in the Restore and Litigation Hold sections.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" back into your native messaging system. Currently\nonly GroupWise is supported. The items restored to GroupWise will appear as \"stubs\" that point to the ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" system, but\nyou can open and use them normally inside GroupWise.</p>\n<p>Simply select some messages and click restore.</p>\n<p>If your administrator has granted additional rights, you can restore to mailboxes other than your own.</p>\n\n\n<h2>Litigation Hold <img src=\"");
      out.print(cfg.imagePath());
      out.write("/act_lock.gif\"> </h2>\n<p>If you have not been granted rights to this feature, this icon will not appear</p>\n<p>This function allows you to turn on and off litigation hold on specified items. Litigation hold means\nthat ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" will deny all attempts to delete these messages.</p>\n<p>Simply select some messages and the lock. You will be able to apply or remove litigation hold.</p>\n<p>Note: The administrator has access to a mailbox level litigation hold feature, which may be considerably\nmore convenient and less time consuming than manually clicking all the messages.</p>\n\n<h2>PDF Export <img src=\"");
      out.print(cfg.imagePath());
      out.write("/act_export.gif\"> </h2>\n<p>If you have not been granted rights to this feature, this icon will not appear</p>\n<p>This function allows you to select many messages, and export them to a single PDF file. This can be extremely\nconvenient for e-discovery and sharing purposes.</p>\n<p>Simply select some messages and click the icon.</p>\n<p>You will see a wide variety of configuration options. In brief:</p>\n<ul>\n<li>You may set all sorts of cover page information.</li>\n<li>You may password protect the PDF.</li>\n<li>You may set size limits, and determine what types of attachments, if any, should be included.</li>\n<li>You may customize the headers, and the exported file name.</li>\n<li>You may set the time zone or page dimensions.</li>\n<li>You may request that you be e-mailed when the PDF export job is complete.</li>\n</ul>\n<p>After clicking export, the PDF job runs in the background. When it is complete, you may access it from the Exported Items\ntab. You may also cancel the job at any time from that tab, and delete old PDF exports.</p>\n");
      out.write("\n\n\n\n\n<!--  The Print section text occurs in other help files -->\n<h2>Print <img src=\"");
      out.print(cfg.imagePath());
      out.write("/printer.gif\"></h2>\n\n<p>\nYou can print the message list by clicking on this icon. Only the\ncurrent page will be printed.\n</p>\n\n\n\n\n<h2>New Mailbox <img src=\"");
      out.print(cfg.imagePath());
      out.write("/user.gif\"></h2>\n\n<p>\nIf you have rights to view more than one mailbox, this icon appears and allows\nyou to switch to another mailbox. The mailbox selected is saved, so the next\ntime that you logon, you'll be automatically browsing that mailbox.\n</p>\n\n<p><img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/newmailbox.jpg\"></p>\n\n<p>\n<b>Note</b>: Only mailboxes that you have rights to will be displayed.\n</p>\n\n<ol>\n<li>\nYou may search for an entry in address book by Mailbox (id), First Name, or\nLast Name. You can leave the criteria blank to show ALL addresses.\n</li>\n\n<li>\nYou can leave selected (or deselect) the Show Users checkbox. By default this\nis on, and thus skips Resources.\n</li>\n\n<li>\nYou can leave selected (or deselect) the Show Recently cached Items checkbox.\nBy default this is on, and skips address book entries that have not been active\n(no items stored) in the last 10 days).\n</li>\n\n<li>\nFinally, click the SELECT button. Items that fit the criteria will be\ndisplayed. You can select the mailbox you want by clicking on the radio button\n<input type=\"radio\"> next to the mailbox, and then clicking OK.\n</li>\n</ol>\n\n<h2>Quick Search <img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/quicksearch.jpg\"></h2>\n\n<p>\nThe Quick Search allows a quick search of the currently selected folder. Type a\nword, click the <img src=\"");
      out.print(cfg.imagePath());
      out.write("/find.gif\"> Find icon and it\nwill be searched for in the FROM, TO, SUBJECT, and FULL TEXT. Only items which\nfit the criteria (and the Date Range!) will be displayed. To reset the Quick\nSearch, simply clear out the contents and click the Find icon again.\n</p>\n\n<!--  The Date Range section text occurs in other help files -->\n<h2>Date Range Filter <img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/daterange.jpg\"></h2>\n\n<p>\nThe Date Range Filter restricts the display of message items to a specific date\nrange. Items outside the date range <b>are not displayed</b>.\n</p>\n\n<p>\nThe reason why the Date Range Filter exsts is because a mailbox contains\npotentially a million messages or so. It doesn't make sense to page through\nanything but a small subset of the store.  Also, users usually have a\nreasonably good idea of the date period in which the message of interest was\ndelivered.\n</p>\n\n<p>\nThe Date Range Filter is persistent. That means that if you switch tabs or log\noff, it will be saved and preserved. This is usually a good thing, but can be\nconfusing at first.\n</p>\n\n<p>\nChanging the Date Range Filter can be done in three ways:\n</p>\n\n<ol>\n<li>\nUse the pull down menu to select a pre-selected entry such as &quot;last 3\ndays&quot;\n</li>\n\n<li>\nUse the <img src=\"");
      out.print(cfg.imagePath());
      out.write("/scedules.gif\"> to set a custom date\nrange. This will also be preserved across sessions.\n</li>\n\n<li>\nUse the Options function tab (Miscellaneous) section to set the Date Range\nfilter.\n</li>\n</ol>\n\n\n<!--  The Previous / Next section text occurs in other help files -->\n<h2>Previous/Next Buttons <img src=\"");
      out.print(cfg.imagePath());
      // Last piece of the page; with auto-flush on, whatever remains in the buffer is sent when
      // the page context is released.
      out.write("/help/prevnext.jpg\"></h2>\n\n<p>\nYou view items on a page basis. By default the number of messages displayed in\na page is 25, but that can be changed in the Items page. You can move from one\npage to another by clicking the NEXT and PREVIOUS buttons in the toolbar.\n</p>\n\n\n</body>\n</html>\n<!-- vim: set tabstop=4 shiftwidth=4 noexpandtab: -->\n");
    } catch (java.lang.Throwable t) {
      // A SkipPageException is swallowed without clearing output or reporting an error, so that
      // case simply ends the request with whatever was already written.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Switches back to the page's own writer before cleanup, since out holds the same writer
        // here.
        out = _jspx_out;
        // A buffer size of 0 means unbuffered output, so there is nothing to discard; otherwise
        // unflushed HTML is dropped so partial page text is not mixed with error output.
        if (out != null && out.getBufferSize() != 0)
          try {
            // Any IOException from clearing is ignored so that the original throwable is still the
            // one reported below.
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        // When a page context exists, it is given the throwable to handle; if getPageContext
        // itself failed, the throwable is wrapped in a ServletException so the container still
        // sees the failure.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on success and failure alike, returning the PageContext to the shared factory; it
      // also runs when the context is null because creating it failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
