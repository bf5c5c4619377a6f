/*
 * Serves the HTML help page for the server configuration screen, covering its Communications,
 * Index, Storage, Accounts, Maintenance, Logging and Miscellaneous tabs, each preceded by an
 * anchor hash_idTab1 to hash_idTab7. Most of the page is fixed text. The product name comes from
 * BrandingFactory, and the index and backup paths come from the ASConfig object read once at the
 * start of the request. _jspService obtains a page context, streams the text through its buffered
 * writer, routes failures to the page context's error handling and always releases the context at
 * the end.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import java.io.File;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

public final class config_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Static and shared by every instance; the same factory hands out the page context at the start
   * of _jspService and takes it back in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private InstanceManager _jsp_instancemanager;

  /**
   * Returns the static dependency map shared by all instances of this class.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request is served, because it needs the servlet config. It fills the two
   * instance fields from the JSP application context of this servlet context and from the instance
   * manager factory.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Has nothing to release, since _jspInit only stores references.
   */
  public void _jspDestroy() {
  }

  /**
   * Every request follows the same order: page context, writer, headers, fixed text with
   * configuration values, then release. No request parameter or header changes the output.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

// Declared before the try so the catch and finally blocks can see them; _jspx_out and
// _jspx_page_context stay null until getPageContext succeeds, which the catch block checks.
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
      // No error page URL, a session required, and an 8192-character buffer with autoflush. Once
      // the written text passes 8192 characters the buffer is flushed and the response is
      // committed, so later failures cannot undo what has already been sent.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // The page context was requested with a session, so this visit may create one.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write('\r');
      out.write('\n');
      // This comes after the first output but still takes effect, because the CRLF is only
      // buffered. setCharacterEncoding affects how request parameters are decoded, and Expires -1
      // is an invalid date that caches treat as already expired.
      request.setCharacterEncoding("UTF-8"); response.addHeader("Expires", "-1");

// Read once per request and kept in cfg, so both path lookups in the Maintenance section use the
// same object.
ASConfig cfg = ASConfig.getCfg();

      // Each section begins with an anchor hash_idTabN, numbered in tab order, that a URL fragment
      // can jump to. The fixed text is split over several write calls, with the product name
      // printed between them.
      out.write("\r\n\r\n<html>\r\n<head><title></title></head>\r\n<body> \r\n<h1>Configuration</h1>\r\n<p>This page is used to adjust core Server configuration parameters. The &quot;Manage Server&quot; right is required\r\nto access this page.</p>\r\n<p>Many of these configuration options require detail beyond that appropriate for\r\na brief online help page. Use of the user manual is highly recommended.</p>\r\n<a name=\"hash_idTab1\" id=\"hash_idTab1\"><br></a>\r\n<h1>Communications</h1>\r\n<p>Every item on this page you originally set up during the initial setup wizard.</p>\r\n<ul>\r\n<li>Database Connectivity - this is where you set the JDBC driver, JDBC URL, client/server IP address, username,\r\nand password to your SQL database server. Without connectivity to this, items cannot be properly stored.</li>\r\n<li>Notification -Items here are used as the default entries for Job Notification. They are also used for all forwarding actions inside\r\nthe Search Interface. Specify an SMTP Server, and a From Address. The SMTP user name and Password are optional but needed for relaying a message. The To entry\r\n");
      out.write("is used for the Test Connection feature. You can also specify if the user should be e-mailed if a server error occurs.\r\nThe Test Connection feature is a handy way to quickly test the parameters supplied in this item.</li>\r\n\r\n</ul>\r\n\r\n<a name=\"hash_idTab2\" id=\"hash_idTab2\"><br></a>\r\n<h1>Index</h1>\r\n<p>The indexing engine is used to index documents for full text searching.</p>\r\n<p>You may switch indexing engines, or set advanced parameters for the indexing engines. There is a link to click that leads \r\nyou to detailed step-by-step migration steps for converting between the engines. Reading the user manual is strongly advised.</p>\r\n\r\n<p>On this page, the different &quot;handlers&quot; provided for ");
      // Each occurrence fetches the product name again from BrandingFactory.getInstance(); print
      // writes the text null if the name is null.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" are\r\nmapped to mime type and document extensions. This is how ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" knows how to\r\nindex a particular document type.</p>\r\n<p>For Lucene, only items listed here and mapped to a handler other than exalead will be indexed by ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" internally. For Exalead any item listed here,\r\nincluding the exalead handler will be passed to Exalead for indexing.</p>\r\n<p>You may also enable/disable a particular mapping, and add/delete mappings.</p>\r\n<p>The size columns keep ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" from getting bogged down by a large file. They control\r\nthe largest content to be indexed, and the largest file size to be indexed. If for example,\r\na message attachment exceeds the file size parameter, not one byte will be indexed. If\r\na message attachment exceeds the stream size but not the file size, it will be indexed,\r\nbut truncated.</p>\r\n<p>You'll notice that PDF and Word Documents are not indexed by default. This is because indexing these items is <b>extremely</b> memory\r\nand CPU intensive. In pathological cases, a single PDF document can consume several gigabytes of memory by itself! So enable these only\r\nif you really need full text indexing of these documents.</p>\r\n<p>The Force Indexing Now button force the indexer to try to index all unindexed documents. This could be extremely intensive, and should\r\nnot be chosen lightly.</p>\r\n<a name=\"hash_idTab3\" id=\"hash_idTab3\"><br></a>\r\n<h1>Storage</h1>\r\n<p>");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" stores parts of your message store in three different locations:</p>\r\n<ol>\r\n<li>The SQL Database server stores all rights, all folder information, and virtually the entire\r\nmessage except for the actual message body and attachments.</li>\r\n<li>The message body and attachments are stored in the 'archive' subdirectory of the Storage\r\npath, or on some remote device (it depends on your selection of a storage device.</li>\r\n<li>The indices used to perform searches and quick searches in the Search Interface are stored\r\nint the 'index' subdirectory of the Storage path.</li>\r\n</ol>\r\n<p>For ease of use, by default, all items are stored under a &quot;base directory&quot;. However, if you select\r\nthe advanced settings, you may change each directory individually. There are also device-specific settings which\r\nmay be set in the Storage Manager menu item.</p>\r\n<p>Of particular note is the PDF Export directory. This can grow enormous if you allow end users access to it, so it might be wise to place it\r\non its own storage device.</p>\r\n");
      out.write("<p>On this tab you can change the main Storage path, as well as many parameters related to storage, including:</p>\r\n<ul>\r\n<li>What paths are each of these items stored under?</li>\r\n<li>Should encryption be enabled? We generally recommend this be off and the individual storage device handle encryption/decryption. \r\n</li>\r\n</ul>\r\n<p>Other parameters can be configured on the Storage Engine menu option.</p>\r\n<a name=\"hash_idTab4\" id=\"hash_idTab4\"><br></a>\r\n<h1>Accounts</h1>\r\n<p>You may expire unused accounts, disable new accounts from being created automatically, and restrict some users from logging in.</p>\r\n<a name=\"hash_idTab5\" id=\"hash_idTab5\"><br></a>\r\n<h1>Maintenance</h1>\r\n<p>");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" keeps a copy of your messaging system address book information, stored in an internal database.\r\n");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" uses this information for authentication purposes, and also to allow users to grant rights to\r\nand switch to user mailboxes. (Internally ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" uses a unique userID that is not intuitive to the user\r\nunlike names).</p>\r\n<p>So the information provided by the caching thread, normally running every 24 hours is crucial\r\nto the correct functioning of ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(". Under normal circumstances the caching thread should <b>never</b>\r\nbe disabled.</p>\r\n<p>It might surprise you to learn that users, domains, and mail servers are never removed\r\nfrom the address book. How could they be, when items that need to be accessed are still\r\nbeing retained? The condition of the online address book in such cases is irrelevant.</p>\r\n<p>You can specify when the Maintenance thread runs. When it runs, various actions occur, depending on your settings:</p>\r\n<ul>\r\n<li>(every night) Address Book mailboxes that have not been archived at any time previously are deleted. This\r\navoids clutter over time. Any mailbox that has ever had an item archived is not eligible for\r\nremoval at this point.</li>\r\n<li>(as scheduled) [Lucene only] Optimization of the indices occurs. This compresses and merges the indices.\r\nIt can be quite I/O intensive. However it minimizes disk space usages and maximizes the speed\r\nof searching.</li>\r\n<li>(as scheduled) [Lucene only]  The indices used for searching are backed up from the original location ");
      // Inserts the current index path from cfg, so the help text shows this server's real
      // location rather than a generic example.
      out.print(cfg.getIndexPath());
      out.write("\r\nto ");
      // With a backup path of /data/bk on a Unix host, this write and the following ones produce
      // /data/bk&nbsp;/index, shown as /data/bk /index. File.separator makes the separator a
      // backslash on Windows.
      out.print(cfg.getBackupPath());
      out.write("&nbsp;");
      out.print(File.separator);
      out.write("index. The indices in ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" can be\r\nenormous (terabytes) so you probably want to use the option sparingly. On the other hand, loss\r\nor corruption of the indices can be devastating. An alternative is to unload Tomcat at\r\nsome point and backup the indices directly. That conserves disk space.</li>\r\n<li>(every night) An indexing job is run to see if any items have been neglected from the indexing run. The time is\r\nvariable here - from seconds to hours, depending on what has backed up.</li>\r\n<li>(every night) The address book is refreshed from the online messaging system. Typically less than 10 minutes.</li>\r\n</ul>\r\n<p>Finally, you can include a list of Domains to be ignored. These will not be cached\r\nin the off-line address book, nor will users located in child objects of these domains be\r\neligible for archiving.  This is useful in two situations:</p>\r\n<ul>\r\n<li>You have a distribution list selected for archiving, but need to skip certain Domains.</li>\r\n<li>You use domains to add Internet users to your System Address Book and\r\nDistribution Lists. Since ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" cannot log into these user accounts, it will cause login\r\nerrors and also clutter your off-line address book needlessly.</li> \r\n</ul>\r\n<a name=\"hash_idTab6\" id=\"hash_idTab6\"><br></a>\r\n<h1>Logging</h1>\r\n<p>You control the level of logging, and various clean up options here.</p>\r\n<p>You may also control Auditing features.</p>\r\n<ul>\r\n<li>How often Audit records are being removed. We strongly recommend for performance reasons you regularly clean your Database of Audit Records. More advanced users\r\nmay wish to write stored procedure to move these tables off-line.</li>\r\n<li>Additional advanced Auditing options - These record things like whenever some one logs in (successfully or unsuccessfully), whenever an configuration is changed, etc.\r\nEnabling many of these will consume enormous amounts of disk space and slow down the database server. Consult your DBA for advice.</li>\r\n</ul>\r\n<a name=\"hash_idTab7\" id=\"hash_idTab7\"><br></a>\r\n<h1>Miscellaneous</h1>\r\n<p>A few randomly assorted items round up the list. You \r\ncan assign the default Worker Password here, but a random one is \r\n");

// The Miscellaneous text continues from the previous write without a break, so its sentence about
// the Worker Password spans two calls.
out.write("generated at startup for you anyway.</p>\r\n<p>One potentially useful item is the XML Export option. If selected, each attachment will have an XML\r\nexport file of its parent message stored next to it in the archive subdirectory. Selecting this option is generally\r\na waste of disk space and degrades performance. It is recommended only for those that have a specific\r\nXML compliance mandate.</p>\r\n<p>You can disable the Flash based movie on your status page, if you find it irritating.</p>\r\n<p>Finally, you can supplement the randomly generated server ID with a customizable\r\nfriendly name. This is just for your convenience</p>\r\n\r\n\r\n");

      // Closes the document opened in the first block; any edit to the sections above must keep
      // the body and html tags balanced with it.
      out.write("</body></html>");
    } catch (java.lang.Throwable t) {
      // SkipPageException is swallowed because it only signals that the page should stop. Other
      // throwables first clear unflushed output so a half-written help page is not mixed with the
      // error response.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // handlePageException passes the error to the page context. When getPageContext failed
        // there is no context, so the throwable is wrapped in a ServletException instead.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs for success and failure alike, pairing with the getPageContext call at the start.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
