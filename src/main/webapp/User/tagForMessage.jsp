<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.engine.IRender,com.dorroren.engine.StorageEngineAbstractionFactory,com.dorroren.search.table.JSPLocalizer,com.dorroren.utils.Parm,com.dorroren.utils.SessionToken,com.dorroren.utils.StringUtils" %><%
   // The tags of a message list's item (the tooltip of its tag icon, TableUtils.writeTag): those
   // of its definitions the session may see.
   long id = StringUtils.stringToLong(Parm.returnRequestMember(request, "iid"), -1);
   IRender render = StorageEngineAbstractionFactory.getRender(Long.valueOf(id), "");
   try {
      if (render.performQueries("2", session) && SessionToken.isSafeUID(session, render.getMessage().getUuid())) {
         out.write(Parm.quote(render.getTags(new JSPLocalizer(pageContext, session))));
      }
   } finally {
      render.close(false);
   }
%>
