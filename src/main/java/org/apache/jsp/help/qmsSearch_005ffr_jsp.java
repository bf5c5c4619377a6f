/*
 * Renders a fixed French-language help page about the mail search screen as HTML for each request.
 * The request passes through the page context, which supplies the buffered writer; the body is
 * written as literal chunks. Between the chunks go three kinds of runtime values: a product name
 * from the branding factory, and a stylesheet path and an image path from the configuration
 * object. Initialization runs once through _jspInit, before any request reaches _jspService. Each
 * request gets its own page context, and that context is released in a finally block, so failures
 * and normal completion both end the same way.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;

import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.tomcat.InstanceManager;

/**
 * Servlet for a JSP page. HttpJspBase routes service calls to _jspService, and it calls _jspInit
 * and _jspDestroy around the servlet's lifetime. JspSourceDependent requires the getDependants
 * accessor below.
 */
public final class qmsSearch_005ffr_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by every instance of this class. It hands out and takes back the
   * per-request page contexts, and it also supplies the application context used during init.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Static map from dependency path to timestamp. It is reported by getDependants and is not
   * assigned anywhere within this class.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  /**
   * Set once in _jspInit from the application-wide JSP context. It stays null if a request somehow
   * ran before init.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * Obtained from the servlet config during init. It is held per servlet instance, not per
   * request.
   */
  private InstanceManager _jsp_instancemanager;

  /**
   * Returns the shared static map itself, not a copy, so a caller that changes the result changes
   * what every instance reports.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Called once before the first request. It reads the servlet config, so it depends on the
   * container having already supplied that config.
   */
  public void _jspInit() {
    // Takes the expression factory from the JSP application context bound to this servlet's
    // context. Pages in the same web application therefore share this factory.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // The instance manager is looked up from the same servlet config used on the line above.
    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Nothing is acquired per instance apart from the references set in _jspInit, so teardown has
   * nothing to release.
   */
  public void _jspDestroy() {
  }

  /**
   * Builds the whole page in one pass. It sets the content type, creates the page context, and
   * writes the HTML chunks in document order. Any throwable except SkipPageException is then
   * routed to the page context's exception handling.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    // Left null until the page context exists, so the catch block can tell how far setup got.
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    // Starts as null. If getPageContext fails, the error path sees a null writer and skips
    // clearing the buffer.
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    // Copy of the top-level writer, kept separately so the error path can restore it before
    // clearing buffered output.
    javax.servlet.jsp.JspWriter _jspx_out = null;
    // Assigned only after getPageContext returns. A null value here tells the catch block that no
    // page context can handle the failure.
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before the page context and its writer exist, so that UTF-8 governs the bytes written
      // for every chunk below.
      response.setContentType("text/html;charset=UTF-8");
      // The arguments are: no error page URL, a session required, an 8192-character buffer and
      // auto-flush. Output collects until 8192 characters are pending, then it is flushed
      // automatically. Once that first flush has happened, the error path can no longer discard
      // what was already sent.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // Each literal chunk and each printed value goes through the same buffered writer, in the
      // order written here. Reordering these calls would reorder the HTML.
      out.write('\n');
 
// Read once per request. Every stylesheet and image URL below is built from this object.
ASConfig cfg = ASConfig.getCfg();

      // The title combines fixed text with the product name. The literal closes inside the title
      // element, so the printed name lands inside it.
      out.write("\n\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=iso-8859-1\">\n<title>(Aide) Rechercher avec ");
      // Looked up from the branding factory on each use instead of being cached. Each occurrence
      // on the page therefore shows whatever name the factory returns at that moment.
      // JspWriter.print writes the text "null" if the name is null.
      out.print( BrandingFactory.getInstance().getProductName() );
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      // The stylesheet URL is the configured CSS path followed by a fixed suffix. For example, a
      // path of /css gives /css/archive_manage.css. A path that ends in a slash would produce a
      // double slash.
      out.print( cfg.cssPath() );
      // Opens the body and ends inside an img src attribute. The next print supplies the start of
      // that URL, and the following literal completes it.
      out.write("/archive_manage.css\" />\n<style>\nh2 { color: green;\nbackground-color: #e6e6e6;}\nimg {vertical-align: middle; }\n</style>\n\n</head>\n<body>\n<h1>Rechercher</h1>\n\n<p>\n&Eacute;tant donn&eacute; que la fonction de fureter vous permet de\nd&eacute;pouiller une seul bo&icirc;te courriel &agrave; la fois, la fonction\nde recherche vous permet de fouiller toutes les bo&icirc;tes courriel\nauxquelles vous avez droit d'acc&egrave;s et ce, en beaucoup plus de\nd&eacute;tail.\n</p>\n\n\n<p>\nL'onglet de la fonction de recherche se compose comme suit :\n</p>\n\n<img src=\"");
      // Image URLs follow one pattern: the configured image path, then a literal suffix such as
      // /help/searchview.jpg written by the next chunk.
      out.print( cfg.imagePath() );
      out.write("/help/searchview.jpg\">\n<br>\n<ol>\n\t<li> Les crit&egrave;res de recherche sont saisis ici. </li>\n\t<li> Vous pouvez sauvegarder, charger ou supprimer vos requ&ecirc;tes de\n\t\t\trecherche ici. </li>\n\t<li> Barre d'outils : r&eacute;glage de la plage de dates et autres\n\t\t\tfonctions. </li>\n\t<li> Liste de courriels contenant les r&eacute;sultats de recherche. </li>\n</ol>\n\n<h1>Les param&egrave;tres sont m&eacute;moris&eacute;s</h1>\n\n<p>\nLorsque vous effectuez un recherche en cliquant le bouton RECHERCHE, les\ncrit&egrave;res de recherche sont m&eacute;moris&eacute;s. Cela facilite\nbeaucoup les recherches fr&eacute;qu&eacute;mment\nr&eacute;p&eacute;t&eacute;es.\n</p>\n\n<p>\nCliquer le bouton \"Remise &agrave; zero\" afin de remettre les crit&egrave;res\nde recherche &agrave; zero et de recommencer.</p>\n\n<h1>Sauvegarder, Charger et Supprimer des requ&egrave;tes de recherche</h1>\n\n<p>\nTel que d&eacute;j&agrave; mentionn&eacute;, les crit&egrave;res de recherche\nsont toujours m&eacute;moris&eacute;s. Mais que faire si vous faites souvent\n");
      // Two writes in a row with no print between them just continue the same run of HTML. The
      // split point has no effect on the output.
      out.write("des recherches vari&eacute;es? Vous pouvez sauvegarder des requ&egrave;tes de\nrecherche afin de les r&eacute;utiliser plus tard. Vous pouvez sauvegarder un\nmaximum de 10 requ&egrave;tes.\n</p>\n\n<ul>\n\t<li>\n\tCliquer sur l'ic&ocirc;ne <img src=\"");
      out.print( cfg.imagePath() );
      out.write("/save.gif\"> pour\n\tsauvegarder votre requ&egrave;te.  Une bo&icirc;te de dialogue\n\tpara&icirc;tra montrant vos requ&egrave;tes d&eacute;j&agrave;\n\tsauvegard&eacute;es ainsi qu'un endroit &agrave; nommer la requ&egrave;te\n\t&agrave; sauvegarder. Vous pouvez en sauvegarder un maximum de 10.\n\t</li>\n\n\t<li>\n\tCliquer sur l'ic&ocirc;ne <img src=\"");
      out.print( cfg.imagePath() );
      out.write("/load.gif\"> pour\n\tcharger une requ&egrave;te.  Une bo&icirc;te de dialogue para&icirc;tra\n\tmontrant vos requ&egrave;tes d&eacute;j&agrave; sauvegard&eacute;es ainsi\n\tqu'un endroit &agrave; choisir la requ&egrave;te &agrave; charger.\n\t</li>\n\n\t<li>\n\tCliquer sur l'ic&ocirc;ne <img src=\"");
      out.print( cfg.imagePath() );
      out.write("/delete2.gif\"> pour\n\tsupprimer une requ&egrave;te.  Une bo&icirc;te de dialogue para&icirc;tra\n\tmontrant vos requ&egrave;tes d&eacute;j&agrave; sauvegard&eacute;es ainsi\n\tqu'une place &agrave; choisir la requ&egrave;te &agrave; supprimer.\n\t</li>\n</ul>\n\n<h1>Rechercher un &Eacute;l&eacute;ment</h1>\n\n<p>\nLa fen&ecirc;tre de recherche se compose de 4 sections. Vous basculez entre\nelles en cliquant les onglets :\n<img src=\"");
      out.print( cfg.imagePath() );
      out.write("/help/searchtabs.jpg\">\n</p>\n\n<p>\nLorsque vous d&eacute;roulez une recherche en cliquant l'ic&ocirc;ne\n\"Rechercher\", les crit&egrave;res choisis sur tous les onglets seront\nutilis&eacute;s. Une erreur courante serait d'oublier les crit&egrave;res qui\nne sont pas en pleine vue.</p>\n\n<p>\nN'oubliez pas que la plage de dates sert comme filtre afin de limiter les\nr&eacute;sultats de recherche.\n</p>\n\n\n<h2>Onglet \"Principale\"</h2>\n\n<p>\nLes crit&egrave;res de recherche les plus utilis&eacute;s sont situ&eacute;s\nsur cette page.\n</p>\n\n<h3>Crit&egrave;res de recherche</h3>\n\n<p>\nEn haut, sp&eacute;cifier un ou plusieurs crit&egrave;res de recherche. Cliquer\nsur l'ic&ocirc;ne <img src=\"");
      out.print( cfg.imagePath() );
      out.write("/expand.png\"> pour ajouter\nplus de crit&egrave;res. Cliquer l'ic&ocirc;ne <img src=\"");
      out.print( cfg.imagePath() );
      // Some accented text in this chunk uses Java Unicode escapes instead of HTML entities. These
      // become real characters in the string, and the UTF-8 encoding set at the start carries them
      // to the client.
      out.write("/collapse.png\"> pour supprimer le crit&egrave;re sp&eacute;cifique.\n</p>\n\n<p>\nUtiliser les menus d&eacute;roulants afin de choisir la comparaison.\n</p>\n\n<p>\n&Agrave; l'heure actuelle, tous les crit&egrave;res sont multipli&eacute;s\nlogiquement avec l'op&eacute;ration ET. L'op&eacute;ration OU sera\najout&eacute;e &agrave; l'avenir.\n</p>\n\n<h3>Recherche de Phrase Segment\u00e9e</h3>\n<p>\nLe moteur d'indexation Lucene suit le standard Unicode annexe n \u00b0 29. Cette norme utilise de nombreux caract\u00e8res communs tels que ' \" . :\n@ + - * / ainsi que , comme marqueur de d\u00e9but ou de fin.Ces caract\u00e8res vont causer le syst\u00e8me \u00e0 lire n'importe quels termes s\u00e9par\u00e9s par\nun de ces caract\u00e8res comme \u00e9tant des \u00e9l\u00e9ments entr\u00e9s individuellement lorsque la recherche est effectu\u00e9e. Les termes entr\u00e9s\nindividuellement sont consid\u00e9r\u00e9s comme des recherches OU. Par exemple, cela signifie que l'utilisation du terme de recherche 10/20 sera\ntrait\u00e9e comme 10 ou 20. Substituer un espace \u00e0 la place du caract\u00e8re fournira un 'ET' logique de recherche. Par exemple, la recherche de\n");
      // The long text is split across consecutive writes. This chunk continues the sentence begun
      // in the previous write before ending inside another image attribute.
      out.write("10 20 seront trait\u00e9es comme le terme de recherche 10 et 20.\n</p>\n\n\n<h3>Boolean 'OU' recherche</h3>\n<p>\nSi vous souhaitez effectuer une recherche boolean 'ou', vous devez inclure le symbole \"||\" entre les mots cl\ufffds recherch\ufffds.  L'\ufffdcran suivant d\ufffdmontre un exemple d'une recherche boolean 'ou' pour les personnes suivantes: Luc Martin ou Sophie Bernard.</p>\n<p>\n<img src=\"");
      out.print( cfg.imagePath() );
      out.write("/booleansearch.jpg\"></p>\n<p></p>\n\n<h3>Bo&icirc;tes &agrave; rechercher</h3>\n\n<p>\nSi vous avez droits d'acc&egrave;s &agrave; plusieurs bo&icirc;tes courriel,\nvous pouvez choisir lesquelles seront fouill&eacute;es.  Normalement, votre\nrecherche s'effectuera &agrave; travers toutes les bo&icirc;tes auxquelles vous\navez acc&egrave;s. Vous pouvez utiliser cette option afin de limiter la plage\nde recherche &agrave; vos gr&egrave;s.\n</p>\n\n<p>\nSi vous avez choisi \"TOUTES LES BO&Icirc;TES\", votre recherche s'effectuera\n&agrave; travers toutes les bo&icirc;tes auxquelles vous avez acc&egrave;s.  Si\nvous avez choisi \"CHOISIES\", seules les bo&icirc;tes choisies seront\nfouill&eacute;es.\n</p>\n\n<p>\nPour choisir les bo&icirc;tes, cliquer sur \"Choisir\". Une bo&icirc;te de\ndialogue para&icirc;tra vous permettant de choisir les bo&icirc;tes\npr&eacute;cise. Vous pouvez ici ajouter ou enlever des bo&icirc;tes &agrave;\nrechercher.\n</p>\n\n<h2>Onglet \"Port&eacute;e\"</h2>\n\n<p>\nCette page vous permet de pr&eacute;ciser trois types de crit&egrave;res de\n");
      out.write("recherche en particulier.  Les deux premiers sont semblable au recherche de\nGroupWise WebAccess. Le dernier vous permet de pr&eacute;ciser la taille d'une\npi&egrave;ce jointe &agrave; trouver.\n</p>\n\n<ul>\n\t<li>\n\tVous pouvez limiter votre recherche &agrave; certains types\n\td'&eacute;l&eacute;ments.  Par exemple, vous pouvez pr&eacute;ciser si vous\n\tvoulez rechercher parmi les courriels, les rendez-vous, les t&acirc;ches\n\tetc. Si vous laissez les cases vides, ");
      // The product name is printed in the middle of a sentence, with the surrounding literals
      // supplying the spaces on either side. An empty name would leave a doubled space.
      out.print( BrandingFactory.getInstance().getProductName() );
      out.write(" va rechercher tous les\n\ttypes.\n\t</li>\n\n\t<li>\n\tVous pouvez pr&eacute;ciser la direction des &eacute;l&eacute;ments.\n\tRe&ccedil;u, exp&eacute;di&eacute;, etc...  Si vous laissez les cases vides,\n\t");
      out.print( BrandingFactory.getInstance().getProductName() );
      out.write(" va rechercher tous les types.\n\t</li>\n\n\t<li>\n\tVous pouvez &eacute;galement limiter la recherche selon la taille des\n\tpi&egrave;ces jointes.  Vous pouvez pr&eacute;ciser une plage de\n\tgrandeurs.\n\t</li>\n\n</ul>\n\n<h2>Onglet \"Tri\"</h2>\n\n<p>\nPr&eacute;ciser comment trier des r&eacute;sultats. Vous pouvez trier &agrave;\njusqu'&agrave; trois niveaux, sur les crit&egrave;res tels que date,\nexp&eacute;diteur, domaine de l'exp&eacute;diteur, etc.\n</p>\n\n<h2>Onglet \"Divers\"</h2>\n\n<p>\nVous pouvez borner la recherche parmi les t&acirc;ches et les rendez-vous en\npr&eacute;cisant une plage de dates pour cette recherche. Cet onglet n'est pas\ncon&ccedil;u pour les autres types d'&eacute;l&eacute;ment et ne peut produire\ndes r&eacute;sultats inattendus dans ce cas.\n</p>\n\n<p>\nIl est tr&egrave;s important de se souvenir que cette plage de dates se\ndistingue de la plage de dates dans la barre d'outils par sa fonction. Cette\nplage est con&ccedil;u pour limiter la recherche parmi les\n&eacute;l&eacute;ments de type rendez-vous ou de t&acirc;che.  La plage de\n");
      // The literal text states twice that some sections are shared with other files. Edits to
      // those sections here affect only this page's output.
      out.write("dates dans la barre d'outils est plut&ocirc;t con&ccedil;u pour limiter les\nr&eacute;sultats d'une recherche par la date de CR&Eacute;ATION de\nl'&eacute;l&eacute;ment.  Tous les types d'&eacute;l&eacute;ment ont une date\nde cr&eacute;ation mais seuls les t&acirc;ches et les rendez-vous ont une date\nd'&eacute;v&eacute;nement.\n</p>\n\n<p>\nPar exemple, vous pouvez cr&eacute;er un &eacute;l&eacute;ment de type\n\"rendez-vous\" le 5 avril 2007 correspondant &agrave; un rendez-vous qui aura\nlieu le 15 janvier 2008.  La plage de dates dans cet onglet utilisera cette\ndate, la date de l'&eacute;v&eacute;nement - le 15 janvier 2008 - mais la plage\nde dates dans la barre d'outils utilise la date de cr&eacute;ation de\nl'&eacute;l&eacute;ment soit le 5 avril 2007.\n</p>\n\n<p>\nPar d&eacute;faut, la plage correspond &agrave; \"toutes les dates\". Cliquer sur\nles boutons de \"plage\" afin de fixer la plage de dates.\n</p>\n\n\n<!-- Cette section contient du texte en commun avec d'autres fichiers -->\n<h1>Liste de courriel</h1>\n\n<p>\nLa liste de courriel affiche le contenu du dossier courant ou le\n");
      out.write("r&eacute;sultat d'une recherche. Dans les deux cas, seulement les\n&eacute;l&eacute;ments valides selon votre plage de dates seront\naffich&eacute;s.\n</p>\n\n<p>\nLes colonnes affich&eacute;es correspondent aux champs pr&eacute;scrits selon\nle type de dossier courant.\n</p>\n\n<p>\nL'ic&ocirc;ne<img src=\"");
      out.print( cfg.imagePath() );
      out.write("/pprclip.png\"> para&icirc;tra\nsemblable &agrave; GroupWise WebAccess, indiquant la pr&eacute;sence ou\nl'absence des pi&egrave;ces jointes. D'autres ico&ocirc;nes para&icirc;tront\nselon le type de courriel (normal, rendez-vous, t&acirc;che, note, etc).\n</p>\n<!-- brouillon pour \"note\"? -->\n\n<p>\nCliquer sur le lien EXP&Eacute;DITEUR ou SUJET afin d'afficher un courriel. En\nsuite, vous pouvez t&eacute;l&eacute;charger les composants du courriel ou\nvisualiser ses propri&eacute;t&eacute;s.\n</p>\n\n<p>\nLa case de pointage &agrave; gauche sert au s&eacute;lectionnement de plusieurs\ncourriels. La seule fonction disponible en masse est le transfert (et ce\nseulement si vous y avez acc&egrave;s). La case de pointage &agrave;\nl'ent&ecirc;te sert &agrave; la s&eacute;lection de tous les courriels\nlist&eacute;s.\n</p>\n\n<p>\nLes &eacute;l&eacute;ments sont affich&eacute;s &agrave; la page. Cliquer sur\nSUIVANT ou ANT&Eacute;RIEUR afin de changer de page. Le nombre\nd'&eacute;l&eacute;ments &agrave; la page est de 25 par d&eacute;faut. Ce\n");
      out.write("nombre est r&eacute;glable sur la page d'&eacute;l&eacute;ments.\n</p>\n\n\n<!-- Cette section contient du texte en commun avec d'autres fichiers -->\n<h1>Barre d'outils</h1>\n\n<p>\nLa barre d'outils contient les ic&ocirc;nes suivantes :\n</p>\n\n\n<!-- Cette section contient du texte en commun avec d'autres fichiers -->\n<h2>Transf&eacute;rer <img src=\"");
      out.print( cfg.imagePath() );
      out.write("/act_forward_new.gif\"></h2>\n\n<p>\nCette fonction est disponible si vous y avez acc&egrave;s. Sinon, elle\nne para&icirc;tra pas. Elle vous permet d'envoyer une copie du courriel\n&agrave; n'importe quelle bo&icirc;te courriel standard (SMTP). Choisir le(s)\ncourriel(s) que vous voulez transf&eacute;rer et cliquer sur\n&quot;Transf&eacute;rer&quot;.  Remplir le formulaire (destinaire, sujet,\ncommentaires (facultatifs)) et cliquer &quot;Transf&eacute;rer&quot;.\n</p>\n\n<img src=\"");
      out.print( cfg.imagePath() );
      out.write("/help/forwardmessage.jpg\">\n\n\n<!-- Cette section contient du texte en commun avec d'autres fichiers -->\n<h2>Imprimer <img src=\"");
      out.print( cfg.imagePath() );
      out.write("/printer.gif\"></h2>\n\n<p>\nImprimer le courriel en cliquant cette ic&ocirc;ne. Seule la page courante sera\nimprim&eacute;e.\n</p>\n\n\n<!-- Cette section contient du texte en commun avec d'autres fichiers -->\n<h2>Plage de dates <img src=\"");
      out.print( cfg.imagePath() );
      out.write("/help/daterange.jpg\"></h2>\n\n<p>\nLa plage de dates sert comme filtre limitant l'affiche des\n&eacute;l&eacute;ments &agrave; une plage de dates sp&eacute;cifiques.  Les\n&eacute;l&eacute;ments qui ne correspondent pas &agrave; la plage <b>ne seront\npas affich&eacute;s.</b>.\n</p>\n\n<p>\nLa plage de dates existe car une bo&icirc;te courriel peut contenir des\nmillions d'&eacute;l&eacute;ments dont il ne fait pas sens de tout afficher\n&agrave; la fois. Ce filtre sert donc de limite pour vous donner un meilleur\nrendement limit&eacute; &agrave; vos int&eacute;r&ecirc;ts courants.  De plus,\nvous aurez normalement une meilleure id&eacute;e quand l'&eacute;l&eacute;ment\nqui vous int&eacute;resse sera livr&eacute;.\n</p>\n\n<p>\nLa plage de dates est m&eacute;moris&eacute;e. Cela veut dire qu'elle reviendra\n&agrave; la prochaine s&eacute;ance. Cela peut vous confondre si vous\nn'&ecirc;tes pas au courant de l'&eacute;tat exact de la plage vous amenant\n&agrave; poser la question : \"Pourquoi est-ce que je ne peux pas visualiser\nles &eacute;l&eacute;ments que je sais &ecirc;tre l&agrave; ?\" La raison\n");
      out.write("pourrait &ecirc;tre la plage de dates et sa derni&egrave;re configuration.\n</p>\n\n<p>\nIl y a trois mani&egrave;res de changer la plage de dates :\n</p>\n\n<ol>\n    <li>\n    En utilisant le menu d&eacute;roulant afin de choisir une requ&ecirc;te\n    pr&eacute;d&eacute;finie telle que &quot;Dern. 3 jours&quot;\n    </li>\n\n    <li>\n    En utilisant la fonction <img src=\"");
      out.print( cfg.imagePath() );
      out.write("/scedules.gif\">\n    afin de d&eacute;finir une plage personalis&eacute;e.  Elle va &ecirc;tre\n    m&eacute;moris&eacute; entre s&eacute;ances.\n    </li>\n\n    <li>\n    En utilisant l'onglet \"Options\" (divers) afin de r&eacute;gler la plage de\n    dates.\n    </li>\n</ol>\n\n<!-- Cette section contient du texte en commun avec d'autres fichiers -->\n<h2>Boutons Ant&eacute;rieur/Suivant <img src=\"");
      out.print( cfg.imagePath() );
      // The last chunk closes the body and html elements. No further output follows, so anything
      // added after this write would appear after the closing tag.
      out.write("/help/prevnext.jpg\"></h2>\n\n<p>\nLes &eacute;l&eacute;ments sont affich&eacute;s sur la page. Par d&eacute;faut,\nle nombre d'&eacute;l&eacute;ments &agrave; la page est de 25. Vous pouvez\nchanger ce nombre dans la page d'&eacute;l&eacute;ments. Vous pouvez naviguer\nd'une page &agrave; l'autre en utilisant les boutons ANT&Eacute;RIEUR et\nSUIVANT dans la barre d'outils.\n</p>\n\n\n</body>\n</html>\n<!-- vim: set tabstop=4 shiftwidth=4 noexpandtab: -->\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException signals that page processing should simply stop. It is swallowed without
      // clearing output or reporting an error.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Restores the writer captured right after setup, so the buffer being cleared below is the
        // page's top-level one.
        out = _jspx_out;
        // Pending output is cleared only if the writer exists and buffers. If content was already
        // flushed, clearBuffer throws IOException, which is ignored, and the partial page stays
        // sent.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // With a page context, the failure goes to its exception handling. Without one, setup
        // never completed, so the throwable is wrapped in a ServletException and thrown to the
        // container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on success, on handled errors and on SkipPageException alike, returning the
      // per-request context to the factory that created it.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
