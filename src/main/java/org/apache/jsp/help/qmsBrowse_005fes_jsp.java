/*
 * Serves a fixed Spanish-language help page for the mailbox browse view, with the product name
 * taken from the branding singleton and each stylesheet and image URL prefixed by a configured
 * path. `_jspInit` runs once per servlet instance and stores the expression factory and instance
 * manager in instance fields. Each request then goes through `_jspService`, which obtains a page
 * context and marks the response as already expired. It then streams the HTML in buffered chunks
 * and sends any failure to the page-exception handler. The page context is released in a `finally`
 * block, so that step runs whether rendering succeeds or fails.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;

import javax.servlet.ServletException;

/**
 * The page has no per-request fields, so one instance can serve concurrent requests; all request
 * state lives in locals of `_jspService`.
 */
public final class qmsBrowse_005fes_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static and shared by every instance; supplies and later reclaims the page context used for
   * each request.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Returned as-is by `getDependants`; nothing in this class assigns it, so the method returns
   * null unless something outside sets it.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once at initialization, before any request; both lookups use this servlet's config, so
   * the fields belong to the servlet context the page is deployed in.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Empty because `_jspInit` acquires nothing that needs closing.
   */
  public void _jspDestroy() {
  }

  /**
   * Writes the whole page in one pass; any `Throwable` raised while rendering is caught below, so
   * callers only see what `handlePageException` or the wrapping `ServletException` rethrows.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    // Declared outside the try so the catch and finally blocks can reach them; they stay null if
    // `getPageContext` itself fails.
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before the writer is obtained so the body is encoded as ISO-8859-1, matching the
      // page's meta tag and covering the accented Spanish characters in the text.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments ask for no error page URL, a session, an 8192-byte buffer and auto-flush, so
      // output beyond 8 KB is flushed to the client as rendering continues.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // Because a session was requested above, this returns one even for a first-time visitor,
      // creating it if needed.
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

// The line break left between page directives is still copied into the output.
out.write('\r');
out.write('\n');
 // An Expires value that is not a valid date counts as already expired under HTTP rules, so
 // browsers and proxies refetch the help page instead of serving a cached copy.
 response.addHeader("Expires", "-1"); 
        //Expire ASAP

com.pelvidex.cfg.ASConfig cfg = com.pelvidex.cfg.ASConfig.getCfg();

// The title becomes "(Ayuda) <product name> Ojeada"; the name is printed as returned, with no
// escaping.
out.write("\r\n\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=iso-8859-1\">\r\n<title>(Ayuda) ");
out.print(BrandingFactory.getInstance().getProductName());
out.write(" Ojeada</title>\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
// `cssPath` must not end with a slash, because the literal that follows starts with one; a value
// of "/css" yields "/css/archive_manage.css".
out.print(cfg.cssPath());
out.write("/archive_manage.css\" />\r\n<style>\r\nh2 { color: green;\r\nbackground-color: #e6e6e6;}\r\nimg {vertical-align: middle; }\r\n</style>\r\n\r\n</head>\r\n<body>\r\n<h1>Ojeada</h1>\r\n<p>La etiqueta de función de Ojeada es diseñada para parecer muy similar al GroupWise WebAccess. La ventana\r\nes dividido como sigue</p>\r\n\r\n<img src=\"");
out.print(cfg.imagePath());
// The help text is split across consecutive writes; each one appends directly to the previous
// output, so the prose continues across calls without added whitespace.
out.write("/help/browseview.jpg\">\r\n<br>\r\n<ol>\r\n<li>Lista de carpeta, de caja actualmente hojeada</li>\r\n<li>Contenido de carpeta actualmente seleccionada.</li>\r\n<li>Barra de herramientas, para realizar filtración de fecha, busca rápida, y funciones adicionales.</li>\r\n</ol>\r\n\r\n<p>Usted hojea por una caja cuando usted mira por causalidad los contenido, o tiene\r\nuna idea bastante buena de donde y cuando el artículo fue creado. Use la etiqueta de función de Búsqueda\r\npara criterios seach avanzados.</p>\r\n\r\n<h1>Cuando usted primero entra al sistema</h1>\r\n\r\n<p>Normalmente usted hojeará automáticamente la caja a la cual ustedes han sido derechos adjudicados.\r\nEste ajuste de caja persistirá entre sesiones de entrada al sistema.</p>\r\n<p>Si la caja es vacía, o usted no han asignado una caja inicialmente,\r\nusted puede desear utilizar la opción toolbar de la \"caja nueva\", que\r\nestá disponible solamente si usted tiene acceso a las cajas\r\nmúltiples.</p>\r\n<p>Usted puede hojear solamente una caja a la vez (usted puede BUSCAR\r\ncajas múltiples usando la lengüeta de la función de la búsqueda).\r\n");
out.write("Para cambiar cajas, usted puede utilizar la opción toolbar de la\r\n\"caja nueva\", que está disponible solamente si usted tiene acceso a\r\nlas cajas múltiples.</p>\r\n\r\n<h1>Lista de Carpeta</h1>\r\n\r\n<p>Todas las carpetas en la Caja aparecen en el lado izquierdo de la pantalla. Usted puede ampliar/contraerse\r\nel árbol haciendo clic en el<img src=\"");
// Each image tag on the page repeats the same pattern: `imagePath` followed by a fixed relative
// file name, such as "/img" plus "/collapse.png" giving "/img/collapse.png".
out.print(cfg.imagePath());
out.write("/collapse.png\">&nbsp;and&nbsp;<img src=\"");
out.print(cfg.imagePath());
out.write("/expand.png\"> icons. \r\nYou can view a folder's contents by clicking on the folder's name.</p>\r\n<p><b>Note</b>: Las carpetas GroupWise específicas aparecen sólo cuando al menos un artículo ha sido \r\narchivado en ellos. Por ejemplo,\r\nla carpeta de Lista de comprobación no aparecerá hasta que un artículo sea archivado de su caja viva \r\nCarpeta de lista de comprobación.</p>\r\n<p><b>Note</b>: Si los artículos de mensaje no aparecen o fallan cuando usted hace clic una carpeta, \r\nhacer\r\nseguro el Filtro de Fecha (barra de herramientas) es puesto correctamente.</p>\r\n\r\n<h1>Lista de Mensaje</h1>\r\n<p>La Lista de Mensaje muestra los contenido de la carpeta actualmente seleccionada o los resultados \r\nde una Búsqueda Rápida.\r\nEn ambos casos sólo los artículos que encajan su variedad de Filtro de Fecha serán mostrados.</p>\r\n<p>Trazan un mapa de las columnas exactas que aparecen a las columnas apropiadas para esto \r\ntipo de carpeta.</p>\r\n<p>Similar a WebAccess un icono<img src=\"");
out.print(cfg.imagePath());
out.write("/pprclip.png\"> parecerá indicar la presencia o la ausencia de accesorios.\r\nTambién, varios iconos parecerán indicar el tipo de mensaje (Correo, Cita, Tarea, Note, etc.). </p>\r\n<p> Para ver un mensaje, haga clic en el SUJETO o de eslabones del mensaje. Desde allí, usted puede descargar pedazos de los mensajes, ver el mensaje, y sus propiedades. </p>\r\n<p> El checkbox a la izquierda puede ser usado para seleccionar mensajes múltiples, y realizar una función sobre ellos. Actualmente\r\nla única función disponible es Avanzada (si le han concedido derechos de hacer así). Usted puede usar\r\nel checkbox en el jefe de mesa al botón de madera/no botón de madera todos los mensajes actualmente puso en una lista </p>\r\n<p> Usted ve artículos en una base de página. En ausencia el número de mensajes mostrados en una página es 25,\r\npero esto puede ser cambiado en la página de Artículos. Usted puede moverse de una página al otro haciendo clic\r\nlos botones SIGUIENTES Y ANTERIORES en la barra de herramientas. </p>\r\n\r\n<h1>Herramientas</h1>\r\n");
out.write("<p>La barra de herramientas contiene los iconos siguientes.</p>\r\n\r\n<h2>Reenviar <img src=\"");
out.print(cfg.imagePath());
// Images under "/help/" are screenshots used only by this page, while the others are toolbar icons
// reused from the main interface.
out.write("/act_forward_new.gif\"></h2>\r\n\r\n<p>Si no le han concedido derechos de Expedir mensajes, este icono no va a\r\naparecer. Esta función permite que usted para expedir mensajes a alguno viva la caja SMTP. Simplemente seleccione\r\nlos mensajes usted desea expedir, y hacer clic avanzado. Entonces llene la información solicitada \r\n(dirección, sujeto, comentario opcional), y chasquido Avanzado.</p>\r\n<img src=\"");
out.print(cfg.imagePath());
out.write("/help/forwardmessage.jpg\">\r\n<h2>Print <img src=\"");
out.print(cfg.imagePath());
out.write("/printer.gif\"></h2>\r\nUsted puede imprimir la lista de mensaje haciendo clic en este icono. Sólo el\r\nla página corriente será imprimida.\r\n\r\n<h2>Nueva Caja <img src=\"");
out.print(cfg.imagePath());
out.write("/user.gif\"></h2>\r\n<p>Si usted tiene derechos de ver más de una caja, este icono aparece y permite\r\nusted para cambiar a otra caja. La caja seleccionada es salvada, entonces la próxima vez que usted\r\nentrada en el sistema, usted hojeará automáticamente aquella caja.</p>\r\n<p><img src=\"");
out.print(cfg.imagePath());
// The numbered steps describe the mailbox picker dialog; the radio input here is inert markup
// shown as an illustration.
out.write("/help/newmailbox.jpg\"></p>\r\n<p><b>Note</b>: Sólo las cajas a las cuales usted tiene derechos serán mostradas.</p>\r\n<ol>\r\n<li>Usted puede buscar una entrada en la libreta de direcciones por Caja (id), Nombre, o Apellido. Usted puede dejar los criterios en blanco para mostrar TODAS las direcciones.</li>\r\n<li>Usted puede dejar seleccionado (o no reelegir) los Usuarios de Espectáculo checkbox. En ausencia este es conectado,\r\ny así salta Recursos.</li>\r\n<li>Usted puede dejar seleccionado (o no reelegir) el Espectáculo Recientemente cached Artículos checkbox. En ausencia este es conectado,\r\ny salta entradas de libreta de direcciones que no han sido activas (ningunos artículos almacenados) en los 10 días anteriores).</li>\r\n<li>Finalmente, haga clic el botón ESCOGIDO. Los artículos que encajan los criterios serán mostrados. Usted \r\npuede seleccionar la caja que usted quiere haciendo clic en el botón de radio <input type=\"radio\"> al lado de\r\nla caja, y luego haciendo clic OK.\r\n</li></ol>\r\n\r\n<h2>Búsqueda Rápida <img src=\"");
out.print(cfg.imagePath());
out.write("/help/quicksearch.jpg\"></h2>\r\n<p>La Búsqueda Rápida permite una búsqueda rápida de la carpeta actualmente seleccionada. Escriba a máquina una palabra, chasquido el\r\n<img src=\"");
out.print(cfg.imagePath());
out.write("/find.gif\"> Encuentre el icono y\r\nserá buscado para en el DE, A, SUJETO, Y TEXTO LLENO. Sólo los artículos que caben el\r\n¡criterios (y la Variedad de Fecha!) será mostrado. Para reinicializar la Búsqueda Rápida, simplemente despójese\r\nlos contenido y chasquido el icono de Hallazgo otra vez.</p>\r\n<h2>Filtro de Variedad de Fecha<img src=\"");
out.print(cfg.imagePath());
out.write("/help/daterange.jpg\"></h2>\r\n<p>El Filtro de Variedad de Fecha restringe la demostración de artículos de mensaje a una variedad de fecha específica. Artículos\r\nfuera de la variedad de fecha<b>no son mostrados</b>.</p>\r\n<p>La razón por qué el Filtro de Variedad de Fecha exsts es porque una caja contiene potencialmente un millón\r\nmensajes más o menos. No tiene sentido de paginar por todo menos un pequeño subconjunto de la tienda.\r\nTambién, los usuarios por lo general tienen una idea razonablemente buena del período de fecha en cual el mensaje de interés\r\nfue entregado.</p>\r\n<p>El Filtro de Variedad de Fecha es persistente. Esto significa esto si usted cambia etiquetas o fin de sesión, ello\r\nserá salvado y conservado. Este es por lo general una cosa buena, pero puede ser confuso al principio.</p>\r\n<p>El cambio del Filtro de Variedad de Fecha puede ser hecho de tres modos:</p>\r\n<ol>\r\n<li>Use el menú desplegable para seleccionar una entrada preseleccionada como &quot;last 3 days&quot;</li>\r\n<li>Usar la <img src=\"");
out.print(cfg.imagePath());
out.write("/scedules.gif\">poner una variedad de fecha de encargo. Este va a\r\ntambién sea conservado a través de sesiones.</li>\r\n<li>Use la etiqueta de función de Opciones sección (Diversa) para poner el filtro de Variedad de Fecha.</li>\r\n</ol>\r\n<h2>Botones Anteriores/siguientes <img src=\"");
out.print(cfg.imagePath());
// Closes the document; reaching this line means every chunk was written to the buffer, though
// earlier chunks may already have been flushed.
out.write("/help/prevnext.jpg\"></h2>\r\n<p>Usted ve artículos en una base de página. En ausencia el número de mensajes mostrados en una página es 25,\r\npero esto puede ser cambiado en la página de Artículos. Usted puede moverse de una página al otro haciendo clic\r\nlos botones SIGUIENTES Y ANTERIORES en la barra de herramientas. </p>\r\n\r\n\r\n\r\n\r\n</body></html>");
    } catch (java.lang.Throwable t) {
      // A `SkipPageException` signals a deliberate early stop, so it is neither reported nor
      // rethrown.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        // Restores the writer captured at the start, so the buffer cleared next is the response's
        // own buffer.
        out = _jspx_out;
        // Discards unsent partial HTML so error output is not appended to half a page; if the
        // response is already committed, clearing throws and the exception is ignored.
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        // With a page context present, the failure goes to the context's page-exception handling;
        // if the context was never created, the failure is wrapped in a `ServletException` and
        // thrown to the container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on success and on failure, handing the page context and its writer back to the
      // factory at the end of every request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
