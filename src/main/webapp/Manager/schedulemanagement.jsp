<%@ page contentType="text/html; charset=UTF-8" import="com.dorroren.management.ManagementUtil,com.dorroren.management.Schedule,com.dorroren.search.table.JSPLocalizer,com.dorroren.search.table.Localizer,com.pelvidex.cfg.ASConfig" %><%
	// Schedules: when the archive jobs of every messaging system may run. The list, add, edit and
	// remove work as on the mobile job page; a save posts the whole schedule form.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "admin.manageworkers";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	final Localizer localizer = new JSPLocalizer(pageContext, session);
	final String pageName = "schedulemanagement.jsp";
	final String pageQuery = "";
	String Action = Parm.returnRequestMember(request, "N_Action", "nothing");
	boolean Reload = !Action.equals("nothing") && !Action.equals("delete");
	boolean hideMe = false;
	if (Action.equals("new")) {
		hideMe = true;
		Action = "nothing";
	}
	String completion = Parm.returnRequestMember(request, "ajax.completion");
	// every job type shares the one schedule type
	Schedule schedule = new Schedule(ManagementUtil.getAppropriateScheduleTypeForJobType(0));
	if ("1".equals(request.getParameter("ajax.response.completion"))) {
		out.print(options(schedule.grabAllSchedules(completion), ""));
		return;
	}
	schedule.prepareAudit(request);
	String divText = "";
	String oldItem = Parm.returnRequestMember(request, "oldItem");
	if (Action.equals("save")) {
		schedule.loadFromRequest(request);
		if (schedule.getScheduleID().trim().length() == 0) {
			divText = "Enter a name for the schedule.";
		} else {
			divText = schedule.saveToDB(oldItem.length() == 0 ? schedule.getScheduleID() : oldItem, localizer);
		}
	} else if (!Action.equals("nothing")) {
		schedule.setScheduleID(Parm.returnRequestMember(request, "ul"));
		if (schedule.getScheduleID().length() == 0) {
			Reload = false;
		} else if (Action.equals("delete")) {
			divText = schedule.deleteScheduleFromDB(localizer);
		} else if (Action.equals("load")) {
			String loaded = schedule.loadFromDB(localizer);
			divText = loaded.equals("nothing") ? "" : loaded;
		}
	}
	if (hideMe) {
		divText = "Enter the new schedule and save it.";
	}
	String buttonClass = (!Reload) || hideMe ? "disabledbutton" : "button";
	String buttonDisabled = buttonClass.equals("button") ? "" : "disabled";
	String listOptions = options(schedule.grabAllSchedules(completion), schedule.getScheduleID());
	boolean isNew = schedule.getScheduleID().length() == 0;
	String subTitle = "Schedules";
	String iconImg = "schedule.gif";
	String activeTab = Parm.returnRequestMember(request, "ActiveTab", "idTab1");
	String[] tabs = { localizer.localize("search_myoptions.CoreSettings"), "Weekly matrix" };
	boolean once = "date".equals(schedule.getScheduleType());
%><%@ include file="../WEB-INF/jspf/Manager/settingshead.jspf" %>
<form onsubmit="return false" autocomplete="off" name="myform" method="POST" action="<%= cfg.webPath() %>/<%= pageName %>">
<input type="hidden" id="me" name="me" value="">
<input type="hidden" id="ActiveTab" name="ActiveTab" value="<%= Parm.quote(activeTab) %>">
<%@ include file="../WEB-INF/jspf/Manager/settingslist.jspf" %>
<% if (Reload) { %>
<br>
<table>
	<tr class="firstcolumn">
		<td align="right" class="header">Schedule name</td>
		<td><input type="hidden" id="noEntry" value="<%= isNew %>">
			<input type="hidden" name="oldItem" value="<%= Parm.quote(schedule.getScheduleID()) %>">
			<input onkeypress="SetDirty()" onclick="CheckFirst(this)" type="text" name="ScheduleID" value="<%= Parm.quote(isNew ? "new schedule" : schedule.getScheduleID()) %>" size="48"></td>
	</tr>
</table>
<br>
<%@ include file="../WEB-INF/jspf/Manager/settingstabs.jspf" %>
<div class='tabContainer'>
<div class="<%= activeTab.equals("idTab1") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend><%= localizer.localize("search_myoptions.CoreSettings") %></legend>
		<table>
			<tr class="firstcolumn"><td class="header" align="right">Runs</td>
				<td><input type="radio" name="ScheduleType" value="time" onclick="SetDirty()" <%= once ? "" : "checked" %>> every week, at the times below or on the weekly matrix<br>
					<input type="radio" name="ScheduleType" value="date" onclick="SetDirty()" <%= once ? "checked" : "" %>> once, at the date below</td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Start at</td>
				<td><select name="scheduleBeginHour" onchange="SetDirty()">
					<option value="-1">the checked hours of the weekly matrix</option>
<% for (int h = 0; h < 24; h++) { String hh = (h < 10 ? "0" : "") + h; %>
					<option value="<%= hh %>" <%= schedule.getRecurringScheduleBeginHour() == h ? "selected" : "" %>><%= hh %>:00</option>
<% } %>
				</select><input type="hidden" name="scheduleBeginMinute" value="00">
				for <input type="text" size="3" name="scheduleDuration" value="<%= Parm.quote(schedule.getRecurringScheduleDuration()) %>" onchange="SetDirty()"> hours on
				<table><%= schedule.generateHTMLDays(session, isNew) %></table></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">Once on (year, month, day, hour, minute)</td>
				<td><input type="text" size="4" name="mydate_year" value="<%= schedule.getT_year() %>" onchange="SetDirty()">
					<input type="text" size="2" name="mydate_month" value="<%= schedule.getT_month() %>" onchange="SetDirty()">
					<input type="text" size="2" name="mydate_day" value="<%= schedule.getT_day() %>" onchange="SetDirty()">
					<input type="text" size="2" name="mydate_hour" value="<%= schedule.getT_hour() %>" onchange="SetDirty()">
					<input type="text" size="2" name="mydate_minute" value="<%= schedule.getT_minute() %>" onchange="SetDirty()"></td></tr>
			<tr class="secondcolumn"><td class="header" align="right">Let a running job finish after its time is over</td>
				<td><input type="checkbox" name="dontStopJob" value="true" onclick="SetDirty()" <%= schedule.isDontStopJob() ? "checked" : "" %>></td></tr>
			<tr class="firstcolumn"><td class="header" align="right">A one-time job whose time has passed</td>
				<td><select name="misfireJob" onchange="SetDirty()">
					<option value="">runs at once</option>
					<option value="dontsend" <%= "dontsend".equals(schedule.getMisfireInstruction()) ? "selected" : "" %>>does not run</option>
				</select></td></tr>
		</table>
<% if (schedule.getAssociatedJobsSize() > 0) { %>
		<p>Jobs using this schedule:
<% for (int i = 0; i < schedule.getAssociatedJobsSize(); i++) { %> <%= Parm.quote(schedule.friendlyJobNamefromID(schedule.getAssociatedJobsElement(i))) %><% } %></p>
<% } %>
	</fieldset>
</div>
<div class="<%= activeTab.equals("idTab2") ? "tabSelect" : "tabUnSelect" %>">
	<fieldset class='insideTab'>
		<legend>Weekly matrix</legend>
		<script>
		function ToggleRow(o) {
			// a click on the hour checks or clears the whole row
			var boxes = o.parentNode.getElementsByTagName('input');
			var on = boxes.length > 0 && !boxes[0].checked;
			for (var i = 0; i < boxes.length; i++) boxes[i].checked = on;
			SetDirty();
		}
		</script>
		<table>
			<tr><td></td><td>Sun</td><td>Mon</td><td>Tue</td><td>Wed</td><td>Thu</td><td>Fri</td><td>Sat</td></tr>
			<%= schedule.generateHTMLMatrix(localizer) %>
		</table>
	</fieldset>
</div>
</div>
<% } %>
<input type="hidden" id="N_action" name="N_Action" value="nothing">
</form>
<%@ include file="../WEB-INF/jspf/Manager/settingsfoot.jspf" %>
