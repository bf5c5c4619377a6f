/*
 * Checks access rights and reads per-user settings held as tokens in the current HTTP session,
 * without ever creating a session. checkACL combines the session check with hasACL and ends the
 * request on failure, while the pattern getters fall back to fixed defaults when the session has
 * no value.
 */
package com.dorroren.jsfui;

import com.dorroren.exceptions.RetainRuntimeException;
import com.dorroren.utils.SessionToken;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

@ManagedBean
@SessionScoped
public class User implements Serializable {

	private static final long serialVersionUID = 7438778894593733768L;
	private static final MNLogger log = MNLoggerImpl.getMNLogger(User.class);

	public static boolean hasACL(String aclNeeded) {
		HttpSession session = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false);
		if (null == session) {
			return false;
		}
		if (SessionToken.doesTokenContainValue(session, "ACLRights", aclNeeded, false)) {
			return true;
		}
		return false;		
	}
	
	/**
	 * Returns only when a session exists and holds the right; every other path throws
	 * RetainRuntimeException. A missing session on a postback gets an Ajax error, otherwise a
	 * redirect to login.jsp; a missing right gets a 403.
	 */
	public static void checkACL(String aclNeeded) {
		HttpSession session = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false);
		FacesContext context = FacesContext.getCurrentInstance();
		if (null == session) {
			if (context.isPostback()) {
				System.out.println("ajax session expired error");
				UIUtil.showAjaxError("Session expired");				
				throw new RetainRuntimeException("Session Expired");
			} else {
				try {
					context.getExternalContext().redirect("login.jsp");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The redirect alone does not stop processing, so the exception is thrown after it.
			throw new RetainRuntimeException("Session Expired");
		}
		if (!hasACL(aclNeeded)) {
			System.out.println("Unauthorized Access Detected");
			try {
				context.getExternalContext().responseSendError(403, "ACL Required Not Found");
			} catch (IOException e) {
				e.printStackTrace();
			}
			throw new RetainRuntimeException("ACL Required Not Found");
		}
		log.debug("ACL OK: " + aclNeeded);
	}

	/**
	 * With neither expression in the session the result is yyyy-MM-dd HH:mm; the two parts are
	 * joined by one space.
	 */
	public static String getDateAndTimePattern() {
		String s = getSessionValue("DateExpression");
		if (s.length() < 1)
			s = "yyyy-MM-dd";
		String t = getSessionValue("TimeExpression");
		if (t.length() < 1)
			t = "HH:mm";
		return s + " " + t;
	}
	
	public static String getDatePattern() {
		String s = getSessionValue("DateExpression");
		if (s.length() < 1)
			s = "yyyy-MM-dd";
		return s;
	}
	
	public static String getTimePattern() {
		String t = getSessionValue("TimeExpression");
		if (t.length() < 1)
			t = "HH:mm";
		return t;
	}
	
	public static String getSessionValue(String key, String defaultValue) {
		// getSession(false) may give null here, and the session is passed on to SessionToken as it
		// is.
		HttpSession session = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false);
		return SessionToken.getFirstValueOfToken(session, key, defaultValue);
	}
	
	public static String getSessionValue(String key) {
		return getSessionValue(key, "");
	}
	
}
