/*
 * Renders the administration page for tagging rules and also answers its own small fragment
 * requests. Each request first passes a login and permission check. It then either returns only a
 * conditions or actions HTML fragment when ajax=1, or applies the posted N_Action (load, save,
 * delete or new) to a Rules object and writes the full page. The page embeds JavaScript lookup
 * tables built from RuleUtils lists, the session's tags and localized labels. Client functions use
 * those tables to add conditions and actions as tables whose ids encode each entry, and SaveConfig
 * gathers the ids into hidden inputs before posting back here. The numbered message helpers each
 * write one localized label through a pooled fmt message tag.
 */
package org.apache.jsp.Manager;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.social.TagDef;
import com.dorroren.management.ManagementUtil;
import com.dorroren.management.Rules;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.search.table.Localizer;
import com.dorroren.stats.configuration.StatsConfiguration;
import com.dorroren.tagging.SessionTagResolver;
import com.dorroren.tagging.rules.engine.RuleUtils;
import com.dorroren.tagging.rules.impl.TagAction;
import com.dorroren.tagging.rules.interfaces.Action;
import com.dorroren.tagging.rules.interfaces.Condition;
import com.dorroren.tagging.rules.interfaces.Rule;
import com.dorroren.tagging.rules.interfaces.StandardCondition;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.Loc;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

/**
 * The servlet container calls _jspInit once, _jspService once per request and _jspDestroy at
 * shutdown. Fields set in _jspInit are therefore shared by all requests and hold no per-request
 * state.
 */
public final class rulemanagement_jsp extends HttpJspBase
    implements JspSourceDependent {


  /**
   * Shared factory that hands out the PageContext used in each _jspService call and takes it back
   * in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Maps each statically included fragment path to a stamp so the container can tell when an
   * included file changed. The static block fills it once, and getDependants returns this same
   * instance.
   */
  private static java.util.Map<String,Long> _jspx_dependants;

  static {
    _jspx_dependants = new java.util.HashMap<String,Long>(6);
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/divtext.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/footer.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/mjbhead.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/tab.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/securepage.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/Manager/mjbscripts_lc.jspf", Long.valueOf(1405926600000L));
  }

  /**
   * Returns the shared dependants map itself, so any change a caller makes to it is seen by every
   * later call.
   */
  public java.util.Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  private static String jsString(Object value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c < 0x20 || c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>'
          || c == '&' || c == '\u2028' || c == '\u2029') {
        // Four lowercase hex digits always suffice because a char is at most 0xffff. Escaping <
        // and > also keeps a value from closing the surrounding script element.
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Pool of fmt message tag handlers reused by every _jspx_meth_message_N method. It must exist
   * before the first request, which _jspInit ensures, and it is released in _jspDestroy.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_message_key;
  private ExpressionFactory _el_expressionfactory;
  private org.apache.tomcat.InstanceManager _jsp_instancemanager;

  /**
   * Runs once before the first request and builds the tag pool, the expression factory and the
   * instance manager from the servlet config.
   */
  public void _jspInit() {
    _jspx_tagPool_message_key = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = org.apache.jasper.runtime.InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  /**
   * Releases the pooled tag handlers when the servlet is taken out of service.
   */
  public void _jspDestroy() {
    _jspx_tagPool_message_key.release();
  }

  /**
   * Handles one request in this order: login and admin.manageserver check, optional ajax fragment,
   * the posted action applied to the edited rule, then the page itself. Every return inside the
   * try still runs the finally block, so the page context is released on redirects and early exits
   * too.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html;charset=UTF-8");
      // Opens the page context with the session enabled, an 8192-byte buffer and autoflush.
      // Because output is buffered, the redirect below still works after blank lines were written,
      // and the catch block can discard partial output before error handling.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n \r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
  // Localizer bound to this page and session. Every localize call below goes through it, including
  // the labels inside the JavaScript tables.
  Localizer jLocale = new JSPLocalizer(pageContext,session);
  ASConfig asCfg = ASConfig.getCfg();
  // The right every caller must hold. Because the string is non-empty, the check below always
  // runs.
  String p_strPermissionsNeeded = "admin.manageserver";
out.write('\r');
out.write('\n');

	boolean accessDenied = false;
	
	// If we need some permissions...
	if (p_strPermissionsNeeded.length() > 0) {
		// Okay, do we have them?
		if (!SessionToken.doesTokenContainValue(session, "ACLRights", p_strPermissionsNeeded, false))
			accessDenied = true; // no
	}
	
	// If we are lacking permissions, or not logged in, get out of here
	if (accessDenied) {
		// Logs only the permission failure; a session that is not logged in redirects without this
		// message.
		JSPLogger.getLogger().debug("Unauthorized Accesss!");
	}
	// Either failure, a missing right or no logged-in session, redirects to logout.jsp under the
	// web path. Returning here stops all further output.
	if (accessDenied || !SessionToken.isLoggedIn(session)) {
		response.sendRedirect(asCfg.webPath()+"/"+"logout.jsp");
		JSPLogger.getLogger().debug("Redirect!");
		// Indicate that we don't want any processing or html from the JSP after this statement
		return;
	}


out.write("\r\n\r\n");

	// N_Action defaults to nothing when absent. The hidden N_Action field at the bottom of the
	// form also posts nothing unless client script changes it.
	String action = Parm.returnRequestMember(request,"N_Action","nothing");
	String oldIem = Parm.returnRequestMember(request,"oldItem");

	// isDirty marks a request that opens or changes a rule. Traces: nothing or delete give false,
	// while load, save and new give true.
	boolean isDirty = !action.equals("nothing") && !action.equals("delete");
	
	boolean forceDirty = false;
	// new is treated as an empty starting state. The action becomes nothing so no DB step runs,
	// but forceDirty still keeps Edit and Remove disabled.
	if (action.equals("new")) { forceDirty = true; action = "nothing"; }
	
	// Edit and Remove are enabled only for a dirty request that is not new. Example: N_Action=load
	// gives class button with no disabled attribute, while N_Action=new or nothing gives
	// disabledbutton plus disabled.
	String defaultbtnclass = ((isDirty) && (!forceDirty)) ? "button" : "disabledbutton";
	String defaultbtnqualify = (defaultbtnclass.equals("button")) ? "" : "disabled";


out.write('\r');
out.write('\n');
   // One Rules object carries the current rule through the whole request. loadFromRequest, the DB
   // calls and all rendering below read and change it.
   Rules rule = new Rules(jLocale); 
	// Raw list of TagDef entries for this session. It feeds the lTags script object and the name
	// lookup for tag actions near the end.
	List lTags = rule.getTags(session,new SessionTagResolver(session)); 
	
	// Copies into a new ArrayList before sorting, so the list RuleUtils returns is not reordered.
	// Natural String order puts the alphabetically first field at index 0, which becomes the
	// default field of the initial conditions section.
	List<String> lFieldNames = new ArrayList<String>(RuleUtils.INSTANCE.getValidConditionFields());
	Collections.sort(lFieldNames); 
	
out.write("\r\n");

String isAjax = Parm.returnRequestMember(request,"ajax");
// The raw parameter must equal exactly 1; any other value, or none, renders the full page.
String t = request.getParameter("ajax");
// Fragment request from ajaxCondition or ajaxActions further down. Only the rebuilt picker HTML is
// written, with no page markup, and the method returns.
if ("1".equals(t)) {
	String fieldName = Parm.returnRequestMember(request,"fieldName");
	String fieldOperator = Parm.returnRequestMember(request,"fieldOperator");
	String fieldPhrase = Parm.returnRequestMember(request,"fieldPhrase");
	String ajaxType = Parm.returnRequestMember(request,"ajaxType");
	if (ajaxType.equals("condition")) {
		// Rebuilds the condition picker around the posted field, operator and phrase, using the
		// same sorted field list as the full page.
		out.write(rule.generateConditionsSection(lFieldNames,fieldName,fieldOperator,fieldPhrase));
	} else {
		// Any ajaxType other than condition falls through to the actions section.
		out.write(rule.generateActionsSection(fieldName,session));
	}	
	return;

}
	
// Each message helper returns true only when its tag asks to skip the rest of the page, and
// rendering then stops at that point.
out.write("\r\n\r\n<html>\r\n<head>\r\n<title>");
      if (_jspx_meth_message_0(_jspx_page_context))
        return;
      out.write("</title>\r\n");
out.write("<meta http-equiv=\"pragma\" content=\"no-cache\">\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
      out.print(asCfg.cssPath());
      out.write("/archive_manage.css\">\r\n<!--[if IE]>\r\n<link href=\"");
      out.print(asCfg.cssPath());
      out.write("/singleiehack.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<![endif]-->\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\"\r\n\tsrc=\"");
      out.print(asCfg.scriptPath());
      out.write("/localized/archive_manage.js\"></script>\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\"\r\n\tsrc=\"");
      out.print(asCfg.scriptPath());
      out.write("/localized/quickref.js\"></script>\r\n");
out.write("\r\n<script type=\"text/javascript\" src=\"");
      out.print(asCfg.scriptPath());
      out.write("/localized/pofunctions.js\"></script>\r\n<script type=\"text/javascript\" src=\"");
      out.print(asCfg.scriptPath());
      out.write("/localized/ajax.js\"></script>\r\n<script type=\"text/javascript\" src=\"");
      out.print(asCfg.scriptPath());
      out.write("/localized/popup.js\"></script>\r\n<script type=\"text/javascript\" src=\"");
      out.print(asCfg.scriptPath());
      out.write("/localized/deletion.js\"></script>\r\n\r\n<script type=\"text/javascript\">\r\n\r\n");
// Writes the session's localized script strings into this script block, ahead of the page
// functions that follow.
Loc.alizeJS(session,out);
out.write("\r\n\r\nfunction getImgPath() {return '");
      out.print(asCfg.imagePath());
      out.write("'; }\r\nfunction getUser() { return '");
      out.print(asCfg.userPath());
      out.write("'; }\r\n\r\n");

	// At this point action still holds its value from the top of the request, because save and
	// delete are applied further down. A first visit or new gives nothing, so FirstLoad clears the
	// selection in the rule list named ul. Load, save and delete leave the selection alone.
	if (action.equals("nothing")) {
out.write("\r\nfunction FirstLoad() {\r\n\tdocument.forms[0].ul.selectedIndex = -1;\r\n\treturn;\r\n}\r\n");

	} else {
out.write("\r\nfunction FirstLoad() {\r\n\treturn;\r\n}\r\n");

	}

// AddCondition and AddAction append a table whose id encodes the entry, and RemoveMember deletes
// the enclosing table. SaveConfig walks include.conditions and include.actions through buildDIV,
// which adds one hidden input per table holding at least two images, then submits myform. Every
// entry table has a delete image and an icon, so there is exactly one input per entry. These id
// formats must match the ones the server writes for stored entries further down.
out.write("\r\n\r\n\r\nfunction buildDIV(DivObj,sourceID,finalName) {\r\n\tvar sourceStuff = document.getElementById(sourceID);\r\n\t\r\n\tif (!sourceStuff) return;\r\n\t\r\n\tvar allTables = sourceStuff.getElementsByTagName('TABLE');\r\n\tfor (var i=0; i<allTables.length; i++) {\r\n\t\tvar curElement=allTables[i];\r\n\t\tvar images = curElement.getElementsByTagName('IMG')\r\n\t\tif ((!images) || (images.length < 1)) continue;\r\n\t\tvar imgTag = images[1];\r\n\t\tif (!imgTag) continue;\r\n\t\tvar InputObj = document.createElement('input');\r\n\t\tInputObj.setAttribute('type','hidden');\r\n\t\tInputObj.setAttribute('name',finalName);\r\n\t\tInputObj.setAttribute('value',curElement.id);\r\n\t\tDivObj.appendChild(InputObj);\r\n\t\t\r\n\t}\r\n\t\t\t\r\n\t\r\n\r\n}\r\n\r\n\r\nfunction SaveConfig()\r\n{\t\r\n\tsetaction('save');\r\n\tvar destDiv = document.getElementById('condition.build');\r\n\tbuildDIV(destDiv,'include.conditions','rule.conditions');\r\n\tbuildDIV(destDiv,'include.actions','rule.actions');\r\n\t\r\n\t\r\n\tvar dirtytext=document.getElementById('dirtytext');\r\n\r\n\tvar save_icon=document.getElementById('save_icon');\r\n\tsave_icon.src=\"");
      out.print(asCfg.imagePath());
      // AddAction builds the id as type|phrase and clears the phrase for non-tag actions; a tag
      // action with no tag chosen is ignored. The visible text comes from fieldAction and lTags,
      // which are defined later in this script and are only read when the function runs.
      out.write("/disk_gray.gif\";\r\n\tsave_icon.style.cursor='wait';\r\n\r\n\tdirtytext.style.visibility='hidden';\r\n\t\r\n\tdocument.myform.submit();\r\n\r\n\tsave_icon.style.cursor='';\r\n\tsave_icon.onclick=null;\r\n\t\r\n}\r\n\r\nfunction RemoveMember(o) {\r\n\tvar p = getParent(o,\"TABLE\");\r\n\tif (p) p.parentNode.removeChild(p);\t\r\n\tSetDirty();\r\n}\r\n\r\nfunction AddAction(destDivi) {\r\n\tvar destDiv = document.getElementById(destDivi);\r\n\tvar fieldName=document.getElementById('myActions.type').value;\r\n\tvar fieldPhrase=document.getElementById('myActions.value').value;\t\r\n\tif (fieldName=='tag') {\r\n\t\tif (fieldPhrase.length==0) return;\r\n\t\t//fieldPhrase = lTags[fieldPhrase];\r\n\t} else {\r\n\t\tfieldPhrase='';\r\n\t}\r\n\tvar uid=fieldName+'|'+fieldPhrase;\r\n\t\r\n\t\r\n\tif (fieldName=='tag') {\r\n\t\tfieldPhrase=lTags[fieldPhrase];\r\n\t}\r\n\tvar utext=fieldAction[fieldName]+' '+fieldPhrase;\r\n\t\r\n\tvar h ='<table id=\"'+uid+'\" width=\"100%\">'\r\n\tvar i='<tr><td width=\"28\"><img style=\"cursor:pointer\" onclick=\"RemoveMember(this)\" src=\"'+getImgPath()+'/delete2.gif\">';\t\t\r\n\tvar j='</td><td width=\"28\"><img height=\"24\" width=\"24\" src=\"'+getImgPath()+'/plug24.png\">';\r\n");
out.write("\tvar k='</td><td width=\"101%\">'+utext+'</td></tr></table>';\r\n\th = h+i+j+k;\r\n\tdestDiv.innerHTML = destDiv.innerHTML+h;\r\n\tSetDirty();\r\n}\t\r\n\r\n\r\n\r\nvar fieldAction= {\r\n");

	// Builds the fieldAction object, mapping each action name to its label. The label key drops
	// spaces, so an action named add tag would look up rule.actions.possible.addtag. A comma goes
	// before every entry except the first, so the object never ends with a trailing comma.
	List<String> lActions = RuleUtils.INSTANCE.getActions();
	for (int i = 0; i < lActions.size(); i++) {
		String cAction = lActions.get(i);		
         if (i > 0) { 
         	out.print(","); 
         } 
out.write("\r\n\t\t\"");
      out.print(cAction);
      out.write('"');
      out.write(':');
      out.write('"');
      out.print(jLocale.localize("rule.actions.possible."+cAction.replace(" ","")));
      out.write('"');
      out.write('\r');
      out.write('\n');

	}
// AddCondition ids take the form field|operator|phrase, and an empty phrase adds nothing.
// lFieldName and lFieldOp turn the codes into labels for display.
out.write("\r\n          \t\t\r\n}\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n//AddCondition('myGroups','include.conditions\r\n\t\tfunction AddCondition(destDivi) {\r\n\t\t\t\tvar destDiv = document.getElementById(destDivi);\r\n\t\t\t\tvar fieldName=document.getElementById('myCondition').value;\r\n\t\t\t\tvar fieldOp=document.getElementById('myOperator').value;\r\n\t\t\t\tvar fieldPhrase=document.getElementById('myPhrase').value;\r\n\t\t\t\tif (fieldPhrase.length==0) return;\r\n\t\t\t\tvar uid=fieldName+'|'+fieldOp+'|'+fieldPhrase;\r\n//\t\t\t\talert(uid);\r\n\t\t\t\tvar utext=lFieldName[fieldName]+\" \"+lFieldOp[fieldOp]+\" \"+fieldPhrase;\r\n\t\t\t\tvar h ='<table id=\"'+uid+'\" width=\"100%\">'\r\n\t\t\t\tvar i='<tr><td width=\"28\"><img style=\"cursor:pointer\" onclick=\"RemoveMember(this)\" src=\"'+getImgPath()+'/delete2.gif\">';\t\t\r\n\t\t\t\tvar j='</td><td width=\"28\"><img height=\"24\" width=\"24\" src=\"'+getImgPath()+'/key224.png\">';\r\n\t\t\t\tvar k='</td><td width=\"101%\">'+utext+'</td></tr></table>';\r\n\t\t\t\th = h+i+j+k;\r\n\t\t\t\tdestDiv.innerHTML = destDiv.innerHTML+h;\r\n\t\t\t\tSetDirty();\r\n\t\t\t}\r\n\r\nvar lTags = {\r\n");

	// Builds lTags, mapping natural key to tag name. Both values go through jsString because they
	// come from stored tag data rather than fixed lists.
	for (int i = 0; i < lTags.size(); i++) {
		TagDef cTag = (TagDef) lTags.get(i);		
         if (i > 0) { 
         	out.print(","); 
         } 
out.write("\r\n\t\t\"");
      out.print(jsString(cTag.getNaturalKey()));
      out.write('"');
      out.write(':');
      out.write('"');
      out.print(jsString(cTag.getName()));
      out.write('"');
      out.write('\r');
      out.write('\n');

	}
out.write("\r\n}\r\n\r\nvar lFieldName={\r\n");
// Field labels for lFieldName, written in the same sorted order as lFieldNames and with spaces
// dropped from the key suffix, as for actions.
for (int i=0;i< lFieldNames.size();i++) {
   String curField = lFieldNames.get(i);
   if (i > 0) out.print(",");

out.write("\r\n\t\t\t\"");
      out.print(curField);
      out.write('"');
      out.write(':');
      out.write('"');
      out.print(jLocale.localize("rule.conditions.field.possible."+curField.replace(" ","")));
      out.write('"');
      out.write('\r');
      out.write('\n');

}


out.write("\r\n\r\n} // lfield\r\n\r\nvar lFieldOp = {\r\n");

	// lFieldOp covers every operator, not just those valid for one field, so any operator string
	// found in a condition id has a label.
	List<String> lFInternal = RuleUtils.INSTANCE.getAllConditionOperators();
	for (int i = 0; i < lFInternal.size(); i++) {
		String k = lFInternal.get(i);
		
         if (i > 0) { 
         	out.print(","); 
         } 
out.write("\r\n\t\"");
      out.print(k);
      out.write('"');
      out.write(':');
      out.write('"');
      out.print(jLocale.localize("rule.conditions.operator.possible."+k.replace(" ","")));
      out.write('"');
      out.write('\r');
      out.write('\n');

	}
out.write("\r\n\t\t\r\n}\r\n\r\n</script>\r\n\r\n<style>\r\n.memtab { border-width: 1px 1px 1px 1px;\r\n\tborder-spacing: 0px;\r\n\tborder-style: solid solid solid solid;\r\n\tborder-color: black black black black;\r\n\tborder-collapse: collapse;\r\n\tbackground-color: white;\r\n\twidth: 400px;\t\r\n\theight: 300px;\r\n\toverflow:auto;\r\n\t}\r\n</style>\t\r\n</head>\r\n<body\r\n\tonload=\"if (document.forms[0]) document.forms[0].reset();FirstLoad();");
      // InitMe is called only when isDirty holds, which matches the block below that defines
      // InitMe under the same condition. Changing one test without the other would make onload
      // call an undefined function.
      out.print( isDirty? "InitMe()" : "" );
      out.write("\">\r\n");

	String activeTab = Parm.returnRequestMember(request,"ActiveTab");
	// rule.guid comes from the hidden field holding the edited rule's GUID, while ul is the rule
	// selected in the list.
	String thisChoice = Parm.returnRequestMember(request,"rule.guid");
	String ul = Parm.returnRequestMember(request,"ul");
	String myMessage = "";
	boolean showNoMailboxes = false;
	// Reads the edited rule from the posted fields before any DB step, so save stores what the
	// user submitted.
	rule.loadFromRequest(request);
	String dirtyStatus = "hidden";
	
	
	if ((action.length() == 0) || (action.equals("save"))) {
	
	}
	// A save with an empty rule name turns into no action: nothing is stored and no message
	// appears.
	if (action.equals("save") && (rule.getCurrentRule().getName().length() == 0))	action = "nothing";
		
   // Delete acts on the entry selected in the list, not on the rule in the form, and makes no call
   // when nothing is selected. The returned text becomes the message shown under the list.
   if (action.equals("delete")) {
	   if (!StringUtils.isEmpty(ul)) myMessage = rule.deleteFromDB(ul);
   	action = "nothing";
   }
	
	// Save requires the rule GUID. Afterwards ul takes that GUID, so the saved rule stays selected
	// in the list.
	if (action.equals("save")) {	
		if (!StringUtils.isEmpty(thisChoice)) myMessage = rule.saveToDB();
		
		ul = thisChoice;		
		action = "nothing";
	}
	// loadFromDB returns the word nothing on success. Any other text is shown as the message
	// unless an earlier step already set one.
	if (action.equals("load")) {
		if (!StringUtils.isEmpty(ul)) {
			String eMsg = rule.loadFromDB(ul);
			if (eMsg.equals("nothing")) {
				dirtyStatus = "nothing";
			} else {
				if (myMessage.length() == 0) myMessage = eMsg;	
				dirtyStatus = "visible";
			}
		}
	}
	if (isDirty) { out.write("\r\n\r\n\t\t\t<script>\r\n\t   function InitMe() {\r\n//\t\t\r\n\t}\r\n\r\n\t</script>\r\n\r\n\t");
 } 


	// Fetched after the DB steps, so the list reflects a rule that was just saved or deleted.
	List lRules = rule.getAllRules();
	String imageName = asCfg.imagePath() + "/" + "safe22.png";
	String pageTitle = jLocale.localize("rule.title");
	String pageBreadCrumb = "3";
	// These flags choose the header icons: the save icon and refresh icon are shown and the help
	// icon is left out.
	boolean noRefresh = false;
	boolean noSave = false;
	boolean noHelp = true;
		// An empty name is replaced by the localized default label, so a new or blank rule still
		// shows a name in the text box.
		if (StringUtils.isEmpty(rule.getCurrentRule().getName())) rule.getCurrentRule().setName(jLocale.localize("rule.newrule"));
	
	// if we start with no default tab, use the first tab
	if (activeTab.length() == 0) activeTab="idTab1";
	

out.write("\r\n\r\n");
out.write('\r');
out.write('\n');
String helpPage = SessionPropertyManager.getPage(request);
out.write("\r\n\t\r\n\r\n");
out.write("\r\n\r\n<link rel=\"shortcut icon\" href=\"");
      out.print( ASConfig.getCfg().imagePath() );
      out.write("/branding/");
      out.print( BrandingFactory.getInstance().getFaviconFile() );
      out.write("\" />\r\n\r\n\r\n\r\n<table class=\"content_header\" id=\"content_header\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"28px\"><img src=\"");
      out.print(imageName);
      out.write("\"></td>\r\n\t\t<td width=\"40%\" ><span class=\"headertext\" >");
      out.print(Parm.quote(pageTitle));
      out.write("</span></td>\r\n\t\t<td width=\"60%\">\r\n\t\t\t<table width=\"100%\">\r\n\t\t\t<tr>\r\n\t\t\t\t<td align=\"right\" nowrap><span id=\"dirtytext\" style=\"visibility: hidden; color: red; font-weight: bold\">");
      if (_jspx_meth_message_1(_jspx_page_context))
        return;
      out.write("</span></td>\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
if (!noSave) {
out.write("<img title=\"");
      if (_jspx_meth_message_2(_jspx_page_context))
        return;
      out.write("\" style=\"cursor:pointer;\" id=\"save_icon\" src=\"");
      out.print(asCfg.imagePath());
      out.write("/disk_gray.gif\">");
}
out.write("</td>\r\n\t\t\t\t");
// The refresh and help cells are written when either icon is enabled, and each icon is then tested
// on its own.
if (!noRefresh || !noHelp) {
out.write("\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
if (!noRefresh) {
out.write("<SPAN title=\"");
      if (_jspx_meth_message_3(_jspx_page_context))
        return;
      out.write("\" style=\"cursor:pointer;\" onClick=\"PageRefresh();\"><img border=\"0\" src=\"");
      out.print(asCfg.imagePath());
      out.write("/refresh.gif\" /></SPAN>");
}
out.write("</td>\r\n\t\t\t\t<td width=\"28px\" align=\"center\">");
if (!noHelp) {
out.write("<SPAN title=\"");
      if (_jspx_meth_message_4(_jspx_page_context))
        return;
      out.write("\" style=\"cursor:pointer;\" onClick=\"ContextHelp('");
      out.print(Loc.getHelpFile(asCfg.helpPath(),helpPage,session));
      out.write("')\"><img border=\"0\" src=\"");
      out.print(asCfg.imagePath());
      out.write("/help2.gif\" /></SPAN>");
}
out.write("</td>\r\n\t\t\t\t");
}
out.write("\r\n\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t</table>\r\n\t\r\n\t<table id=\"menu.generated\" style=\"display:none\">\t\r\n\t");
      // Builds the management menu into a hidden table; MainMenuToggle copies it into the parent
      // frame's menu when needed.
      out.print(ManagementUtil.buildMenuDiv(Loc.aleString(session)));
      // MainMenuToggle works on the parent frame's document. It always updates the device and
      // stats rows, then compares the count stored in menu.generated.size with c, the number of
      // installed types. Example: stored 2 and c of 2 returns early; stored 1 replaces the menu
      // HTML, calls the parent's toggles and stores 2. The menu is therefore rebuilt only when the
      // count changes.
      out.write("\r\n\t</table>\t\r\n<script>\r\n\t\r\n\tif (parent) MainMenuToggle(parent);\r\n\tfunction MainMenuToggle(o) {\r\n\t\t\r\n\tif (!o) return;\r\n\tvar t = o.document;\r\n\tif (!t) return;\r\n\t\tvar v = t.getElementById('menu.generated.size');\r\n\t\tif (!v) return;\r\n\t\tvar c=");
      out.print(ModuleConfig.getInstance().getInstalledTypes().size());
      out.write(";\r\n\r\n\t\tvar p = t.getElementById('menu.visibility.device');\r\n\t\tif (p) {\r\n\t\t\t\r\n\t\t\tvar test='");
      // The boolean prints as true or false, and the script compares that string with 'false'.
      out.print(ModuleConfig.getInstance().isInstalled(MessagingSystemTypes.mobile) );
      out.write("'; // boolean, no sec\r\n\t\t\tp.className=(test=='false') ? 'collapse' : '';\r\n\t\t\tp.getElementsByTagName('TD')[1].className=(test=='false') ? 'collapse' : 'expand';\r\n\t\t\t\r\n\t\t}\r\n\t\r\n\t\tvar p = t.getElementById('menu.visibility.stats');\r\n\t\tif (p) {\r\n\t\t\t\r\n\t\t\tvar test='");
      out.print(StatsConfiguration.getCfg().isInitialized() );
      out.write("'; // boolean, no sec\r\n\t\t\tp.className=(test=='false') ? 'collapse' : '';\r\n\t\t\tvar a = p.getElementsByTagName('a')[0];\r\n\t\t\t");

			String stURL = StatsConfiguration.getCfg().getStatServerURL();
			stURL = (stURL+"").replaceAll("<|>","");
			
out.write("\r\n\t\t\ta.href=\"");
      out.print(stURL );
      out.write("\"\r\n\t\t}\r\n\t\tif (v.value==c) return;\r\n\t\tvar p=t.getElementById('menu.visibility.spwj');\r\n\t\tif (!p) return;\r\n\t\t\r\n\t\tp.innerHTML='<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">'+document.getElementById('menu.generated').innerHTML+'</table>';\t\t \r\n\t\to.MainToggleMenuMain(");
      // Passes true to the parent's menu toggle when at least one type is installed.
      out.print(ModuleConfig.getInstance().getInstalledTypes().size() > 0);
      out.write(");\r\n\t\to.MainToggleStubbing(");
      out.print(ModuleConfig.getInstance().isInstalled(MessagingSystemTypes.gw) );
      out.write(");\r\n\t\tv.value=c+'';\r\n\t}\r\n</script>\t\r\n\t");

	
	ASConfig cfg = asCfg;

// onsubmit returns false so pressing Enter does not post the form. The handlers post through
// submit(), which does not run onsubmit.
out.write("\r\n<div class=\"content_body\" id=\"content_body\">\r\n<form onsubmit=\"return false\" ");
      out.print("autocomplete=\"off\"");
      out.write(" name=\"myform\" method=\"POST\" action=\"");
      out.print(cfg.webPath());
      out.write("/rulemanagement.jsp\">\r\n<input type=\"hidden\" id=\"me\" name=\"me\" value=\"\">\r\n\r\n<input type=\"hidden\" id=\"ActiveTab\" name=\"ActiveTab\" value=\"");
      out.print(Parm.quote(activeTab));
      out.write("\">\r\n<table width=\"100%\">\r\n\r\n<tr>\r\n\t<td width=\"50%\">\r\n\t<select onclick=\"setaction('load'); if (DirtyCheck(this)) (document.myform.submit());\" style=\"width: 98%\" name=\"ul\" id=\"ul\" size=\"10\">\r\n\t");

	// Writes one option per stored rule, with the GUID as value and the quoted name as text. The
	// option whose GUID equals ul is marked selected.
	Iterator iRules = lRules.iterator();
	while (iRules.hasNext()) {
		Rule r = (Rule) iRules.next();
		boolean ulselected = (r.getGUID().equals(ul));
		String ultext = (ulselected) ? "selected" : "";
out.write("\r\n\t<option value=\"");
      out.print(Parm.quote(r.getGUID()));
      out.write("\" ");
      out.print(ultext);
      out.write('>');
      out.print(Parm.quote(r.getName()));
      out.write("</option>\r\n\t");

	}
	
	
out.write("\r\n\t</select></td>\r\n\t<td>\r\n\t\t<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">\r\n\t\t<tr>\r\n\t\t<td><input type=\"button\" class=\"button\" name=\"Add\" value=\"");
      if (_jspx_meth_message_5(_jspx_page_context))
        return;
      // Add reloads the page with N_Action=new, which the server treats as an empty form with Edit
      // and Remove disabled.
      out.write("\" onclick=\"setaction('new'); if (DirtyCheck()) location.href=location.href+'?N_Action=new';\"></td>\r\n\t\t</tr>\r\n\t\t<tr><td>&nbsp;</td></tr>\r\n\t\t\r\n\t\t<tr>\r\n\t\t<td><input type=\"button\" ");
      out.print(defaultbtnqualify);
      out.write(" class=\"");
      out.print(defaultbtnclass);
      out.write("\" name=\"Edit\" value=\"");
      if (_jspx_meth_message_6(_jspx_page_context))
        return;
      out.write("\" onclick=\"setaction('load'); if (DirtyCheck()) document.forms[0].submit();\"></td>\r\n\t\t</tr>\r\n\t\t<tr><td>&nbsp;</td></tr>\r\n\t\t<tr>\r\n\t\t<td><input type=\"button\" ");
      out.print(defaultbtnqualify);
      out.write(" class=\"");
      out.print(defaultbtnclass);
      out.write("\" name=\"Remove\" value=\"");
      if (_jspx_meth_message_7(_jspx_page_context))
        return;
      out.write("\" onclick=\"setaction('delete'); if (ConfirmDelete('ul',0)) document.forms[0].submit();\"></td>\r\n\t\t</tr>\r\n\t\t</table>\r\n\t</td>\r\n\t<td>&nbsp;&nbsp;</td>\r\n\t<td width=\"100%\"><span style=\"font-size: 10px\">-\r\n\t&nbsp;\t\r\n\t</span>\r\n\t</td>\r\n\r\n</tr>\r\n</table>\r\n\r\n\r\n");
 // Shows the text returned by save, delete or load, quoted through Parm.quote.
 if (myMessage.length() >0) { 
out.write("\r\n<br>\r\n<span id=\"divtext\" style=\"background-color:#ccffFF;outline: green outset thin;border: solid #ccffff;color:red;\">");
      out.print(Parm.quote(myMessage));
      out.write("</span>\r\n<br>\r\n");
 } 

out.write('\r');
out.write('\n');
out.write("\r\n<br>\r\n");

	// Everything from here up to the closing brace after the Enabled checkbox is written only when
	// isDirty holds. That covers the rule name box, the tab strip and the first tab's contents.
	if (isDirty) {
out.write('\r');
out.write('\n');

if (showNoMailboxes) {
out.write("\r\n<!--  <script>alert(\"");
      if (_jspx_meth_message_8(_jspx_page_context))
        return;
      out.write("\")</script> -->\r\n");

String data = jLocale.localize("job.nomailboxes");
out.write('\r');
out.write('\n');
if (data.length() >0) {

out.write("\r\n<br>\r\n<span id=\"divtext\" style=\"background-color:#ccffFF;outline: green outset thin;border: solid #ccffff;color:red;\">");
      out.print(Parm.quote(data));
      out.write("</span>\r\n<br>\r\n");
 } 

out.write("\r\n<br>\r\n");
 } 

out.write("\r\n<table>\r\n<tr class=\"firstcolumn\">\r\n<td align=right class=\"header\">");
      if (_jspx_meth_message_9(_jspx_page_context))
        return;
      out.write("</td>\r\n<td>\r\n\t\r\n\t<input type=\"hidden\" name=\"rule.guid\" value=\"");
      // The hidden GUID posts back as rule.guid, which save requires.
      out.print(Parm.quote(rule.getCurrentRule().getGUID()));
      out.write("\">\r\n\t<input onkeypress=\"SetDirty()\" onclick=\"CheckFirst(this)\" type=\"text\" name=\"rule.name\" value=\"");
      out.print(Parm.quote(rule.getCurrentRule().getName()));
      out.write("\" size=\"35\">\r\n</td>\t\r\n</tr>\r\n</table>\r\n<br>\r\n");
	
	String[] tabs = rule.getTabList();

out.write('\r');
out.write('\n');
out.write("\r\n<table class=\"tab\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">\r\n<tr id=\"menu\">\r\n\r\n");
// Tab ids run idTab1, idTab2 and so on, one per name from getTabList, and the one equal to
// activeTab gets tab_active. Example: with three names and activeTab idTab2, the second cell is
// active.
int nTab = 0;
String tabHandler = "";
for (nTab = 0; nTab < tabs.length; nTab++) {
	String myTabName = "idTab"+Integer.toString(nTab+1);
	String strTabInfo = "tab_inactive";	if (activeTab.equals(myTabName)) { strTabInfo = "tab_active"; }

out.write("\r\n\t<td nowrap class=\"");
      out.print(strTabInfo);
      out.write("\" id=\"");
      out.print(myTabName);
      out.write("\">\r\n\t<div class=\"wrap1\"><div class=\"wrap2\">\r\n\t<div class=\"wrap3\" style=\"cursor: pointer\" onclick=\"return selectTab('");
      out.print(myTabName);
      out.write("');\">\r\n\t<span class=\"text\">");
      out.print(Parm.quote(tabs[nTab]));
      out.write("</span>\r\n\t</div></div></div>\r\n\t</td>\r\n\t<td></td>\r\n");

}

out.write("\r\n</tr>\r\n</table>\r\n\r\n");
out.write("\r\n\r\n<div class='tabContainer'>\r\n    <div class=\"");
      // The three panes are picked by the fixed ids idTab1 to idTab3, however many names
      // getTabList returned.
      out.print(activeTab.equals("idTab1") ? "tabSelect" : "tabUnSelect");
      out.write("\">\r\n        \r\n        <fieldset class='insideTab'>\r\n            <legend>");
      if (_jspx_meth_message_10(_jspx_page_context))
        return;
      out.write("</legend>\r\n            \r\n            <table>\r\n                <tr class=\"secondcolumn\">\r\n                    <td align=\"right\" class=\"header\">");
      if (_jspx_meth_message_11(_jspx_page_context))
        return;
      out.write("</td>\r\n                    <td><input type=\"checkbox\" onclick=\"SetDirty()\" value=\"true\" name=\"rule.enabled\" ");
      out.print(rule.getCurrentRule().isEnabled() ? "checked" : "");
      out.write(">\r\n                </tr>\r\n            </table>\r\n                    ");

	}
out.write("\r\n        </fieldset>\r\n     \r\n    </div>\r\n\r\n       <div class=\"");
      out.print(activeTab.equals("idTab2") ? "tabSelect" : "tabUnSelect");
      out.write("\">\r\n        <fieldset class='insideTab'>\r\n            <legend>");
      if (_jspx_meth_message_12(_jspx_page_context))
        return;
      out.write("</legend>\r\n            <p>");
      if (_jspx_meth_message_13(_jspx_page_context))
        return;
      out.write("</p>\r\n\t\t            \r\n\r\n\r\n");
// ajaxCondition and ajaxActions call this same page with ajax=1 and the URL-encoded picker values.
// The returned fragment replaces root.conditions or root.actions, the divs filled below by the
// same generate methods the ajax branch uses.
out.write("\r\n<script>\r\n\tfunction ajaxCondition() {\r\n\t\tvar file=\"");
      out.print(cfg.webPath());
      out.write("/rulemanagement.jsp\";\r\n\t\tvar fieldName=document.getElementById('myCondition').value;\r\n\t\tvar fieldOp=document.getElementById('myOperator').value;\r\n\t\tvar fieldPhrase=document.getElementById('myPhrase').value;\r\n\t\tfile += '?ajax=1&ajaxType=condition';\r\n\t\tfile += '&fieldName='+encodeURIComponent(fieldName);\r\n\t\tfile += '&fieldOperator='+encodeURIComponent(fieldOp);\r\n\t\tfile += '&fieldPhrase='+encodeURIComponent(fieldPhrase);\t\t\r\n\t\tsendRequest(file,ajaxcompletionFinal,'','root.conditions');\t\t\r\n\t}\r\n\tfunction ajaxActions() {\r\n\t\tvar fieldName=document.getElementById('myActions.type').value;\r\n\t\tvar fieldPhrase=document.getElementById('myActions.value').value;\t\r\n\t\tvar file=\"");
      out.print(cfg.webPath());
      out.write("/rulemanagement.jsp\";\r\n\t\tfile += '?ajax=1&ajaxType=action';\r\n\t\tfile += '&fieldName='+encodeURIComponent(fieldName);\r\n\t\tfile += '&fieldPhrase='+encodeURIComponent(fieldPhrase);\t\t\r\n\t\tsendRequest(file,ajaxcompletionFinal,'','root.actions');\t\t\r\n\r\n\t}\r\n</script>\r\n<br>     \r\n            <p>\r\n            <div id=\"root.conditions\" >\r\n            \t");
      // Starts with the first sorted field, the first operator RuleUtils lists as valid for that
      // field, and an empty phrase. An empty field list or operator list makes get(0) throw.
      out.print(rule.generateConditionsSection(lFieldNames,lFieldNames.get(0),
			RuleUtils.INSTANCE.getValidOperatorsForField(lFieldNames.get(0))
				.get(0),""));
out.write("\r\n            \t</div>\t\r\n            \t<input type=\"button\" value=\"");
      if (_jspx_meth_message_14(_jspx_page_context))
        return;
      out.write("\" class=\"button\"  onclick=\"AddCondition('include.conditions');\">\r\n            \t\t\r\n            \t\t\r\n<br /><br />\r\n</p>\r\n         \t\t\r\n            \t\t            <div id=\"include.conditions\" class=\"memtab\">\r\n");
// Lists the stored conditions, skipping any whose field is not in that condition's own field list
// or whose phrase is empty. The table id repeats the client format field|operator|phrase,
// converting the int operator to its string form, so SaveConfig posts stored and newly added
// entries the same way.
for (Condition c : rule.getCurrentRule().getConditions()) {
	StandardCondition s = (StandardCondition) c;
	if (!s.getListOfFields().contains(s.getFieldName())) continue;
String fieldName = s.getFieldName();
int fieldOperator = s.getFieldOperator();
String fieldPhrase = s.getFieldPhrase();
if (StringUtils.isEmpty(fieldPhrase)) continue;
String friendlyName = rule.getFriendlyCondition(fieldName,fieldOperator,s.getFieldPhrase());
out.write("            \t\r\n\t\t\t<table id=\"");
      out.print(Parm.quote(fieldName+"|"+RuleUtils.INSTANCE.convertConditionOperatorIntToString(fieldOperator)+"|"+fieldPhrase));
      out.write("\" width=\"100%\">\r\n\t\t\t<tr>\r\n\t\t\t\t<td width=\"28\">\t\t\t\t\t\r\n\t\t\t\t\t<img style=\"cursor:pointer\" onclick=\"RemoveMember(this)\" src=\"");
      out.print(cfg.imagePath());
      out.write("/delete2.gif\">\t\t\t\t\t\r\n\t\t\t\t</td>\r\n\t\t\t\t<td width=\"28\">\t\t\t\t\t\r\n\t\t\t\t\t<img height=\"24\" width=\"24\" src=\"");
      out.print(cfg.imagePath() + "/key224.png");
      out.write("\">\r\n\t\t\t\t<td width=\"101%\">\t\t\t\t\r\n\t\t\t\t\t");
      out.print(Parm.quote(friendlyName));
      out.write("\t\t\t\t \t\t\t\t\t\t\t \t\t\t\t\t\t\t\t\t\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t\t</table>\r\n            \t            \t\r\n            \t");
 } 
out.write("\r\n            \t</div>\t\r\n\t\r\n<!--  below -->\r\n\r\n\r\n        </fieldset>\r\n    </div>\r\n    <div class=\"");
      out.print(activeTab.equals("idTab3") ? "tabSelect" : "tabUnSelect");
      out.write("\">\r\n        <fieldset class='insideTab'>\r\n            <legend>");
      if (_jspx_meth_message_15(_jspx_page_context))
        return;
      out.write("</legend>\r\n            <p>");
      if (_jspx_meth_message_16(_jspx_page_context))
        return;
      out.write("</p>\r\n            \r\n            \r\n            ");
 // Copies before sorting so the rule's own action list keeps its order. The sort uses the actions'
 // natural ordering.
 List<Action> lActs = new ArrayList<Action>(rule.getCurrentRule().getActions()); 
			Collections.sort(lActs);
out.write("\r\n                        <p>\r\n                        <div id=\"root.actions\">\r\n                        ");
      // Renders the action picker with goo as the field name argument.
      out.print(rule.generateActionsSection("goo",session));
      out.write("\r\n\t\t\t\t</div>            \t            \t\r\n\t\t\t\t &nbsp;&nbsp;\r\n            \t<input type=\"button\" value=\"");
      if (_jspx_meth_message_17(_jspx_page_context))
        return;
      out.write("\" class=\"button\"  onclick=\"AddAction('include.actions');\">\r\n\t        </p>\r\n\t        <div id=\"include.actions\" class=\"memtab\">\t\r\n\t        ");
// Each action's table id is actionToString|key, matching the format AddAction uses. For a tag
// action the key is the tag's natural key and the label adds the tag name in parentheses; other
// actions have an empty key and no parentheses.
for (Action a : lActs) {
				String uid = a.actionToString();
				String uiView = "";
				String saveToDB = "";
				if (a instanceof TagAction) {
					uiView = ((TagAction) a).getNaturalKey();
					uiView = (uiView == null) ? "" : uiView;
					saveToDB = uiView;
					// handle tag uid
					TagDef ctd = new TagDef();
					ctd.setNaturalKey(uiView);
					int myTag = lTags.indexOf(ctd);
					if (myTag == -1) continue;
					ctd = (TagDef) lTags.get(myTag);
					uiView = ctd.getName();
				}
				
out.write("\r\n\t\t\t\r\n\t\t\t<table id=\"");
      out.print(Parm.quote(uid+"|"+saveToDB));
      out.write("\" width=\"100%\">\r\n\t\t\t<tr>\r\n\t\t\t\t<td width=\"28\">\t\t\t\t\t\r\n\t\t\t\t\t<img style=\"cursor:pointer\" onclick=\"RemoveMember(this)\" src=\"");
      out.print(cfg.imagePath());
      out.write("/delete2.gif\">\t\t\t\t\t\r\n\t\t\t\t</td>\r\n\t\t\t\t<td width=\"28\">\t\t\t\t\r\n\t\t\t\t\t<img height=\"24\" width=\"24\" src=\"");
      out.print(cfg.imagePath() + "/plug24.png");
      out.write("\">\t\t\t\t\r\n\t\t\t\t</td>\t\t\t\t\r\n\t\t\t\t<td width=\"101%\">\t\t\t\t\r\n\t\t\t\t\t");
      out.print(jLocale.localize("rule.actions.possible."+uid));
      out.write("\r\n\t\t\t\t\t");
 if (!StringUtils.isEmpty(saveToDB)) { 
out.write('(');
      out.print(Parm.quote(uiView));
      out.write(')');
 } 
out.write("\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t\t\t\t\t\t\t\r\n");
 } 
out.write("\r\n\t        \r\n            \r\n            \r\n            \r\n            </div>\r\n        </fieldset>\r\n    </div>\r\n</div>\r\n");
// N_Action posts as nothing unless script changes it. condition.build is where SaveConfig appends
// the hidden rule.conditions and rule.actions inputs, so both must stay inside myform to be
// posted.
out.write("\r\n<input type=\"hidden\" id=\"N_action\" name=\"N_Action\" value=\"nothing\">\r\n<div id=\"condition.build\"></div>\r\n</form>\r\n</div>\r\n\r\n<iframe name=\"myiframe\" id=\"myiframe\" src=\"blank.html\" style=\"width:0px;height:0px\" frameborder=\"0\"></iframe>\r\n\r\n        <form name=\"SearchForm\" target=\"\" method=\"POST\" action=\"\">\r\n            <input type=\"hidden\" name=\"type\" id=\"FormType\" value=\"\">\r\n            <input name=\"calledFrom\" type=\"hidden\" value=\"standardJob\">\r\n            <input type=\"hidden\" name=\"idHook\" id=\"idHook\" value=\"\">\r\n        </form>\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
// widthResize runs only where document.all exists. SetRetainMailbox looks for an element with id
// retainmail in this document, then in the parent, then in the grandparent, then in a retaincptn
// frame of the parent, and sets the src of the first one found. If none exists it does nothing.
out.write("<script>\r\nif (document.all) {\r\n\twidthResize();\r\n}\r\nfunction SetRetainMailbox(set) {\r\n\t\r\n\tvar d=document;\r\n\tvar p =d.getElementById('retainmail');\r\n\t\r\n\tif (!p) {\r\n\t\tvar d=parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\tif (!p) {\r\n\t\tvar d=parent.parent; if (d) var d=d.document;\r\n\t\t\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t}\r\n\r\n\tif (!p) {\r\n\t\tvar d=self.parent; if (d) var d=d.retaincptn;\r\n\t\tif (d) var d=d.document;\r\n\t\tif (d) var p=d.getElementById('retainmail');\r\n\t\r\n\t}\t\t\r\n\t\r\n\tif (!p) {\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tp.src=set;\t\r\n}\r\n\r\n//Set initial state\r\nSetRetainMailbox('");
      out.print(NotificationFactory.getInstance().getMailboxImage(session));
      // widthResize clears window.onresize first so that setting widths cannot re-enter it. The
      // handler is turned back on only inside the document.all branch.
      out.write("');\r\n// Fix IE display issues, due to its non compliant CSS\r\nfunction widthResize() {\r\nwindow.onresize=null; // avoid infinite loop, turn off recursive resize handler\r\nvar d = document;\r\nvar opera = false;\r\nvar hh = d.getElementById('headertwo');\r\n\r\nif (window.opera) opera = true;\r\nif (opera) { \r\n\t// not desirable but until opera gets overflow-y...\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) o.style.overflow= 'scroll';\t\r\n\tif (hh) hh.style.overflow='scroll';\r\n}\r\n// ie, opera\r\nif (d.all) {\r\n\tvar o = d.getElementById('content_header');\r\n\tif (o) o.style.width= d.body.clientWidth+'px';\r\n\tvar o = d.getElementById('content_body');\r\n\tif (o) d.getElementById('content_body').style.width= d.body.clientWidth+'px';\r\n\tif (hh) hh.style.width= d.body.clientWidth+'px';\r\n\twindow.onresize=widthResize; // turn it back on\r\n}\r\n}\r\n</script>\r\n");
out.print("</body></html>");
out.write('\r');
out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        else throw new ServletException(t);
      }
    } finally {
      // Runs on every exit path, including the redirect and the ajax return.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /**
   * Writes the localized text for key job.title into the page title. It borrows a MessageTag from
   * the shared pool, runs its start and end, and puts it back in the pool on both return paths.
   * True means the tag asked to skip the rest of the page.
   */
  private boolean _jspx_meth_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_0 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_0.setPageContext(_jspx_page_context);
    // The parent is null because this tag is not nested in another tag.
    _jspx_th_message_0.setParent(null);
    _jspx_th_message_0.setKey("job.title");
    int message0_doStartTag = _jspx_th_message_0.doStartTag();
    if (_jspx_th_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_0);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_0);
    return false;
  }

  /**
   * Same pattern with key divtext.save, written into the hidden dirtytext span that SaveConfig
   * hides before posting.
   */
  private boolean _jspx_meth_message_1(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_1 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_1.setPageContext(_jspx_page_context);
    _jspx_th_message_1.setParent(null);
    _jspx_th_message_1.setKey("divtext.save");
    int message1_doStartTag = _jspx_th_message_1.doStartTag();
    if (_jspx_th_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_1);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_1);
    return false;
  }

  /**
   * Key divtext.save again, used here as the tooltip of the save icon.
   */
  private boolean _jspx_meth_message_2(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_2 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_2.setPageContext(_jspx_page_context);
    _jspx_th_message_2.setParent(null);
    _jspx_th_message_2.setKey("divtext.save");
    int message2_doStartTag = _jspx_th_message_2.doStartTag();
    if (_jspx_th_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_2);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_2);
    return false;
  }

  /**
   * Key divtext.reload, the tooltip of the refresh icon.
   */
  private boolean _jspx_meth_message_3(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_3 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_3.setPageContext(_jspx_page_context);
    _jspx_th_message_3.setParent(null);
    _jspx_th_message_3.setKey("divtext.reload");
    int message3_doStartTag = _jspx_th_message_3.doStartTag();
    if (_jspx_th_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_3);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_3);
    return false;
  }

  /**
   * Key divtext.help, the tooltip of the help icon; it is only reached when noHelp is false.
   */
  private boolean _jspx_meth_message_4(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_4 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_4.setPageContext(_jspx_page_context);
    _jspx_th_message_4.setParent(null);
    _jspx_th_message_4.setKey("divtext.help");
    int message4_doStartTag = _jspx_th_message_4.doStartTag();
    if (_jspx_th_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_4);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_4);
    return false;
  }

  /**
   * Key rule.button.add, the label of the Add button.
   */
  private boolean _jspx_meth_message_5(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_5 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_5.setPageContext(_jspx_page_context);
    _jspx_th_message_5.setParent(null);
    _jspx_th_message_5.setKey("rule.button.add");
    int message5_doStartTag = _jspx_th_message_5.doStartTag();
    if (_jspx_th_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_5);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_5);
    return false;
  }

  /**
   * Key rule.button.edit, the label of the Edit button.
   */
  private boolean _jspx_meth_message_6(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_6 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_6.setPageContext(_jspx_page_context);
    _jspx_th_message_6.setParent(null);
    _jspx_th_message_6.setKey("rule.button.edit");
    int message6_doStartTag = _jspx_th_message_6.doStartTag();
    if (_jspx_th_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_6);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_6);
    return false;
  }

  /**
   * Key rule.button.remove, the label of the Remove button.
   */
  private boolean _jspx_meth_message_7(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_7 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_7.setPageContext(_jspx_page_context);
    _jspx_th_message_7.setParent(null);
    _jspx_th_message_7.setKey("rule.button.remove");
    int message7_doStartTag = _jspx_th_message_7.doStartTag();
    if (_jspx_th_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_7);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_7);
    return false;
  }

  /**
   * Key job.nomailboxes, written inside an HTML comment and reached only when showNoMailboxes is
   * set.
   */
  private boolean _jspx_meth_message_8(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_8 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_8.setPageContext(_jspx_page_context);
    _jspx_th_message_8.setParent(null);
    _jspx_th_message_8.setKey("job.nomailboxes");
    int message8_doStartTag = _jspx_th_message_8.doStartTag();
    if (_jspx_th_message_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_8);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_8);
    return false;
  }

  /**
   * Key rule.rule, the label beside the rule name box.
   */
  private boolean _jspx_meth_message_9(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_9 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_9.setPageContext(_jspx_page_context);
    _jspx_th_message_9.setParent(null);
    _jspx_th_message_9.setKey("rule.rule");
    int message9_doStartTag = _jspx_th_message_9.doStartTag();
    if (_jspx_th_message_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_9);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_9);
    return false;
  }

  /**
   * Key rule.core, the legend of the first tab's fieldset.
   */
  private boolean _jspx_meth_message_10(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_10 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_10.setPageContext(_jspx_page_context);
    _jspx_th_message_10.setParent(null);
    _jspx_th_message_10.setKey("rule.core");
    int message10_doStartTag = _jspx_th_message_10.doStartTag();
    if (_jspx_th_message_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_10);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_10);
    return false;
  }

  /**
   * Key rule.enabled, the label of the Enabled checkbox.
   */
  private boolean _jspx_meth_message_11(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_11 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_11.setPageContext(_jspx_page_context);
    _jspx_th_message_11.setParent(null);
    _jspx_th_message_11.setKey("rule.enabled");
    int message11_doStartTag = _jspx_th_message_11.doStartTag();
    if (_jspx_th_message_11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_11);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_11);
    return false;
  }

  /**
   * Key rule.conditions, the legend of the conditions tab.
   */
  private boolean _jspx_meth_message_12(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_12 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_12.setPageContext(_jspx_page_context);
    _jspx_th_message_12.setParent(null);
    _jspx_th_message_12.setKey("rule.conditions");
    int message12_doStartTag = _jspx_th_message_12.doStartTag();
    if (_jspx_th_message_12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_12);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_12);
    return false;
  }

  /**
   * Key rule.conditions.intro.1, the paragraph above the condition picker.
   */
  private boolean _jspx_meth_message_13(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_13 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_13.setPageContext(_jspx_page_context);
    _jspx_th_message_13.setParent(null);
    _jspx_th_message_13.setKey("rule.conditions.intro.1");
    int message13_doStartTag = _jspx_th_message_13.doStartTag();
    if (_jspx_th_message_13.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_13);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_13);
    return false;
  }

  /**
   * Key rule.add.condition, the label of the button that runs AddCondition.
   */
  private boolean _jspx_meth_message_14(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_14 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_14.setPageContext(_jspx_page_context);
    _jspx_th_message_14.setParent(null);
    _jspx_th_message_14.setKey("rule.add.condition");
    int message14_doStartTag = _jspx_th_message_14.doStartTag();
    if (_jspx_th_message_14.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_14);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_14);
    return false;
  }

  /**
   * Key rule.actions, the legend of the actions tab.
   */
  private boolean _jspx_meth_message_15(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_15 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_15.setPageContext(_jspx_page_context);
    _jspx_th_message_15.setParent(null);
    _jspx_th_message_15.setKey("rule.actions");
    int message15_doStartTag = _jspx_th_message_15.doStartTag();
    if (_jspx_th_message_15.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_15);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_15);
    return false;
  }

  /**
   * Key rules.actions.intro.1, the paragraph above the action picker.
   */
  private boolean _jspx_meth_message_16(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_16 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_16.setPageContext(_jspx_page_context);
    _jspx_th_message_16.setParent(null);
    _jspx_th_message_16.setKey("rules.actions.intro.1");
    int message16_doStartTag = _jspx_th_message_16.doStartTag();
    if (_jspx_th_message_16.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_16);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_16);
    return false;
  }

  /**
   * Key rule.add.action, the label of the button that runs AddAction.
   */
  private boolean _jspx_meth_message_17(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    JspWriter out = _jspx_page_context.getOut();
    //  message
    MessageTag _jspx_th_message_17 = (MessageTag) _jspx_tagPool_message_key.get(MessageTag.class);
    _jspx_th_message_17.setPageContext(_jspx_page_context);
    _jspx_th_message_17.setParent(null);
    _jspx_th_message_17.setKey("rule.add.action");
    int message17_doStartTag = _jspx_th_message_17.doStartTag();
    if (_jspx_th_message_17.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      _jspx_tagPool_message_key.reuse(_jspx_th_message_17);
      return true;
    }
    _jspx_tagPool_message_key.reuse(_jspx_th_message_17);
    return false;
  }
}
