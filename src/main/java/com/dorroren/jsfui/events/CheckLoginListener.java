package com.dorroren.jsfui.events;

import com.dorroren.jsfui.UIUtil;
import com.dorroren.utils.SessionToken;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpSession;

/**
 * Checks the login before every render. A postback gets an ajax error instead of a redirect, since
 * a redirect would not be followed by an ajax response.
 */
public class CheckLoginListener implements PhaseListener {

	private static final long serialVersionUID = 122;

	/**
	 * A typical place to determine if an object is current is to use the
	 * render_response phase. This is also where most controls get instantiated
	 * and such.
	 */
	@Override
	public PhaseId getPhaseId() {
		return PhaseId.RENDER_RESPONSE;
	}

	/**
	 * make sure the user hasn't timed out and when doing so, redirect to
	 * indicate this.
	 */
	@Override
	public void beforePhase(PhaseEvent event) {
		// getSession(false) never creates a session, so a missing session counts as logged out.
		HttpSession session = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false);
		FacesContext context = FacesContext.getCurrentInstance();
		if (null == session || SessionToken.isLoggedIn(session) == false) {
			System.out.println("redirecting to login");
			if (context.isPostback()) {
				System.out.println("ajax session expired error");
				UIUtil.showAjaxError("Session expired");
				return;
			}
			try {
				// The relative path resolves against the current request URL.
				context.getExternalContext().redirect("login.jsp");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void afterPhase(PhaseEvent event) {
	}

}
