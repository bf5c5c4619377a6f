/*
 * Serves a fixed Spanish-language help page about the search screen, with only a few values taken
 * from configuration and branding. Each request sets an HTML content type and marks the response
 * as already expired. It then writes static markup mixed with image and stylesheet URLs built from
 * the configuration object's path prefixes, plus the branding product name. _jspInit runs before
 * requests and stores the expression factory and instance manager. _jspService gets a buffered
 * page context per request and hands it back in finally. A throwable other than SkipPageException
 * clears buffered output and goes to the page context's error handling, or is wrapped in a
 * ServletException when no context was created.
 */
package org.apache.jsp.help;

import com.dorroren.branding.BrandingFactory;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

public final class qmsSearch_005fes_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Static, so every instance uses the same factory; it both creates the per-request page context
   * in _jspService and releases it in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();


  private static Map<String,Long> _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private InstanceManager _jsp_instancemanager;

  public Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Called by the container before requests are served; both values come from this servlet's
   * configuration, the first through the application's JSP context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Nothing is acquired in _jspInit that needs releasing, so destruction has no work to do.
   */
  public void _jspDestroy() {
  }

  /**
   * All per-request state lives in locals, so concurrent requests share only the static factory
   * and the fields set at init.
   */
  public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

    final PageContext pageContext;
    // Starts null and is filled from the page context; because getPageContext is asked for a
    // session, one is created for the request if none exists.
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    JspWriter out = null;
    final java.lang.Object page = this;
    // Declared outside the try so the catch block can still reach the writer and page context;
    // both remain null if getPageContext throws.
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Must precede getPageContext, because the writer's encoding is fixed once the writer is
      // obtained; ISO-8859-1 matches the meta tag written below, so the accented characters in the
      // literals are sent as single bytes.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments mean no error page URL, a session is required, an 8192-character buffer and
      // autoflush on, so a page longer than the buffer is flushed in pieces instead of
      // overflowing.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write('\r');
out.write('\n');
 
// -1 is not a valid HTTP date, which HTTP caches treat as already expired, so browsers fetch the
// help page again instead of reusing a stored copy.
response.addHeader("Expires","-1");
// Fetched once and reused for the stylesheet and every image; cssPath and imagePath supply
// prefixes to which fixed file names are appended.
ASConfig cfg = ASConfig.getCfg();
out.write("\r\n\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=iso-8859-1\">\r\n");

// The product name is placed right after the fixed prefix with no space, so a product name "Arch"
// gives the title "(Help)Arch Search".
out.print("<title>(Help)" + BrandingFactory.getInstance().getProductName() + " Search</title>");

out.write("\r\n");
// The href is cssPath followed directly by "/archive_manage.css", so a configured path "/res/css"
// yields "/res/css/archive_manage.css"; a trailing slash on the configured path would give "//".
out.print("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + cfg.cssPath() + "" + "/archive_manage.css\" />");
// The inline style colours the h2 section headings and middle-aligns images so the toolbar icons
// sit on the text line; the page body starts here.
out.write("\r\n<style>\r\nh2 { color: green;\r\nbackground-color: #e6e6e6;}\r\nimg {vertical-align: middle; }\r\n</style>\r\n\r\n</head>\r\n<body>\r\n<h1>Búsqueda</h1>\r\n<p>Mientras la etiqueta de función de Ojeada es diseñada para permitir hojear ocasional y la busca\r\nen una caja sola a la vez, la etiqueta de función de Búsqueda proporciona la capacidad a\r\nrealice en profundidad búsquedas, a través de cajas múltiples si usted les tiene el acceso.\r\n</p>\r\n<p>La etiqueta de función de Búsqueda es dividida como sigue:</p>\r\n\r\n");
// Every image below follows this pattern of imagePath plus a fixed relative file, e.g. "/img"
// gives "/img/help/searchview.jpg"; the value is written as-is into the attribute.
out.print("<img src=\"" + cfg.imagePath() + "" + "/help/searchview.jpg" + "\">");
// The numbered list describes the four regions shown in the screenshot just above, so the image
// and list must stay in this order.
out.write("\r\n<br>\r\n<ol>\r\n<li>Los Criterios de Búsqueda son entrados aquí.</li>\r\n<li>Usted puede salvar, cargar, y suprimir búsquedas aquí.</li>\r\n<li>Barra de herramientas, para realizar filtración de fecha, y funciones adicionales.</li>\r\n<li>La Lista de Mensaje donde los resultados de una búsqueda son mostrados.</li>\r\n</ol>\r\n\r\n<h1>Una Búsqueda Persiste</h1>\r\n<p>Después de que usted dirige una búsqueda haciendo clic el botón de BÚSQUEDA, los criterios de búsqueda\r\npermanecerá, aun si usted procedimiento de fin de registro o cambia etiquetas. Este hace repetir frecuente\r\nbúsquedas fáciles.</p>\r\n<p>Para limpiar una búsqueda y el principio otra vez, haga clic el BOTÓN DE REPOSICIÓN.</p>\r\n\r\n<h1>El ahorro, la Carga, y la Supresión de búsquedas</h1>\r\n<p>Como notado encima de la búsqueda corriente siempre es salvado de usted. Pero que\r\n¿si usted tiene que salvar muchas búsquedas diferentes?</p>\r\n<ul>\r\n<li>Para SALVAR una búsqueda, haga clic el ");
out.print("<img src=\"" + cfg.imagePath() + "" + "/save.gif" + "\">");
// Sentences run across write and print calls, with icons set inline mid-sentence, so the order of
// the calls is part of the visible text.
out.write("botón. Usted va a\r\nsea presentado un popup, mostrando sus búsquedas actualmente salvadas, y puede ahorrar\r\nuna búsqueda adicional(hasta 10)</li>\r\n<li>Para CARGAR una búsqueda, haga clic el");
out.print("<img src=\"" + cfg.imagePath() + "" + "/load.gif" + "\">");
out.write("botón.\r\nLe presentarán un popup, mostrando sus búsquedas actualmente salvadas, y\r\npuede cargar una búsqueda antes salvada.</li>\r\n<li>Para SUPRIMIR una búsqueda, haga clic el ");
out.print("<img src=\"" + cfg.imagePath() + "" + "/delete2.gif" + "\">");
// The limit of ten saved searches stated above is help text only; nothing in this class checks or
// enforces it.
out.write(" botón.\r\nLe presentarán un popup, mostrando sus búsquedas actualmente salvadas, y\r\npuede suprimir una búsqueda antes salvada.</li>\r\n</ul>\r\n<h1>La busca para un Artículo</h1>\r\n<p>La ventana de búsqueda sí mismo es dividida en 4 secciones. Usted puede cambiar entre ellos por\r\nchasquido en el ");
out.print("<img src=\"" + cfg.imagePath() + "" + "/help/searchtabs.jpg" + "\">");
out.write(" tabs</p>\r\n<p>Cuando usted hace clic el botón de BÚSQUEDA, los ajustes en 4 etiquetas son usados para el\r\nbúsqueda. ¡Un error común es olvidar que usted ha dejado un ajuste en una etiqueta no visible!</p>\r\n<p>El Filtro de Fecha en la barra de herramientas (véase abajo) también es usado para estrechar la búsqueda.</p>\r\n<ul>\r\n\r\n<li>Principal - Usted especifica sus términos de búsqueda aquí, y puede especificar que cajas\r\nser buscado.</li>\r\n<li>Alcance - Usted especifica que los tipos de los artículos (citas, correo, etc.), fuente de artículo (entrante, saliente, etc.) y accesorio\r\ntamaño aquí.</li>\r\n<li>Clase -Usted especifica la clasificación de los resultados aquí.</li>\r\n<li>Variedad -Actualmente este es donde usted especifica que las variedades para Comienzan y Se terminan/Completan Fechas. Éstos\r\nson relevantes para citas y tareas.</li>\r\n\r\n</ul>\r\n<h2>La Principal </h2>\r\n<p>La etiqueta Principal contiene las opciones de criterios de búsqueda más comunes.</p>\r\n<h3>Términos de Búsqueda</h3>\r\n");
// A new write call without a line break, so this paragraph follows the h3 heading with no
// whitespace between them.
out.write("<p>Encima, usted puede especificar uno o varios términos de búsqueda. Usted puede hacer clic en el");
out.print("<img src=\"" + cfg.imagePath() + "" + "/expand.png" + "\">");
out.write("\r\nicono para añadir más términos de búsqueda, y en el ");
out.print("<img src=\"" + cfg.imagePath() + "" + "/collapse.png" + "\">");
// The tokenised phrase and || OR rules described here are only explanation; this class runs no
// search and parses no terms.
out.write(" icono\r\nsuprimir el término de búsqueda.</p>\r\n<p>Usted usa los menús desplegables para seleccionar que términos buscar en, y como su comparación\r\nserá realizado.</p>\r\n<p>Actualmente todos los términos de búsqueda están AND'ed juntos.</p>\r\n\r\n<h3>Búsqueda de frase tokenizada </h3>\r\n<p>\r\nEl motor de indexación Lucene sigue Anexo # 29 del Unicode Estándar. Este estándar utiliza muchos caracteres comunes tales como ' \" : . @\r\n+ - * / y , para indicar el comienzo o el final de una frase. El uso de estos caracteres hará que el sistema lee cualquiera artículos\r\nseparados por uno de estos caracteres como elementos individuales cuando se realiza la búsqueda. Los puntos inscritos individualmente\r\nson tratados como OR (O) búsquedas. Por ejemplo, el término de búsqueda 10/20 se procesará como 10 o 20. Sustituyendo un espacio en\r\nlugar del carácter se procesará como una búsqueda AND (Y). El término de búsqueda 10 20 se procesará como 10 y 20.\r\n</p>\r\n\r\n<h3>Boolean ó Busquedas</h3>\r\n<p>\r\nSi usted quiere realizar una busqueda ó Boolean dentro de alguno de sus parametros, puede utilizar este caracter || entre sus palabras clave. El resultado sera el Boolean ó busqueda de esas\r\n");
out.write("palabras clave. La siguiente imagen de pantalla, muestra una busqueda Boolean para dos emisarios de correo, Laura Ortiz y Pedro N Ruiz.</p>\r\n<p>\r\n");
out.print("<img src=\"" + cfg.imagePath() + "" + "/booleansearch.jpg" + "\">");
// Explains the mailbox-selection and scope tabs; the text says unchecked type boxes mean all item
// types are searched.
out.write("</p>\r\n<p></p>\r\n\r\n<h3>Selección de Caja</h3>\r\n<p>Si usted tiene el acceso a más de una caja, usted hace que esta opción aparezca. Usted puede\r\nestreche el alcance de su búsqueda apropiadamente.</p>\r\n<p>Si usted selecciona TODAS LAS CAJAS, entonces todas las cajas a las cuales usted tiene el acceso serán\r\nbuscado. Si usted selecciona CAJAS SELECCIONADAS entonces sólo las cajas usted selecciona\r\nserá buscado.</p>\r\n<p>Para seleccionar cajas específicas, haga clic el botón ESCOGIDO. Un popup aparecerá, esto\r\npermite que usted busque la libreta de direcciones, y añada y quite cajas de su búsqueda.</p>\r\n<h2>La etiqueta de Alcance</h2>\r\n<p>La etiqueta de Alcance le deja poner los criterios en tres áreas diferentes del interés. El\r\nprimero dos son similares al rasgo de búsqueda de WebAccess.</p>\r\n<ul>\r\n<li>Usted puede limitar la búsqueda con tipos específicos de mensajes. Por ejemplo usted\r\npodría buscar sólo Citas, comprobando en la Cita checkbox.\r\nLa salida de todos checkboxes no comprobado buscará todos los artículos de tipos.</li>\r\n");
out.write("<li>Usted puede especificar fuentes de artículo específicas de mensajes. Por ejemplo, sólo entrante\r\nlos artículos serán buscados para si usted comprueba en checkbox entrante.\r\nLa salida de todos checkboxes no comprobado buscará todos los artículos de tipos.</li>\r\n<li>Usted puede estrechar su búsqueda adelante eligiendo una variedad de tamaños para accesorios.\r\nMás bien que necesidad saber un tamaño específico del accesorio, usted selecciona un predefinido\r\nvariedad de tamaños aquí.</li>\r\n</ul>\r\n<h2>La etiqueta de Clase</h2>\r\n<p>La etiqueta de Clase es bastante franca. Usted puede clasificar por hasta tres niveles, usando\r\ncriterios como fecha creada, Remitente, Esfera de Remitente, etc.</p>\r\n<h2>La etiqueta Diversa</h2>\r\n<p>La etiqueta Diversa le deja poner variedades individuales para la Fecha Comenzaré y Terminar/Completarse la Fecha\r\ncampos. Éstos son por lo general relevantes sólo para Citas y Tareas, y producirán\r\nresultados imprevisibles que buscan otros artículos.</p>\r\n<p>Es importante entender el diferencia entre estos criterios y la Fecha\r\n");
// Contrasts the creation-date range filter with the start and end/complete date ranges of
// appointments and tasks, using a sample date interval.
out.write("Filtro de Variedad dicussed abajo. El Filtro de Variedad de Fecha le deja buscar un artículo CREADO dentro de un cierto\r\nvariedad de fecha. Sin embargo, para Citas y Tareas, que pueden no ser lo que usted quiere\r\no necesidad. Usted puede querer buscar, por ejemplo, para Citas que COMENZARON\r\nentre el 15 de enero de 2008 y el 20 de enero de 2008. La fecha que ellos comenzaron no tiene ninguna correlación\r\nal tiempo de CREACIÓN (ellos podrían haber sido creados 2 años antes de esto).</p>\r\n<p>COMENZAR Y SE TERMINA/COMPLETA los Filtros de Variedad le dejan poner variedades específicas a\r\nbúsqueda para estos criterios. La falta es (cualquier fecha) (éstos no son ignorados), pero\r\nusted puede hacer clic en los botones de VARIEDAD, y un popup parecerá dejar usted pone un específico\r\nvariedad.</p>\r\n\r\n\r\n\r\n<h1>Lista de Mensaje</h1>\r\n<p>La Lista de Mensaje muestra los resultados de la Búsqueda.\r\n\r\nEn ambos casos sólo los artículos que encajan su variedad de Filtro de Fecha serán mostrados.</p>\r\n\r\n<p>Similar a WebAccess, un icono ");
out.print("<img src=\"" + cfg.imagePath() + "" + "/pprclip.png" + "\">");
// Describes the message list; the default of 25 messages per page is stated in the text and not
// read from configuration.
out.write(" parecerá indicar la presencia o la ausencia de accesorios.\r\nTambién, varios iconos parecerán indicar el tipo de mensaje (Correo, Cita, Tarea, Note, etc.).</p>\r\n<p>Para ver un mensaje, haga clic en el SUJETO o de DE: del mensaje. Desde allí, usted puede descargar pedazos de los mensajes, ver el mensaje, y sus propiedades.</p>\r\n<p>El checkbox a la izquierda puede ser usado para seleccionar mensajes múltiples, y realizar una función sobre ellos. Actualmente\r\nla única función disponible es Avanzada (si le han concedido derechos de hacer así). Usted puede usar\r\nel checkbox en el jefe de mesa a botón de madera/no botón de madera todos los mensajes actualmente puestos en una lista\r\n.</p>\r\n<p>Usted ve artículos en una base de página. En ausencia el número de mensajes mostrados en una página es 25,\r\npero esto puede ser cambiado en la página de Artículos. Usted puede moverse de una página al otro haciendo clic\r\nlos botones SIGUIENTES Y ANTERIORES en la barra de herramientas.</p>\r\n\r\n<h1>Barra de Herramientas</h1>\r\n");
out.write("<p>La Barra de Herramientas contiene las suguiente iconos.</p>\r\n\r\n<h2>Reenviar ");
out.print("<img src=\"" + cfg.imagePath() + "" + "/act_forward_new.gif" + "\">");
// The forward icon appears on the help page regardless of the user's rights; the text only says it
// is hidden elsewhere when rights are missing.
out.write("</h2>\r\n\r\n<p>Si no le han concedido derechos de Reenviar mensajes, este icono no va a\r\naparecer. Esta función permite que usted para Reenviar mensajes a alguno viva la caja SMTP. Simplemente seleccione\r\nlos mensajes usted desea reenviar, y hacer clic avanzado. Entonces llene la información solicitada\r\n(dirección, sujeto, comentario opcional), y chasquido Avanzado.</p>\r\n");
out.print("<img src=\"" + cfg.imagePath() + "" + "/help/forwardmessage.jpg" + "\">");
out.write("\r\n\r\n<h2>Imprimir ");
out.print("<img src=\"" + cfg.imagePath() + "" + "/printer.gif" + "\">");
// The print section says only the current page is printed; the heading that follows is written in
// English while the rest is Spanish.
out.write("</h2>\r\nUsted puede imprimir la lista de mensaje haciendo clic en este icono. Sólo el\r\nla página corriente será imprimida.\r\n<h2>Date Range Filter ");
out.print("<img src=\"" + cfg.imagePath() + "" + "/help/daterange.jpg" + "\">");
// The &quot; entities are HTML escapes that render as quote marks around the example preset.
out.write("</h2>\r\n<p>El Filtro de Variedad de Fecha restringe la demostración de artículos de mensaje a una variedad de fecha específica. Artículos\r\nfuera de la variedad de fecha <b>no son mostrados</b>.</p>\r\n<p>La razón por qué el Filtro de Variedad de Fecha exste es porque una caja contiene potencialmente un millón\r\nmensajes más o menos. No tiene sentido de paginar por todo menos un pequeño subconjunto de la tienda.\r\nTambién, los usuarios por lo general tienen una idea razonablemente buena del período de fecha en cual el mensaje de interés\r\nfue entregado.</p>\r\n<p>El Filtro de Variedad de Fecha es persistente. Esto significa esto si usted cambia etiquetas o fin de sesión, ello\r\nserá salvado y conservado. Este es por lo general una cosa buena, pero puede ser confuso al principio.</p>\r\n<p>El cambio del Filtro de Variedad de Fecha puede ser hecho de tres modos:</p>\r\n<ol>\r\n<li>Use el menú desplegable para seleccionar una entrada preseleccionada como \u0093&quot;last 3 days&quot;\u0094</li>\r\n<li>Usar a ");
// The file name is used exactly as spelled, so the image must exist under imagePath with this
// name.
out.print("<img src=\"" + cfg.imagePath() + "" + "/scedules.gif" + "\">");
out.write(" poner una variedad de fecha de encargo. Este va a\r\ntambién sea conservado a través de sesiones.</li>\r\n<li>Use la etiqueta de función de Opciones sección (Diversa) para poner el filtro de Variedad de Fecha.</li>\r\n</ol>\r\n<h2>Botones Anteriores/siguientes ");
out.print("<img src=\"" + cfg.imagePath() + "" + "/help/prevnext.jpg" + "\">");
out.write("</h2>\r\n<p>Usted ve artículos página a pagina. En ausencia el número de mensajes mostrados en una página es 25,\r\npero esto puede ser cambiado en la página de Artículos. Usted puede moverse de una página al otro haciendo clic\r\nEL SIGUIENTE Y ANTERIOR botones en la barra de herramientas. </p>\r\n\r\n");
// Closing tags end the document; any output still in the buffer is sent when the page context is
// released in finally.
out.write("</body></html>");
    } catch (java.lang.Throwable t) {
      // SkipPageException means processing was deliberately stopped, so it is swallowed with no
      // error output.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing only happens when output is buffered; an IOException from clearing is ignored
        // so the original throwable still reaches the handler.
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (IOException e) {}
        // With a page context the throwable goes to its error handling, which here has no error
        // page URL; without one, for example when getPageContext itself failed, it is wrapped and
        // rethrown.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every path, including after error handling, and is given the context even when it
      // is still null because setup failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
