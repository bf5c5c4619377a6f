<%@ page contentType="text/html; charset=UTF-8" import="java.util.ArrayList,java.util.List,java.util.Map,com.dorroren.cfg.model.enumerator.AddressBookSystemTypes,com.dorroren.dao.RTNFolder,com.dorroren.dao.RTNMessage,com.dorroren.dao.social.Folder,com.dorroren.dao.social.TagDef,com.dorroren.engine.StorageEngineAbstractionFactory,com.dorroren.hibernate.HibernateUtil,com.dorroren.management.ManagementUtil,com.dorroren.search.BrowseAjax,com.dorroren.search.IFolders,com.dorroren.search.IQuickSearch,com.dorroren.search.folders.FolderTreeRenderer,com.dorroren.search.table.JSPLocalizer,com.dorroren.tagging.SessionTagResolver,com.dorroren.tagging.TagBean,com.dorroren.utils.Parm,com.dorroren.utils.SessionToken,com.dorroren.utils.StringUtils,com.pelvidex.cfg.ASConfig,org.hibernate.Session" %><%
   // Browse (help page qmsBrowse): the folders of one mailbox, and in the frame list the items of
   // the chosen folder in the date range, or those the quick search finds there.
   ASConfig cfg = ASConfig.getCfg();
   JSPLocalizer loc = new JSPLocalizer(pageContext, session);
   String uid = Parm.returnRequestMember(request, "uid");
   if (uid.length() == 0 || !SessionToken.isSafeUID(session, uid)) {
      uid = SessionToken.getBestUID(session);
   }
   AddressBookSystemTypes system = ManagementUtil.getDefaultEMailSystem();
   long children = StringUtils.stringToLong(Parm.returnRequestMember(request, "children"), -1);
   if (children >= 0) {
      // the sub folders of a folder the user expands (ToggleNode)
      Folder parent = null;
      Session hsession = HibernateUtil.getSessionFactory(cfg).openSession();
      try {
         parent = (Folder) hsession.get(Folder.class, Long.valueOf(children));
      } finally {
         hsession.close();
      }
      if (parent != null && uid.equals(parent.getUuid())) {
         IFolders folders = StorageEngineAbstractionFactory.getFolders(uid, IFolders.Level.Parent, parent.getObjectId());
         try {
            new FolderTreeRenderer().renderLevel(new FolderTreeRenderer.FolderRenderParams(folders, loc, null, out, system), new ArrayList<RTNFolder>(), parent,
                  StringUtils.stringToInt(Parm.returnRequestMember(request, "level"), 1));
         } finally {
            folders.close(false);
         }
      }
      return;
   }
   boolean list = Parm.returnRequestMember(request, "list").equals("1");
%><html>
<head>
<meta http-equiv="Content-Type" content="text/html;charset=utf-8">
<script type="text/javascript" src="<%= cfg.scriptPath() %>/localized/archive_manage.js"></script>
<script type="text/javascript" src="<%= cfg.scriptPath() %>/balloon/box.js"></script>
</head>
<body>
<% if (!list) {
      boolean multiAccess = SessionToken.doesTokenContainValue(session, "ACLRights", "admin.search", false) || SessionToken.hasSecondaryUIDs(session)
            || SessionToken.getAllInternalUIDs(session).size() > 0;
      IFolders folders = StorageEngineAbstractionFactory.getFolders(uid, IFolders.Level.Top, null);
%>
<script type="text/javascript">
var uid = '<%= Parm.quoteHJS(uid) %>';

function BoldItem(o) {
	o.style.fontWeight = 'bold';
}

function UnBoldItem(o) {
	o.style.fontWeight = '';
}

// shows the items of the folder whose name was clicked
function FPSelectItem(o) {
	var node = getParent(o, 'DIV').id.substring(5);
	var subtype = o.getElementsByTagName('INPUT')[0].value;
	document.getElementById('list').src = 'qmsBrowse.jsp?list=1&uid=' + encodeURIComponent(uid) + '&node=' + node + '&subtype=' + subtype;
}

// shows or hides the sub folders of a folder, fetching them the first time
function ToggleNode(img, level) {
	var node = getParent(img, 'DIV');
	var show = img.src.indexOf('expand.png') != -1;
	img.src = show ? img.src.replace('expand.png', 'collapse.png') : img.src.replace('collapse.png', 'expand.png');
	var subs = 0;
	for (var i = 0; i < node.childNodes.length; i++) {
		if (node.childNodes[i].nodeName == 'DIV') {
			node.childNodes[i].style.display = show ? '' : 'none';
			subs++;
		}
	}
	if (show && subs == 0) {
		var req = new XMLHttpRequest();
		req.open('GET', 'qmsBrowse.jsp?uid=' + encodeURIComponent(uid) + '&children=' + node.id.substring(5) + '&level=' + (level + 1), true);
		req.onreadystatechange = function() {
			if (req.readyState == 4) node.insertAdjacentHTML('beforeend', req.responseText);
		};
		req.send(null);
	}
}

// another mailbox of the user (select virtualMailbox: internal uid||type||user)
function ReloadBox(o) {
	location.href = 'qmsBrowse.jsp?uid=' + encodeURIComponent(o.value.split('||')[0]);
}

// the mailbox chosen in the mailbox picker, which hands it to evil
function hidebox(id) {
	var box = document.getElementById(id);
	if (box) box.style.display = 'none';
	var chosen = document.getElementById('evil').getElementsByTagName('INPUT');
	if (chosen.length > 0) location.href = 'qmsBrowse.jsp?uid=' + encodeURIComponent(chosen[0].value);
}
</script>
<form name="SearchForm" method="post"><input type="hidden" name="type"><input type="hidden" name="idHook"></form>
<input type="hidden" id="SIS" value="0"><div id="evil" style="display:none"></div><input type="radio" id="radio" style="display:none">
<table width="100%" height="95%">
<tr>
<td valign="top" width="220" nowrap>
<% if (multiAccess) { %><input type="button" value="Mailbox" onclick="EList('mailbox')"><br><% } %>
<%
      try {
         out.write(folders.generateVirtualMailboxList());
         new FolderTreeRenderer().entry(new FolderTreeRenderer.FolderRenderParams(folders, loc, null, out, system), multiAccess);
      } finally {
         folders.close(false);
      }
      // browse by tag: the items with a tag of all dates, as the search finds them without a range
      Map<String, List<TagDef>> tags = new TagBean().loadTagDefinitions(new SessionTagResolver(session), session);
%>
<br>Tags<br>
<% for (List<TagDef> scope : tags.values()) {
         for (TagDef tag : scope) { %><a href="qmsSearch.jsp?NAction=search&LoadSQL=1&tagSelected=<%= Parm.quote(java.net.URLEncoder.encode(tag.getNaturalKey(), "UTF-8")) %>" target="list"><%= Parm.quote(tag.getName()) %></a><br>
<%       }
      } %>
</td>
<td valign="top"><iframe name="list" id="list" src="about:blank" style="width:100%;height:90vh;border:0"></iframe></td>
</tr>
</table>
<% } else {
      // the items of a folder
      String node = Parm.returnRequestMember(request, "node");
      int subtype = StringUtils.stringToInt(Parm.returnRequestMember(request, "subtype"), 0);
      int pg = Math.max(0, StringUtils.stringToInt(Parm.returnRequestMember(request, "page"), 0));
      String dtName = "dt";
      String dt = Parm.returnRequestMember(request, dtName, SessionToken.getFirstValueOfToken(session, "ViewDays", "month"));
      String qs = Parm.returnRequestMember(request, "qs").trim();
      int shown = StringUtils.stringToInt(SessionToken.getFirstValueOfToken(session, "DisplayNumber", "25"), 25);
      IQuickSearch search = StorageEngineAbstractionFactory.getQuickSearch(qs, uid, Long.valueOf(StringUtils.stringToLong(node, -1)), pg,
            qs.length() > 0 ? BrowseAjax.FROM_QUCKSEARCH : BrowseAjax.FROM_BROWSE);
      search.setDisplayNumber(shown);
      search.setDateConstraints(session, dt, StringUtils.stringToLong(SessionToken.getFirstValueOfToken(session, "customBeginDate", "0"), 0),
            StringUtils.stringToLong(SessionToken.getFirstValueOfToken(session, "customEndDate", "0"), 0));
      search.determineColumnVisibility(subtype);
      search.prepareAudit(request);
%>
<form method="get" action="qmsBrowse.jsp">
<input type="hidden" name="list" value="1"><input type="hidden" name="uid" value="<%= Parm.quote(uid) %>">
<input type="hidden" name="node" value="<%= Parm.quote(node) %>"><input type="hidden" name="subtype" value="<%= subtype %>">
<input type="hidden" name="page" id="page" value="<%= pg %>">
<%@ include file="/WEB-INF/jspf/daterange.jspf" %>
<input name="qs" value="<%= Parm.quote(qs) %>"> <input type="submit" value="Find" onclick="document.getElementById('page').value='0'">
<% if (pg > 0) { %><input type="submit" value="Previous" onclick="document.getElementById('page').value='<%= pg - 1 %>'"><% } %>
<%
      List<RTNMessage> items = search.performStoreQuery();
      if (items != null && items.size() >= shown) { %><input type="submit" value="Next" onclick="document.getElementById('page').value='<%= pg + 1 %>'"><% } %>
</form>
<%@ include file="/WEB-INF/jspf/itemactions.jspf" %>
<div id="selectedItemsRoot">
<%
      try {
         search.outputTable(out, loc, items);
      } finally {
         search.close();
      }
%>
</div>
<% } %>
</body>
</html>
