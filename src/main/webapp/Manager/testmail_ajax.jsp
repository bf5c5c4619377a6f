<%@ page contentType="text/plain; charset=UTF-8" import="java.util.Date,com.dorroren.branding.BrandingFactory,com.dorroren.mail.Mailer,com.dorroren.utils.Parm" %><%
	// The test button of the notification settings: sends a test message with the given SMTP
	// settings (from, to, server, user, password) and answers with the outcome as text.
	final ASConfig cfg = ASConfig.getCfg();
	String secLevel = "";
%><%@ include file="/WEB-INF/jspf/securepage.jspf" %><%
	if (!SessionToken.isSomeAdmin(session)) {
		response.sendRedirect(cfg.webPath() + "/logout.jsp");
		return;
	}
	String product = BrandingFactory.getInstance().getProductName();
	try {
		if (Mailer.testMail(Parm.returnRequestMember(request, "server"), Parm.returnRequestMember(request, "from"),
				Parm.returnRequestMember(request, "user"), Parm.returnRequestMember(request, "password"),
				Parm.returnRequestMember(request, "to"), product + " Test Message on " + new Date(),
				"Hello, this is a test message from " + product + ", testing the SMTP connection.")) {
			out.print("Message was successfully sent to the SMTP server.");
		} else {
			out.print("Message was not sent to the SMTP server because some parameters were invalid.");
		}
	} catch (javax.mail.MessagingException e) {
		out.print("Sending the message resulted in an error: " + e);
	}
%>
