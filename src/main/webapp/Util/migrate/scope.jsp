<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,org.hibernate.Session,com.dorroren.cfg.model.AddressBook,com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl,com.dorroren.dao.RTNMessage,com.dorroren.hibernate.HappyHibernate,com.dorroren.hibernate.HibernateUtil,com.dorroren.message.dao.MessageStore,com.dorroren.utils.Parm,com.dorroren.utils.StringUtils" %><%
	// The scope file of migrate.jsp: the mailboxes whose e-mail address starts with the given
	// text, each with the archived items of its mailbox, as <scope><mailbox email=""><item node=""/>.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageserver";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	if ("POST".equals(request.getMethod())) {
		int max = StringUtils.stringToInt(Parm.returnRequestMember(request, "max"), 100);
		boolean items = "true".equals(request.getParameter("items"));
		List<AddressBook> boxes = DbManagerSpringImpl.getInstance().getAddressBookDao().getByEmailPrefix(Parm.returnRequestMember(request, "prefix").trim() + "%", max);
		response.setContentType("text/xml; charset=UTF-8");
		response.setHeader("Content-Disposition", "attachment; filename=\"scope.xml\"");
		out.clearBuffer();
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<scope>\n");
		Session hs = null;
		boolean error = true;
		try {
			hs = HibernateUtil.getSessionFactory(cfg).openSession();
			hs.beginTransaction();
			for (AddressBook ab : boxes) {
				if (StringUtils.isEmpty(ab.getEmail())) continue;
				out.write("<mailbox email=\"" + Parm.quoteXML(ab.getEmail()) + "\">\n");
				if (items) {
					for (RTNMessage m : MessageStore.getInstance().messages(hs).getAllMessagesByUUID(ab.getUid(), 0, Integer.MAX_VALUE)) {
						out.write("  <item node=\"" + m.getObjectId().getId() + "\"/>\n");
					}
				}
				out.write("</mailbox>\n");
			}
			hs.getTransaction().commit();
			error = false;
		} finally {
			new HappyHibernate(hs).closeHibernate(error);
		}
		out.write("</scope>\n");
		return;
	}
%><html>
<head>
<title>Migration Scope</title>
<%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<h3>Migration scope</h3>
<p>Makes the scope file that the migration takes: the mailboxes whose e-mail address starts with the text below.</p>
<form method="POST" action="scope.jsp">
	<p>E-mail address starts with: <input type="text" name="prefix" size="30"> at most <input type="text" name="max" size="5" value="100"> mailboxes</p>
	<p><input type="checkbox" name="items" value="true" checked> with their archived items (store migration); without: the mailboxes only (address book migration)</p>
	<p><input type="submit" value="Make scope file"></p>
</form>
</body></html>
