/*
 * Delivers a notification as an email through MailUtils, using SMTP settings fixed at
 * construction. The recipient comes from the address-book entry found for the notification's
 * internal UUID, or from the configured recipients when no entry is found. Sending reports failure
 * as a returned exception, which notify turns into a TransientRetainServerException.
 */
package com.dorroren.notification;

import com.dorroren.address.ABEntry;
import com.dorroren.caching.ABCache;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.exceptions.TransientRetainServerException;
import com.dorroren.utils.MailUtils;
import com.dorroren.utils.SMTPParams;

import javax.activation.DataSource;

public class EMailNotifier implements NotifyTransport {

	private final SMTPParams params;
	
	public EMailNotifier(SMTPParams params) {
		this.params = params;
	}
	
	@Override
	public void notify(ExtendedNotification notification) throws RetainServerException {
		String subject = notification.getSubject();
		DataSource notificationContent = notification.getNotificationContent();
		// Protected lookup, so tests or subclasses can replace the address-book source.
		ABEntry ab = getFullABEntryFromUID(notification.getInternalUUID());
		
		String ea = "";
		if (ab == null) {
			ea = params.getRecipients();
		}
		else {
			//only supports one email address for now
			ea = ab.getEmailDescription().getEmailAddress();
		}
		
		// A per-message copy of the settings in which only the recipient differs from the
		// configured ones.
		SMTPParams sparams = new SMTPParams(
			params.getMailServer(),
			ea,
			params.getFrom(),
			params.getSmtpUser(),
			params.getSmtpPassword()
			);
		
		Exception e = sendMail(sparams, subject, notificationContent);
		if (e != null) {
			throw new TransientRetainServerException(e);
		}
	}

	/**
	 * Returns the exception MailUtils reports instead of throwing it. A RuntimeException is
	 * printed and leaves the result null, which notify treats as a send without error.
	 */
	protected Exception sendMail(
		SMTPParams sparams,
		String subject, 
		DataSource notificationContent) {
		
		Exception e = null;
		try{
			e = MailUtils.sendMail(
				sparams, subject, notificationContent, null, false);
		}
		catch (RuntimeException e1) {
			e1.printStackTrace();
		}
		return e;
	}

	protected ABEntry getFullABEntryFromUID(String internalUUID) {
		return ABCache.getFullABEntryFromUID(internalUUID, null);
	}

	@Override
	public void shutDown() {
		
	}

	@Override
	public void startUp() {
		
	}

	@Override
	public int hashCode() {
		// Only params takes part, which matches equals: two notifiers with equal SMTP settings are
		// equal.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((params == null) ? 0 : params.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EMailNotifier other = (EMailNotifier) obj;
		if (params == null) {
			if (other.params != null)
				return false;
		} else if (!params.equals(other.params))
			return false;
		return true;
	}

}
