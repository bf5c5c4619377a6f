<%-- the member tree of Manager/gwReStubber.jsp where Util/migrate/migrate.jsp includes that page --%><%@ include file="/Manager/jm_ajax.jsp" %>
