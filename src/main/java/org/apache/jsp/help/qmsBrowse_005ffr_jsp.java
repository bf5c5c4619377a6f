/*
 * Serves a fixed French-language help page for the mailbox browse screen, written directly to the
 * response as HTML. The container calls _jspInit once, then _jspService for each request.
 * _jspService gets a PageContext from the shared factory and writes static markup. Into that
 * markup it splices the stylesheet and image base paths from ASConfig and the product name from
 * BrandingFactory, then releases the page context in a finally block. Any throwable other than
 * SkipPageException discards buffered output and is passed to the page context's exception
 * handling, and no per-request state outlives the call.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import javax.servlet.ServletException;

@SuppressWarnings({"all", "deprecated"})
public final class qmsBrowse_005ffr_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  // One static factory is shared by every instance; it both hands out and takes back page
  // contexts, so each getPageContext call in _jspService is paired with releasePageContext in its
  // finally block.
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  // Nothing in this class assigns the map, so getDependants hands back whatever the static field
  // holds.
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  // Both this field and the instance manager below are filled once per servlet instance in
  // _jspInit, from the servlet context and servlet config.
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  // Returns the static map itself rather than a copy, so a caller sees the same object across
  // calls.
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  // Runs once before requests are served and calls getServletConfig, so it depends on the servlet
  // having been initialised with its config first.
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  public void _jspDestroy() {
  }

  // Reads no request parameters, so every request gets the same page; output changes only with the
  // configured paths and the branding product name.
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    // These start as null so the catch block can tell whether setup got far enough to have a
    // writer and page context; if getPageContext throws, both are still null and the error is
    // wrapped in a ServletException instead.
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      // The content type is set before the page context and writer exist, so the writer is created
      // for UTF-8 output.
      response.setContentType("text/html;charset=UTF-8");
      // Arguments are: no error page URL, session participation on, an 8192-character output
      // buffer, and auto-flush on. With auto-flush, a full buffer is sent to the client, so later
      // error handling can only discard what is still buffered.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // A session is obtained for the page context because session participation was requested
      // above, even though the page body never reads it.
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Keeps the original writer so the catch block can restore out to it before clearing the
      // buffer.
      _jspx_out = out;

      out.write("\n");

// Fetched once per request; its cssPath and imagePath values prefix every stylesheet and image URL
// below and are printed verbatim into the attributes.
ASConfig cfg = ASConfig.getCfg();

      // Starts the head section; the product name printed next is appended directly after the
      // French title prefix "(Aide) Fureter avec ".
      out.write("\n\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=iso-8859-1\">\n<title>(Aide) Fureter avec ");
      out.print(BrandingFactory.getInstance().getProductName());
      out.write("</title>\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      // The prefix is joined to "/archive_manage.css" with a leading slash, so a prefix such as
      // "/static/css" yields "/static/css/archive_manage.css"; a trailing slash in the prefix
      // would produce a double slash.
      out.print(cfg.cssPath());
      out.write("/archive_manage.css\" />\n<style>\nh2 { color: green;\nbackground-color: #e6e6e6;}\nimg {vertical-align: middle; }\n</style>\n</head>\n<body>\n<h1>Fureter</h1>\n<p>\nL'&eacute;cran de navigation est con&ccedil;u pour ressembler GroupWise.\nIl comprend les composants suivants:\n</p>\n\n<img src=\"");
      // Help screenshots live under a "/help/" subfolder of the image path, while toolbar icons
      // such as collapse.png or printer.gif sit directly under it.
      out.print(cfg.imagePath());
      out.write("/help/browseview.jpg\">\n<br>\n<ol>\n  <li> Liste de dossiers de la bo&icirc;te choisie </li>\n  <li> Contenu du dossier choisi. </li>\n  <li> Barre d'outils pour choisir la plage de dates, recherche rapide et\n  \t\t\tautres fonctions.</li>\n</ol>\n\n<p>\nLe fureteur sert &agrave; d&eacute;pouiller le contenu d'une bo&icirc;te\ncourriel ou vous savez d&eacute;j&agrave; o&ugrave; trouver les\n&eacute;l&eacute;ments qui vous int&eacute;ressent. Sinon, la fonction de\nrecherche est sugg&eacute;r&eacute;e, surtout pour des recherches\nd&eacute;taill&eacute;es.\n</p>\n\n<h1>&Agrave; l'ouverture de session</h1>\n\n<p>\nNormalement, vous &ecirc;tes en mode de fureter dans la bo&icirc;te de courriel\n&agrave; laquelle vous avez acc&egrave;s. Cette configuration sera\nm&eacute;moris&eacute;e d'une s&eacute;ance &agrave; l'autre.\n</p>\n\n<p>\nSi la bo&icirc;te est vide ou si vous n'avez pas d&eacute;j&agrave; choisi une\nbo&icirc;te &agrave; fureter, vous pouvez cliquer sur &quot;Choisir\nbo&icirc;te&quot; dans la barre d'outils. Cette fonction para&icirc;t seulement\n");
      // The static text is split across several write calls at arbitrary points, mid-sentence
      // here, so splitting or joining chunks does not change the HTML sent.
      out.write("si vous avez acc&egrave;s &agrave; plusieurs bo&icirc;tes courriel.\n</p>\n\n<p>\nLe fureteur fonctionne seulement dans une bo&icirc;te courriel &agrave; la fois.\nPar contre, la fonction de recherche est utile &agrave; travers plusieurs\nbo&icirc;tes &agrave; la fois. Si vous voulez fouiller plusieurs bo&icirc;tes,\nveuillez utiliser la fonction de recherche &agrave; place du fureteur.\n</p>\n\n<p>\nSi vous voulez choisir une autre bo&icirc;te &agrave; fureter et si vous avez\nles droits d'acc&egrave;s &agrave; plusieurs bo&icirc;tes courriel, cliquer sur\n&quot;Choisir bo&icirc;te&quot; dans la barre d'outils.\n</p>\n\n<h1>Liste de dossiers</h1>\n\n<p>\nTous les dossiers de la bo&icirc;te courriel sont affich&eacute;s &agrave;\ngauche.  Vous pouvez y acc&eacute;der en mode descendant en cliquant <img\nsrc=\"");
      // The collapse and expand icons are printed inline between the two halves of the folder-tree
      // sentence, so the img tags open in the preceding literal and close in the following one.
      out.print(cfg.imagePath());
      out.write("/collapse.png\">&nbsp;et&nbsp;<img\nsrc=\"");
      out.print(cfg.imagePath());
      out.write("/expand.png\">.  Vous pouvez ouvrir un dossier en\ncliquant son nom.\n</p>\n\n<p>\n<b>Note</b> : Quelques dossiers de GroupWise en particulier ne para&icirc;tront\npas s'ils sont vides. Par exemple, le dossier &quot;CheckList&quot;\npara&icirc;tra seulement lorsqu'il y a un &eacute;l&eacute;ment archiv&eacute;\nde votre bo&icirc;te courriel courante de GroupWise.\n</p>\n\n<p>\n<b>Note</b> : Si vous remarquez qu'il manque des &eacute;l&eacute;ments quand\nvous afficherez le contenu d'un dossier, veuillez v&eacute;rifier les filtres\ncomme la plage de dates.\n</p>\n\n<!-- Cette section contient du texte en commun avec d'autres fichiers -->\n<h1>Liste de courriel</h1>\n\n<p>\nLa liste de courriel affiche le contenu du dossier courant ou le\nr&eacute;sultat d'une recherche. Dans les deux cas, seulement les\n&eacute;l&eacute;ments valides selon votre plage de dates seront\naffich&eacute;s.\n</p>\n\n<p>\nLes colonnes affich&eacute;es correspondent aux champs pr&eacute;scrits selon\nle type de dossier courant.\n</p>\n\n<p>\nL'ic&ocirc;ne<img src=\"");
      out.print(cfg.imagePath());
      out.write("/pprclip.png\"> para&icirc;tra\nsemblable &agrave; GroupWise WebAccess, indiquant la pr&eacute;sence ou\nl'absence des pi&egrave;ces jointes. D'autres ico&ocirc;nes para&icirc;tront\nselon le type de courriel (normal, rendez-vous, t&acirc;che, note, etc).\n</p>\n<!-- brouillon pour \"note\"? -->\n\n<p>\nCliquer sur le lien EXP&Eacute;DITEUR ou SUJET afin d'afficher un courriel. En\nsuite, vous pouvez t&eacute;l&eacute;charger les composants du courriel ou\nvisualiser ses propri&eacute;t&eacute;s.\n</p>\n\n<p>\nLa case de pointage &agrave; gauche sert au s&eacute;lectionnement de plusieurs\ncourriels. La seule fonction disponible en masse est le transfert (et ce\nseulement si vous y avez acc&egrave;s). La case de pointage &agrave;\nl'ent&ecirc;te sert &agrave; la s&eacute;lection de tous les courriels\nlist&eacute;s.\n</p>\n\n<p>\nLes &eacute;l&eacute;ments sont affich&eacute;s &agrave; la page. Cliquer sur\nSUIVANT ou ANT&Eacute;RIEUR afin de changer de page. Le nombre\nd'&eacute;l&eacute;ments &agrave; la page est de 25 par d&eacute;faut. Ce\n");
      out.write("nombre est r&eacute;glable sur la page d'&eacute;l&eacute;ments.\n</p>\n\n\n<!-- Cette section contient du texte en commun avec d'autres fichiers -->\n<h1>Barre d'outils</h1>\n\n<p>\nLa barre d'outils contient les ic&ocirc;nes suivantes :\n</p>\n\n\n<h2>Transf&eacute;rer <img src=\"");
      // Each toolbar heading closes its h2 in the literal right after the image path, so the path
      // print must stay between the opening src quote and the file name.
      out.print(cfg.imagePath());
      out.write("/act_forward_new.gif\"></h2>\n\n<p>\nCette fonction est disponible si vous y avez acc&egrave;s. Sinon, elle\nne para&icirc;tra pas. Elle vous permet d'envoyer une copie du courriel\n&agrave; n'importe quelle bo&icirc;te courriel standard (SMTP). Choisir le(s)\ncourriel(s) que vous voulez transf&eacute;rer et cliquer sur\n&quot;Transf&eacute;rer&quot;.  Remplir le formulaire (destinaire, sujet,\ncommentaires (facultatifs)) et cliquer &quot;Transf&eacute;rer&quot;.\n</p>\n\n<img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/forwardmessage.jpg\">\n\n\n<!-- Cette section contient du texte en commun avec d'autres fichiers -->\n<h2>Imprimer <img src=\"");
      out.print(cfg.imagePath());
      out.write("/printer.gif\"></h2>\n\n<p>\nImprimer le courriel en cliquant cette ic&ocirc;ne. Seule la page courante sera\nimprim&eacute;e.\n</p>\n\n\n<h2>Autre bo&icirc;te <img src=\"");
      out.print(cfg.imagePath());
      out.write("/user.gif\"></h2>\n\n<p>\nSi vous avez acc&egrave;s &agrave; d'autres bo&icirc;tes courriel,\ncette ic&ocirc;ne para&icirc;tra. Elle vous permet de changer de bo&icirc;te\ncourriel &agrave; fureter. Votre choix est m&eacute;moris&eacute; donc la\nm&ecirc;me bo&icirc;te sera ouverte &agrave; la prochaine s&eacute;ance.\n</p>\n\n<p><img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/newmailbox.jpg\"></p>\n\n<p>\n<b>Note</b> : Les choix affich&eacute;s seront limit&eacute;s aux bo&icirc;tes\nauxquelles vous avez acc&egrave;s.\n</p>\n\n<ol>\n\t<li>\n\tVous pouvez rechercher le carnet d'adresses selon le nom de la bo&icirc;te\n\tcourriel, pr&eacute;nom ou nom de famille de l'utilisateur. Vous pouvez\n\t&eacute;galement laisser les cases vide afin d'afficher toutes les adresses.\n\t</li>\n\n\t<li>\n\tCocher la case de pointage \"N'afficher que des utilisateurs\" afin de limiter\n\tles r&eacute;sultats aux adresses d'utilisateurs et non pas aux ressources.\n\tPar d&eacute;faut elle est coch&eacute;e.\n\t</li>\n\n\t<li>\n\tSi la case de pointage \"N'afficher que les &eacute;l&eacute;ments\n\tr&eacute;cemment ajout&eacute;s\" est coch&eacute;e, les adresses inactives\n\tdepuis 10 jours (aucun &eacute;l&eacute;ment archiv&eacute;)\n\tpara&icirc;tront pas dans la liste. Par d&eacute;faut, elle est\n\tcoch&eacute;e.\n\t</li>\n\n\t<li>\n\tLorsque vous avez sp&eacute;cifi&eacute; vos crit&egrave;res, cliquer sur\n\t\"Choisir\". Les &eacute;l&eacute;ments correspondant &agrave; vos\n");
      out.write("\tcrit&egrave;res seront affich&eacute;s. Choisir la bo&icirc;te courriel\n\td&eacute;sir&eacute;e en cliquant le bouton d'option  <input type=\"radio\">\n\t&agrave; c&ocirc;t&eacute; de la bo&icirc;te et en suite cliquer OK.\n\t</li>\n</ol>\n\n<h2>Recherche rapide <img src=\"");
      // The quick-search heading uses a help screenshot rather than an icon, so its path carries
      // the "/help/" segment.
      out.print(cfg.imagePath());
      out.write("/help/quicksearch.jpg\"></h2>\n\n<p>\nLa fonction de recherche rapide vous permet de trouver des\n&eacute;l&eacute;ments dans le dossier courant. Tapez du texte et en suite\ncliquer sur l'ic&ocirc;ne <img src=\"");
      out.print(cfg.imagePath());
      out.write("/find.gif\">\n\"rechercher\". ");
      // The product name is printed a second time here, as the subject of the sentence about which
      // fields the quick search covers.
      out.print(BrandingFactory.getInstance().getProductName());
      out.write(" va chercher le texte dans les champs EXP&Eacute;DITEUR,\nDESTINAIRE, SUJET et dans le texte des courriels. Seul les\n&eacute;l&eacute;ments correspondant &agrave; vos crit&egrave;res (texte de\nrecherche et la plage de dates) seront affich&eacute;s. Pour remettre &agrave;\nzero, &ocirc;tez tout de la bo&icirc;te de recherche et cliquer de nouveau sur\nl'ic&ocirc;ne \"rechercher\".\n</p>\n\n\n<!-- Cette section contient du texte en commun avec d'autres fichiers -->\n<h2>Plage de dates <img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/daterange.jpg\"></h2>\n\n<p>\nLa plage de dates sert comme filtre limitant l'affiche des\n&eacute;l&eacute;ments &agrave; une plage de dates sp&eacute;cifiques.  Les\n&eacute;l&eacute;ments qui ne correspondent pas &agrave; la plage <b>ne seront\npas affich&eacute;s.</b>.\n</p>\n\n<p>\nLa plage de dates existe car une bo&icirc;te courriel peut contenir des\nmillions d'&eacute;l&eacute;ments dont il ne fait pas sens de tout afficher\n&agrave; la fois. Ce filtre sert donc de limite pour vous donner un meilleur\nrendement limit&eacute; &agrave; vos int&eacute;r&ecirc;ts courants.  De plus,\nvous aurez normalement une meilleure id&eacute;e quand l'&eacute;l&eacute;ment\nqui vous int&eacute;resse sera livr&eacute;.\n</p>\n\n<p>\nLa plage de dates est m&eacute;moris&eacute;e. Cela veut dire qu'elle reviendra\n&agrave; la prochaine s&eacute;ance. Cela peut vous confondre si vous\nn'&ecirc;tes pas au courant de l'&eacute;tat exact de la plage vous amenant\n&agrave; poser la question : \"Pourquoi est-ce que je ne peux pas visualiser\nles &eacute;l&eacute;ments que je sais &ecirc;tre l&agrave; ?\" La raison\n");
      out.write("pourrait &ecirc;tre la plage de dates et sa derni&egrave;re configuration.\n</p>\n\n<p>\nIl y a trois mani&egrave;res de changer la plage de dates :\n</p>\n\n<ol>\n    <li>\n    En utilisant le menu d&eacute;roulant afin de choisir une requ&ecirc;te\n    pr&eacute;d&eacute;finie telle que &quot;Dern. 3 jours&quot;\n    </li>\n\n    <li>\n    En utilisant la fonction <img src=\"");
      out.print(cfg.imagePath());
      out.write("/scedules.gif\">\n    afin de d&eacute;finir une plage personalis&eacute;e.  Elle va &ecirc;tre\n    m&eacute;moris&eacute; entre s&eacute;ances.\n    </li>\n\n    <li>\n    En utilisant l'onglet \"Options\" (divers) afin de r&eacute;gler la plage de\n    dates.\n    </li>\n</ol>\n\n\n<!-- Cette section contient du texte en commun avec d'autres fichiers -->\n<h2>Boutons Ant&eacute;rieur/Suivant <img src=\"");
      out.print(cfg.imagePath());
      // Final chunk closes body and html; nothing is written after it, and any buffered remainder
      // is sent when the page context is released.
      out.write("/help/prevnext.jpg\"></h2>\n\n<p>\nLes &eacute;l&eacute;ments sont affich&eacute;s sur la page. Par d&eacute;faut,\nle nombre d'&eacute;l&eacute;ments &agrave; la page est de 25. Vous pouvez\nchanger ce nombre dans la page d'&eacute;l&eacute;ments. Vous pouvez naviguer\nd'une page &agrave; l'autre en utilisant les boutons ANT&Eacute;RIEUR et\nSUIVANT dans la barre d'outils.\n</p>\n\n\n</body>\n</html>\n<!-- vim: set tabstop=4 shiftwidth=4 noexpandtab: -->\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException signals that page processing was stopped on purpose, so it is swallowed
      // here without clearing output or reporting an error.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // A buffer size of zero means output is unbuffered and nothing can be withdrawn; otherwise
        // the partial page still in the buffer is dropped so it is not sent ahead of the error
        // output.
        if (out != null && out.getBufferSize() != 0)
          try {
            // An IOException while clearing is ignored so that the original throwable, not the
            // clearing failure, is the one reported.
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        // With a page context available the throwable goes to its exception handling; without one,
        // setup failed early and the throwable is wrapped in a ServletException for the container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on success and on failure alike, handing the page context and its writer back to the
      // shared factory so they are not held past this request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
