/*
 * Renders an HTML page for managing the members of a job whose type comes from the gw messaging
 * system type, for logged-in users who hold the "admin.manageworkers" right. _jspService first
 * checks the session, redirecting to the logout page if the user is not logged in or lacks that
 * right. It then reads the N_Action request parameter and builds a Job for the request. The page
 * it writes holds client-side script that loads member trees lazily through jm_ajax.jsp and
 * records pending add and remove changes as hidden inputs. Localized labels come from ten small
 * helpers that borrow a MessageTag from one shared pool; each returns true when the tag asks to
 * skip the page, and the service method then stops writing.
 */
package org.apache.jsp.Manager;

import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.management.DelJobMember;
import com.dorroren.management.Job;
import com.dorroren.management.ManagementUtil;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.Loc;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionToken;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.InstanceManagerFactory;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;
import org.apache.tomcat.InstanceManager;

/**
 * A servlet that serves the page through the Jasper runtime base class and reports the page
 * fragments it includes through getDependants.
 */
public final class gwReStubber_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Supplies a PageContext for each request and the application context that _jspInit reads the
   * expression factory from.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  /**
   * Maps the path of each of the three included fragments (header, secure-page check, job members)
   * to a long value; getDependants returns the same map instance, not a copy.
   */
  private static Map<String,Long> _jspx_dependants;

  static {
    _jspx_dependants = new HashMap<String,Long>(3);
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/cldhead.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/securepage.jspf", Long.valueOf(1405926600000L));
    _jspx_dependants.put("/Manager/../WEB-INF/jspf/Manager/jobmembers.jspf", Long.valueOf(1405926600000L));
  }

  /**
   * A single pool shared by every fmt:message helper below; each helper takes a tag from it and
   * hands the tag back with reuse, and _jspDestroy releases the whole pool.
   */
  private TagHandlerPool _jstl_core_message_key_nobody;
  /**
   * Set once in _jspInit from the servlet context's JSP application context.
   */
  private ExpressionFactory _el_expressionfactory;
  private InstanceManager _jsp_instancemanager;

  public Map<String,Long> getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request; the tag pool must exist before _jspService calls a message
   * helper, or the pool's get would fail on a null field.
   */
  public void _jspInit() {
    _jstl_core_message_key_nobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
  }

  public void _jspDestroy() {
    _jstl_core_message_key_nobody.release();
  }

  public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

final PageContext pageContext;
HttpSession session = null;
JspWriter out = null;
JspWriter _jspx_out = null;
PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html;charset=UTF-8");
      // Opens the page context with a session and an 8192-character buffer that flushes
      // automatically; the session is needed because both access checks below read tokens from it.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


out.write("\n\n\n\n\n\n\n");

// Job type used throughout the page: it builds the Job, goes into the jobType parameter of the
// tree-loading URL, and is mapped back to an application type whose ordinal fills the
// ab.systembind.force hidden field.
int restubberSystem = ManagementUtil.getAppropriateJobTypeForApplicationType(MessagingSystemTypes.gw);

// Configuration that supplies the web, script, image and user paths written into links and script
// strings below.
ASConfig cfg = ASConfig.getCfg();

		// We want to restrict this page to users with a certain ACLRight.
		// Insert the string for the required right here. Set to null or "" if 
		// no particular right is required.
		String strRequiredRoleRight = "admin.manageworkers";
out.write("\n");

		boolean accessForbidden = false;

		// The right is a fixed non-empty string, so this check always runs; setting it to null or
		// empty would skip straight to the login check.
		if (strRequiredRoleRight !=null && strRequiredRoleRight.length()>0) {

			// Is the session token present that we need?
			boolean hasReqToken = SessionToken.doesTokenContainValue(session, "ACLRights", strRequiredRoleRight, false);
			// A session without the ACLRights token value marks the request as forbidden; the
			// false argument is passed through to the token lookup unchanged.
			if (!hasReqToken) accessForbidden = true;
			
			if (accessForbidden) 
			{
				JSPLogger.getLogger().debug("Unauthorized Accesss!");
			}
		}
		
		// If we're forbidden or not logged in, bomb out here...
		if (accessForbidden  || !SessionToken.isLoggedIn(session)) {
			// Sends both the forbidden and the logged-out cases to the logout page; the return
			// skips all page output, and the finally block below still releases the page context.
			response.sendRedirect(cfg.webPath()+"/logout.jsp");
			JSPLogger.getLogger().debug("Redirect!");
			return;
		}
	
out.write('\r');
out.write('\n');
out.write('\n');

	// The action defaults to "nothing", the value passed as the third argument; "nothing" and
	// "delete" both mean no job is loaded, and any other value leaves jobLoaded true.
	String opt = Parm.returnRequestMember(request, "N_Action", "nothing");
	boolean jobLoaded = true;
	if (opt.equals("nothing") || opt.equals("delete")) {
		jobLoaded =  false;
	}

	Parm.returnRequestMember(request, "oldItem");

	boolean newJob = false;
	// A "new" action is treated as "nothing" for the rest of the page, so FirstLoad below clears
	// the list selection just as it does when there is no action, while newJob remembers the
	// request.
	if (opt.equals("new")) {
		opt = "nothing";
		newJob = true;
	}
	
	// Buttons are enabled only for a loaded job that is not new. For example, N_Action=save gives
	// "button" and an empty disabled attribute; N_Action=new gives "disabledbutton" and
	// "disabled"; a missing parameter gives "nothing", so jobLoaded is false and the result is
	// also disabled.
	String st = ((jobLoaded && ! newJob) ? "button" : "disabledbutton");
	String bthSaveDis = (st.equals("button") ? "" : "disabled");

out.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n<html>\n\n\n<script LANGUAGE=\"JavaScript\" src=\"");
out.print(cfg.scriptPath());
out.write("/localized/pofunctions.js\"></script>\n<script LANGUAGE=\"JavaScript\" src=\"");
out.print(cfg.scriptPath());
out.write("/localized/ajax.js\"></script>\n\n<script LANGUAGE=\"JavaScript\" src=\"");
out.print(cfg.scriptPath());
out.write("/profile_management.js\"></script>\n\n<script type=\"text/javascript\">\n\n");
// Writes localized script content into the open script element ahead of the page's own functions.
Loc.alizeJS(session, out);
out.write("\n\nfunction getImgPath() {return '");
out.print(cfg.imagePath());
out.write("'; }\nfunction getUser() { return '");
out.print(cfg.userPath());
out.write("'; }\n\nfunction AbortJob(o,j) {\n\t\t// ignore j here.\n\t\tvar agree=confirm('");
// The localized confirm text is written inside a single-quoted script string. A true return means
// the tag asked to skip the page, so the method stops writing at once; every later helper call
// follows the same rule.
if (_jspx_meth_fmt_005fmessage_005f0(_jspx_page_context))
 return;
out.write("');\n\t\tif (!agree) return;\n\t\to.disabled = true;\n\t\talert(\"");
if (_jspx_meth_fmt_005fmessage_005f1(_jspx_page_context))
 return;
out.write("\");\n\t\tdocument.AbortMe.submit();\n\t\n}\n\n");
// opt is "nothing" here both for a missing action and for a rewritten "new", and only then does
// FirstLoad clear the selection of the "ul" list in the first form.
if (opt.equals("nothing")) {
out.write("\nfunction FirstLoad() {\n\tdocument.forms[0].ul.selectedIndex = -1;\n\treturn;\n}\n");
} else {
out.write("\nfunction FirstLoad() {\n\treturn;\n}\n");
}
out.write("\n</script>\n\n<script LANGUAGE=\"JavaScript\" src=\"");
out.print(cfg.scriptPath());
out.write("/localized/calendar.js\"></script>\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\" src=\"");
out.print(cfg.scriptPath());
out.write("/localized/popup.js\"></script>\n<script LANGUAGE=\"JavaScript\" src=\"../../Util/restubber/deletion.js\"></script>\n\n\n");

	Job job = null;
 
	// A fresh Job is built for each request from the job type and configuration, and the audit
	// data is prepared from the request before any members are read.
	job = new Job(restubberSystem,cfg);
	// ...invoke this for auditing purpose.
	job.prepareAudit(request);
	Parm.returnRequestMember(request, "ActiveTab");
	// the members tab is always the active one
	String activeTab = "idTab2";

out.write('\n');
out.write('\n');
out.write('\n');
out.write("<span id=\"dirtytext\" style=\"visibility: hidden;\">\r\n<img id=\"save_icon\" src=\"");
out.print(cfg.imagePath());
out.write("/disk_gray.gif\" style=\"visibility: hidden;\"/>\r\n</span>");
out.write('\n');
out.write('\n');
out.write('\n');
 
	job.getTabList(new JSPLocalizer(pageContext, session));
	// Members of the job, which the loop further down sorts by user scope.
	List<DelJobMember> l = job.getJobMembers();
	List<DelJobMember> incusers = new LinkedList<DelJobMember>();
	List<DelJobMember> excusers = new LinkedList<DelJobMember>();

out.write("\n\n<td>\n<div class='tabContainer'>\n \n       <div class=\"");
out.print(activeTab.equals("idTab2") ? "tabSelect" : "tabUnSelect");
out.write("\">\n        <fieldset class='insideTab'>\n         \n            \n            ");
// Job id that the tree loader sends to jm_ajax.jsp; it is passed through Parm.quote before it goes
// into a script string.
String jobID = job.getJobID();
out.write("\n            ");
// DoIndex asks for confirmation, then posts NAction=index to config.jsp through
// sendRefreshRequest, whose callback does nothing, and shows the element with id samuel3.
// initXMLHTTP uses XMLHttpRequest where the browser has it, and otherwise tries the two ActiveX
// names in turn.
out.write("\r\n\r\n\r\n<script>\r\nvar xmlhttp;\r\n\r\n function DoIndex(o) {\r\n var answer = confirm(\"");
if (_jspx_meth_fmt_005fmessage_005f2(_jspx_page_context))
 return;
out.write("\")\r\n\tif (!answer) return;\r\n\tsendRefreshRequest('");
out.print(cfg.webPath());
// sendRequest adds an rsrnd parameter with the current time so each URL is unique. Unless forceget
// is set, it moves the query string into a form-encoded POST body: "jm_ajax.jsp?level=po&x=1" is
// posted to "jm_ajax.jsp" with body "level=po&x=1&rsrnd=…". The callback runs only once readyState
// reaches 4.
out.write("/config.jsp?NAction=index');\r\n\to.disabled = true;\r\n\tdocument.getElementById('samuel3').style.visibility='visible';\r\n}\r\n\r\nfunction initXMLHTTP ()\r\n{\r\n\r\nif (window.XMLHttpRequest) {\r\n  xmlhttp = new XMLHttpRequest();\r\n}\r\nelse if (window.ActiveXObject) \r\n        {\r\n                try\r\n                {\r\n                        xmlhttp = new ActiveXObject(\"Msxml2.XMLHTTP\");\r\n                }\r\n                catch (e)\r\n                {\r\n                        try\r\n                        {\r\n                        \txmlhttp = new ActiveXObject(\"Microsoft.XMLHTTP\");\r\n                        }\r\n                        catch (e)\r\n                        {}\r\n                }\r\n        }\r\n\r\n\treturn xmlhttp;\r\n}\r\n\r\nfunction sendRequest(file,callback,level,id,forceget)\r\n{\r\n\tvar req = initXMLHTTP();\r\n\tfile += \"&rsrnd=\" + new Date().getTime();\r\n\tif (forceget) {\r\n\t\treq.open(\"GET\",file,true);\r\n\t} else {\r\n\t\t// Switch into POST mode\r\n\t\tvar params='';\r\n\t\tvar q = file.indexOf('?');\r\n\t\tif (q != -1 ) {\r\n\t\t\tvar newfile = file.substring(0,q);\r\n");
// importData appends the returned HTML to the target element. If the response carries a
// RedirectedToLoginPage header, it instead reloads the current page without its query string and
// with a fresh rslrnd parameter, so the server's login redirect takes over the whole page.
out.write("\t\t\tvar params = file.substring(q+1);\r\n\t\t\tfile = newfile;\r\n\t\t}\r\n\t\treq.open(\"POST\",file,true);\r\n\t\treq.setRequestHeader(\"Content-type\", \"application/x-www-form-urlencoded\");\r\n\t}\r\n\treq.onreadystatechange = function () {\r\n\t\tif (req.readyState == 4)\r\n\t\t\tcallback(req,level,id);\r\n\t}\r\n\tif (forceget) {\r\n\t\treq.send(null);\r\n\t} else {\r\n\t\treq.send(params);\t\r\n\t}\r\n}\r\n\r\nfunction ABRefreshed(req,level,id) {\r\n}\r\n// Sam: added for refresh button\r\nfunction sendRefreshRequest(file)\r\n{\r\n\tsendRequest(file,ABRefreshed,'me');\r\n}\r\n\r\nfunction importData(req,level,id)\r\n{\r\n\tvar obj = document.getElementById(id);\r\n\tvar MyText = req.responseText;\r\n\t\r\n\tdelete req;\r\n\tdelete xmlhttp;\r\n\tvar redir=req.getResponseHeader('RedirectedToLoginPage');\r\n\tif (redir) {\r\n\t\tvar h=location.href\r\n\t\tif (h.indexOf('?') == -1) {\r\n\t\t var p = '?';\r\n\t\t} else {\r\n\t\t\t h = h.substring(0,h.indexOf('?'));\r\n\t\t\t p='?';\r\n\t\t}\r\n\t\tlocation.replace(h+ p+'rslrnd=' + new Date().getTime());\r\n\t\treturn;\r\n\t}\r\n\t \r\n\tobj.innerHTML += MyText;\r\n\tvar t = obj.getElementsByTagName('TABLE');\r\n");
// After appending, the last row of the first table is removed when it has more than one row; this
// drops the "Loading..." row that ToggleTree added. CompleteMe shows only the direct child divs of
// the root whose given cell starts with the typed text, compared in lower case; an empty filter
// shows every child.
out.write("\tif (t) {\r\n\r\n\t\t\tvar rc = t[0].getElementsByTagName('TR');\r\n\t\t\tif (rc.length > 1) rc[rc.length-1].parentNode.removeChild(rc[rc.length-1])\r\n\t}\t\r\n\t\r\n}\r\n\r\nfunction getParent(obj,parenttype)\r\n// iteratively go up the parents of obj and find the parenttype\r\n\t{\r\n\t\tvar sobj = obj;\r\n\t\twhile (sobj.parentNode.nodeName != 'BODY')\r\n\t\t{\r\n\t\tvar sobj = sobj.parentNode;\r\n\t\tif (sobj.nodeName == parenttype) return sobj;\r\n\t\t}\r\n\t\treturn null;\r\n\t}\r\n\r\nfunction trim (stringToTrim) {\r\n\r\n\r\n\t\treturn stringToTrim.replace(/^\\s+|\\s+$/g,\"\");\r\n\r\n\r\n\t}\r\n\r\n\r\nfunction CompleteMe(rootName,textObject,rownum) {\r\n\tvar text=trim(textObject.value.toLowerCase());\t\r\n\tvar rootDiv = document.getElementById(rootName);\r\n\tif (!rootDiv) return;\r\n\tvar childDIVs = rootDiv.getElementsByTagName('DIV');\r\n\tfor (var i=0;i<childDIVs.length;i++) {\r\n\t\tvar div=childDIVs[i];\r\n\t\tif (getParent(div,'DIV').id !=rootName) continue;\r\n\t\t\r\n\t\tvar TDs = div.getElementsByTagName('TD');\r\n\t\tvar myText=trim(TDs[rownum].innerHTML.toLowerCase())+\"\"; // 4th cell\r\n\t\t\r\n\t\tvar comparison=true;\r\n");
// JournalMe turns a checkbox click into a pending change. It compares the box with the original
// state kept in the second input of its cell, and _exc or _inc together with 1 or 0 tells exclude
// and include apart.
out.write("\t\tif (text.length>0) {\r\n\t\t\tif (text.length>myText) comparison=false;\t\t\r\n\t\t\tif (comparison) {\r\n\t\t\t\tfor (var j=0;j<text.length;j++) {\r\n\t\t\t\t\tif (myText.charAt(j) != text.charAt(j)) {\r\n\t\t\t\t\t\tcomparison=false; break;\r\n\t\t\t\t\t}\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t}\r\n\t\tvar cl = (comparison) ? \"expand\" : \"collapse\";\r\n\t\tdiv.className=cl;\t\r\n\t}\r\n\treturn true;\r\n\t\r\n}\r\nfunction JournalMe(o,exclude) {\r\n\t// called when checkbox is hit, o=input checkbox object\r\n\tvar excludeS=exclude ?'_exc' : '_inc';\r\n\tvar excludeI=exclude ? 1 : 0; //corresponds to DelJoobMember.US\r\n\tvar dc = document.getElementById('dirtycontainer');\r\n\tvar ParentDIV = getParent(o,'DIV'); // top root div per item\r\n\tvar id = ParentDIV.id; // the poid or dlid\r\n\tvar type = o.value; // stored in the input object, corresponds to DelJobMember.UTPO, or other DelJobMember\r\n\tvar ParentTD= getParent(o,'TD'); \r\n\tvar curvalue = (o.checked) ? \"on\" : \"off\"; //checkbox\r\n\tvar origvalue = ParentTD.getElementsByTagName('INPUT')[1].value; // grabs the hidden input box which has original state\r\n\t\r\n\t// eliminate any pending transaction \r\n");
// Any earlier pending div for the same type, scope and id is removed first, so only the latest
// state is sent. Example: checking an include box of type X on item 42 whose original state is off
// adds div dirty_X_inc_42 holding a hidden AddJobMembers input with value 42:X:0; unchecking it
// again removes that div, and nothing is sent.
out.write("\tvar j = document.getElementById('dirty_'+type+excludeS+'_'+id);\r\n\tif (j) {\r\n\t\tj.parentNode.removeChild(j);\r\n\t}\t\r\n\t\r\n\tif (curvalue != origvalue) {\r\n\t\t// create div, id=dirty_<type>_id\r\n\t\tvar j = document.createElement('DIV');\r\n\t\tj.id='dirty_'+type+excludeS+'_'+id;\r\n\t\t// with a single hidden input checkbox, name=Add/RemoveJobMembers, value=type.id\r\n\t\tvar i = document.createElement('INPUT');\r\n\t\ti.type ='hidden';\r\n\t\ti.name = (curvalue=='on') ? 'AddJobMembers' : 'RemoveJobMembers';\r\n\t\t//i.value=type+'.'+id;\r\n\t\ti.value=id+':'+type+':'+excludeI;\r\n\t\tj.appendChild(i);\r\n\t\tdc.appendChild(j);\r\n\r\n\t}\r\n//\talert('done');\r\n\tSetDirty();\r\n}\r\n\r\nfunction ToggleTree(obj,level) {\r\n\tif (obj.nodeName !='IMG') {\r\n\t\tvar t = getParent(obj,'TR');\r\n\t\tvar obj = t.getElementsByTagName('IMG')[0];\r\n\t}\r\n\t// parent of current div\r\n\tvar ParentDIV = getParent(obj,'DIV'); \r\n\t// children of current DIV\r\n\tvar ChildDIVS = ParentDIV.getElementsByTagName('DIV');\r\n\tvar s = obj.src;\r\n\tif (s.indexOf('expand') != -1) {\r\n\t\tobj.src = '");
out.print(cfg.imagePath());
// ToggleTree loads children only on the first expand, when the item has no child divs yet. The
// request carries the level, job id and job type, plus the item's own id as dlid for the underdl
// level; results go into the element with id "<level>_root", or into the item's own div for
// underdl.
out.write("/collapse.png';\t\r\n\t\tfor (var i=0;i<=ParentDIV.childNodes.length-1;i++) {\r\n\t\t\tif (ParentDIV.childNodes[i].nodeName=='DIV') ParentDIV.childNodes[i].className='expand'\r\n\t\t}\t\t\r\n\t\tif (ChildDIVS.length==0) {\r\n\t\t\tvar file = 'jm_ajax.jsp?level='+level+'&jobid=");
out.print(Parm.quote(jobID));
out.write("&jobType=");
out.print(restubberSystem);
// A loading row is added only while the table holds just its header row, spanning 5 columns at the
// underdl level and 2 elsewhere, so it matches the width of the rows that replace it.
out.write("';\r\n\t\t\tvar dlid = level+\"_root\";\r\n\t\t\tif (level=='underdl') {\r\n\t\t\t\tvar dlid = ParentDIV.id;\r\n\t\t\t\tfile += '&dlid='+dlid;\r\n\t\t\t}\r\n\t\t\t\r\n\t\t\tvar u = getParent(obj,'TBODY');\r\n\t\t\tif (u.rows.length==1) {\r\n\t\t\t\tq = 2;\r\n\t\t\t\tif (level == 'underdl') q=5;\r\n\t\t\t\tvar row = document.createElement('TR');\r\n\t//\r\n\t\t\t\t\tvar hh = '<td align=\"center\" colspan=\"'+q+'\">Loading...<img src=\"");
out.print(cfg.imagePath());
out.write("/spinner.gif\"></td>';\r\n\t\t\t\t\trow.innerHTML=hh;\r\n\t\t\t\t\tu.appendChild(row);\r\n\t\t\t}\r\n\t\t\t\r\n\t\t\tsendRequest(file,importData,level,dlid);\t\t\r\n\t\t}\t\t\t\r\n\t} else {\r\n\t\t// we need to collapse\r\n\t\tobj.src = '");
out.print(cfg.imagePath());
// The po, dl and exdl roots share one layout: clicking the icon or the link expands the tree and
// enables its filter box, which matches the typed text against cell index 3 of each child row.
out.write("/expand.png';\t\r\n\t\tfor (var i=0;i<=ParentDIV.childNodes.length-1;i++) {\r\n\t\t\tif (ParentDIV.childNodes[i].nodeName=='DIV') ParentDIV.childNodes[i].className='collapse';\r\n\t\t}\t\t\t\t\r\n\t}\r\n}\r\n</script>\r\n<div id=\"po_root\">\r\n\r\n<table cellpadding=\"0\" cellspacing=\"0\"><tbody>\r\n<tr>\r\n\t<td width=\"20\" align=\"center\">\r\n\t\t<img class=\"overit\" onclick=\"ToggleTree(this,'po');document.getElementById('complete.po').disabled=false\" src=\"");
out.print(cfg.imagePath());
out.write("/expand.png\">\r\n\t</td>\r\n\t<td>\r\n\t\t<input disabled id=\"complete.po\" type=\"text\" value=\"\" onkeyup=\"CompleteMe('po_root',this,3)\">&nbsp;\r\n\t\t<img src=\"");
out.print(ASConfig.getCfg().imagePath());
out.write("/funnel.gif\" />&nbsp;&nbsp;\r\n\t\t<a href=\"#\" onclick=\"ToggleTree(this,'po');document.getElementById('complete.po').disabled=false\">");
if (_jspx_meth_fmt_005fmessage_005f3(_jspx_page_context))
 return;
out.write("</a>\r\n\t\t\r\n\t</td>\r\n</tr></tbody>\r\n</table>\r\n\r\n</div>\r\n<div id=\"dl_disabled\">\r\n<p>");
if (_jspx_meth_fmt_005fmessage_005f4(_jspx_page_context))
 return;
out.write("</p>\r\n</div>\r\n\r\n<div id=\"dl_root\"\">\r\n<table cellpadding=\"0\" cellspacing=\"0\">\r\n<tbody>\r\n<tr>\r\n\t<td width=\"20\" align=\"center\">\r\n\t\t<img class=\"overit\" onclick=\"ToggleTree(this,'dl');document.getElementById('complete.dl').disabled=false\" src=\"");
out.print(cfg.imagePath());
out.write("/expand.png\">\r\n\t</td>\r\n\t<td>\r\n\t\t<input disabled id=\"complete.dl\" type=\"text\" value=\"\" onkeyup=\"CompleteMe('dl_root',this,3)\">&nbsp;\r\n\t\t<img src=\"");
out.print(ASConfig.getCfg().imagePath());
out.write("/funnel.gif\" />&nbsp;&nbsp;\r\n\t\t<a href=\"#\" onclick=\"ToggleTree(this,'dl');document.getElementById('complete.dl').disabled=false\">\r\n\t\t");
if (_jspx_meth_fmt_005fmessage_005f5(_jspx_page_context))
 return;
out.write("</a>\r\n\t\t\r\n\t</td>\r\n</tr>\r\n</tbody>\r\n</table>\r\n\r\n</div>\r\n<div id=\"exdl_root\"\">\r\n<table cellpadding=\"0\" cellspacing=\"0\">\r\n<tbody>\r\n<tr>\r\n\t<td width=\"20\" align=\"center\">\r\n\t\t<img class=\"overit\" onclick=\"ToggleTree(this,'exdl');document.getElementById('complete.exdl').disabled=false\" src=\"");
out.print(cfg.imagePath());
out.write("/expand.png\">\r\n\t</td>\r\n\t<td>\r\n\t\t<input disabled id=\"complete.exdl\" type=\"text\" value=\"\" onkeyup=\"CompleteMe('exdl_root',this,3)\">&nbsp;\r\n\t\t<img src=\"");
out.print(ASConfig.getCfg().imagePath());
out.write("/funnel.gif\" />&nbsp;&nbsp;\r\n\t\t<a href=\"#\" onclick=\"ToggleTree(this,'exdl');document.getElementById('complete.exdl').disabled=false\">\r\n\t\t");
if (_jspx_meth_fmt_005fmessage_005f6(_jspx_page_context))
 return;
out.write("</a>\r\n\t\t\r\n\t</td>\r\n</tr>\r\n</tbody>\r\n</table>\r\n\r\n</div>\r\n\r\n<div id=\"dirtycontainer\"></div>\r\n");
out.write("\n                        ");
			
			// sort 'em out, Be careful these are lists not enumerators
			for (int i=0;i<l.size();i++) 
			{
				// Members with include scope go to incusers and those with exclude scope go to
				// excusers; a member with any other scope goes into neither list.
				DelJobMember dm = l.get(i);
				if (dm.getUserScope() == DelJobMember.US_INCLUDE)
				{
					incusers.add(dm);
				}
				if (dm.getUserScope() == DelJobMember.US_EXCLUDE)
				{
					excusers.add(dm);
				}
			}
		
out.write("\n            \n<table cellpadding=\"0\" cellspacing=\"0\"><tbody>\n<tr>\n\t<td width=\"20\" align=\"center\">\n\t\t<img class=\"overit\" onclick=\"ToggleUsers(this,'users.root')\"  src=\"");
out.print(cfg.imagePath());
out.write("/expand.png\">\n\t</td>\n\t<td>\n\t\t<a href=\"#\" onclick=\"ToggleUsers(this,'users.root')\">");
if (_jspx_meth_fmt_005fmessage_005f7(_jspx_page_context))
 return;
// ToggleUsers flips the users.root panel between expand and collapse and swaps the row icon to
// match; the expand icon stands for a collapsed panel.
out.write("</a>\n\t</td>\n\t\n</tr></tbody>\n</table>\n\n            \n            <script>\n            function ToggleUsers(p,o) {\n            \tvar p = getParent(p,'TR');\n            \tvar p = p.getElementsByTagName('IMG')[0];\n            \tvar o= document.getElementById(o);\n            \tvar b=o.className;\n            \to.className=(b=='expand') ? 'collapse' : 'expand';\n            \tp.src = (o.className=='expand') ? '");
out.print(cfg.imagePath());
out.write("/collapse.png' : '");
out.print(cfg.imagePath());
out.write("/expand.png';\t\n            \t\n            }\n            function ToggleDL(b) {            \t\n            \tb = b + '';\n\t\t\t\tvar o = document.getElementById('dl_disabled');\n\t\t\t\to.className='collapse';\n\t\t\t\tif (b=='true') o.className='expand';\n\t\t\t\n\t\t\t\tdocument.getElementById('dl_root').className=(o.className=='expand') ? 'collapse' : 'expand';\n\t\t\t}            \n            ToggleDL('");
// With reload enabled, ToggleDL gets "true", shows the dl_disabled message and hides dl_root; with
// any other value it hides the message and shows dl_root.
out.print(job.isEnableReload());
out.write("');\n            </script>\n\n        </fieldset>\n    </div>\n   \n<div id=\"users.root\" class=\"collapse\">\n\t\t\t<br>\n\t\t\tInclude:\n            <p>\n            ");
out.write("\n<input type=\"hidden\" id=\"CCM\" value=\"");
out.print(1);
out.write("\">\n<input type=\"hidden\" id=\"SIS\" value=\"");
out.print(1);
out.write("\">\n<input type=\"hidden\" id=\"ab.systembind.force\" value=\"");
// Converts the job type back to its application type and writes that type's ordinal for
// client-side code that reads this field.
out.print(ManagementUtil.getApplicationTypeForJobType(restubberSystem).ordinal());
out.write("\" />\n            \n            \t<input type=\"button\" value=\"");
if (_jspx_meth_fmt_005fmessage_005f8(_jspx_page_context))
 return;
// The include and exclude buttons both call EList with 'mailboxsearch'; they differ only in the id
// of the div that receives the members, include.jobmembers or exclude.jobmembers.
out.write("\" class=\"button\"  onclick=\"EList('mailboxsearch','include.jobmembers');\">\n            </p>\n            \t\n            <div id=\"include.jobmembers\" class=\"memtab\"></div>\n            <br><hr>\n            <p>Exclude:</p>\n            <p>\n            \t<input type=\"button\" value=\"");
if (_jspx_meth_fmt_005fmessage_005f9(_jspx_page_context))
 return;
out.write("\" class=\"button\"  onclick=\"EList('mailboxsearch','exclude.jobmembers');\">\n            </p>\t\n\n            <div id=\"exclude.jobmembers\" class=\"memtab\"></div>\n\n</div>\n</td>\n\n\n");
 } catch (Throwable t) {
        // SkipPageException ends the page quietly. Any other error discards unflushed output, when
        // there is a buffer to clear, before the page context handles it; if the failure came
        // before a page context was obtained, the error is wrapped in a ServletException instead.
        if (!(t instanceof SkipPageException)){
          out = _jspx_out;
          if (out != null && out.getBufferSize() != 0)
            try {
              out.clearBuffer();
            } catch (IOException e) {}
          if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
          else throw new ServletException(t);
        }
      } finally {
        // Runs on every path, including the early return after the redirect and the returns after
        // a skipped message tag.
        _jspxFactory.releasePageContext(_jspx_page_context);
      }
  }

  /**
   * Writes the text for key job.abort.confirm. It takes a MessageTag from the shared pool, gives
   * it this page context and no parent, and runs the start and end tags; the tag is handed back
   * with reuse on both paths, so the pool does not lose it. The result is true only when doEndTag
   * returns SKIP_PAGE.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f0(PageContext _jspx_page_context)
    throws Throwable {
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f0 = (MessageTag) _jstl_core_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f0.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f0.setParent(null);
    _jspx_th_fmt_005fmessage_005f0.setKey("job.abort.confirm");
    _jspx_th_fmt_005fmessage_005f0.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f0.doEndTag() == Tag.SKIP_PAGE) {
      _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f0);
      return true;
    }
    _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f0);
    return false;
  }

  /**
   * Same steps for key job.abort.trigger, the alert shown after an abort is confirmed.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f1(PageContext _jspx_page_context)
    throws Throwable {
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f1 = (MessageTag) _jstl_core_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f1.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f1.setParent(null);
    _jspx_th_fmt_005fmessage_005f1.setKey("job.abort.trigger");
    _jspx_th_fmt_005fmessage_005f1.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f1.doEndTag() == Tag.SKIP_PAGE) {
      _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f1);
      return true;
    }
    _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f1);
    return false;
  }

  /**
   * Same steps for key config_jsp.index.confirm, the question DoIndex asks before it sends the
   * index request.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f2(PageContext _jspx_page_context)
    throws Throwable {
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f2 = (MessageTag) _jstl_core_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f2.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f2.setParent(null);
    _jspx_th_fmt_005fmessage_005f2.setKey("config_jsp.index.confirm");
    _jspx_th_fmt_005fmessage_005f2.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f2.doEndTag() == Tag.SKIP_PAGE) {
      _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f2);
      return true;
    }
    _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f2);
    return false;
  }

  /**
   * Same steps for key job.tree.po, the link text of the po tree root.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f3(PageContext _jspx_page_context)
    throws Throwable {
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f3 = (MessageTag) _jstl_core_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f3.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f3.setParent(null);
    _jspx_th_fmt_005fmessage_005f3.setKey("job.tree.po");
    _jspx_th_fmt_005fmessage_005f3.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f3.doEndTag() == Tag.SKIP_PAGE) {
      _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f3);
      return true;
    }
    _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f3);
    return false;
  }

  /**
   * Same steps for key job.tree.dl.disabled, the message that ToggleDL shows when reload is
   * enabled.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f4(PageContext _jspx_page_context)
    throws Throwable {
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f4 = (MessageTag) _jstl_core_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f4.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f4.setParent(null);
    _jspx_th_fmt_005fmessage_005f4.setKey("job.tree.dl.disabled");
    _jspx_th_fmt_005fmessage_005f4.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f4.doEndTag() == Tag.SKIP_PAGE) {
      _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f4);
      return true;
    }
    _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f4);
    return false;
  }

  /**
   * Same steps for key job.tree.dl, the link text of the dl tree root.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f5(PageContext _jspx_page_context)
    throws Throwable {
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f5 = (MessageTag) _jstl_core_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f5.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f5.setParent(null);
    _jspx_th_fmt_005fmessage_005f5.setKey("job.tree.dl");
    _jspx_th_fmt_005fmessage_005f5.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f5.doEndTag() == Tag.SKIP_PAGE) {
      _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f5);
      return true;
    }
    _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f5);
    return false;
  }

  /**
   * Same steps for key job.tree.dl.exclude, the link text of the exdl tree root.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f6(PageContext _jspx_page_context)
    throws Throwable {
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f6 = (MessageTag) _jstl_core_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f6.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f6.setParent(null);
    _jspx_th_fmt_005fmessage_005f6.setKey("job.tree.dl.exclude");
    _jspx_th_fmt_005fmessage_005f6.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f6.doEndTag() == Tag.SKIP_PAGE) {
      _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f6);
      return true;
    }
    _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f6);
    return false;
  }

  /**
   * Same steps for key Menu.button.users, the link that opens the users panel.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f7(PageContext _jspx_page_context)
    throws Throwable {
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f7 = (MessageTag) _jstl_core_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f7.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f7.setParent(null);
    _jspx_th_fmt_005fmessage_005f7.setKey("Menu.button.users");
    _jspx_th_fmt_005fmessage_005f7.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f7.doEndTag() == Tag.SKIP_PAGE) {
      _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f7);
      return true;
    }
    _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f7);
    return false;
  }

  /**
   * Same steps for key User.add, the label of the include button.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f8(PageContext _jspx_page_context)
    throws Throwable {
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f8 = (MessageTag) _jstl_core_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f8.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f8.setParent(null);
    _jspx_th_fmt_005fmessage_005f8.setKey("User.add");
    _jspx_th_fmt_005fmessage_005f8.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f8.doEndTag() == Tag.SKIP_PAGE) {
      _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f8);
      return true;
    }
    _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f8);
    return false;
  }

  /**
   * Same steps for the same key User.add, so the exclude button has the same label as the include
   * button.
   */
  private boolean _jspx_meth_fmt_005fmessage_005f9(PageContext _jspx_page_context)
    throws Throwable {
    _jspx_page_context.getOut();
    //  fmt:message
    MessageTag _jspx_th_fmt_005fmessage_005f9 = (MessageTag) _jstl_core_message_key_nobody.get(MessageTag.class);
    _jspx_th_fmt_005fmessage_005f9.setPageContext(_jspx_page_context);
    _jspx_th_fmt_005fmessage_005f9.setParent(null);
    _jspx_th_fmt_005fmessage_005f9.setKey("User.add");
    _jspx_th_fmt_005fmessage_005f9.doStartTag();
    if (_jspx_th_fmt_005fmessage_005f9.doEndTag() == Tag.SKIP_PAGE) {
      _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f9);
      return true;
    }
    _jstl_core_message_key_nobody.reuse(_jspx_th_fmt_005fmessage_005f9);
    return false;
  }
}
