/*
 * Renders a German-language help page for the search view as HTML, and builds it on every request
 * from fixed text. It adds three values: the product name from BrandingFactory, and the stylesheet
 * and image base paths from ASConfig. The servlet container calls _jspInit once, then _jspService
 * for each request and _jspDestroy at shutdown; _jspService gets a PageContext from the shared
 * JspFactory, writes through its JspWriter, and releases the context in a finally block. No
 * request parameters or session data change the output, so every request gets the same markup
 * apart from those three configured values.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

/**
 * Runs as a servlet through HttpJspBase, which turns the servlet lifecycle into calls to _jspInit,
 * _jspService and _jspDestroy; JspSourceDependent lets the container ask getDependants which
 * source files this page relies on.
 */
public final class qmsSearch_005fde_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory is shared by all instances and requests; _jspService uses it to get a PageContext
   * at the start of each request and to release it at the end.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Static and returned as is by getDependants; nothing in this class assigns it, so the container
   * gets whatever value the field holds.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Set once in _jspInit from the application's JspApplicationContext; the body of _jspService
   * never evaluates an expression with it.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * Taken from the servlet config in _jspInit; the page creates no tag handlers, so _jspService
   * never uses it.
   */
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Needs getServletConfig to return the config, so it can only run after the servlet has been
   * initialised; HttpJspBase calls it from init before any request is served.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Nothing to release: both instance fields only hold references obtained from the container.
   */
  public void _jspDestroy() {
  }

  /**
   * Called for every HTTP method, because HttpJspBase routes service to this method; the output
   * depends only on ASConfig and BrandingFactory and not on the request.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // The implicit objects are declared before the try block so the catch and finally blocks can
    // reach _jspx_out and _jspx_page_context; application, config and session are filled in but
    // never read.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Must come before getPageContext, because the writer takes its character encoding from the
      // response when it is created; setting it afterwards would not change how the umlaut
      // characters below are encoded.
      response.setContentType("text/html;charset=UTF-8");
      // The arguments mean no error page URL (null), the page joins an HTTP session (true), an
      // 8192-character output buffer, and automatic flushing when that buffer fills (true).
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      // Copied into _jspx_page_context, which starts as null, so the catch block can tell whether
      // getPageContext succeeded before it tries to use the context.
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // _jspx_out keeps the page's own writer, so the catch block writes to that writer even if
      // out has been reassigned.
      _jspx_out = out;
      out.write('\r');
      out.write('\n');

// Only affects request parameters that have not yet been parsed; this page reads no parameters, so
// the call does not change the output.
request.setCharacterEncoding("UTF-8");
// The value -1 is not a valid HTTP date, and browsers treat an invalid Expires value as already
// expired, so they fetch this help page again instead of serving it from cache.
response.addHeader("Expires", "-1");
// Fetched once per request and reused for every stylesheet and image path below, so all URLs on
// one page come from the same configuration object.
ASConfig cfg = ASConfig.getCfg();

      out.write("\r\n\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=ISO-8859-1\">\r\n<title>(Hilfe)");
      // BrandingFactory.getInstance().getProductName() is called again at each place the product
      // name appears (four times in all) instead of being kept in a local.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" Suche</title>\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      // The text that follows starts with "/", so cssPath is joined directly to
      // "/archive_manage.css"; for example, "/res/css" gives "/res/css/archive_manage.css".
      out.print(cfg.cssPath());
      out.write("/archive_manage.css\" />\r\n<style>\r\nh2 { color: green;\r\nbackground-color: #e6e6e6;}\r\nimg {vertical-align: middle; }\r\n</style>\r\n\r\n</head>\r\n<body>\r\n<h1>Suche</h1>\r\n<p>Im Gegensatz zur Ordner-Ansicht, die dazu gedacht ist gelegentlich in einer Mailbox zu st\u00f6bern oder kleine Suchen in einer einzelnen Mailbox durchzuf\u00fchren, ist die Suche-Ansicht f\u00fcr vielf\u00e4ltige Suchfunktionen ausgelegt.\r\n Hier k\u00f6nnen Sie auch Suchen \u00fcber mehrere Mailboxen durchf\u00fchren (insofern Ihr Benutzerkonto die Rechte f\u00fcr mehrere besitzt).\r\n</p>\r\n<p>Die Suche-Anzeige unterteilt sich in folgende Bereiche:</p>\r\n\r\n<img src=\"");
      // Each image source is built the same way: imagePath followed by a fixed relative name, for
      // example "/img" plus "/help/searchview.jpg" gives "/img/help/searchview.jpg".
      out.print(cfg.imagePath());
      out.write("/help/searchview.jpg\">\r\n<br>\r\n<ol>\r\n<li>Kriterien f\u00fcr die gesuchten Nachrichten k\u00f6nnen hier eingegeben werden.</li>\r\n<li>Sie k\u00f6nnen komplette Suchen auch f\u00fcr zuk\u00fcnftige Suchen abspeichern, laden und wieder l\u00f6schen.</li>\r\n<li>In der Kopfzeile stehen Funktionen wie der Zeitfilter und andere zur Verf\u00fcgung.</li>\r\n<li>Die Nachrichtenliste stellt das Ergebnis der Suche dar.</li>\r\n</ol>\r\n\r\n<h1>Die Suche bleibt erhalten</h1>\r\n<p>Nachdem Sie die Schaltfl\u00e4che \"suche\" bet\u00e4tigt haben, bleiben die Suchkriterien erhalten,\r\n auch wenn Sie sich abmelden oder zwischendurch andere Funktionen von ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" nutzen. H\u00e4ufige Suchen k\u00f6nnen dadurch einfach wiederholt werden.</p>\r\n<p>Um alle Suchkriterien zur\u00fcckzusetzten, bet\u00e4tigen Sie die \"neu\" Schaltfl\u00e4che.</p>\r\n\r\n<h1>Abspeichern, laden und l\u00f6schen von Suchen</h1>\r\n<p>Wie bereits oben erw\u00e4hnt wird die letze Suche immer automatisch gespeichert. Doch was, wenn Sie viele verschiedene Suchen ben\u00f6tigen ?</p>\r\n<ul>\r\n<li>Um eine Suche abzuspeichern klicken Sie auf die <img src=\"");
      out.print(cfg.imagePath());
      out.write("/save.gif\"> Schaltfl\u00e4che. Ein neues Fenster \u00f6ffnet sich darauf, wo alle gespeicherten Suchen aufgelistet sind.\r\nSie k\u00f6nnen hier bis zu 10 Suchen speichern.</li>\r\n<li>Um eine Suche zu laden, bet\u00e4tigen Sie <img src=\"");
      out.print(cfg.imagePath());
      out.write("/load.gif\">.\r\nDas sich \u00f6ffnende Fenster zeigt alle gespeicherten Suchen an und erm\u00f6glicht das laden einer der Suchen.</li>\r\n<li>Um eine Suche zu l\u00f6schen d\u00fccken Sie <img src=\"");
      out.print(cfg.imagePath());
      out.write("/delete2.gif\">. Auch hier \u00f6ffnet sich ein neues Fenster\r\n, das die gespeicherten Suchen anzeigt und die M\u00f6glichkeit zum L\u00f6schen bietet.</li>\r\n</ul>\r\n<h1>Suche nach einer Nachricht</h1>\r\n<p>Der Bereich f\u00fcr die Suchkriterien ist in vier Ansichten unterteilt. Sie k\u00f6nnen diese mit Hilfe der Schaltfl\u00e4chen <img src=\"");
      out.print(cfg.imagePath());
      // The static HTML is split over several write calls with values printed in between; the
      // order of the write and print calls is the order of the finished HTML.
      out.write("/help/searchtabs.jpg\"> umschalten.</p>\r\n<p>Klicken Sie auf \"suchen\", so wirken sich die Einstellungen aller vier Ansichten auf das Suchergebnis aus. Denken Sie daran, falls Sie evtl. auf den anderen Ansichten Eingaben gemacht haben, die das Ergebnis beeinflussen!</p>\r\n<p>Der Zeitfilter in der Kopfzeile ist ein nutzliches Werkzeug, um die Suchergebnisse einzuschr\u00e4nken.</p>\r\n<ul>\r\n\r\n<li>Text - hier k\u00f6nnen Sie einen Suchtext eingeben und in einem Term anwenden.</li>\r\n<li>Umfang - Geben Sie hier an, auf welche Arten von Nachrichten sich die Suche beschr\u00e4nken soll (Termine, Emails, etc.), sowie den gew\u00fcnschten Ursprung der Nachrichten (Eingangs-Mailbox, Ausgangsnachrichten, etc.) und die ungef\u00e4hre Gr\u00f6\u00dfe der zu ber\u00fccksichtigenden Anh\u00e4nge.</li>\r\n<li>Sort - hier k\u00f6nnen Sie einflu\u00dfnehmen, nach welchen Gesichtspunkten die Nachrichtenliste sortiert wird.</li>\r\n<li>Andere - Momentan k\u00f6nnen Sie hier den Bereich von Start and End Daten eingeben. Diese sind nur f\u00fcr Termine und Jobs relevant.</li>\r\n\r\n</ul>\r\n<h2>Text</h2>\r\n<p>Die Text-Ansicht enth\u00e4lt die Grundfunktionen und Kriterien f\u00fcr die Suche.</p>\r\n");
      // Continues the same text block from the previous write with no value in between, so the two
      // calls together produce one piece of markup.
      out.write("<h3>Suchterm</h3>\r\n<p>Zuoberst k\u00f6nnen Sie einen oder mehrere Such-Terme eingeben. Dr\u00fccken Sie das <img src=\"");
      out.print(cfg.imagePath());
      out.write("/expand.png\">\r\nSymbol, um weitere Such-Terme anzugeben und das <img src=\"");
      out.print(cfg.imagePath());
      out.write("/collapse.png\"> Symbol,\r\n um einen Term zu entfernen.</p>\r\n<p>Benutzen Sie das Pulldown-Men\u00fc, um festzulegen wo der angegebene Text gesucht werden soll und nach welchem Prinzip der Vergleich stattfindet.</p>\r\n<p>Momentan werden alle Terme \"UND\"-verkn\u00fcpft.</p>\r\n\r\n<h3>Zeichen Suchphrase</h3>\r\n<p>\r\nDer Lucense Suchindex verwendet den Unicode Standard Annex #29. Dieser verwendet allgemein verwendete Zeichen, wie z.B. ' \" . : @ + - * /\r\n und , als Zeochen um Suchphrasen u beginnen oder zu beenden. Diese Zeichen werden die Suchanfrage so beeinflussen, dass die verschiedenen\r\n  Suchtermini getrennt werden. Getrennt eingetrangene Suchtermini werden individuell behandelt, also als ODER Anfrage behandelt. Zum\r\n  Beispiel wird der Suchterminus 10/20 als 10 ODER 20 Anfrage behandelt. Wenn sie ein Leerzeichen einf\u00fcgen, wird dieser Terminus als UND\r\n  Anfrage behandelt.\u00a0 Der Suchterminus 10 20 wird alo als 10 UND 20 behandelt.\r\n</p>\r\n\r\n<h3>Boole-Funktion 'Oder' Suche</h3>\r\n<p>\r\nWenn sie innerhalb Ihrer Scuhfunktion die Boole-Funktion 'Oder' Suche durchf\u00fchren m\u00f6chten, dann sollten Sie zwischen Sie den Suchbegriffen || eingeben um einen Treffer zu erzielen. Der folgende Bildschirmdruck zeigt eine Boole-Suche von zwei Absendern, Max Mustermann and Erika Musterfrau.</p>\r\n");
      // Opens the paragraph for the boolean-search screenshot whose path is printed next;
      // splitting the write here leaves the markup unchanged.
      out.write("<p>\r\n<img src=\"");
      out.print(cfg.imagePath());
      out.write("/booleansearch.jpg\">\r\n</p>\r\n\r\n<h3>Mailbox ausw\u00e4hlen</h3>\r\n<p>Diese Option ist nur sichtbar, wenn Ihr Benutzerkonto Zugriff auf mehrere Mailboxen erlaubt. Sie k\u00f6nnen die Suche auf bestimmte Mailboxen begrenzen.</p>\r\n<p>Wenn Sie \"Alle Mailboxen\" ausw\u00e4hlen, l\u00e4uft die Suche \u00fcber alle Mailboxen auf die Sie zugriffsberechtigt sind. Wenn Sie \"Ausgew\u00e4hlte\" aktivieren, l\u00e4uft die Suche nur \u00fcber die Mailboxen, die Sie angegeben haben.</p>\r\n<p>Um Mailboxen auszuw\u00e4hlen, dr\u00fccken Sie \"Mailbox ausw\u00e4hlen\". Ein neues Fenster \u00f6ffnet sich, wo Sie im Adressbuch suchen k\u00f6nnen\r\n und Ihrer Suche Mailboxen hinzuf\u00fcgen k\u00f6nnen.</p>\r\n<h2>Umfang</h2>\r\n<p>In der Ansicht Umfang k\u00f6nnen Sie Kriterien f\u00fcr drei verschiedene Bereiche angeben. Die ersten beiden \u00e4hneln der WebAccess Suchfunktion.</p>\r\n<ul>\r\n<li>Sie k\u00f6nnen die Suche auf bestimmte Nachrichtentypen beschr\u00e4nken. Beispielsweise k\u00f6nnten Sie nur nach Terminen suchen,\r\n wenn Sie die Option Termine aktivieren.\r\nLassen Sie alle Optionen im deaktivierten Zustand, wird in allen Nachrichtentypen gesucht.</li>\r\n");
      // Continues the list opened by the previous write; the closing ul tag comes later in this
      // same string.
      out.write("<li>Sie k\u00f6nnen die Suche auf Nachrichten bestimmten Ursprungs einschr\u00e4nken. Zum Beispiel nur auf Nachrichten aus dem Mailbox-Eingang oder dem Ausgangsnachrichten-Ordner.\r\n Auch hier wird \u00fcberall gesucht, wenn keine der Optionen aktiviert ist.</li>\r\n<li>Weiterhin k\u00f6nnen Sie die Suche anhand der Gr\u00f6\u00dfe eines Anhangs einschr\u00e4nken.\r\nWenn Sie also die ungef\u00e4hre Gr\u00f6\u00dfe eines Anhangs einsch\u00e4tzen k\u00f6nnen, l\u00e4\u00dft sich somit leicht das Suchergebnis einschr\u00e4nken.</li>\r\n</ul>\r\n<h2>Die Sort-Ansicht</h2>\r\n<p>Die Sort-Ansicht ist \u00fcbersichtlich strukturiert. Sie k\u00f6nnen nach bis zu drei Gesichtspunkten gleichzeitig sortieren:\r\n Erstellungsdatum, Absender, Absenderdomain, etc.</p>\r\n<h2>Andere</h2>\r\n<p>Bei \"Andere\" k\u00f6nnen Sie individuelle Zeitr\u00e4ume f\u00fcr das Start- und Enddatum angeben. Unter normalen Umst\u00e4nden macht dieser Filter nur Sinn bei Terminen und Jobs. Bei anderen Nachrichtentypen k\u00f6nnen\r\n unvorhersehbare Ergebnisse herauskommen.</p>\r\n<p>Es besteht ein gro\u00dfer Unterschied zwischen diesem Zeitfilter und dem Zeitfilter in der Kopfleiste. Der Zeitfilter in der Kopfleiste dient zur Einschr\u00e4nkung des Ergebnisses anhand des Erstellungsdatums der Nachrichten.\r\n");
      out.write(" Zumindest f\u00fcr Termine und Jobs liefert diese eventuell nicht die gew\u00fcnschten Ergebnisse. Wenn Sie zum Beispiel nach Terminen suchen, die zwischen 15. Januar 2008 und 20. Januar 2008 stattfinden, dann hat das Datum an dem diese Termine Erstellt wurden\r\n  keinen Bezug zu dem Start- oder Enddatum der Termine. Die Termine h\u00e4tten z.B. schon ein Jahr vorher erstellt worden sein k\u00f6nnen.</p>\r\n<p>Mit dem Start-/ Enddatum k\u00f6nnen Sie den Zeitpunkt, an dem die Termine und Jobs stattfinden einschr\u00e4nken. Grundeinstellung ist \"alle\". Mit der Schaltfl\u00e4che \"Datum\" k\u00f6nnen Sie beliebige Zeitr\u00e4ume einstellen.</p>\r\n\r\n\r\n\r\n<h1>Nachrichtenliste</h1>\r\n<p>Die Nachrichtenliste zeigt das Ergebnis der Suche an.</p>\r\n\r\n<p>\u00c4hnlich wie bei WebAccess zeigt ein Symbol<img src=\"");
      out.print(cfg.imagePath());
      out.write("/pprclip.png\"> an, ob die Nachricht Anh\u00e4nge enth\u00e4lt.\r\nVerschiedene Symbole geben dar\u00fcber Auskunft, ob es sich um eine Email, Termin, Job, Notiz, etc. handelt.</p>\r\n<p>Den Inhalt einer Nachricht k\u00f6nnen Sie anzeigen, indem Sie den Betreff oder Absender anklicken. Dort k\u00f6nnen Sie dann Teile der Nachricht auf Festplatte speichern oder Eigenschaften der Nachricht ansehen.</p>\r\n<p>Links neben den Nachrichten k\u00f6nnen Sie jede einzelne ausw\u00e4hlen, um Funktionen darauf anzuwenden. Momentan existiert nur die Funktion \"weiterleiten\"\r\n (sofern Ihr Benutzerkonto die n\u00f6tigen Rechte besitzt). In der Kopfzeile k\u00f6nnen Sie alle Nachrichten aufeinmal markieren.</p>\r\n<p>Je nach Einstellung wird nur maximal eine bestimmte Anzahl von Nachrichten pro Seite dargestellt. In der Grundeinstellung sind es 25 Nachrichten pro Seite (kann bei \"Optionen\" ge\u00e4ndert werden).\r\n Sie k\u00f6nnen von Seite zu Seite navigieren mit den Schaltfl\u00e4chen \"vorherige\" und \"n\u00e4chste\".</p>\r\n\r\n<h1>Kopfleiste</h1>\r\n<p>Die Kopfleiste enth\u00e4lt die folgenden Symbole:</p>\r\n");
      // Starts the header-bar section; each h2 heading below ends with an icon whose path is built
      // from imagePath.
      out.write("\r\n<h2>Weiterleiten <img src=\"");
      out.print(cfg.imagePath());
      out.write("/act_forward_new.gif\"></h2>\r\n\r\n<p>Wenn Ihr Benutzerkonto diese Eigenschaft nicht besitzt, wird auch die Schaltfl\u00e4che nicht angezeigt.\r\n Mit dieser Funktion k\u00f6nnen Sie Nachrichten aus ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" an einen beliebigen Email-Empf\u00e4nger weiterleiten.\r\n  W\u00e4hlen Sie dazu die gew\u00fcnschten Nachrichten aus und dr\u00fccken Sie \"weiterleiten\". F\u00fcllen Sie alle notwendigen Informationen aus und dr\u00fccken Sie erneute auf \"weiterleiten\" .</p>\r\n<img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/forwardmessage.jpg\">\r\n\r\n<h2>Drucken <img src=\"");
      out.print(cfg.imagePath());
      // Each print of imagePath sits between a write that opens an img src attribute and a write
      // that closes it, so the attribute value is exactly imagePath plus the relative name.
      out.write("/printer.gif\"></h2>\r\nSie k\u00f6nnen die Nachrichtenliste ausdrucken, wenn Sie auf dieses Symbol dr\u00fccken. Nur die aktuelle Seite wird gedruckt.\r\n<h2>Zeitfilter <img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/daterange.jpg\"></h2>\r\n<p>Der Zeitfilter schr\u00e4nkt den Zeitraum der angezeigten Nachtrichten anhand eines Zeitfensters ein. Nachrichten\r\ndie au\u00dferhalb des Zeitfensters liegen, <b>werden nicht angezeigt</b>.</p>\r\n<p>Die Idee hinter dem Zeitfilter ist es, die Anzeige m\u00f6glicherweise Millionen von Nachrichten einer Mailbox einzuschr\u00e4nken. Sinnvoll erscheint, jeweils eine geringere Anzahl anzuzeigen.\r\nMeist haben benutzer zumindest eine ungef\u00e4hre Vorstellung davon, wann eine gesuchte Nachricht erstellt wurde.</p>\r\n<p>");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" \u00fcbernimmt jeweils die letzte Einstellung des Zeitfilters und besetzt den Zeitfilter nach der n\u00e4chsten Anmeldung damit vor.\r\n Diese Funktionsweise ist normalerweise sehr n\u00fctzlich kann jedoch anf\u00e4nglich etwas verwirrend sein.</p>\r\n<p>Der Zeitfilter kann auf drei verschiedene Weisen eingestellt werden:</p>\r\n<ol>\r\n<li>Voreingestellte Zeitr\u00e4ume wie zum Beispiel: &quot;letzten 3 days&quot; k\u00f6nnen gew\u00e4hlt werden</li>\r\n<li>Mit <img src=\"");
      out.print(cfg.imagePath());
      out.write("/scedules.gif\"> k\u00f6nnen Sie einen variablen Zeitraum einstellen. Auch variable Zeitr\u00e4ume sind bei der n\u00e4chsten Anmeldung wieder voreingestellt.</li>\r\n<li>Die Voreinstellung f\u00fcr den variablen Zeitraum kann im 'Optionen'-Reiter unter 'Verschiedenes' eingestellt werden.</li>\r\n</ol>\r\n<h2>Vorherige/n\u00e4chste Schaltfl\u00e4chen <img src=\"");
      out.print(cfg.imagePath());
      // The last write closes body and html; any exception raised before it reaches the catch
      // block, and output already written may then be cleared.
      out.write("/help/prevnext.jpg\"></h2>\r\n<p>Nachrichten werden Seitenweise dargestellt. In der Voreinstellung werden maximal 25 Nachrichten pro Seite\r\n dargestellt. Dies kann im 'Optionen'-Reiter ge\u00e4ndert werden. Sie k\u00f6nnen zwischen den Seiten mit Hilfe der Schaltfl\u00e4chen\r\n  'vorherige' und 'n\u00e4chste' in der Kopfzeile navigieren. </p>\r\n\r\n</body></html>");
    } catch (final java.lang.Throwable t) {
      // SkipPageException means the page stopped output on purpose, so it is neither reported nor
      // rethrown and the request simply ends.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Switches back to the writer saved at the start, so the buffer cleared and the error
        // reported belong to this page.
        out = _jspx_out;
        // Partly written HTML is discarded only when buffering is on; anything already flushed by
        // autoflush has reached the client and cannot be taken back.
        if (out != null && out.getBufferSize() != 0)
          try {
            // An IOException from clearing is ignored so that the original throwable is the one
            // handled next.
            out.clearBuffer();
          } catch (final java.io.IOException e) { }
        // If a page context exists, handlePageException deals with the throwable; if
        // getPageContext itself failed, the context is still null and the throwable is wrapped in
        // a ServletException for the container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs after both normal completion and exceptions, so the context taken from the factory at
      // the start of the request is always handed back to it, including the null value left when
      // getPageContext failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
