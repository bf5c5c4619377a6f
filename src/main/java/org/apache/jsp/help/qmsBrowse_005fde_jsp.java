/*
 * Renders a static German-language help page for the folder browsing view. The page covers the
 * folder list, the message list and the toolbar functions. Each request runs _jspService, which
 * gets a page context from the shared JSP factory and writes fixed HTML fragments. Between those
 * fragments it inserts three kinds of runtime values: the product name from BrandingFactory, and
 * the stylesheet and image base paths from the ASConfig object. No request parameter or session
 * value shapes the output. On any throwable except SkipPageException, buffered output is cleared
 * and the error goes to the page context's error handling, and the page context is released in
 * every case.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;

/**
 * HttpJspBase supplies the servlet lifecycle, calling _jspInit once, then _jspService for each
 * request, then _jspDestroy. JspSourceDependent adds getDependants.
 */
public final class qmsBrowse_005fde_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by every instance of this class. It creates and releases the page context
   * of each request, and _jspInit uses it to reach the application's JSP context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Static map of resource names to Long values, handed out as is by getDependants.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Set once in _jspInit. The page body below reads neither this field nor the instance manager.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Must run after the servlet has been initialised, because getServletConfig supplies both the
   * servlet context for the expression factory and the config for the instance manager.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Nothing to release: the two fields set in _jspInit are only references and are never opened
   * here.
   */
  public void _jspDestroy() {
  }

  /**
   * Builds the whole response in one pass. Setup must finish before any write, and every exit path
   * releases the page context in the finally block.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

final javax.servlet.jsp.PageContext pageContext;
javax.servlet.http.HttpSession session = null;
final javax.servlet.ServletContext application;
final javax.servlet.ServletConfig config;
javax.servlet.jsp.JspWriter out = null;
final java.lang.Object page = this;
// _jspx_out and _jspx_page_context start as null, so the catch block can tell whether setup got
// far enough to have a writer or page context to use.
javax.servlet.jsp.JspWriter _jspx_out = null;
javax.servlet.jsp.PageContext _jspx_page_context = null;


try {
// Set before getPageContext so the writer obtained afterwards encodes its output as UTF-8.
response.setContentType("text/html;charset=UTF-8");
// Arguments: no error page URL, a session is required, an 8192-byte output buffer, and autoflush
// on. Output is held until the buffer fills, so the catch block can discard only what has not yet
// been flushed.
pageContext = _jspxFactory.getPageContext(this, request, response,
null, true, 8192, true);
_jspx_page_context = pageContext;
application = pageContext.getServletContext();
config = pageContext.getServletConfig();
// Because the page context was requested with a session, a session is created here if the client
// has none.
session = pageContext.getSession();
out = pageContext.getOut();
_jspx_out = out;

out.write('\r');
out.write('\n');


// Makes request parameters decode as UTF-8. It only takes effect if called before any parameter is
// read.
request.setCharacterEncoding("UTF-8");
// An Expires value of -1 marks the response as already expired, so browsers and proxies fetch the
// help page again instead of serving a cached copy.
response.addHeader("Expires","-1");


// Fetched once per request. Every stylesheet and image URL below is built from this object's
// cssPath and imagePath.
ASConfig cfg = ASConfig.getCfg();

      out.write("\r\n\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=iso-8859-1\">\r\n<title>(Hilfe)");
      // getInstance is called again at each product-name insertion rather than being cached.
      // JspWriter.print writes the text "null" if the name is null.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" Ordner</title>\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      // The literal after this call begins with a slash, so cssPath is expected to have no
      // trailing slash. For example, "/app/css" yields "/app/css/archive_manage.css".
      out.print(cfg.cssPath());
      out.write("/archive_manage.css\" />\r\n<style>\r\nh2 { color: green;\r\nbackground-color: #e6e6e6;}\r\nimg {vertical-align: middle; }\r\n</style>\r\n\r\n</head>\r\n<body>\r\n<h1>Ordner</h1>\r\n<p>Der Reiter 'Ordner' wurde so gestaltet, da\u00DF die Darstellung dem GroupWise WebAccess m\u00F6glichst \u00E4hnlich sieht. Das Fenster\r\nist folgenderma\u00DFen aufgeteilt</p>\r\n\r\n<img src=\"");
      // Image URLs are built the same way. An imagePath of "/img" gives "/img/help/browseview.jpg"
      // here and "/img/collapse.png" for the folder toggle icon further down.
      out.print(cfg.imagePath());
      out.write("/help/browseview.jpg\">\r\n<br>\r\n<ol>\r\n<li>Ordnerliste der momentan ausgew\u00E4hlten Mailbox</li>\r\n<li>Inhalt des ausgew\u00E4hlten Ordners.</li>\r\n<li>Funktionen um nach Datum zu filtern, einfache Suche und weiter Funktionen.</li>\r\n</ol>\r\n\r\n<p>Sie k\u00F6nnen hier einfach in den Ordnern st\u00F6bern, oder auch gezielt nach Nachrichten suchen. Dann sollten Sie\r\njedoch genau wissen, wo sich die gesuchte Nachricht befindet. Um Nachrichten mit bestimmten Kriterien ausfindig zu machen,\r\nk\u00F6nnen Sie den 'Suche'-Reiter benutzen.</p>\r\n\r\n<h1>Wenn Sie sich das erstemal in ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" anmelden</h1>\r\n\r\n<p>Die Ordner-Ansicht stellt normalerweise automatisch die Mailbox dar, f\u00FCr die Sie die Rechte besitzen.\r\n");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" wird bei einer zuk\u00FCnftigen Anmeldung automatisch wieder die eingestellte Mailbox anzeigen.</p>\r\n<p>Wenn die Mailbox leer ist oder keine Mailbox automatisch ausgew\u00E4hlt wurde, k\u00F6nnen Sie auf\r\n &quot;Mailbox ausw\u00E4hlen&quot; klicken. Die Funktion ist allerdings nur sichtbar, wenn Sie die Rechte zu mehreren\r\n Mailboxen besitzen.</p>\r\n<p>Sie k\u00F6nnen immer nur die Ordner einer einzigen Mailbox anzeigen \r\n(in mehreren Malboxen gleichzeitig suchen, k\u00F6nnen Sie wenn Sie den 'Suche'-Reiter w\u00E4hlen). Um die Mailbox zu wechseln,\r\n k\u00F6nnen Sie ebenfalls die &quot;Mailbox ausw\u00E4hlen&quot; Funktion nutzen.</p>\r\n\r\n<h1>Ordnerliste</h1>\r\n\r\n<p>Alle Ordner der gew\u00E4hlten Mailbox werden auf der linken Seite dargestellt.\r\n Sie k\u00F6nnen die Ordner auf- und zuklappen mit den<img src=\"");
      out.print(cfg.imagePath());
      out.write("/collapse.png\">&nbsp;und&nbsp;<img src=\"");
      out.print(cfg.imagePath());
      out.write("/expand.png\"> zeichen neben den Ordnern. \r\nUm den Inhalt eines Ordners anzuzeigen, klicken Sie direkt auf den Ordner.</p>\r\n<p><b>Hinweis</b>: spezielle GroupWise Ordner werden nur dargestellt, wenn darin mindestens eine archivierte Nachricht enthalten ist.\r\n Sie werden also in der Ordner-Ansicht in ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" z.B. keinen 'Checkliste'-Ordner sehen bis nicht wenigstens eine Nachricht aus diesem Ordner Ihrer realen Mailbox in ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" archiviert wurde.</p>\r\n<p><b>Hinweis</b>: falls bereits archivierte Nachrichten nicht angezeigt werden, \u00FCberpr\u00FCfen Sie bitte ob der Zeitfilter korrekt eingestellt ist.</p>\r\n\r\n<h1>Nachrichtenliste</h1>\r\n<p>In der Nachrichtenliste werden alle Nachrichten des ausgew\u00E4hlten Ordners angezeigt, bzw. das Ergebniss einer Suche.\r\nIn beiden F\u00E4llen werden nur Nachrichten angezeigt, die innerhalb des eingestellten Zeitfensters liegen.</p>\r\n\r\n<p>\u00C4hnlich wie bei WebAccess zeigt ein Symbol <img src=\"");
      out.print(cfg.imagePath());
      out.write("/pprclip.png\"> an, da\u00DF die Nachricht Anh\u00E4nge enth\u00E4lt.\r\nEine reihe von anderen Symbolen zeigt an, um welchen Typ Nachricht es sich handelt (Email, Termin, Job, Notiz, usw.).</p>\r\n<p>Um eine Nachricht anzuzeigen, klicken Sie auf den Betreff oder Absender der Nachricht. Im sich \u00F6ffnenden Fenster k\u00F6nnen Sie teile der Nachricht herunterladen\r\n oder anzeigen, sowie die Markmale der Nachricht anzeigen.</p>\r\n<p>Mit Hilfe der K\u00E4stchen neben den Nachrichten k\u00F6nnen mehrere Nachrichten gleichzeitig ausgew\u00E4hlt werden, um Funktionen auf diese anzuwenden. In der vorliegenden Version von ");
      out.print(BrandingFactory.getInstance().getProductName());
      // The default of 25 messages per page and the mention of the Options tab are fixed text.
      // This page neither reads nor computes that setting.
      out.write(" \r\nist nur die \"weiterleiten\"-Funktion verf\u00FCgbar (diese jedoch nur wenn Ihrem Benutzerkonto die entsprechenden Rechte zugeordnet sind )\r\n. Mit dem K\u00E4sten in der Kopfzeile der Nachrichtenliste k\u00F6nnen Sie alle Nachrichten ausw\u00E4hlen.</p>\r\n<p>Die Nachrichtenliste kann aus mehreren Seiten bestehen. In der Grundeinstellung werden 25 Nachrichten pro Seite angezeigt. Dies kann im 'Optionen'-Reiter ge\u00E4ndert werden.\r\n Mit den Schaltfl\u00E4chen 'n\u00E4chste' und 'vorherige' gelangen Sie zu den etwaigen anderen Seiten.</p>\r\n\r\n<h1>Funktionen</h1>\r\n<p>\u00DCber der Nachrichtenliste befinden sich folgende Symbole:</p>\r\n\r\n<h2>Weiterleiten <img src=\"");
      out.print(cfg.imagePath());
      out.write("/act_forward_new.gif\"></h2>\r\n\r\n<p>Dieses Symbol erscheint nur falls Ihr Benutzerkonto die Rechte zum Weiterleiten von Nachrichten besitzt.\r\n Mit dieser Funktion k\u00F6nnen Sie Nachrichten aus ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" an einen beliebigen externe Email-Adresse via SMTP verschicken.\r\n  W\u00E4hlen Sie dazu einfach die Nachrichten aus, die Sie weiterleiten wollen und bet\u00E4tigen Sie die Schaltfl\u00E4che 'weiterleiten'. Im nachfolgenden Dialogfenster \r\n k\u00F6nnen Sie die Adresse des Empf\u00E4ngers, Betreff und optional einen Kommentar eingeben.\r\n<img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/forwardmessage.jpg\"></p>\r\n<h2>Drucken <img src=\"");
      out.print(cfg.imagePath());
      out.write("/printer.gif\"></h2>\r\nMit einem Klick auf dieses Symbol k\u00F6nnen Die die Aktuelle Nachrichtenliste ausdrucken. \r\nNur die aktuelle Seite wird angezeigt.\r\n\r\n<h2>Mailbox ausw\u00E4hlen <img src=\"");
      out.print(cfg.imagePath());
      out.write("/user.gif\"></h2>\r\n<p>Falls Ihr Benutzerkonto die Rechte f\u00FCr mehrere Mailboxen besitzt, k\u00F6nnen Sie mit dieser Schaltfl\u00E4che\r\n zu einer anderen Mailbox wechseln. Bei der n\u00E4chsten Anmeldung wird die zuletzt gew\u00E4hlte Mailbox vorgew\u00E4hlt.</p>\r\n<p><img src=\"");
      out.print(cfg.imagePath());
      // The radio input in this fragment is a static illustration inside the help text. It belongs
      // to no form, and nothing is submitted from it.
      out.write("/help/newmailbox.jpg\"></p>\r\n<p><b>Hinweis</b>: Es werden nur Mailboxen angezeigt, zu denen Ihr Benutzerkonto Sie berechtigt.</p>\r\n<ol>\r\n<li>Sie k\u00F6nnen Eintrage im Adressbuch suchen nach Benutzername (id), Vorname, oder Nachname. Wenn Sie keine Kriterien eingeben, werden alle Eintr\u00E4ge angezeigt.</li>\r\n<li>Sie k\u00F6nnen 'Nur Benutzer anzeigen' selektieren, um nur Benutzer anzuzeigen. Als Voreinstellung ist diese Option eingeschaltet und\r\n Ressourcen somit ausgeblender.</li>\r\n<li>Sie k\u00F6nnen 'Nur k\u00FCrzlich aktualisierte Eintr\u00E4ge zeigen' selektieren, um nur Adressbuch-Eintr\u00E4ge anzuzeigen, die innerhalb der letzen 10 Tage gespeichert wurden.</li>\r\n<li>F\u00FChren Sie die Suche aus, indem Sie auf die Schaltfl\u00E4che 'suchen' dr\u00FCcken. Sie k\u00F6nnen eine Mailbox ausw\u00E4hlen, indem Sie sie links bei dem Symbol <input type=\"radio\">\r\n markieren und OK dr\u00FCcken.\r\n</li></ol>\r\n\r\n<h2>Einfache Suche <img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/quicksearch.jpg\"></h2>\r\n<p>Mit dieser Funktion k\u00F6nnen Sie den ausgew\u00E4hlten ordner auf einfache Weise durchsuchen. Geben Sie ein Wort ein und dr\u00FCcken Sie auf\r\n <img src=\"");
      out.print(cfg.imagePath());
      out.write("/find.gif\">, um die Suche zu starten. Durchsucht werden die Felder \"Absender\", \"Empf\u00E4nger\", \"Betreff\" und Volltext.\r\n Der Zeitfilter wird dabei ebenfalls ber\u00FCcksichtigt. Um wieder alle Nachrichten darzustellen, leeren Sie einfach das Textfeld und dr\u00FCcken\r\n Sie erneut <img src=\"");
      out.print(cfg.imagePath());
      out.write("/find.gif\">.</p>\r\n<h2>Zeitfilter <img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/daterange.jpg\"></h2>\r\n<p>Der Zeitfilter schr\u00E4nkt den Zeitraum der angezeigten Nachtrichten anhand eines Zeitfensters ein. Nachrichten\r\ndie au\u00DFerhalb des Zeitfensters liegen, <b>werden nicht angezeigt</b>.</p>\r\n<p>Die Idee hinter dem Zeitfilter ist es, die Anzeige m\u00F6glicherweise Millionen von Nachrichten einer Mailbox einzuschr\u00E4nken. Sinnvoll erscheint, jeweils eine geringere Anzahl anzuzeigen.\r\nMeist haben benutzer zumindest eine ungef\u00E4hre Vorstellung davon, wann eine gesuchte Nachricht erstellt wurde.</p>\r\n<p>");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" \u00FCbernimmt jeweils die letzte Einstellung des Zeitfilters und besetzt den Zeitfilter nach der n\u00E4chsten Anmeldung damit vor.\r\n Diese Funktionsweise ist normalerweise sehr n\u00FCtzlich kann jedoch anf\u00E4nglich etwas verwirrend sein.</p>\r\n<p>Der Zeitfilter kann auf drei verschiedene Weisen eingestellt werden:</p>\r\n<ol>\r\n<li>Voreingestellte Zeitr\u00E4ume wie zum Beispiel: &quot;letzten 3 days&quot; k\u00F6nnen gew\u00E4hlt werden</li>\r\n<li>Mit <img src=\"");
      out.print(cfg.imagePath());
      // The date-filter steps here describe behaviour of other pages. This page only prints the
      // icon from imagePath between fixed text.
      out.write("/scedules.gif\"> k\u00F6nnen Sie einen variablen Zeitraum einstellen. Auch variable Zeitr\u00E4ume sind bei der n\u00E4chsten Anmeldung wieder voreingestellt.</li>\r\n<li>Die Voreinstellung f\u00FCr den variablen Zeitraum kann im 'Optionen'-Reiter unter 'Verschiedenes' eingestellt werden.</li>\r\n</ol>\r\n<h2>Vorherige/n\u00E4chste Schaltfl\u00E4chen <img src=\"");
      out.print(cfg.imagePath());
      // The final fragment closes body and html. Output written before this point may already have
      // been flushed if the 8192-byte buffer filled.
      out.write("/help/prevnext.jpg\"></h2>\r\n<p>Nachrichten werden Seitenweise dargestellt. In der Voreinstellung werden maximal 25 Nachrichten pro Seite\r\n dargestellt. Dies kann im 'Optionen'-Reiter ge\u00E4ndert werden. Sie k\u00F6nnen zwischen den Seiten mit Hilfe der Schaltfl\u00E4chen\r\n  'vorherige' und 'n\u00E4chste' in der Kopfzeile navigieren. </p>\r\n\r\n\r\n\r\n\r\n</body></html>");
    } catch (java.lang.Throwable t) {
      // A SkipPageException means the page was stopped on purpose. It falls through to the finally
      // block without clearing output or reporting an error.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A buffer size of 0 means the writer is unbuffered, so there is nothing to discard. The
        // IOException from clearBuffer is swallowed so that reporting the original error still
        // goes ahead.
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        // With a page context, the error goes to its error handling. If getPageContext itself
        // failed, there is no context, and the throwable is wrapped in a ServletException for the
        // container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs after success and after failure alike, returning this request's page context to the
      // same factory that created it.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
