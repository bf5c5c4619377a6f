package org.apache.jsp.help;

import com.dorroren.utils.SessionToken;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.tomcat.InstanceManager;

/**
 * Serves the Spanish help page for the message view; the audit-trail item is shown only to
 * sessions holding an audit right.
 */
public final class qmsRender1_005fes_jsp extends HttpJspBase
    implements JspSourceDependent {
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();
  public Map<String, Long> getDependants() {
    return _jspx_dependants;
  }

  private static Map<String, Long> _jspx_dependants = new HashMap<String, Long>(1);
  static {
    // Included fragment and its timestamp; a change to that fragment's timestamp marks this page
    // as stale for recompilation.
    _jspx_dependants.put("/help/qmsRendercommon_es.jspf", Long.valueOf(1405926664000L));
  }

  private ExpressionFactory _el_expressionfactory;
  private InstanceManager _jsp_instancemanager;

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  public void _jspDestroy() {
  }

  @SuppressWarnings("null")
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    final PageContext pageContext;
    HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    JspWriter out = null;
    final java.lang.Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      // The response is declared ISO-8859-1 and the meta tag matches, so the accented Spanish
      // literals below must stay within that charset.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Buffer of 8192 bytes with autoflush; until it fills, an error can still clear the output
      // and forward to the error page.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\r');
      out.write('\n');

// keep the page from being cached
	request.setCharacterEncoding("UTF-8");
	// An Expires value of -1 is not a valid date, so caches treat the page as already expired.
	response.addHeader("Expires", "-1");



///////////////// define page variables
	ASConfig cfg = ASConfig.getCfg();


///////////////////// HTML SECTION ///////////////////////////////////////
      out.write("\r\n\r\n<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=iso-8859-1\">\r\n<title>(Ayuda) Mensaje de Vista</title>\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      out.print(cfg.cssPath());
      out.write("/archive_manage.css\" />\r\n<style>\r\nh2 { color: green;\r\nbackground-color: #e6e6e6;}\r\nimg {vertical-align: middle; }\r\n</style>\r\n\r\n</head>\r\n<body>\r\n");
      out.write("\r\n<h1>Inspección de Mensajes</h1>\r\n<p>Cuando usted selecciona un mensaje particular para ver, la página siguiente es mostrada</p>\r\n<img src=\"");
      out.print(cfg.imagePath());
      out.write("/help/renderview.jpg\">\r\n<ol>\r\n<li>Selector de la página - usted puede chascar encendido \"el\r\nMessage&quot;\" y lengüetas de las características a la palanca\r\nentre estas dos opiniónes. Los resultados serán exhibidos en el\r\nmarco contento (# 4, abajo).</li>\r\n<li>Usted puede hacer clic en <img src=\"");
      out.print(cfg.imagePath());
      out.write("/printer.gif\" /> imprimir la página.</li>\r\n<li>Usted puede ver los jefes de mensaje básicos (a, de, el sujeto, etc.) y la lista de\r\naccesorios y mensajes expedidos aquí. Al lado de los accesorios, ÁBRASE Y AHORRE los eslabones aparecen</li>\r\n");
out.print("<ul>");
      out.write("\r\n<li>El eslabón SALVAR permite que usted salve el accesorio a su computadora local.</li>\r\n<li>La selección ABIERTA intenta ver el mensaje en el navegador. Este trabaja bien para el texto, PDFs,\r\ny las IMÁGENES - los artículos que el navegador sabe mostrar. Para otros artículos, esto va a simplemente\r\nfuncione como el eslabón SALVAR.\r\n</li>\r\n");
out.print("</ul>");
      out.write("\r\n\r\n<li>El área contenta es donde el texto de Mensaje, los contenido de accesorio, o las Propiedades son mostrados, dependiendo\r\nen su selección.\r\n</ol>\r\n<h1>Contenido de Mensaje</h1>\r\n<p>Los contenido de mensaje serán automáticamente mostrados cuando usted hace clic en la etiqueta de Mensaje. Retener\r\nautomáticamente muestra el texto de cuerpo original o HTML. Usted puede cambiar por supuesto entre el\r\nel texto y HTML ven haciendo clic en el eslabón ABIERTO al lado del accesorio apropiado.</p>\r\n<h1>Propiedades</h1>\r\n<p>La etiqueta de Propiedades muestra la información sobre el mensaje almacenado, incluso</p>\r\n<ul>\r\n<li>Que tipo de mensaje es ello (Correo, Cita, etc.)</li>\r\n<li>Era el mensaje entrante, saliente, etc.</li>\r\n<li>El dueño del mensaje</li>\r\n<li>Cuando fue creado, entregó, almacenado, etc.</li>\r\n<li>Comience/Termínense Fechas si el mensaje es una cita o la tarea.</li>\r\n<li>La posición en la caja del usuario</li>\r\n<li>Propiedades como la prioridad, Lugar, etc.</li>\r\n");
 // Either admin.audit or user.audit in the session's ACLRights token adds the audit item; the
 // false argument is passed the same way as on the other pages.
 if(SessionToken.doesTokenContainValue(session, "ACLRights","admin.audit", false) || SessionToken.doesTokenContainValue(session, "ACLRights","user.audit", false)) {
      out.write("\r\n\t\t\t<li>El rastro de auditoría mostrando a todo el acceso y actividad que implica el mensaje.</li>\r\n");
 }
      out.write("\r\n</ul>");
      out.write("\r\n</body></html>");
    } catch (Throwable t) {
      // SkipPageException means the page chose to stop; it is swallowed so no error page is shown.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // A zero buffer size means output went straight to the client and cannot be cleared.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        // Without a page context the error page cannot be used, so the failure is wrapped in a
        // ServletException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs even on failure so the pooled page context is always returned; a null context is
      // passed when setup failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
