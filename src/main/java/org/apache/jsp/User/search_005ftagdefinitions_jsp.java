/*
 * Serves a page that lists tag definitions in two groups, global and per-user, and lets a
 * logged-in user add, edit or remove them according to permissions read through a
 * SessionTagResolver built from the session. Each request first passes a login check that
 * redirects to the logout page; after that, the tagAction request parameter drives the work:
 * "save" hands the posted parameters to TagDefinitionBean, "delete" removes by tagKey, and both
 * then show the blank add form, while "edit" prefills the form from the stored definition. The
 * definitions are loaded once per request and written as table rows with edit and remove buttons,
 * followed by the add or edit form. Browser scripts post back to this same page, through the POST
 * form "myform" for saving and the hidden GET form "tagForm" for edit, delete and cancel.
 */
package org.apache.jsp.User;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.social.TagDef;
import com.dorroren.management.ManagementUtil;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.search.table.Localizer;
import com.dorroren.stats.configuration.StatsConfiguration;
import com.dorroren.tagging.SessionTagResolver;
import com.dorroren.tagging.TagDefinitionBean;
import com.dorroren.utils.Loc;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletException;

/**
 * Page servlet run by the Jasper runtime; HttpJspBase routes each request to _jspService and calls
 * _jspInit and _jspDestroy around the servlet's life.
 */
public final class search_005ftagdefinitions_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared factory that hands out and takes back the PageContext used for each request and
   * supplies the EL expression factory in _jspInit.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Included fragment paths mapped to Long values, filled once in the static block and returned by
   * getDependants; the initial capacity of 4 matches the four entries put below.
   */
  private static java.util.Map<java.lang.String,java.lang.Long> _jspx_dependants =
          new java.util.HashMap<java.lang.String,java.lang.Long>(4);

  static {
    _jspx_dependants.put("/User/../WEB-INF/jspf/mjbhead.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/User/../WEB-INF/jspf/securepage1.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/User/../WEB-INF/jspf/footer.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/User/../WEB-INF/jspf/User/mjbscripts_lc.jspf", Long.valueOf(1405926600000L));
  }

  /**
   * Pool of fmt:message tag handlers; _jspService borrows a handler for each message key and
   * returns it with reuse, and _jspDestroy releases the pool.
   */
  private org.apache.jasper.runtime.TagHandlerPool _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey;

  /**
   * Set in _jspInit from the application context; nothing in _jspService reads it.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * Instance manager obtained in _jspInit from the servlet config.
   */
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Returns the shared static map itself, so a caller sees the four fragment entries put in the
   * static block.
   */
  public java.util.Map<java.lang.String,java.lang.Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request: creates the tag handler pool and looks up the expression factory
   * and instance manager, so _jspService can assume the pool is non-null.
   */
  public void _jspInit() {
    _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Releases the pooled fmt:message handlers when the servlet is taken out of service; no request
   * may use the pool after this.
   */
  public void _jspDestroy() {
    _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.release();
  }

  /**
   * Renders the whole page for one request: login check, action handling, loading the tag lists,
   * then the lists and the form, all written through the buffered page writer that the finally
   * block gives back to the factory.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html;charset=UTF-8");
      // Arguments are no error page, a session required, an 8192-character buffer and autoflush;
      // the buffer is what lets the login redirect below still work after the head markup has been
      // written.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<html><head>\r\n");





// ASConfig supplies the CSS, script, image and request paths printed throughout the page.
ASConfig cfg = ASConfig.getCfg();
/* Always do a logged in check */
boolean securePage=false;

// The resolver wraps this session and is passed to every TagDefinitionBean call below, so
// permissions, loading, saving and deleting all act for the same session.
SessionTagResolver resolver = new SessionTagResolver(session);
TagDefinitionBean tagDefinitionBean = new TagDefinitionBean();
// These two flags decide which row buttons appear for global definitions and which scope options
// the add form offers; the form is hidden only when both are false.
boolean canAddEditRemoveGlobalTagDefinitions = tagDefinitionBean.canAddEditRemoveGlobalTagDefinitions(resolver);
boolean canAddEditRemoveUserTagDefinition = tagDefinitionBean.canAddEditRemoveUserTagDefinition(resolver);

      out.write('\r');
      out.write('\n');

// With securePage false, only SessionToken.isLoggedIn decides; the redirect works because the few
// characters written so far are still in the 8192-character buffer, and the return still runs the
// finally block that releases the page context.
if(securePage || !SessionToken.isLoggedIn(session)) {
	// redirect to logout screen
	response.sendRedirect(cfg.webPath() + "/logout.jsp");
	return;
}

      out.write("\r\n<title>");
      //  org.apache.taglibs.standard.tag.el.fmt.MessageTag
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f0 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f0.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f0.setParent(null);
      _jspx_th_fmt_005fmessage_005f0.setKey("search_title.Tags");
      _jspx_th_fmt_005fmessage_005f0.doStartTag();
      // Every fmt:message tag follows this sequence: borrow a handler, bind it to this page with
      // no parent, set the key, run start and end, then return the handler to the pool on both the
      // SKIP_PAGE early return and the normal path.
      if (_jspx_th_fmt_005fmessage_005f0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f0);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f0);
      out.write("</title>\r\n");
      out.write("<meta http-equiv=\"pragma\" content=\"no-cache\">\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      out.print(cfg.cssPath());
      out.write("/archive_manage.css\">\r\n<!--[if IE]>\r\n<link href=\"");
      out.print(cfg.cssPath());
      out.write("/singleiehack.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<![endif]-->\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\"\r\n\tsrc=\"");
      out.print(cfg.scriptPath());
      out.write("/localized/archive_manage.js\"></script>\r\n\t");
      out.write('\r');
      out.write('\n');

// Icon shown at the left of the content header row.
String idCardImage = ASConfig.getCfg().imagePath()+"/id_card_new.png";




// Localize
Localizer loc = new JSPLocalizer(pageContext,session);
// The localization key is "search_title.Tags"; the result is printed through Parm.quote in the
// header cell.
String headerTitle = loc.localize("search_title."+"Tags");


String propertyManager="3";


// Fixed to false, so the save icon further down is written on every request that reaches it.
boolean saveDisabled = false;

// Both fixed to true, so the refresh and help cells at the header's right are never written.
boolean hideRefresh=true;
boolean hideHelp=true;


      out.write("\r\n<script>\r\n");
// Loc.alizeJS writes into the script element opened just above, through the same page writer.
Loc.alizeJS(session,out); 
      // DeleteTagDef and EditTagDef copy the key and action into the hidden GET form tagForm and
      // submit it; SetDirty turns the save icon blue, gives it the SaveConfig handler and shows
      // the red notice; SaveConfig submits myform, so the save icon does nothing until a field has
      // been touched.
      out.write("\r\n</script><script>\r\n\tfunction DeleteTagDef(key) {\r\n\tvar f=document.getElementById('tagForm');\r\n\tvar k=document.getElementById('tagKey');\r\n\tk.value=key;\r\n\tvar a=document.getElementById('tagAction');\r\n\ta.value='delete';\r\n\tf.submit();\t\r\n}\r\n\r\n\tfunction EditTagDef(key) {\r\n\t\tvar f=document.getElementById('tagForm');\r\n\t\tvar k=document.getElementById('tagKey');\r\n\t\tk.value=key;\r\n\t\tvar a=document.getElementById('tagAction');\r\n\t\ta.value='edit';\r\n\t\tf.submit();\t\r\n\t}\r\n\r\n\tfunction SetDirty()\r\n\t{\r\n\t\tvar save_icon=document.getElementById('save_icon');\r\n\t\tsave_icon.src = \"");
      out.print(cfg.imagePath());
      out.write("/disk_blue.gif\";\r\n\t\tsave_icon.style.cursor='pointer';\r\n\t\tsave_icon.onclick=SaveConfig;\r\n\t\tvar dirtytext=document.getElementById('dirtytext');\r\n\t\tdirtytext.style.visibility='visible';\r\n\t}\r\n\r\n\r\n\r\n\tfunction SaveConfig()\r\n\t{\r\n\t\r\n\t\tvar dirtytext=document.getElementById('dirtytext');\r\n\r\n\t\tvar save_icon=document.getElementById('save_icon');\r\n\t\tsave_icon.src=\"");
      out.print(cfg.imagePath());
      out.write("/disk_gray.gif\";\r\n\t\tsave_icon.style.cursor='wait';\r\n\r\n\t\tdirtytext.style.visibility='hidden';\r\n\t\t\r\n\t\tdocument.myform.submit();\r\n\r\n\t\tsave_icon.style.cursor='';\r\n\t\tsave_icon.onclick=null;\r\n\t}\r\n</script>\r\n</head><body onload=\"document.getElementById('content_header').style.height='32px'\">\r\n");
      out.write('\r');
      out.write('\n');
// The page name is used only to pick the help file, inside the help block that hideHelp keeps from
// being written.
String page = SessionPropertyManager.getPage(request);

      out.write("\r\n\t\r\n\r\n\r\n\r\n<link rel=\"shortcut icon\" href=\"");
      out.print(ASConfig.getCfg().imagePath());
      out.write("/branding/");
      out.print(BrandingFactory.getInstance().getFaviconFile());
      out.write("\" />\r\n\r\n\r\n\r\n<table class=\"content_header\" id=\"content_header\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"28px\"><img src=\"");
      out.print(idCardImage);
      out.write("\"></td>\r\n\t\t<td width=\"40%\" ><span class=\"headertext\" >");
      out.print(Parm.quote(headerTitle));
      out.write("</span></td>\r\n\t\t<td width=\"60%\">\r\n\t\t\t<table width=\"100%\">\r\n\t\t\t<tr>\r\n\t\t\t\t<td align=\"right\" nowrap><span id=\"dirtytext\" style=\"visibility: hidden; color: red; font-weight: bold\">");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f1 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f1.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f1.setParent(null);
      _jspx_th_fmt_005fmessage_005f1.setKey("divtext.save");
      _jspx_th_fmt_005fmessage_005f1.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f1);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f1);
      out.write("</span></td>\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
      // The icon starts gray with no click handler; the SetDirty script later attaches SaveConfig
      // to it.
      if (!saveDisabled) {
      out.write("<img title=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f2 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f2.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f2.setParent(null);
      _jspx_th_fmt_005fmessage_005f2.setKey("divtext.save");
      _jspx_th_fmt_005fmessage_005f2.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f2);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f2);
      out.write("\" style=\"cursor:pointer;\" id=\"save_icon\" src=\"");
      out.print(cfg.imagePath());
      out.write("/disk_gray.gif\">");
      };
      out.write("</td>\r\n\t\t\t\t");
 // Trace with both flags true: !true || !true is false, so this block, including the refresh and
 // help links, adds nothing to the output.
 if (!hideRefresh||!hideHelp) { 
      out.write("\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
if (!hideRefresh){
      out.write("<SPAN title=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f3 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f3.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f3.setParent(null);
      _jspx_th_fmt_005fmessage_005f3.setKey("divtext.reload");
      _jspx_th_fmt_005fmessage_005f3.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f3);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f3);
      out.write("\" style=\"cursor:pointer;\" onClick=\"PageRefresh();\"><img border=\"0\" src=\"");
      out.print(cfg.imagePath());
      out.write("/refresh.gif\" /></SPAN>");
};
      out.write("</td>\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
if (!hideHelp){
      out.write("<SPAN title=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f4 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f4.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f4.setParent(null);
      _jspx_th_fmt_005fmessage_005f4.setKey("divtext.help");
      _jspx_th_fmt_005fmessage_005f4.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f4);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f4);
      out.write("\" style=\"cursor:pointer;\" onClick=\"ContextHelp('");
      out.print(Loc.getHelpFile(cfg.helpPath(),page,session));
      out.write("')\"><img border=\"0\" src=\"");
      out.print(cfg.imagePath());
      out.write("/help2.gif\" /></SPAN>");
};
      out.write("</td>\r\n\t\t\t\t");
 } 
      out.write("\r\n\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t</table>\r\n\t\r\n");
// The menu markup goes into a hidden table so the script below can copy its innerHTML into the
// parent frame's menu.
String menuGenerated = ManagementUtil.buildMenuDiv(Loc.aleString(session));

      out.write("\t<table id=\"menu.generated\" style=\"display:none\">\t\r\n\t");
      out.print(menuGenerated);
      out.write("\r\n\t</table>\t\r\n<script>\r\n\t");
      out.write("\r\n\tif (parent) MainMenuToggle(parent);\r\n\tfunction MainMenuToggle(o) {\r\n\t\t");
      // Values printed into this script are read on the server at render time; c is the number of
      // installed module types, and the script returns early when the parent's menu.generated.size
      // field already holds that count.
      out.write("\r\n\tif (!o) return;\r\n\tvar t = o.document;\r\n\tif (!t) return;\r\n\t\tvar v = t.getElementById('menu.generated.size');\r\n\t\tif (!v) return;\r\n\t\tvar c=");
      out.print(ModuleConfig.getInstance().getInstalledTypes().size());
      out.write(";\r\n\r\n\t\tvar p = t.getElementById('menu.visibility.device');\r\n\t\tif (p) {\r\n\t\t\t\r\n\t\t\tvar test='");
      // The boolean prints as the text true or false, and the script compares that quoted string
      // with 'false' to collapse or show the device menu entry.
      out.print(ModuleConfig.getInstance().isInstalled(MessagingSystemTypes.mobile));
      out.write("'; // boolean, no sec\r\n\t\t\tp.className=(test=='false') ? 'collapse' : '';\r\n\t\t\tp.getElementsByTagName('TD')[1].className=(test=='false') ? 'collapse' : 'expand';\r\n\t\t\t\r\n\t\t}\r\n\t\r\n\t\tvar p = t.getElementById('menu.visibility.stats');\r\n\t\tif (p) {\r\n\t\t\t\r\n\t\t\tvar test='");
      out.print(StatsConfiguration.getCfg().isInitialized());
      out.write("'; // boolean, no sec\r\n\t\t\tp.className=(test=='false') ? 'collapse' : '';\r\n\t\t\tvar a = p.getElementsByTagName('a')[0];\r\n\t\t\t");
 // Appending "" turns a null URL into the text "null", and replaceAll with the pattern <|> strips
 // every angle bracket before the value is written into the script as the stats link.
 String link =StatsConfiguration.getCfg().getStatServerURL(); link=(link+"").replaceAll("<|>",""); 
      out.write("\r\n\t\t\ta.href=\"");
      out.print(link);
      out.write("\"\r\n\t\t}\r\n\t\tif (v.value==c) return;\r\n\t\tvar p=t.getElementById('menu.visibility.spwj');\r\n\t\tif (!p) return;\r\n\t\t\r\n\t\tp.innerHTML='<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">'+document.getElementById('menu.generated').innerHTML+'</table>';\t\t \r\n\t\to.MainToggleMenuMain(");
      // Passes whether at least one module type is installed, and the gw install state on the next
      // line, to functions of the parent frame; v.value is then set to c so the next render with
      // the same count skips this rebuild.
      out.print(ModuleConfig.getInstance().getInstalledTypes().size()>0);
      out.write(");\r\n\t\to.MainToggleStubbing(");
      out.print(ModuleConfig.getInstance().isInstalled(MessagingSystemTypes.gw));
      out.write(");\r\n\t\tv.value=c+'';\r\n\t}\r\n</script>\t\r\n\t");
      out.write("\r\n\r\n<div class=\"content_body\" id=\"content_body\">\r\n\r\n\r\n");

// A fresh random key for a definition added through this form; the edit branch replaces it with
// the stored key, and it is sent back as the hidden tagKey field.
String newKey = UUID.randomUUID().toString();
String comment="";
// Defaults for the add form: the localized "tagdef.new" text as the name, an empty comment and
// scope 0.
String tagName=loc.localize("tagdef.new");
int scope=0;

// "new" is passed as the fallback value for tagAction; tagKey is read without one and is used only
// by delete and edit.
String tagAction = Parm.returnRequestMember(request,"tagAction","new");
String tagKey = Parm.returnRequestMember(request,"tagKey");

// After a save, tagAction becomes "new" so the lists reload with the saved definition and the
// blank add form is shown again.
if (tagAction.equals("save")){
new TagDef();
String uid = SessionToken.getBestUID(session);

Map<String, String[]> params=request.getParameterMap();
// The full parameter map from myform (tagName, tagComment, tagScope, tagKey, tagAction) goes to
// the bean with the UID from SessionToken.getBestUID.
tagDefinitionBean.save(params,uid,resolver); 
tagAction="new";
}
// A delete also falls through to the add form; it runs before load below, so the removed
// definition is already gone from the lists.
if (tagAction.equals("delete")){
tagAction="new";
tagDefinitionBean.delete(tagKey,resolver);
}

// Loading happens after save or delete so the lists show their effect; both "global" and "user"
// entries are iterated below, so load must supply both lists.
Map tagMap = tagDefinitionBean.load(resolver);

List<TagDef> globalList = (List<TagDef>)tagMap.get("global"); 
List<TagDef> userList = (List<TagDef>)tagMap.get("user"); 


// Trace for edit with a known key: the form gets the stored name, comment and scope, and newKey
// becomes the stored natural key, so the next save posts that key; with an unknown key the
// defaults stay, including the random key and scope 0.
if (tagAction.equals("edit")){
TagDef eTagDef=tagDefinitionBean.getTagDef(tagKey);
if (eTagDef!=null){
scope=eTagDef.getScope();
comment=eTagDef.getComment();
tagName=eTagDef.getName();
newKey=eTagDef.getNaturalKey();
}


}
      out.write("\r\n<table width=\"95%\">\r\n<tr>\r\n\t<td width=\"24\">&nbsp;</td><td><u>");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f5 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f5.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f5.setParent(null);
      _jspx_th_fmt_005fmessage_005f5.setKey("tagdef.name");
      _jspx_th_fmt_005fmessage_005f5.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f5);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f5);
      out.write("</u></td><td><u>");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f6 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f6.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f6.setParent(null);
      _jspx_th_fmt_005fmessage_005f6.setKey("tags.comment");
      _jspx_th_fmt_005fmessage_005f6.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f6);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f6);
      out.write("</u></td>\r\n\t<td width=\"96\">&nbsp;</td>\r\n</tr>\r\n");
 
// One row per global definition with the earth icon; name and shortened comment are HTML-escaped,
// and edit and remove buttons appear only with the global permission.
for (TagDef def: globalList){
      out.write("\r\n<tr>\r\n\t<td><img src=\"");
      out.print(cfg.imagePath());
      out.write("/earth.png\" /></td>\r\n\t<td>");
      out.print(escapeHtml(def.getName()));
      out.write("</td>\r\n\t<td>");
      // The list column shows the comment through StringUtils.enforceLimit with 25, while the
      // comment input below accepts up to 140 characters.
      out.print(escapeHtml(StringUtils.enforceLimit(def.getComment(),25,false,false)));
      out.write("</td>\r\n\t");
 if (canAddEditRemoveGlobalTagDefinitions){ 
      out.write("\r\n\t<td>\r\n\t<img style=\"cursor:pointer\" title=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f7 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f7.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f7.setParent(null);
      _jspx_th_fmt_005fmessage_005f7.setKey("tagdef.edit");
      _jspx_th_fmt_005fmessage_005f7.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f7);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f7);
      out.write("\" alt=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f8 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f8.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f8.setParent(null);
      _jspx_th_fmt_005fmessage_005f8.setKey("tagdef.edit");
      _jspx_th_fmt_005fmessage_005f8.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f8);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f8);
      out.write("\" src=\"");
      out.print(cfg.imagePath());
      // DirtyCheck runs first, so an edit request goes out only when that script returns true; the
      // natural key is written as the EditTagDef argument.
      out.write("/edit.png\" onclick=\"if (DirtyCheck()) EditTagDef('");
      out.print(def.getNaturalKey());
      out.write("')\"  />\r\n\t<img style=\"cursor:pointer\" title=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f9 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f9.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f9.setParent(null);
      _jspx_th_fmt_005fmessage_005f9.setKey("tagdef.remove");
      _jspx_th_fmt_005fmessage_005f9.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f9);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f9);
      out.write("\" alt=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f10 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f10.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f10.setParent(null);
      _jspx_th_fmt_005fmessage_005f10.setKey("tagdef.remove");
      _jspx_th_fmt_005fmessage_005f10.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f10);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f10);
      out.write("\" src=\"");
      out.print(cfg.imagePath());
      out.write("/delete2.png\" onclick=\"if (DirtyCheck()) if (confirm(getString('ConfirmRemove',new Array('");
      // Example: the name O'Neil becomes O\'Neil after escapeJs and O\&#39;Neil after escapeHtml;
      // the browser decodes the attribute back to O\'Neil, so the script string holds O'Neil and
      // the quote cannot end the literal early.
      out.print(escapeHtml(escapeJs(def.getName())));
      out.write("'))+'?')) DeleteTagDef('");
      out.print(def.getNaturalKey());
      out.write("')\" />\r\n\t</td>\r\n\t");
 }else{ 
      out.write("\r\n\t<td>&nbsp;</td>\r\n\t");
 } 
      out.write("\r\n</tr> \r\n");
 } 
      out.write("\r\n\r\n");
 // User definitions get the user icon and, unlike global rows, a check per row through the bean
 // with that row's natural key to decide whether edit and remove buttons appear.
 for (TagDef def: userList){ 
      out.write("\r\n<tr>\r\n\t<td><img src=\"");
      out.print(cfg.imagePath());
      out.write("/user1.png\" /></td>\r\n\t<td>");
      out.print(escapeHtml(def.getName()));
      out.write("</td>\r\n\t<td>");
      out.print(escapeHtml(StringUtils.enforceLimit(def.getComment(),25,false,false)));
      out.write("</td>\r\n\t\r\n\t");
 	
 	// The bean receives the session resolver together with the row key, so two rows in the same
 	// list can differ in whether their buttons appear.
 	boolean thisUserTagDefinitionExistsAndCanBeEditedOrRemoved=tagDefinitionBean.thisUserTagDefinitionExistsAndCanBeEditedOrRemoved(resolver,def.getNaturalKey()); 
      out.write("\r\n\t");
if (thisUserTagDefinitionExistsAndCanBeEditedOrRemoved){
      out.write("\r\n\t<td>\r\n\t<img style=\"cursor:pointer\" title=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f11 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f11.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f11.setParent(null);
      _jspx_th_fmt_005fmessage_005f11.setKey("tagdef.edit");
      _jspx_th_fmt_005fmessage_005f11.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f11);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f11);
      out.write("\" alt=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f12 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f12.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f12.setParent(null);
      _jspx_th_fmt_005fmessage_005f12.setKey("tagdef.edit");
      _jspx_th_fmt_005fmessage_005f12.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f12);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f12);
      out.write("\" src=\"");
      out.print(cfg.imagePath());
      out.write("/edit.png\" onclick=\"if (DirtyCheck()) EditTagDef('");
      out.print(def.getNaturalKey());
      out.write("')\"  />\r\n\t<img style=\"cursor:pointer\" title=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f13 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f13.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f13.setParent(null);
      _jspx_th_fmt_005fmessage_005f13.setKey("tagdef.remove");
      _jspx_th_fmt_005fmessage_005f13.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f13);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f13);
      out.write("\" alt=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f14 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f14.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f14.setParent(null);
      _jspx_th_fmt_005fmessage_005f14.setKey("tagdef.remove");
      _jspx_th_fmt_005fmessage_005f14.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f14);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f14);
      out.write("\" src=\"");
      out.print(cfg.imagePath());
      out.write("/delete2.png\" onclick=\"if (DirtyCheck()) if (confirm(getString('ConfirmRemove',new Array('");
      out.print(escapeHtml(escapeJs(def.getName())));
      out.write("'))+'?')) DeleteTagDef('");
      out.print(def.getNaturalKey());
      out.write("')\" />\r\n\t</td>\r\n\t");
}else {
      out.write("\r\n\t<td>&nbsp;</td>\r\n\t");
 } 
      out.write("\r\n\t\r\n</tr> \r\n");
 } 
      out.write("\r\n</table>\r\n<br /><br />\r\n\r\n");

String scopeOptions="";
boolean hideForm = false;
// The scope choices and hideForm are worked out only for "new"; for edit hideForm stays false and
// scope comes from the stored definition instead.
if(tagAction.equals("new")){

// Example: with global permission false and user permission true, hideForm is false and
// scopeOptions holds only the option with value 1.
hideForm=!canAddEditRemoveGlobalTagDefinitions && 
!canAddEditRemoveUserTagDefinition;

	// Scope 0 is offered only with the global permission and scope 1 only with the user
	// permission, each labelled through the localizer.
	if (canAddEditRemoveGlobalTagDefinitions){

	scopeOptions	+="<option value=\"0\">"+loc.localize("tagdef.description.scope.0")+"</option>";
	}
	if (canAddEditRemoveUserTagDefinition){

	scopeOptions	+="<option value=\"1\">"+loc.localize("tagdef.description.scope.1")+"</option>";
	}

}

	
// The "add" heading and the scope select appear only for "new"; any other action that reaches
// here, such as edit, gets the form with a hidden scope field.
if (!hideForm){ 
	if(tagAction.equals("new")){
      out.write("\t\t\r\n\t<u>");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f15 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f15.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f15.setParent(null);
      _jspx_th_fmt_005fmessage_005f15.setKey("tagdef.add");
      _jspx_th_fmt_005fmessage_005f15.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f15);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f15);
      out.write("</u><br /><br />\r\n");
}
      // myform posts back to this page, and its hidden tagAction of "save" sends the next request
      // into the save branch above.
      out.write("\t\r\n<form name=\"myform\" method=\"POST\" action=\"");
      out.print(cfg.getRUPath());
      out.write("/search_tagdefinitions.jsp\">\r\n<table>\r\n<tr class=\"firstcolumn\" >\r\n<td>\r\n");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f16 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f16.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f16.setParent(null);
      _jspx_th_fmt_005fmessage_005f16.setKey("tagdef.description.name");
      _jspx_th_fmt_005fmessage_005f16.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f16);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f16);
      // The prefilled name is HTML-escaped because it sits inside a double-quoted value attribute;
      // the input is limited to 25 characters.
      out.write("\r\n</td>\r\n<td>\r\n\t<input name=\"tagName\" onclick=\"SetDirty()\" type=\"text\" maxlength=\"25\" value=\"");
      out.print(escapeHtml(tagName));
      out.write("\" />\r\n</td>\r\n</tr>\r\n<tr class=\"secondcolumn\" >\r\n<td>");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f17 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f17.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f17.setParent(null);
      _jspx_th_fmt_005fmessage_005f17.setKey("tagdef.description.comment");
      _jspx_th_fmt_005fmessage_005f17.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f17);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f17);
      out.write("</td>\r\n<td>\r\n\t<input name=\"tagComment\" onclick=\"SetDirty()\" type=\"text\" maxlength=\"140\" value=\"");
      out.print(escapeHtml(comment));
      out.write("\" />\r\n</td>\r\n</tr>\r\n");
// Both branches close the field table; in edit mode the scope cannot be changed and is carried as
// a hidden field holding the stored value, or 0 when the key was not found.
if (tagAction.equals("new")){
      out.write("\r\n<tr class=\"firstcolumn\" >\r\n<td>");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f18 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f18.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f18.setParent(null);
      _jspx_th_fmt_005fmessage_005f18.setKey("tagdef.description.scope");
      _jspx_th_fmt_005fmessage_005f18.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f18.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f18);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f18);
      out.write("</td>\r\n<td>\r\n <select onchange=\"SetDirty()\" name=\"tagScope\">\r\n");
      out.print(scopeOptions);
      out.write("\r\n</select>\r\n</td>\r\n</tr>\r\n</table>\r\n");
}else{
      out.write("\r\n</table>\r\n<input type=\"hidden\" name=\"tagScope\" value=\"");
      out.print(scope);
      out.write("\" />\r\n");
} 
      out.write("\r\n\r\n<input type=\"hidden\" name=\"tagAction\" value=\"save\" />\r\n<input type=\"hidden\" name=\"tagKey\" value=\"");
      // For "new" this is the random UUID, for edit the stored natural key.
      out.print(newKey);
      out.write("\" />\r\n<br />\r\n<input type=\"submit\" value=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f19 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f19.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f19.setParent(null);
      _jspx_th_fmt_005fmessage_005f19.setKey("search_myoptions.SaveChanges");
      _jspx_th_fmt_005fmessage_005f19.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f19.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f19);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f19);
      out.write("\" />\r\n<input type=\"button\" value=\"");
      //  fmt:message
      org.apache.taglibs.standard.tag.el.fmt.MessageTag _jspx_th_fmt_005fmessage_005f20 = (org.apache.taglibs.standard.tag.el.fmt.MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.get(org.apache.taglibs.standard.tag.el.fmt.MessageTag.class);
      _jspx_th_fmt_005fmessage_005f20.setPageContext(_jspx_page_context);
      _jspx_th_fmt_005fmessage_005f20.setParent(null);
      _jspx_th_fmt_005fmessage_005f20.setKey("browse_forward.Cancel");
      _jspx_th_fmt_005fmessage_005f20.doStartTag();
      if (_jspx_th_fmt_005fmessage_005f20.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f20);
        return;
      }
      _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey.reuse(_jspx_th_fmt_005fmessage_005f20);
      // Cancel writes "new" into the tagAction field of tagForm, found by its id, and submits that
      // GET form, so unsaved input in myform is dropped and the blank add form is shown.
      out.write("\" onclick=\"document.getElementById('tagAction').value='new';document.getElementById('tagForm').submit()\" />\r\n</form>\t\r\n");
}
      // Holds only the two hidden fields, with ids that DeleteTagDef, EditTagDef and the cancel
      // button use to find them; its empty defaults are replaced by those scripts before
      // submitting.
      out.write("\r\n</div>\r\n\r\n<form name=\"tagForm\" id=\"tagForm\" method=\"GET\" action=\"");
      out.print(cfg.getRUPath());
      out.write("/search_tagdefinitions.jsp\">\r\n<input name=\"tagKey\" type=\"hidden\" id=\"tagKey\" value=\"\" />\r\n<input name=\"tagAction\" type=\"hidden\" id=\"tagAction\" value=\"\" />\r\n</form>\r\n");
      // SetRetainMailbox looks for the retainmail element in this document, then the parent, the
      // parent's parent and a retaincptn frame of the parent, and sets its source on the first
      // match; widthResize runs only when document.all exists.
      out.write("<script>\r\nif (document.all) {\r\n\twidthResize();\r\n}\r\nfunction SetRetainMailbox(set) {\r\n\t\r\n\tvar d=document;\r\n\tvar p =d.getElementById('retainmail');\r\n\t\r\n\tif (!p) {\r\n\t\tvar d=parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\tif (!p) {\r\n\t\tvar d=parent.parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\r\n\tif (!p) {\r\n\t\tvar d=self.parent; if (d) var d=d.retaincptn;\r\n\t\tif (d) var d=d.document;\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t\r\n\t}\t\t\r\n\t\r\n\tif (!p) {\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tp.src=set;\t\r\n}\r\n\r\n//Set initial state\r\nSetRetainMailbox('");
      // The image path from NotificationFactory for this session is written as the argument of the
      // initial SetRetainMailbox call.
      out.print(NotificationFactory.getInstance().getMailboxImage(session));
      // widthResize clears window.onresize before resizing and sets it back at the end, so its own
      // width changes do not retrigger it while it runs.
      out.write("');\r\n// Fix IE display issues, due to its non compliant CSS\r\nfunction widthResize() {\r\nwindow.onresize=null; // avoid infinite loop, turn off recursive resize handler\r\nvar d = document;\r\nvar opera = false;\r\nvar hh = d.getElementById('headertwo');\r\n\r\nif (window.opera) opera = true;\r\nif (opera) { \r\n\t// not desirable but until opera gets overflow-y...\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) o.style.overflow= 'scroll';\t\r\n\tif (hh) hh.style.overflow='scroll';\r\n}\r\n// ie, opera\r\nif (d.all) {\r\n\tvar o = d.getElementById('content_header');\r\n\tif (o) o.style.width= d.body.clientWidth+'px';\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) d.getElementById('content_body').style.width= d.body.clientWidth+'px';\r\n\tif (hh) hh.style.width= d.body.clientWidth+'px';\r\n\twindow.onresize=widthResize; // turn it back on\r\n}\r\n}\r\n</script>\r\n");
      out.print("</body></html>");   
      out.write('\r');
      out.write('\n');




    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page quietly; any other error clears output that is still
      // buffered and goes to the page context's error handling, or is wrapped in ServletException
      // if no page context was made.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // Clearing can itself fail once output has been sent; that IOException is dropped so
            // the original error is still handled.
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit, including the early returns after the redirect and after SKIP_PAGE, so
      // each request's page context goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  // Escapes text for HTML element content and double-quoted attribute values
  private static String escapeHtml(String value) {
    // A null value is returned as null, and the page writer prints a null string as the text
    // "null".
    if (value == null) return null;
    // The ampersand is replaced first so the ampersands of the entities added by later steps are
    // not escaped again; for example <a&b> becomes &lt;a&amp;b&gt;.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  // Escapes text for a single-quoted JavaScript string literal
  private static String escapeJs(String value) {
    // A null value is returned as null and then passes through escapeHtml unchanged.
    if (value == null) return null;
    // Backslashes are doubled before quotes get their backslash, so those added backslashes are
    // not doubled; for example it's becomes it\'s and c:\x becomes c:\\x.
    return value.replace("\\", "\\\\").replace("'", "\\'");
  }
}
