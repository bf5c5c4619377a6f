/*
 * Static helpers for JSF pages: adding global messages, ending an Ajax request with an error
 * response, and sending an SMTP test mail whose outcome is shown as a page message.
 */
package com.dorroren.jsfui;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.exceptions.RetainRuntimeException;
import com.dorroren.mail.Mailer;

import java.io.IOException;
import java.util.Date;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.context.PartialResponseWriter;
import javax.mail.MessagingException;

public class UIUtil {
	
    public static void growl(FacesMessage message) {
        // A null client id makes the message global rather than tied to a component.
        FacesContext.getCurrentInstance().addMessage(null, message);
    }
    
    /**
     * Completes the response with a partial-response error element, then throws
     * RetainRuntimeException so the caller's processing stops; it returns normally only when
     * writing the error fails with an IOException, which is printed.
     */
    public static void showAjaxError(String message) {
    	FacesContext c = FacesContext.getCurrentInstance();
    	PartialResponseWriter w = c.getPartialViewContext().getPartialResponseWriter();
		try {
			w.startDocument();
			w.startError("error");
			w.write(message);
			w.endError();
			w.endDocument();
			w.flush();
			w.close();
			c.responseComplete();
			throw new RetainRuntimeException("Session Expired");			
		} catch (IOException e) {
			System.out.println(e.toString());
		}    	
    }
    
    public static void testSMTPConnection(final String server, final String to, final String from, final String user, final String password) {
		String subject = BrandingFactory.getInstance().getProductName() + " Test Message on " + new Date();
		String body = "Hello, this is a test message from " + BrandingFactory.getInstance().getProductName() + ", testing the SMTP connection.";
		
		try {
			// The outcome is always reported as a global FacesMessage: info when testMail returns
			// true, error when it returns false or throws MessagingException, whose text is
			// included.
			if (Mailer.testMail(server, from, user, password, to, subject, body)) {			
				    FacesMessage message = new FacesMessage("Message Sent", "Message was sucessfully sent to the SMTP server.");
				    message.setSeverity(FacesMessage.SEVERITY_INFO);
			        FacesContext.getCurrentInstance().addMessage(null, message);
			} else {
				FacesMessage message = new FacesMessage("Send Failed", "Message was not sent to the SMTP server because some parameters were invalid.");
			    message.setSeverity(FacesMessage.SEVERITY_ERROR);
		        FacesContext.getCurrentInstance().addMessage(null, message);
			}
		} catch (MessagingException e) {
			FacesMessage message = new FacesMessage("Send Failed", "Sending the message resulted in an error: " + e.toString());
		    message.setSeverity(FacesMessage.SEVERITY_ERROR);
	        FacesContext.getCurrentInstance().addMessage(null, message);			
		}		
    }
    
}
