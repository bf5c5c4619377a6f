/*
 * Serves a tagging dialog for a set of selected items, drawn inside a parent page and closed
 * through the parent's hidebox function. Each request first checks the login and, for a save, that
 * the posted tagFormToken equals the one held in the session, and redirects to logout otherwise. A
 * request with NAction=save reads the choices, stores them in the session and hands them to
 * TagBean.applyOrRemove; any other request carrying ItemList values draws the form, seeded from
 * those stored choices, with the session token as a hidden field. Localized labels come from the
 * private message methods, which borrow MessageTag handlers from a pool created in _jspInit and
 * released in _jspDestroy.
 */
package org.apache.jsp.User;

import com.dorroren.cfg.model.InternalUID;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.tagging.SessionTagResolver;
import com.dorroren.tagging.TagBean;
import com.dorroren.utils.Loc;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.SessionToken;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.el.ExpressionFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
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

public final class browse_005ftag_jsp extends HttpJspBase implements JspSourceDependent {
    /**
     * One factory shared by all instances; _jspInit and _jspService both get their page and
     * application contexts from it, and each page context it hands out is given back in the
     * finally block of _jspService.
     */
    private static final JspFactory jspxFactory = JspFactory.getDefaultFactory();
    /**
     * Maps each included fragment path to a timestamp; under the JspSourceDependent contract the
     * container reads this through getDependants to decide whether the page must be rebuilt.
     */
    private static Map<String, Long> dependants = new HashMap<>(2);
    static {
        dependants.put("/User/../WEB-INF/jspf/securepage1.jspf", Long.valueOf(1405926600000L));
        dependants.put("/User/../WEB-INF/jspf/User/mjbscripts_lc.jspf", Long.valueOf(1405926600000L));
    }

    /**
     * Pool of MessageTag handlers shared by every message method; it exists only between _jspInit
     * and _jspDestroy, so no message method may run outside that span.
     */
    private TagHandlerPool messageTagPool;
    /**
     * Set from the application context in _jspInit along with instanceManager below.
     */
    private ExpressionFactory elExpressionFactory;
    private InstanceManager instanceManager;

    /**
     * Returns the shared static map itself, so both fragment entries set in the static block are
     * visible to the caller.
     */
    public Map<String, Long> getDependants() {
        return dependants;
    }

    /**
     * Runs once before any request; the pool must be built here because every message method calls
     * get and reuse on it.
     */
    public void _jspInit() {
        messageTagPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
        elExpressionFactory = jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        instanceManager = InstanceManagerFactory.getInstanceManager(getServletConfig());
    }

    /**
     * Releases every handler the pool still holds; after this the message methods can no longer
     * borrow one.
     */
    public void _jspDestroy() {
        messageTagPool.release();
    }

    /**
     * Handles every request: token and login check, then either the save branch, which returns
     * early, or the form branch, then the closing markup.
     */
    public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException {

        final Object page = this;
        JspWriter out = null;
        PageContext pageContext = null;
        try {
            // Set before getOut so the writer encodes the page as UTF-8.
            response.setContentType("text/html;charset=UTF-8");
            // No error page URL, a session is required, an 8192-character buffer with auto-flush;
            // the buffer is what lets the redirect below still happen after whitespace has been
            // written.
            pageContext = jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            final ServletContext application = pageContext.getServletContext();
            final ServletConfig config = pageContext.getServletConfig();
            final HttpSession session = pageContext.getSession();
            out = pageContext.getOut();

            // This text sits in the buffer and is not yet sent, so the response is still
            // uncommitted when the logout redirect below is issued.
            out.write("\r\n\r\n\r\n\r\n\r\n");


    // A save must carry the token that this page put in the session when it drew the form.
    boolean noValidToken = Parm.returnRequestMember(request,"NAction").equals("save")
            && !Parm.returnRequestMember(request,"tagFormToken").equals(SessionToken.getSessionAttribute(session, "tagFormToken"));
    // Supplies the web, CSS and script paths used for the logout redirect and the links in the
    // head.
    ASConfig configuration = ASConfig.getCfg();

            out.write('\r');
            out.write('\n');

    // A save without that token ends the session, as a lost login does. Returning straight after
    // sendRedirect keeps any page output from being written to a committed response.
    boolean redirectToLogout = (noValidToken || !SessionToken.isLoggedIn(session));
    if (redirectToLogout){
        response.sendRedirect(configuration.webPath() + "/logout.jsp");
        return;
    }

            out.write('\r');
            out.write('\n');


	// The localizer is used only by getTagSelectList; the resolver, built on the session, is
	// shared by the definition loading and by applyOrRemove.
	JSPLocalizer loc = new JSPLocalizer(pageContext, session);
	SessionTagResolver tagResolver = new SessionTagResolver(session);
	TagBean tagBean = new TagBean();


    String Action                   = Parm.returnRequestMember(request,"NAction");

    // Starts false and is set to true by the loop over ItemList, so it ends up true exactly when
    // at least one item was written into the form; it chooses between the form and the fallback
    // link near the end.
    boolean emptyInterventionList=false;

    // getParameterValues gives null when no ItemList parameter was sent, which the form branch
    // tests for.
    String[] ItemList = request.getParameterValues("ItemList");


            out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
            out.write("<html>\r\n<head>\r\n<meta http-equiv=\"pragma\" content=\"no-cache\">\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n<title>");
            // Every message call returns true only when its tag asked to skip the rest of the
            // page, and the service method then stops at once.
            if (_jspx_meth_message_005f0(pageContext)) return;
            out.write("</title>\r\n<script>\r\n");
            // Writes into the open script element through the same writer, so it must come between
            // the two surrounding writes.
            Loc.alizeJS(session,out);
            out.write("\r\n</script>\r\n<link rel=\"stylesheet\" type=\"text/css\"\r\n\thref=\"");
            out.print(configuration.cssPath());
            out.write("/qms_main.css\" />\r\n");
            out.write("<meta http-equiv=\"pragma\" content=\"no-cache\">\r\n<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\r\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
            out.print(configuration.cssPath());
            out.write("/archive_manage.css\">\r\n<!--[if IE]>\r\n<link href=\"");
            out.print(configuration.cssPath());
            out.write("/singleiehack.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<![endif]-->\r\n<script type=\"text/javascript\" LANGUAGE=\"JavaScript\"\r\n\tsrc=\"");
            out.print(configuration.scriptPath());
            out.write("/localized/archive_manage.js\"></script>\r\n\t");
            out.write("\r\n\r\n</head>\r\n<body>\r\n");
 // Save branch: applies the choices posted by the form below and then ends the response without
 // drawing the form again.
 if (Action.equals("save")) { 
            out.write('\r');
            out.write('\n');
            if (_jspx_meth_message_005f1(pageContext)) return;
            out.write('\r');
            out.write('\n');
	
	
	// Only the exact text "true" turns recursion on, and only "apply" selects applying; any other
	// value of applyOrRemove, such as "remove", means remove.
	boolean isrecursive = Parm.returnRequestMember(request,"tagRecursive").equals("true");
	boolean apply = Parm.returnRequestMember(request,"applyOrRemove").equals("apply");
	String tagComment = Parm.returnRequestMember(request,"tagComment");
	//get selected item uids
    String[] selectedUids             = request.getParameterValues("ItemList");

    // The best UID from the session, wrapped as an InternalUID, is passed to applyOrRemove as the
    // acting user.
    String user = SessionToken.getBestUID(session);
	String tagKey = Parm.returnRequestMember(request,"tag");
	
	
	//set in session
	SessionPropertyManager.updateProperty(session,"tagApply", apply+"");
	// Together with tagApply above, these are stored as strings under the keys the form branch
	// reads back, so the next form opens with the last choices; for example apply=false is stored
	// as "false" and later unchecks the apply radio.
	SessionPropertyManager.updateProperty(session,"tagComment", tagComment+"");
	SessionPropertyManager.updateProperty(session,"tagRecursive", isrecursive+"");
	SessionPropertyManager.updateProperty(session,"tagKey", tagKey+"");
	
	// Receives the item UIDs that the form re-posted as hidden ItemList fields, along with the tag
	// key, comment and the two flags.
	tagBean.applyOrRemove(apply, isrecursive, selectedUids, tagKey, tagComment, tagResolver, new InternalUID(user));
	
	
            // Closes the dialog box in the parent page once the change is made; the return after
            // it ends the document, and the finally block still releases the page context.
            out.write("\r\n<script>\r\n\t\t\tparent.hidebox('ListBox2');\r\n        </script>\r\n");
            out.write("</body></html>");
            return;
 } 
            out.write('\r');
            out.write('\n');

    // Form branch, reached only when ItemList was sent and the request was not a save; an empty
    // array passes this test but writes no item, which leaves the flag false.
    if (ItemList!=null) {
            out.write('\r');
            out.write('\n');
	
	
	// These reads use the same keys the save branch writes with updateProperty.
	String tag = SessionToken.getFirstValueOfToken(session,"tagKey","");
	// Reuses a token already in the session and creates a random UUID only when none exists; a
	// later save must post back this exact value or the check at the top sends the user to logout.
	String tagFormToken = (String) SessionToken.getSessionAttribute(session, "tagFormToken");
	if (tagFormToken == null) {
		tagFormToken = UUID.randomUUID().toString();
		SessionToken.putSessionAttribute(session, "tagFormToken", tagFormToken);
	}
	
	// One set of definitions feeds both lists: the full list built from all of them, and the
	// applied list built from the subset loadAppliedTagDefinitions picks for the ItemList items.
	Map tagDefinitions = tagBean.loadTagDefinitions(tagResolver, session);
	String fullTagSelectList = tagBean.getTagSelectList(loc, tag, tagDefinitions);
	
	String appliedTagSelectList = tagBean.getTagSelectList(loc, tag, tagBean.loadAppliedTagDefinitions(tagDefinitions, ItemList));
	
	
	String tagComment = SessionToken.getFirstValueOfToken(session,"tagComment","");
	// Apply is the default: it is off only when the stored value is exactly "false", so with
	// nothing stored yet (an empty default) the apply radio is checked; recursion, in contrast,
	// needs a stored "true".
	boolean apply = !SessionToken.getFirstValueOfToken(session,"tagApply","").equals("false");
	boolean isrecursive = SessionToken.getFirstValueOfToken(session,"tagRecursive","").equals("true");
    
            out.write("\r\n<form name=\"myform\" method=\"POST\">\r\n");
 // Re-posts each selected item as a hidden ItemList field so the save request sees the same items;
 // for example two items give two hidden inputs and set the flag to true.
 for (int i = 0; i < ItemList.length; i++) { 
            out.write(" <input type=\"hidden\" name=\"ItemList\"\r\n\tvalue=\"");
            out.print(Parm.quote(ItemList[i]));
            out.write("\"> ");
 emptyInterventionList=true;
	}
            out.write(' ');

    if (emptyInterventionList) {
            out.write("\r\n\r\n<fieldset><legend>");
            if (_jspx_meth_message_005f2(pageContext)) return;
            out.write("</legend>\r\n\r\n<p>");
            if (_jspx_meth_message_005f3(pageContext)) return;
            // The hidden NAction=save routes the submit to the save branch, and the hidden token
            // is what the check at the top compares with the session value.
            out.write("</p>\r\n<input type=\"hidden\" name=\"NAction\" value=\"save\" />\r\n<input type=\"hidden\" name=\"tagFormToken\" value=\"");
            out.print(tagFormToken);
            out.write("\" />\r\n\r\n<table>\r\n\t<tr class=\"firstcolumn\">\r\n\t\t<td align=\"right\" class=\"header\">");
            if (_jspx_meth_message_005f4(pageContext)) return;
            out.write("</td>\r\n\t\t<td><input type=\"radio\" ");
            // Exactly one of the two radios is written as checked, following the apply value read
            // from the session.
            out.print(apply ? "checked" : "");
            // Clicking apply copies the full list from the hidden "full" div into the "fun" cell
            // and shows the comment row.
            out.write(" onclick=\"document.getElementById('fun').innerHTML=document.getElementById('full').innerHTML;document.getElementById('tagComment').style.display='block'\" name=\"applyOrRemove\" value=\"apply\"></td>\r\n\t</tr>\r\n\t<tr class=\"secondcolumn\">\r\n\t\t<td align=\"right\" class=\"header\">");
            if (_jspx_meth_message_005f5(pageContext)) return;
            out.write("</td>\r\n\t\t<td><input type=\"radio\" ");
            out.print(apply ? "" : "checked");
            // Clicking remove copies the applied list from the hidden "partial" div and hides the
            // comment row.
            out.write(" onclick=\"document.getElementById('fun').innerHTML=document.getElementById('partial').innerHTML;document.getElementById('tagComment').style.display='none'\" name=\"applyOrRemove\" value=\"remove\"></td>\r\n\t</tr>\r\n</table>\r\n<br />\r\n<input type=\"checkbox\" ");
            out.print(isrecursive ? "checked" : "");
            out.write(" name=\"tagRecursive\" value=\"true\" />");
            if (_jspx_meth_message_005f6(pageContext)) return;
            out.write("\r\n<br /><br />\r\n<table>\r\n\t<tr class=\"firstcolumn\">\r\n\t\t<td align=\"right\" class=\"header\">");
            if (_jspx_meth_message_005f7(pageContext)) return;
            out.write("</td>\r\n\t\t<td id=\"fun\"><select name=\"tag\">");
            // The first list drawn follows the stored apply choice; the radio handlers swap it in
            // the browser without a new request.
            out.print(apply ? fullTagSelectList : appliedTagSelectList);
            out.write("</select></td>\r\n\t</tr>\r\n</table><table>\t\r\n\t<tr class=\"secondcolumn\" id=\"tagComment\" style=\"");
            // Matches the radios: the comment row is shown only when apply is chosen.
            out.print(apply ? "display:block" : "display: none");
            out.write("\">\r\n\t\t<td align=\"right\" class=\"header\">");
            if (_jspx_meth_message_005f8(pageContext)) return;
            // The browser limits the comment to 140 characters; the stored comment is written back
            // through Parm.quote.
            out.write("</td>\r\n\t\t<td><input type=\"text\" maxlength=\"140\" value=\"");
            out.print(Parm.quote(tagComment));
            out.write("\" name=\"tagComment\" /></td>\t\r\n\t</tr>\r\n</table> \r\n<br />\r\n<table>\r\n\t<tr>\r\n\t\t<td><input type=\"submit\"\r\n\t\t\tvalue=\"");
            if (_jspx_meth_message_005f9(pageContext)) return;
            // Submitting also clears the selections in the parent page's selectedItemsRoot; cancel
            // only hides the box.
            out.write("\" onclick=\"parent.clearAllSelections('selectedItemsRoot')\"></td>\r\n\t\t<td><input type=\"button\"\r\n\t\t\tvalue=\"");
            if (_jspx_meth_message_005f10(pageContext)) return;
            // Both lists are also written into hidden divs so the radio onclick handlers have
            // markup to copy from.
            out.write("\"\r\n\t\t\tonclick=\"parent.hidebox('ListBox2')\"></td>\r\n\t</tr>\r\n</table>\r\n</fieldset>\r\n</form>\r\n<div style=\"display:none\">\r\n<div id=\"partial\">\r\n<select name=\"tag\">");
            out.print(appliedTagSelectList);
            out.write("</select><br /><br />\r\n</div>\r\n<div id=\"full\">\r\n<select name=\"tag\">");
            out.print(fullTagSelectList);
            out.write("</select><br /><br />\r\n\r\n</div></div>\r\n");
} 
            out.write("\r\n\r\n");
} 
            out.write('\r');
            out.write('\n');
 // Shown when no item was written, whether ItemList was missing or empty; the link hides the
 // ListBox element in the parent page.
 if (!emptyInterventionList) { 
            out.write("\r\n<a href=\"#\" onclick=\"parent.hidebox('ListBox');return false;\">");
            if (_jspx_meth_message_005f11(pageContext)) return;
            out.write("</a>\r\n");
 } 
            out.write("\r\n\r\n</body>\r\n</html>\r\n");
        } catch (final Throwable t) {
            // A SkipPageException means the page ended on purpose and is dropped without further
            // handling.
            if (!(t instanceof SkipPageException)){
                // Discards any half-written HTML so the error output does not follow a partial
                // page; a buffer size of 0 means nothing is held to clear.
                if (out != null && out.getBufferSize() != 0)
                    try { out.clearBuffer(); } catch (final IOException e) {}
                // Without a page context there is no error handling to delegate to, so the
                // throwable is wrapped in a ServletException.
                if (pageContext != null) pageContext.handlePageException(t);
                else throw new ServletException(t);
            }
        } finally {
            // Runs on every exit, including the redirect, the save branch and any early return
            // after a message tag skips the page.
            jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Writes the localized text for key toolbar.tags as the title. It borrows a handler from the
     * pool, sets the page context, no parent and the key, then runs doStartTag and doEndTag. It
     * returns true only when doEndTag returns SKIP_PAGE, and in both cases it gives the handler
     * back to the pool so none is lost. The remaining message methods follow the same steps with
     * other keys.
     */
    private boolean _jspx_meth_message_005f0(final PageContext _jspx_page_context)
            throws Throwable {
        final PageContext pageContext = _jspx_page_context;
        final JspWriter out = _jspx_page_context.getOut();
        final MessageTag _jspx_th_message_005f0 = (MessageTag) messageTagPool
                .get(MessageTag.class);
        _jspx_th_message_005f0.setPageContext(_jspx_page_context);
        _jspx_th_message_005f0.setParent(null);
        _jspx_th_message_005f0.setKey("toolbar.tags");
        int _jspx_eval_message_005f0 = _jspx_th_message_005f0.doStartTag();
        if (_jspx_th_message_005f0.doEndTag() == Tag.SKIP_PAGE) {
            messageTagPool.reuse(_jspx_th_message_005f0);
            return true;
        }
        messageTagPool.reuse(_jspx_th_message_005f0);
        return false;
    }

    /**
     * Writes the tag.applying message at the start of the save branch.
     */
    private boolean _jspx_meth_message_005f1(final PageContext _jspx_page_context)
            throws Throwable {
        final PageContext pageContext = _jspx_page_context;
        final JspWriter out = _jspx_page_context.getOut();
        final MessageTag _jspx_th_message_005f1 = (MessageTag) messageTagPool
                .get(MessageTag.class);
        _jspx_th_message_005f1.setPageContext(_jspx_page_context);
        _jspx_th_message_005f1.setParent(null);
        _jspx_th_message_005f1.setKey("tag.applying");
        int _jspx_eval_message_005f1 = _jspx_th_message_005f1.doStartTag();
        if (_jspx_th_message_005f1.doEndTag() == Tag.SKIP_PAGE) {
            messageTagPool.reuse(_jspx_th_message_005f1);
            return true;
        }
        messageTagPool.reuse(_jspx_th_message_005f1);
        return false;
    }

    /**
     * Writes the toolbar.tags message as the fieldset legend.
     */
    private boolean _jspx_meth_message_005f2(final PageContext _jspx_page_context)
            throws Throwable {
        final PageContext pageContext = _jspx_page_context;
        final JspWriter out = _jspx_page_context.getOut();
        final MessageTag _jspx_th_message_005f2 = (MessageTag) messageTagPool
                .get(MessageTag.class);
        _jspx_th_message_005f2.setPageContext(_jspx_page_context);
        _jspx_th_message_005f2.setParent(null);
        _jspx_th_message_005f2.setKey("toolbar.tags");
        int _jspx_eval_message_005f2 = _jspx_th_message_005f2.doStartTag();
        if (_jspx_th_message_005f2.doEndTag() == Tag.SKIP_PAGE) {
            messageTagPool.reuse(_jspx_th_message_005f2);
            return true;
        }
        messageTagPool.reuse(_jspx_th_message_005f2);
        return false;
    }

    /**
     * Writes the toolbar.tags.intro message as the paragraph above the form.
     */
    private boolean _jspx_meth_message_005f3(final PageContext _jspx_page_context)
            throws Throwable {
        final PageContext pageContext = _jspx_page_context;
        final JspWriter out = _jspx_page_context.getOut();
        final MessageTag _jspx_th_message_005f3 = (MessageTag) messageTagPool
                .get(MessageTag.class);
        _jspx_th_message_005f3.setPageContext(_jspx_page_context);
        _jspx_th_message_005f3.setParent(null);
        _jspx_th_message_005f3.setKey("toolbar.tags.intro");
        int _jspx_eval_message_005f3 = _jspx_th_message_005f3.doStartTag();
        if (_jspx_th_message_005f3.doEndTag() == Tag.SKIP_PAGE) {
            messageTagPool.reuse(_jspx_th_message_005f3);
            return true;
        }
        messageTagPool.reuse(_jspx_th_message_005f3);
        return false;
    }

    /**
     * Writes the tags.apply label beside the apply radio.
     */
    private boolean _jspx_meth_message_005f4(final PageContext _jspx_page_context)
            throws Throwable {
        final PageContext pageContext = _jspx_page_context;
        final JspWriter out = _jspx_page_context.getOut();
        final MessageTag _jspx_th_message_005f4 = (MessageTag) messageTagPool
                .get(MessageTag.class);
        _jspx_th_message_005f4.setPageContext(_jspx_page_context);
        _jspx_th_message_005f4.setParent(null);
        _jspx_th_message_005f4.setKey( "tags.apply" );
        int _jspx_eval_message_005f4 = _jspx_th_message_005f4.doStartTag();
        if (_jspx_th_message_005f4.doEndTag() == Tag.SKIP_PAGE) {
            messageTagPool.reuse(_jspx_th_message_005f4);
            return true;
        }
        messageTagPool.reuse(_jspx_th_message_005f4);
        return false;
    }

    /**
     * Writes the tags.remove label beside the remove radio.
     */
    private boolean _jspx_meth_message_005f5(final PageContext _jspx_page_context)
            throws Throwable {
        final PageContext pageContext = _jspx_page_context;
        final JspWriter out = _jspx_page_context.getOut();
        final MessageTag _jspx_th_message_005f5 = (MessageTag) messageTagPool
                .get(MessageTag.class);
        _jspx_th_message_005f5.setPageContext(_jspx_page_context);
        _jspx_th_message_005f5.setParent(null);
        _jspx_th_message_005f5.setKey( "tags.remove" );
        int _jspx_eval_message_005f5 = _jspx_th_message_005f5.doStartTag();
        if (_jspx_th_message_005f5.doEndTag() == Tag.SKIP_PAGE) {
            messageTagPool.reuse(_jspx_th_message_005f5);
            return true;
        }
        messageTagPool.reuse(_jspx_th_message_005f5);
        return false;
    }

    /**
     * Writes the tags.recursive label after the recursion checkbox.
     */
    private boolean _jspx_meth_message_005f6(final PageContext _jspx_page_context)
            throws Throwable {
        final PageContext pageContext = _jspx_page_context;
        final JspWriter out = _jspx_page_context.getOut();
        final MessageTag _jspx_th_message_005f6 = (MessageTag) messageTagPool
                .get(MessageTag.class);
        _jspx_th_message_005f6.setPageContext(_jspx_page_context);
        _jspx_th_message_005f6.setParent(null);
        _jspx_th_message_005f6.setKey( "tags.recursive" );
        int _jspx_eval_message_005f6 = _jspx_th_message_005f6.doStartTag();
        if (_jspx_th_message_005f6.doEndTag() == Tag.SKIP_PAGE) {
            messageTagPool.reuse(_jspx_th_message_005f6);
            return true;
        }
        messageTagPool.reuse(_jspx_th_message_005f6);
        return false;
    }

    /**
     * Writes the tags.definitions label beside the tag list.
     */
    private boolean _jspx_meth_message_005f7(final PageContext _jspx_page_context)
            throws Throwable {
        final PageContext pageContext = _jspx_page_context;
        final JspWriter out = _jspx_page_context.getOut();
        final MessageTag _jspx_th_message_005f7 = (MessageTag) messageTagPool
                .get(MessageTag.class);
        _jspx_th_message_005f7.setPageContext(_jspx_page_context);
        _jspx_th_message_005f7.setParent(null);
        _jspx_th_message_005f7.setKey( "tags.definitions" );
        int _jspx_eval_message_005f7 = _jspx_th_message_005f7.doStartTag();
        if (_jspx_th_message_005f7.doEndTag() == Tag.SKIP_PAGE) {
            messageTagPool.reuse(_jspx_th_message_005f7);
            return true;
        }
        messageTagPool.reuse(_jspx_th_message_005f7);
        return false;
    }

    /**
     * Writes the tags.comment label for the comment row.
     */
    private boolean _jspx_meth_message_005f8(final PageContext _jspx_page_context)
            throws Throwable {
        final PageContext pageContext = _jspx_page_context;
        final JspWriter out = _jspx_page_context.getOut();
        final MessageTag _jspx_th_message_005f8 = (MessageTag) messageTagPool
                .get(MessageTag.class);
        _jspx_th_message_005f8.setPageContext(_jspx_page_context);
        _jspx_th_message_005f8.setParent(null);
        _jspx_th_message_005f8.setKey( "tags.comment" );
        int _jspx_eval_message_005f8 = _jspx_th_message_005f8.doStartTag();
        if (_jspx_th_message_005f8.doEndTag() == Tag.SKIP_PAGE) {
            messageTagPool.reuse(_jspx_th_message_005f8);
            return true;
        }
        messageTagPool.reuse(_jspx_th_message_005f8);
        return false;
    }

    /**
     * Writes the AB.Ok text as the submit button's value.
     */
    private boolean _jspx_meth_message_005f9(final PageContext _jspx_page_context)
            throws Throwable {
        final PageContext pageContext = _jspx_page_context;
        final JspWriter out = _jspx_page_context.getOut();
        final MessageTag _jspx_th_message_005f9 = (MessageTag) messageTagPool
                .get(MessageTag.class);
        _jspx_th_message_005f9.setPageContext(_jspx_page_context);
        _jspx_th_message_005f9.setParent(null);
        _jspx_th_message_005f9.setKey( "AB.Ok" );
        int _jspx_eval_message_005f9 = _jspx_th_message_005f9.doStartTag();
        if (_jspx_th_message_005f9.doEndTag() == Tag.SKIP_PAGE) {
            messageTagPool.reuse(_jspx_th_message_005f9);
            return true;
        }
        messageTagPool.reuse(_jspx_th_message_005f9);
        return false;
    }

    /**
     * Writes the AB.Cancel text as the cancel button's value.
     */
    private boolean _jspx_meth_message_005f10(final PageContext _jspx_page_context)
            throws Throwable {
        final PageContext pageContext = _jspx_page_context;
        final JspWriter out = _jspx_page_context.getOut();
        final MessageTag _jspx_th_message_005f10 = (MessageTag) messageTagPool
                .get(MessageTag.class);
        _jspx_th_message_005f10.setPageContext(_jspx_page_context);
        _jspx_th_message_005f10.setParent(null);
        _jspx_th_message_005f10.setKey( "AB.Cancel" );
        int _jspx_eval_message_005f10 = _jspx_th_message_005f10.doStartTag();
        if (_jspx_th_message_005f10.doEndTag() == Tag.SKIP_PAGE) {
            messageTagPool.reuse(_jspx_th_message_005f10);
            return true;
        }
        messageTagPool.reuse(_jspx_th_message_005f10);
        return false;
    }

    /**
     * Writes the browse_forward.NoValid text inside the fallback link shown when no item was
     * written.
     */
    private boolean _jspx_meth_message_005f11(final PageContext _jspx_page_context)
            throws Throwable {
        final PageContext pageContext = _jspx_page_context;
        final JspWriter out = _jspx_page_context.getOut();
        final MessageTag _jspx_th_message_005f11 = (MessageTag) messageTagPool
                .get(MessageTag.class);
        _jspx_th_message_005f11.setPageContext(_jspx_page_context);
        _jspx_th_message_005f11.setParent(null);
        _jspx_th_message_005f11.setKey("browse_forward.NoValid");
        int _jspx_eval_message_005f11 = _jspx_th_message_005f11.doStartTag();
        if (_jspx_th_message_005f11.doEndTag() == Tag.SKIP_PAGE) {
            messageTagPool.reuse(_jspx_th_message_005f11);
            return true;
        }
        messageTagPool.reuse(_jspx_th_message_005f11);
        return false;
    }
}
