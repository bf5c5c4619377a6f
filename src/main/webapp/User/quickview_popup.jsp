<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.dao.social.Message,com.dorroren.hibernate.HibernateUtil,com.dorroren.utils.Parm,com.dorroren.utils.StringUtils,com.pelvidex.cfg.ASConfig,org.hibernate.Session" %><%
   // The quick view of a message list's item (shown in the box ListBox): the message view of the
   // item in its own mailbox, which the message view checks against the session.
   long id = StringUtils.stringToLong(Parm.returnRequestMember(request, "id"), -1);
   String uid = "";
   Session hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
   try {
      Message m = (Message) hsession.get(Message.class, Long.valueOf(id));
      if (m != null) {
         uid = m.getUuid();
      }
   } finally {
      hsession.close();
   }
%><jsp:forward page="qmsRender1.jsp"><jsp:param name="uid" value="<%= uid %>" /></jsp:forward>
