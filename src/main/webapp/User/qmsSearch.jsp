<%@ page contentType="text/html; charset=UTF-8" import="java.io.StringWriter,java.util.Arrays,java.util.Set,com.dorroren.engine.StorageEngineAbstractionFactory,com.dorroren.search.ISearchAjax,com.dorroren.search.SQLQuery,com.dorroren.search.SearchMain,com.dorroren.search.SearchResult,com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.TableUtils,com.dorroren.utils.Parm,com.dorroren.utils.SessionPropertyManager,com.dorroren.utils.SessionToken,com.dorroren.utils.StringUtils,com.dorroren.utils.TimestampUtil,com.pelvidex.cfg.ASConfig" %><%
   // Search (help page qmsSearch): the criteria, kept as the user's current search and under the
   // names he saves them, loads or shares (SearchMain, SQLQuery), and the items the search finds
   // in the mailboxes the session may search (ISearchAjax).
   ASConfig cfg = ASConfig.getCfg();
   JSPLocalizer loc = new JSPLocalizer(pageContext, session);
   String user = SessionPropertyManager.getUserID(session).toLowerCase();
   SQLQuery saved = new SQLQuery(user);
   saved.loadFromRequest(request);
   if (saved.getSaveSQL().equals("1")) {
      saved.initQuery(request);
      saved.saveToDB(TimestampUtil.getCurrentUnixTimestamp(), Parm.returnRequestMember(request, "QueryComment"));
   }
   saved.deleteFromDB();
   if (Parm.returnRequestMember(request, "ShareSQL").equals("1")) {
      String[] with = request.getParameterValues("ShareWith");
      saved.setShareLinks(with == null ? null : Arrays.asList(with), -1);
   }
   String message = null;
   StringWriter results = null;
   long total = 0;
   int pg = Math.max(0, StringUtils.stringToInt(Parm.returnRequestMember(request, "page"), 0));
   int shown = 0;
   if (Parm.returnRequestMember(request, "NAction").equals("search")) {
      if (Parm.wholeSetisBlank(request.getParameterValues("SearchPhrase")) && Parm.returnRequestMember(request, "tagSelected").length() == 0) {
         message = "Enter a search phrase or choose a tag.";
      } else {
         ISearchAjax search = StorageEngineAbstractionFactory.getSearchAjax(request);
         search.loadFromRequest(request);
         search.setDateConstraints(loc);
         if (Parm.returnRequestMember(request, "dt").length() == 0) {
            // no range (the tag links of the browse page): all dates, the user's range kept
            search.setDateBegin(0);
            search.setDateEnd(0);
         }
         search.saveToDB();
         SearchResult found = null;
         try {
            if (!search.secureAccess()) {
               message = "You have no mailbox to search.";
            } else if ((found = search.performSearch("search")) == null) {
               message = "No items found.";
            } else {
               results = new StringWriter();
               search.generateTableofResults(results, found.getMatchingItems(), loc);
               total = found.getTotalHits();
               shown = search.getDisplayNumber();
            }
         } finally {
            search.close(false);
         }
      }
   }
   SearchMain criteria = new SearchMain(session);
   criteria.loadFromRequest(request);
   criteria.processQuery();
   String queryName = saved.getQueryName();
   String dtName = "dt";
   String dt = Parm.returnRequestMember(request, dtName, criteria.getSearchDate());
   String[][] fields = { { "subject", "Subject" }, { "from", "Sender" }, { "to", "Recipients" }, { "body", "Message text" },
         { "attachment", "Attachment names" }, { "content", "Anywhere" } };
   String[][] itemTypes = { { "mail", "Mail" }, { "appointment", "Appointment" }, { "note", "Note" }, { "task", "Task" }, { "phone", "Phone message" } };
   String[][] boxes = { { "received", "Received" }, { "sent", "Sent" }, { "draft", "Draft" }, { "posted", "Posted" } };
%><html>
<head>
<meta http-equiv="Content-Type" content="text/html;charset=utf-8">
<script type="text/javascript" src="<%= cfg.scriptPath() %>/localized/archive_manage.js"></script>
<script type="text/javascript" src="<%= cfg.scriptPath() %>/balloon/box.js"></script>
<script type="text/javascript">
// sets the form's fields (name, value, ...) and posts it
function Post() {
	var f = document.forms['searchForm'];
	for (var i = 0; i < arguments.length; i += 2) {
		f.elements[arguments[i]].value = arguments[i + 1];
	}
	var b = document.getElementById('beginDate').valueAsNumber;
	var e = document.getElementById('endDate').valueAsNumber;
	if (!isNaN(b)) f.elements['sbd'].value = Math.floor(b / 1000);
	if (!isNaN(e)) f.elements['sed'].value = Math.floor(e / 1000) + 86399;
	f.submit();
	return false;
}

// loads, deletes or shares the saved search chosen in the list
function SavedQuery(action) {
	var o = document.getElementById('savedList');
	if (o.selectedIndex < 0) return false;
	var q = o.options[o.selectedIndex];
	var owner = q.getAttribute('data-owner');
	if (action == 'delete') return Post('QueryName', q.value, 'KillSQL', '1', 'LoadSQL', '0');
	return Post('QueryName', q.value, 'ShareQuery', owner ? '1' : '', 'ShareOwner', owner || '');
}
</script>
</head>
<body>
<form name="searchForm" method="post" action="qmsSearch.jsp">
<input type="hidden" name="NAction"><input type="hidden" name="LoadSQL" value="1"><input type="hidden" name="QueryName" value="current">
<input type="hidden" name="ShareQuery"><input type="hidden" name="ShareOwner"><input type="hidden" name="SaveSQL"><input type="hidden" name="KillSQL">
<input type="hidden" name="ShareSQL"><input type="hidden" name="page" value="<%= pg %>">
<input type="hidden" name="sbd" value="<%= Parm.quote(SessionToken.getFirstValueOfToken(session, "customBeginDate", "")) %>">
<input type="hidden" name="sed" value="<%= Parm.quote(SessionToken.getFirstValueOfToken(session, "customEndDate", "")) %>">
<table>
<%
   int rows = 3;
   for (int i = 0; i < criteria.getSearchTypeLength(); i++) {
      if (criteria.getSearchPhraseElement(i).length() > 0) {
         rows = Math.max(rows, i + 1);
      }
   }
   for (int i = 0; i < rows; i++) {
      boolean loaded = i < criteria.getSearchTypeLength();
      String type = loaded ? criteria.getSearchTypeElement(i) : "subject";
      String operator = loaded ? criteria.getSearchOperatorElement(i) : "contains"; %>
<tr><td><select name="SearchType"><% for (String[] field : fields) { %><option value="<%= field[0] %>"<%= field[0].equals(type) ? " selected" : "" %>><%= field[1] %></option><% } %></select></td>
<td><select name="SearchOperator"><option value="contains">contains</option><option value="notcontains"<%= "notcontains".equals(operator) ? " selected" : "" %>>does not contain</option></select></td>
<td><input name="SearchPhrase" size="40" value="<%= Parm.quote(loaded ? criteria.getSearchPhraseElement(i) : "") %>"><input type="hidden" name="SearchConnector" value="and"></td></tr>
<% } %>
<tr><td>Tag</td><td colspan="2"><select name="tagSelected"><%= criteria.getTagSelectList(loc) %></select></td></tr>
<tr><td>Date</td><td colspan="2"><%@ include file="/WEB-INF/jspf/daterange.jspf" %>
custom: <input type="date" id="beginDate"> to <input type="date" id="endDate"></td></tr>
<tr><td>Item types</td><td colspan="2"><% for (String[] t : itemTypes) { %><input type="checkbox" name="ItemType" value="<%= t[0] %>"<%= criteria.itemTypeContains(t[0]) ? " checked" : "" %>><%= t[1] %> <% } %></td></tr>
<tr><td>Sources</td><td colspan="2"><% for (String[] b : boxes) { %><input type="checkbox" name="Box" value="<%= b[0] %>"<%= criteria.boxContains(b[0]) ? " checked" : "" %>><%= b[1] %> <% } %></td></tr>
<% if (criteria.isMultiAccess()) { %>
<tr><td>Mailboxes</td><td colspan="2"><input type="radio" name="UIDType" value="all"<%= "all".equals(criteria.getUIDType()) ? " checked" : "" %>> All my mailboxes
<input type="radio" name="UIDType" value="selected" id="radio"<%= "all".equals(criteria.getUIDType()) ? "" : " checked" %>> Selected mailboxes
<input type="button" value="Select" onclick="EList('search')">
<div id="evil"><% for (int i = 0; i < criteria.getUIDSize(); i++) { %><% if (i > 0) { %><br><% } %><input type="hidden" name="UID" value="<%= Parm.quote(criteria.getUIDElement(i)) %>"><input type="hidden" name="FN" value="<%= Parm.quote(criteria.getFNElement(i)) %>"><%= Parm.quote(criteria.getFNElement(i)) %><% } %></div></td></tr>
<% } %>
</table>
<input type="submit" value="Search" onclick="return Post('NAction', 'search', 'page', '0', 'QueryName', 'current')">
<input type="button" value="Reset" onclick="location.href='qmsSearch.jsp?ClearSQL=1&LoadSQL=1'">
<p>Saved searches: <select id="savedList">
<% for (SQLQuery.QueryInfo q : saved.getQueryInfo()) { %><option value="<%= Parm.quote(q.getQueryName()) %>"><%= Parm.quote(q.getQueryName() + (StringUtils.isEmpty(q.getQueryComment()) ? "" : " (" + q.getQueryComment().trim() + ")")) %></option><% } %>
<% for (SQLQuery.QueryInfo q : saved.getQueryInfoForSharedResources()) { %><option value="<%= Parm.quote(q.getQueryName()) %>" data-owner="<%= q.getShareOwnerDBID() %>"><%= Parm.quote(q.getQueryName() + " (shared by " + q.getShareOwner() + ")") %></option><% } %>
</select> <input type="button" value="Load" onclick="SavedQuery('load')"> <input type="button" value="Delete" onclick="SavedQuery('delete')"><br>
Save these criteria as <input id="saveName" size="20"> comment <input name="QueryComment" size="30">
<input type="button" value="Save" onclick="var n=document.getElementById('saveName').value; if (n) Post('SaveSQL', '1', 'QueryName', n)">
<% if (!queryName.equals("current") && !saved.getKillSQL().equals("1") && !criteria.isSharedQuery()) {
      Set<String> sharedWith = saved.getUsersWeSharedThisQueryWith(); %>
<br>Share "<%= Parm.quote(queryName) %>" with <select name="ShareWith" multiple size="4">
<% for (String u : sharedWith) { %><option selected><%= Parm.quote(u) %></option><% } %>
<% for (String u : saved.getAllUsersWeDidntShareQueryWith(sharedWith)) { %><option><%= Parm.quote(u) %></option><% } %>
</select> <input type="button" value="Share" onclick="Post('ShareSQL', '1', 'QueryName', '<%= Parm.quoteHJS(queryName) %>')">
<% } %></p>
</form>
<% if (message != null) { %><p><b><%= message %></b></p><% } %>
<% if (results != null) { %>
<p><%= total %> item(s) found.
<% if (pg > 0) { %><input type="button" value="Previous" onclick="Post('NAction', 'search', 'page', '<%= pg - 1 %>')"><% } %>
<% if ((pg + 1) * (long) shown < total) { %><input type="button" value="Next" onclick="Post('NAction', 'search', 'page', '<%= pg + 1 %>')"><% } %></p>
<%@ include file="/WEB-INF/jspf/itemactions.jspf" %>
<div id="selectedItemsRoot">
<table width="100%" cellspacing="0">
<tr><th align="left" width="16"><input type="checkbox" onclick="enhancedSetChecked(this)"></th><%
   TableUtils.writeHeader(out, loc, "Column.EMailType", TableUtils.EMAILTYPE_COLUMN);
   TableUtils.writeHeader(out, loc, "Column.From", TableUtils.STANDARD_COLUMN);
   TableUtils.writeHeader(out, loc, "Column.Subject", TableUtils.STANDARD_COLUMN);
   TableUtils.writeHeader(out, loc, "Column.Recipients", TableUtils.STANDARD_COLUMN);
   TableUtils.writeHeader(out, loc, "Column.Date", TableUtils.DATE_COLUMN); %><th align="left">Mailbox</th><th align="left">Folder</th></tr>
<%= results %>
</table>
</div>
<% } %>
</body>
</html>
