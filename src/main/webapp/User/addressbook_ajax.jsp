<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,java.util.Map,com.dorroren.address.ABSearch,com.dorroren.utils.Parm" %><%
   // The address book search of the mailbox picker (search_selectmailbox.jsp, ABAjax): a page of
   // the entries the session may choose, each a checkbox (a radio button for a single choice)
   // whose value is the uid and whose title is the name, as ab.js CopySelected takes them.
   ABSearch search = new ABSearch(request.getParameterMap(), session);
   List<Map<String, String>> rows = search.performSQLQuery(search.searchAddressBookQuery(), ABSearch.MAXIMUM_ROWS_TO_RETURN,
         (search.page - 1) * ABSearch.MAXIMUM_ROWS_TO_RETURN);
   String type = search.isSingleSelection() ? "radio" : "checkbox";
%><table>
<tr><th></th><th>Name</th><th>Mailbox</th><th>Post office</th><th>Domain</th><th>E-mail</th></tr>
<% for (Map<String, String> row : rows) {
      String name = row.get("displayname");
      if (name == null || name.length() == 0) {
         String first = row.get("first_name");
         String last = row.get("last_name");
         name = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
      }
      if (name.length() == 0) {
         name = row.get("mailbox");
      } %>
<tr><td><input type="<%= type %>" name="abentry" value="<%= Parm.quote(row.get("uid")) %>" title="<%= Parm.quote(name) %>"></td>
<td><%= Parm.quote(name) %></td><td><%= Parm.quote(row.get("mailbox")) %></td><td><%= Parm.quote(row.get("postoffice_name")) %></td>
<td><%= Parm.quote(row.get("domain_name")) %></td><td><%= Parm.quote(row.get("email")) %></td></tr>
<% } %>
<tr><td colspan="6"><input type="hidden" id="myPage" value="<%= search.page %>">
<% if (search.page > 1) { %><a href="#" onclick="document.getElementById('myPage').value='<%= search.page - 1 %>';ABAjax(this);return false">Previous</a><% } %>
<% if (rows.size() >= ABSearch.MAXIMUM_ROWS_TO_RETURN) { %><a href="#" onclick="document.getElementById('myPage').value='<%= search.page + 1 %>';ABAjax(this);return false">Next</a><% } %>
<% if (rows.isEmpty()) { %>No entries found.<% } %>
</td></tr>
</table>
