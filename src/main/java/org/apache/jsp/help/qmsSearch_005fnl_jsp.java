/*
 * Serves a fixed Dutch help page about the search screen as HTML. The container calls _jspInit
 * once per servlet instance to fetch the EL expression factory and instance manager, then calls
 * _jspService for each request. _jspService gets a PageContext from the shared JspFactory, sets
 * UTF-8 and an Expires header, and streams literal markup through the page's JspWriter. Only the
 * product name from BrandingFactory and the CSS and image base paths from ASConfig vary, and each
 * is spliced between fixed writes. On failure the unflushed buffer is discarded and the exception
 * goes to the page context, which the finally block releases.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

/**
 * The HttpJspBase parent drives the servlet lifecycle, calling _jspInit at initialisation,
 * _jspService once per request and _jspDestroy at shutdown. Implementing JspSourceDependent lets
 * the container ask getDependants which source files this page relies on.
 */
public final class qmsSearch_005fnl_jsp extends HttpJspBase
    implements JspSourceDependent {


  /**
   * There is one factory per class, obtained from JspFactory.getDefaultFactory when the class
   * loads. _jspInit uses it to reach the application context, and _jspService uses it to acquire
   * and release each request's PageContext.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Class-wide map of dependency names to numbers, returned by getDependants. It is private and
   * nothing in this class assigns it, so it holds null.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * These per-instance helpers are set once in _jspInit from the servlet configuration and stay
   * null until the container has initialised the servlet.
   */
  private ExpressionFactory _el_expressionfactory;
  private InstanceManager _jsp_instancemanager;

  /**
   * Hands the container the static dependency map by reference, with no copy.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * This depends on getServletConfig, so it only works after the container has passed the config
   * in. The expression factory comes from the JSP application context bound to this servlet
   * context, and the instance manager comes from the same config.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Nothing is released at shutdown, and the fields set in _jspInit are left as they are.
   */
  public void _jspDestroy() {
  }

  /**
   * Handles one request by writing the whole page in order. Every write goes through the
   * PageContext's buffered JspWriter, so if an exception occurs part way through, the error
   * handling below can still replace the output, but only while no more than one buffer's worth
   * has been flushed.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // pageContext and out are only definitely assigned inside the try block. The catch and finally
    // blocks therefore use the separate _jspx_page_context and _jspx_out copies, which start as
    // null. If getPageContext itself throws, both copies stay null and the error path takes its
    // fallback branch.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // This has to run before getPageContext fetches the writer, because the response's character
      // encoding must be fixed before the writer is created. Setting it later would not switch the
      // existing writer to UTF-8.
      response.setContentType("text/html;charset=UTF-8");
      // The arguments give no error page URL, require a session, set a buffer of 8192 and turn
      // autoflush on. With autoflush, output beyond the buffer size is sent to the client as it
      // builds up. Once more than 8192 has been written, a later failure can no longer be hidden
      // by clearing the buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // Because the session flag passed above is true, the page context supplies the request's
      // HttpSession rather than leaving it null.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      // These two characters reach the output before the <html> tag, so the document starts with a
      // line break.
      out.write('\r');
      out.write('\n');

    // Sets how request parameters are decoded. It only affects parameters read after this call,
    // and this page reads none, so it only matters if code that reads parameters is added below.
    request.setCharacterEncoding("UTF-8");
	// An Expires value of -1 is not a valid HTTP date. HTTP treats invalid dates as already
	// expired, so browsers and proxies should refetch the page instead of reusing a cached copy.
	response.addHeader("Expires","-1");

    // Fetched once per request and reused for every cssPath and imagePath call below, so all URLs
    // in one response come from the same configuration object.
    ASConfig _cfg = ASConfig.getCfg();

      out.write("\r\n");
      out.write("\r\n");
      out.write("<html>\r\n");
      out.write("<head>\r\n");
      out.write("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n");
      out.write("<title>(Help)");
      // JspWriter.print writes the text "null" when given null, so a missing product name gives
      // the title "(Help)null Zoeken" rather than an exception.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" Zoeken</title>\r\n");
      out.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      // The literal that follows begins with a slash, so cssPath is expected without a trailing
      // one. A value of "/css" produces "/css/archive_manage.css", while "/css/" would produce a
      // double slash.
      out.print(_cfg.cssPath());
      out.write("/archive_manage.css\" />\r\n");
      // These rules are written after the linked stylesheet, so for equal specificity the h2 and
      // img rules here win over matching rules in archive_manage.css.
      out.write("<style>\r\n");
      out.write("h2 { color: green;\r\n");
      out.write("background-color: #e6e6e6;}\r\n");
      out.write("img {vertical-align: middle; }\r\n");
      out.write("</style>\r\n");
      out.write("\r\n");
      out.write("</head>\r\n");
      out.write("<body>\r\n");
      out.write("<h1>Zoeken</h1>\r\n");
      out.write("<p>Terwijl de blader functie tab is ontworpen om gemakkelijk te bladeren en te zoeken in\r\n");
      out.write("\ufffd\ufffdn postbus, biedt de Zoek functie de mogelijkheid om diepgaande zoekopdrachten over\r\n");
      out.write("meerdere postbussen (als daar toegang to heeft) uit te voeren.\r\n");
      out.write("</p>\r\n");
      out.write("<p>De Zoek functie is als volgt ingedeeld:</p>\r\n");
      out.write("\r\n");
      out.write("<img src=\"");
      // imagePath is joined the same way as cssPath, so "/img" becomes "/img/help/searchview.jpg".
      // Every later image tag repeats this pattern with its own file name.
      out.print(_cfg.imagePath());
      out.write("/help/searchview.jpg\">\r\n");
      out.write("<br>\r\n");
      out.write("<ol>\r\n");
      out.write("<li>De Zoek criteria worden hier ingevoerd.</li>\r\n");
      out.write("<li>U kunt hier zoekopdrachten opslaan, laden en verwijderen.</li>\r\n");
      out.write("<li>Werkbalk om te filteren en voor verdere functies.</li>\r\n");
      out.write("<li>Berichten lijst waar de resultaten van zoekopdrachten worden getoond.</li>\r\n");
      out.write("</ol>\r\n");
      out.write("\r\n");
      out.write("<h1>Een zoekopdracht is persistent</h1>\r\n");
      out.write("<p>Nadat u een zoekopdracht heeft uitgevoerd door op de ZOEKEN knop te klikken,\r\n");
      out.write("de zoek criteria blijven behouden, zelfs als u in een andere tab wisselt of uitlogt.\r\n");
      out.write("Dit maakt het uitvoeren van regelmatige zoekopdrachten eenvoudig.</p>\r\n");
      out.write("<p>Om de zoek opdracht te wissen en opnieuw te beginnen, klikt u op de RESET knop.</p>\r\n");
      out.write("\r\n");
      out.write("<h1>Opslaan, laden en verwijderen van zoekopdrachten</h1>\r\n");
      out.write("<p>Zoals hierboven beschreven wordt de huidige zoek opdracht altijd voor u opgeslagen.\r\n");
      out.write("Maar wat als u verschillende zoekopdrachten wilt opslaan?</p>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>Om een zoekopdracht op te slaan, klikt op de <img src=\"");
      // Inline icons reuse the same base path. Each icon name is a separate literal, so moving an
      // image means editing each write that names it.
      out.print(_cfg.imagePath());
      out.write("/save.gif\"> knop.\r\n");
      out.write("Er wordt u een popup getoond, die u alle opgeslagen zoekopdrachten toont, en u\r\n");
      out.write("kunt verdere zoekopdrachten opslaan (tot maximaal 10)</li>\r\n");
      out.write("<li>Om een zoekopdracht te laden, klik op de <img src=\"");
      out.print(_cfg.imagePath());
      out.write("/load.gif\"> knop.\r\n");
      out.write("Er wordt u een popup getoond, die u alle opgeslagen zoekopdrachten toont, en u\r\n");
      out.write("kunt \ufffd\ufffdn van de opgeslagen zoekopdrachten laden.</li>\r\n");
      out.write("<li>Om een zoekopdracht te verwijderen, klikt u op de <img src=\"");
      out.print(_cfg.imagePath());
      out.write("/delete2.gif\"> knop.\r\n");
      out.write("Er wordt u een popup getoond, die u alle opgeslagen zoekopdrachten toont en u heeft\r\n");
      out.write("hier de mogelijkheid zoekopdrachten te verwijderen.</li>\r\n");
      out.write("</ul>\r\n");
      out.write("<h1>Zoeken naar een item</h1>\r\n");
      out.write("<p>Het zoek venster is ingedeeld in 4 onderdelen. U kunt tussen de onderdelen springen\r\n");
      out.write("door op de <img src=\"");
      out.print(_cfg.imagePath());
      out.write("/help/searchtabs.jpg\"> tabs</p> te klikken\r\n");
      out.write("<p>Als u op de ZOEKEN knop klikt, dan worden de instellingen uit alle 4 tabs gebruikt voor\r\n");
      out.write("de huidige zoekopdracht. Een veel voorkomende fout is, te vergeten dat er nog een instelling in een\r\n");
      out.write("onzichtbare tab aan staat!</p>\r\n");
      out.write("<p>Het Datum Filter in der werkbalk (zie hieronder) wordt gebruikt om de zoekresultaten nog verder te beperken.</p>\r\n");
      out.write("<ul>\r\n");
      out.write("\r\n");
      out.write("<li>Kern - Hier specificieerd u de zoektermen an u kunt aangeven in welke postbussen gezocht gaat worden.</li>\r\n");
      out.write("<li>Bereik - Hier specificeerd u het type item (afspraken, mail, enz.), bron van een item (ingaand, uitgaand, enz.)\r\n");
      out.write("en de grootte van de bijlage.</li>\r\n");
      out.write("<li>Sorteer - Hier speficieerd u de sortering van de resulaten van een zoekopdracht.</li>\r\n");
      out.write("<li>Diverse - Hier kunt u momenteel het Begin- en Eind/Voldaan datum voor een range instellen.\r\n");
      out.write("Dit is relevant voor afspraken en taken.</li>\r\n");
      out.write("\r\n");
      out.write("</ul>\r\n");
      out.write("<h2>De kern tab</h2>\r\n");
      out.write("<p>De kern tab bevat de meest gebruikelijke opties voor zoek criteria.</p>\r\n");
      out.write("\r\n");
      out.write("<h3>Tokenized zoekterm</h3>\r\n");
      out.write("<p>\r\n");
      out.write("De lucene indexer gebruikt de Unicode Standard Annex #29. Deze standaard gebruikt de gebruikelijke tekens zoals ' \" . : @ + - * / en,\r\n");
      out.write("als tekens aan het einde of aan het begin van een zin. Deze tekens zorgen ervoor dat het systeem de door een dergelijk teken gesplitste\r\n");
      out.write("termen als apart ingevoerde termen worden behandeld tijdens een zoek operatie.Individueel ingevoerde termen worden tijdens het zoeken als\r\n");
      out.write("OF operatie behandeld. Dit betekend bijvoorbeeld, dat een zoekopdracht met de zoekterm 10/20 zal worden verwerkt als 10 OF 20. Worden de\r\n");
      out.write("tekens vervangen door een spatie, dan wordt er een logische 'EN' operatie tijdens de zoekopdracht uitgevoerd. Bijvoorbeeld, zoeken naar\r\n");
      out.write("10 20 zal ervoor zorgen dat er naar 10 EN 20 wordt gezocht.</p>\r\n");
      out.write("\r\n");
      out.write("<h3>Boolean 'OR' zoekopdracht</h3>\r\n");
      out.write("<p>\r\n");
      out.write("In het geval dat u een boolean 'OR' expressie in uw zoektermen wilt gebruiken, dan kunt u dat met behulp van twee || tekens tussen de zoektermen doen.\r\n");
      out.write("Het volgende screenshot toont een zoekopdracht voor twee afzenders, Kees Bakker en Anna Visser.</p>\r\n");
      out.write("<p>\r\n");
      out.write("<img src=\"");
      // This screenshot is served from the image base path itself, not from its help subfolder.
      out.print(_cfg.imagePath());
      out.write("/booleansearch.jpg\"></p>\r\n");
      out.write("<p></p>\r\n");
      out.write("<h3>Zoektermen</h3>\r\n");
      out.write("<p>Bovenaan, kunt u \ufffd\ufffdn of meer zoektermen opgeven. U kunt klikken op het <img src=\"");
      out.print(_cfg.imagePath());
      out.write("/expand.png\">\r\n");
      out.write("symbool om verdere zoektermen toe te voegen. Klik op het <img src=\"");
      out.print(_cfg.imagePath());
      out.write("/collapse.png\"> symbool\r\n");
      out.write("om zoektermen te verwijderen.</p>\r\n");
      out.write("<p>Uk unt de pulldown menu's om te selecteren naar welke termen gezocht wordt en op welke manier de\r\n");
      out.write("de zoekterm wordt vergeleken</p>\r\n");
      out.write("<p>Momenteel worden alle zoektermen dmv een AND functie samengevoegd. De ondersteuning van een OR functie\r\n");
      out.write("staat in de planning voor de toekomst.</p>\r\n");
      out.write("\r\n");
      out.write("<h3>Postbus selectie</h3>\r\n");
      out.write("<p>Als u toegang tot meerdere postbussen heeft, dan zal deze optie zichtbaar zijn. U kunt\r\n");
      out.write("het bereik van uw zoekopdracht daarop afstemmen.</p>\r\n");
      out.write("<p>Als u ALLE POSTBUSSEN selecteerd, dan zal in alle postbussen waar u toegang to heeft\r\n");
      out.write("worden gezocht. Als u kiest voor GESELECTEERDE POSTBUSSEN, dan wordt alleen in de geselecteerde\r\n");
      out.write("postbussen gezocht.</p>\r\n");
      out.write("<p>Om bepaalde postbussen te selecteren, klikt u op de SELECTEER knop. Er verschijnt een popup, dat u de\r\n");
      out.write("mogelijk biedt in het adresboek te zoeken en postbussen aan uw zoekopdracht toe te voegen en/of te verwijderen.</p>\r\n");
      out.write("<h2>De range tab</h2>\r\n");
      out.write("<p>De Range tab geeft u de mogelijkeid de zoekcriteria op drie verschillende manieren te beperken.\r\n");
      out.write("De eerste twee opties zijn vergelijkbaar met de zoekfunctie in WebAccess.</p>\r\n");
      out.write("<ul>\r\n");
      out.write("<li>U kunt de de zoekopdracht beperken tot bepaalde berichttypes. U kunt bijvoorbeeld uitsluitend\r\n");
      out.write("zoeken naar afspraken, door de Afspraken checkbox te activeren.\r\n");
      out.write("Als u alle checkboxen gedeactiveerd laat, dan wordt in alle item types gezocht.</li>\r\n");
      out.write("<li>U kunt een bepaalde bron van de berichten kiezen. Als u bijvoorbeeld alleen in ontvangen\r\n");
      out.write("berichten wilt zoeken, dan activeert u de checkbox Ontvangen.\r\n");
      out.write("Als u alle checkboxen gedeactiveert laat, dan wordt in alle bronnen gezocht.</li>\r\n");
      out.write("<li>U kunt uw zoekopdracht beperken tot een bepaalde range qua grootte van de bijlagen.\r\n");
      out.write("In plaats van precies een specifieke grootte aan te geven, kunt u hier kiezen uit verschillende\r\n");
      out.write("voorgedefinieerde ranges.</li>\r\n");
      out.write("</ul>\r\n");
      out.write("<h2>De Sorteer tab</h2>\r\n");
      out.write("<p>Met behulp van de sorteer tab kunt u sorteren op basis van verschillende gegevens,\r\n");
      out.write("door gebruikt te maken van criteria zoals aanmaak datum, Afzender, Afzender domein, enz.</p>\r\n");
      out.write("<h2>De Diverse tab</h2>\r\n");
      out.write("<p>De Diverse tab biedt u de mogelijkheid individuele ranges te defini\ufffdren voor de Begin Datum en Eind/Voltooid Datum\r\n");
      out.write("velden. Dit is normaal gesproken alleen zinvol bij Afspraken en Taken en kan bij het zoeken\r\n");
      out.write("naar andere items onvoorspelbare resultaten geven.</p>\r\n");
      out.write("<p>Het is belangrijk dat u de onderscheiding tussen deze criteria en het Datum Range filter begrijpt.\r\n");
      out.write("Met het Datum Range filter kunt u zoeken naar een item dat is AANGEMAAKT in een bepaald tijdsbestek.\r\n");
      out.write("Maar dat is bij Afspraken en Taken waarschijnlijk niet wat u wilt.\r\n");
      out.write("U bent bijvoorbeeld op zoek naar Afspraken die BEGONNEN tussen\r\n");
      out.write("15 Januari 2008 en 20 Januari 2008. De datum waarop ze begonnen staan niet in verband\r\n");
      out.write("met de tijd waarop ze werden AANGEMAAKT (ze kunnen bijv. al twee jaar geleden zijn aangemaakt).</p>\r\n");
      out.write("<p>Het BEGIN en EIND/VOLTOOID Range filter biedt u de mogelijkheid om te zoeken naar criteria\r\n");
      out.write("in een bepaald tijdsbestek. De standaardinstelling is (onbepaald) (en wordt genegeerd), maar\r\n");
      out.write("u kunt op de RANGE knoppen klikken en er verschijnt een popup waarin u een range kunt instellen.</p>\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("<h1>Berichtenlijst</h1>\r\n");
      out.write("<p>De berichtenlijst toont de resultaten van de zoekopdracht.\r\n");
      out.write("\r\n");
      out.write("In beide gevallen worden alleen items getoond die overeenstemmen met het Date Filter Range.</p>\r\n");
      out.write("\r\n");
      out.write("<p>Vergelijkbaar met WebAccess, verschijnt er een symbool <img src=\"");
      out.print(_cfg.imagePath());
      out.write("/pprclip.png\"> als indicatie van beschikbare van bijlagen.\r\n");
      out.write("Daarnaast zullen er, afhankelijke van het type bericht (Mail, Afspraak, Notitie, enz.), verschillende symbolen verschijnen.</p>\r\n");
      out.write("<p>Om een bericht te lezen, klikt u op ONDERWERP of VAN veld links van het bericht.</p>\r\n");
      out.write("<p>Om een bericht te lezen, klikt u op het ONDERWERP of VAN veld links van het bericht. Hier kunt u de verschillende delen van een bericht en ook de eigenschappen inzien.</p>\r\n");
      out.write("<p>De checkbox aan de linker kant kan worden gebruikt om meerdere berichten te selecteren en op basis daarvan bepaalde functies uitvoeren. Momenteel\r\n");
      out.write("is de enige beschikbare functie het doorsturen (als u daartoe de rechten heeft gekregen). U kunt de checkbox in de kop van de tabel gebruiken\r\n");
      out.write("om alle berichten die actueel in de lijst staan te selecteren of te deselecteren</p>\r\n");
      out.write("<p>Alle items worden getoond in lijst. Standaard is het aantal items per pagina 25,\r\n");
      out.write("maar die instelling kunt u op de Items pagina veranderen. U kunt door de pagina's bladeren door te klikken op\r\n");
      out.write("de VOLGENDE en VORIGE knoppen in de werkbalk.</p>\r\n");
      out.write("\r\n");
      out.write("<h1>Werkbalk</h1>\r\n");
      out.write("<p>De werkbalk bevat de volgende symbolen.</p>\r\n");
      out.write("\r\n");
      out.write("<h2>Doorsturen <img src=\"");
      // From here on, toolbar icons mix files at the base path with screenshots under the help
      // subfolder, such as the daterange and prevnext images below.
      out.print(_cfg.imagePath());
      out.write("/act_forward_new.gif\"></h2>\r\n");
      out.write("<p>Als u het recht om berichten door te sturen niet heeft, dan zal het symbool ook niet verschijnen.\r\n");
      out.write("Deze functie maakt het mogelijk berichten door te sturen naar een willekeurige live SMTP postbus.\r\n");
      out.write("Selecteer het bericht dat u wilt doorsturen en klik op Doorsturen. Voer dan de gevraagde informatie in\r\n");
      out.write("(adres, onderwerp, optioneel commentaar), en klik op Doorsturen.</p>\r\n");
      out.write("<img src=\"");
      out.print(_cfg.imagePath());
      out.write("/help/forwardmessage.jpg\">\r\n");
      out.write("\r\n");
      out.write("<h2>Afdrukken <img src=\"");
      out.print(_cfg.imagePath());
      out.write("/printer.gif\"></h2>\r\n");
      out.write("U kunt de lijst met berichten uitprinten door op dit symbool te klikken.\r\n");
      out.write("Er wordt alleen de huidige pagina geprint.\r\n");
      out.write("\r\n");
      out.write("<h2>Datum Range Filter <img src=\"");
      out.print(_cfg.imagePath());
      out.write("/help/daterange.jpg\"></h2>\r\n");
      out.write("<p>Het Datum Range Filter beperkt de getoonde lijst met items tot een bepaald tijdsbestek. Items\r\n");
      out.write("die buiten de range liggen <b>worden niet getoond</b>.</p>\r\n");
      out.write("<p>De reden voor het bestaan van het Datum Range Filter is bijvoorbeeld een postbus met \ufffd\ufffdn miljoen\r\n");
      out.write("berichten. Hier is het zinvol te bladeren in een klein deel van de grote hoeveelheid aan gegevens.\r\n");
      out.write("Normaal gesproken weten de gebruikers relatief goed in welk tijdsbestek het gezochte bericht werd ontvangen.</p>\r\n");
      out.write("\r\n");
      out.write("<p>Het Datum Range Filter is persistent. Dat betekend dat als u tussen tabs wisselt of uitlogt, de range\r\n");
      out.write("wordt opgeslagen en onthouden. Dit is over het algemeen een goede zaak, maar kan in het begin soms verwarrend zijn.</p>\r\n");
      out.write("<p>Het aanpassen van het Datum Range Filter kan op drie manieren: </p>\r\n");
      out.write("<ol>\r\n");
      out.write("<li>Gebruik het pulldown menu om een voor-gedefinieerde entry te selecteren. Zoals bijv. &quot;laatste 3 dagen&quot;</li>\r\n");
      out.write("<li>Gebruik <img src=\"");
      out.print(_cfg.imagePath());
      out.write("/scedules.gif\"> om een aangepaste range in te stellen. Deze instelling blijft gedurende\r\n");
      out.write("verschillende sessies behouden.</li>\r\n");
      out.write("<li>Gebruik in de Opties tab de (Diverse) optie om een Datum Range filter in te stellen.</li>\r\n");
      out.write("</ol>\r\n");
      out.write("<h2>Vorige/Volgende knoppen <img src=\"");
      out.print(_cfg.imagePath());
      out.write("/help/prevnext.jpg\"></h2>\r\n");
      out.write("<p>Alle items worden getoond in lijst. Standaard is het aantal items per pagina 25,\r\n");
      out.write("maar die instelling kunt u op de Items pagina veranderen. U kunt door de pagina's bladeren door te klikken op\r\n");
      out.write("de VOLGENDE en VORIGE knoppen in de werkbalk\r\n");
      out.write("</p>\r\n");
      out.write("\r\n");
      // The last write closes body and html with no trailing line break; on success nothing else
      // is written after the try block.
      out.write("</body></html>");
    } catch (java.lang.Throwable t) {
      // SkipPageException means the rest of the page is deliberately skipped, so it is swallowed
      // without clearing output or reporting an error.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // A buffer size of 0 means output is unbuffered and there is nothing to discard. Otherwise
        // clearBuffer drops unflushed markup so that a half-written page does not come before the
        // error output. Any IOException from clearBuffer is ignored so that the original exception
        // is still handled.
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // When a page context exists, handlePageException handles the error, with no error page
        // URL having been given to getPageContext. Without a page context, the failure happened in
        // setContentType or getPageContext, so it is wrapped in a ServletException for the
        // container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs after both success and failure, including the SkipPageException path, so the context
      // taken from the factory is handed back once per request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
