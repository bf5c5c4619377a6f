/*
 * Serves attachment downloads to callers whose remote address passes
 * StubItemResponse.goodIPAddress and whose componentPassword matches the one WorkerPasswordCache
 * derives from the same request parameters. GET and POST both go through work, which sets no-cache
 * headers, checks the address and then calls downloadSecurely, where the password must match
 * before the storage engine's download runs. A NOACCESS result becomes 403 and any other non-OK
 * result becomes 404.
 */
package com.dorroren.servlets;

import com.dorroren.archive.DownloadCommon;
import com.dorroren.caching.WorkerPasswordCache;
import com.dorroren.engine.StorageEngineAbstractionFactory;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StubAttachmentResponse extends HttpServlet {

	private static final long serialVersionUID = -8108248062151219933L;

	private static final MNLogger log = MNLoggerImpl
			.getMNLogger(StubAttachmentResponse.class);

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		work(request, response, getServletContext());
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		work(req, resp, getServletContext());
	}

	private void work(HttpServletRequest request, HttpServletResponse response,
			ServletContext servletContext) {
		response.setContentType("text/html;charset=UTF-8");
		response.setContentType("application/octet-stream");
		// The headers are set before downloadSecurely runs so they come before any body it writes;
		// an Expires date of zero marks the content as already stale.
		response.setHeader("Cache-Control", "no-store, no-cache");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		// An empty accepted-address list lets every address through; otherwise a caller not in the
		// list gets 403 and no body.
		if (StubItemResponse.goodIPAddress(request.getRemoteAddr())) {
			try {
				DownloadCommon.Result code = downloadSecurely(request, response);
				if (!code.equals(DownloadCommon.Result.OK)) {
					if (code.equals(DownloadCommon.Result.NOACCESS))
						response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					else
						response.setStatus(HttpServletResponse.SC_NOT_FOUND);
					// Only the masked query string is reported, so componentPassword=abc appears
					// as componentPassword=***.
					ErrorHandle.reportError(
							"Stub Attachment Servlet Error ", "queryString="
									+ StubItemResponse.maskPassword(request.getQueryString()));
				}
			} catch (IOException e) {
				ErrorHandle.reportError("DownloadServletServlet", e);
			}
		} else {
			log.debug("Rejected ip address - " + request.getRemoteAddr());
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		}

	}

	private DownloadCommon.Result downloadSecurely(HttpServletRequest request,
			HttpServletResponse response) throws IOException {

		// First we check the Component Password because we don't want
		// anyone hitting this servlet without having been 'in'
		// authenticated
		String pass = Parm.returnRequestMember(request, "componentPassword");
		boolean hacker = false;
		@SuppressWarnings("unchecked")
		Map<String, ?> parameterMap = request.getParameterMap();
		// A mismatch returns NOACCESS before the storage engine is reached.
		if (!pass.equals(WorkerPasswordCache.getComponentPassword(parameterMap)))
			hacker = true;
		if (hacker)
			return DownloadCommon.Result.NOACCESS;

		return StorageEngineAbstractionFactory.getDownload().downloadServlet(
				request, response);

	}

}
