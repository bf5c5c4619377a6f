/*
 * Serves a fixed Dutch-language help page about the mailbox browse view, covering the folder list,
 * message list, toolbar icons and date filter. For each request it sets UTF-8 output and an
 * already-expired Expires header, then reads the configuration singleton once. It then writes
 * constant HTML blocks, filling in the branded product name and the configured stylesheet and
 * image base paths between them. _jspInit fills the two instance fields once, before any request
 * is served. _jspService takes a PageContext from the shared static factory and hands it back in
 * its finally block, whether the page succeeds or fails.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;

/**
 * The servlet container calls _jspInit once, _jspService once per request and _jspDestroy once
 * when the page is unloaded, all through the HttpJspBase lifecycle.
 */
public final class qmsBrowse_005fnl_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static and shared by every instance, so per-request page contexts and the application context
   * all come from one default factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Private and never assigned in this class, so it stays null and getDependants always returns
   * null.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Both fields are filled in _jspInit and never read by _jspService, which needs no EL evaluation
   * or tag instances.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Reports which source files this page depends on, as part of JspSourceDependent; here the
   * answer is always the null map.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs after servlet initialisation, because getServletConfig would not yet be available in a
   * constructor.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Has nothing to release, because _jspInit acquires no resources that need closing.
   */
  public void _jspDestroy() {
  }

  /**
   * Runs once for each request and builds the whole page into the buffered writer in one pass.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {


	final javax.servlet.jsp.PageContext pageContext;
	// These locals are declared outside the try block so the catch block can still see them. If
	// getPageContext throws, _jspx_page_context and _jspx_out stay null.
	javax.servlet.http.HttpSession session = null;
	final javax.servlet.ServletContext application;
	final javax.servlet.ServletConfig config;
	javax.servlet.jsp.JspWriter out = null;
	final java.lang.Object page = this;
	javax.servlet.jsp.JspWriter _jspx_out = null;
	javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type is set before getPageContext obtains the writer, so the writer encodes as
      // UTF-8 and not the container default.
      response.setContentType("text/html;charset=UTF-8");

      // The arguments are: no error page URL, a session is required, an 8192-byte buffer, and
      // auto-flush on. Once more than 8192 bytes are written, part of the page is sent and the
      // response is committed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      // Request encoding only matters for parameter decoding, and this page reads no parameters.
      // An Expires value of -1 is not a valid date, so HTTP caches treat the response as already
      // expired and fetch the page again next time.
      request.setCharacterEncoding("UTF-8");response.addHeader("Expires", "-1");
      // One configuration lookup serves every path below. For example, if imagePath() returned
      // "/img", the next image tag would become "/img/help/browseview.jpg".
      ASConfig cfg = ASConfig.getCfg();
      out.write("\r\n\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n<title>(Help)");
      // The title becomes "(Help)", then the branded product name, then " Browse", so the product
      // name can change without editing this page.
      out.print(BrandingFactory.getInstance().getProductName() );
      out.write(" Browse</title>\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      // The css path is joined directly to "/archive_manage.css". A base path that ends in a slash
      // would therefore produce a double slash.
      out.print(cfg.cssPath());
      out.write("/archive_manage.css\" />\r\n<style>\r\nh2 { color: green;\r\nbackground-color: #e6e6e6;}\r\nimg {vertical-align: middle; }\r\n</style>\r\n\r\n</head>\r\n<body>\r\n<h1>Blader</h1>\r\n<p>De blader functie tab is zo ontworpen dat ze zoveel mogelijk lijkt op GroupWise WebAccess. Het venster\r\nis als volgt ingedeeld</p>\r\n\r\n<img src=\"");
      out.print(cfg.imagePath());
      // This block and the next one form a single paragraph split across two write calls. The
      // output is identical to writing it in one call.
      out.write("/help/browseview.jpg\">\r\n<br>\r\n<ol>\r\n<li>Mappenlijst van de actueel geopende postbus</li>\r\n<li>Inhoud van de actueel geselecteerde map.</li>\r\n<li>Werkbalk om te filteren naar datum, te zoeken en verdere functies.</li>\r\n</ol>\r\n\r\n<p>U bladert normaal gesproken door een postbus als u naar inhoud zoekt, of als u \r\neen ongeveer weet waar en wanneer een item is aangemaakt. Gebruikt de zoekfunctie tab\r\nvoor uitgebreide zoek mogelijkheden.</p>\r\n\r\n<h1>Als u voor het eerst inlogt</h1>\r\n\r\n<p>Normaal gesproken bevindt u zich automatisch in de postbus waarin u de rechten heeft.\r\nDeze postbus instelling blijft bewaard tussen verschillende login sessies.</p>\r\n<p>Als de postbus leeg is, of er is nog geen postbus aan u toegekend, dan kunt u \r\nde optie &quot;Nieuwe Postbus&quot; in de werkbalk gebruiken. Deze optie staat alleen\r\nter beschikking als u toegang heeft tot meerdere postbussen.</p>\r\n<p>U kunt maar in \ufffd\ufffdn postbus tegelijk bladeren (u kunt ZOEKEN over meerdere postbussen door gebruik te\r\nmaken van de Zoekfunctie tab). Omschakelen tussen postbussen, kunt u dmv de &quot;Nieuwe Postbus&quot; werkbalk optie, \r\n");
      out.write("die alleen ter beschikking staat als u toegang heeft to meerdere postbussen.</p>\r\n\r\n<h1>Mappenlijst</h1>\r\n\r\n<p>Alle mappen in der postbus verschijnen aan de linker kant van het scherm. U kunt de boom in- en uitklappen\r\ndoor te klikken op de <img src=\"");
      out.print(cfg.imagePath());
      // Each icon reference repeats the imagePath() prefix. Moving the image root in the
      // configuration updates every icon on the page together.
      out.write("/collapse.png\">&nbsp;en&nbsp;<img src=\"");
      out.print(cfg.imagePath());
      out.write("/expand.png\"> symbolen. \r\nU kunt de inhoud van een map inzien door op de naam van de map te klikken.</p>\r\n<p><b>Opmerking</b>: Speciale GroupWise mappen zijn alleen zichtbaar als daarin tenminste \ufffd\ufffdn item is opgeslagen.\r\nDe takenlijst zal bijvoorbeeld niet zichtbaar zijn totdat een item van de takenlijst uit uw live postbus gearchiveerd is.</p>\r\n<p><b>Opmerking</b>: Als berichten niet verschijnen of nog missen als u op een map klikt, \r\ndan controleer of het Datum Filter (werkbalk) correct is ingesteld.</p>\r\n\r\n<h1>Berichtenlijst</h1>\r\n<p>De lijst met berichten toont de inhoud van de actueel geselecteerde map of de resultaten \r\nvan een zoekopdracht.\r\nIn beide gevallen worden uitsluitend items getoond die in het Datum Filter bereik liggen.</p>\r\n<p>De kolommen die worden getoond, komen over\ufffd\ufffdn met de kolommen voor dit soort map.</p>\r\n<p>Vergelijkbaar met WebAccess verschijnt een symbool <img src=\"");
      out.print(cfg.imagePath());
      out.write("/pprclip.png\"> als indicatie van beschikbare van bijlagen.\r\nDaarnaast zullen er, afhankelijke van het type bericht (Mail, Afspraak, Taak, Notitie enz.), verschillende symbolen verschijnen.</p>\r\n<p>Om een bericht te lezen, klikt u op het ONDERWERP of VAN veld links van het bericht. Hier kunt u de verschillende delen van een bericht en ook de eigenschappen inzien.</p>\r\n<p>De checkbox aan de linker kant kan worden gebruikt om meerdere berichten te selecteren en op basis daarvan bepaalde functies uitvoeren. Momenteel \r\nis de enige beschikbare functie het doorsturen (als u daartoe de rechten heeft gekregen). U kunt de checkbox in de kop van de tabel gebruiken\r\nom alle berichten die actueel in de lijst staan te selecteren of te deselecteren</p>\r\n<p>Alle items worden getoond in lijst. Standaard is het aantal items per pagina 25,\r\nmaar die instelling kunt u op de Items pagina veranderen. U kunt door de pagina's bladeren door te klikken op \r\nde VOLGENDE en VORIGE knoppen in de werkbalk.</p>\r\n\r\n<h1>Werkbalk</h1>\r\n<p>De werkbalk bevat de volgende symbolen.</p>\r\n");
      out.write("\r\n<h2>Doorsturen <img src=\"");
      out.print(cfg.imagePath());
      out.write("/act_forward_new.gif\"></h2>\r\n\r\n<p>Als u het recht om berichten door te sturen niet heeft, dan zal het symbool ook niet verschijnen.\r\nDeze functie maakt het mogelijk berichten door te sturen naar een willekeurige live SMTP postbus. \r\nSelecteer het bericht dat u wilt doorsturen en klik op Doorsturen. Voer dan de gevraagde informatie in\r\n(adres, onderwerp, optioneel commentaar), en klik op Doorsturen.</p>\r\n<img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/forwardmessage.jpg\">\r\n\r\n<h2>Afdrukken <img src=\"");
      out.print(cfg.imagePath());
      out.write("/printer.gif\"></h2>\r\nU kunt de lijst met berichten uitprinten door op dit symbool te klikken.\r\nEr wordt alleen de huidige pagina geprint.\r\n\r\n<h2>Nieuwe postbus <img src=\"");
      out.print(cfg.imagePath());
      out.write("/user.gif\"></h2>\r\n<p>Als u het recht heeft om meer dan \ufffd\ufffdn postbus in te zien, dan verschijnt die symbool en biedt de\r\nmogelijkheid naar een andere postbus om te schakelen. De actueel geselecteerde postbus wordt opgeslagen, \r\nzodat u tijdens de volgende login automatisch in die postbus komt.</p>\r\n<p><img src=\"");
      out.print(cfg.imagePath());
      // The radio input in this text is a real, inert form control. It shows the user what the
      // selection button looks like inside the instructions.
      out.write("/help/newmailbox.jpg\"></p>\r\n<p><b>Opmerking</b>: Alleen postbussen waar u toegang tot heeft, worden hier getoond.</p>\r\n<ol>\r\n<li>U kunt zoeken naar een item in een adresboek op basis van Postbus (id), Voornaam, of Achternaam. Om ALLE adressen te zien, kunt u de velden leeg laten.</li>\r\n<li>U kunt de Toon Gebruikers checkbox selecteren (of deselecteren). Standaard staat deze optie aan,\r\nen zodoende worden Faciliteiten niet getoond.</li>\r\n<li>U kunt de 'Toon recent gecachte Items' checkbox selecteren (of deselecteren). Standaard staat deze optie aan en\r\nworden adresboekitems die niet actief zijn (geen opgeslagen items gedurende de laatste 10 dagen) niet getoond.</li>\r\n<li>Tenslotte klik op de SELECTEER knop. Alle Items die met de zoekcondities overeenstemmen worden getoond. U kunt \r\nde postbus die u wilt openen, door op de radio-knop <input type=\"radio\"> naast de Postbus te klikken, daarna klikt u op OK.\r\n</li></ol>\r\n\r\n<h2>Zoeken <img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/quicksearch.jpg\"></h2>\r\n<p>De zoek functie biedt een snel zoeken in de actueel geselecteerde map. Voer een woord in en klik op het\r\n<img src=\"");
      out.print(cfg.imagePath());
      out.write("/find.gif\"> Zoek symbool en er \r\nzal worden gezocht in VAN, AAN, ONDERWERP, en VOLTEKST velden. Alleen de items die aan de zoek conditie voldoen\r\n(en de Datum Periode!) worden getoond. Om de Zoek instellingen terug te zetten, wist u gewoon de \r\ninhoud van de velden en klikt u nogmaals op het Zoek symbool.</p>\r\n\r\n<h2>Datum Range Filter <img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/daterange.jpg\"></h2>\r\n<p>Het Datum Range Filter beperkt de getoonde lijst met items tot een bepaald tijdsbestek. Items\r\ndie buiten de range liggen <b>worden niet getoond</b>.</p>\r\n<p>De reden voor het bestaan van het Datum Range Filter is bijvoorbeeld een postbus met \ufffd\ufffdn miljoen\r\nberichten. Hier is het zinvol te bladeren in een klein deel van de grote hoeveelheid aan gegevens.\r\nNormaal gesproken weten de gebruikers relatief goed in welk tijdsbestek het gezochte bericht werd ontvangen.</p>\r\n\r\n<p>Het Datum Range Filter is persistent. Dat betekend dat als u tussen tabs wisselt of uitlogt, de range\r\nwordt opgeslagen en onthouden. Dit is over het algemeen een goede zaak, maar kan in het begin soms verwarrend zijn.</p>\r\n<p>Het aanpassen van het Datum Range Filter kan op drie manieren: </p>\r\n<ol>\r\n<li>Gebruik het pulldown menu om een voor-gedefinieerde entry te selecteren. Zoals bijv. &quot;laatste 3 dagen&quot;</li>\r\n<li>Gebruik <img src=\"");
      out.print(cfg.imagePath());
      out.write("/scedules.gif\"> om een aangepaste range in te stellen. Deze instelling blijft gedurende\r\nverschillende sessies behouden.</li>\r\n<li>Gebruik in de Opties tab de (Diverse) optie om een Datum Range filter in te stellen.</li>\r\n</ol>\r\n<h2>Vorige/Volgende knoppen <img src=\"");
      out.print(cfg.imagePath());
      // The closing tags end the document. Whatever remains in the buffer is sent when the page
      // context is released in the finally block.
      out.write("/help/prevnext.jpg\"></h2>\r\n<p>Alle items worden getoond in lijst. Standaard is het aantal items per pagina 25,\r\nmaar die instelling kunt u op de Items pagina veranderen. U kunt door de pagina's bladeren door te klikken op \r\nde VOLGENDE en VORIGE knoppen in de werkbalk\r\n</p>\r\n\r\n\r\n\r\n</body></html>");
    } catch (java.lang.Throwable t) {
      // SkipPageException signals that the page deliberately stopped early, so it is dropped
      // without clearing output or reporting an error.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Partial page output is discarded before error handling, so an error page is not appended
        // to half a help page. A buffer size of 0 means nothing is held back to clear. An
        // IOException from clearing is ignored, so the original throwable is still handled.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // The page context is null only if getPageContext itself failed. In that case the
        // throwable is wrapped in a ServletException for the container instead of being passed to
        // page-level error handling.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on both success and failure, returning the page context to the factory. On success,
      // this is also where the remaining buffered HTML is flushed to the client.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
