/*
 * Renders a mailbox picker page that runs inside a box named 'ListBox2' on a parent page. When
 * posted with action "save", it writes script that copies the chosen UID/FN pairs back into the
 * parent page. _jspService reads the request parameters and then takes one of two paths: the save
 * path (with an optional UID check) or the search form, whose ABAjax script queries
 * addressbook_ajax.jsp. Every localized label comes from a numbered helper that borrows a
 * MessageTag from the one shared pool field. When a helper returns true the caller stops writing
 * at once. _jspInit creates the pool and _jspDestroy releases it.
 */
package org.apache.jsp.User;

import com.dorroren.address.sync.SyncABJobUtils;
import com.dorroren.authenticate.AbstractProxyProcessor;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.Loc;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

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
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;
import org.apache.tomcat.InstanceManager;

/**
 * The container calls _jspInit once before any request, then _jspService once per request, then
 * _jspDestroy once at the end. The tag pool field is the state these three calls share, so the
 * label helpers are only usable between init and destroy.
 */
public final class search_005fselectmailbox_jsp extends HttpJspBase implements JspSourceDependent {
    /**
     * One shared factory for the class, used to obtain each request's PageContext at the start of
     * _jspService and to release it in the finally block.
     */
    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();
    /**
     * Static map of the included fragments this page is built from, keyed by path, filled once in
     * the static block and handed out by getDependants.
     */
    private static Map<String, Long> _jspx_dependants = new HashMap<>(2);
    /**
     * The single pool of MessageTag handlers for message tags that carry only a key and no body.
     * Every helper takes a handler from it and hands it back through reuse on both of its exits.
     * It is null until _jspInit runs, so no helper may be called before that.
     */
    private TagHandlerPool _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody;
    private ExpressionFactory _el_expressionfactory;
    private InstanceManager _jsp_instancemanager;

    static {
        // The paths are relative to the page's own folder, so "/User/../WEB-INF/..." names a
        // fragment under "/WEB-INF".
        _jspx_dependants.put("/User/../WEB-INF/jspf/mjbab2.jspf", 1405926600000L);
        _jspx_dependants.put("/User/../WEB-INF/jspf/User/mjbscripts_lc.jspf", 1405926600000L);
    }

    /**
     * Returns the static map itself rather than a copy, so every instance and every caller sees
     * the same entries.
     */
    public Map<String, Long> getDependants() {
        return _jspx_dependants;
    }

    /**
     * The tag pool must exist before the first request, because every label on the page is written
     * through it.
     */
    public void _jspInit() {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody = TagHandlerPool.getTagHandlerPool(getServletConfig());
        _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
                .getExpressionFactory();
        _jsp_instancemanager = InstanceManagerFactory.getInstanceManager(getServletConfig());
    }

    /**
     * Gives the pooled MessageTag handlers back. After this no helper may run, since the pool has
     * been released.
     */
    public void _jspDestroy() {
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.release();
    }

    /**
     * Writes the whole page into a buffered writer in request order. A save post returns early,
     * after the save script or after the UID error text. Any other request falls through to the
     * search form. Each numbered helper call returns true only when its tag asks to skip the rest
     * of the page, and the method then returns immediately, leaving the output unfinished.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException {
        JspWriter writer = null;
        PageContext context = null;
        try {
            response.setContentType("text/html;charset=UTF-8");
            // The arguments ask for no error page URL, a session, an 8192-character buffer and
            // automatic flushing. The context is also kept in the outer variable so the catch and
            // finally blocks can reach it.
            PageContext pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            context = pageContext;
            pageContext.getServletContext();
            pageContext.getServletConfig();
            HttpSession session = pageContext.getSession();
            JspWriter out = pageContext.getOut();
            writer = out;
            out.write("\r\n\r\n\r\n");
            // Supplies the css, image, user and script path prefixes that are printed in front of
            // every file name in the URLs below.
            ASConfig cfg = ASConfig.getCfg();
            out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n<html><head>\r\n<meta http-equiv=\"pragma\" content=\"no-cache\">\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
            out.print(cfg.cssPath());
            out.write("/qms_main.css\" />\r\n<script>\r\nfunction getImgPath() { return \"");
            out.print(cfg.imagePath());
            out.write("\"; }\r\nfunction getUserPath() { return '");
            out.print(cfg.userPath());
            out.write("'; }\r\n</script>\r\n");
            // Defaults to an empty string, so the equals("save") test below never runs on null.
            String action = Parm.returnRequestMember(request, "action", "");
            // The emailSystem parameter is converted with -1 passed as the fallback value, and
            // ordinalToType is given the default email system as its own fallback. This value only
            // matters for checkUIDs on the save path.
            AddressBookSystemTypes emailSystemType = ManagementUtil.ordinalToType(StringUtils.stringToInt(Parm.returnRequestMember(request,
                    "emailSystem"), -1), ManagementUtil.getDefaultEMailSystem());
            // Both lists start empty, so every loop below runs zero times when no UID or FN
            // parameters are sent. They are paired by index: each loop reads fullNames.get(index)
            // for every UID index, so FN must arrive in the same order as UID and at least as
            // often.
            Vector<String> uids = new Vector<>();
            Vector<String> fullNames = new Vector<>();
            String[] fullNameParams = request.getParameterValues("FN");
            if (fullNameParams != null) {
                fullNames = new Vector<>(Arrays.asList(fullNameParams));
            }
            String[] uidParams = request.getParameterValues("UID");
            if (uidParams != null) {
                uids = new Vector<>(Arrays.asList(uidParams));
            }
            String calledFrom = Parm.returnRequestMember(request, "calledFrom");
            // Job mode is on for either of the two calledFrom values. In job mode the result goes
            // to a parent element named by idHook instead of to the search page's list.
            boolean calledFromJob = "standardJob".equals(calledFrom) || "deletionJob".equals(calledFrom);
            String idHook = Parm.returnRequestMember(request, "idHook");
            String jobHiddenFields = "";
            // These hidden fields are printed inside the form, so the save post keeps job mode.
            // calledFrom is always re-posted as "deletionJob", which still makes calledFromJob
            // true on that request. idHook passes through Parm.quote because it is placed inside
            // an HTML attribute.
            if (calledFromJob) {
                jobHiddenFields = "<input type=\"hidden\" name=\"calledFrom\" value=\"deletionJob\"><input type=\"hidden\" name=\"idHook\" value=\""
                        + Parm.quote(idHook) + "\">";
            }
            // Every path through this branch returns, so a save request never renders the search
            // form.
            if (action.equals("save")) {
                // UIDs are checked only outside job mode. On any error the page writes the failure
                // label, the quoted error text and a button that closes 'ListBox2', then returns
                // without closing head or body.
                if (!calledFromJob) {
                    String uidErrors = "";
                    // With no UID parameters checkUIDs is never called, uidErrors stays empty and
                    // the save goes ahead.
                    if (uidParams != null) {
                        uidErrors = AbstractProxyProcessor.checkUIDs(session, uidParams, emailSystemType);
                    }
                    if (uidErrors.length() > 0) {
                        out.write("\r\n\t\t\t\t");
                        // A true result means the message tag asked to skip the page, so the
                        // method stops writing here. The same rule applies to every helper call
                        // below.
                        if (_jspx_meth_fmt_005fmessage_005f0(context)) {
                            return;
                        }
                        out.print("<br>");
                        out.write("\r\n\t\t\t\t");
                        out.print(Parm.quote(uidErrors));
                        out.write("\r\n\t\t\t\t");
                        out.print("<br>");
                        out.write("\r\n\t\t\t\t");
                        out.print("<input type=\"button\" onclick=\"parent.hidebox('ListBox2');\" value=\"");
                        if (_jspx_meth_fmt_005fmessage_005f1(context)) {
                            return;
                        }
                        out.print("\">");
                        out.write("\r\n");
                        return;
                    }
                }
                // The body's onload runs SaveMB, which is defined in the script that follows. The
                // copy therefore happens once the page has loaded.
                out.write("\r\n</head><body onload=\"SaveMB()\">\r\n");
                if (_jspx_meth_fmt_005fmessage_005f2(context)) {
                    return;
                }
                out.write("\r\n<script>\r\n\r\n");
                if (!calledFromJob) {
                    // The written script manages the parent's element 'evil'. AddMB appends a
                    // hidden UID input, a hidden FN input and the visible name, and puts a <br>
                    // first unless its third argument is truthy. ClearMB removes every child node.
                    // SaveMB hides 'evil', clears it, re-adds each pair and then shows it again.
                    out.write("\r\n\r\n// copies the choices to the parent SEARCH_CONTENT_MAIN page\r\nfunction AddMB(u,f,one) {\r\nvar d=parent.document;\r\nvar evil = d.getElementById('evil');\r\nif (!one) {\r\n\tvar h='<br>'\r\n} else {\r\n\tvar h=''\r\n}\r\nh+='<input type=\"hidden\" name=\"UID\" value=\"'+u+'\">'\r\nh += '<input type=\"hidden\" name=\"FN\" value=\"'+f+'\">';\r\nh += f;\r\nevil.innerHTML += h;\r\n}\r\n\r\n\r\nfunction ClearMB() {\r\nvar d=parent.document;\r\nvar evil = d.getElementById('evil');\r\nwhile (evil.childNodes.length>0) {\r\n\tevil.removeChild(evil.childNodes[0]);\r\n}\r\n\r\n}\r\n// Clear the parent, copy elements to the PARENT SEARCH FORM\r\n\r\n\r\nfunction SaveMB() {\r\n\tvar d=parent.document;\r\n\tvar evil = d.getElementById('evil');\r\n\tevil.style.display='none';\r\n\tClearMB();\r\n");
                    // Only the first call passes 1 as the third argument. For example, UIDs [a, b]
                    // with names [A, B] write AddMB("a","A",1) then AddMB("b","B"), giving
                    // "A<br>B" in the parent with no leading break.
                    for (int index = 0; index < uids.size(); index++) {
                        if (index == 0) {
                            out.write("\r\n\t\t\tAddMB(\"");
                            // Values pass through Parm.quoteHJS because they land inside
                            // double-quoted script string literals, which AddMB then puts into
                            // HTML.
                            out.print(Parm.quoteHJS(uids.get(index)));
                            out.write('"');
                            out.write(',');
                            out.write('"');
                            out.print(Parm.quoteHJS(fullNames.get(index)));
                            out.write("\",1);\r\n");
                        } else {
                            out.write("\t\t\r\n\t\t\tAddMB(\"");
                            out.print(Parm.quoteHJS(uids.get(index)));
                            out.write('"');
                            out.write(',');
                            out.write('"');
                            out.print(Parm.quoteHJS(fullNames.get(index)));
                            out.write("\");\t\r\n");
                        }
                    }
                    // After the list is rebuilt, the parent's 'radio' input is checked, 'evil' is
                    // shown again and the picker box is closed, which ends SaveMB.
                    out.write("\r\n\td.getElementById('radio').checked =true;\r\n\tevil.style.display='block';\r\n\tparent.hidebox('ListBox2');\r\n}  // end function\r\n");
                } else {
                    // In job mode SaveMB looks up the parent element whose id is idHook. If that
                    // element is missing it alerts and stops. Otherwise it calls parent.AddMyUser
                    // once per pair, passing the UID, the name and idHook as single-quoted
                    // arguments.
                    out.write("\r\nfunction SaveMB() {\r\n\tvar d=parent.document;\r\n\tvar evil = d.getElementById('");
                    out.print(Parm.quote(idHook));
                    out.write("');\r\n\tif (!evil)  {\r\n\t\talert ('Cannot hook!');\r\n\t\treturn;\r\n\t}\r\n");
                    for (int index = 0; index < uids.size(); index++) {
                        out.write("\t\r\n\tparent.AddMyUser('");
                        out.print(Parm.quoteHJS(uids.get(index)));
                        out.write('\'');
                        out.write(',');
                        out.write('\'');
                        out.print(Parm.quoteHJS(fullNames.get(index)));
                        out.write('\'');
                        out.write(',');
                        out.write('\'');
                        out.print(Parm.quoteHJS(idHook));
                        out.write("');\r\n");
                    }
                    // Closing the box is the last statement of the job-mode SaveMB, after every
                    // AddMyUser call.
                    out.write("\r\n    \tparent.hidebox('ListBox2'); }\r\n");
                }
                out.write("\r\n\r\n\r\n</script>\r\n\r\n");
                out.print("</body></html>");
                out.write("\r\n");
                // The flush sends the save page at once, and the return hands off to the finally
                // block, which releases the context.
                out.flush();
                return;
            }
            // This is the non-save path: the search form, the list of the current selection and
            // the result area.
            out.write("\r\n\r\n<script>\r\n");
            // Loc.alizeJS is given the session and writes its script output directly into this
            // script block.
            Loc.alizeJS(session, out);
            out.write("\r\n</script>\r\n");
            out.write("<meta http-equiv=\"pragma\" content=\"no-cache\">\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
            out.print(cfg.cssPath());
            out.write("/archive_manage.css\">\r\n<!--[if IE]>\r\n<link href=\"");
            out.print(cfg.cssPath());
            out.write("/singleiehack.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<![endif]-->\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\"\r\n\tsrc=\"");
            out.print(cfg.scriptPath());
            out.write("/localized/archive_manage.js\"></script>\r\n\t");
            out.write("\r\n<script LANGUAGE=\"JavaScript\" src=\"");
            out.print(cfg.scriptPath());
            out.write("/localized/criteria.js\"></script>\r\n<script LANGUAGE=\"JavaScript\" src=\"");
            out.print(cfg.scriptPath());
            // ABAjax reads NameType, NameOperator, NamePhrase and the two checkboxes to build the
            // query. Only NamePhrase is URI-encoded, and the checkboxes become "true" or "false".
            // CCM, SIS and ab.systembind are added when those elements exist, or -1 when they
            // don't, and NM falls back to 2. For example, f_First, begins and "Jo" give
            // "?NameType=f_First&NameOperator=begins&...&NamePhrase=Jo&SIS=-1&CCM=-1&NM=2&ab.email=...".
            out.write("/ab.js\"></script>\r\n<script>\r\nfunction SetDirty(e) {\r\n//dummy stub\r\n}\r\n\r\n// Request the search of the address book\r\nfunction ABAjax(o,resetme) {\r\n\tvar url = \"");
            out.print(cfg.userPath());
            out.write("/addressbook_ajax.jsp\";\r\n\tvar ParentTable = getParent(o,'TABLE');\r\n\tif (!ParentTable) return;\r\n\tvar nt = document.getElementById('NameType').value;\t\r\n\tvar no = document.getElementById('NameOperator').value;\r\n\tvar np = document.getElementById('NamePhrase').value;\r\n\tvar su = document.getElementById('ShowUsers').checked ? \"true\" : \"false\";\r\n\tvar sc = document.getElementById('ShowCached').checked ? \"true\" : \"false\";\r\n\turl += '?NameType='+nt+'&NameOperator='+no+'&ShowCached='+sc+'&ShowUsers='+su+'&NamePhrase='+encodeURIComponent(np);\r\n\t\tif (document.getElementById('CCM')) {\r\n\t\tvar ccm = \"CCM=\"+document.getElementById('CCM').value;\r\n\t} else {\r\n\t    var ccm= 'CCM=-1';\r\n\t}\r\n\t\t\r\n\t\tif (document.getElementById('ab.systembind')) {\t\t\r\n\t\t\tvar sb = \"ab.email=\"+document.getElementById('ab.systembind').value;\r\n\t\t} else {\r\n\t\t\tvar sb = 'ab.email=-1';\r\n\t\t}\r\n\r\n\tif (document.getElementById('SIS')) {\r\n\t\tvar sis = \"SIS=\"+document.getElementById('SIS').value;\r\n\t} else {\r\n\t    var sis= 'SIS=-1';\r\n\t}\r\n\tif (document.getElementById('NM')) {\r\n");
            out.write("\t\tvar nm = \"NM=\"+document.getElementById('NM').value;\r\n\t} else {\r\n\t    var nm= 'NM=2'; // change to appropriate\r\n\t}\r\n\tvar ot=''\r\n\t");
            // In job mode the search URL also carries calledFrom, inserted as the ot fragment
            // between NM and ab.email.
            if (calledFromJob) {
                out.write("\r\n\tvar ot=\"&calledFrom=");
                out.print(Parm.quoteHJS(calledFrom));
                out.write("\";\r\n\t");
            }
            // If myPage exists and resetme is truthy, the page number is reset to '1' before it
            // goes into the URL. The 'ajax' div then shows a loading row with a spinner until
            // ABsendRequest's reply arrives.
            out.write("\r\n\turl += \"&\" +sis + \"&\" +ccm+ \"&\" +nm+ot+\"&\"+sb;\r\n\tvar p = document.getElementById('myPage');\r\n\tif (p) {\r\n\t\tif (resetme) p.value='1';\r\n\t\turl += '&Page='+p.value;\r\n\t}\r\n\tvar obj = document.getElementById('ajax');\r\n\tobj.innerHTML='<table><tr><td>");
            if (_jspx_meth_fmt_005fmessage_005f3(context)) {
                return;
            }
            out.write("<td><img src=\"");
            out.print(cfg.imagePath());
            out.write("/spinner.gif\"></tr></table>';\r\n\tABsendRequest(url);\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n");
            // With AUTO_SEARCH_AB set, the search runs once at load, starting from page 1.
            // Otherwise onload is empty.
            String onLoad = ProgramGlobals.AUTO_SEARCH_AB ? "ABAjax(document.getElementById('addressSearch'),1)" : "";
            out.write("\r\n\r\n");
            out.print("</head><body onload=\"" + onLoad + "\">");
            out.write("\r\n\r\n");
            // the OK/cancel buttons are always rendered above the selection list
            boolean buttonsOnTop = true;
            out.write(" \r\n");
            out.write("\r\n\r\n\r\n\r\n<script type=\"text/javascript\" src=\"");
            out.print(cfg.scriptPath());
            out.write("/balloon/balloon.config.js\"></script>\r\n <script type=\"text/javascript\" src=\"");
            out.print(cfg.scriptPath());
            out.write("/balloon/balloon.js\"></script>\r\n <script type=\"text/javascript\" src=\"");
            out.print(cfg.scriptPath());
            out.write("/balloon/box.js\"></script>\r\n <script type=\"text/javascript\" src=\"");
            out.print(cfg.scriptPath());
            out.write("/balloon/yahoo-dom-event.js\"></script>\r\n <script type=\"text/javascript\">\r\n   // Plain box with no fancy balloon images\r\n   var plainBox         = new Box();\r\n   plainBox.bgColor     = 'ivory';\r\n   plainBox.borderStyle = '2px solid blue';\r\n </script>\r\n\r\n \r\n");
            // Funnel mode is on when idHook is exactly "include.funnelbox". It hides the selection
            // fieldset and the Add Selected button, and makes the OK button run CopySelected
            // itself before submitting.
            boolean funnelBox = "include.funnelbox".equals(Parm.returnRequestMember(request, "idHook"));
            if (buttonsOnTop) {
                out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
                if (!funnelBox) {
                    out.write("\r\n\r\n<input type=\"button\" value=\"");
                    if (_jspx_meth_fmt_005fmessage_005f4(context)) {
                        return;
                    }
                    out.write("\" onclick=\"CopySelected()\">\r\n");
                }
                out.write("\r\n&nbsp;<input type=\"button\" onclick=\"");
                out.print(funnelBox ? "CopySelected();" : "");
                // Before submitting form 'fun', OK copies the chosen ab.systembind value into the
                // hidden emailSystem field. The save request's emailSystem parameter therefore
                // names the address book picked here.
                out.write("document.getElementById('emailSystem').value=document.getElementById('ab.systembind').value;document.fun.submit()\" value=\"");
                if (_jspx_meth_fmt_005fmessage_005f5(context)) {
                    return;
                }
                out.write("\">\r\n&nbsp;<input type=\"button\" value=\"");
                if (_jspx_meth_fmt_005fmessage_005f6(context)) {
                    return;
                }
                out.write("\" onclick=\"parent.hidebox('ListBox2');\">\t\r\n<br>\r\n");
            }
            // The CCM and SIS inputs are written before the form opens, so they are not posted
            // with it. ABAjax reads them by id instead.
            out.write("\r\n<fieldset ");
            out.print(funnelBox ? "style=\"display:none\"" : "");
            out.write("><legend>");
            if (_jspx_meth_fmt_005fmessage_005f7(context)) {
                return;
            }
            out.write("</legend>\r\n\r\n<input type=\"hidden\" name=\"CCM\" id=\"CCM\" value=\"");
            // Echoes the incoming CCM and SIS parameters as integers, with -1 passed as the
            // fallback, for ABAjax to send back on each search.
            out.print(StringUtils.stringToInt(Parm.returnRequestMember(request, "CCM"), -1));
            out.write("\">\r\n<input type=\"hidden\" name=\"SIS\" id=\"SIS\" value=\"");
            out.print(StringUtils.stringToInt(Parm.returnRequestMember(request, "SIS"), -1));
            out.write("\">\r\n\t\r\n");
            if (buttonsOnTop) {
                out.write("\r\n\t<form method=\"POST\" name=\"fun\">\r\n");
            }
            // Each entry listed here carries hidden UID and FN inputs inside form 'fun'.
            // Submitting therefore posts the whole current selection, in display order, as the
            // save request's UID and FN values.
            out.write("\r\n\r\n<div id=\"gotcha\" style=\"height: 75px;overflow:auto;padding:3 3 3 3\">\r\n\r\n\r\n");
            if (uids != null) {
                for (int index = 0; index < uids.size(); index++) {
                    out.write("\r\n\t\t<div id=\"div.");
                    // Each entry's div id is "div." followed by the quoted UID, and the same
                    // quoted UID is the hidden input's value.
                    out.print(Parm.quote(uids.get(index)));
                    out.write("\">\r\n\t\t\t<table>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td width=\"28\">\r\n\t\t\t\t\t\t<img class=\"overit\" src=\"");
                    out.print(cfg.imagePath());
                    out.write("/delete2.gif\" onclick=\"deleteCriteria(this)\">\r\n\t\t\t\t\t\t<input type=\"hidden\" name=\"UID\" value=\"");
                    out.print(Parm.quote(uids.get(index)));
                    out.write("\">\r\n\t\t\t\t\t\t<input type=\"hidden\" name=\"FN\" value=\"");
                    out.print(Parm.quote(fullNames.get(index)));
                    out.write("\">\r\n\t\t\t\t\t</td>\r\n\t\t\t\t\t<td>\r\n\t\t\t\t\t\t");
                    out.print(Parm.quote(fullNames.get(index)));
                    out.write("\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</div>\r\n");
                }
            } else {
                out.write("turnip");
            }
            out.write("\r\n</div>\r\n");
            if (buttonsOnTop) {
                // action=save sends the submit into the save branch. The emailSystem field starts
                // empty and is filled by the OK button's onclick just before submit.
                out.write("\r\n<!--  moved the ok, cancel buttons -->\r\n<input type=\"hidden\" name=\"action\" value=\"save\">\r\n<input type=\"hidden\" id=\"emailSystem\" name=\"emailSystem\">\r\n");
                out.write("\r\n");
                // The hidden job fields are empty outside job mode, so the form then posts no
                // calledFrom or idHook.
                out.print(jobHiddenFields);
                out.write("\r\n</form>\r\n");
            }
            out.write("\r\n</fieldset>\r\n<br>\r\n\r\n\t<fieldset id=\"IEProblem\">\r\n\t<legend>");
            if (_jspx_meth_fmt_005fmessage_005f8(context)) {
                return;
            }
            // The option values become the NameType parameter of the ajax search. f_First is
            // preselected here, and "begins" is preselected in the operator list that follows.
            out.write("</legend>\r\n\t<table>\r\n\t<tr>\r\n\t\t\r\n\t\t<td><select id=\"NameType\" name=\"NameType\">\r\n\t\t\t\t<option value=\"displayName\">");
            if (_jspx_meth_fmt_005fmessage_005f9(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option selected value=\"f_First\">");
            if (_jspx_meth_fmt_005fmessage_005f10(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option value=\"f_Last\">");
            if (_jspx_meth_fmt_005fmessage_005f11(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option value=\"email\">");
            if (_jspx_meth_fmt_005fmessage_005f12(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option value=\"idomain\">");
            if (_jspx_meth_fmt_005fmessage_005f13(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option value=\"location\">");
            if (_jspx_meth_fmt_005fmessage_005f14(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option value=\"title\">");
            if (_jspx_meth_fmt_005fmessage_005f15(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option value=\"lMailbox\">");
            if (_jspx_meth_fmt_005fmessage_005f16(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option value=\"t_postoffices.po\">");
            if (_jspx_meth_fmt_005fmessage_005f17(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option value=\"t_ABook.Domain\">");
            if (_jspx_meth_fmt_005fmessage_005f18(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option value=\"Department\">");
            if (_jspx_meth_fmt_005fmessage_005f19(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t\t<td>&nbsp;&nbsp;</td>\r\n\r\n\t\t<td>\r\n\t\t\t<select id=\"NameOperator\" name=\"NameOperator\">\r\n\t\t\t\t<option value=\"equals\">");
            if (_jspx_meth_fmt_005fmessage_005f20(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option value=\"!equals\">");
            if (_jspx_meth_fmt_005fmessage_005f21(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option selected value=\"begins\">");
            if (_jspx_meth_fmt_005fmessage_005f22(context)) {
                return;
            }
            out.write("</option>\r\n\t\t\t\t<option value=\"!begins\">");
            if (_jspx_meth_fmt_005fmessage_005f23(context)) {
                return;
            }
            // Pressing Enter (key code 13) in the phrase box runs the same search as the button,
            // with the page reset to 1.
            out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t\t<td>&nbsp;&nbsp;</td>\r\n\t\t<td>\r\n\t\t\t<input id=\"NamePhrase\" onKeypress=\"if(event.keyCode==13) {ABAjax(this,1)}\" type=\"text\" name=\"NamePhrase\" value=\"\">\r\n\t\t</td>\r\n\t\t<td>&nbsp;&nbsp;</td>\r\n\t\t<td>\r\n\t\t\t<input type=\"button\" value=\"");
            if (_jspx_meth_fmt_005fmessage_005f24(context)) {
                return;
            }
            out.write("\" id=\"addressSearch\" onclick=\"ABAjax(this,1)\">\r\n\t\t</td>\r\n\t\t<td>&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t</tr>\r\n\t</table>\r\n\t<table>\r\n\t");
            // A missing ShowCache token defaults to "0", so cached entries start hidden. A missing
            // ShowUsers token defaults to a value other than "0", so the users box starts checked
            // unless the token is exactly "0".
            boolean hideCached = "0".equals(SessionToken.getFirstValueOfToken(session, "ShowCache", "0"));
            boolean hideUsers = "0".equals(SessionToken.getFirstValueOfToken(session, "ShowUsers", "impossible"));
            out.write("\r\n\t\r\n\t<tr>\r\n\t");
            ModuleConfig moduleConfig = ModuleConfig.getInstance();
            List installedTypes = moduleConfig.getInstalledTypes();
            // The request can force an address book with ab.systembind.force, and -1 is passed as
            // the fallback. The installed-system count below can override it.
            int forcedSystem = StringUtils.stringToInt(Parm.returnRequestMember(request, "ab.systembind.force"), -1);
            // with a single installed system the address book choice is fixed
            if (installedTypes.size() == 1) {
                // With exactly one installed system, the ordinal of its first address book type is
                // used, whatever the request asked for.
                forcedSystem = ((AddressBookSystemTypes) ((MessagingSystemTypes) installedTypes.get(0))
                        .toAddressBookType().get(0)).ordinal();
            }
            // With no installed systems nothing is forced, so the empty dropdown below is written
            // instead.
            if (installedTypes.size() == 0) {
                forcedSystem = -1;
            }
            // Both branches give the element the id ab.systembind, so ABAjax and the OK button
            // read it the same way. The forced case is a hidden input holding the ordinal.
            if (forcedSystem > -1) {
                out.write("<input type=\"hidden\" id=\"ab.systembind\" value=\"" + forcedSystem + "\">");
            } else {
                out.write("\r\n\t<td nowrap>");
                if (_jspx_meth_fmt_005fmessage_005f25(context)) {
                    return;
                }
                out.write("</td>\r\n\t<td><select id=\"ab.systembind\" >\r\n\t");
                for (MessagingSystemTypes messagingType : (List<MessagingSystemTypes>) installedTypes) {
                    moduleConfig.getConfiguredModule(messagingType, SyncABJobUtils.getInstanceFromType(messagingType));
                    // A messaging type can map to several address book types, and each one gets
                    // its own option. The option value is the ordinal, which later travels as
                    // ab.email in searches and as emailSystem on save.
                    for (AddressBookSystemTypes addressBookType : (List<AddressBookSystemTypes>) (List) messagingType.toAddressBookType()) {
                        // An option is marked selected when ab.currentsystem equals its messaging
                        // type's name, so every option of the matching type carries the attribute.
                        String selected = Parm.returnRequestMember(request, "ab.currentsystem").equals(messagingType.name())
                                ? "selected" : "";
                        out.write("<option " + selected + " value=\"" + addressBookType.ordinal() + "\">");
                        // The display text is the friendly name for the address book type, passed
                        // through Parm.quote before it goes into the option.
                        out.write(Parm.quote(ManagementUtil.getFriendly(addressBookType)));
                        out.write("</option>");
                    }
                }
                out.write("\r\n\t</select></td>\r\n\t");
            }
            out.write("\r\n\t<td nowrap>");
            if (_jspx_meth_fmt_005fmessage_005f26(context)) {
                return;
            }
            out.write("</td>\r\n\t<td><input type=\"checkbox\" id=\"ShowUsers\" value=\"1\" ");
            // The checkbox states written here come from the session tokens read above, and ABAjax
            // sends them as ShowUsers and ShowCached.
            out.print(hideUsers ? "" : "checked");
            out.write("></td>\r\n\t<td nowrap>");
            if (_jspx_meth_fmt_005fmessage_005f27(context)) {
                return;
            }
            out.write("</td>\r\n\t<td><input type=\"checkbox\" id=\"ShowCached\" value=\"1\" ");
            out.print(hideCached ? "" : "checked");
            out.write("></td>\r\n\t</tr>\t\r\n\t</table>\r\n\t");
            // This button is written only when buttonsOnTop is false. Its label uses the same key
            // as the Add Selected button at the top of the page.
            if (!buttonsOnTop) {
                out.write("\r\n\t<input type=\"button\" value=\"");
                if (_jspx_meth_fmt_005fmessage_005f28(context)) {
                    return;
                }
                out.write("\" onclick=\"CopySelected()\">\r\n\t");
            }
            out.write("\r\n</fieldset>\r\n<br>\r\n\r\n<fieldset><legend>");
            if (_jspx_meth_fmt_005fmessage_005f29(context)) {
                return;
            }
            // Search results are written into the 'ajax' div, which first holds the enter-criteria
            // label. The hidden myPage input holds the current page number, starting at 1.
            out.write("</legend>\r\n<div id=\"ajax\" style=\"width:95%;height:80%;border: thin solid black; padding:3 3 3 3;overflow:auto\">\r\n");
            if (_jspx_meth_fmt_005fmessage_005f30(context)) {
                return;
            }
            // For versions of the browser before IE 7, the IEProblem fieldset is hidden and shown
            // again every 5000 ms, and the timer reschedules itself each time it fires.
            out.write("\r\n</div>\r\n<input type=\"hidden\" id=\"myPage\" value=\"1\">\r\n</fieldset>\r\n<!--[if lt IE 7]>\r\n<script>\r\nsetTimeout('FixIE()',5000);\r\nfunction FixIE() {\r\n\tdocument.getElementById('IEProblem').style.display = 'none';\r\n\tdocument.getElementById('IEProblem').style.display='block';\r\n\tsetTimeout('FixIE()',5000);\r\n}\r\n</script>\r\n<![endif]-->\r\n");
            out.write("\r\n\r\n\r\n\r\n");
            out.print("</body></html>");
            out.write("\r\n");
        } catch (Throwable e) {
            if (!(e instanceof SkipPageException)) {
                JspWriter pendingWriter = writer;
                // A buffer is cleared only when one exists. An IOException from clearing is
                // ignored, so the original failure is the one that gets reported.
                if (pendingWriter != null && pendingWriter.getBufferSize() != 0) {
                    try {
                        pendingWriter.clearBuffer();
                    } catch (IOException ignored) {}
                }
                if (context != null) {
                    context.handlePageException(e);
                    return;
                }
                throw new ServletException(e);
            }
            return;
        } finally {
            // Runs on every exit, including the early returns, so the request's PageContext is
            // always handed back to the factory.
            _jspxFactory.releasePageContext(context);
        }
    }

    /**
     * Writes the localized text for key "Proxy.failure" at the current output position, as the
     * heading of the UID error text. doEndTag returning 5, which is Tag.SKIP_PAGE, makes this
     * return true so the caller stops writing the page. The handler goes back to the pool on both
     * exits.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f0(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("Proxy.failure");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "setdate.Ok", written as the value of the button that closes
     * 'ListBox2' after a UID error.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f1(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("setdate.Ok");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Saving", the body text shown while SaveMB copies the selection.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f2(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Saving");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Loading". Its text is written inside a single-quoted script string
     * that ABAjax puts into the 'ajax' div next to the spinner.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f3(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Loading");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.AddSelected", the label of the top CopySelected button, which is
     * omitted in funnel mode.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f4(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.AddSelected");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Ok", the label of the button that sets emailSystem and submits
     * form 'fun'.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f5(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Ok");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Cancel", the label of the button that only closes 'ListBox2', with
     * nothing submitted.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f6(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Cancel");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Selected", the legend of the fieldset listing the current
     * selection.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f7(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Selected");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Criteria", the legend of the search criteria fieldset.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f8(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Criteria");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.DisplayName", the label of the NameType option with value
     * displayName.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f9(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.DisplayName");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.First", the label of the preselected NameType option f_First.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f10(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.First");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Last", the label of the NameType option f_Last.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f11(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Last");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.EMail", the label of the NameType option email.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f12(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.EMail");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.IDomain", the label of the NameType option idomain.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f13(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.IDomain");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Location", the label of the NameType option location.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f14(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Location");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Title", the label of the NameType option title.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f15(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Title");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Mailbox", the label of the NameType option lMailbox.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f16(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Mailbox");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.PostOffice", the label of the NameType option t_postoffices.po.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f17(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.PostOffice");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Domain", the label of the NameType option t_ABook.Domain.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f18(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Domain");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Dept", the label of the last NameType option, Department.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f19(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Dept");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Equals", the label of the NameOperator option equals.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f20(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Equals");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.NotEquals", the label of the NameOperator option !equals.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f21(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.NotEquals");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Begins", the label of the preselected NameOperator option begins.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f22(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Begins");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.NotBegins", the label of the NameOperator option !begins.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f23(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.NotBegins");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.Search", the label of the addressSearch button, which ABAjax also
     * uses for the automatic search at load.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f24(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.Search");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.SystemBind", the label before the address book dropdown, written
     * only when no system is forced.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f25(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.SystemBind");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.OnlyUsers", the label of the ShowUsers checkbox.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f26(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.OnlyUsers");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.OnlyCached", the label of the ShowCached checkbox.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f27(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.OnlyCached");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.AddSelected", the label of the CopySelected button written when
     * buttonsOnTop is false.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f28(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.AddSelected");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.AddressBook", the legend of the fieldset around the 'ajax' results
     * div.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f29(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.AddressBook");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }

    /**
     * Same pattern with key "AB.EnterCriteria", the text the 'ajax' div shows before the first
     * search replaces it.
     */
    private boolean _jspx_meth_fmt_005fmessage_005f30(PageContext context) throws Throwable {
        context.getOut();
        MessageTag tag = (MessageTag) _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.get(MessageTag.class);
        tag.setPageContext(context);
        tag.setParent(null);
        tag.setKey("AB.EnterCriteria");
        tag.doStartTag();
        if (tag.doEndTag() == 5) {
            _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
            return true;
        }
        _005fjspx_005ftagPool_005ffmt_005fmessage_0026_005fkey_005fnobody.reuse(tag);
        return false;
    }
}
