/*
 * Gates each request it is mapped to: sets UTF-8 and no-cache headers, sorts the request by the
 * last two segments of its URI, then passes it down the chain, redirects it to the login or
 * maintenance page, or answers it directly. The checks run in a fixed order, so pages that must
 * work without a session or during maintenance are let through before the login check. While
 * AppController reports maintenance mode or startup in progress, handleMaintainMode takes over the
 * response.
 */
package com.dorroren.Filters;

import com.dorroren.archive.StoreEmail;
import com.dorroren.authenticate.WebAccessPublicKey;
import com.dorroren.cfg.AppController;
import com.dorroren.engine.EngineGlobals;
import com.dorroren.engine.standard.ArchiveFile;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionToken;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MainFilter implements Filter {
	
	private static final MNLogger log = MNLoggerImpl.getMNLogger(MainFilter.class);

	/**
	 * The name part allows only ASCII letters and digits, so "/Redline/page1.jsp" matches while
	 * "/Redline/my_page.jsp" does not and is treated as an ordinary page.
	 */
	private static final Pattern myPattern = Pattern.compile("/Redline/[a-zA-Z0-9]*(\\.jsp|\\.xhtml)");
	private static final Pattern patchPattern = Pattern.compile("/Patch/[a-zA-Z0-9]*(\\.jsp|\\.xhtml)");
	private static final Pattern userPattern = Pattern.compile("/User/[a-zA-Z0-9]*(\\.jsp|\\.xhtml)");
	
	/**
	 * Becomes true once the first request has loaded ASConfig with its context path, so later
	 * requests skip that call.
	 */
	private static final AtomicBoolean initialized = new AtomicBoolean(false);
	
	private static final boolean IE7_HACK = EngineGlobals.getBundleMisc("config/misc", "emulate.ie7");
	
	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		
		//ASConfig only used in this method

		HttpServletRequest request = (HttpServletRequest) req;
		
		if (!initialized.get()) {
			
			//initialize the configuration once with the context path
			ASConfig.getCfg(request.getContextPath());
			initialized.set(true);
			
		}

		String myWebPath = (request.getContextPath() + "/Manager");
		
		HttpServletResponse response = (HttpServletResponse) res;

		//Get the name.jsp or name.xhtml off the URL
		String fileName = "";
		String parentFolder = "";
		// Example: URI "/app/Manager/user.jsp" gives fileName "/user.jsp" and parentFolder
		// "/Manager/user.jsp"; a one-segment URI such as "/x.jsp" leaves parentFolder empty, so no
		// folder-based check matches it.
		int i = request.getRequestURI().lastIndexOf('/');
		if (i > -1) {
			fileName = request.getRequestURI().substring(i);
			int j = request.getRequestURI().lastIndexOf('/', i - 1);
			if (j > -1) {
				parentFolder = request.getRequestURI().substring(j);
			}
		}

		// The export page is the only one that gets none of the no-cache headers below.
		final boolean isExportProcess = parentFolder.endsWith("/User/exportProcess.jsp");
		
		// Always set UFT8
		request.setCharacterEncoding("UTF-8");

		// no caching
		if (!isExportProcess) {
			// addHeader appends rather than replaces, so three separate Cache-Control values and
			// both spellings of Expires are sent.
			response.addHeader("expires", "0");
			response.addHeader("Expires", "Tue, 01 Jan 1980 1:00:00 GMT");
			response.addHeader("Pragma", "no-cache");
			response.addHeader("Cache-Control", "max-age=0");
			response.addHeader("Cache-Control", "no-cache");
			response.addHeader("Cache-Control", "no-store");
		}

		if (IE7_HACK) {
			response.addHeader("X-UA-Compatible", "IE=EmulateIE7");
		}

		boolean authorized = false;

		// VERY IMPORTANT THAT caller faces REAL file.
		// e.g. user.jsp NOT getMsgurl.jsp

		boolean isPatchDirectory = patchPattern.matcher(parentFolder).matches(); 
		boolean isRedline = myPattern.matcher(parentFolder).matches();
		boolean isServerController = (parentFolder.equals("/Server/ServerController.jsp") || parentFolder.equals("/Server/ServerController.xhtml") || parentFolder.equals("/Server/ServerController2.jsp"));
		boolean isMaintainPage = (parentFolder.equals("/Manager/maintaininprogress.jsp") || parentFolder.equals("/Manager/maintaininprogress.xhtml"));
		boolean isArchivePage = (parentFolder.equals("/Server/index.jsp") || parentFolder.equals("/Server/index.xhtml") || parentFolder.equals("/Server/mobileconfig.jsp") || parentFolder.equals("/Server/mobilesetup.jsp") || parentFolder.equals("/Server/mobile.jsp"));
		boolean isUserDirectory = userPattern.matcher(parentFolder).matches();
		boolean isDBUpgradePage = parentFolder.equals("/migration/databaseMigration.jsp");
		boolean isRouterRequest = parentFolder.equals("/Server/mobile_deviceinfo.jsp");
		// Runs before every other check, so any parentFolder ending in .xhtml, including the
		// .xhtml names tested above, is redirected to login.
		if (parentFolder.endsWith(".xhtml")) {

			response.sendRedirect(myWebPath + "/login.jsp");
			return;
		}
		
		final boolean isExchangeStubbingRequest = parentFolder.equals("/Server/stubPort.jsp");
		if (isExchangeStubbingRequest) {
			chain.doFilter(request, response);
			return;
		}

		// skip patch pages
		if (isPatchDirectory || fileName.equals("/error.jsp") || fileName.equals("/refreshmailbox.jsp")) {

			// Patch pages, and error.jsp or refreshmailbox.jsp in any folder, skip the maintenance
			// and login checks.
			chain.doFilter(request, response);
			return;
		}
		
		// The migration page is open without login only while a migration is required; otherwise
		// it goes through the normal checks.
		if (isDBUpgradePage && AppController.getInstance().isDbMigrationRequired()) {
			chain.doFilter(request, response);
			return;
		}
		
		//ensure we're not serving any requests while in maintenance mode or starting up,
		//except for the maintenance page itself
		if (!isMaintainPage && !AppController.getInstance().isDbMigrationRequired() && (AppController.getInstance().isInMaintenanceMode() || AppController.getInstance().isStartupInProgress())) {
			// Reached only when no migration is pending and the app is in maintenance or still
			// starting; the maintenance page is left out so the redirect target itself can load.
			handleMaintainMode(myWebPath, response, isServerController, isRedline, isArchivePage);
			return;
		}

		
		// Device-info requests need no session but come after the maintenance check, so they are
		// held back during maintenance.
		if (isRouterRequest) {
			
			chain.doFilter(request, response);
			return;
		}
		
		// at this point user needs to be authorized!
		if (!isServerController && (isUserDirectory || !fileName.equals("/index.jsp") && !fileName.equals("/index.xhtml")) && !parentFolder.equals("/Manager/login.jsp") && !isMaintainPage && !isRedline && !isArchivePage) {

			// Authorized Session in Session (does it exist ?)
			HttpSession session = request.getSession(false); // make sure this
																// don't spawn
																// session if not
																// already there
			final String waCredentials = request.getParameter("webacc.credentials");
			// Login is required except for the server controller, login, maintenance, Redline and
			// archive pages and index pages outside /User/; getSession(false) keeps anonymous
			// requests from creating a session.
			if (session != null) {
				authorized = SessionToken.isLoggedIn(session);
				if (authorized) {
					if (Service.hasLength(waCredentials)) {
						
						//also check to ensure that we're compatible with the credentials
						if (!WebAccessPublicKey.isSameUser(waCredentials, null, session)) {
						
							// Credentials for a different user end the session, so the request
							// goes to login carrying the new credentials.
							session.invalidate();
							authorized = false;
						}						
					}
				}

			}

			if (!authorized) {

				log.debug("Unauthorized access detected from " + request.getRemoteAddr() + "  ...redirecting to login page.");
				//then we need to redirect to the login page
				String paramCredentials = "";
				// The credentials are copied onto the login URL, URL-encoded as ISO-8859-1 so that
				// a space becomes "+".
				if (Service.hasLength(waCredentials)) {
					
					log.trace("Propogating credentials from WebAccess, bypassing login page");
					paramCredentials = "?webacc.credentials=" + URLEncoder.encode(waCredentials, "ISO-8859-1");
					
				}
				response.sendRedirect(myWebPath + "/login.jsp" + paramCredentials);
				return;
			}
		}

		//disallow access to user pages from a stubbing edition
		
		if (AppController.getInstance().isM_isStubbingEdition() && (isUserDirectory || parentFolder.equals("/Manager/audit.jsp") || parentFolder.equals("/Manager/deletionmanagement.jsp"))) {
			
			// Stubbing editions send even logged-in users to login for /User/ pages and the audit
			// and deletion pages.
			response.sendRedirect(myWebPath + "/login.jsp");
			return;
		}
		
		chain.doFilter(request, response);
		return;

	}

	public void init(FilterConfig filterConfig) throws ServletException {

		filterConfig.getClass();
		
	}

	/**
	 * Browser pages get a redirect; the server controller, Redline and archive pages get a written
	 * reply, and because their path checks are disjoint at most one branch below writes.
	 */
	private void handleMaintainMode(String myWebPath, HttpServletResponse response, boolean isServerController, boolean isRedline, boolean isArchivePage) throws IOException {
		
		if (!isServerController && !isRedline && !isArchivePage) {
			
			response.sendRedirect(myWebPath + "/maintaininprogress.jsp");			
		}
		else {
			
			PrintWriter out = response.getWriter();
			
			if (isRedline) {
				
				//report maintenance mode as an error status
				response.sendError(402, "Maintenance Mode");
			}
			
			if (isServerController) {
				
				//we're in maintenance mode, report idle
				out.write("IDLE:");
				
			}
			
			if (isArchivePage) {
				
				//we're in maintenance mode, send the idle state as XML
				out.write(ArchiveFile.getXStream().toXML(StoreEmail.IDLE));
			}
			
			out.flush();				
		}			
		
	}
}
