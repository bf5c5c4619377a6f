<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.engine.IRender,com.dorroren.search.CommonProperties,com.dorroren.search.table.JSPLocalizer,com.dorroren.utils.Parm,com.dorroren.utils.StringUtils,com.pelvidex.cfg.ASConfig" %><%
   // The message view (help page qmsRender1): the header of the item of the mailbox uid, its
   // attachments and, in a frame, its body. Attachments open through download.jsp.
   ASConfig cfg = ASConfig.getCfg();
   JSPLocalizer loc = new JSPLocalizer(pageContext, session);
   String id = String.valueOf(StringUtils.stringToLong(Parm.returnRequestMember(request, "id"), -1));
   String uid = Parm.returnRequestMember(request, "uid");
   boolean loadImg = Parm.returnRequestMember(request, "loadImg").equals("true");
   CommonProperties cp = new CommonProperties(session);
   // null when the item is missing or not of a mailbox of the session
   IRender render = cp.initializeRender(id, uid);
%><html>
<head>
<meta http-equiv="Content-Type" content="text/html;charset=utf-8">
<title><%= render == null ? "" : Parm.quote(render.getSubject()) %></title>
<script type="text/javascript">
// an attachment link: its target holds the download parameters (name&&&value|||...)
function ClickMe(a) {
	var url = 'download.jsp?n=<%= id %>&u=<%= Parm.quoteHJS(java.net.URLEncoder.encode(uid, "UTF-8")) %>';
	var parts = a.target.split('|||');
	for (var i = 0; i < parts.length; i++) {
		var nv = parts[i].split('&&&');
		url += '&' + nv[0] + '=' + encodeURIComponent(nv[1]);
	}
	if (url.indexOf('&download=1') != -1) {
		location.href = url;
	} else {
		window.open(url, '_blank');
	}
	return false;
}

function CloseItem() {
	if (window.parent != window && window.parent.hidebox) {
		window.parent.hidebox('ListBox');
	} else {
		window.close();
	}
}
</script>
</head>
<body>
<input type="button" value="Close" onclick="CloseItem()">
<% if (render == null) { %>
<p>The item does not exist or is not in one of your mailboxes.</p>
<% } else {
      cp.getHeadersInHTML(loc, out, render, uid, true);
      CommonProperties.RenderResult body = cp.determineURL(render, loadImg);
      if (body.getCode() == CommonProperties.RenderResult.OK) {
         if (render.getHtmlHash().length() > 0) { %>
<a href="qmsRender1.jsp?id=<%= id %>&uid=<%= Parm.quote(java.net.URLEncoder.encode(uid, "UTF-8")) %>&loadImg=<%= !loadImg %>"><%= loadImg ? "Hide images" : "Show images" %></a><br>
<%       } %>
<iframe name="itembody" src="<%= Parm.quote(body.getUrl()) %>" style="width:100%;height:70vh;border:1px solid gray"></iframe>
<%    } else { %>
<p>The item has no message body.</p>
<%    }
   } %>
</body>
</html>
