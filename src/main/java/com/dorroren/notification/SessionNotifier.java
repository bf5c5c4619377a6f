/*
 * Notification transport that sets the notification flag on every HTTP session SessionToken holds
 * for the notification's user; no content is sent. A RuntimeException on one session is swallowed
 * so the remaining sessions are still flagged. startUp and shutDown do nothing. equals and
 * hashCode depend only on the constant type string, so any two instances are equal and hash alike.
 */
package com.dorroren.notification;

import com.dorroren.exceptions.RetainServerException;
import com.dorroren.utils.SessionToken;

import java.util.List;

import javax.servlet.http.HttpSession;

public class SessionNotifier implements NotifyTransport {
	
	private final String notifierType = "session";

	/**
	 * Sends a session notification to users...
	 * 
	 * @throws RetainServerException
	 * @see com.dorroren.notification.NotifyTransport#notify(com.dorroren.notification.ExtendedNotification)
	 */
	public void notify(ExtendedNotification notification) throws RetainServerException {
		
		// find users sessions, an notify them
		List<HttpSession> list=SessionToken.getSessionsForUser(notification.getUser());
		
		for (HttpSession httpSession : list) {
			try {
				SessionToken.setNotification(httpSession, true);
			}catch(RuntimeException e){
				// swallow... continue with the remaining sessions
			}
		}
	}

	public void shutDown() {
		// nothing to do
	}

	public void startUp() {
		// nothing to do
	}
		

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// notifierType is always "session", so the result is 31 + "session".hashCode() for every
		// instance.
		result = prime * result
				+ ((notifierType == null) ? 0 : notifierType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass never equals a SessionNotifier.
		if (getClass() != obj.getClass())
			return false;
		final SessionNotifier other = (SessionNotifier) obj;
		if (notifierType == null) {
			if (other.notifierType != null)
				return false;
		} else if (!notifierType.equals(other.notifierType))
			return false;
		return true;
	}

}
